/*
 * A job version of the job service: its time-sequence data and its name.
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 职位
 */
public class Job extends AbstractTimeSeqVersion {

    private final String name;

    /**
     * The constructor is private, so a Job comes only from the Builder. The time-sequence data
     * goes to AbstractTimeSeqVersion, and the name is fixed after that.
     */
    private Job(TimeSeqInfoImpl timeSeqInfo, String name) {
        super(timeSeqInfo);
        this.name = name;
    }

    /**
     * Returns a builder bound to the given time-sequence data; call name, then build. If name is
     * never called, the Job is built with a null name.
     */
    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqInfo) {
        return new Builder(timeSeqInfo);
    }

    public String getName() {
        return name;
    }

    public static class Builder {

        private final TimeSeqInfoImpl timeSeqInfo;
        private String name;

        private Builder(TimeSeqInfoImpl timeSeqInfo) {
            this.timeSeqInfo = timeSeqInfo;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Job build() {
            return new Job(timeSeqInfo, name);
        }
    }
}
