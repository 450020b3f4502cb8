/*
 * The bill entry a per-entry check works on: the bill, the entry, its index and the entry key.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import kd.bos.dataentity.entity.DynamicObject;

public class UnifyBillEntityCheckContext {

    private final DynamicObject billDy;
    private final DynamicObject entryDy;
    private final int index;
    private final String entryKey;

    public UnifyBillEntityCheckContext(DynamicObject billDy, DynamicObject entryDy, int index, String entryKey) {
        this.billDy = billDy;
        this.entryDy = entryDy;
        this.index = index;
        this.entryKey = entryKey;
    }

    public DynamicObject getBillDy() {
        return billDy;
    }

    public DynamicObject getEntryDy() {
        return entryDy;
    }
}
