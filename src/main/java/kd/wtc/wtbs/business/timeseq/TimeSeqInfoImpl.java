/*
 * The time-sequence data of one version of a business object: the object's id (bid), the version's
 * own id (vid) and the dates from which and up to which the version is in force (both included, a
 * missing date leaving that side open).
 */
package kd.wtc.wtbs.business.timeseq;

import java.util.Date;

public class TimeSeqInfoImpl {

    private final long bid;
    private final long vid;
    private final Date bsed;
    private final Date bsled;

    public TimeSeqInfoImpl(long bid, long vid, Date bsed, Date bsled) {
        this.bid = bid;
        this.vid = vid;
        this.bsed = bsed;
        this.bsled = bsled;
    }

    public long getBid() {
        return bid;
    }

    public long getVid() {
        return vid;
    }

    public Date getBsed() {
        return bsed;
    }

    public Date getBsled() {
        return bsled;
    }
}
