/*
 * The applied time of a bill entry as computed from its schedule: the time in the bill's unit, the
 * same time in the other unit (hours for a unit of days, days for a unit of hours), the unit and a
 * text for display.
 */
package kd.wtc.wtbs.common.model.bill;

import java.math.BigDecimal;

public class BillApplyTimeResult {

    private final BigDecimal timeByUnit;
    private final BigDecimal otherTime;
    private final String unit;
    private final String desc;

    public BillApplyTimeResult(BigDecimal timeByUnit, BigDecimal otherTime, String unit, String desc) {
        this.timeByUnit = timeByUnit;
        this.otherTime = otherTime;
        this.unit = unit;
        this.desc = desc;
    }

    public BigDecimal getTimeByUnit() {
        return timeByUnit;
    }

    public BigDecimal getOtherTime() {
        return otherTime;
    }

    public String getUnit() {
        return unit;
    }

    public String getDesc() {
        return desc;
    }
}
