/*
 * Forwards administrative-organization queries to the haos services of the HR master data
 * platform, as HRPIMServiceImpl and HRCSMServiceImpl do for theirs. It keeps no state.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

public class HAOSMServiceImpl implements IHAOSMService {

    @Override
    public Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> adminOrgBoIds, Date date, boolean withParent) {
        return WTCServiceHelper.invokeHRMPService("haos", "IAdminOrgStructService", "adminOrgStructQuery",
                adminOrgBoIds, date, withParent);
    }
}
