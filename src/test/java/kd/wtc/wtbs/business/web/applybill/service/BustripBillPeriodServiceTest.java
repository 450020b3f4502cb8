/*
 * Exercises the overlap checks that BustripBillPeriodService runs when trip bills are saved,
 * against an in-memory store that is reset before each test and seeded with one week of rosters.
 * The `trip` and `leave` helpers build bills from one-day rows, and a row's method is used for
 * both its start and its end. `check` runs the checks in the validator's order: one
 * checkTpBillRepeat call fills vaMap and tpMap for all bills, then checkAllOfRepeat runs once per
 * bill. The tests cover saved trips, leave, batch leave, lactation slots, rows of one bill, a
 * changed parent, a system-property switch, import-mode messages and staged entries.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import static host.TestBills.at;
import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.bill.va.SpecialVaTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillEntryEntityVo;
import kd.wtc.wtbs.common.model.bill.va.VaBillVo;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.wtte.common.enums.OutWorkType;

/**
 * Rosters of file 10 (person 70) from 03-10 to 03-16: 09-12, a break 12-13 and 13-18 with the
 * middle point at 12:00, and a day off outside the plan on 03-13.
 */
class BustripBillPeriodServiceTest {

    /**
     * Row method codes. The lactation test shows that UP covers the part before the 12:00 middle
     * point and DOWN the part after it, while CUSTOM takes explicit date-times.
     */
    private static final String DAY = "0";
    private static final String UP = "1";
    private static final String DOWN = "2";
    private static final String CUSTOM = "3";
    /**
     * Expected message when two rows of one bill, or two staged entries, overlap each other.
     */
    private static final String OVERLAP_ADDED = "与已添加时段重叠，请重新输入。";

    /**
     * Filled by checkTpBillRepeat and then read by checkAllOfRepeat. JUnit makes a new instance
     * per test, so both maps start empty in each test, but a test that calls check twice must
     * clear them itself.
     */
    private final Map<Long, List<VaBillVo>> vaMap = new HashMap<>();
    private final Map<Long, List<DynamicObject>> tpMap = new HashMap<>();

    @BeforeEach
    void rosters() {
        // Drops the rows of earlier tests, so only this week's rosters and what the test saves are
        // visible.
        TestRows.reset();
        HRBaseServiceHelper shifts = new HRBaseServiceHelper("wts_shift");
        DynamicObject work = shifts.generateEmptyDynamicObject();
        work.set("id", 600L);
        // Times are seconds from midnight, so 12 * 3600 = 43200 puts the middle point at noon.
        work.set("middlepoint", 12 * 3600);
        for (int[] segment : new int[][]{{9, 12}, {12, 13}, {13, 18}}) {
            DynamicObject detail = work.getDynamicObjectCollection("entryentity").addNew();
            detail.set("begintime", segment[0] * 3600);
            detail.set("endtime", segment[1] * 3600);
            // Only the 12-13 segment is a break, so a whole day covers 09-12 and 13-18.
            detail.set("outworktype", segment[0] == 12 ? OutWorkType.BREAK.code : "1");
        }
        shifts.saveOne(work);
        // Shift 601 is used only on 03-13, making that day an off day outside the plan.
        save("wts_shift", "id", 601L, "off", true, "offnonplan", true);
        for (int day = 10; day <= 16; day++) {
            save("wts_roster", "attfile", 10L, "rosterdate", date("2024-03-" + day), "shift", day == 13 ? 601L : 600L);
        }
    }

    /**
     * One-day row: the same date for start and end, followed by the method.
     */
    private static Object[] row(String day, String method) {
        return new Object[]{date(day), date(day), method};
    }

