/*
 * Forwards administrative-organization requests to the haos admin-org service: the subordinate
 * admin orgs, at every level, of given orgs on a date, the org structure (with long numbers) of
 * given orgs on a date, and the versions of given orgs (admin orgs or companies) over a date window.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * 下层服务适配器HAOSM
 */
public class HAOSMServiceImpl implements IHAOSMService {

    /**
     * 返回当前适配器实例
     */
    public static HAOSMServiceImpl getInstance() {
        return WTCAppContextHelper.getBean(HAOSMServiceImpl.class);
    }

    @Override
    public List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date date) {
        return WTCServiceHelper.invokeHRMPService("haos", "IAdminOrgService", "batchGetAllSubOrg", orgIds, date);
    }

    @Override
    public Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> adminOrgBoIds, Date date, boolean withParent) {
        return WTCServiceHelper.invokeHRMPService("haos", "IAdminOrgService", "adminOrgStructQuery",
                adminOrgBoIds, date, withParent);
    }

    @Override
    public Map<Long, List<Map<String, Object>>> batchGetOrgInfo(Date startDate, Date endDate, List<Long> orgIds) {
        return WTCServiceHelper.invokeHRMPService("haos", "IAdminOrgService", "batchGetOrgInfo", startDate, endDate, orgIds);
    }
}
