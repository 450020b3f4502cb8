/*
 * Host stand-in for the hrcs business data permission service (IHRCSBizDataPermissionService):
 * the admin orgs a user is authorised for, from the permission model (host.Permissions), and the
 * entities whose data rules are ignored. The model keeps one org set per grant, whatever property
 * is filtered.
 */
package host.services;

import host.Permissions;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.AuthorizedOrgResultWithSub;

public class HRCSBizDataPermissionService {

    public Boolean isIgnoreEntityDataRule(String appId, String entityNumber) {
        return Permissions.isDataRuleIgnored(appId, entityNumber);
    }

    public AuthorizedOrgResultWithSub getAuthorizedAdminOrgsWithSub(Long userId, String appId, String entityNumber,
        String permItemId, String propKey) {
        return fill(new AuthorizedOrgResultWithSub(), userId, appId, entityNumber, permItemId);
    }

    public AuthorizedOrgResult getAuthorizedAdminOrgSet(long userId, String appId, String entityNumber, String permItemId,
        String propKey) {
        return fill(new AuthorizedOrgResult(), userId, appId, entityNumber, permItemId);
    }

    private static <T extends AuthorizedOrgResult> T fill(T result, long userId, String appId, String entityNumber,
        String permItemId) {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNumber, permItemId);
        result.setHasAllOrgPerm(orgs.hasAllOrgPerm());
        result.setHasPermOrgs(orgs.getHasPermOrgs());
        return result;
    }
}
