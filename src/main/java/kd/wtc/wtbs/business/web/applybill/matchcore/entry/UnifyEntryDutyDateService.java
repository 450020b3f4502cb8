/*
 * Matches the duty dates of the bill entries of a context from their attendance files' rosters.
 * An entry given by days or half days has each calendar day from its start to its end as a duty
 * date, with that day's roster and shift when there is one. An hour-and-minute entry has the one
 * roster day whose shift holds its start (or, when no shift holds it, the roster day of its start's
 * date); it is in error when no roster day is found, when it lasts more than 24 hours, or when its
 * end belongs to another roster day. The entry's main duty date is its first or its last duty date,
 * as the operator uses the start or the end. The step runs once per context.
 */
package kd.wtc.wtbs.business.web.applybill.matchcore.entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.business.util.ApplyUtil;
import kd.wtc.wtbs.business.util.ShiftParseUtil;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillDutyInfoResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillExpandInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillResult;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 单据统一服务-分录归属日期（排班）匹配
 */
public class UnifyEntryDutyDateService {

    private static final long DAY_MILLIS = 24L * 3600L * 1000L;

    private final WtcAbstractUnityBillOperator operator;

    public UnifyEntryDutyDateService(WtcAbstractUnityBillOperator operator) {
        this.operator = operator;
    }

    public WtcAbstractUnityBillOperator getOperator() {
        return operator;
    }

    public UnifyBillInfoContext getBillInfoContext() {
        return operator.getInfoContext();
    }

    /**
     * Runs the matching unless the context has it done, and records it as done afterwards.
     */
    public void startMatch() {
        if (getBillInfoContext().getInvokeStatusInfo().contains(UnifyCallChainEnum.matchDutyDate)) {
            return;
        }
        matchProcess();
        getBillInfoContext().getInvokeStatusInfo().add(UnifyCallChainEnum.matchDutyDate);
    }

    protected void matchProcess() {
        boolean useStart = getOperator().isUseStartOrEnd();
        for (UnifyBillResult billResult : getBillInfoContext().getBillResult()) {
            for (UnifyBillEntryResult entryResult : billResult.getEntryResultList()) {
                Date start = entryResult.getDutyDateQueryStartTime();
                Date end = entryResult.getDutyDateQueryEndTime();
                // 分录时段前后各一天的排班
                DutyShiftResponse response = ApplyUtil.getShift(Collections.singletonList(billResult.getAttFileBoId()),
                        WTCDateUtils.addDays(start, -1), WTCDateUtils.addDays(end, 1));
                List<Tuple<DutyShift, Shift>> range = new ArrayList<>(8);
                for (Date day : WTCDateUtils.getDateRange(WTCDateUtils.addDays(start, -1), WTCDateUtils.addDays(end, 1))) {
                    roster(response, billResult.getAttFileBoId(), day).ifPresent(range::add);
                }
                entryResult.setDutyShiftRange(range);
                UnifyBillExpandInfo expandInfo = (UnifyBillExpandInfo) entryResult.getExpandInfo();
                List<Date> dutyDates = new ArrayList<>(8);
                ApplyBillDutyDateErrorEnum error = null;
                if (expandInfo != null && WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(expandInfo.getStartMethod())) {
                    Date dutyDate = dutyDateOf(start, range);
                    if (dutyDate == null) {
                        error = ApplyBillDutyDateErrorEnum.NOSHIFT;
                    } else {
                        dutyDates.add(dutyDate);
                        if (end.getTime() - start.getTime() > DAY_MILLIS) {
                            error = ApplyBillDutyDateErrorEnum.OVER_24;
                        } else if (!dutyDate.equals(dutyDateOf(end, range))) {
                            error = ApplyBillDutyDateErrorEnum.CROSSSHIFT;
                        }
                    }
                } else {
                    dutyDates.addAll(WTCDateUtils.getDateRange(start, end));
                }
                List<UnifyBillDutyInfoResult> dutyInfos = new ArrayList<>(dutyDates.size());
                for (Date dutyDate : dutyDates) {
                    UnifyBillDutyInfoResult dutyInfo = new UnifyBillDutyInfoResult(dutyDate);
                    roster(response, billResult.getAttFileBoId(), dutyDate).ifPresent(tuple -> {
                        dutyInfo.setDutyShift(tuple.item1);
                        dutyInfo.setShift(tuple.item2);
                    });
                    dutyInfos.add(dutyInfo);
                }
                Date mainDate = dutyDates.isEmpty() ? null : dutyDates.get(useStart ? 0 : dutyDates.size() - 1);
                dutyInfos.forEach(dutyInfo -> dutyInfo.setEntryMainDutyDate(mainDate));
                entryResult.setDutyInfos(dutyInfos);
                entryResult.setBillDutyDateErrorEnum(error);
                entryResult.setHaveCorrectDuty(error == null);
            }
        }
    }

    private static Optional<Tuple<DutyShift, Shift>> roster(DutyShiftResponse response, long attFileBoId, Date day) {
        return response.getDutyShift(attFileBoId, day)
                .flatMap(dutyShift -> response.getShiftHisData(dutyShift.getShiftVid()).map(shift -> new Tuple<>(dutyShift, shift)));
    }

    /**
     * The roster day whose shift holds the time, else the roster day of the time's date, else null.
     */
    private static Date dutyDateOf(Date time, List<Tuple<DutyShift, Shift>> range) {
        Date calendarDay = null;
        for (Tuple<DutyShift, Shift> tuple : range) {
            Date rosterDate = tuple.item1.getRosterDate();
            List<ShiftDetail> details = tuple.item2.getShiftDetailList();
            if (!details.isEmpty() && !time.before(ShiftParseUtil.getRosterStartDate(details.get(0), rosterDate))
                    && !time.after(ShiftParseUtil.getRosterDetailEndDate(details.get(details.size() - 1), rosterDate))) {
                return rosterDate;
            }
            if (rosterDate.equals(WTCDateUtils.getDayStart(time))) {
                calendarDay = rosterDate;
            }
        }
        return calendarDay;
    }
}
