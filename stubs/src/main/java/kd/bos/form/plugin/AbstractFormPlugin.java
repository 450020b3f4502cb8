/*
 * Host stand-in: the base of form plug-ins.
 */
package kd.bos.form.plugin;

public abstract class AbstractFormPlugin implements IFormPlugin {
}
