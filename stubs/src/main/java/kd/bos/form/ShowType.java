/*
 * Host stand-in: the ways a form is shown.
 */
package kd.bos.form;

public enum ShowType {
    Floating, InContainer, MainNewTabPage
}
