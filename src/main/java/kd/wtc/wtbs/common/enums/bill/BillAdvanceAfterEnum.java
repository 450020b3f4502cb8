/*
 * The limits on when a bill may be applied for that the stateless base-set service checks.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BillAdvanceAfterEnum {

    /**
     * 最大提前申请范围
     */
    MAX_ADVANCE
}
