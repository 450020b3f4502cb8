/*
 * Keeps a default text with its resource key and project, so an enum constant can load its
 * localized text when it is read rather than when it is built.
 */
package kd.wtc.wtbs.common;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge implements Serializable {

    private static final long serialVersionUID = 2460133626530834281L;

    private final String description;
    private final String resourceID;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType, new Object[0]);
    }

    public String loadKDString(Object... params) {
        return ResManager.loadKDString(description, resourceID, systemType, params);
    }
}
