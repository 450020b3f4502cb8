/*
 * Host stand-in: an operation of a form: its permission item, its name and the view it runs in.
 */
package kd.bos.form.operate;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;

public class FormOperate {

    private final String permissionItemId;
    private final LocaleString operateName;

    public FormOperate(String permissionItemId, String operateName) {
        this.permissionItemId = permissionItemId;
        this.operateName = new LocaleString(operateName);
    }

    public String getPermissionItemId() {
        return permissionItemId;
    }

    public LocaleString getOperateName() {
        return operateName;
    }

    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }
}
