/*
 * The base of every versioned model: one version of a business object with its time-sequence data
 * (business object id, version id, the dates it is in force).
 */
package kd.wtc.wtbs.business.timeseq;

import java.util.Date;

public abstract class AbstractTimeSeqVersion {

    private final TimeSeqInfoImpl timeSeqInfo;

    protected AbstractTimeSeqVersion(TimeSeqInfoImpl timeSeqInfo) {
        this.timeSeqInfo = timeSeqInfo;
    }

    /**
     * 业务对象id
     */
    public long getBid() {
        return timeSeqInfo.getBid();
    }

    /**
     * 版本id
     */
    public long getVid() {
        return timeSeqInfo.getVid();
    }

    /**
     * 生效日期
     */
    public Date getBsed() {
        return timeSeqInfo.getBsed();
    }

    /**
     * 失效日期
     */
    public Date getBsled() {
        return timeSeqInfo.getBsled();
    }
}
