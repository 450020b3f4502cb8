/*
 * The settings a caller hands to the unified bill services along with the bills.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;

public class UnifyBillApplyAttr implements Serializable {

    private static final long serialVersionUID = 1L;

    public UnifyBillApplyAttr() {
    }
}
