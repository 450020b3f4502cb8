/*
 * Duty dates that a bill may choose for hour-and-minute entries crossing shifts or lasting over
 * 24 hours: whether an entry does so, the roster day each requested time belongs to (the day whose
 * shift runs from its first segment's start to its last segment's end around the time), and the
 * bill application's switch for this, read from the wtbd app's custom parameters.
 */
package kd.wtc.wtbs.business.web.billservice.dutyDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppCustomParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.wtc.wtbs.business.util.ShiftParseUtil;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateReq;
import kd.wtc.wtbs.common.model.billservice.BillOptionDutyDateResp;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.third.collect.Sets;

public class BillOptionalDutyDateService {

    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    /**
     * 应用自定义参数的值，未设置时为null
     */
    public String getAppCustomParameter(String key) {
        AppCustomParam param = new AppCustomParam();
        param.setAppId(AppMetadataCache.getAppInfo("wtbd").getId());
        param.setSearchKeySet(Sets.newHashSet(new String[]{key}));
        Map<String, String> paramMap = SystemParamServiceHelper.loadAppCustomParameterFromCache(param);
        return paramMap == null ? null : paramMap.get(key);
    }

    /**
     * 时段超过24小时，或与多于一个排班日的班次时段相交
     */
    public boolean over24OrCrossShift(Date startDate, Date endDate, List<Tuple<DutyShift, Shift>> dutyShifts) {
        if (endDate.getTime() - startDate.getTime() > DAY_MILLIS) {
            return true;
        }
        int shifts = 0;
        for (Tuple<DutyShift, Shift> dutyShift : dutyShifts) {
            Date[] range = shiftRange(dutyShift);
            if (range != null && range[0].before(endDate) && startDate.before(range[1])) {
                shifts++;
            }
        }
        return shifts > 1;
    }

    /**
     * 每个请求的开始时间所在班次的排班日期，按请求顺序返回
     */
    public List<BillOptionDutyDateResp> getDutyDate(List<BillOptionDutyDateReq> reqs) {
        List<BillOptionDutyDateResp> resps = new ArrayList<>(reqs.size());
        for (BillOptionDutyDateReq req : reqs) {
            Date dutyDate = null;
            for (Tuple<DutyShift, Shift> dutyShift : req.getShiftInfo()) {
                Date[] range = shiftRange(dutyShift);
                if (range != null && !req.getStartTime().before(range[0]) && !req.getStartTime().after(range[1])) {
                    dutyDate = dutyShift.item1.getRosterDate();
                    break;
                }
            }
            resps.add(new BillOptionDutyDateResp(dutyDate));
        }
        return resps;
    }

    /**
     * The shift's time on its roster day, from its first segment's start to its last segment's end;
     * null for a shift without segments.
     */
    private static Date[] shiftRange(Tuple<DutyShift, Shift> dutyShift) {
        if (dutyShift.item2 == null || dutyShift.item2.getShiftDetailList() == null || dutyShift.item2.getShiftDetailList().isEmpty()) {
            return null;
        }
        List<ShiftDetail> details = dutyShift.item2.getShiftDetailList();
        Date rosterDate = dutyShift.item1.getRosterDate();
        return new Date[]{ShiftParseUtil.getRosterStartDate(details.get(0), rosterDate),
            ShiftParseUtil.getRosterDetailEndDate(details.get(details.size() - 1), rosterDate)};
    }
}
