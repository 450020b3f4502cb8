/*
 * Host stand-in: an extra condition on the plug-ins a proxy finds; it is only handed on.
 */
package kd.bos.extplugin;

public interface PluginFilter {
}
