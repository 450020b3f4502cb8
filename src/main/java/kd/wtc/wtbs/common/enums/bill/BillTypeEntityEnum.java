/*
 * The bill entities of each kind of bill: the entity of bills applied for others (also their
 * list's bill form), that of one's own bills (also their list's), and that of one's own change
 * bills (empty where there is none). The expense bill has no attendance entities.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BillTypeEntityEnum {

    TP(BillTypeEnum.EVECTIONBILL, "wtam_busitripbill", "wtam_busitripselfbill", "wtam_busiselfbillchange"),
    VA(BillTypeEnum.VACATIONBILL, "wtabm_vaapply", "wtabm_vaapplyself", "wtabm_vaupdateself"),
    OT(BillTypeEnum.OVERTIMEBILL, "wtom_overtimeapplybill", "wtom_otbillself", "wtom_otselfbillchange"),
    AD(BillTypeEnum.SUPSIGNBILL, "wtpm_supsignpc", "wtpm_supsignself", ""),
    SWS(BillTypeEnum.SWSHIFTBILL, "wts_swshiftbill", "wts_swshiftselfbill", ""),
    ER_BILL(BillTypeEnum.EXPENSEBILL, "", "", "");

    private final BillTypeEnum billType;
    private final String entityId;
    private final String selfEntityId;
    private final String selfChangeEntityId;

    BillTypeEntityEnum(BillTypeEnum billType, String entityId, String selfEntityId, String selfChangeEntityId) {
        this.billType = billType;
        this.entityId = entityId;
        this.selfEntityId = selfEntityId;
        this.selfChangeEntityId = selfChangeEntityId;
    }

    /**
     * The entities of that kind of bill, null for none.
     */
    public static BillTypeEntityEnum getByBillType(BillTypeEnum billType) {
        for (BillTypeEntityEnum value : values()) {
            if (value.billType == billType) {
                return value;
            }
        }
        return null;
    }

    public String getListEntityId() {
        return entityId;
    }

    public String getSelfListEntityId() {
        return selfEntityId;
    }

    public String getSelfEntityId() {
        return selfEntityId;
    }

    public String getSelfChangeEntityId() {
        return selfChangeEntityId;
    }
}
