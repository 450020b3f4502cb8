/*
 * The kinds of shift segment by the code a segment keeps (outworktype); a break is not working
 * time.
 */
package kd.wtc.wtbs.wtte.common.enums;

public enum OutWorkType {

    /**
     * 休息
     */
    BREAK("2");

    public final String code;

    OutWorkType(String code) {
        this.code = code;
    }
}
