/*
 * Static fixtures for the trip-bill check tests. `saveAttendance` seeds the attendance data, the
 * work experience, the base sets' audit date levels and trip type 1000. `bill` and `day` then
 * build unsaved bills for TestBills.FILE, and `service` wraps given bills in a
 * BustripBillCheckService for the BUSTRIP check. `saveAttendance` must run before `bill`, because
 * each entry copies the static `type` it sets.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import static host.TestRows.date;
import static host.TestRows.save;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import host.Store;
import host.TestBills;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyPlanEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Test input: TestBills' attendance for trips (file 10 of person 70, rosters 03-09..03-14 with 03-10
 * off, frozen to 03-10, base set 55 for trip type 1000), work experience 60 to 2999, the base sets'
 * start/end date-range levels, trip type 1000 requiring a reason and places, and trip bills of
 * file 10 whose entries (start, end, start method, end method) own their start's day.
 */
final class TripBills {

    static final String TRIP_BILL = "wtam_busitripbill";
    /**
     * Set by saveAttendance and written into each entry's trip type, from and to. Until
     * saveAttendance runs it holds null or the previous test's row.
     */
    static DynamicObject type;

    private TripBills() {
    }

    static void saveAttendance(String auditBegin, String auditEnd) {
        TestBills.saveAttendance(UnifyPlanEnum.TP);
        save("hrpi_empposorgrel", "id", 60L, "startdate", date("2024-02-01"), "enddate", date("2999-12-31"));
        // Every saved base set gets the given start and end date-range levels and is saved again.
        for (DynamicObject baseSet : Store.query("wtbd_tpbaseset")) {
            baseSet.set("auditbegindate", auditBegin);
            baseSet.set("auditenddate", auditEnd);
            new HRBaseServiceHelper("wtbd_tpbaseset").saveOne(baseSet);
        }
        // Type 1000 requires a reason and places, which `bill` fills in for each entry.
        type = save("wtbd_busitriptype", "id", 1000L, "name", "国内出差", "isreasonrequired", true, "isplace", true);
    }

    static DynamicObject bill(long id, String billNo, Object[]... entries) {
        DynamicObject bill = new HRBaseServiceHelper(TRIP_BILL).generateEmptyDynamicObject();
        bill.set("id", id);
        bill.set("billno", billNo);
        bill.set("attfile", TestBills.FILE);
        bill.set("personid", 70L);
        for (Object[] values : entries) {
            DynamicObject entry = bill.getDynamicObjectCollection("entryentity").addNew();
            entry.set("startdate", values[0]);
            entry.set("enddate", values[1]);
            entry.set("startmethod", values[2]);
            // An entry's start and end methods are passed separately, unlike the single method of
            // the period-service tests.
            entry.set("endmethod", values[3]);
            // The entry belongs to the day of its start, so a row spanning days counts on its
            // first day.
            entry.set("owndate", WTCDateUtils.getDayStart((Date) values[0]));
            entry.set("busitriptype", type);
            entry.set("tripresontex", "visit");
            entry.set("from", type);
            entry.set("to", type);
        }
        return bill;
    }

    /**
     * Array order start, end, start method, end method, matching the indexes that `bill` reads.
     */
    static Object[] day(String start, String end, String startMethod, String endMethod) {
        return new Object[]{date(start), date(end), startMethod, endMethod};
    }

    static BustripBillCheckService service(DynamicObject... bills) {
        // Default application "wtam" with TRIP_BILL as the bill entity.
        return service(new UnifyBillApplyAttr("wtam", TRIP_BILL), bills);
    }

    static BustripBillCheckService service(UnifyBillApplyAttr attr, DynamicObject... bills) {
        // The bills are copied into a new ArrayList, so the service gets its own list.
        List<DynamicObject> dyList = new ArrayList<>(Arrays.asList(bills));
        return new BustripBillCheckService(ApplyBillCheckEnum.BUSTRIP, UnifyBillEnum.TP, dyList, null, attr);
    }
}
