/*
 * Host stand-in: the platform's logger contract.
 */
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void warn(String message, Throwable e);

    void error(String message, Object... args);

    void error(String message, Throwable e);

    void debug(String message, Object... args);

    boolean isInfoEnabled();

    boolean isDebugEnabled();

    default boolean isWarnEnabled() {
        return true;
    }

    default void warn(Throwable e) {
        warn(String.valueOf(e));
    }
}
