/*
 * The attendance persons over a date window, with the versions in that window of the companies,
 * admin orgs, positions and jobs their position-organisation relations name, by id. Empty until set.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

/**
 * 考勤人员历史信息结果
 */
public class AttendPersonHisResult {

    /**
     * Every collection starts empty rather than null, so readers can iterate and look up without
     * null checks, unless a setter later stores null.
     */
    private List<AttendPerson> attendPeople = new ArrayList<>();
    /**
     * Keyed by id. Each value holds the versions of one company, so the name read from it depends
     * on which version is picked.
     */
    private Map<Long, TimeSeqBo<Company>> companyMap = new HashMap<>();
    private Map<Long, TimeSeqBo<AdminOrg>> adminOrgMap = new HashMap<>();
    private Map<Long, TimeSeqBo<Position>> positionMap = new HashMap<>();
    private Map<Long, TimeSeqBo<Job>> jobMap = new HashMap<>();

    public List<AttendPerson> getAttendPeople() {
        return attendPeople;
    }

    /**
     * Replaces the list reference outright, so passing null undoes the empty default.
     */
    public void setAttendPeople(List<AttendPerson> attendPeople) {
        this.attendPeople = attendPeople;
    }

    public Map<Long, TimeSeqBo<Company>> getCompanyMap() {
        return companyMap;
    }

    public void setCompanyMap(Map<Long, TimeSeqBo<Company>> companyMap) {
        this.companyMap = companyMap;
    }

    public Map<Long, TimeSeqBo<AdminOrg>> getAdminOrgMap() {
        return adminOrgMap;
    }

    public void setAdminOrgMap(Map<Long, TimeSeqBo<AdminOrg>> adminOrgMap) {
        this.adminOrgMap = adminOrgMap;
    }

    public Map<Long, TimeSeqBo<Position>> getPositionMap() {
        return positionMap;
    }

    public void setPositionMap(Map<Long, TimeSeqBo<Position>> positionMap) {
        this.positionMap = positionMap;
    }

    public Map<Long, TimeSeqBo<Job>> getJobMap() {
        return jobMap;
    }

    public void setJobMap(Map<Long, TimeSeqBo<Job>> jobMap) {
        this.jobMap = jobMap;
    }
}
