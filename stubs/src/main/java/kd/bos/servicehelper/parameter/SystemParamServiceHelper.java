/*
 * Host stand-in: the apps' custom parameters, set by tests (app id -> key -> value).
 */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppCustomParam;

public class SystemParamServiceHelper {

    private static final Map<String, Map<String, String>> PARAMS = new ConcurrentHashMap<>();

    public static void setAppParameter(String appId, String key, String value) {
        PARAMS.computeIfAbsent(appId, id -> new ConcurrentHashMap<>()).put(key, value);
    }

    /**
     * The values of the searched keys that the app has.
     */
    public static Map<String, String> loadAppCustomParameterFromCache(AppCustomParam param) {
        Map<String, String> appParams = PARAMS.getOrDefault(param.getAppId(), new HashMap<>());
        Map<String, String> values = new HashMap<>();
        for (String key : param.getSearchKeySet()) {
            if (appParams.containsKey(key)) {
                values.put(key, appParams.get(key));
            }
        }
        return values;
    }

    public static void clear() {
        PARAMS.clear();
    }
}
