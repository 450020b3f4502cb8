/*
 * Splits a schedule calculation task into sub-tasks so they can run at the same time. Detail rows
 * are grouped per person and the groups are sorted, so the split is the same every run. The
 * hardware-based page size shrinks as the task range covers more months. People whose probable
 * range spans at least diffMonthsBetweenLimit months go into separate long-range shards, which
 * have their own smaller size. setTaskRequest must be called before shard, because shard and
 * getCalTaskSharingConfig both read taskRequest.
 */
package kd.wtc.wtbs.business.task.sharding.std;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.sharding.AbsWTCTaskShardingService;
import kd.wtc.wtbs.business.task.sharding.ShardingTaskRangeCheckService;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingConfig;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.DateUtils;

/**
 * 排班计算   多月计算并发特殊处理
 */
public class WTCTieTaskShardingServiceImpl extends AbsWTCTaskShardingService {

    private static final Log LOG = LogFactory.getLog(WTCTieTaskShardingServiceImpl.class);

    private WTCTaskRequest taskRequest;

    /**
     * Months counted back from the end date when the request has no start date; default 12.
     */
    private int defaultStartDateWhenMiss = WTCAppContextHelper.getSysParams().getIntValue("kd.wtc.wtbs.task.tieDefaultStartDateWhenMiss", 12);

    /**
     * A person whose probable range has a monthBetween of more than limit − 1 (with the default 2,
     * at least 2) goes into a long-range shard.
     */
    private int defaultDiffMonthsBetweenLimit = WTCAppContextHelper.getSysParams().getIntValue("kd.wtc.wtbs.task.sharding.diffMonthsBetweenLimit", 2);
    /**
     * 核心拆分方法
     *
     * @return 子任务列表
     */
    @Override
    public List<WTCShardingTask> shard() {
        // 构建核心map
        List<Map<String, Object>> detail = this.taskRequest.getDetail();
        // A person can own several detail rows; grouping keeps all of a person's rows in the same
        // shard.
        final Map<Object, List<Map<String, Object>>> personGroup = detail.stream().collect(Collectors.groupingBy(super::getShardingKeys));

        // count is the number of detail rows, not the number of people.
        int count = detail.size();
        int pageSize = this.getCalTaskSharingConfig().getShardingLimitByHardware();
        // hugePageSize keeps the size from before the month scaling below; getHugePageSize scales
        // it on its own.
        int hugePageSize = pageSize;
        // 使用排班计算区间计算该任务应该拆分成的pageSize,如果大区间的话，拆分的pageSize就需要相比于原始的 pageSize小,
        if (this.taskRequest instanceof WTCTaskRequestStd){
            WTCTaskRequestStd taskRequestStd = (WTCTaskRequestStd)this.taskRequest;

            if (taskRequestStd.getEndDate() != null) {
                Date startDate = taskRequestStd.getStartDate() == null ? DateUtils.addMonths(taskRequestStd.getEndDate(), -defaultStartDateWhenMiss) : taskRequestStd.getStartDate();
                int month = Math.max(WTCDateUtils.monthBetween(startDate, taskRequestStd.getEndDate()) + 1, 1);
                Double pageFactor = WTCAppContextHelper.getProjectParams().getDouble("kd.wtc.wtbs.task.tieShardingFactor", 1D);
                pageSize = Math.max((int) (pageFactor * pageSize / month), 1);
                LOG.info("WTCTieTaskShardingServiceImpl sharingSize:{}, mouth:{}, startDate{}, endDate:{}", pageSize, month, startDate, taskRequestStd.getEndDate());
            }
        }

        // 原始的key list
        List<Object> listGroupKeys = new ArrayList<>(personGroup.keySet());
        // 保证每次拆分的数据都是一样的,按照key begin to end 的方式进行排序
        listGroupKeys.sort(Comparator.comparing(Object::toString));

        // Ceiling division, used only as the list capacity: 95 rows with pageSize 40 give 3.
        int countStep = (count +  (pageSize - 1)) / pageSize;

        List<WTCShardingTask> shardResult = Lists.newArrayListWithExpectedSize(countStep);
        List<WTCShardingTask> hugeRangeTaskList = Lists.newArrayList();
        // Every detail row must carry a Long attFileBoId, or the cast fails.
        List<Long> boIdList = detail.stream().map(e -> (Long) e.get("attFileBoId")).collect(Collectors.toList());
        // The ranges are keyed by person id. The lookup below parses the group key as a long, so
        // the key must be a String holding that id.
        Map<Long, Tuple<Date, Date>> probablyRangeMap = ShardingTaskRangeCheckService.probablyRange(taskRequest, boIdList);
        hugePageSize = getHugePageSize(probablyRangeMap, hugePageSize);
        int subTaskIndex = 1;
        int personIndex = 0;
        List<Map<String, Object>> taskDetails = Lists.newArrayList();
        List<Map<String, Object>> hugeRangeTaskDetails = Lists.newArrayList();
        // Each pass adds one whole person group to one of two buffers, then flushes any buffer
        // that reached its limit or any non-empty buffer once the last person is taken. Because
        // whole groups are added, a shard can go past its limit: with pageSize 40, a buffer at 38
        // rows plus a 3-row person becomes a 41-row shard.
        while (true) {
            if (personIndex < listGroupKeys.size()) {
                Object groupKey = listGroupKeys.get(personIndex);
                // 可能计算区间跨月过大的人员单独分片
                Tuple<Date, Date> dateRangeTuple = probablyRangeMap.get(Long.parseLong((String) groupKey));
                // A person with no range entry always goes into the normal buffer.
                if (null != dateRangeTuple && WTCDateUtils.monthBetween(dateRangeTuple.getKey(), dateRangeTuple.getValue()) > (defaultDiffMonthsBetweenLimit - 1)) {
                    hugeRangeTaskDetails.addAll(personGroup.get(groupKey));
                    if (hugeRangeTaskDetails.size() < hugePageSize) {
                        ++personIndex;
                        continue;
                    }
                    ++personIndex;
                } else {
                    taskDetails.addAll(personGroup.get(groupKey));
                    if (taskDetails.size() < pageSize) {
                        ++personIndex;
                        continue;
                    }
                    ++personIndex;
                }
            }

            // The second condition flushes the partly filled buffer left after the last person.
            if (!CollectionUtils.isEmpty(taskDetails) && (taskDetails.size() >= pageSize || personIndex >= listGroupKeys.size())) {
                WTCShardingTask task = this.genShardingTask(subTaskIndex++);

                task.setTaskShardingDetails(this.listShardingDetails(taskDetails));
                taskDetails.clear();
                shardResult.add(task);
            }

            if (!CollectionUtils.isEmpty(hugeRangeTaskDetails) && (hugeRangeTaskDetails.size() >= hugePageSize || personIndex >= listGroupKeys.size())) {
                // subTaskIndex is shared by both shard kinds, so the index follows creation order,
                // not the order of the final list.
                WTCShardingTask task = this.genShardingTask(subTaskIndex++);
                task.setTaskShardingDetails(this.listShardingDetails(hugeRangeTaskDetails));
                hugeRangeTaskDetails.clear();
                hugeRangeTaskList.add(task);
            }

            if (personIndex >= listGroupKeys.size()) {
                // Long-range shards go after all normal shards in the returned list.
                shardResult.addAll(hugeRangeTaskList);
                // One batch of ids, one per shard, handed out in list order.
                long[] ids = IDService.get().genLongIds(shardResult.size());

                for (int i = 0; i < shardResult.size(); ++i) {
                    shardResult.get(i).setSubTaskId(ids[i]);
                }

                return shardResult;
            }
        }

    }

