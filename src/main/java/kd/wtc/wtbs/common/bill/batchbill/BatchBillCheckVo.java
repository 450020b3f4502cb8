/*
 * One chunk of a batch bill check, as sent to the checking service: the bills of the chunk.
 */
package kd.wtc.wtbs.common.bill.batchbill;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BatchBillCheckVo implements Serializable {

    private static final long serialVersionUID = 6722402398153419574L;

    private List<DynamicObject> billDys;

    public List<DynamicObject> getBillDys() {
        return billDys;
    }

    public void setBillDys(List<DynamicObject> billDys) {
        this.billDys = billDys;
    }
}
