/*
 * Host stand-in: the kinds of confirm boxes.
 */
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
