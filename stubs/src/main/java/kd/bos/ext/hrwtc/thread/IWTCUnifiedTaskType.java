/*
 * Host stand-in: a kind of task for the attendance cloud's unified thread pool: its name and how
 * many tasks of the kind may run at once.
 */
package kd.bos.ext.hrwtc.thread;

public interface IWTCUnifiedTaskType {

    String getName();

    int getThreadLimitedValue();
}
