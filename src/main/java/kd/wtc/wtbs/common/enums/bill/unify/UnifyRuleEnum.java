/*
 * The rule of a bill kind: its history entity (versions in force over bsed..bsled) and the rule
 * calculation entry that its versions hold.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

public enum UnifyRuleEnum {

    VA("wtp_varule", UnifyRuleCalEntryEnum.VA),
    TP("wtp_tprule", UnifyRuleCalEntryEnum.TP);

    private final String entityNumber;
    private final UnifyRuleCalEntryEnum unifyRuleCalEntryEnum;

    UnifyRuleEnum(String entityNumber, UnifyRuleCalEntryEnum unifyRuleCalEntryEnum) {
        this.entityNumber = entityNumber;
        this.unifyRuleCalEntryEnum = unifyRuleCalEntryEnum;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public UnifyRuleCalEntryEnum getUnifyRuleCalEntryEnum() {
        return unifyRuleCalEntryEnum;
    }
}
