/*
 * Host stand-in: gives a logger that writes warnings and errors to standard error, with {}
 * placeholders filled in; info and debug are off.
 */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return getLog(type.getName());
    }

    public static Log getLog(String name) {
        return new Log() {
            @Override
            public void info(String message, Object... args) {
            }

            @Override
            public void warn(String message, Object... args) {
                write("WARN", message, args);
            }

            @Override
            public void warn(String message, Throwable e) {
                write("WARN", message + " " + e);
            }

            @Override
            public void error(String message, Object... args) {
                write("ERROR", message, args);
            }

            @Override
            public void error(String message, Throwable e) {
                write("ERROR", message + " " + e);
            }

            @Override
            public void debug(String message, Object... args) {
            }

            @Override
            public boolean isInfoEnabled() {
                // Info logging is switched off here, so this always answers false and callers'
                // guarded info logging never runs; a real logger reports its configured level.
                return false;
            }

            @Override
            public boolean isDebugEnabled() {
                return false;
            }

            private void write(String level, String message, Object... args) {
                String text = String.valueOf(message);
                for (Object arg : args) {
                    int at = text.indexOf("{}");
                    if (at < 0) {
                        break;
                    }
                    text = text.substring(0, at) + arg + text.substring(at + 2);
                }
                System.err.println(level + " " + name + " - " + text);
            }
        };
    }
}
