/*
 * Extension point of attendance tasks: called before a sub-task starts; an exception stops the
 * sub-task.
 */
package kd.sdk.wtc.wtbs.task;

public interface WTCSubTaskStartExtPlugin {

    void beforeSubTaskStart(BeforeSubTaskStartEvent event);
}
