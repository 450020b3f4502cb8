/*
 * The records whose effective ranges are intersected around a base date: the attendance file
 * version, its side table, the plan, rule and calc set versions, with the engine and limit
 * conditions that pin the range to the base date.
 */
package kd.wtc.wtbs.common.model.billservice;

import java.time.LocalDate;

import kd.bos.dataentity.entity.DynamicObject;

public class BillSetSpiltRangeQuery {

    /**
     * 考勤档案版本
     */
    private DynamicObject attFileVersionDy;
    /**
     * 档案附表
     */
    private DynamicObject sideTableDy;
    /**
     * 方案版本
     */
    private DynamicObject planVersionDy;
    /**
     * 规则引擎条件
     */
    private String engineCondition;
    /**
     * 规则版本
     */
    private DynamicObject ruleVersionDy;
    /**
     * 限制条件（AccessDto JSON）
     */
    private String limitCondition;
    /**
     * 计算设置版本
     */
    private DynamicObject calSetVersionDy;
    /**
     * 基准日
     */
    private LocalDate baseDate;

    public DynamicObject getAttFileVersionDy() {
        return attFileVersionDy;
    }

    public void setAttFileVersionDy(DynamicObject attFileVersionDy) {
        this.attFileVersionDy = attFileVersionDy;
    }

    public DynamicObject getSideTableDy() {
        return sideTableDy;
    }

    public void setSideTableDy(DynamicObject sideTableDy) {
        this.sideTableDy = sideTableDy;
    }

    public DynamicObject getPlanVersionDy() {
        return planVersionDy;
    }

    public void setPlanVersionDy(DynamicObject planVersionDy) {
        this.planVersionDy = planVersionDy;
    }

    public String getEngineCondition() {
        return engineCondition;
    }

    public void setEngineCondition(String engineCondition) {
        this.engineCondition = engineCondition;
    }

    public DynamicObject getRuleVersionDy() {
        return ruleVersionDy;
    }

    public void setRuleVersionDy(DynamicObject ruleVersionDy) {
        this.ruleVersionDy = ruleVersionDy;
    }

    public String getLimitCondition() {
        return limitCondition;
    }

    public void setLimitCondition(String limitCondition) {
        this.limitCondition = limitCondition;
    }

    public DynamicObject getCalSetVersionDy() {
        return calSetVersionDy;
    }

    public void setCalSetVersionDy(DynamicObject calSetVersionDy) {
        this.calSetVersionDy = calSetVersionDy;
    }

    public LocalDate getBaseDate() {
        return baseDate;
    }

    public void setBaseDate(LocalDate baseDate) {
        this.baseDate = baseDate;
    }
}
