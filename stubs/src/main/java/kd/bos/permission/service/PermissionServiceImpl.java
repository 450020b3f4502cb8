/*
 * Host stand-in: the platform's permission service: per primary key, whether the row satisfies
 * the user's data rule (all true without a rule; a missing row fails a rule).
 */
package kd.bos.permission.service;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class PermissionServiceImpl implements PermissionService {

    public Map<Object, Boolean> matchDataRule(long userId, String appId, String entityNum, String permItemId,
        Object[] pks, Map<String, Object> customParam) {
        QFilter rule = PermissionServiceHelper.getDataRule(userId, appId, entityNum, permItemId);
        Map<Object, Boolean> result = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject row = Store.get(entityNum, pk);
            result.put(pk, rule == null || row != null && rule.test(row));
        }
        return result;
    }

    @Override
    public boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return PermissionServiceHelper.checkPermission(userId, appId, entityNum, permItemId);
    }

    /**
     * The model keeps one grant per item, whatever the dimension.
     */
    @Override
    public int checkPermission(long userId, String dimType, long dimId, String appId, String entityNum,
        String permItemId) {
        return checkPermission(userId, appId, entityNum, permItemId) ? 1 : 0;
    }
}
