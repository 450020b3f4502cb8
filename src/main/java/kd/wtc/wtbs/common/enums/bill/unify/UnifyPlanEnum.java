/*
 * The plan of a bill kind: the side table that assigns plans to attendance files over
 * startdate..enddate (fields attfile and plan, both business object ids), the plan's history
 * entity (its versions in force over bsed..bsled, each naming its rule in the field rule) and the
 * rule kind.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

public enum UnifyPlanEnum {

    VA("wtp_attfilevaplan", "wtp_vaplan", UnifyRuleEnum.VA),
    TP("wtp_attfiletpplan", "wtp_tpplan", UnifyRuleEnum.TP);

    /**
     * 档案附表（方案分配）
     */
    private final String sideEntityNumber;
    /**
     * 方案（历史实体）
     */
    private final String entityNumber;
    private final UnifyRuleEnum ruleEnum;

    UnifyPlanEnum(String sideEntityNumber, String entityNumber, UnifyRuleEnum ruleEnum) {
        this.sideEntityNumber = sideEntityNumber;
        this.entityNumber = entityNumber;
        this.ruleEnum = ruleEnum;
    }

    public String getSideEntityNumber() {
        return sideEntityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    /**
     * 方案上的规则字段
     */
    public String getRule() {
        return "rule";
    }

    public UnifyRuleEnum getRuleEnum() {
        return ruleEnum;
    }
}
