/*
 * The conditions of an attendance-file query: an extra filter, the usable statuses, the attendance
 * status (none for null), whether only current versions are read, the persons and the date range
 * the files' versions must overlap, the business ids, numbers and left-out persons, whether the
 * permission check applies, and the properties read.
 * By default it reads whole rows (no properties named) of effective, normally attending files of
 * any version, with the permission check.
 */
package kd.wtc.wtbs.common.model.attfile;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;

public class AttFileQueryParam {

    /**
     * 考勤档案基础属性
     */
    public static final String baseProperties = "id,boid,number,name,org,attperson,usablestatus,bsed,bsled,startdate,enddate";

    private QFilter qFilter;
    private Boolean authCheck = Boolean.TRUE;
    private String properties;
    private AttStatusEnum attStatus = AttStatusEnum.ATT_NORMAL;
    private Set<String> usableStatus = new HashSet<>(Collections.singleton("0"));
    private Boolean beCurrent = Boolean.FALSE;
    private Set<Long> attPersonSetIds;
    private Long attPersonId;
    private Date startDate;
    private Date endDate;
    private Set<Long> setBoIds;
    private Set<String> setFileNumber;
    private Set<Long> attPersonDelSetIds;

    public AttFileQueryParam() {
    }

    /**
     * @param beCurrent 是否只查当前版本
     */
    public AttFileQueryParam(boolean beCurrent) {
        this.beCurrent = beCurrent;
    }

    /**
     * @param properties 查询属性
     */
    public AttFileQueryParam(String properties) {
        this.properties = properties;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public Boolean getAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public AttStatusEnum getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(AttStatusEnum attStatus) {
        this.attStatus = attStatus;
    }

    public Set<String> getUsableStatus() {
        return usableStatus;
    }

    public void setUsableStatus(Set<String> usableStatus) {
        this.usableStatus = usableStatus;
    }

    public Boolean getBeCurrent() {
        return beCurrent;
    }

    public void setBeCurrent(Boolean beCurrent) {
        this.beCurrent = beCurrent;
    }

    public Set<Long> getAttPersonSetIds() {
        return attPersonSetIds;
    }

    public void setAttPersonSetIds(Set<Long> attPersonSetIds) {
        this.attPersonSetIds = attPersonSetIds;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public void setAttPersonId(Long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Set<Long> getSetBoIds() {
        return setBoIds;
    }

    public void setSetBoIds(Set<Long> setBoIds) {
        this.setBoIds = setBoIds;
    }

    public Set<String> getSetFileNumber() {
        return setFileNumber;
    }

    public void setSetFileNumber(Set<String> setFileNumber) {
        this.setFileNumber = setFileNumber;
    }

    public Set<Long> getAttPersonDelSetIds() {
        return attPersonDelSetIds;
    }

    public void setAttPersonDelSetIds(Set<Long> attPersonDelSetIds) {
        this.attPersonDelSetIds = attPersonDelSetIds;
    }
}
