/*
 * Identifies batch bill check tasks to the unified executor and reports a thread limit value of 2
 * for them.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import kd.bos.ext.hrwtc.thread.IWTCUnifiedTaskType;

/**
 * 批量单据校验线程任务类型
 */
public class BatchBillThreadTaskType implements IWTCUnifiedTaskType {

    @Override
    public String getName() {
        return "wtc.wtbs.batchcheckbilltask";
    }

    @Override
    public int getThreadLimitedValue() {
       return 2;
    }
}
