/*
 * A stored sub-task of an attendance task: its id, the business task id, its index among the
 * shards and the detail rows it works on.
 */
package kd.wtc.wtbs.business.task.common;

import java.util.List;

public class WTCSubTaskEntity {

    private long id;
    private Long taskId;
    private int index;
    private List<Object> details;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Object> getDetails() {
        return details;
    }

    public void setDetails(List<Object> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "WTCSubTaskEntity{id=" + id + ", taskId=" + taskId + ", index=" + index + '}';
    }
}
