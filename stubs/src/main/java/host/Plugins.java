/*
 * Host stand-in: the register of extension plug-ins, where the program that loads plug-ins puts a
 * plug-in instance for an interface and a case name, in order.
 */
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Plugins {

    private static final Map<String, List<Object>> PLUGINS = new ConcurrentHashMap<>();

    private Plugins() {
    }

    public static <T> void register(Class<T> pluginCls, String caseName, T plugin) {
        PLUGINS.computeIfAbsent(pluginCls.getName() + "#" + caseName, key -> new ArrayList<>()).add(plugin);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> find(Class<T> pluginCls, String caseName) {
        return new ArrayList<>((List<T>) PLUGINS.getOrDefault(pluginCls.getName() + "#" + caseName, new ArrayList<>()));
    }

    public static void clear() {
        PLUGINS.clear();
    }
}
