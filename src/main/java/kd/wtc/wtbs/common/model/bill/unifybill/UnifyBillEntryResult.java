/*
 * What matching found for one bill entry: its duty dates with their results, the rosters around
 * its time, whether its duty dates are correct (or why not) and the base set that decides for the
 * entry.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * Made from an init info through the copying constructor, so it carries the entry's key, query
 * times, type, extra info, entry key and index, and adds what matching finds.
 */
public class UnifyBillEntryResult extends UnifyBillApplyServiceEntryInitInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty growable list so results can be added at once; setDutyInfos swaps in the
     * given list itself.
     */
    private List<UnifyBillDutyInfoResult> dutyInfos = new ArrayList<>(10);
    /**
     * Transient, so it is left out when serialized and reads null after deserialization. Its
     * default empty list rejects add, so it must be replaced through the setter before it is
     * filled.
     */
    private transient List<Tuple<DutyShift, Shift>> dutyShiftRange = Collections.emptyList();
    /**
     * Null until a setter records why the entry's duty dates are not correct.
     */
    private ApplyBillDutyDateErrorEnum billDutyDateErrorEnum;
    /**
     * Starts as FALSE. Being a boxed Boolean, the setter also accepts null, so a reader should
     * check it before unboxing.
     */
    private Boolean haveCorrectDuty = Boolean.FALSE;
    private DynamicObject matchedBaseSet;

    public UnifyBillEntryResult(UnifyBillApplyServiceEntryInitInfo initInfo) {
        super(initInfo);
    }

    public List<UnifyBillDutyInfoResult> getDutyInfos() {
        return dutyInfos;
    }

    public void setDutyInfos(List<UnifyBillDutyInfoResult> dutyInfos) {
        this.dutyInfos = dutyInfos;
    }

    /**
     * 分录时段前后各一天内的排班
     */
    public List<Tuple<DutyShift, Shift>> getDutyShiftRange() {
        return dutyShiftRange;
    }

    public void setDutyShiftRange(List<Tuple<DutyShift, Shift>> dutyShiftRange) {
        this.dutyShiftRange = dutyShiftRange;
    }

    public ApplyBillDutyDateErrorEnum getBillDutyDateErrorEnum() {
        return billDutyDateErrorEnum;
    }

    public void setBillDutyDateErrorEnum(ApplyBillDutyDateErrorEnum billDutyDateErrorEnum) {
        this.billDutyDateErrorEnum = billDutyDateErrorEnum;
    }

    public Boolean getHaveCorrectDuty() {
        return haveCorrectDuty;
    }

    public void setHaveCorrectDuty(Boolean haveCorrectDuty) {
        this.haveCorrectDuty = haveCorrectDuty;
    }

    public DynamicObject getMatchedBaseSet() {
        return matchedBaseSet;
    }

    public void setMatchedBaseSet(DynamicObject matchedBaseSet) {
        this.matchedBaseSet = matchedBaseSet;
    }
}
