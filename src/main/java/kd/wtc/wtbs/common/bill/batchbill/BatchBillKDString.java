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
}
