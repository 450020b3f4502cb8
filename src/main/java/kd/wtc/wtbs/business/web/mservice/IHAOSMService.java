/*
 * Declares the adapter to the haos org services.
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
}
