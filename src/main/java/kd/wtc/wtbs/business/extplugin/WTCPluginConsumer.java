package kd.wtc.wtbs.business.extplugin;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 表示接受某个类型的插件做出某一方法调用的操作。<br>
 * kd.wtc.wtbs.business.extplugin.WTCPluginProxy#invokeReplace(WTCPluginConsumer)
 *
 * @param <T> 插件类型
 */
@SdkDeprecated
public interface WTCPluginConsumer<T> {

    /**
     * 对给定的参数执行此操作。
     *
     * @param t
     *            操作的参数
     */
    void accept(T t);
}
