/*
 * One retrieval of rule-condition data: the dimension key it belongs to (a bill entry row, or a
 * row and day), the condition and the day it is read for, the bill entry and the attendance file
 * version with the person ids the values are read for, and what the retrieval found: the value of
 * each condition parameter and whether the condition matched.
 */
package kd.wtc.wtbs.business.rulecondition;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.daterange.access.AccessDto;

public class RuleConditionRetrieval {

    /**
     * 维度key，如 单据id_分录_行号_日期
     */
    private String dimensionKey;
    private AccessDto accessDto;
    private Date ownDate;
    private DynamicObject billDy;
    private String entryKey;
    private int index;
    private long attFileVId;
    private long attPersonId;
    private long attFileBoId;
    private long personId;
    private long employeeId;
    private long dempempId;
    private DynamicObject attFileV;
    /**
     * 条件参数 -> 取值
     */
    private final Map<String, Object> paramValueMap = new HashMap<>(16);
    private boolean matchResult;

    public String getDimensionKey() {
        return dimensionKey;
    }

    public void setDimensionKey(String dimensionKey) {
        this.dimensionKey = dimensionKey;
    }

    public AccessDto getAccessDto() {
        return accessDto;
    }

    public void setAccessDto(AccessDto accessDto) {
        this.accessDto = accessDto;
    }

    public Date getOwnDate() {
        return ownDate;
    }

    public void setOwnDate(Date ownDate) {
        this.ownDate = ownDate;
    }

    public void setBillDy(DynamicObject billDy) {
        this.billDy = billDy;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAttFileVId(long attFileVId) {
        this.attFileVId = attFileVId;
    }

    public void setAttPersonId(long attPersonId) {
        this.attPersonId = attPersonId;
    }

    public void setAttFileBoId(long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public void setDempempId(long dempempId) {
        this.dempempId = dempempId;
    }

    public DynamicObject getAttFileV() {
        return attFileV;
    }

    public void setAttFileV(DynamicObject attFileV) {
        this.attFileV = attFileV;
    }

    public Map<String, Object> getParamValueMap() {
        return paramValueMap;
    }

    public boolean isMatchResult() {
        return matchResult;
    }

    public void setMatchResult(boolean matchResult) {
        this.matchResult = matchResult;
    }
}
