/*
 * Why the duty dates of a bill entry could not be matched: no shift covers the applied time, an
 * hour-and-minute entry crosses from one roster day's shift into another's, or it lasts more than
 * 24 hours.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum ApplyBillDutyDateErrorEnum {

    /**
     * 申请时间不在班次有效范围内
     */
    NOSHIFT,
    /**
     * 跨班次
     */
    CROSSSHIFT,
    /**
     * 超过24小时
     */
    OVER_24
}
