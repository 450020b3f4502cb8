/*
 * Host stand-in: a form plug-in, as far as it is handed around.
 */
package kd.bos.form.plugin;

public interface IFormPlugin {
}
