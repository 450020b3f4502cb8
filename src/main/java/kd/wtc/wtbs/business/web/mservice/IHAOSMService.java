/*
 * Declares the adapter to the haos administrative-organization services.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 下层服务适配器HAOSM
 */
public interface IHAOSMService {

    /**
     * @param orgIds 行政组织id集合
     * @param date 查询日期
     * @return 各下级行政组织（不含传入组织），key orgId为组织id
     */
    List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date date);

    /**
     * 查询管理组织在某日的组织结构信息（含上级）
     *
     * @return 管理组织id -> 信息，含 boid 与 longnumber
     */
    Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> adminOrgBoIds, Date date, boolean withParent);

    /**
     * 查询组织（行政组织或公司）在时间段内的版本
     *
     * @return 组织id -> 与时间段有交集的版本（id、name、bsed、bsled）
     */
    Map<Long, List<Map<String, Object>>> batchGetOrgInfo(Date startDate, Date endDate, List<Long> orgIds);
}
