/*
 * Host stand-in: the attendance bill application's (wtc/wtabm) batch bill check service, as
 * registered in host.Services under "IBillBatchCheckService". It checks the bills of one chunk
 * from their own data: a bill needs a person, and its start date may not lie after its end date.
 * Bills that pass come back as the result's data; the others are listed with a message each.
 */
package host.services;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillCheckResult;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillCheckVo;

public class BillBatchCheckService {

    public BatchBillCheckResult checkBills(BatchBillCheckVo checkVo) {
        BatchBillCheckResult result = new BatchBillCheckResult();
        List<DynamicObject> passed = new ArrayList<>();
        for (DynamicObject bill : checkVo.getBillDys()) {
            String message = check(bill);
            if (message == null) {
                passed.add(bill);
            } else {
                result.getFailDataIds().add(bill.getLong("id"));
                result.getFailMessages().add(bill.getString("billno") + ": " + message);
            }
        }
        result.setAllSuccess(result.getFailDataIds().isEmpty());
        result.setData(passed);
        return result;
    }

    private String check(DynamicObject bill) {
        Object person = bill.get("personid");
        if (person == null || (person instanceof Number && ((Number) person).longValue() == 0L)) {
            return "no person";
        }
        Date start = bill.getDate("startdate");
        Date end = bill.getDate("enddate");
        return start != null && end != null && start.after(end) ? "start date after end date" : null;
    }
}
