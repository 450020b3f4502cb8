/*
 * Host stand-in: the metadata of a main entity: its type, the app it belongs to and its display
 * name; it makes new rows and gives its permission control.
 */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    private static final long serialVersionUID = 1L;

    private final String appId;
    private final LocaleString displayName;

    public MainEntityType(String name, String appId, String displayName) {
        super(name);
        this.appId = appId;
        this.displayName = new LocaleString(displayName);
    }

    public String getAppId() {
        return appId;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    /**
     * The properties set on it, else those that the entity's rows have been given.
     */
    @Override
    public DataEntityPropertyCollection getProperties() {
        DynamicObjectType rows = DynamicObjectType.find(getName());
        return super.getProperties().isEmpty() && rows != null ? rows.getProperties() : super.getProperties();
    }

    /**
     * A new row of this entity.
     */
    public Object createInstance() {
        DynamicObject row = new DynamicObject(this);
        row.set("id", 0L);
        return row;
    }

    public PermissionControlType getPermissionControlType() {
        return EntityMetadataCache.getPermissionControlType(getName());
    }
}
