/*
 * An attendance person at one point in time: the person with the one record of each source chosen
 * for that time (each as a one-version time sequence), its fertility records and its position-
 * organisation relations.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.List;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

/**
 * 考勤人员当前信息
 */
public class AttendPersonCurrModel {

    /**
     * No constructor is declared, so this field and every other one start as null and are filled
     * only through the setters.
     */
    private Person person;
    private FertilityInfo fertilityInfo;
    /**
     * Set independently of fertilityInfo; the class does not keep the list and the single record
     * consistent.
     */
    private List<FertilityInfo> fertilityInfoList;
    private PerNonTsProp perNonTsProp;
    private TimeSeqBo<PerTsProp> perTsProp;
    private TimeSeqBo<ContrWorkLoc> contrWorkLoc;
    /**
     * Unlike AttendPerson, there is no map by id here. The employee and each relation are held
     * directly, while company employments can be several and sit in cmpEmpList.
     */
    private TimeSeqBo<Employee> employee;
    private TimeSeqBo<EmpEntRel> empEntRel;
    /**
     * Here the trial period sits beside the employee, whereas in AttendPerson it is reached only
     * through each Employee.
     */
    private TimeSeqBo<TrialPeriod> trialPeriod;
    private TimeSeqBo<EmpJobRel> empJobRel;
    private List<TimeSeqBo<CmpEmp>> cmpEmpList;
    /**
     * These are plain EmpPosOrgRel objects, not time sequences, unlike the map of sequences that
     * AttendPerson keeps.
     */
    private List<EmpPosOrgRel> empPosOrgRelList;

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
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

    public TimeSeqBo<PerTsProp> getPerTsProp() {
        return perTsProp;
    }

    public void setPerTsProp(TimeSeqBo<PerTsProp> perTsProp) {
        this.perTsProp = perTsProp;
    }

    public TimeSeqBo<ContrWorkLoc> getContrWorkLoc() {
        return contrWorkLoc;
    }

    public void setContrWorkLoc(TimeSeqBo<ContrWorkLoc> contrWorkLoc) {
        this.contrWorkLoc = contrWorkLoc;
    }

    public TimeSeqBo<Employee> getEmployee() {
        return employee;
    }

    public void setEmployee(TimeSeqBo<Employee> employee) {
        this.employee = employee;
    }

    public TimeSeqBo<EmpEntRel> getEmpEntRel() {
        return empEntRel;
    }

    public void setEmpEntRel(TimeSeqBo<EmpEntRel> empEntRel) {
        this.empEntRel = empEntRel;
    }

    public TimeSeqBo<TrialPeriod> getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(TimeSeqBo<TrialPeriod> trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    public TimeSeqBo<EmpJobRel> getEmpJobRel() {
        return empJobRel;
    }

    public void setEmpJobRel(TimeSeqBo<EmpJobRel> empJobRel) {
        this.empJobRel = empJobRel;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this model.
     */
    public List<TimeSeqBo<CmpEmp>> getCmpEmpList() {
        return cmpEmpList;
    }

    public void setCmpEmpList(List<TimeSeqBo<CmpEmp>> cmpEmpList) {
        this.cmpEmpList = cmpEmpList;
    }

    public List<EmpPosOrgRel> getEmpPosOrgRelList() {
        return empPosOrgRelList;
    }

    public void setEmpPosOrgRelList(List<EmpPosOrgRel> empPosOrgRelList) {
        this.empPosOrgRelList = empPosOrgRelList;
    }
}
