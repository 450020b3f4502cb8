/*
 * Helpers of the application bills: the rosters of attendance files over some days, read from the
 * saved roster rows (wts_roster: attfile, rosterdate, shift, dateattribute, datetype) and the
 * shift versions they name (wts_shift: off, offnonplan, middlepoint, middlerefdate and the
 * segments in entryentity: outworktype, begintime, beginrefdate, endtime, endrefdate, times in
 * seconds after 00:00 of the referred day).
 */
package kd.wtc.wtbs.business.util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

public class ApplyUtil {

    private static final String ROSTER_ENTITY = "wts_roster";
    private static final String SHIFT_ENTITY = "wts_shift";

    /**
     * 考勤档案在日期范围内（按天，含首尾）的排班及班次
     *
     * @param attFileBoIds 考勤档案boid
     */
    public static DutyShiftResponse getShift(List<Long> attFileBoIds, Date startDate, Date endDate) {
        DynamicObject[] rosters = new HRBaseServiceHelper(ROSTER_ENTITY).query("id,attfile,rosterdate,shift,dateattribute,datetype",
                new QFilter[]{new QFilter("attfile", "in", attFileBoIds),
                    new QFilter("rosterdate", ">=", WTCDateUtils.getDayStart(startDate)),
                    new QFilter("rosterdate", "<=", WTCDateUtils.getDayStart(endDate))});
        Map<Long, Map<Long, DutyShift>> dutyShiftOfFileMap = new HashMap<>(attFileBoIds.size());
        // Every asked file is keyed, one without rosters by an empty day map.
        attFileBoIds.forEach(attFileBoId -> dutyShiftOfFileMap.put(attFileBoId, new HashMap<>(16)));
        for (DynamicObject roster : rosters) {
            Date rosterDate = WTCDateUtils.getDayStart(roster.getDate("rosterdate"));
            long dateType = roster.getLong("datetype.id");
            DutyShift dutyShift = new DutyShift(roster.getLong("id"), rosterDate, roster.getLong("shift.id"),
                    new DutyShift.DateAttribute(roster.getString("dateattribute")), dateType == 0L ? null : new DutyShift.DateTypeModel(dateType));
            dutyShiftOfFileMap.computeIfAbsent(roster.getLong("attfile.id"), file -> new HashMap<>(16)).put(rosterDate.getTime(), dutyShift);
        }
        List<Long> shiftVids = dutyShiftOfFileMap.values().stream().flatMap(days -> days.values().stream())
                .map(DutyShift::getShiftVid).distinct().collect(Collectors.toList());
        Map<Long, Shift> shifts = new HashMap<>(shiftVids.size());
        for (DynamicObject shiftDy : new HRBaseServiceHelper(SHIFT_ENTITY).query("", new QFilter[]{new QFilter("id", "in", shiftVids)})) {
            List<ShiftDetail> details = shiftDy.getDynamicObjectCollection("entryentity").stream()
                    .map(detail -> new ShiftDetail(detail.getString("outworktype"), detail.getInt("begintime"),
                            refDate(detail.getString("beginrefdate")), detail.getInt("endtime"), refDate(detail.getString("endrefdate"))))
                    .collect(Collectors.toList());
            shifts.put(shiftDy.getLong("id"), new Shift(shiftDy.getLong("id"), shiftDy.getBoolean("off"), shiftDy.getBoolean("offnonplan"),
                    new ShiftMiddleRule(shiftDy.getInt("middlepoint"), refDate(shiftDy.getString("middlerefdate"))), details));
        }
        return new DutyShiftResponse(dutyShiftOfFileMap, shifts);
    }

    /**
     * The referred day by its name; none means the roster day itself.
     */
    private static RefDateType refDate(String name) {
        return StringUtils.isEmpty(name) ? RefDateType.TODAY : RefDateType.valueOf(name);
    }
}
