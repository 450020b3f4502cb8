/*
 * Attendance files as bills read them: every version of files by business id, and the work
 * experience (employment relations) behind the versions over the days a bill covers.
 */
package kd.wtc.wtbs.business.web.billservice.attfile;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.attfile.AttFileHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.FileEmpPosOrgRelDto;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 单据考勤档案服务
 */
public class BillAttFileService {

    /**
     * Fetches the instance from the application context rather than constructing one, so callers
     * share the managed bean.
     */
    public static BillAttFileService getInstance() {
        return WTCAppContextHelper.getBean(BillAttFileService.class);
    }

    /**
     * 档案全部版本，按档案boid分组，不校验权限
     */
    public Map<Long, List<DynamicObject>> getAllAttFileVersion(Set<Long> attFileBoIds) {
        // Adds iscurrentversion and datastatus to the base properties so that callers can tell the
        // versions apart.
        AttFileQueryParam param = new AttFileQueryParam(
                AttFileQueryParam.baseProperties + ",iscurrentversion,datastatus");
        // With the permission check off, no data-rule filter is added, and the null attendance and
        // usable statuses add no status filter, so every version of each file comes back.
        param.setAuthCheck(Boolean.FALSE);
        param.setAttStatus(null);
        param.setUsableStatus(null);
        // A null set adds no boid filter at all, so the query is then limited only by the other
        // settings.
        param.setSetBoIds(attFileBoIds);
        // Groups rows by business id, so each key maps to that file's versions in query order.
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(param).stream()
                .collect(Collectors.groupingBy(attFile -> attFile.getLong("boid")));
    }

    /**
     * 日期范围内档案版本对应的任职经历已不存在的日期段，连续的日期合并为一段
     *
     * @param versions 考勤档案的版本
     */
    public List<Tuples.Tuple2<LocalDate, LocalDate>> missWorkExperience(LocalDate from, LocalDate to, List<DynamicObject> versions) {
        List<Tuples.Tuple2<LocalDate, LocalDate>> missing = new ArrayList<>(4);
        if (from == null || to == null || versions == null || versions.isEmpty()) {
            return missing;
        }
        // Loads the relations for all versions in one call, keyed by version id, instead of
        // querying once per day.
        Map<Long, FileEmpPosOrgRelDto> rels = AttFileHelper.getAttFileEmpPosOrgRels(
                versions.stream().map(version -> version.getLong("id")).collect(Collectors.toSet()));
        LocalDate gapStart = null;
        LocalDate gapEnd = null;
        // Walks every day from `from` to `to`, both inclusive; when `from` is after `to` the loop
        // never runs and the list stays empty.
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            Date date = WTCDateUtils.toDate(day);
            // Moves the version start to the start of its day so the first day counts; when
            // versions overlap, the first one in list order wins.
            DynamicObject version = versions.stream().filter(v -> WTCDateUtils.betweenTimeEquals(date,
                    WTCDateUtils.getDayStart(v.getDate("bsed")), v.getDate("bsled"))).findFirst().orElse(null);
            FileEmpPosOrgRelDto rel = version == null || rels == null ? null : rels.get(version.getLong("id"));
            // A day with no covering version is not counted as missing, and it closes any open
            // gap; e.g. a version covering days 1-10 with no relation, checked over days 5-12,
            // gives one gap 5..10.
            boolean miss = version != null && rel == null;
            if (miss && gapStart == null) {
                gapStart = day;
            }
            if (miss) {
                gapEnd = day;
            } else if (gapStart != null) {
                missing.add(new Tuples.Tuple2<>(gapStart, gapEnd));
                gapStart = null;
            }
        }
        // Closes a gap that runs to the last day, since no later day was left to close it.
        if (gapStart != null) {
            missing.add(new Tuples.Tuple2<>(gapStart, gapEnd));
        }
        return missing;
    }

    /**
     * 日期是否都在任职经历内（空日期不计）
     */
    public boolean inExpInfo(List<FileEmpPosOrgRelDto> workExps, Set<Date> days) {
        // Null days are skipped and an empty set returns true, while any non-null day with an
        // empty list of experiences returns false.
        for (Date day : days) {
            if (day != null && workExps.stream().noneMatch(exp -> inRange(WTCDateUtils.getDayStart(day), exp))) {
                return false;
            }
        }
        return true;
    }

    private static boolean inRange(Date day, FileEmpPosOrgRelDto exp) {
        return WTCDateUtils.betweenTimeEquals(day, WTCDateUtils.getDayStart(exp.getStartDate()), exp.getEndDate());
    }
}
