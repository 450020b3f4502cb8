/*
 * A contract work-location version of an employee (hrpi_contrworkloc).
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 合同工作地
 */
public class ContrWorkLoc extends AbstractTimeSeqVersion {

    /**
     * A primitive long fixed at construction, so it is never null. It links this version back to
     * its employee.
     */
    private final long employeeId;

    public ContrWorkLoc(TimeSeqInfoImpl timeSeqInfo, long employeeId) {
        super(timeSeqInfo);
        this.employeeId = employeeId;
    }

    public long getEmployeeId() {
        return employeeId;
    }
}
