/*
 * A version of an employee of a person (hrpi_employee), with the relations of that employee: its
 * employment relations, trial period, contract work locations and job relations.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 员工
 */
public class Employee extends AbstractTimeSeqVersion {

    /**
     * personId and startDate are fixed at construction. The four relation fields are attached
     * later and stay null until their setters run.
     */
    private final long personId;
    private final Date startDate;
    private Map<Long, TimeSeqBo<EmpEntRel>> empEntRelMap;
    /**
     * Unlike the other three relations, the trial period is held as one version rather than as a
     * map of time sequences.
     */
    private TrialPeriod trialPeriod;
    private Map<Long, TimeSeqBo<ContrWorkLoc>> contrWorkLocMap;
    private Map<Long, TimeSeqBo<EmpJobRel>> empJobRelMap;

    public Employee(TimeSeqInfoImpl timeSeqInfo, long personId, Date startDate) {
        super(timeSeqInfo);
        this.personId = personId;
        this.startDate = startDate;
    }

    public long getPersonId() {
        return personId;
    }

    /**
     * 入职日期
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Keyed by a Long id, with each value holding the versions of one relation record. The getter
     * returns the stored map, so edits through it reach this employee.
     */
    public Map<Long, TimeSeqBo<EmpEntRel>> getEmpEntRelMap() {
        return empEntRelMap;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to the map show up here.
     */
    public void setEmpEntRelMap(Map<Long, TimeSeqBo<EmpEntRel>> empEntRelMap) {
        this.empEntRelMap = empEntRelMap;
    }

    public TrialPeriod getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(TrialPeriod trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    public Map<Long, TimeSeqBo<ContrWorkLoc>> getContrWorkLocMap() {
        return contrWorkLocMap;
    }

    public void setContrWorkLocMap(Map<Long, TimeSeqBo<ContrWorkLoc>> contrWorkLocMap) {
        this.contrWorkLocMap = contrWorkLocMap;
    }

    public Map<Long, TimeSeqBo<EmpJobRel>> getEmpJobRelMap() {
        return empJobRelMap;
    }

    public void setEmpJobRelMap(Map<Long, TimeSeqBo<EmpJobRel>> empJobRelMap) {
        this.empJobRelMap = empJobRelMap;
    }
}
