/*
 * The settings of the attendance cloud, read by key from the system properties; an unset key
 * gives null or the default asked for.
 */
package kd.wtc.wtbs.common.param;

public class WTCParam {

    public String getString(String key, String defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : value;
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.valueOf(value.trim());
    }
}
