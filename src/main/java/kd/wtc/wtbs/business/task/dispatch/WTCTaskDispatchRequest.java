/*
 * The request that dispatches one sub-task of an attendance task.
 */
package kd.wtc.wtbs.business.task.dispatch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Names one sub-task to run: the converter fills the task id from the request's business task id
 * and the sub-task id from the shard.
 */
public class WTCTaskDispatchRequest implements Serializable {

    private static final long serialVersionUID = -4550213839024170283L;

    private Long taskId;
    private Long subTaskId;
    /**
     * Final and created empty, so putParam and getParam need no setup; a key never put reads as
     * null.
     */
    private final Map<String, Object> params = new HashMap<>();

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(Long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
