/*
 * What matching found for one duty date of a bill entry: the roster row and shift of that day, the
 * attendance file version, plan version and rule calculation entry in force, the base set
 * version, and the entry's main duty date.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * Created with only its day. The other fields are filled by setters as matching finds each item,
 * so any item that was not found stays null.
 */
public class UnifyBillDutyInfoResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only final field, fixed by the constructor, so a result always stays tied to the day it
     * was made for.
     */
    private final Date dutyDate;
    /**
     * Kept beside dutyDate so a reader can compare the two and tell whether this day is the
     * entry's main duty date.
     */
    private Date entryMainDutyDate;
    /**
     * The roster row of dutyDate; the shift field holds the shift of that same day.
     */
    private DutyShift dutyShift;
    private Shift shift;
    /**
     * Objects in force on dutyDate. Each is set on its own, so one can be present while another is
     * still null.
     */
    private DynamicObject attFileVersion;
    private DynamicObject matchPlanDy;
    private DynamicObject matchRuleCalDy;
    /**
     * The base set version for this day only; the choice for the whole entry is kept on the entry
     * result.
     */
    private DynamicObject matchBaseSet;

    public UnifyBillDutyInfoResult(Date dutyDate) {
        this.dutyDate = dutyDate;
    }

    public Date getDutyDate() {
        return dutyDate;
    }

    public Date getEntryMainDutyDate() {
        return entryMainDutyDate;
    }

    public void setEntryMainDutyDate(Date entryMainDutyDate) {
        this.entryMainDutyDate = entryMainDutyDate;
    }

    public DutyShift getDutyShift() {
        return dutyShift;
    }

    public void setDutyShift(DutyShift dutyShift) {
        this.dutyShift = dutyShift;
    }

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }

    public DynamicObject getAttFileVersion() {
        return attFileVersion;
    }

    public void setAttFileVersion(DynamicObject attFileVersion) {
        this.attFileVersion = attFileVersion;
    }

    public DynamicObject getMatchPlanDy() {
        return matchPlanDy;
    }

    public void setMatchPlanDy(DynamicObject matchPlanDy) {
        this.matchPlanDy = matchPlanDy;
    }

    public DynamicObject getMatchRuleCalDy() {
        return matchRuleCalDy;
    }

    public void setMatchRuleCalDy(DynamicObject matchRuleCalDy) {
        this.matchRuleCalDy = matchRuleCalDy;
    }

    public DynamicObject getMatchBaseSet() {
        return matchBaseSet;
    }

    public void setMatchBaseSet(DynamicObject matchBaseSet) {
        this.matchBaseSet = matchBaseSet;
    }
}
