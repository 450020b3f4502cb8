/*
 * The event handed to extension plug-ins at the end of an attendance main task.
 */
package kd.sdk.wtc.wtbs.task;

import java.io.Serializable;
import java.util.Map;

/**
 * Every field is final and set only by the constructor, so an event cannot be changed through its
 * own methods after it is handed to the plug-ins.
 */
public class AfterTaskEndEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long taskId;
    private final String category;
    private final Map<String, Object> extParams;

    /**
     * extParams is kept as the very map passed in, not a copy, so changes made to that map later
     * are seen through getExtParams.
     */
    public AfterTaskEndEvent(Long taskId, String category, Map<String, Object> extParams) {
        this.taskId = taskId;
        this.category = category;
        this.extParams = extParams;
    }

    public Long getTaskId() {
        return taskId;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, Object> getExtParams() {
        return extParams;
    }
}
