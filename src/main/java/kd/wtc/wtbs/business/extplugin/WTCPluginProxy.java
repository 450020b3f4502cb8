/*
 * Wraps HRPluginProxy so callers can run a plugin method under the platform's replace strategy,
 * either as a void action or as a call whose last result is kept. The void variants turn a
 * WTCPluginConsumer into a PluginCall that returns null. The GetLast variants take the result list
 * from callReplace or callReplaceIfPresent and return its final element.
 */
package kd.wtc.wtbs.business.extplugin;

import java.util.List;

import kd.bos.extplugin.PluginCall;
import kd.bos.extplugin.PluginFilter;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtbs.common.lang.Nullable;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * 特定实体运行时插件代理类，基于平台替换策略调用插件。<br>
 * 通过kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory得到WTCPluginProxy实例，<br>
 * 并结合invokeReplace接口调用来执行业务方法。
 *
 * @param <T> 插件接口类型
 */
public class WTCPluginProxy<T> extends HRPluginProxy<T> {

    public WTCPluginProxy(T t, Class<T> pluginCls, String caseName, PluginFilter filter) {
        super(t, pluginCls, caseName, filter);
    }

    /**
     * Function：该方法无返回值
     *
     * @param pluginConsumer:封装插件实例执行的业务方法
     */
    @SdkDeprecated
    public void invokeReplace(WTCPluginConsumer<T> pluginConsumer) {
        // Returning null makes the consumer fit PluginCall; the result list from callReplace is
        // dropped.
        super.callReplace(t -> {
            pluginConsumer.accept(t);
            return null;
        });
    }

    /**
     * Function：只针对无返回值的业务方法
     *
     * @param pluginConsumer:无返回值的消费者
     */
    public void invokeReplaceIfPresent(WTCPluginConsumer<T> pluginConsumer) {
        super.callReplaceIfPresent(t -> {
            pluginConsumer.accept(t);
            return null;
        });
    }

    /**
     * 返回插件调用结果集合中的最后一个返回值
     * <p>
     * 若没有返回对象，返回null
     *
     * @param pluginCaller: 封装插件实例执行的业务方法
     * @return 最后一个插件业务方法返回值
     */
    @Nullable
    public <R> R invokeReplaceAndGetLast(PluginCall<T, R> pluginCaller) {
        // For results [a, b, c] this returns c; for an empty list it returns null. A null last
        // element also gives null, so callers can't tell that case apart from having no results.
        List<R> rs = super.callReplace(pluginCaller);
        if (WTCCollections.isNotEmpty(rs)) {
            return rs.get(rs.size() - 1);
        }
        return null;
    }

    /**
     * 返回插件调用结果集合中的最后一个返回值
     * <p>
     * 若没有返回对象，返回null
     *
     * @param pluginCaller: 封装插件实例执行的业务方法
     * @return 最后一个插件业务方法返回值
     */
    @Nullable
    public <R> R invokeReplaceIfPresentAndGetLast(PluginCall<T, R> pluginCaller) {
        List<R> rs = super.callReplaceIfPresent(pluginCaller);
        if (WTCCollections.isNotEmpty(rs)) {
            return rs.get(rs.size() - 1);
        }
        return null;
    }

    /**
     * True only when getPlugins yields a non-empty collection.
     */
    public boolean hasPlugin() {
        return WTCCollections.isNotEmpty(getPlugins());
    }
}