    /**
     * Builds an unsaved, status-C trip for file 10. sdate comes from the first row and edate from
     * the last, so rows must be passed in date order.
     */
    private static DynamicObject trip(long id, String billNo, Object[]... rows) {
        DynamicObject bill = new HRBaseServiceHelper("wtam_busitripbill").generateEmptyDynamicObject();
        bill.set("id", id);
        bill.set("billno", billNo);
        bill.set("attfile", 10L);
        bill.set("personid", 70L);
        bill.set("billstatus", "C");
        bill.set("ischange", false);
        bill.set("isnottrip", false);
        bill.set("sdate", rows[0][0]);
        bill.set("edate", rows[rows.length - 1][1]);
        for (Object[] values : rows) {
            DynamicObject entry = bill.getDynamicObjectCollection("entryentity").addNew();
            entry.set("startdate", values[0]);
            entry.set("enddate", values[1]);
            entry.set("startmethod", values[2]);
            entry.set("endmethod", values[2]);
        }
        return bill;
    }

    /**
     * Saves the leave bill at once and returns it, so a test can edit entries and save it again.
     * Every entry gets the same batchBill, which is null for plain leave.
     */
    private static DynamicObject leave(String billNo, Object batchBill, Object[]... rows) {
        DynamicObject bill = new HRBaseServiceHelper("wtabm_vaapply").generateEmptyDynamicObject();
        bill.set("billno", billNo);
        bill.set("personid", 70L);
        bill.set("billstatus", "C");
        for (Object[] values : rows) {
            DynamicObject entry = bill.getDynamicObjectCollection("entryentity").addNew();
            entry.set("startdate", values[0]);
            entry.set("enddate", values[1]);
            entry.set("startmethod", values[2]);
            entry.set("endmethod", values[2]);
            entry.set("batchbill", batchBill);
        }
        new HRBaseServiceHelper("wtabm_vaapply").saveOne(bill);
        return bill;
    }

    /**
     * The save-time check as the trip bill's save validator runs it: one load for all bills, then
     * each bill against its rows, the leave bills, the saved trips and the other bills saved with it.
     */
    private List<String> check(BustripBillPeriodService service, DynamicObject... bills) {
        // Wraps each bill as the validator receives it.
        ExtendedDataEntity[] entities = Arrays.stream(bills).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        Map<Long, List<Tuple<DutyShift, Shift>>> tuples = service.checkTpBillRepeat(entities, vaMap, tpMap);
        // Every bill in the call, the checked one included, counts as saved together under file
        // 10.
        Map<Long, List<DynamicObject>> batch = Collections.singletonMap(10L, Arrays.asList(bills));
        return Arrays.stream(bills).map(bill -> service.checkAllOfRepeat(bill, tuples.get(10L), 10L, vaMap, tpMap, batch))
            .map(msg -> msg == null ? "" : msg).collect(Collectors.toList());
    }

    @Test
    void tripBillsAreCheckedAgainstLeaveSavedTripsAndEachOther() {
        // Saved trip T0 takes all of 03-12, and leave V1 takes the morning of 03-14.
        new HRBaseServiceHelper("wtam_busitripbill").saveOne(trip(0L, "T0", row("2024-03-12", DAY)));
        leave("V1", null, row("2024-03-14", UP));
        // B1's 03-11 whole day clashes with B4's 03-11 afternoon in the same batch, so each of the
        // two names the other. B2 falls inside T0, and B3's whole 03-14 covers V1's morning.
        DynamicObject halves = trip(101L, "B1", row("2024-03-11", DAY), row("2024-03-14", DOWN));
        DynamicObject onSaved = trip(102L, "B2", row("2024-03-12", UP));
        DynamicObject onLeave = trip(103L, "B3", row("2024-03-14", DAY));
        DynamicObject onBatch = trip(104L, "B4", row("2024-03-11", DOWN));

        assertEquals(Arrays.asList("与现有出差单B4时段重叠，无法申请该时段出差。", "与现有出差单T0时段重叠，无法申请该时段出差。",
            "与现有休假单V1时段重叠，无法申请该时段出差。", "与现有出差单B1时段重叠，无法申请该时段出差。"),
            check(new BustripBillPeriodService(), halves, onSaved, onLeave, onBatch));
        // Without B4 in the batch, B1 passes, which shows that its 03-14 afternoon does not touch
        // V1's morning.
        assertEquals(Arrays.asList("", ""), check(new BustripBillPeriodService(), halves, trip(105L, "B5", row("2024-03-15", DAY))));
    }

