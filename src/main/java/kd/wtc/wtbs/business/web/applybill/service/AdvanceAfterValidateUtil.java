/*
 * Judges the advance and after-the-fact limits of a bill entry against today. The limits come
 * from the base set of the chosen duty date; the advance limit (apply at least N units before)
 * counts back from the entry's first duty date and the after-the-fact limit (apply at most N units
 * after) counts on from its last. Units are natural days, months, working days of the file's roster
 * or attendance periods of the file, counted as BillBaseStateLessService counts them; a limit the
 * roster or the periods do not reach is not judged.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.web.billservice.baseset.BillBaseStateLessService;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyAdvanceAndAfterDetail;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class AdvanceAfterValidateUtil {

    /**
     * 提前、事后申请校验
     *
     * @param checkInfo 用于校验的归属日期信息
     * @param allInfo   分录每个归属日期的信息
     * @return 是否通过及不通过的提示
     */
    public static Tuples.Tuple2<Boolean, String> buildAdvanceAfterResp(UnifyBillAdvanceAfterInfo checkInfo, Map<Date, UnifyBillAdvanceAfterInfo> allInfo) {
        if (checkInfo == null) {
            return new Tuples.Tuple2<>(Boolean.TRUE, null);
        }
        Date firstDay = WTCCollections.isEmpty(allInfo) ? checkInfo.getDutyDate() : Collections.min(allInfo.keySet());
        Date lastDay = WTCCollections.isEmpty(allInfo) ? checkInfo.getDutyDate() : Collections.max(allInfo.keySet());
        LocalDate today = LocalDate.now();
        UnifyAdvanceAndAfterDetail advance = checkInfo.getAdvanceInfo();
        if (checkInfo.isCheckAdvance() && advance != null && advance.isNeedVerify()) {
            LocalDate deadline = move(WTCDateUtils.toLocalDate(firstDay), advance, -1, checkInfo.getAttFileBoId());
            if (deadline != null && today.isAfter(deadline)) {
                return new Tuples.Tuple2<>(Boolean.FALSE, ResManager.loadKDString("需至少提前%1$s%2$s申请。", "AdvanceAfterValidateUtil_0",
                        "wtc-wtbs-business", advance.getNumber(), unitName(advance.getUnit())));
            }
        }
        UnifyAdvanceAndAfterDetail after = checkInfo.getAfterInfo();
        if (checkInfo.isCheckAfter() && after != null && after.isNeedVerify()) {
            LocalDate latest = move(WTCDateUtils.toLocalDate(lastDay), after, 1, checkInfo.getAttFileBoId());
            if (latest != null && today.isAfter(latest)) {
                return new Tuples.Tuple2<>(Boolean.FALSE, ResManager.loadKDString("已超过事后申请期限，需在结束后%1$s%2$s内申请。", "AdvanceAfterValidateUtil_1",
                        "wtc-wtbs-business", after.getNumber(), unitName(after.getUnit())));
            }
        }
        return new Tuples.Tuple2<>(Boolean.TRUE, null);
    }

    private static LocalDate move(LocalDate day, UnifyAdvanceAndAfterDetail limit, int sign, long attFileBoId) {
        if (BaseSetUnitTypeEnum.DAY.getCode().equals(limit.getUnit())) {
            return day.plusDays((long) sign * limit.getNumber());
        }
        if (BaseSetUnitTypeEnum.MONTH.getCode().equals(limit.getUnit())) {
            return day.plusMonths((long) sign * limit.getNumber());
        }
        if (BaseSetUnitTypeEnum.WEEKDAY.getCode().equals(limit.getUnit())) {
            return BillBaseStateLessService.nthWorkDay(attFileBoId, day, limit.getNumber(), sign);
        }
        if (BaseSetUnitTypeEnum.PERIOD.getCode().equals(limit.getUnit())) {
            return BillBaseStateLessService.periodEnd(attFileBoId, day, limit.getNumber(), sign);
        }
        return null;
    }

    private static String unitName(String unit) {
        if (BaseSetUnitTypeEnum.WEEKDAY.getCode().equals(unit)) {
            return ResManager.loadKDString("个工作日", "AdvanceAfterValidateUtil_4", "wtc-wtbs-business");
        }
        if (BaseSetUnitTypeEnum.PERIOD.getCode().equals(unit)) {
            return ResManager.loadKDString("个考勤期间", "AdvanceAfterValidateUtil_5", "wtc-wtbs-business");
        }
        return BaseSetUnitTypeEnum.MONTH.getCode().equals(unit) ? ResManager.loadKDString("个月", "AdvanceAfterValidateUtil_2", "wtc-wtbs-business")
                : ResManager.loadKDString("天", "AdvanceAfterValidateUtil_3", "wtc-wtbs-business");
    }
}
