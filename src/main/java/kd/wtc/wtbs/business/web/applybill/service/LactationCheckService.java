/*
 * Overlap of leave entries when one of them is lactation leave, which is taken as time ranges on
 * each day (the entry's daily detail) instead of as whole or half days. A lactation entry without
 * detail takes its daily range from its special leave method (wtbd_specialvamethod: starttime and
 * endtime in seconds after 00:00) on each day from its start to its end. Another entry covers
 * whole days, or half days split at the shift's middle point (found through the given function for
 * a person and day; without one the half is the whole day), or its own hour-and-minute range.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.bill.va.SpecialVaTypeEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.VaInfoBo;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailItemPreviewVo;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailPreviewVo;

public class LactationCheckService {

    private final BiFunction<Long, Date, BillResponse> middleDateFunction;

    /**
     * @param middleDateFunction 人员某天班次的中间点，成功时数据为中间点
     */
    public LactationCheckService(BiFunction<Long, Date, BillResponse> middleDateFunction) {
        this.middleDateFunction = middleDateFunction;
    }

    public static boolean isLactation(DynamicObject entry) {
        return SpecialVaTypeEnum.LACTATION_TYPE.vaType.equals(entry.getString("specialvatype"));
    }

    public static boolean isLactation(VaInfoBo bo) {
        return SpecialVaTypeEnum.LACTATION_TYPE.vaType.equals(bo.getSpecialVaType());
    }

    /**
     * 无明细的哺乳假按特殊假期方式的每日时段补全明细
     */
    public static void setLactationInfo(VaInfoBo bo) {
        if (bo.getDetailList() != null && !bo.getDetailList().isEmpty() || bo.getStartDate() == null || bo.getEndDate() == null) {
            return;
        }
        DynamicObject method = new HRBaseServiceHelper("wtbd_specialvamethod").queryOne(bo.getSpecialVaMethod());
        if (method == null) {
            return;
        }
        List<VaDetailPreviewVo> details = new ArrayList<>(4);
        for (Date day : WTCDateUtils.getDateRange(bo.getStartDate(), bo.getEndDate())) {
            VaDetailPreviewVo vo = new VaDetailPreviewVo();
            vo.setDate(day);
            vo.getItemVos().add(new VaDetailItemPreviewVo().setDate(day).setStartTime(WTCDateUtils.getDate(day, method.getInt("starttime")))
                    .setEndTime(WTCDateUtils.getDate(day, method.getInt("endtime"))));
            details.add(vo);
        }
        bo.setDetailList(details);
    }

    /**
     * 两条分录的时段是否重叠（至少一条为哺乳假）
     */
    public boolean isLactationOverlapping(VaInfoBo bo1, VaInfoBo bo2) {
        for (Date[] range1 : ranges(bo1)) {
            for (Date[] range2 : ranges(bo2)) {
                if (range1[0].before(range2[1]) && range2[0].before(range1[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Date[]> ranges(VaInfoBo bo) {
        List<Date[]> ranges = new ArrayList<>(4);
        if (isLactation(bo)) {
            if (bo.getDetailList() != null) {
                for (VaDetailPreviewVo vo : bo.getDetailList()) {
                    for (VaDetailItemPreviewVo item : vo.getItemVos()) {
                        if (item.getStartTime() != null && item.getEndTime() != null) {
                            ranges.add(new Date[]{item.getStartTime(), item.getEndTime()});
                        }
                    }
                }
            }
            return ranges;
        }
        if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(bo.getStartMethod())) {
            ranges.add(new Date[]{bo.getStartDate(), bo.getEndDate()});
            return ranges;
        }
        Date start = WTCDateUtils.getDayStart(bo.getStartDate());
        if (WtcTimeRangeBtnTypeEnum.HALF_DOWN.value.equals(bo.getStartMethod())) {
            start = middle(bo.getAttFileBoid(), start, start);
        }
        Date endDay = WTCDateUtils.getDayStart(bo.getEndDate());
        Date end = WTCDateUtils.addDays(endDay, 1);
        if (WtcTimeRangeBtnTypeEnum.HALF_UP.value.equals(bo.getEndMethod())) {
            end = middle(bo.getAttFileBoid(), endDay, end);
        }
        ranges.add(new Date[]{start, end});
        return ranges;
    }

    private Date middle(long personId, Date day, Date noMiddle) {
        BillResponse response = middleDateFunction.apply(personId, day);
        return response.isSuccess() ? (Date) response.getData() : noMiddle;
    }
}
