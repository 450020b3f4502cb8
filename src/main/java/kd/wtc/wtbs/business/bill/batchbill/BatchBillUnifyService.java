/*
 * Unified helpers of batch bills: the name and number of an attendance file.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.Tuple;

public class BatchBillUnifyService {

    public static BatchBillUnifyService getInstance() {
        return WTCAppContextHelper.getBean(BatchBillUnifyService.class);
    }

    /**
     * 考勤档案的名称（textname）与编码
     */
    public Tuple<String, String> getAttFileNameNumber(DynamicObject attFile) {
        return new Tuple<>(attFile.getString("textname"), attFile.getString("number"));
    }
}