    @Test
    void rowsOfOneBillClashOnWorkAndOffDaysWithTheRowNamedOnImport() {
        // A morning and an afternoon on the off day 03-13 do not overlap, so one bill may hold
        // both.
        DynamicObject halvesOff = trip(101L, "B1", row("2024-03-13", UP), row("2024-03-13", DOWN));
        // The 03-13 whole day and the 03-13 afternoon clash on the off day, and on work day 03-15
        // a whole day and a morning clash.
        DynamicObject wholeOff = trip(102L, "B2", row("2024-03-11", DAY), row("2024-03-13", DAY), row("2024-03-13", DOWN));
        DynamicObject work = trip(103L, "B3", row("2024-03-15", DAY), row("2024-03-15", UP));
        assertEquals(Collections.singletonList(""), check(new BustripBillPeriodService(), halvesOff));
        assertEquals(Arrays.asList(OVERLAP_ADDED, OVERLAP_ADDED), check(new BustripBillPeriodService(), wholeOff, work));

        String otherRow = "因其他分录导入失败。";
        // In import mode each row message gets a prefix with its 1-based row number. Only the
        // later row of a clashing pair gets the overlap message, and every other row gets
        // otherRow; in wholeOff that is row 3, not row 2.
        assertEquals(Arrays.asList("分录1：" + otherRow + "分录2：" + otherRow + "分录3：" + OVERLAP_ADDED,
            "分录1：" + otherRow + "分录2：" + OVERLAP_ADDED), check(new BustripBillPeriodService(true), wholeOff, work));
    }

    @Test
    void batchLeaveIsNamedByItsBatchBillOnWorkAndOffDays() {
        // Batch leave V2 points its entries at the saved batch bill PL1 and covers the off day
        // 03-13 and the work day 03-15. Messages name PL1, not V2.
        leave("V2", save("wtabm_vabatch", "billno", "PL1"), row("2024-03-13", DAY), row("2024-03-15", DAY));
        String batch = "与现有批量休假单PL1时段重叠，无法申请该时段。";
        DynamicObject notTravelled = trip(103L, "B3", row("2024-03-15", DAY));
        // Marking the bill as not a trip lets the same 03-15 row pass.
        notTravelled.set("isnottrip", true);
        assertEquals(Arrays.asList(batch, batch), check(new BustripBillPeriodService(), trip(101L, "B1", row("2024-03-13", DAY)),
            trip(102L, "B2", row("2024-03-15", DAY))));
        assertEquals(Collections.singletonList(""), check(new BustripBillPeriodService(), notTravelled));
    }

    @Test
    void lactationLeaveClashesOnlyWithinItsDailySlots() {
        DynamicObject bill = leave("V3", null, row("2024-03-11", DAY));
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").get(0);
        // Turns the whole-day entry into lactation leave, whose only busy time is the 09-10 slot
        // added below.
        entry.set("specialvatype", SpecialVaTypeEnum.LACTATION_TYPE.vaType);
        DynamicObject slot = entry.getDynamicObjectCollection("vadetailentry").addNew();
        slot.set("vaentrystarttime", at("2024-03-11", 9));
        slot.set("vaentryendtime", at("2024-03-11", 10));
        new HRBaseServiceHelper("wtabm_vaapply").saveOne(bill);

        DynamicObject afternoon = trip(101L, "B1", row("2024-03-11", DOWN));
        // 08-09 ends exactly where the slot starts, so it does not clash. The afternoon misses the
        // slot as well, and only the morning covers it.
        DynamicObject custom = trip(102L, "B2", new Object[]{at("2024-03-11", 8), at("2024-03-11", 9), CUSTOM});
        DynamicObject morning = trip(103L, "B3", row("2024-03-11", UP));
        assertEquals(Arrays.asList("", "", "与现有休假单V3时段重叠，无法申请该时段出差。"),
            check(new BustripBillPeriodService(), afternoon, custom, morning));
    }

