/*
 * Host stand-in: an operation of a form: its permission item and its name.
 */
package kd.bos.form.operate;

import kd.bos.dataentity.entity.LocaleString;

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
}
