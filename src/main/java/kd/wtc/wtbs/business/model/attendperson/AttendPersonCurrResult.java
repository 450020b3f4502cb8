/*
 * The attendance persons at one point in time, with the admin orgs, companies, positions and jobs
 * their position-organisation relations name, each by id as in force at that time. Empty until set.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤人员当前信息结果
 */
public class AttendPersonCurrResult {

    private List<AttendPersonCurrModel> attendPersonCurrModels = new ArrayList<>();
    private Map<Long, AdminOrg> adminOrgMap = new HashMap<>();
    private Map<Long, Company> companyMap = new HashMap<>();
    private Map<Long, Position> positionMap = new HashMap<>();
    private Map<Long, Job> jobMap = new HashMap<>();

    public List<AttendPersonCurrModel> getAttendPersonCurrModels() {
        return attendPersonCurrModels;
    }

    public void setAttendPersonCurrModels(List<AttendPersonCurrModel> attendPersonCurrModels) {
        this.attendPersonCurrModels = attendPersonCurrModels;
    }

    public Map<Long, AdminOrg> getAdminOrgMap() {
        return adminOrgMap;
    }

    public void setAdminOrgMap(Map<Long, AdminOrg> adminOrgMap) {
        this.adminOrgMap = adminOrgMap;
    }

    public Map<Long, Company> getCompanyMap() {
        return companyMap;
    }

    public void setCompanyMap(Map<Long, Company> companyMap) {
        this.companyMap = companyMap;
    }

    public Map<Long, Position> getPositionMap() {
        return positionMap;
    }

    public void setPositionMap(Map<Long, Position> positionMap) {
        this.positionMap = positionMap;
    }

    public Map<Long, Job> getJobMap() {
        return jobMap;
    }

    public void setJobMap(Map<Long, Job> jobMap) {
        this.jobMap = jobMap;
    }
}
