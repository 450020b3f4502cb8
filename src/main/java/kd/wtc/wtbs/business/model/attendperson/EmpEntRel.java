/*
 * An employment-relation version of an employee (hrpi_empentrel).
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 雇佣关系
 */
public class EmpEntRel extends AbstractTimeSeqVersion {

    /**
     * A primitive long fixed at construction, so it is never null. It links this version back to
     * its employee.
     */
    private final long employeeId;

    public EmpEntRel(TimeSeqInfoImpl timeSeqInfo, long employeeId) {
        super(timeSeqInfo);
        this.employeeId = employeeId;
    }

    public long getEmployeeId() {
        return employeeId;
    }
}
