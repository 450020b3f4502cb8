/*
 * Holds the captions for calculation report items: each constant wraps a MultiLangEnumBridge built
 * from a default text, a resource key and the project name. Callers read a caption through
 * loadKDString or getDesc, and both hand the work to that bridge.
 */
package kd.wtc.wtbs.business.report;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum TieReportKDStrings {

    /**
     * The second argument is the resource key. Ordinals follow declaration order, not the key
     * suffix, so ATTPERIODSUMMARYSERVICEIMPL (key _16) comes before ENGINE_CONTINUE_CAL (key _15).
     */
    DATA_PACKAGE_ROUTER(new MultiLangEnumBridge("数据包路由","TieReportConst_1","wtc-wtbs-business")),
    DATA_PACKAGE_COMMITTED(new MultiLangEnumBridge("数据包提交总数","TieReportConst_2","wtc-wtbs-business")),
    ENGINE_CALLBACK(new MultiLangEnumBridge("引擎回调","TieReportConst_3","wtc-wtbs-business")),
    ENGINE_EXPORTER(new MultiLangEnumBridge("引擎状态上报器","TieReportConst_4","wtc-wtbs-business")),
    ENGINE_STATE_CHANGED(new MultiLangEnumBridge("引擎状态变更耗时","TieReportConst_5","wtc-wtbs-business")),
    ATT_SUBJECT_INIT(new MultiLangEnumBridge("考勤主体初始化","TieReportConst_6","wtc-wtbs-business")),
    ATT_SUBJECTS_NUM(new MultiLangEnumBridge("参与计算考勤主体总数","TieReportConst_7","wtc-wtbs-business")),
    EXCLUDE_ATT_SUBJECTS_NUM(new MultiLangEnumBridge("不参与计算考勤主体总数","TieReportConst_8","wtc-wtbs-business")),
    STORE_BATCH_NUM(new MultiLangEnumBridge("批量入库的次数","TieReportConst_9","wtc-wtbs-business")),
    STORE_TOTAL_COUNT(new MultiLangEnumBridge("批量落库总数量","TieReportConst_10","wtc-wtbs-business")),
    STORE_TOTAL_COST(new MultiLangEnumBridge("批量落库总耗时","TieReportConst_11","wtc-wtbs-business")),
    ENGINE_DO_RUN_AFTER(new MultiLangEnumBridge("引擎计算完成后处理","TieReportConst_13","wtc-wtbs-business")),
    ENGINE_BEFORE_RUN_DATE_CLEAN(new MultiLangEnumBridge("数据清理","TieReportConst_14","wtc-wtbs-business")),
    ATTPERIODSUMMARYSERVICEIMPL(new MultiLangEnumBridge("期间汇总数据","TieReportConst_16","wtc-wtbs-business")),
    ENGINE_CONTINUE_CAL(new MultiLangEnumBridge("连续增减计算","TieReportConst_15","wtc-wtbs-business"));
    /**
     * The constructor sets this once for each constant. Because it is public, callers can also use
     * the bridge directly.
     */
    public final MultiLangEnumBridge desc;

    TieReportKDStrings(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    /**
     * Passes the arguments unchanged to the bridge, for captions that carry placeholders.
     */
    public String loadKDString(Object... params){
        return this.desc.loadKDString(params);
    }

    public String loadKDString() {
        return desc.loadKDString();
    }

    /**
     * Gives the same result as the no-argument loadKDString; each call goes to the bridge again.
     */
    public String getDesc() {
        return desc.loadKDString();
    }
}
