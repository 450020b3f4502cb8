/*
 * The advance and after-the-fact limits of a bill entry on one duty date, from the base set in
 * force that day, the attendance file whose roster and periods count limits in working days or
 * periods, and whether the caller checks each of them.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;
import java.util.Date;

public class UnifyBillAdvanceAfterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long attFileBoId;
    private final Date dutyDate;
    private final UnifyAdvanceAndAfterDetail advanceInfo;
    private final UnifyAdvanceAndAfterDetail afterInfo;
    private boolean checkAdvance = true;
    private boolean checkAfter = true;

    public UnifyBillAdvanceAfterInfo(long attFileBoId, Date dutyDate, UnifyAdvanceAndAfterDetail advanceInfo, UnifyAdvanceAndAfterDetail afterInfo) {
        this.attFileBoId = attFileBoId;
        this.dutyDate = dutyDate;
        this.advanceInfo = advanceInfo;
        this.afterInfo = afterInfo;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public Date getDutyDate() {
        return dutyDate;
    }

    public UnifyAdvanceAndAfterDetail getAdvanceInfo() {
        return advanceInfo;
    }

    public UnifyAdvanceAndAfterDetail getAfterInfo() {
        return afterInfo;
    }

    public boolean isCheckAdvance() {
        return checkAdvance;
    }

    public void setCheckAdvance(boolean checkAdvance) {
        this.checkAdvance = checkAdvance;
    }

    public boolean isCheckAfter() {
        return checkAfter;
    }

    public void setCheckAfter(boolean checkAfter) {
        this.checkAfter = checkAfter;
    }
}
