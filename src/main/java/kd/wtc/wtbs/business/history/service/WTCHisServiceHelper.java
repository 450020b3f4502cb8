/*
 * Helpers for the history (time-sequenced) data of the attendance cloud: the earliest and latest
 * dates that stand for the whole history.
 */
package kd.wtc.wtbs.business.history.service;

import java.util.Date;

import kd.wtc.wtbs.common.util.WTCDateUtils;

public class WTCHisServiceHelper {

    /**
     * 最小日期
     */
    public static Date getMinEndDate() {
        return WTCDateUtils.getMinEndDate();
    }

    /**
     * 最大日期
     */
    public static Date getMaxEndDate() {
        return WTCDateUtils.getMaxEndDate();
    }
}
