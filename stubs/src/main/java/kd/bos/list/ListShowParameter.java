/*
 * Host stand-in: the parameters a list form is shown with: besides a form's (app and custom
 * parameters), its bill form, its filters and its filter scheme.
 */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private String filterSchemeId;

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public String getFilterSchemeId() {
        return filterSchemeId;
    }

    public void setFilterSchemeId(String filterSchemeId) {
        this.filterSchemeId = filterSchemeId;
    }
}
