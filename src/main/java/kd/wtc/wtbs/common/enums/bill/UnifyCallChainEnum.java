/*
 * The steps of the unified bill matching chain, in the order they run: the bills' context is
 * built, duty dates are matched, then the file version, plan and rule of each duty date, then the
 * base sets. A step done is kept in the context's invoke status, so it runs once.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum UnifyCallChainEnum {

    /**
     * 上下文初始化
     */
    init,
    /**
     * 匹配归属日期（排班）
     */
    matchDutyDate,
    /**
     * 匹配每个归属日期的档案版本、方案与规则
     */
    matchPlanRuleInfo,
    /**
     * 匹配规则计算后的基础设置
     */
    matchBaseSetInfo
}
