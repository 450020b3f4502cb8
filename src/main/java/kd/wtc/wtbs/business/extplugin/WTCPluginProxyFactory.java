/*
 * Static entry points for building WTCPluginProxy instances. The three overloads call the same
 * constructor and differ only in which arguments are passed as null.
 */
package kd.wtc.wtbs.business.extplugin;

import kd.bos.extplugin.PluginFilter;
import kd.sdk.annotation.SdkDeprecated;

/**
 * WTCPluginProxy工厂类
 */
public class WTCPluginProxyFactory {

    /**
     * 创建WTCPluginProxy
     *
     * @param t           默认插件实例
     * @param pluginCls   插件针对的抽象接口类
     * @param caseName    插件点
     * @param pluginFilter 额外条件
     */
    @SdkDeprecated
    public static <T> WTCPluginProxy<T> create(T t, Class<T> pluginCls, String caseName, PluginFilter pluginFilter) {
        return new WTCPluginProxy<>(t, pluginCls, caseName, pluginFilter);
    }

    /**
     * 创建WTCPluginProxy
     *
     * @param t           默认插件实例
     * @param pluginCls   插件针对的抽象接口类
     * @param caseName    插件点
     */
    @SdkDeprecated
    public static <T> WTCPluginProxy<T> create(T t, Class<T> pluginCls, String caseName) {
        // Passes null as the filter, so this is the four-argument overload without extra
        // conditions.
        return new WTCPluginProxy<>(t, pluginCls, caseName, null);
    }

    /**
     * 创建无默认插件的WTCPluginProxy
     *
     * @param pluginCls   插件针对的抽象接口类
     * @param caseName    插件点
     */
    @SdkDeprecated
    public static <T> WTCPluginProxy<T> create(Class<T> pluginCls, String caseName) {
        // Both the default plugin instance and the filter are null, so only plugins found for
        // pluginCls and caseName can run.
        return new WTCPluginProxy<>(null, pluginCls, caseName, null);
    }

}
