/*
 * The units of a base set's limits (advance, after the fact, maximum advance): natural days,
 * months, attendance periods and working days, by their stored codes.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BaseSetUnitTypeEnum {

    /**
     * 自然日
     */
    DAY("day"),
    /**
     * 月
     */
    MONTH("month"),
    /**
     * 考勤期间
     */
    PERIOD("period"),
    /**
     * 工作日
     */
    WEEKDAY("weekday");

    private final String code;

    BaseSetUnitTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
