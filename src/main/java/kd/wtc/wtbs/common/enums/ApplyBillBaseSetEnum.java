/*
 * The base set of an application bill kind, and the fields of it that say how a start or end date
 * outside the type's date range is treated ("A" blocks, "B" only notes, "C" skips).
 */
package kd.wtc.wtbs.common.enums;

public enum ApplyBillBaseSetEnum {

    /**
     * 出差基础设置
     */
    BUSTRIP("auditbegindate", "auditenddate"),
    /**
     * 休假基础设置
     */
    VACATION("auditbegindate", "auditenddate");

    private final String auditbegindate;
    private final String auditenddate;

    ApplyBillBaseSetEnum(String auditbegindate, String auditenddate) {
        this.auditbegindate = auditbegindate;
        this.auditenddate = auditenddate;
    }

    public String getAuditbegindate() {
        return auditbegindate;
    }

    public String getAuditenddate() {
        return auditenddate;
    }
}
