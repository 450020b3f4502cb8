/*
 * One segment of a shift: its work type and its begin and end, each as seconds after 00:00 of the
 * day it refers to (the day before, the same day or the day after the roster day). The absolute
 * times are those of the day the shift is checked on, which is kept by the shift, so setting it on
 * one segment sets it for all segments of that shift.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.Date;

import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class ShiftDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String outWorkType;
    private final int beginTime;
    private final RefDateType beginRefDate;
    private final int endTime;
    private final RefDateType endRefDate;
    private Shift shift;

    public ShiftDetail(String outWorkType, int beginTime, RefDateType beginRefDate, int endTime, RefDateType endRefDate) {
        this.outWorkType = outWorkType;
        this.beginTime = beginTime;
        this.beginRefDate = beginRefDate;
        this.endTime = endTime;
        this.endRefDate = endRefDate;
    }

    void setShift(Shift shift) {
        this.shift = shift;
    }

    public String getOutWorkType() {
        return outWorkType;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public RefDateType getBeginRefDate() {
        return beginRefDate;
    }

    public int getEndTime() {
        return endTime;
    }

    public RefDateType getEndRefDate() {
        return endRefDate;
    }

    /**
     * 设置校验日期（班次所在日期）
     */
    public void setCheckDate(Date checkDate) {
        shift.setCheckDate(checkDate);
    }

    /**
     * The begin on the check date, or null when no check date is set.
     */
    public Date getAbsoluteShiftStartDate() {
        return absolute(shift.getCheckDate(), beginRefDate, beginTime);
    }

    public Date getAbsoluteShiftEndDate() {
        return absolute(shift.getCheckDate(), endRefDate, endTime);
    }

    /**
     * The time the seconds give on the day the reference points to from the roster day.
     */
    public static Date absolute(Date rosterDate, RefDateType refDate, int seconds) {
        if (rosterDate == null) {
            return null;
        }
        int dayOffset = refDate == null ? 0 : refDate.getDayOffset();
        return WTCDateUtils.getDate(WTCDateUtils.addDays(WTCDateUtils.getDayStart(rosterDate), dayOffset), seconds);
    }
}
