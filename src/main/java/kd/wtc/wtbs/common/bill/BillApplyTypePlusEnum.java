/*
 * Who applied a bill for whom, seen from the current user: oneself for oneself, oneself for
 * another, another for oneself, another for another, or another for that person's own self.
 */
package kd.wtc.wtbs.common.bill;

public enum BillApplyTypePlusEnum {
    ME_FOR_SELF, ME_FOR_OTHER, OTHER_FOR_ME, OTHER_FOR_OTHER, OTHER_FOR_HERSELF
}
