/*
 * Extension point of attendance tasks: called after a main task has ended.
 */
package kd.sdk.wtc.wtbs.task;

public interface WTCTaskEndExtPlugin {

    void afterTaskEnd(AfterTaskEndEvent event);
}
