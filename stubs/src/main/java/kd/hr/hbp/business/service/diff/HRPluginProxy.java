/*
 * Host stand-in: runs a call on the extension plug-ins registered (host.Plugins) for an interface
 * and a case name. callReplace lets the plug-ins replace the default instance: with none, the call
 * runs on the default, when there is one. callReplaceIfPresent runs only on plug-ins.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;

import host.Plugins;
import kd.bos.extplugin.PluginCall;
import kd.bos.extplugin.PluginFilter;

public class HRPluginProxy<T> {

    private final T defaultPlugin;
    private final Class<T> pluginCls;
    private final String caseName;

    public HRPluginProxy(T defaultPlugin, Class<T> pluginCls, String caseName, PluginFilter filter) {
        this.defaultPlugin = defaultPlugin;
        this.pluginCls = pluginCls;
        this.caseName = caseName;
    }

    public List<T> getPlugins() {
        return Plugins.find(pluginCls, caseName);
    }

    public <R> List<R> callReplace(PluginCall<T, R> call) {
        List<T> plugins = getPlugins();
        if (plugins.isEmpty() && defaultPlugin != null) {
            plugins.add(defaultPlugin);
        }
        return callAll(plugins, call);
    }

    public <R> List<R> callReplaceIfPresent(PluginCall<T, R> call) {
        return callAll(getPlugins(), call);
    }

    private <R> List<R> callAll(List<T> plugins, PluginCall<T, R> call) {
        List<R> results = new ArrayList<>();
        for (T plugin : plugins) {
            results.add(call.call(plugin));
        }
        return results;
    }
}
