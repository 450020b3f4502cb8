/*
 * A version of a position-organisation relation (hrpi_empposorgrel): the company employment it
 * belongs to, the company, admin org, position and job, and the department employment it names
 * (hrpi_depemp) with that one's business dates.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 任职经历
 */
public class EmpPosOrgRel extends AbstractTimeSeqVersion {

    private final long cmpEmpId;
    private final long companyId;
    private final long adminOrgId;
    private final long positionId;
    private final long jobId;
    private long depEmpId;
    private Date depEmpStartDate;
    private Date depEmpEndDate;

    public EmpPosOrgRel(TimeSeqInfoImpl timeSeqInfo, long cmpEmpId, long companyId, long adminOrgId, long positionId, long jobId) {
        super(timeSeqInfo);
        this.cmpEmpId = cmpEmpId;
        this.companyId = companyId;
        this.adminOrgId = adminOrgId;
        this.positionId = positionId;
        this.jobId = jobId;
    }

    /**
     * Sets the department employment of the relation with its business start and end dates.
     */
    public void setDepEmp(long depEmpId, Date depEmpStartDate, Date depEmpEndDate) {
        this.depEmpId = depEmpId;
        this.depEmpStartDate = depEmpStartDate;
        this.depEmpEndDate = depEmpEndDate;
    }

    public long getCmpEmpId() {
        return cmpEmpId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public long getAdminOrgId() {
        return adminOrgId;
    }

    public long getPositionId() {
        return positionId;
    }

    public long getJobId() {
        return jobId;
    }

    public long getDepEmpId() {
        return depEmpId;
    }

    public Date getDepEmpStartDate() {
        return depEmpStartDate;
    }

    public Date getDepEmpEndDate() {
        return depEmpEndDate;
    }
}
