/*
 * The request of an attendance task: the base of the requests that each kind of task carries.
 */
package kd.wtc.wtbs.business.task.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WTCTaskRequest implements Serializable {

    private static final long serialVersionUID = 6215378806126432271L;

    private Long taskId;
    private Map<String, Object> params = new HashMap<>();
    private Map<String, Object> extParams;
    private List<Map<String, Object>> detail;

    /**
     * The business id of the task.
     */
    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * A parameter of the run, such as LOG_DETAIL; null when not set.
     */
    public Object getParam(String key) {
        return params.get(key);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * The caller's own parameters, handed on to the extension plug-ins.
     */
    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, Object> extParams) {
        this.extParams = extParams;
    }

    /**
     * One row per person and attendance file to work on, e.g. attPersonId (the person id as text)
     * and attFileBoId.
     */
    public List<Map<String, Object>> getDetail() {
        return detail;
    }

    public void setDetail(List<Map<String, Object>> detail) {
        this.detail = detail;
    }
}
