/*
 * Extension point of attendance tasks: called after a sub-task has ended.
 */
package kd.sdk.wtc.wtbs.task;

public interface WTCSubTaskEndExtPlugin {

    void afterSubTaskEnd(AfterSubTaskEndEvent event);
}
