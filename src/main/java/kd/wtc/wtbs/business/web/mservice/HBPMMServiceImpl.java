/*
 * Forwards position requests to the hbpm position service: the versions of given positions that
 * are in force on some day of a date window.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * 下层服务适配器HBPM
 */
public class HBPMMServiceImpl {

    /**
     * 返回当前适配器实例
     */
    public static HBPMMServiceImpl getInstance() {
        return WTCAppContextHelper.getBean(HBPMMServiceImpl.class);
    }

    /**
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param positionIds 岗位id集合
     * @return 岗位id -> 与时间段有交集的版本（id、name、bsed、bsled）
     */
    public Map<Long, List<Map<String, Object>>> queryPositionHisVersion(Date startDate, Date endDate, List<Long> positionIds) {
        return WTCServiceHelper.invokeHRMPService("hbpm", "IHBPMPositionService", "queryPositionHisVersion", startDate, endDate, positionIds);
    }
}
