/*
 * Holds the settings for a custom progress-bar task form: the task type, error and warning
 * messages, the close callback, stop and background flags, the main task request, sub-task
 * dispatch requests and two free-form parameter maps. It has only getters and setters and checks
 * nothing itself. The @NotNull marks are validation metadata and take effect only where a
 * validator is run. subTaskDispatchRequestList starts as null.
 */
package kd.wtc.wtbs.business.formtask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import kd.bos.form.CloseCallBack;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;

/**
 * 自定义进度条表单对象
 */
public class WTCTaskForm implements Serializable {

    /**
     * Fixed so that serialized forms stay readable; changing it makes earlier serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -7923996147285559232L;

    /**
     * 核心 - 任务处理类定义
     */
    private String type;
    /**
     * 核心 - 失败自定义提示信息
     */
    private String errMsg;
    /**
     * 核心 - 告警自定义提示信息
     */
    private String warnMsg;
    /**
     * 任务名称
     */
    private String caption;
    /**
     * 核心 - 表单关闭回调
     */
    @NotNull
    private CloseCallBack closeCallBack;
    /**
     * 核心 - 是否允许停止任务
     */
    private boolean canStop;
    /**
     * 是否可以放入后台
     */
    private boolean canBackground;
    /**
     * 页面按钮操作指令
     */
    private String clickClassName;
    /**
     * 核心 - 任务请求参数
     */
    @NotNull
    private WTCTaskRequest taskRequest;
    /**
     * 自定义参数列表
     */
    private Map<String, Object> customParams = new HashMap<>(8);
    /**
     * 核心 - 任务子任务请求参数
     */
    @NotNull
    private List<WTCTaskDispatchRequest>  subTaskDispatchRequestList;

    /**
     * 扩展参数列表
     */
    private Map<String, Object> extParams = new HashMap<>(8);
    /**
     * 前台进度条超时时间
     */
    private int ballTimeoutSecond = 500;

    /**
     * Returns null until the setter has been called.
     */
    public List<WTCTaskDispatchRequest> getSubTaskDispatchRequestList() {
        return subTaskDispatchRequestList;
    }

    public void setSubTaskDispatchRequestList(List<WTCTaskDispatchRequest> subTaskDispatchRequestList) {
        this.subTaskDispatchRequestList = subTaskDispatchRequestList;
    }

    public String getCaption() {
        return caption;
    }


    public void setCaption(String caption) {
        this.caption = caption;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public boolean isCanStop() {
        return canStop;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    public boolean isCanBackground() {
        return canBackground;
    }

    public void setCanBackground(boolean canBackground) {
        this.canBackground = canBackground;
    }

    public String getClickClassName() {
        return clickClassName;
    }

    public void setClickClassName(String clickClassName) {
        this.clickClassName = clickClassName;
    }

    public WTCTaskRequest getTaskRequest() {
        return taskRequest;
    }

    public void setTaskRequest(WTCTaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

    /**
     * Returns the live map, not a copy, so callers add entries in place. Values must be
     * Serializable for the form to serialize.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /**
     * Replaces the default map and accepts null; after a null set, getCustomParams returns null.
     */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    public void setWarnMsg(String warnMsg) {
        this.warnMsg = warnMsg;
    }

    /**
     * There is no setter, so within this class the value stays at its default of 500.
     */
    public int getBallTimeoutSecond() {
        return ballTimeoutSecond;
    }

    /**
     * Same rules as customParams: the live map is returned, and setExtParams may replace it with
     * null.
     */
    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, Object> extParams) {
        this.extParams = extParams;
    }
}
