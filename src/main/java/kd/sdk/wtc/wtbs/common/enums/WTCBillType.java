/*
 * The kinds of attendance bills: leave, overtime, business trip, supplementary sign-in and shift
 * swap.
 */
package kd.sdk.wtc.wtbs.common.enums;

public enum WTCBillType {

    /**
     * 休假
     */
    VA,
    /**
     * 加班
     */
    OT,
    /**
     * 出差
     */
    BU,
    /**
     * 补签
     */
    SU,
    /**
     * 换班
     */
    SW
}
