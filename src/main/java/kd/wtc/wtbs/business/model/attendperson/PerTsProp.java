/*
 * A version of the time-sequenced properties of a person (hrpi_pertsprop).
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 人员时序属性
 */
public class PerTsProp extends AbstractTimeSeqVersion {

    private final long personId;

    public PerTsProp(TimeSeqInfoImpl timeSeqInfo, long personId) {
        super(timeSeqInfo);
        this.personId = personId;
    }

    public long getPersonId() {
        return personId;
    }
}
