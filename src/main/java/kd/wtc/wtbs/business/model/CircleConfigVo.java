/*
 * The configuration of a cycle as far as date assignment reads it: the assignment unit, and the
 * date formats the unit's text is written in.
 */
package kd.wtc.wtbs.business.model;

import java.text.SimpleDateFormat;

import kd.wtc.wtbs.business.cirenum.AssignUnitEnum;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;

public class CircleConfigVo {

    /**
     * 归属单位
     */
    private AssignUnitEnum assignUnit;

    public AssignUnitEnum getAssignUnit() {
        return assignUnit;
    }

    public void setAssignUnit(AssignUnitEnum assignUnit) {
        this.assignUnit = assignUnit;
    }

    /**
     * 自定义格式
     */
    public SimpleDateFormat getCusDefSdf(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    /**
     * 用户日期格式
     */
    public SimpleDateFormat userDefSdf() {
        return new SimpleDateFormat(WTCInteDateUtil.getUserDateFormat());
    }
}
