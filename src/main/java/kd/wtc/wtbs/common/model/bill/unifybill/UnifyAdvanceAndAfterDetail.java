/*
 * One limit of when a bill may be applied for, from the base set: whether it is checked, and how
 * many units (a BaseSetUnitTypeEnum code such as days) before the start (advance) or after it
 * (after the fact) it allows.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;

public class UnifyAdvanceAndAfterDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean needVerify;
    private final String unit;
    private final int number;

    public UnifyAdvanceAndAfterDetail(boolean needVerify, String unit, int number) {
        this.needVerify = needVerify;
        this.unit = unit;
        this.number = number;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public String getUnit() {
        return unit;
    }

    public int getNumber() {
        return number;
    }
}
