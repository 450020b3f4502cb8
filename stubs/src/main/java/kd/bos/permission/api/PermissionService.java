/*
 * Host stand-in: the platform's permission service contract (function rights).
 */
package kd.bos.permission.api;

public interface PermissionService {

    boolean checkPermission(long userId, String appId, String entityNum, String permItemId);

    /**
     * 1 when the user holds the item on the entity in that dimension, else 0.
     */
    int checkPermission(long userId, String dimType, long dimId, String appId, String entityNum, String permItemId);
}
