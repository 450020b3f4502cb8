/*
 * The result of the unified check of one bill: whether it passed, the bill, and the failures by
 * entry row index (null while there are none).
 */
package kd.sdk.wtc.wtbs.business.bill;

import java.util.List;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;

public class BillUnifyResult {

    private boolean success;
    private DynamicObject billDyn;
    private TreeMap<Integer, List<BillValidateErrorInfo>> billValidateErrorInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DynamicObject getBillDyn() {
        return billDyn;
    }

    public void setBillDyn(DynamicObject billDyn) {
        this.billDyn = billDyn;
    }

    public TreeMap<Integer, List<BillValidateErrorInfo>> getBillValidateErrorInfo() {
        return billValidateErrorInfo;
    }

    public void setBillValidateErrorInfo(TreeMap<Integer, List<BillValidateErrorInfo>> billValidateErrorInfo) {
        this.billValidateErrorInfo = billValidateErrorInfo;
    }
}
