/*
 * Sends data to the custom rule control on a form: one named value (value, date, pageState) at a
 * time, set as the data of the custom control with that key. A form without that control gets
 * nothing.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.CustomControl;

public class RuleCusControlService {

    public static void updateControlData(IFormView view, String controlKey, String dataKey, Object value) {
        Control control = view.getControl(controlKey);
        if (control instanceof CustomControl) {
            Map<String, Object> data = new HashMap<>(4);
            data.put(dataKey, value);
            ((CustomControl) control).setData(data);
        }
    }
}
