/*
 * Host stand-in: the applications' metadata, set by tests (number -> id). getAppInfo takes an app
 * number or an app id; an unknown app gives null.
 */
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMetadataCache {

    private static final Map<String, AppInfo> APPS = new ConcurrentHashMap<>();

    public static void register(String number, String id) {
        AppInfo info = new AppInfo(number, id);
        APPS.put(number, info);
        APPS.put(id, info);
    }

    public static AppInfo getAppInfo(String numberOrId) {
        return APPS.get(numberOrId);
    }

    public static void clear() {
        APPS.clear();
    }
}
