/*
 * Forwards job requests to the hbjm job service: the versions of given jobs that are in
 * force on some day of a date window.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * 下层服务适配器HBJM
 */
public class HBJMMServiceImpl {

    /**
     * 返回当前适配器实例
     */
    public static HBJMMServiceImpl getInstance() {
        return WTCAppContextHelper.getBean(HBJMMServiceImpl.class);
    }

    /**
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param jobIds 职位id集合
     * @return 职位id -> 与时间段有交集的版本（id、name、bsed、bsled）
     */
    public Map<Long, List<Map<String, Object>>> getJobVersionChangeInfoByEventId(Date startDate, Date endDate, List<Long> jobIds) {
        return WTCServiceHelper.invokeHRMPService("hbjm", "IHBJMJobService", "getJobVersionChangeInfoByEventId", startDate, endDate, jobIds);
    }
}
