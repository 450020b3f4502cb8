/*
 * The event handed to extension plug-ins at the start of an attendance main task.
 */
package kd.sdk.wtc.wtbs.task;

import java.io.Serializable;

public class BeforeTaskStartEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long taskId;
    private final String category;

    public BeforeTaskStartEvent(Long taskId, String category) {
        this.taskId = taskId;
        this.category = category;
    }

    public Long getTaskId() {
        return taskId;
    }

    public String getCategory() {
        return category;
    }
}
