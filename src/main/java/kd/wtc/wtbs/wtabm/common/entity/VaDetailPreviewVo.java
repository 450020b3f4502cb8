/*
 * One day of a leave entry's detail as previewed: the day, its date type and unit, the time ranges
 * taken that day, and the day's totals in days and hours.
 */
package kd.wtc.wtbs.wtabm.common.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VaDetailPreviewVo {

    private Date date;
    private String unit;
    private long dateType;
    private BigDecimal applyTimeDay = BigDecimal.ZERO;
    private BigDecimal applyTimeHour = BigDecimal.ZERO;
    private final List<VaDetailItemPreviewVo> itemVos = new ArrayList<>(4);

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDateType(long dateType) {
        this.dateType = dateType;
    }

    public List<VaDetailItemPreviewVo> getItemVos() {
        return itemVos;
    }

    /**
     * 按明细重算当天的申请时长（天、小时）
     */
    public void adjustApplyTime() {
        applyTimeDay = BigDecimal.ZERO;
        applyTimeHour = BigDecimal.ZERO;
        for (VaDetailItemPreviewVo item : itemVos) {
            applyTimeDay = applyTimeDay.add(item.getApplyTimeDay() == null ? BigDecimal.ZERO : item.getApplyTimeDay());
            applyTimeHour = applyTimeHour.add(item.getApplyTimeHour() == null ? BigDecimal.ZERO : item.getApplyTimeHour());
        }
    }
}
