/*
 * Tests the trip checks of BustripBillCheckService: change preconditions, required inputs of the
 * trip type, work-experience warnings, advance and after-the-fact limits, and overlap with saved
 * bills. Each test seeds the store with saveAttendance, adjusts roster, period, relation or
 * base-setting rows, and reads messages and per-bill entry indexes from the BillResponse. Limits
 * measured from today build their dates from LocalDate.now, not from the fixed March dates.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import static host.TestRows.date;
import static host.TestRows.save;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.bill;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.day;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.saveAttendance;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.ValidateErrorInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class BustripBillCheckServiceTest {

    /**
     * Lists the entry indexes for the bill at position billIndex in either a validation map or a
     * warning map. A bill-level failure carries -1.
     */
    private static List<Long> indexes(Map<Integer, List<ValidateErrorInfo>> map, int billIndex) {
        return map.get(billIndex).stream().map(ValidateErrorInfo::getEntryIndex).collect(Collectors.toList());
    }

    @Test
    void checkAllStopsAtAChangeOfAnOutdatedBillBeforeTheInheritedChecks() {
        saveAttendance("A", "A");
        // Parent 50 is saved as not the newest bill and as marked not a trip. The change therefore
        // gets both bill-level messages at -1, and its reversed dates are never reported.
        save(TripBills.TRIP_BILL, "id", 50L, "isnewbill", false, "isnottrip", true);
        DynamicObject change = bill(102L, "B2", day("2024-03-12", "2024-03-11", "0", "0"));
        change.set("ischange", true);
        change.set("parent", 50L);

        BillResponse response = service(bill(101L, "B1"), change).checkAll();

        assertEquals(Arrays.asList("原单据不是最新单据，无法变更。", "原单据已标记为未出差，无法变更。"), response.getMessage());
        assertEquals(Arrays.asList(-1L, -1L), indexes(response.getValidateErrorInfoMap(), 1));
        // The first bill raises nothing, so the map has no key for it at all.
        assertFalse(response.getValidateErrorInfoMap().containsKey(0));
    }

    @Test
    void requiredInputsOfTheTripTypeAreCheckedInOrder() {
        saveAttendance("A", "A");
        DynamicObject b1 = bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0"), day("2024-03-12", "2024-03-12", "0", "0"));
        assertTrue(service(b1).checkMustInput().isSuccess());
        // With both destination and travel tool cleared, only the destination message appears for
        // entry 2.
        b1.getDynamicObjectCollection("entryentity").get(1).set("to", null);
        b1.getDynamicObjectCollection("entryentity").get(1).set("traveltool", null);
        BillResponse response = service(b1).checkMustInput();
        assertEquals(Arrays.asList("分录2：出差类型“国内出差”需填写目的地。"), response.getMessage());
        assertEquals(Arrays.asList(1L), indexes(response.getValidateErrorInfoMap(), 0));

        // checkAll reports only the missing reason of entry 1, although entry 2 still lacks its
        // destination.
        b1.getDynamicObjectCollection("entryentity").get(0).set("tripresontex", "");
        assertEquals(Arrays.asList("分录1：出差类型“国内出差”需填写出差事由。"), service(b1).checkAll().getMessage());
    }

    @Test
    void daysOutsideTheWorkExperienceOnlyWarn() {
        saveAttendance("A", "A");
        DynamicObject relation = Store.get("hrpi_empposorgrel", 60L);
        // Relation 60 now ends on the 12th, so B2's second entry, from the 12th to the 13th, lies
        // partly outside it.
        relation.set("enddate", date("2024-03-12"));
        new HRBaseServiceHelper("hrpi_empposorgrel").saveOne(relation);
        UnifyBillApplyAttr warnings = new UnifyBillApplyAttr("wtam", TripBills.TRIP_BILL);
        // With checkWarning set, the response stays successful but isWarningSuccess is false. The
        // warning map holds an empty list for B1 and index 1 for B2.
        warnings.setCheckWarning(true);
        BillResponse response = service(warnings, bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0")),
            bill(102L, "B2", day("2024-03-11", "2024-03-11", "0", "0"), day("2024-03-12", "2024-03-13", "0", "0"))).checkAll();
        assertTrue(response.isSuccess());
        assertFalse(response.isWarningSuccess());
        assertEquals(Arrays.asList("分录2：申请日期不在考勤档案的任职经历范围内，请确认。"), response.getWarnMessage());
        assertEquals(Collections.emptyList(), response.getWarningInfo().get(0));
        assertEquals(Arrays.asList(1L), indexes(response.getWarningInfo(), 1));
    }

    @Test
    void theMaximumAdvanceNamesTheEntryBeyondIt() {
        saveAttendance("A", "A");
        // Every base setting now caps applications at five days ahead.
        for (DynamicObject baseSet : Store.query("wtbd_tpbaseset")) {
            baseSet.set("islateadvanceapple", true);
            baseSet.set("lateadvanceunit", "day");
            baseSet.set("lateadvancenumber", 5);
            new HRBaseServiceHelper("wtbd_tpbaseset").saveOne(baseSet);
        }
        LocalDate today = LocalDate.now();
        Object[] soon = {WTCDateUtils.toDate(today.plusDays(1)), WTCDateUtils.toDate(today.plusDays(5)), "0", "0"};
        Object[] late = {WTCDateUtils.toDate(today.plusDays(3)), WTCDateUtils.toDate(today.plusDays(6)), "0", "0"};
        // soon runs from today+1 to today+5 and passes. late ends at today+6 and fails at entry
        // index 1 of B1, while B2 with soon gets an empty list.
        assertTrue(service(bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0"), soon)).checkAdviceAndAfter().isSuccess());

        BillResponse response = service(bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0"), late), bill(102L, "B2", soon)).checkAdviceAndAfter();
        assertEquals(Arrays.asList("分录2：已超出提单日期范围限制，最多只能提交5个自然日内的申请。"), response.getMessage());
        assertEquals(Arrays.asList(1L), indexes(response.getValidateErrorInfoMap(), 0));
        assertEquals(Collections.emptyList(), response.getValidateErrorInfoMap().get(1));
    }

    @Test
    void limitsInPeriodsAndWorkingDaysCountTheFilesPeriodsAndRoster() {
        saveAttendance("A", "A");
        LocalDate today = LocalDate.now();
        // The one period runs to today+2. Roster days today+1 and today+2 have attribute "1", and
        // today+3 has "2". The entry runs from today+1 to today+3.
        save("wtp_perattperiod", "attfile", 10L, "startdate", WTCDateUtils.toDate(today.minusDays(10)), "enddate", WTCDateUtils.toDate(today.plusDays(2)));
        for (int day = 1; day <= 3; day++) {
            save("wts_roster", "attfile", 10L, "rosterdate", WTCDateUtils.toDate(today.plusDays(day)), "shift", 500L, "dateattribute", day == 3 ? "2" : "1");
        }
        Object[] entry = {WTCDateUtils.toDate(today.plusDays(1)), WTCDateUtils.toDate(today.plusDays(3)), "0", "0"};
        List<String> messages = new ArrayList<>();
        // The same bill is checked under each unit in turn, and every base setting is overwritten
        // before each call. The period message names today+2, the end of one period.
        for (String unit : new String[]{"period", "weekday"}) {
            for (DynamicObject baseSet : Store.query("wtbd_tpbaseset")) {
                baseSet.set("islateadvanceapple", true);
                baseSet.set("lateadvanceunit", unit);
                baseSet.set("lateadvancenumber", unit.equals("period") ? 1 : 2);
                new HRBaseServiceHelper("wtbd_tpbaseset").saveOne(baseSet);
            }
            messages.addAll(service(bill(101L, "B1", entry)).checkAdviceAndAfter().getMessage());
        }
        assertEquals(Arrays.asList("分录1：已超出提单日期范围限制，最多只能提交至" + today.plusDays(2) + "（1个考勤期间）的申请。",
            "分录1：已超出提单日期范围限制，最多只能提交2个工作日内的申请。"), messages);
    }

    @Test
    void advanceAndAfterLimitsInWorkingDaysAndPeriodsCountTheFilesRosterAndPeriods() {
        LocalDate today = LocalDate.now();
        List<String> messages = new ArrayList<>();
        // limit, unit, number, day of a trip that passes, day of one that fails (from today)
        for (Object[] limit : new Object[][]{{"advance", "weekday", 2, 3, 1}, {"advance", "period", 1, 3, 1}, {"after", "weekday", 2, -3, -4}}) {
            // Each case reseeds attendance, then adds roster days from -5 to 4, where days -1 and
            // 2 use shift 501 with attribute "2". It also adds three periods, the middle one
            // running from -10 to 2.
            saveAttendance("A", "A");
            for (int day = -5; day <= 4; day++) {
                boolean off = day == -1 || day == 2;
                save("wts_roster", "attfile", 10L, "rosterdate", WTCDateUtils.toDate(today.plusDays(day)), "shift", off ? 501L : 500L, "dateattribute", off ? "2" : "1");
            }
            for (int[] period : new int[][]{{-30, -11}, {-10, 2}, {3, 20}}) {
                save("wtp_perattperiod", "attfile", 10L, "startdate", WTCDateUtils.toDate(today.plusDays(period[0])), "enddate", WTCDateUtils.toDate(today.plusDays(period[1])));
            }
            for (DynamicObject baseSet : Store.query("wtbd_tpbaseset")) {
                // Field names are built from the limit kind, so the advance and after cases set
                // different fields of the same rows.
                baseSet.set("is" + limit[0] + "apple", true);
                baseSet.set(limit[0] + "unit", limit[1]);
                baseSet.set(limit[0] + "number", limit[2]);
                new HRBaseServiceHelper("wtbd_tpbaseset").saveOne(baseSet);
            }
            Date pass = WTCDateUtils.toDate(today.plusDays((int) limit[3]));
            Date fail = WTCDateUtils.toDate(today.plusDays((int) limit[4]));
            // B1 sits on the passing day and B2 on the failing day. For the advance weekday case,
            // today+3 passes and today+1 fails, which gives one message per case at B2's entry 0.
            BillResponse response = service(bill(101L, "B1", new Object[]{pass, pass, "0", "0"}), bill(102L, "B2", new Object[]{fail, fail, "0", "0"})).checkAll();
            messages.addAll(response.getMessage());
            assertEquals(Collections.emptyList(), response.getValidateErrorInfoMap().get(0));
            assertEquals(Arrays.asList(0L), indexes(response.getValidateErrorInfoMap(), 1));
        }
        assertEquals(Arrays.asList("分录1：需至少提前2个工作日申请。", "分录1：需至少提前1个考勤期间申请。", "分录1：已超过事后申请期限，需在结束后2个工作日内申请。"), messages);
    }

    @Test
    void anEntryOverlappingASavedTripBillIsRejected() {
        saveAttendance("A", "A");
        // Bill BT-1 is saved with status "C", marked as the newest bill and as a trip, and covers
        // the 12th with codes "1".
        DynamicObject saved = bill(0L, "BT-1", day("2024-03-12", "2024-03-12", "1", "1"));
        saved.set("billstatus", "C");
        saved.set("isnewbill", true);
        saved.set("isnottrip", false);
        new HRBaseServiceHelper(TripBills.TRIP_BILL).saveOne(saved);
        BustripBillCheckService service = service();

        // An entry on the 12th with codes "2" passes. A full-day entry from the 11th to the 12th
        // overlaps the saved bill and is rejected with a message naming BT-1.
        assertTrue(service.checkHisBillRepeat(Arrays.asList(bill(101L, "B1", day("2024-03-12", "2024-03-12", "2", "2")))).isSuccess());
        assertEquals(Arrays.asList("与现有单据BT-1时段重叠，无法申请该时段出差。"),
            service.checkHisBillRepeat(Arrays.asList(bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0")))).getMessage());
    }
}
