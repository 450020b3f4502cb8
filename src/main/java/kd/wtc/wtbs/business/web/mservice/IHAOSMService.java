/*
 * The adapter for the administrative-organization (haos) services of the HR master data platform.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IHAOSMService {

    /**
     * 查询管理组织在某日的组织结构信息（含上级）
     *
     * @return 管理组织id -> 信息，含 boid 与 longnumber
     */
    Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> adminOrgBoIds, Date date, boolean withParent);
}
