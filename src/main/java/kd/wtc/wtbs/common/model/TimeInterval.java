/*
 * A time span from a start to an end date.
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;
import java.util.Date;

import kd.wtc.wtbs.common.model.evaluation.Shift;

public class TimeInterval implements Serializable {

    /**
     * Fixed so that serialized intervals still read back after changes to the class, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -1283712497601342185L;

    /**
     * Both ends are kept as the Date objects given, not copied, so changing a passed Date later
     * also changes this interval; nothing checks that the start comes before the end.
     */
    private Date startDate;
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * 日期属性、日期类型、排班日期、排班id与班次
     */
    private String dateAttribute;
    /**
     * dateType and rosterId are boxed Longs, so an unset one is null, and unboxing it throws a
     * NullPointerException.
     */
    private Long dateType;
    private Date rosterDate;
    private Long rosterId;
    private Shift shiftSpec;
    private Date otStartDate;
    private Date otEndDate;

    public String getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(String dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    public Long getDateType() {
        return dateType;
    }

    public void setDateType(Long dateType) {
        this.dateType = dateType;
    }

    /**
     * The roster date, like the two ends, is returned as the stored object itself.
     */
    public Date getRosterDate() {
        return rosterDate;
    }

    public void setRosterDate(Date rosterDate) {
        this.rosterDate = rosterDate;
    }

    public Long getRosterId() {
        return rosterId;
    }

    public void setRosterId(Long rosterId) {
        this.rosterId = rosterId;
    }

    public void setShiftSpec(Shift shiftSpec) {
        this.shiftSpec = shiftSpec;
    }

    public void setOtStartDate(Date otStartDate) {
        this.otStartDate = otStartDate;
    }

    public void setOtEndDate(Date otEndDate) {
        this.otEndDate = otEndDate;
    }
}
