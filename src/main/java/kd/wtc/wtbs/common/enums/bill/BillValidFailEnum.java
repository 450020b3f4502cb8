/*
 * The kinds of failure a bill check reports for a bill or one of its entries.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BillValidFailEnum {

    /**
     * 未设置方案
     */
    SCHEME,
    /**
     * 必填
     */
    BILL_MUST,
    /**
     * 结束时间需晚于开始时间
     */
    LARGETZERO,
    /**
     * 申请方式
     */
    METHOD,
    /**
     * 档案版本范围或权限
     */
    ATTFILE_BO_BSED,
    /**
     * 冻结期间
     */
    FROZEN,
    /**
     * 不在班次范围内
     */
    INSHIFT,
    /**
     * 跨班次
     */
    CROSSSHIFT,
    /**
     * 超过24小时
     */
    OVER24INONEBILL,
    /**
     * 未设置排班
     */
    EACHDATESHIFT,
    /**
     * 停止考勤
     */
    SUSPEND,
    /**
     * 任职经历
     */
    WORK_EXPERINCE,
    /**
     * 规则或基础设置
     */
    RULE,
    /**
     * 开始时间不在日期范围内
     */
    START_DATERANGE,
    /**
     * 结束时间不在日期范围内
     */
    END_DATERANGE,
    /**
     * 提前、事后申请
     */
    ADVANCE_AND_AFTER,
    /**
     * 申请时长
     */
    APPLY_TIME,
    /**
     * 变更
     */
    CHANGESET,
    /**
     * 出差事由
     */
    TP_REASON,
    /**
     * 交通工具
     */
    TP_TRIPTOOL,
    /**
     * 出发地
     */
    TP_FROM,
    /**
     * 目的地
     */
    TP_TO,
    /**
     * 最大提前申请范围
     */
    MAX_LIMIT_ADVANCE
}
