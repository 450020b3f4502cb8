/*
 * Host stand-in: one call made on a plug-in instance.
 */
package kd.bos.extplugin;

@FunctionalInterface
public interface PluginCall<T, R> {

    R call(T plugin);
}
