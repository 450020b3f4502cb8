/*
 * The distributed cache of the attendance cloud and the keys put in it, prefixed by application.
 */
package kd.wtc.wtbs.common.util;

import kd.bos.cache.DistributeSessionlessCache;

public class WTCCacheUtils {

    private static final DistributeSessionlessCache CACHE = new DistributeSessionlessCache();

    public static DistributeSessionlessCache getCache() {
        return CACHE;
    }

    public static String getKey(String appPrefix, String key) {
        return "wtc_" + appPrefix + "_" + key;
    }
}
