/*
 * A version of a person's company employment (hrpi_cmpemp), with its position-organisation
 * relations by relation id.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Map;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 管理范围
 */
public class CmpEmp extends AbstractTimeSeqVersion {

    /**
     * Fixed at construction. empPosOrgRelMap is attached later and stays null until
     * setEmpPosOrgRelMap is called.
     */
    private final long personId;
    private Map<Long, TimeSeqBo<EmpPosOrgRel>> empPosOrgRelMap;

    public CmpEmp(TimeSeqInfoImpl timeSeqInfo, long personId) {
        super(timeSeqInfo);
        this.personId = personId;
    }

    public long getPersonId() {
        return personId;
    }

    /**
     * Keyed by a Long id, with each value holding the versions of one relation. Returns the stored
     * map, not a copy.
     */
    public Map<Long, TimeSeqBo<EmpPosOrgRel>> getEmpPosOrgRelMap() {
        return empPosOrgRelMap;
    }

    public void setEmpPosOrgRelMap(Map<Long, TimeSeqBo<EmpPosOrgRel>> empPosOrgRelMap) {
        this.empPosOrgRelMap = empPosOrgRelMap;
    }
}
