/*
 * Replaces the default duty-date matching with a rule that treats every day in an entry's query
 * range as a duty day, for use when a bill is confirmed automatically. The operator runs the
 * normal matching first through superMatchDutyDate. The service then rebuilds each entry's duty
 * list with one item per calendar day. It chooses the first or last day as the entry's main duty
 * date, depending on the operator's isUseStartOrEnd flag.
 */
package kd.wtc.wtbs.business.web.applybill.matchcore.entry.extend;

import java.util.Date;
import java.util.List;

import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.web.applybill.matchcore.entry.UnifyEntryDutyDateService;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.business.web.applybill.operatecore.extend.WtcAbstractUnityBillAutoOperator;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillDutyInfoResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillExpandInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillResult;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * <p>
 *     自动确认班次的计算班次服务
 * </p>
 *
 */
public class UnifyEntryDutyDateAutoService extends UnifyEntryDutyDateService{

    public UnifyEntryDutyDateAutoService(WtcAbstractUnityBillOperator operator) {
        super(operator);
    }

    @Override
    public WtcAbstractUnityBillAutoOperator getOperator() {
        // The cast throws ClassCastException if this service was built with an operator that is
        // not a WtcAbstractUnityBillAutoOperator.
        return (WtcAbstractUnityBillAutoOperator) super.getOperator();
    }

    @Override
    protected void matchProcess() {
        // true makes the first day of the range the main duty date, false makes it the last.
        boolean startOrEnd = getOperator().isUseStartOrEnd();
        // This calls the parent matching directly, because the operator's own matchDutyDate
        // creates this service and would recurse. The matchDutyDate mark is then dropped from the
        // context's invoke status.
        getOperator().superMatchDutyDate();
        // 先按默认方式匹配班次，再把查询区间内的每一天都视为有班次，主班次日期按起始或结束取首个或最后一个
        getBillInfoContext().getInvokeStatusInfo().remove(UnifyCallChainEnum.matchDutyDate);
        for (UnifyBillResult serviceResult : getBillInfoContext().getBillResult()) {
            for (UnifyBillEntryResult billServiceEntryResult : serviceResult.getEntryResultList()) {
                UnifyBillExpandInfo expandInfo = (UnifyBillExpandInfo) billServiceEntryResult.getExpandInfo();
                // Entries with start method "3" keep the result of the default matching unchanged.
                String startMethod = expandInfo.getStartMethod();
                // 起始方式为3的分录不做处理
                if (StringUtils.equals(startMethod, WtcTimeRangeBtnTypeEnum.CUSTOM.value)) {
                    continue;
                }
                // 对班次进行每一天都加上班次
                billServiceEntryResult.getDutyInfos().clear();
                // The results of the default pass are discarded, including any error, so the
                // day-by-day list below fully replaces them.
                billServiceEntryResult.setBillDutyDateErrorEnum(null);
                // Both ends are cut to the start of their day. For example, a range from Monday
                // 15:00 to Wednesday 09:00 yields Monday, Tuesday and Wednesday at 00:00, three
                // entries in all.
                Date startTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryStartTime());
                Date endTime = WTCDateUtils.getDayStartTime(billServiceEntryResult.getDutyDateQueryEndTime());
                List<UnifyBillDutyInfoResult> dutyInfos = Lists.newArrayListWithExpectedSize(10);
                // The end day is inclusive. If the start day falls after the end day, the list
                // stays empty and the entry is still marked as having a correct duty.
                while (startTime.getTime() <= endTime.getTime()) {
                    dutyInfos.add(new UnifyBillDutyInfoResult(startTime));
                    startTime = HRDateTimeUtils.addDay(startTime, 1L);
                }
                billServiceEntryResult.setDutyInfos(dutyInfos);
                billServiceEntryResult.setHaveCorrectDuty(Boolean.TRUE);
                // 获取班次主信息日子
                Date mainDate = null;
                if (WTCCollections.isNotEmpty(dutyInfos)) {
                    if (startOrEnd && dutyInfos.get(0) != null) {
                        // 取首个班次为主信息
                        mainDate = dutyInfos.get(0).getDutyDate();
                    } else  {
                        // 取末尾班次为主信息
                        int lastIndex = dutyInfos.size() > 1 ? dutyInfos.size() - 1 : 0;
                        // For a single-day list, lastIndex is 0, so the first and last day are the
                        // same. The main date stays null only when the list is empty.
                        if (dutyInfos.get(lastIndex) != null) {
                            mainDate = dutyInfos.get(lastIndex).getDutyDate();
                        }
                    }
                }
                // Every day carries the same main date, so all of them point to one day for the
                // entry.
                for (UnifyBillDutyInfoResult dutyInfo : dutyInfos) {
                    dutyInfo.setEntryMainDutyDate(mainDate);
                }
            }
        }
    }

}
