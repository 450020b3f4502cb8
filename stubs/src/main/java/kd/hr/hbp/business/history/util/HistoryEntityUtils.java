/*
 * Host stand-in: helpers for history (versioned) entities: the id a field of a row refers to.
 */
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {

    /**
     * The id of the row the field refers to, a raw id as it is, 0 when the field is empty.
     */
    public static long getDynamicObjectFieldId(DynamicObject row, String field) {
        Object value = row.get(field);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
