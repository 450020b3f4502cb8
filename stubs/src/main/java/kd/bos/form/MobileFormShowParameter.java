/*
 * Host stand-in: the parameters a mobile form is shown with.
 */
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
