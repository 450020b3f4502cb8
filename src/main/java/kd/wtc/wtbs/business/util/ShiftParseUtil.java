/*
 * Reads the absolute times of a shift segment on a roster day: its begin and end seconds applied
 * to the day each refers to (the day before, the roster day or the day after).
 */
package kd.wtc.wtbs.business.util;

import java.util.Date;

import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;

public class ShiftParseUtil {

    /**
     * 班次段在排班日的开始时间
     */
    public static Date getRosterStartDate(ShiftDetail detail, Date rosterDate) {
        return ShiftDetail.absolute(rosterDate, detail.getBeginRefDate(), detail.getBeginTime());
    }

    /**
     * 班次段在排班日的结束时间
     */
    public static Date getRosterDetailEndDate(ShiftDetail detail, Date rosterDate) {
        return ShiftDetail.absolute(rosterDate, detail.getEndRefDate(), detail.getEndTime());
    }
}
