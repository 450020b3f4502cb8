/*
 * The event handed to extension plug-ins at the end of a sub-task of an attendance task; extParams
 * are those of the main task's request.
 */
package kd.sdk.wtc.wtbs.task;

import java.io.Serializable;
import java.util.Map;

public class AfterSubTaskEndEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long taskId;
    private final Long subTaskId;
    private final String category;
    private final Map<String, Object> extParams;

    public AfterSubTaskEndEvent(Long taskId, Long subTaskId, String category, Map<String, Object> extParams) {
        this.taskId = taskId;
        this.subTaskId = subTaskId;
        this.category = category;
        this.extParams = extParams;
    }

    public Long getTaskId() {
        return taskId;
    }

    public Long getSubTaskId() {
        return subTaskId;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, Object> getExtParams() {
        return extParams;
    }
}
