/*
 * Texts shared by the application bills.
 */
package kd.wtc.wtbs.common.bill;

import kd.bos.dataentity.resource.ResManager;

public class BillCommonKDString {

    public static String notInAttFileWorkExp() {
        return ResManager.loadKDString("申请日期不在考勤档案的任职经历范围内，请确认。", "BillCommonKDString_0", "wtc-wtbs-common");
    }
}
