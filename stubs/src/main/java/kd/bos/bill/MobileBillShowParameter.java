/*
 * Host stand-in: the parameters a mobile bill form is shown with.
 */
package kd.bos.bill;

public class MobileBillShowParameter extends BillShowParameter {
}