    private WTCShardingTask genShardingTask(int subTaskIndex) {
        WTCShardingTask task = new WTCShardingTask();
        task.setTaskId(this.taskRequest.getTaskId());
        task.setIndex(subTaskIndex);
        return task;
    }

    /**
     * Takes the largest monthBetween over every person in the map, not only the long-range ones,
     * with a minimum of 1. Example: a largest span of 5 and pageSize 120 with factor 1 give 120 /
     * 6 = 20. The result is never below 1.
     */
    private int getHugePageSize(Map<Long, Tuple<Date, Date>> probablyRangeMap, int pageSize) {
        int maxMonthBetween = 1;

        for (Map.Entry<Long, Tuple<Date, Date>> entry : probablyRangeMap.entrySet()) {
            Tuple<Date, Date> dateTuple = entry.getValue();
            int monthBetween = WTCDateUtils.monthBetween(dateTuple.getKey(), dateTuple.getValue());
            maxMonthBetween = Math.max(maxMonthBetween, monthBetween);
        }

        Double pageFactor = WTCAppContextHelper.getProjectParams().getDouble("kd.wtc.wtbs.task.tieShardingFactor", 1D);
        int hugePageSize = Math.max((int) (pageFactor * pageSize / (maxMonthBetween + 1)), 1);
        LOG.info("WTCTieTaskShardingServiceImpl getHugePageSize:{}, maxMonthBetween:{}", hugePageSize, maxMonthBetween);
        return hugePageSize;
    }

    /**
     * Each row is turned into a shard detail by the inherited shardingDetail.
     */
    public List<Object> listShardingDetails(List<Map<String, Object>> taskDetails) {
        return taskDetails.stream().map(this::shardingDetail).collect(Collectors.toList());
    }

    /**
     * 是否分片：排班计算始终分片
     *
     * @return true
     */
    @Override
    public boolean isShardingNecessary() {
        // Schedule calculation always goes through shard, however few people the task has.
        return true;
    }

    @Override
    public void setTaskRequest(WTCTaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

    @Override
    protected WTCTaskShardingConfig getCalTaskSharingConfig() {
        // Resolved through the object factory for the current request on every call, so
        // taskRequest must already be set.
        return WTCTaskInstanceHelper.getObjectFactory(this.taskRequest).getShardingConfig();
    }
}
