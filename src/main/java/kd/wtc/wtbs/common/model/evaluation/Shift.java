/*
 * A shift version: whether it is a day off (and an off day outside the plan), its middle rule and
 * its segments in time order. It keeps the day it is checked on for its segments' absolute times.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Shift implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final boolean off;
    private final Boolean offNonPlan;
    private final ShiftMiddleRule shiftMiddleRule;
    private final List<ShiftDetail> shiftDetailList;
    private Date checkDate;

    public Shift(Long id, boolean off, Boolean offNonPlan, ShiftMiddleRule shiftMiddleRule, List<ShiftDetail> shiftDetailList) {
        this.id = id;
        this.off = off;
        this.offNonPlan = offNonPlan;
        this.shiftMiddleRule = shiftMiddleRule;
        this.shiftDetailList = shiftDetailList;
        shiftDetailList.forEach(detail -> detail.setShift(this));
    }

    public Long getId() {
        return id;
    }

    public boolean isOff() {
        return off;
    }

    /**
     * 是否非计划休息
     */
    public Boolean getOffNonPlan() {
        return offNonPlan;
    }

    public ShiftMiddleRule getShiftMiddleRule() {
        return shiftMiddleRule;
    }

    public List<ShiftDetail> getShiftDetailList() {
        return shiftDetailList;
    }

    Date getCheckDate() {
        return checkDate;
    }

    void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }
}
