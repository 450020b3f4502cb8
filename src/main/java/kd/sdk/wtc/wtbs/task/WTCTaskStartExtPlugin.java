/*
 * Extension point of attendance tasks: called before a main task starts; an exception is only
 * logged.
 */
package kd.sdk.wtc.wtbs.task;

public interface WTCTaskStartExtPlugin {

    void beforeTaskStart(BeforeTaskStartEvent event);
}
