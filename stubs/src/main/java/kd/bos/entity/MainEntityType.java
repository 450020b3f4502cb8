/*
 * Host stand-in: the metadata of a main entity: its type, the app it belongs to and its display
 * name.
 */
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;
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
}
