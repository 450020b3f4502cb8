/*
 * Host stand-in: the type of a dynamic row: its entity name and the properties known so far. One
 * type is kept per entity name (forName), and a property is added the first time a row of that
 * entity is given a value for it, typed by that value (by the first non-null one).
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    /**
     * The shared type of an entity, created on first use.
     */
    public static DynamicObjectType forName(String name) {
        return TYPES.computeIfAbsent(name, DynamicObjectType::new);
    }

    /**
     * The type of an entity only when rows of it have been built, else null.
     */
    public static DynamicObjectType find(String name) {
        return name == null ? null : TYPES.get(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String propertyName) {
        return getProperties().get(propertyName);
    }

    /**
     * Records a property from the value a row is given for it; one learned from null takes the kind
     * of the first value given later.
     */
    public synchronized void learn(String propertyName, Object value) {
        IDataEntityProperty known = properties.get(propertyName);
        if (propertyName.contains(".") || known != null && (value == null || known.getPropertyType() != Object.class)) {
            return;
        }
        properties.remove(known);
        if (value instanceof DynamicObject) {
            properties.add(new DynamicComplexProperty(propertyName, ((DynamicObject) value).getDynamicObjectType()));
        } else if (value instanceof DynamicObjectCollection) {
            properties.add(new DynamicCollectionProperty(propertyName,
                ((DynamicObjectCollection) value).getDynamicObjectType()));
        } else {
            DynamicProperty property = new DynamicProperty(propertyName);
            property.setPropertyType(value == null ? Object.class : value.getClass());
            properties.add(property);
        }
    }
}
