/*
 * Host stand-in: a property that refers to a row of another entity; its complex type is that
 * entity's type, the base-data entity it refers to.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.IBasedataField;

public class DynamicComplexProperty extends DynamicProperty implements IBasedataField {

    private static final long serialVersionUID = 1L;

    private final DynamicObjectType complexType;

    public DynamicComplexProperty(String name, DynamicObjectType complexType) {
        super(name);
        this.complexType = complexType;
        setPropertyType(DynamicObject.class);
    }

    public DynamicObjectType getComplexType() {
        return complexType;
    }

    @Override
    public String getBaseEntityId() {
        return complexType == null ? null : complexType.getName();
    }
}
