/*
 * Reads values of data rows: the id of a base-data field, whether it holds the referenced row or
 * only its id.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {

    /**
     * The id of the base data in the field: the referenced row's id, the number held, or 0 when
     * the field is empty.
     */
    public static long getBaseDataId(DynamicObject dynamicObject, String property) {
        Object value = dynamicObject.get(property);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return dynamicObject.getLong(property);
    }
}
