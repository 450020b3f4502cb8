/*
 * One bill as handed to the unified bill services: its key, the business object id of its
 * attendance file, its entries and the bill itself.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class UnifyBillApplyInitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object billPk;
    private final long attFileBoId;
    private final List<UnifyBillApplyServiceEntryInitInfo> entryInitInfoList;
    private DynamicObject billDy;

    public UnifyBillApplyInitInfo(Object billPk, long attFileBoId, List<UnifyBillApplyServiceEntryInitInfo> entryInitInfoList) {
        this.billPk = billPk;
        this.attFileBoId = attFileBoId;
        this.entryInitInfoList = entryInitInfoList;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public List<UnifyBillApplyServiceEntryInitInfo> getEntryInitInfoList() {
        return entryInitInfoList;
    }

    public DynamicObject getBillDy() {
        return billDy;
    }

    public void setBillDy(DynamicObject billDy) {
        this.billDy = billDy;
    }
}
