/*
 * Checks the limits of base sets that need nothing but the base set, the attendance file and the
 * days of an entry. For the maximum advance limit the last day an entry may reach is today plus the
 * base set's number of units: natural days, months, working days of the file's roster (rows of
 * wts_roster whose dateattribute is "1") or attendance periods of the file (rows of
 * wtp_perattperiod over startdate..enddate, the one holding today counted first). A limit the
 * roster or the periods do not reach is not judged. The advance and after-the-fact limits count
 * their working days and periods with the same helpers, back from or on from a duty date.
 */
package kd.wtc.wtbs.business.web.billservice.baseset;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.bill.BaseSetUnitTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterEnum;
import kd.wtc.wtbs.common.enums.bill.BillAdvanceAfterFieldEnum;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceAdvAfterResp;
import kd.wtc.wtbs.common.model.billservice.BillServiceBaseNewSetInfo;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;

public class BillBaseStateLessService {

    /**
     * 校验提前、事后类限制，每种限制按传入顺序返回每条信息的结果
     *
     * @param infos  分录的基础设置、档案及日期
     * @param fields 每种限制在基础设置上的单位、数量、是否控制字段
     */
    public Map<BillAdvanceAfterEnum, List<BillServiceAdvAfterResp>> checkAdvanceAfter(List<BillServiceBaseNewSetInfo> infos,
            Map<BillAdvanceAfterEnum, Map<BillAdvanceAfterFieldEnum, String>> fields) {
        Map<BillAdvanceAfterEnum, List<BillServiceAdvAfterResp>> result = new HashMap<>(fields.size());
        for (Map.Entry<BillAdvanceAfterEnum, Map<BillAdvanceAfterFieldEnum, String>> limit : fields.entrySet()) {
            List<BillServiceAdvAfterResp> resps = new ArrayList<>(infos.size());
            for (BillServiceBaseNewSetInfo info : infos) {
                resps.add(checkMaxAdvance(info, limit.getValue()));
            }
            result.put(limit.getKey(), resps);
        }
        return result;
    }

    private BillServiceAdvAfterResp checkMaxAdvance(BillServiceBaseNewSetInfo info, Map<BillAdvanceAfterFieldEnum, String> fields) {
        DynamicObject baseSet = info.getBaseSetDy();
        String unit = baseSet.getString(fields.get(BillAdvanceAfterFieldEnum.UNIT));
        int number = baseSet.getInt(fields.get(BillAdvanceAfterFieldEnum.OFFSET));
        if (!baseSet.getBoolean(fields.get(BillAdvanceAfterFieldEnum.CTRL)) || info.getCheckDates().isEmpty()) {
            return new BillServiceAdvAfterResp(true, unit, number, null);
        }
        LocalDate today = LocalDate.now();
        LocalDate lastDay = Collections.max(info.getCheckDates());
        LocalDate limit;
        BillPeriodInfoResp periodInfo = null;
        if (BaseSetUnitTypeEnum.MONTH.getCode().equals(unit)) {
            limit = today.plusMonths(number);
        } else if (BaseSetUnitTypeEnum.WEEKDAY.getCode().equals(unit)) {
            limit = nthWorkDay(info.getAttFileBoId(), today, number, 1);
        } else if (BaseSetUnitTypeEnum.PERIOD.getCode().equals(unit)) {
            limit = periodEnd(info.getAttFileBoId(), today, number, 1);
            if (limit != null) {
                periodInfo = new BillPeriodInfoResp(ResManager.loadKDString("已超出提单日期范围限制，最多只能提交至%1$s（%2$s个考勤期间）的申请。",
                        "BillBaseStateLessService_0", "wtc-wtbs-business", WTCInteDateUtil.formatDateBySysTzAndUserFmt(WTCDateUtils.toDate(limit)), number));
            }
        } else {
            limit = today.plusDays(number);
        }
        return new BillServiceAdvAfterResp(limit == null || !lastDay.isAfter(limit), unit, number, periodInfo);
    }

    /**
     * The n-th working day after (sign 1) or before (sign -1) the day in the file's roster, or null
     * when the roster ends before.
     */
    public static LocalDate nthWorkDay(long attFileBoId, LocalDate day, int number, int sign) {
        List<LocalDate> workDays = Arrays.stream(new HRBaseServiceHelper("wts_roster").query("rosterdate", new QFilter[]{
            new QFilter("attfile", "=", attFileBoId), new QFilter("dateattribute", "=", "1"),
            new QFilter("rosterdate", sign < 0 ? "<" : ">", WTCDateUtils.toDate(day))}))
                .map(roster -> WTCDateUtils.toLocalDate(roster.getDate("rosterdate")))
                .sorted(sign < 0 ? Comparator.<LocalDate>reverseOrder() : Comparator.<LocalDate>naturalOrder()).collect(Collectors.toList());
        return number < 1 ? day : workDays.size() < number ? null : workDays.get(number - 1);
    }

    /**
     * The end of the number-th attendance period of the file from the one holding the day (sign 1),
     * or of the number-th one ending before the day (sign -1), or null when the file has no such
     * period.
     */
    public static LocalDate periodEnd(long attFileBoId, LocalDate day, int number, int sign) {
        Comparator<DynamicObject> byStart = Comparator.comparing(period -> period.getDate("startdate"));
        List<DynamicObject> periods = Arrays.stream(new HRBaseServiceHelper("wtp_perattperiod").query("startdate,enddate", new QFilter[]{
            new QFilter("attfile", "=", attFileBoId), new QFilter("enddate", sign < 0 ? "<" : ">=", WTCDateUtils.toDate(day))}))
                .sorted(sign < 0 ? byStart.reversed() : byStart).collect(Collectors.toList());
        if (periods.isEmpty() || periods.size() < Math.max(number, 1)) {
            return null;
        }
        return WTCDateUtils.toLocalDate(periods.get(Math.max(number, 1) - 1).getDate("enddate"));
    }
}
