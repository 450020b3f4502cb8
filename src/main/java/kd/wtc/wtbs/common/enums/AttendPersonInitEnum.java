/*
 * The stages of assembling an attendance person, by the number recorded as the exception type of a
 * person whose assembly failed at that stage.
 */
package kd.wtc.wtbs.common.enums;

public enum AttendPersonInitEnum {

    /**
     * 员工
     */
    EMPLOYEE("1"),
    /**
     * 雇佣关系
     */
    EMPENTREL("2"),
    /**
     * 合同工作地
     */
    CONTRWORKLOC("3"),
    EMPJOBREL("4"),
    /**
     * 生育信息
     */
    FERTILITYINFO("5"),
    /**
     * 人员非时序属性
     */
    PERNONTSPROP("6"),
    /**
     * 管理范围
     */
    CMPEMP("7"),
    /**
     * 任职经历
     */
    EMPPOSORGREL("8");

    private final String number;

    AttendPersonInitEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
