/*
 * Works out, per person, the span of dates that a calculation task may really touch. probablyRange
 * loads every attendance file version up to the task end date, groups the versions by
 * attperson.id, and reads the file dates and accounting info (accounted-to, locked-to,
 * recalculation date) from the first version. genRealCalRange turns these into one window. Each
 * version's bsed..bsled range is then clipped to that window, and the clipped ranges are merged
 * into one earliest start and one latest end. The result is keyed by person id, not by file BOID.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * 检查分片后的日期区间：按人员计算可能的计算日期区间。
 */
public class ShardingTaskRangeCheckService {

    /**
     * 计算可能的计算区间：（考虑了项目的计算区间和人员档案的生效日期与失效日期）
     * @param taskRequest 任务对象
     * @param boIdList 任务所要计算的人员档案的BOID列表
     * @return 人员档案的可能的计算日期区间
     */
    public static Map<Long,Tuple<Date, Date>> probablyRange(WTCTaskRequest taskRequest, List<Long> boIdList){
        // The cast throws ClassCastException for any request that is not a WTCTaskRequestStd.
        WTCTaskRequestStd taskRequestStd = (WTCTaskRequestStd)taskRequest;
        // 日期区间
        Date startDate = taskRequestStd.getStartDate();
        // endDate must not be null, because genRealCalRange calls endDate.getTime(); it also
        // limits which versions the query returns.
        Date endDate = taskRequestStd.getEndDate();
        // 查询截至结束日期的人员档案版本
        List<DynamicObject> attFileDyList = WTCAttFileService.queryAttFilesByAttFileBoIdsWithOutAuthCheck(boIdList, endDate);
        // 这里按照人员ID分组，所以使用ID
        Map<Long,List<DynamicObject>> personId2VersionMap = attFileDyList.stream()
                .collect(Collectors.groupingBy(e -> e.getLong("attperson.id")));
        // The map gets one entry per person found, so BOIDs with no versions get no entry at all.
        Map<Long,Tuple<Date,Date>> personId2RangeDateMap = Maps.newHashMapWithExpectedSize(personId2VersionMap.size());
        for (Map.Entry<Long,List<DynamicObject>> personId2VersionEntry : personId2VersionMap.entrySet()){
            Long personId = personId2VersionEntry.getKey();
            List<DynamicObject> attFileVersionList = personId2VersionEntry.getValue();
            // 取第一个版本的人员档案日期
            DynamicObject dynamicObject = attFileVersionList.get(0);
            // Only the first version in the list supplies the file start/end dates and the
            // accounting info, so the query's row order decides which version that is.
            Date attFileStartDate = dynamicObject.getDate("startdate");
            Date attFileEndDate = dynamicObject.getDate("enddate");
            // 读取核算信息中的核算至、锁定至和允许重算日期
            Object info = dynamicObject.get("wtteinfo");
            Date calculateTo=null;
            Date reCalDate=null;
            Date lockTo=null;
            // When there is no accounting info, all three dates stay null and the window comes
            // only from the task and file dates.
            if(!HRObjectUtils.isEmpty(info)) {
                reCalDate = dynamicObject.getDate("wtteinfo.allowreaccounttime");
                lockTo = dynamicObject.getDate("wtteinfo.lockto");
                calculateTo = dynamicObject.getDate("wtteinfo.accountto");
            }
            // 计算真正的计算区间
            Tuple<Date,Date> realCalRange = genRealCalRange(calculateTo,reCalDate,lockTo,startDate,endDate,attFileStartDate,attFileEndDate);
            // 拿到真实的计算日期区间,这个区间就是用于判断是否有交集的范围
            Date realStartDate = realCalRange.getKey();
            Date realEndDate = realCalRange.getValue();
            // 人员档案各版本与真实计算区间交集的最小开始日期和最大结束日期
            Date probablyStartDate = null;
            Date probablyEndDate = null;
            for(DynamicObject versionDy:attFileVersionList){
                Date attFileEffect = versionDy.getDate("bsed"); // 有效日期
                Date attFileEnd = versionDy.getDate("bsled"); // 失效日期
                // 如果计算区间和人员档案存在交集
                if(!(attFileEffect.getTime() > realEndDate.getTime() || attFileEnd.getTime() < realStartDate.getTime())){
                    Date versionStartDate; // 人员档案的起始日期
                    // 如果人员档案的开始日期在计算区间的起始日期之后
                    if (attFileEffect.after(realStartDate)) {
                        versionStartDate = attFileEffect;
                    } else {
                        versionStartDate = realStartDate;
                    }
                    Date versionEndDate; // 人员档案的结束日期
                    if (attFileEnd.after(realEndDate)) {
                        versionEndDate = realEndDate;
                    } else {
                        versionEndDate = attFileEnd;
                    }
                    // 构成完整日期区间，计算交集区间的起始与结束日期
                    probablyStartDate = WTCDateUtils.getMinDate(probablyStartDate, versionStartDate);
                    probablyEndDate = WTCDateUtils.getMaxDate(probablyEndDate, versionEndDate);
                }
            }
            personId2RangeDateMap.put(personId,new Tuple<>(probablyStartDate,probablyEndDate));
        }
        return personId2RangeDateMap;
    }

    /**
     * The start is first pulled earlier, to the day after accountto (or to the file start if
     * accountto is missing). It is then pushed later by the day after lockto, the file start and
     * the recalculation date. Example: task start Mar 1 and accountto Feb 10 give Feb 11; lockto
     * Feb 20 raises it to Feb 21; file start Jan 1 and no recalculation date leave Feb 21. The end
     * is the earlier of the file end and the task end, so both must be non-null.
     */
    private static Tuple<Date,Date> genRealCalRange(Date calculateTo,Date reCalDate,Date lockTo,Date startDate,Date endDate,Date attFileStartDate,Date attFileEndDate){
        // Zero is the epoch, the start used when neither a task start nor accountto is given.
        long maxStart = 0;
        if (startDate != null) {
            maxStart = startDate.getTime();
            if (calculateTo != null) {
                maxStart = Math.min(maxStart, WTCDateUtils.addDays(calculateTo, 1).getTime());
            } else {
                if (attFileStartDate !=null){
                    maxStart = Math.min(maxStart, attFileStartDate.getTime());
                }
            }
        } else if (calculateTo != null) {
            maxStart = WTCDateUtils.addDays(calculateTo, 1).getTime();
        }
        if (lockTo != null) {
            maxStart = Math.max(WTCDateUtils.addDays(lockTo, 1).getTime(), maxStart);
        }
        if (attFileStartDate != null) {
            maxStart = Math.max(attFileStartDate.getTime(), maxStart);
        }
        if (reCalDate != null) {
            maxStart = Math.max(reCalDate.getTime(), maxStart);
        }
        Date realStartDate = new Date(maxStart);
        long maxEnd = Math.min(attFileEndDate.getTime(), endDate.getTime());
        Date realEndDate = new Date(maxEnd);
        return new Tuple(realStartDate, realEndDate);
    }

}
