/*
 * The event handed to extension plug-ins at the start of a sub-task of an attendance task.
 */
package kd.sdk.wtc.wtbs.task;

import java.io.Serializable;

public class BeforeSubTaskStartEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long taskId;
    private final Long subTaskId;
    private final String category;

    public BeforeSubTaskStartEvent(Long taskId, Long subTaskId, String category) {
        this.taskId = taskId;
        this.subTaskId = subTaskId;
        this.category = category;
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
}
