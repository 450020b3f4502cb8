/*
 * Host stand-in: the page cache of one form view, text values by key, kept in memory.
 */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class IPageCache {

    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
