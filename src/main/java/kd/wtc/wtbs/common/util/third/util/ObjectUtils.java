/*
 * Null checks over several values.
 */
package kd.wtc.wtbs.common.util.third.util;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * True when the array itself is null or any element is null; an empty array, as from a call
     * with no arguments, gives false.
     */
    public static boolean anyNull(Object... values) {
        if (values == null) {
            return true;
        }
        for (Object value : values) {
            if (value == null) {
                return true;
            }
        }
        return false;
    }
}
