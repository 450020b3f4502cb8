/*
 * The ways a bill entry's start or end is given, by the code the entry keeps: a whole day, the
 * first or second half of a day, or an hour and minute (custom). Half days sort first half before
 * second half.
 */
package kd.wtc.wtbs.common.enums.wtctimerange;

public enum WtcTimeRangeBtnTypeEnum {

    DAY("0"),
    HALF_UP("1"),
    HALF_DOWN("2"),
    CUSTOM("3");

    public final String value;

    WtcTimeRangeBtnTypeEnum(String value) {
        this.value = value;
    }

    /**
     * The type with the numeric code, or null for an unknown code.
     */
    public static WtcTimeRangeBtnTypeEnum getEnumByCode(int code) {
        for (WtcTimeRangeBtnTypeEnum type : values()) {
            if (type.value.equals(String.valueOf(code))) {
                return type;
            }
        }
        return null;
    }
}
