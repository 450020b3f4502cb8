/*
 * Null-safe checks on maps.
 */
package kd.wtc.wtbs.common.util;

import java.util.Map;

public class WTCMaps {

    public static boolean isNotEmpty(Map<?, ?> map) {
        // Null and a map without entries both count as empty.
        return map != null && !map.isEmpty();
    }
}
