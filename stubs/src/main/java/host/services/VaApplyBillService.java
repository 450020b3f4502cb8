/*
 * Host stand-in for the leave application's (wtc/wtabm) leave bill service (IVaApplyBillService),
 * registered in host.Services: the leave bills of attendance persons in time windows, read from
 * the store's "wtabm_vaapply" rows (billno, personid, billstatus submitted/approved/effective
 * "B"/"C"/"D", entries in entryentity: startdate, enddate, startmethod, endmethod, owndate,
 * specialvatype, batchbill (the batch bill that created it) and the daily slots in vadetailentry:
 * vaentrystarttime, vaentryendtime). A bill is given with those of its entries that meet the
 * windows of its person, and only if there is one.
 */
package host.services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.model.bill.va.VaBillEntryEntityVo;
import kd.wtc.wtbs.common.model.bill.va.VaBillSubEntryVo;
import kd.wtc.wtbs.common.model.bill.va.VaBillVo;
import kd.wtc.wtbs.common.model.bill.va.rpc.AttPersonVaBillReq;

public class VaApplyBillService {

    private static final String VA_BILL = "wtabm_vaapply";

    public Map<Long, List<VaBillVo>> getVaBillsByAttPersons(List<AttPersonVaBillReq> reqs) {
        Map<Long, List<AttPersonVaBillReq>> windows = new LinkedHashMap<>();
        reqs.forEach(req -> windows.computeIfAbsent(req.getAttPersonId(), person -> new ArrayList<>()).add(req));
        Map<Long, List<VaBillVo>> bills = new LinkedHashMap<>();
        windows.forEach((person, personReqs) -> {
            for (DynamicObject row : Store.query(VA_BILL, new QFilter("personid", "=", person),
                new QFilter("billstatus", "in", Arrays.asList("B", "C", "D")))) {
                List<VaBillEntryEntityVo> entries = new ArrayList<>();
                for (DynamicObject entry : row.getDynamicObjectCollection("entryentity")) {
                    if (personReqs.stream().anyMatch(req -> Rows.overlaps(entry, "startdate", "enddate", req.getStartDate(), req.getEndDate()))) {
                        entries.add(entry(entry));
                    }
                }
                if (!entries.isEmpty()) {
                    VaBillVo bill = new VaBillVo();
                    bill.setBillNo(row.getString("billno"));
                    bill.setEntryEntities(entries);
                    bills.computeIfAbsent(person, key -> new ArrayList<>()).add(bill);
                }
            }
        });
        return bills;
    }

    private static VaBillEntryEntityVo entry(DynamicObject row) {
        VaBillEntryEntityVo entry = new VaBillEntryEntityVo();
        entry.setStartDate(row.getDate("startdate"));
        entry.setEndDate(row.getDate("enddate"));
        entry.setStartMethod(row.getString("startmethod"));
        entry.setEndMethod(row.getString("endmethod"));
        entry.setOwnDate(row.getDate("owndate"));
        entry.setSpecialVaType(row.getString("specialvatype"));
        entry.setBatchBillDy(row.getDynamicObject("batchbill"));
        List<VaBillSubEntryVo> slots = new ArrayList<>();
        for (DynamicObject detail : row.getDynamicObjectCollection("vadetailentry")) {
            VaBillSubEntryVo slot = new VaBillSubEntryVo();
            slot.setStartDateTime(detail.getDate("vaentrystarttime"));
            slot.setEndDateTime(detail.getDate("vaentryendtime"));
            slots.add(slot);
        }
        entry.setVaSubEntryVoList(slots);
        return entry;
    }
}
