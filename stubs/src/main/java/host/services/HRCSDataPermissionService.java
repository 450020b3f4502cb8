/*
 * Host stand-in for the hrcs data permission service (IHRCSDataPermissionService): the user's data
 * rules from the permission model (host.Permissions), and their match on the store's rows. The
 * rule for a base-data property is the one granted on "entity.property".
 */
package host.services;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class HRCSDataPermissionService {

    public QFilter getDataRule(Long userId, String appId, String entityNumber, String perm, Map<String, Object> customParam) {
        return PermissionServiceHelper.getDataRule(userId, appId, entityNumber, perm);
    }

    public QFilter getDataRuleForBdProp(Long userId, String appId, String entityNumber, String propKey, String perm,
        Map<String, Object> customParam) {
        return PermissionServiceHelper.getDataRule(userId, appId, entityNumber + "." + propKey, perm);
    }

    /**
     * For each row that the filters select, whether it satisfies the user's rule.
     */
    public Map<Object, Boolean> matchDataRule(Long userId, String appId, String entityNumber, String perm,
        QFilter[] filters, Map<String, Object> customParam) {
        QFilter rule = PermissionServiceHelper.getDataRule(userId, appId, entityNumber, perm);
        Map<Object, Boolean> result = new LinkedHashMap<>();
        for (DynamicObject row : Store.query(entityNumber, filters)) {
            result.put(row.getPkValue(), rule == null || rule.test(row));
        }
        return result;
    }
}
