/*
 * How a bill form checks the attendance files its picker offers: the permission field, and the app
 * and entity whose permission is checked.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

public class UnifyBillApplyAttr {

    private String attFileAuthField;
    private String attFileF7AuthAppId;
    private String attFileF7AuthEntity;

    public String getAttFileAuthField() {
        return attFileAuthField;
    }

    public void setAttFileAuthField(String attFileAuthField) {
        this.attFileAuthField = attFileAuthField;
    }

    public String getAttFileF7AuthAppId() {
        return attFileF7AuthAppId;
    }

    public void setAttFileF7AuthAppId(String attFileF7AuthAppId) {
        this.attFileF7AuthAppId = attFileF7AuthAppId;
    }

    public String getAttFileF7AuthEntity() {
        return attFileF7AuthEntity;
    }

    public void setAttFileF7AuthEntity(String attFileF7AuthEntity) {
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }
}
