/*
 * One bill entry on one duty date whose date-range condition is to be matched: the condition (its
 * JSON and parsed form), the roster day as a time interval, the bill, the entry and the attendance
 * file version, the bill kind and the dimension key the result is stored under.
 */
package kd.wtc.wtbs.business.rulecondition.bill;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.common.model.TimeInterval;

public class RuleConditionBillDateRangeDto {

    private String condition;
    private AccessDto accessDto;
    private TimeInterval timeInterval;
    private Date dutyDate;
    private DynamicObject billDy;
    private String entryKey;
    private int index;
    private String dimensionKey;
    private String billBusType;
    private DynamicObject attFileV;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public AccessDto getAccessDto() {
        return accessDto;
    }

    public void setAccessDto(AccessDto accessDto) {
        this.accessDto = accessDto;
    }

    public TimeInterval getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(TimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    public Date getDutyDate() {
        return dutyDate;
    }

    public void setDutyDate(Date dutyDate) {
        this.dutyDate = dutyDate;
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

    public String getDimensionKey() {
        return dimensionKey;
    }

    public void setDimensionKey(String dimensionKey) {
        this.dimensionKey = dimensionKey;
    }

    public void setBillBusType(String billBusType) {
        this.billBusType = billBusType;
    }

    public void setAttFileV(DynamicObject attFileV) {
        this.attFileV = attFileV;
    }
}
