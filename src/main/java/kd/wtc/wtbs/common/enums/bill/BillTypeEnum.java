/*
 * The kinds of bills a bill list is opened for, with their localized names.
 */
package kd.wtc.wtbs.common.enums.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * getBillName below matches constants by name, not by order, so reordering them leaves the names
 * unchanged.
 */
public enum BillTypeEnum {

    /**
     * 休假单
     */
    VACATIONBILL,
    /**
     * 出差单
     */
    EVECTIONBILL,
    /**
     * 加班单
     */
    OVERTIMEBILL,
    /**
     * 补签单
     */
    SUPSIGNBILL,
    /**
     * 换班单
     */
    SWSHIFTBILL,
    /**
     * 报销单
     */
    EXPENSEBILL;

    /**
     * 单据名称，如“出差”（提示语中与“单”字连用）
     */
    public String getBillName() {
        // Each constant but EXPENSEBILL has its own case with key BillTypeEnum_0 to _4;
        // EXPENSEBILL falls to default, so a constant added without its own case would also get
        // the expense-bill name.
        switch (this) {
            case VACATIONBILL:
                return ResManager.loadKDString("休假", "BillTypeEnum_0", "wtc-wtbs-common");
            case EVECTIONBILL:
                return ResManager.loadKDString("出差", "BillTypeEnum_1", "wtc-wtbs-common");
            case OVERTIMEBILL:
                return ResManager.loadKDString("加班", "BillTypeEnum_2", "wtc-wtbs-common");
            case SUPSIGNBILL:
                return ResManager.loadKDString("补签", "BillTypeEnum_3", "wtc-wtbs-common");
            case SWSHIFTBILL:
                return ResManager.loadKDString("换班", "BillTypeEnum_4", "wtc-wtbs-common");
            default:
                return ResManager.loadKDString("报销", "BillTypeEnum_5", "wtc-wtbs-common");
        }
    }
}
