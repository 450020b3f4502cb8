/*
 * Host stand-in: the platform's permission checks, answered from the permission model
 * (host.Permissions). A super user holds every item on all orgs with no data rule; a user without
 * a grant holds no org. Data rules are matched by evaluating them on the store's rows.
 */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;

import host.Permissions;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.HasPermOrgResultImpl;

public class PermissionServiceHelper {

    /**
     * 查看权限项
     */
    private static final String VIEW_ITEM = "47150e89000000ac";

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        if (Permissions.isSuperUser(userId)) {
            return new HasPermOrgResultImpl(true, new ArrayList<>());
        }
        Permissions.Grant grant = Permissions.find(userId, appId, entityNum, permItemId);
        if (grant == null) {
            return new HasPermOrgResultImpl(false, new ArrayList<>());
        }
        return new HasPermOrgResultImpl(grant.allOrgs(), grant.allOrgs() ? new ArrayList<>() : new ArrayList<>(grant.orgs()));
    }

    /**
     * The same orgs: the model keeps one org set per grant, whatever the org view type.
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum,
        String permItemId) {
        return getAllPermOrgs(userId, appId, entityNum, permItemId);
    }

    public static boolean isSuperUser(long userId) {
        return Permissions.isSuperUser(userId);
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return Permissions.isSuperUser(userId) || Permissions.find(userId, appId, entityNum, permItemId) != null;
    }

    public static boolean hasViewPermission(long userId, String appId, String entityNum) {
        return checkPermission(userId, appId, entityNum, VIEW_ITEM);
    }

    /**
     * The user's data rule for the item, null when there is none.
     */
    public static QFilter getDataRule(long userId, String appId, String entityNum, String permItemId) {
        if (Permissions.isSuperUser(userId)) {
            return null;
        }
        Permissions.Grant grant = Permissions.find(userId, appId, entityNum, permItemId);
        return grant == null ? null : grant.rule();
    }

    /**
     * Whether every row of the entity that the filters select also satisfies the user's data rule.
     */
    public static boolean matchDataRule(long userId, String appId, String entityNum, String permItemId,
        QFilter[] filters) {
        QFilter rule = getDataRule(userId, appId, entityNum, permItemId);
        if (rule == null) {
            return true;
        }
        for (DynamicObject row : Store.query(entityNum, filters)) {
            if (!rule.test(row)) {
                return false;
            }
        }
        return true;
    }
}
