/*
 * What matching found for one bill: the bill, its attendance file and the results of its entries.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * All fields are final and set by the constructor. The entry list is kept as given, so entry
 * results change through the list's elements rather than by swapping the list.
 */
public class UnifyBillResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicObject billDy;
    private final long attFileBoId;
    /**
     * UnifyBillInfoContext builds it with one result for each of the bill's entry init infos, in
     * their order.
     */
    private final List<UnifyBillEntryResult> entryResultList;

    public UnifyBillResult(DynamicObject billDy, long attFileBoId, List<UnifyBillEntryResult> entryResultList) {
        this.billDy = billDy;
        this.attFileBoId = attFileBoId;
        this.entryResultList = entryResultList;
    }

    public DynamicObject getBillDy() {
        return billDy;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public List<UnifyBillEntryResult> getEntryResultList() {
        return entryResultList;
    }
}
