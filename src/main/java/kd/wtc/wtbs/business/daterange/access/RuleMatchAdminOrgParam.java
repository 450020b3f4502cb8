/*
 * Holds the inputs for matching time range rules against administrative organizations: the date
 * the match is made for, the AccessDto rules to test, and the set of target administrative
 * organization ids. Every field starts null and is filled through plain setters.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

public class RuleMatchAdminOrgParam {

    private LocalDate effectDate;
    private List<AccessDto> accessDtoList;
    private Set<Long> targetAdminOrgBoIds;

    public LocalDate getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(LocalDate effectDate) {
        this.effectDate = effectDate;
    }

    public List<AccessDto> getAccessDtoList() {
        return accessDtoList;
    }

    public void setAccessDtoList(List<AccessDto> accessDtoList) {
        this.accessDtoList = accessDtoList;
    }

    public Set<Long> getTargetAdminOrgBoIds() {
        return targetAdminOrgBoIds;
    }

    public void setTargetAdminOrgBoIds(Set<Long> targetAdminOrgBoIds) {
        this.targetAdminOrgBoIds = targetAdminOrgBoIds;
    }
}