    @Test
    void savedTripsSkipTheChangedParentAndFollowTheSwitch() {
        DynamicObject saved = trip(0L, "T0", row("2024-03-12", DAY));
        new HRBaseServiceHelper("wtam_busitripbill").saveOne(saved);
        DynamicObject change = trip(101L, "B1", row("2024-03-12", DOWN));
        // A change bill whose parent is T0 is not checked against T0. B2 on T0's day still is, and
        // the morning and afternoon of B1 and B2 do not clash with each other.
        change.set("parent", saved.getLong("id"));
        DynamicObject other = trip(102L, "B2", row("2024-03-12", UP));
        assertEquals(Arrays.asList("", "与现有出差单T0时段重叠，无法申请该时段出差。"), check(new BustripBillPeriodService(), change, other));

        // The first check filled tpMap, so it is cleared before checking again.
        tpMap.clear();
        // Setting this property to false turns off the check against saved trips, so B2 alone
        // passes. The finally block clears it so that later tests run with the default.
        System.setProperty("kd.wtc.wtbs.checkTpSelfTimerepeat", "false");
        try {
            assertEquals(Collections.singletonList(""), check(new BustripBillPeriodService(), other));
        } finally {
            System.clearProperty("kd.wtc.wtbs.checkTpSelfTimerepeat");
        }
    }

    @Test
    void anOtherBillOfTheBatchIsNamedAsOfTheBatchOnImport() {
        // The unsaved bill, with id 0, overlaps B1. B1 passes, while B0 gets the message naming
        // the other bills of this batch rather than a bill number.
        DynamicObject unsaved = trip(0L, "B0", row("2024-03-11", DAY));
        assertEquals(Arrays.asList("", "与本次批量创建的其他单据时段重叠，无法申请该时段出差。"),
            check(new BustripBillPeriodService(true), trip(101L, "B1", row("2024-03-11", UP)), unsaved));
    }

    /**
     * Staged entry with custom times on 03-11 between the given hours, for the given file, owned
     * by 03-11.
     */
    private static BillEntryEntityVo staged(int rowIndex, long file, int startHour, int endHour) {
        BillEntryEntityVo vo = new BillEntryEntityVo();
        vo.setRowIndex(rowIndex);
        vo.setAttFileBoid(file);
        vo.setStartMethod(CUSTOM);
        vo.setEndMethod(CUSTOM);
        vo.setStartDate(at("2024-03-11", startHour));
        vo.setEndDate(at("2024-03-11", endHour));
        vo.setOwnDate(date("2024-03-11"));
        return vo;
    }

    @Test
    void aStagedEntryMayNotOverlapTheOtherStagedEntries() {
        BillEntryEntityVo first = staged(1, 10L, 9, 12);
        // 09-12 and 11-13 share 11-12, so the entry being checked is rejected.
        BillEntryEntityVo overlapping = staged(2, 10L, 11, 13);
        BillResponse response = new BustripBillPeriodService().checkStagingBillRepeat(Arrays.asList(first, overlapping), overlapping);
        assertEquals(Collections.singletonList(OVERLAP_ADDED), response.getMessage());

        // 12-13 starts exactly when 09-12 ends, and touching ends are not an overlap.
        BillEntryEntityVo touching = staged(2, 10L, 12, 13);
        assertTrue(new BustripBillPeriodService().checkStagingBillRepeat(Arrays.asList(first, touching), touching).isSuccess());
        // File 20 has no rosters, yet custom-time entries are still compared and found to overlap.
        BillEntryEntityVo noRoster = staged(2, 20L, 11, 13);
        assertEquals(Collections.singletonList(OVERLAP_ADDED),
            new BustripBillPeriodService().checkStagingBillRepeat(Arrays.asList(staged(1, 20L, 9, 12), noRoster), noRoster).getMessage());
    }
}
