/*
 * Host stand-in: the data model of a form: the bill row it edits. A base-data field set to an id
 * takes the row of that id from the store, as the platform loads it.
 */
package kd.bos.entity.datamodel;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.IBasedataField;

public class IDataModel {

    private final DynamicObject dataEntity;

    public IDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    public void setValue(String key, Object value) {
        dataEntity.set(key, resolve(dataEntity, key, value));
    }

    /**
     * Sets the field on the row of the entry that holds it.
     */
    public void setValue(String key, Object value, int rowIndex) {
        for (Object entry : dataEntity.values().values()) {
            if (entry instanceof DynamicObjectCollection && ((DynamicObjectCollection) entry).size() > rowIndex) {
                DynamicObject row = ((DynamicObjectCollection) entry).get(rowIndex);
                if (row.containsProperty(key)) {
                    row.set(key, resolve(row, key, value));
                    return;
                }
            }
        }
    }

    private static Object resolve(DynamicObject row, String key, Object value) {
        IDataEntityProperty property = row.getDynamicObjectType().getProperty(key);
        if (value == null || value instanceof DynamicObject || !(property instanceof IBasedataField)) {
            return value;
        }
        String baseEntity = ((IBasedataField) property).getBaseEntityId();
        DynamicObject base = Store.get(baseEntity, value);
        if (base == null) {
            base = new DynamicObject(DynamicObjectType.forName(baseEntity));
            base.set("id", value);
        }
        return base;
    }
}
