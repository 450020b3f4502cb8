/*
 * Ids of the preset attendance data the code looks for.
 */
package kd.wtc.wtbs.common.predata.wtp;

public class PreDataAttend {

    /**
     * 预置考勤标签：离职
     */
    public static final Long PD_LEAVE = 1030L;

    private PreDataAttend() {
    }
}
