/*
 * A stored attendance main task: its row id, the business task id, the request it runs and the
 * number of its sub-tasks.
 */
package kd.wtc.wtbs.business.task.common;

public class WTCTaskEntity {

    private long id;
    private Long bizTaskId;
    private WTCTaskRequest request;
    private int totalSubTask;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getBizTaskId() {
        return bizTaskId;
    }

    public void setBizTaskId(Long bizTaskId) {
        this.bizTaskId = bizTaskId;
    }

    public WTCTaskRequest getRequest() {
        return request;
    }

    public void setRequest(WTCTaskRequest request) {
        this.request = request;
    }

    public int getTotalSubTask() {
        return totalSubTask;
    }

    public void setTotalSubTask(int totalSubTask) {
        this.totalSubTask = totalSubTask;
    }

    @Override
    public String toString() {
        return "WTCTaskEntity{id=" + id + ", bizTaskId=" + bizTaskId + ", totalSubTask=" + totalSubTask + '}';
    }
}
