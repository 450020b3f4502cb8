/*
 * Bundles what one condition check needs: the ConditionDto to evaluate, the untyped target object
 * it is checked against, a map of Boolean results keyed by string, and an organization-to-rule
 * map.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.util.Map;

public class RuleMatchParam {

    private ConditionDto dto;
    private Object targetParam;
    private Map<String, Boolean> resultMap;
    /**
     * Has the same shape as one date's inner map in RuleMatchContext, keyed by organization id.
     */
    private Map<Long, String> ruleMatchAdminOrgInfos;

    public ConditionDto getDto() {
        return dto;
    }

    public void setDto(ConditionDto dto) {
        this.dto = dto;
    }

    public Object getTargetParam() {
        return targetParam;
    }

    public void setTargetParam(Object targetParam) {
        this.targetParam = targetParam;
    }

    public Map<Long, String> getRuleMatchAdminOrgInfos() {
        return ruleMatchAdminOrgInfos;
    }

    public void setRuleMatchAdminOrgInfos(Map<Long, String> ruleMatchAdminOrgInfos) {
        this.ruleMatchAdminOrgInfos = ruleMatchAdminOrgInfos;
    }

    public Map<String, Boolean> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, Boolean> resultMap) {
        this.resultMap = resultMap;
    }
}
