/*
 * A set of attendance parameters by key, read with typed getters that give the default when the
 * key is not set or its value is empty.
 */
package kd.wtc.wtbs.common.param;

import java.io.Serializable;
import java.util.Map;

public class WTCParam implements Serializable {

    private static final long serialVersionUID = -3409766218457018265L;

    private final Map<?, ?> params;

    public WTCParam(Map<?, ?> params) {
        this.params = params;
    }

    public String getString(String key, String defaultValue) {
        Object value = params.get(key);
        return value == null || value.toString().trim().isEmpty() ? defaultValue : value.toString().trim();
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    public Double getDouble(String key, Double defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Double.valueOf(value);
    }

    public int getIntValue(String key, int defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }
}
