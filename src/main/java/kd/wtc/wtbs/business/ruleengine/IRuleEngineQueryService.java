/*
 * Declares the lookup of the rule set linked to each attendance plan.
 */
package kd.wtc.wtbs.business.ruleengine;

import java.util.List;
import java.util.Map;

/**
 * 规则引擎查询服务
 */
public interface IRuleEngineQueryService {

    /**
     * @param planId 方案id集合
     * @return key为方案id，value为规则集
     */
    Map<Long, String> queryRuleEngineAssociation(List<Long> planId);
}
