/*
 * Defines the units by which a date is assigned: year, year and quarter, year and month, or the
 * full date, each with a localized label and a one-letter code. It also formats a Calendar into
 * the text for its unit. getByNameCode maps a stored code back to a constant. The two
 * getAssignDate overloads differ only in where the month and day patterns come from: a
 * CircleConfigVo, or a fixed pattern and the user's default date format.
 */
package kd.wtc.wtbs.business.cirenum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.business.model.CircleConfigVo;
import kd.wtc.wtbs.common.MultiLangEnumBridge;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;

public enum AssignUnitEnum {

    ASSIGN_ASSIGN_A(new MultiLangEnumBridge("年", "AssignUnitEnum_0", "wtc-wtbs-business"), "A"),
    ASSIGN_ASSIGN_B(new MultiLangEnumBridge("年季度", "AssignUnitEnum_1", "wtc-wtbs-business"), "B"),
    ASSIGN_ASSIGN_C(new MultiLangEnumBridge("年月", "AssignUnitEnum_2", "wtc-wtbs-business"), "C"),
    ASSIGN_ASSIGN_D(new MultiLangEnumBridge("年月日", "AssignUnitEnum_3", "wtc-wtbs-business"), "D");

    private final MultiLangEnumBridge name;
    private final String nameCode;

    AssignUnitEnum(MultiLangEnumBridge name, String nameCode) {
        this.name = name;
        this.nameCode = nameCode;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getNameCode() {
        return nameCode;
    }

    /**
     * The equals call is made on the constant's code, so a null or unknown code, such as "E",
     * falls through the loop and throws KDBizException instead of returning null.
     */
    public static AssignUnitEnum getByNameCode(String nameCode) {
        for (AssignUnitEnum value : AssignUnitEnum.values()) {
            if (value.getNameCode().equals(nameCode)) {
                return value;
            }
        }
        throw new KDBizException(ResManager.loadKDString("归属单位配置异常。", "AssignUnitEnum_4", "wtc-wtbs-business", new Object[0]));
    }

    public static String getAssignDate(Calendar calendar, CircleConfigVo config) {
        AssignUnitEnum assignUnit = config.getAssignUnit();
        if (AssignUnitEnum.ASSIGN_ASSIGN_A == assignUnit) {
            return calendar.get(Calendar.YEAR) + "";
        } else if (AssignUnitEnum.ASSIGN_ASSIGN_B == assignUnit) {
            // The quarter is the zero-based month index / 3 + 1, so Calendar.MONTH 7 (August)
            // gives quarter 3.
            return ResManager.loadKDString("{0}-第{1}季度", "AssignUnitEnum_5", "wtc-wtbs-business", new Object[]{calendar.get(Calendar.YEAR) + "",
                calendar.get(Calendar.MONTH) / 3 + 1});
        } else if (AssignUnitEnum.ASSIGN_ASSIGN_C == assignUnit) {
            // The year-month pattern goes through the config's getCusDefSdf, while the full date
            // uses the config's userDefSdf.
            return config.getCusDefSdf("yyyy-MM").format(calendar.getTime());
        } else if (AssignUnitEnum.ASSIGN_ASSIGN_D == assignUnit) {
            return config.userDefSdf().format(calendar.getTime());
        }
        // Reached when the config's unit is null; config itself must be non-null, because
        // getAssignUnit is called on it.
        throw new KDBizException(ResManager.loadKDString("归属单位配置异常", "AssignUnitEnum_7", "wtc-wtbs-business", new Object[0]));
    }

    public static String getAssignDate(Calendar calendar, AssignUnitEnum assignUnit) {
        if (AssignUnitEnum.ASSIGN_ASSIGN_A == assignUnit) {
            return calendar.get(Calendar.YEAR) + "";
        } else if (AssignUnitEnum.ASSIGN_ASSIGN_B == assignUnit) {
            return ResManager.loadKDString("{0}-第{1}季度", "AssignUnitEnum_5", "wtc-wtbs-business", new Object[]{calendar.get(Calendar.YEAR) + "",
                calendar.get(Calendar.MONTH) / 3 + 1});
        } else if (AssignUnitEnum.ASSIGN_ASSIGN_C == assignUnit) {
            return AssignUnitEnum.format("yyyy-MM", calendar.getTime());
        } else if (AssignUnitEnum.ASSIGN_ASSIGN_D == assignUnit) {
            return AssignUnitEnum.format(WTCInteDateUtil.getUserDateFormat(), calendar.getTime());
        }
        throw new KDBizException(ResManager.loadKDString("归属单位配置异常", "AssignUnitEnum_7", "wtc-wtbs-business", new Object[0]));
    }

    public static String format(String format, Date date) {
        // A new SimpleDateFormat is built on every call, so no formatter state is shared between
        // threads; it uses the default locale and time zone.
        return new SimpleDateFormat(format).format(date);
    }
}
