/*
 * One shard of an attendance task: the task, the sub-task id it is given, its index and the detail
 * rows it holds.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.util.List;

public class WTCShardingTask {

    private Long taskId;
    private long subTaskId;
    private int index;
    private List<Object> taskShardingDetails;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Object> getTaskShardingDetails() {
        return taskShardingDetails;
    }

    public void setTaskShardingDetails(List<Object> taskShardingDetails) {
        this.taskShardingDetails = taskShardingDetails;
    }

    @Override
    public String toString() {
        return "WTCShardingTask{subTaskId=" + subTaskId + ", index=" + index + ", details=" + taskShardingDetails + '}';
    }
}
