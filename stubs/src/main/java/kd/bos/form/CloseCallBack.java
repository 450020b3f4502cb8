/*
 * Host stand-in: what a form calls back when a shown form closes; only kept here.
 */
package kd.bos.form;

import java.io.Serializable;

public class CloseCallBack implements Serializable {

    private static final long serialVersionUID = 1L;
}
