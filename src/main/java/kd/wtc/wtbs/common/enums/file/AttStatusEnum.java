/*
 * The attendance statuses of an attendance file, by the code its tag keeps in attendstatus.
 */
package kd.wtc.wtbs.common.enums.file;

public enum AttStatusEnum {

    /**
     * 正常考勤
     */
    ATT_NORMAL("1");

    private final String code;

    AttStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
