/*
 * An attendance person over a date window: the person with the versions of its employees (each with
 * that employee's relations), its fertility records, person properties, work locations, employment
 * and job relations, company employments with their position-organisation relations, the earliest
 * and latest attendance dates, and whether it was assembled without error (else the stage that
 * failed).
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

/**
 * 考勤人员
 */
public class AttendPerson {

    /**
     * This is a boxed Boolean, so it is null if null is passed to the constructor or the setter,
     * and unboxing it without a check would throw.
     */
    private Boolean initSuccess;
    /**
     * Null until setExceptionType is called; nothing here sets it together with initSuccess.
     */
    private String exceptionType;
    private Person person;
    /**
     * Holds employee versions keyed by a Long id, while employeeList holds employee versions as
     * one sequence. The class does not keep the two in step, so setting one leaves the other as it
     * was.
     */
    private Map<Long, TimeSeqBo<Employee>> employeeMap;
    private TimeSeqBo<Employee> employeeList;
    /**
     * This single record and fertilityInfoList are set independently, and neither is derived from
     * the other here.
     */
    private FertilityInfo fertilityInfo;
    private List<FertilityInfo> fertilityInfoList;
    private PerNonTsProp perNonTsProp;
    private TimeSeqBo<PerTsProp> perTsPropList;
    private TimeSeqBo<ContrWorkLoc> contrWorkLocList;
    private TimeSeqBo<EmpEntRel> empEntRelList;
    /**
     * Like the other maps, it is keyed by a Long id, and each value holds the versions of one
     * record.
     */
    private Map<Long, TimeSeqBo<EmpJobRel>> empJobRelMap;
    private Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMap;
    private Map<Long, TimeSeqBo<EmpPosOrgRel>> empPosOrgRelMap;
    /**
     * Set by the caller. The class does not check that earliestAttendDate is on or before
     * latestAttendDate.
     */
    private Date earliestAttendDate;
    private Date latestAttendDate;

    /**
     * Only initSuccess is set here. Every other field stays null, not empty, until its setter
     * runs, so readers must handle null maps and lists.
     */
    public AttendPerson(Boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public Boolean getInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(Boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it are seen by every
     * holder of this person.
     */
    public Map<Long, TimeSeqBo<Employee>> getEmployeeMap() {
        return employeeMap;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to the map also show
     * here.
     */
    public void setEmployeeMap(Map<Long, TimeSeqBo<Employee>> employeeMap) {
        this.employeeMap = employeeMap;
    }

    public TimeSeqBo<Employee> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(TimeSeqBo<Employee> employeeList) {
        this.employeeList = employeeList;
    }

    public FertilityInfo getFertilityInfo() {
        return fertilityInfo;
    }

    public void setFertilityInfo(FertilityInfo fertilityInfo) {
        this.fertilityInfo = fertilityInfo;
    }

    public List<FertilityInfo> getFertilityInfoList() {
        return fertilityInfoList;
    }

    public void setFertilityInfoList(List<FertilityInfo> fertilityInfoList) {
        this.fertilityInfoList = fertilityInfoList;
    }

    public PerNonTsProp getPerNonTsProp() {
        return perNonTsProp;
    }

    public void setPerNonTsProp(PerNonTsProp perNonTsProp) {
        this.perNonTsProp = perNonTsProp;
    }

    public TimeSeqBo<PerTsProp> getPerTsPropList() {
        return perTsPropList;
    }

    public void setPerTsPropList(TimeSeqBo<PerTsProp> perTsPropList) {
        this.perTsPropList = perTsPropList;
    }

    public TimeSeqBo<ContrWorkLoc> getContrWorkLocList() {
        return contrWorkLocList;
    }

    public void setContrWorkLocList(TimeSeqBo<ContrWorkLoc> contrWorkLocList) {
        this.contrWorkLocList = contrWorkLocList;
    }

    public TimeSeqBo<EmpEntRel> getEmpEntRelList() {
        return empEntRelList;
    }

    public void setEmpEntRelList(TimeSeqBo<EmpEntRel> empEntRelList) {
        this.empEntRelList = empEntRelList;
    }

    public Map<Long, TimeSeqBo<EmpJobRel>> getEmpJobRelMap() {
        return empJobRelMap;
    }

    public void setEmpJobRelMap(Map<Long, TimeSeqBo<EmpJobRel>> empJobRelMap) {
        this.empJobRelMap = empJobRelMap;
    }

    public Map<Long, TimeSeqBo<CmpEmp>> getCmpEmpMap() {
        return cmpEmpMap;
    }

    public void setCmpEmpMap(Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMap) {
        this.cmpEmpMap = cmpEmpMap;
    }

    public Map<Long, TimeSeqBo<EmpPosOrgRel>> getEmpPosOrgRelMap() {
        return empPosOrgRelMap;
    }

    public void setEmpPosOrgRelMap(Map<Long, TimeSeqBo<EmpPosOrgRel>> empPosOrgRelMap) {
        this.empPosOrgRelMap = empPosOrgRelMap;
    }

    public Date getEarliestAttendDate() {
        return earliestAttendDate;
    }

    public void setEarliestAttendDate(Date earliestAttendDate) {
        this.earliestAttendDate = earliestAttendDate;
    }

    public Date getLatestAttendDate() {
        return latestAttendDate;
    }

    public void setLatestAttendDate(Date latestAttendDate) {
        this.latestAttendDate = latestAttendDate;
    }
}
