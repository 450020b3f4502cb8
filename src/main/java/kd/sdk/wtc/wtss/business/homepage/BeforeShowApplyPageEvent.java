/*
 * The event before the self-service home page shows an apply page, carrying the page's show
 * parameter.
 */
package kd.sdk.wtc.wtss.business.homepage;

import kd.bos.form.FormShowParameter;

public class BeforeShowApplyPageEvent {

    private final FormShowParameter formShowParameter;

    public BeforeShowApplyPageEvent(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
