/*
 * Host stand-in: writes a row as a map of its properties (nulls included), a reference as the
 * referenced row's id.
 */
package kd.bos.dataentity.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class DcJsonSerializer {

    private final DynamicObjectSerializationBinder binder;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.binder = binder;
    }

    public Map<String, Object> serializeToMap(Object entity, Object option) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> value : ((DynamicObject) entity).values().entrySet()) {
            Object plain = value.getValue();
            map.put(value.getKey(), plain instanceof DynamicObject ? ((DynamicObject) plain).getPkValue() : plain);
        }
        return map;
    }
}
