/*
 * Unified helpers of batch bills: the name and number of an attendance file, and whether a bill
 * still needs the checks of a stage of the unified chain.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.bill.UnifyCallChainEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.Tuple;

public class BatchBillUnifyService {

    private static final Set<String> SUBMITTED_STATUS = new HashSet<>(Arrays.asList("B", "C", "D"));

    public static BatchBillUnifyService getInstance() {
        return WTCAppContextHelper.getBean(BatchBillUnifyService.class);
    }

    /**
     * 考勤档案的名称（textname）与编码
     */
    public Tuple<String, String> getAttFileNameNumber(DynamicObject attFile) {
        return new Tuple<>(attFile.getString("textname"), attFile.getString("number"));
    }

    /**
     * 单据是否需要该阶段的校验：已提交（B、C、D状态）且从库中读出的单据，提交时已通过初始化阶段的校验
     */
    public boolean isNeedCheck(DynamicObject bill, UnifyCallChainEnum stage) {
        if (stage != UnifyCallChainEnum.init || !bill.getDataEntityState().getFromDatabase()) {
            return true;
        }
        return !SUBMITTED_STATUS.contains(bill.getString("billstatus"));
    }
}
