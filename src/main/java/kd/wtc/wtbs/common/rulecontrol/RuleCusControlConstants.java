/*
 * Names shared by the custom rule control of a form: the entity holding each form's rule control
 * configuration, and the page-cache keys under which a view keeps that configuration and the
 * values of each control (the per-control keys end with the control's key).
 */
package kd.wtc.wtbs.common.rulecontrol;

public interface RuleCusControlConstants {

    /**
     * 规则控制项配置：一行一个表单的一个控制项
     */
    String ENTITY_RULE_CONTROL_CFG = "wtbs_rulecontrolcfg";

    String CACHE_USE_CFG = "wtc_rulecus_usecfg";
    String CACHE_INITED = "wtc_rulecus_inited_";
    String CACHE_VALUE = "wtc_rulecus_value_";
    String CACHE_RULE_ID = "wtc_rulecus_ruleid_";
    String CACHE_REPLACE_TEXT = "wtc_rulecus_replacetext_";
    String CACHE_OPERATORS = "wtc_rulecus_operators_";
    String CACHE_PAGE_STATE = "wtc_rulecus_pagestate_";
    String CACHE_ASSIGN_LOGIC = "wtc_rulecus_assignlogic_";
}
