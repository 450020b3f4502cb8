/*
 * Null-safe tests of Boolean values: null is neither true nor false.
 */
package kd.wtc.wtbs.common.util.third.util;

public class BooleanUtils {

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    public static boolean isNotTrue(Boolean value) {
        return !isTrue(value);
    }
}
