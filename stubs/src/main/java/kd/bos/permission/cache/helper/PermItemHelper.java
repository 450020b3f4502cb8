/*
 * Host stand-in: the names of permission items, from the permission model (host.Permissions).
 */
package kd.bos.permission.cache.helper;

import host.Permissions;

public class PermItemHelper {

    public static String getPermItemNameById(String permItemId) {
        return Permissions.itemName(permItemId);
    }
}
