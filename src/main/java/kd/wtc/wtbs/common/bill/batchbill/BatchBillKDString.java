/*
 * Texts of batch bills.
 */
package kd.wtc.wtbs.common.bill.batchbill;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each method looks its text up on every call by its key under the project wtc-wtbs-common, with
 * the Chinese text as default.
 */
public class BatchBillKDString {

    /**
     * Keys run BatchBillKDString_0 to _4 in method order.
     */
    public static String batchVa() {
        return ResManager.loadKDString("批量休假申请", "BatchBillKDString_0", "wtc-wtbs-common");
    }

    public static String batchVaChange() {
        return ResManager.loadKDString("批量休假变更申请", "BatchBillKDString_1", "wtc-wtbs-common");
    }

    /**
     * 与已有批量单重叠：{0}为单据名称，{1}为批量单编号
     */
    public static String repeatHisBatch() {
        return ResManager.loadKDString("与现有批量{0}单{1}时段重叠，无法申请该时段。", "BatchBillKDString_2", "wtc-wtbs-common");
    }

    public static String notInAdminOrg() {
        return ResManager.loadKDString("考勤档案不在所选行政组织下，无法申请。", "BatchBillKDString_3", "wtc-wtbs-common");
    }

    /**
     * Differs from notInAdminOrg: here the file moves between admin orgs inside the applied
     * period.
     */
    public static String notAllowSpanAdminOrg() {
        return ResManager.loadKDString("申请时段内考勤档案跨行政组织，无法申请。", "BatchBillKDString_4", "wtc-wtbs-common");
    }
}
