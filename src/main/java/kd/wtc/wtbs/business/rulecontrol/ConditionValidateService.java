/*
 * Reads the rule condition a configuration keeps as JSON.
 */
package kd.wtc.wtbs.business.rulecontrol;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionV2Service;

public class ConditionValidateService {

    /**
     * The condition the JSON holds; empty text, or text that does not parse, gives null.
     */
    public static AccessDto getRuleConditionInfo(String condition) {
        if (HRStringUtils.isEmpty(condition) || condition.trim().isEmpty()) {
            return null;
        }
        return JudgeConditionV2Service.getRuleCondition(condition);
    }
}
