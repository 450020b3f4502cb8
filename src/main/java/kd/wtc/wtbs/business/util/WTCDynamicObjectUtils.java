/*
 * Reads data rows: the id a base-data property refers to, whether it holds the row or its id.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {

    /**
     * 基础资料id，没有时为0
     */
    public static long getBaseDataId(DynamicObject dy, String prop) {
        if (dy == null) {
            return 0L;
        }
        Object value = dy.get(prop);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return dy.getLong(prop);
    }
}
