/*
 * Declares the service that decides whether a user, business object or content list falls within a
 * configured time range, and that builds filter conditions from a range key. Most
 * isSatisfyDateRange overloads are SdkDeprecated, which leaves isContentDateRange and
 * queryDateRangeCondition as the entry points without that mark.
 */
package kd.wtc.wtbs.business.daterange;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.common.model.TimeInterval;

/**
 * 时间范围服务
 *
 */
public interface IDateRangeService {

    /**
    * @Description: 条件是否满足
    * @Param: [boId, dateRangeKey, boFullName, orgId]
    */
    @SdkDeprecated
    Boolean isSatisfyDateRange(Long boId, String dateRangeKey, String boFullName, Long orgId);

    Boolean isContentDateRange(List<String> contentList, String dateRangeKey);

    /**
     * @Description: 根据时间范围标识获取时间范围的条件
     * @Param: [dateRangeKey, boIds]
     * @return: java.util.Map<java.lang.Long,java.lang.String> key为模型id，value为时间范围后的过滤条件
     */
    Map<Long, String> queryDateRangeCondition(String dateRangeKey, Collection<Long> boIds);

    @SdkDeprecated
    Boolean isSatisfyDateRange(Long userId, String dateStr, String dateRangeKey);

    /**
     * These overloads take either a range key or an AccessDto that carries a condition already
     * resolved; one of them adds an isUseVc flag.
     */
    @SdkDeprecated
    Boolean isSatisfyDateRange(Long userId, String dateStr, AccessDto accessDto);

    @SdkDeprecated
    Boolean isSatisfyDateRange(Long userId, String dateStr, Boolean isUseVc, AccessDto accessDto);

    @SdkDeprecated
    Boolean isSatisfyDateRange(String userId, TimeInterval timeInterval, String dateRangeKey, Long orgId);

    /**
     * @Description: 判断人员在当前日期或当前时间是否满足时间范围
     * @Param: [userId, timeInterval, dateRangeKey]
     * @return: java.lang.Boolean
     */
    @SdkDeprecated
    Boolean isSatisfyDateRange(String userId, TimeInterval timeInterval, String dateRangeKey);

}
