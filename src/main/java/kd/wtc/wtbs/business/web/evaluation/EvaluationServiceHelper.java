/*
 * Rosters by person for the evaluation of bills: the attendance files of the persons (the usable
 * versions of wtp_attfilebase naming them and in force over the days) and those files' rosters and
 * shifts over the days, keyed by person.
 */
package kd.wtc.wtbs.business.web.evaluation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.util.ApplyUtil;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * Rosters by person over a date range, built from the person's attendance files.
 */
public class EvaluationServiceHelper {

    /**
     * 人员在日期范围内的排班及班次，按人员id分组；人员有多个档案时取先找到的排班
     */
    public static DutyShiftResponse getDutyShifts(List<Long> personIds, Date startDate, Date endDate) {
        AttFileQueryParam param = new AttFileQueryParam("boid,person");
        param.setqFilter(new QFilter("person", "in", personIds));
        param.setAuthCheck(Boolean.FALSE);
        param.setAttStatus(null);
        // Only versions whose usablestatus is one of these two codes are read.
        param.setUsableStatus(Sets.newHashSet(new String[]{"0", "-1"}));
        // With both dates set, only versions whose bsed..bsled overlaps the range are read; if
        // either date is null, no date filter is added.
        param.setStartDate(startDate);
        param.setEndDate(endDate);
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        Map<Long, List<Long>> filesOfPerson = new HashMap<>(personIds.size());
        List<Long> fileBoIds = new ArrayList<>(files.size());
        for (DynamicObject file : files) {
            long boId = file.getLong("boid");
            // Several versions of one file repeat its boid in both lists, and the putIfAbsent
            // below makes the repeats harmless.
            filesOfPerson.computeIfAbsent(file.getLong("person.id"), person -> new ArrayList<>(2)).add(boId);
            fileBoIds.add(boId);
        }
        // Fetches the rosters of all files in one batch.
        DutyShiftResponse fileShifts = ApplyUtil.getShift(fileBoIds, startDate, endDate);
        Map<Long, Map<Long, DutyShift>> personShifts = new HashMap<>(filesOfPerson.size());
        for (Map.Entry<Long, List<Long>> person : filesOfPerson.entrySet()) {
            Map<Long, DutyShift> days = personShifts.computeIfAbsent(person.getKey(), id -> new HashMap<>(16));
            for (Long fileBoId : person.getValue()) {
                // For each key, the first file in the person's list wins; a file without rosters
                // contributes an empty map.
                fileShifts.getDutyShiftOfFileMap().getOrDefault(fileBoId, new HashMap<>(0)).forEach(days::putIfAbsent);
            }
        }
        // Collects, by shift version id, only the shifts found in the history data, so a roster's
        // shift may be absent here.
        Map<Long, Shift> shifts = new HashMap<>(16);
        personShifts.values().forEach(days -> days.values().forEach(day ->
                fileShifts.getShiftHisData(day.getShiftVid()).ifPresent(shift -> shifts.put(day.getShiftVid(), shift))));
        // Persons with no matching file are absent from the roster map.
        return new DutyShiftResponse(personShifts, shifts);
    }
}
