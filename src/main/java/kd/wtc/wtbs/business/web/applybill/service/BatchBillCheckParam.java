/*
 * What the batch bill check needs to judge one bill entry: the attendance file, the operator that
 * holds the bills' context, and the bill kind with its field names.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;

public class BatchBillCheckParam {

    private final long attFileBoId;
    private final WtcAbstractUnityBillOperator operator;
    private final ApplyBillCheckEnum checkEnum;
    private final UnifyBillEnum unifyBillEnum;

    public BatchBillCheckParam(long attFileBoId, WtcAbstractUnityBillOperator operator, ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum) {
        this.attFileBoId = attFileBoId;
        this.operator = operator;
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public WtcAbstractUnityBillOperator getOperator() {
        return operator;
    }

    public ApplyBillCheckEnum getCheckEnum() {
        return checkEnum;
    }

    public UnifyBillEnum getUnifyBillEnum() {
        return unifyBillEnum;
    }
}
