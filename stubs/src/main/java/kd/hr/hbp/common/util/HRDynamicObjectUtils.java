/*
 * Host stand-in: copies the values of one row onto another, entries as new rows; primary keys are
 * not copied.
 */
package kd.hr.hbp.common.util;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class HRDynamicObjectUtils {

    public static void copy(DynamicObject source, DynamicObject target) {
        for (Map.Entry<String, Object> value : source.values().entrySet()) {
            if ("id".equalsIgnoreCase(value.getKey())) {
                continue;
            }
            if (value.getValue() instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(value.getKey());
                rows.clear();
                for (DynamicObject row : (DynamicObjectCollection) value.getValue()) {
                    copy(row, rows.addNew());
                }
            } else {
                target.set(value.getKey(), value.getValue());
            }
        }
    }
}
