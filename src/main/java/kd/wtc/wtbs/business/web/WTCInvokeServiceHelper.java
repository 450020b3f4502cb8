/*
 * Calls on the org services for permission work: the ids of all admin orgs, and the admin orgs the
 * current user is authorised for on a property of an entity under a permission item.
 */
package kd.wtc.wtbs.business.web;

import java.util.List;

import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;

public class WTCInvokeServiceHelper {

    /**
     * 获取全部行政组织id
     *
     * @param isEnabled 是否只取启用的行政组织
     * @return 行政组织id集合
     */
    public static List<Long> getAllAdminOrgIds(boolean isEnabled) {
        return WTCServiceHelper.invokeHRMPService("haos", "IAdminOrgService", "getAllAdminOrgIds", isEnabled);
    }

    /**
     * 获取当前用户在实体属性上有权限的行政组织
     *
     * @param appId 应用id
     * @param entityNumber 实体编码
     * @param propertyKey 过滤的属性，例如 e_wtbs_ruleselectcondition.job.superior.adminorg
     * @param permItemId 权限项id
     * @return 有权限的行政组织
     */
    public static AuthorizedOrgResult getAuthorizedAdminOrgSet(String appId, String entityNumber, String propertyKey,
                                                               String permItemId) {
        return HRCSMServiceImpl.getInstance().getAuthorizedAdminOrgSet(appId, entityNumber, permItemId, propertyKey);
    }
}
