/*
 * Host stand-in: the permission control of an entity: the apps it is published to and its
 * permission dimension.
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

    private String dimension;

    /**
     * The permission dimension (such as "DIM_ORG"), empty for none.
     */
    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }
}
