/*
 * Host stand-in: the permission control of an entity: the apps it is published to.
 */
package kd.bos.entity;

import java.util.List;

public class PermissionControlType {

    private final List<String> publishApps;

    public PermissionControlType(List<String> publishApps) {
        this.publishApps = publishApps;
    }

    public List<String> getPublishApps() {
        return publishApps;
    }
}
