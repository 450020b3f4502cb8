/*
 * Host stand-in: the parameters a list form is shown with: its bill form, app and custom
 * parameters.
 */
package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

public class ListShowParameter {

    private final Map<String, Object> customParams = new HashMap<>();
    private String billFormId;
    private String appId;

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
