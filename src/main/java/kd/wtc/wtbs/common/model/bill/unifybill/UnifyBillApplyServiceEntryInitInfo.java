/*
 * One bill entry as handed to the unified bill services: its key, the time its duty dates are
 * looked for (from its start to its end), its leave or trip type, where it sits in the bill and
 * its extra information.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.io.Serializable;
import java.util.Date;

public class UnifyBillApplyServiceEntryInitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object entryPk;
    private final Date dutyDateQueryStartTime;
    private final Date dutyDateQueryEndTime;
    private final long typeId;
    private Object expandInfo;
    private String entryKey;
    private int entryIndex;

    public UnifyBillApplyServiceEntryInitInfo(Object entryPk, Date startDate, Date endDate, long typeId) {
        this.entryPk = entryPk;
        this.dutyDateQueryStartTime = startDate;
        this.dutyDateQueryEndTime = endDate;
        this.typeId = typeId;
    }

    /**
     * Copies the entry of another init info.
     */
    protected UnifyBillApplyServiceEntryInitInfo(UnifyBillApplyServiceEntryInitInfo info) {
        this(info.entryPk, info.dutyDateQueryStartTime, info.dutyDateQueryEndTime, info.typeId);
        this.expandInfo = info.expandInfo;
        this.entryKey = info.entryKey;
        this.entryIndex = info.entryIndex;
    }

    public Date getDutyDateQueryStartTime() {
        return dutyDateQueryStartTime;
    }

    public Date getDutyDateQueryEndTime() {
        return dutyDateQueryEndTime;
    }

    public long getTypeId() {
        return typeId;
    }

    public Object getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Object expandInfo) {
        this.expandInfo = expandInfo;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public void setEntryIndex(int entryIndex) {
        this.entryIndex = entryIndex;
    }
}
