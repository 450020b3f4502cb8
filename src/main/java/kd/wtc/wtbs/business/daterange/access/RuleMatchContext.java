/*
 * Keeps state shared across rule matching: the date in use and, for each date, a map from
 * organization id to a rule id string, as the field's own comment describes; both fields start
 * null.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.time.LocalDate;
import java.util.Map;

public class RuleMatchContext {

    private LocalDate useDate;
    /**
     * 规则匹配业务组织信息
     * key-日期
     * value-<组织id <规则id>>
     */
    private Map<LocalDate, Map<Long, String>> ruleMatchAdminOrgInfos;

    public Map<LocalDate, Map<Long, String>> getRuleMatchAdminOrgInfos() {
        return ruleMatchAdminOrgInfos;
    }

    public void setRuleMatchAdminOrgInfos(Map<LocalDate, Map<Long, String>> ruleMatchAdminOrgInfos) {
        this.ruleMatchAdminOrgInfos = ruleMatchAdminOrgInfos;
    }

    public LocalDate getUseDate() {
        return useDate;
    }

    public void setUseDate(LocalDate useDate) {
        this.useDate = useDate;
    }
}
