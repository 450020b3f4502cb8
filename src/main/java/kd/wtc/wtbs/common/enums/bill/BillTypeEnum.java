/*
 * The kinds of bills a bill list is opened for.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BillTypeEnum {

    /**
     * 休假单
     */
    VACATIONBILL,
    /**
     * 出差单
     */
    EVECTIONBILL,
    /**
     * 加班单
     */
    OVERTIMEBILL,
    /**
     * 补签单
     */
    SUPSIGNBILL,
    /**
     * 换班单
     */
    SWSHIFTBILL,
    /**
     * 报销单
     */
    EXPENSEBILL
}
