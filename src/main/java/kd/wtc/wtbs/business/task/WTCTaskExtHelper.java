/*
 * Static entry points that run the extension plugins at four points in a task's life: main task
 * start and end, and sub-task start and end. Each method gets a proxy from WTCPluginProxyFactory
 * by plugin interface and name. Inside invokeReplace it builds the matching SDK event and calls
 * the plugin between a start and an end log line. Main-task-end parameters come from the caller,
 * while sub-task-end parameters are read back from the stored main task request. Only
 * beforeTaskStart catches plugin exceptions; the other three let them propagate.
 */
package kd.wtc.wtbs.business.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.task.AfterSubTaskEndEvent;
import kd.sdk.wtc.wtbs.task.AfterTaskEndEvent;
import kd.sdk.wtc.wtbs.task.BeforeSubTaskStartEvent;
import kd.sdk.wtc.wtbs.task.BeforeTaskStartEvent;
import kd.sdk.wtc.wtbs.task.WTCSubTaskEndExtPlugin;
import kd.sdk.wtc.wtbs.task.WTCSubTaskStartExtPlugin;
import kd.sdk.wtc.wtbs.task.WTCTaskEndExtPlugin;
import kd.sdk.wtc.wtbs.task.WTCTaskStartExtPlugin;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;

/**
 * @description: 主任务、子任务开始与结束时调用扩展接口的帮助类
 */
public class WTCTaskExtHelper {

    private static final Log LOG = LogFactory.getLog(WTCTaskExtHelper.class);

    /**
     * 主任务结束调用扩展接口方法，扩展参数为空;
     *
     * @param taskId   Long类型的数值;
     * @param category 标识字段;
     */
    @Deprecated
    public static void afterTaskEnd(Long taskId, String category) {
        // Passes an empty, non-null map with initial capacity 10, so plugins never receive null
        // parameters from this overload.
        afterTaskEnd(taskId, category, new HashMap(10));
    }

    /**
     * 主任务结束调用扩展接口方法;
     *
     * @param taskId    Long类型的数值;
     * @param category  标识字段;
     * @param extParams 扩展参数;
     */
    public static void afterTaskEnd(Long taskId, String category, Map<String, Object> extParams) {
        WTCPluginProxyFactory.create(WTCTaskEndExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCTaskEndExtPlugin")
            .invokeReplace((instance) -> {
                // The JSON is built once, before the plugin runs, so both log lines show the
                // parameters as they were passed in. It is built even when debug logging is off.
                String extParamsString = SerializationUtils.toJsonString(extParams);
                AfterTaskEndEvent afterTaskEndEvent = new AfterTaskEndEvent(taskId, category, extParams);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("考勤主任务结束扩展接口开始 taskId={},category={},extParams={}", taskId, category, extParamsString);
                }
                instance.afterTaskEnd(afterTaskEndEvent);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("考勤主任务结束扩展接口结束 taskId={},category={},extParams={}", taskId, category, extParamsString);
                }
            });
    }

    /**
     * 子任务结束调用扩展接口方法，扩展参数取自主任务请求;
     *
     * @param taskId     Long类型的数值;
     * @param subTaskId  子任务id
     * @param category   标识字段;
     */
    public static void afterSubTaskEnd(Long taskId, Long subTaskId, String category) {
        WTCPluginProxyFactory.create(WTCSubTaskEndExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCSubTaskEndExtPlugin")
            .invokeReplace((instance) -> {
                // The given taskId is matched against the biztaskid column, not the record id.
                QFilter qFilter = new QFilter("biztaskid", "=", taskId);
                HRBaseServiceHelper taskService = new HRBaseServiceHelper("wtbs_maintask");
                DynamicObject taskDynamicObject = taskService.queryOne("id,biztaskid,taskreqstr_tag", qFilter);
                // The parameters stay null when no main task record matches. The event then
                // carries null, and the log shows the JSON of null.
                Map<String, Object> extParams = null;
                if(taskDynamicObject != null) {
                    // taskreqstr_tag holds the Base64-serialized main task request. The cast
                    // assumes the stored object is a WTCTaskRequestStd.
                    WTCTaskRequestStd wtcTaskRequestStd = (WTCTaskRequestStd) SerializationUtils.deSerializeFromBase64(taskDynamicObject.getString("taskreqstr_tag"));
                    extParams = wtcTaskRequestStd.getExtParams();
                }
                String extParamsString = SerializationUtils.toJsonString(extParams);
                AfterSubTaskEndEvent afterSubTaskEndEvent = new AfterSubTaskEndEvent(taskId, subTaskId, category, extParams);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("考勤子任务结束扩展接口开始 taskId={},subTaskId={},category={},extParams={}", taskId, subTaskId, category, extParamsString);
                }
                instance.afterSubTaskEnd(afterSubTaskEndEvent);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("考勤子任务结束扩展接口结束 taskId={},subTaskId={},category={},extParams={}", taskId, subTaskId, category, extParamsString);
                }
            });
    }

    /**
     * 子任务开始前调用扩展接口方法;
     *
     * @param taskId    Long类型的数值;
     * @param subTaskId 子任务id
     * @param category  标识字段;
     */
    public static void beforeSubTaskStart(Long taskId, Long subTaskId, String category) {
        WTCPluginProxyFactory.create(WTCSubTaskStartExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCSubTaskStartExtPlugin")
                .invokeReplace(instance -> {
                    BeforeSubTaskStartEvent beforeSubTaskStartEvent = new BeforeSubTaskStartEvent(taskId, subTaskId, category);
                    // The sub-task start hook logs at info level, unconditionally, unlike the
                    // debug-guarded end hooks.
                    LOG.info("考勤子任务开始扩展接口开始 taskId={},subTaskId={},category={}", taskId, subTaskId, category);
                    // A plugin exception is not caught here, so it skips the closing log line and
                    // propagates to the caller.
                    instance.beforeSubTaskStart(beforeSubTaskStartEvent);
                    LOG.info("考勤子任务开始扩展接口结束 taskId={},subTaskId={},category={}", taskId, subTaskId, category);
                });
    }

    /**
     * 主任务开始前调用扩展接口方法，扩展接口的异常只记录不抛出;
     *
     * @param taskId   Long类型的数值;
     * @param category 标识字段;
     */
    public static void beforeTaskStart(Long taskId, String category) {
        WTCPluginProxyFactory.create(WTCTaskStartExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCTaskStartExtPlugin")
            .invokeReplace((instance) -> {
                BeforeTaskStartEvent beforeTaskStartEvent = new BeforeTaskStartEvent(taskId, category);
                LOG.info("考勤主任务开始扩展接口开始 taskId={},category={}", taskId, category);
                try {
                    // Exceptions from the start plugin are swallowed, so a failing plugin cannot
                    // stop the main task from starting.
                    instance.beforeTaskStart(beforeTaskStartEvent);
                } catch (Exception ex) {
                    // Only the message is logged, not the stack trace. The closing info line below
                    // is written whether or not the plugin failed.
                    LOG.warn("考勤主任务开始扩展接口执行异常 taskId={},category={},message={}", taskId, category, ex.getMessage());
                }
                LOG.info("考勤主任务开始扩展接口结束 taskId={},category={}", taskId, category);
            });
    }

}
