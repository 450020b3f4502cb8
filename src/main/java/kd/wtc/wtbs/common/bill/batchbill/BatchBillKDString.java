/*
 * Texts of batch bills.
 */
package kd.wtc.wtbs.common.bill.batchbill;

import kd.bos.dataentity.resource.ResManager;

public class BatchBillKDString {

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
}
