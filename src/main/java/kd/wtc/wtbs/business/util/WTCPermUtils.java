/*
 * Permission shortcuts for the current user: the orgs permitted for an entity under the view
 * permission item.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class WTCPermUtils {

    /**
     * 查看权限项
     */
    private static final String VIEW_PERM_ITEM = "47150e89000000ac";

    /**
     * 获取当前用户有查看权限的组织
     *
     * @param appId 应用id
     * @param entityNumber 实体编码
     * @return 有权限的组织
     */
    public static HasPermOrgResult getAllPermOrgs(String appId, String entityNumber) {
        return PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId, entityNumber,
                VIEW_PERM_ITEM);
    }
}
