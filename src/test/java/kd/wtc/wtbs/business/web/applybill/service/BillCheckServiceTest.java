/*
 * Drives the shared checks of BillCheckService through a BustripBillCheckService built by
 * TripBills.service, against store rows seeded by saveAttendance. Each test builds trip bills from
 * entry arrays and may edit stored rows such as roster days, file versions, plan assignments or
 * base settings. It then calls one check, or checkAll, refresh or getApplyTime. Results are read
 * from BillResponse: messages in order, values written back onto the bills, and per-bill entry
 * indexes from getValidateErrorInfoMap, keyed by the bill's position in the input.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import static host.TestBills.at;
import static host.TestRows.date;
import static host.TestRows.save;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.bill;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.day;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.saveAttendance;
import static kd.wtc.wtbs.business.web.applybill.service.TripBills.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Permissions;
import host.Store;
import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.ValidateErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillFailInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyInitInfo;

class BillCheckServiceTest {

    /**
     * Collects one field from every entry of the bill, in entry order. The tests use it to check
     * the values the service writes back onto the bill.
     */
    private static List<Object> entryValues(DynamicObject bill, String key) {
        return bill.getDynamicObjectCollection("entryentity").stream().map(entry -> entry.get(key)).collect(Collectors.toList());
    }

    /**
     * Lists the entry indexes of the validation errors recorded for the bill at position billIndex
     * in the input. As the assertions show, a bill-level failure is recorded as -1.
     */
    private static List<Long> indexes(BillResponse response, int billIndex) {
        return response.getValidateErrorInfoMap().get(billIndex).stream().map(ValidateErrorInfo::getEntryIndex).collect(Collectors.toList());
    }

    @Test
    void createsOneInitInfoPerBillAndDropsEntriesWithoutTimes() {
        // The second entry has no start time, so it gets no init info. The remaining infos keep
        // their original indexes 0 and 2 and are not renumbered.
        DynamicObject bill = bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0"), new Object[]{null, date("2024-03-12"), "0", "0"},
            day("2024-03-13", "2024-03-13", "1", "1"));
        // The second bill has no entry arrays, yet it still yields an init info, so the list size
        // equals the bill count of 2.
        List<UnifyBillApplyInitInfo> infos = BillCheckService.createUnifyBillApplyInfo(Arrays.asList(bill, bill(102L, "B2")), ApplyBillCheckEnum.BUSTRIP);
        assertEquals(2, infos.size());
        assertEquals(Arrays.asList(0, 2), infos.get(0).getEntryInitInfoList().stream().map(info -> info.getEntryIndex()).collect(Collectors.toList()));
        assertEquals(10L, infos.get(0).getAttFileBoId());
    }

    @Test
    void checkAllPassesTwoTripBillsAndWritesOwnDatesAndApplyTimes() {
        saveAttendance("A", "A");
        DynamicObject b1 = bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0"), day("2024-03-13", "2024-03-13", "1", "1"));
        DynamicObject b2 = bill(102L, "B2", new Object[]{at("2024-03-14", 9), at("2024-03-14", 12), "3", "3"}, day("2024-03-13", "2024-03-13", "2", "2"));
        // Clearing the own date lets checkAll fill it: the owndate assertion shows the 14th, the
        // day of that entry's start.
        b2.getDynamicObjectCollection("entryentity").get(0).set("owndate", null);

        BillResponse response = service(b1, b2).checkAll();

        assertTrue(response.isSuccess(), String.valueOf(response.getMessage()));
        assertEquals(Collections.emptyList(), response.getMessage());
        assertEquals(Arrays.asList(date("2024-03-14"), date("2024-03-13")), entryValues(b2, "owndate"));
        // The two-day entry shows 2 days and 16 effective hours, and the single day with codes "1"
        // shows 0.5 days and 4 hours. The 09:00 to 12:00 entry of B2 becomes 0.38: three hours
        // over the eight hours per day implied by 16 hours for two days gives 0.375, shown rounded
        // to two places.
        assertEquals(Arrays.asList("2天", "0.5天"), entryValues(b1, "strapplytime"));
        assertEquals(Arrays.asList(new BigDecimal("16"), new BigDecimal("4")), entryValues(b1, "efftctime"));
        assertEquals(Arrays.asList(new BigDecimal("0.38"), new BigDecimal("0.5")), entryValues(b2, "triptime"));
    }

    @Test
    void refreshKeepsTheNoteOfADayOutsideTheRangeAndCheckAllBlocksIt() {
        saveAttendance("B", "C");
        // Sets the roster day of the 13th to date attribute "2", so the second entry, which falls
        // on that day, is outside the trip type's date range.
        DynamicObject roster = Store.query("wts_roster", new QFilter("rosterdate", "=", date("2024-03-13"))).get(0);
        roster.set("dateattribute", "2");
        new HRBaseServiceHelper("wts_roster").saveOne(roster);
        DynamicObject b1 = bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0"), day("2024-03-13", "2024-03-13", "1", "1"));

        // refresh succeeds and only notes the range problem in its message. In the second half,
        // checkAll reports the same day as a blocking error at entry index 1.
        BillResponse refresh = service(b1).refresh();
        assertTrue(refresh.isSuccess());
        assertEquals(Arrays.asList("分录2：开始时间不在该出差类型的日期范围中。"), refresh.getMessage());

        saveAttendance("A", "C");
        // The roster row is saved again after the second saveAttendance call, so that the 13th
        // still has attribute "2" when checkAll runs.
        new HRBaseServiceHelper("wts_roster").saveOne(roster);
        BillResponse checkAll = service(bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0"), day("2024-03-13", "2024-03-13", "1", "1"))).checkAll();
        assertEquals(Arrays.asList("分录2：开始时间不在该出差类型的日期范围内，无法申请出差。"), checkAll.getMessage());
        assertEquals(Arrays.asList(1L), indexes(checkAll, 0));
    }

    @Test
    void aFileWithoutPlanFailsEveryBillAtBillLevel() {
        saveAttendance("A", "A");
        // Deleting every plan assignment row leaves the file without a trip plan. Both bills fail
        // with the same message, and the second bill, which has no entries, is recorded at index
        // -1.
        DeleteServiceHelper.delete("wtp_attfiletpplan", new QFilter[0]);
        BillResponse response = service(bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0")), bill(102L, "B2")).checkAll();
        assertFalse(response.isSuccess());
        assertEquals(Arrays.asList("未设置出差方案，无法申请出差。", "未设置出差方案，无法申请出差。"), response.getMessage());
        assertEquals(Arrays.asList(-1L), indexes(response, 1));
    }

    @Test
    void timeChecksReportTheFirstBrokenRulePerEntry() {
        saveAttendance("A", "A");
        // Each entry breaks a different rule, and only one message appears per entry: end before
        // start, mismatched method codes, a 09:00 start against a date-only end on the same day,
        // and a missing start.
        BillResponse response = service(bill(101L, "B1", day("2024-03-12", "2024-03-11", "0", "0"), day("2024-03-11", "2024-03-12", "0", "1"),
            new Object[]{at("2024-03-11", 9), date("2024-03-11"), "0", "0"}, new Object[]{null, date("2024-03-11"), "0", "0"})).checkAll();
        assertEquals(Arrays.asList("分录1：结束时间需晚于开始时间。", "分录2：“出差方式（开始）”等于全天时，“出差方式（结束）”只可等于全天。",
            "分录3：结束时间需晚于开始时间。", "分录4：开始时间与结束时间不允许为空。"), response.getMessage());
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L), indexes(response, 0));
        // With the full-day codes "0", a 09:00 start is rejected because, as the message says, a
        // full-day trip must start at the beginning of the day.
        assertEquals(Arrays.asList("分录1：出差方式为全天时，出差开始时间需要为当天的开始时间点。"),
            service(bill(101L, "B1", new Object[]{at("2024-03-11", 9), at("2024-03-12", 0), "0", "0"})).checkAll().getMessage());
    }

    @Test
    void fileChecksRejectDaysBeforeTheFileFrozenOrSuspended() {
        saveAttendance("A", "A");
        // A range reaching back to the 30th lies before the file version's range. The next cases
        // hit the frozen span from the 1st to the 10th and the unrostered 15th, each with its own
        // message.
        assertEquals(Arrays.asList("分录1：2023-12-30至2023-12-31超出所选档案版本的时间范围，请重新选择。"),
            service(bill(101L, "B1", day("2023-12-30", "2024-01-02", "0", "0"))).checkAll().getMessage());
        assertEquals(Arrays.asList("分录2：此提单日期已冻结，在 2024-03-01至2024-03-10 内不可申请出差单。"),
            service(bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0"), day("2024-03-10", "2024-03-11", "0", "0"))).checkAll().getMessage());
        assertEquals(Arrays.asList("分录1：2024-03-15未设置排班，无法申请。"),
            service(bill(101L, "B1", day("2024-03-14", "2024-03-15", "0", "0"))).checkAll().getMessage());
        DynamicObject version = Store.get("wtp_attfilebase", 12L);
        // Setting atttag.attendstatus to "2" on version 12 turns the 11th to 12th into a span
        // where attendance has stopped.
        version.set("atttag.attendstatus", "2");
        new HRBaseServiceHelper("wtp_attfilebase").saveOne(version);
        assertEquals(Arrays.asList("分录1：2024-03-11至2024-03-12已停止考勤，无法申请。"),
            service(bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0"))).checkAll().getMessage());
    }

    @Test
    void getApplyTimeComputesWithoutTheFileChecks() {
        saveAttendance("A", "A");
        // The 9th is inside the frozen span. Even so, getApplyTime succeeds and fills triptime
        // with 0.5, while checkAll on an identical bill fails.
        DynamicObject frozen = bill(101L, "B1", day("2024-03-09", "2024-03-09", "2", "2"));
        BillResponse response = service(frozen).getApplyTime();
        assertTrue(response.isSuccess());
        assertEquals(Arrays.asList(new BigDecimal("0.5")), entryValues(frozen, "triptime"));
        assertFalse(service(bill(101L, "B1", day("2024-03-09", "2024-03-09", "2", "2"))).checkAll().isSuccess());
        // Equal start and end times at 10:00 give a zero duration, which getApplyTime rejects with
        // the duration-must-exceed-zero message.
        assertEquals(Arrays.asList("分录1：申请时长需大于0。"),
            service(bill(101L, "B1", new Object[]{at("2024-03-11", 10), at("2024-03-11", 10), "3", "3"})).getApplyTime().getMessage());
    }

    @Test
    void stagingOverlapNamesTheBillsAndSameDayHoursAreComparedInTimeOrder() {
        // B1's second entry and B2's single entry both cover the 13th with codes "1". The staging
        // check therefore fails and lists both bill ids in the keys of its BillFailInfo.
        DynamicObject b1 = bill(101L, "B1", day("2024-03-12", "2024-03-12", "1", "1"), day("2024-03-13", "2024-03-13", "1", "1"));
        DynamicObject b2 = bill(102L, "B2", day("2024-03-13", "2024-03-13", "1", "1"));
        BillResponse response = service(b1, b2).checkStagingBillRepeat();
        assertFalse(response.isSuccess());
        assertEquals(Set.of(101L, 102L), ((BillFailInfo) response.getData()).getErrorInfos().keySet());
        assertTrue(response.getMessage().get(0).endsWith("之间的申请时段存在重叠，请调整后提交。"));

        // With B2 switched to codes "2", the same pair passes the staging check.
        b2.getDynamicObjectCollection("entryentity").get(0).set("startmethod", "2");
        b2.getDynamicObjectCollection("entryentity").get(0).set("endmethod", "2");
        assertTrue(service(b1, b2).checkStagingBillRepeat().isSuccess());
        // The two hour entries are listed out of time order. 09:00–12:00 and 14:00–16:00 pass;
        // once the second entry ends at 15:00 it overlaps 14:00–16:00 and the check fails, so the
        // comparison follows time order, not entry order.
        DynamicObject hours = bill(103L, "B3", new Object[]{at("2024-03-14", 14), at("2024-03-14", 16), "3", "3"},
            new Object[]{at("2024-03-14", 9), at("2024-03-14", 12), "3", "3"});
        assertTrue(service(hours).checkStagingBillRepeat().isSuccess());
        hours.getDynamicObjectCollection("entryentity").get(1).set("enddate", at("2024-03-14", 15));
        assertFalse(service(hours).checkStagingBillRepeat().isSuccess());
    }

    @Test
    void aChangeEntryMustKeepTheTripTypeAndIsReportedUnderItsBill() {
        saveAttendance("A", "A");
        DynamicObject parent = bill(50L, "P1", day("2024-03-11", "2024-03-11", "0", "0"));
        // Entry id 900 of the saved parent is the value the change entry points to through
        // entryparentid.
        parent.getDynamicObjectCollection("entryentity").get(0).set("id", 900L);
        new HRBaseServiceHelper(TripBills.TRIP_BILL).saveOne(parent);
        DynamicObject change = bill(102L, "B2", day("2024-03-11", "2024-03-11", "0", "0"));
        change.set("ischange", true);
        change.getDynamicObjectCollection("entryentity").get(0).set("entryparentid", 900L);
        assertTrue(service(bill(101L, "B1"), change).checkChangeSet().isSuccess());

        // Giving the change entry the trip type with id 1001 fails the check at entry 0 of the
        // second bill, which is index 1 in the response.
        change.getDynamicObjectCollection("entryentity").get(0).set("busitriptype", save("wtbd_busitriptype", "id", 1001L));
        BillResponse response = service(bill(101L, "B1"), change).checkChangeSet();
        assertEquals(Arrays.asList("变更后的出差类型需与原单据一致。"), response.getMessage());
        assertEquals(Arrays.asList(0L), indexes(response, 1));
    }

    @Test
    void messagesAreLaidOutBySource() {
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr("wtam", TripBills.TRIP_BILL);
        BustripBillCheckService service = service(attr);
        // With the default source, getMsg(1, 0, "X") prefixes the entry number. IMPORT with 3
        // entries and index 1 writes X for entry 2 and the other-entry failure text for entries 1
        // and 3. BATCH returns X alone.
        assertEquals("分录1：X", service.getMsg(1, 0, "X"));
        attr.setSourceType(BillSourceTypeEnum.IMPORT);
        assertEquals("分录1：因其他分录导入失败。分录2：X分录3：因其他分录导入失败。", service.getMsg(3, 1, "X"));
        attr.setSourceType(BillSourceTypeEnum.BATCH);
        assertEquals("X", service.getMsg(3, 1, "X"));
    }

    @Test
    void detailRowsAreGroupedByDayAndDateRangesAreReadFromTheContext() {
        DynamicObjectCollection rows = bill(1L, "V").getDynamicObjectCollection("vadetailentry");
        // Two rows on the 4th and one on the 5th, each with one hour, group into two items of
        // sizes 2 and 1.
        for (String day : new String[]{"2024-03-04", "2024-03-04", "2024-03-05"}) {
            DynamicObject row = rows.addNew();
            row.set("vaentrydate", date(day));
            row.set("vaentryapplytimehour", BigDecimal.ONE);
        }
        assertEquals(Arrays.asList(2, 1), BillCheckService.transFormDetailList(rows).stream().map(vo -> vo.getItemVos().size()).collect(Collectors.toList()));

        saveAttendance("A", "A");
        DynamicObject b1 = bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0"));
        BustripBillCheckService service = service(b1);
        // refresh runs first and fills the context that getCheck returns. isSatisfyDateRange then
        // accepts the 11th for entry 0 and rejects the 12th.
        assertTrue(service.refresh().isSuccess());
        assertTrue(BillCheckService.isSatisfyDateRange(service.getCheck(), date("2024-03-11"), b1, 0));
        assertFalse(BillCheckService.isSatisfyDateRange(service.getCheck(), date("2024-03-12"), b1, 0));
    }

    /**
     * Sets status "C", saves the bill through HRBaseServiceHelper and returns the copy reloaded
     * from the store by its primary key.
     */
    private static DynamicObject saved(DynamicObject bill) {
        bill.set("billstatus", "C");
        new HRBaseServiceHelper(TripBills.TRIP_BILL).saveOne(bill);
        return Store.get(TripBills.TRIP_BILL, bill.getPkValue());
    }

    /**
     * Ends version 12 on lastDay, then reuses the same object with id 13 to save a second version.
     * That version runs from the given day to 2999-12-31 and points to position relation 61.
     */
    private static void loseWorkExperience(String lastDay, String from) {
        DynamicObject version = Store.get("wtp_attfilebase", 12L);
        version.set("bsled", date(lastDay));
        new HRBaseServiceHelper("wtp_attfilebase").saveOne(version);
        version.set("id", 13L);
        version.set("bsed", date(from));
        version.set("bsled", date("2999-12-31"));
        version.set("empposorgrel", 61L);
        new HRBaseServiceHelper("wtp_attfilebase").saveOne(version);
    }

    @Test
    void daysWithoutWorkExperienceFailUnderTheirOwnBill() {
        saveAttendance("A", "A");
        loseWorkExperience("2024-03-12", "2024-03-13");
        DynamicObject lost = bill(101L, "B1", day("2024-03-13", "2024-03-13", "0", "0"));
        lost.set("ischange", true);
        lost.set("isnottrip", true);
        // The change bill marked as not a trip gets no error for the 13th. B2 spans the 11th to
        // the 13th and fails at its entry 0 under bill index 1, with a message naming only the
        // 13th.
        BillResponse response = service(lost, bill(102L, "B2", day("2024-03-11", "2024-03-13", "0", "0"))).checkWorkExperience();
        assertEquals(Arrays.asList("分录1：2024-03-13的考勤档案对应的核心人力的任职经历已删除，考勤档案关联的岗位信息不准确，请调整考勤档案的岗位信息。"),
            response.getMessage());
        assertEquals(Arrays.asList(0L), indexes(response, 1));
    }

    @Test
    void hourEntriesCrossingShiftsKeepTheirOwnDutyDays() {
        saveAttendance("A", "A");
        loseWorkExperience("2024-03-13", "2024-03-14");
        // With allowCrossShiftAnd24h on, B1 runs from 10:00 on the 11th to 10:00 on the 14th, past
        // the version switch after the 13th, and fails at entry 0. B2 ends on the 13th and has an
        // empty error list.
        SystemParamServiceHelper.setAppParameter("WTBD_ID", "allowCrossShiftAnd24h", "true");
        BillResponse response = service(bill(101L, "B1", new Object[]{at("2024-03-11", 10), at("2024-03-14", 10), "3", "3"}),
            bill(102L, "B2", new Object[]{at("2024-03-12", 10), at("2024-03-13", 10), "3", "3"})).checkWorkExperience();
        assertFalse(response.isSuccess());
        assertEquals(Arrays.asList(0L), indexes(response, 0));
        assertEquals(Collections.emptyList(), response.getValidateErrorInfoMap().get(1));
    }

    @Test
    void versionsTheUserMayNotSeeAreReportedAtTheirEntry() {
        saveAttendance("A", "A");
        // Registering the file entity and enabling the F7 auth parameter brings in the permission
        // check. Because the grant only covers rows with id 11, the 11th is refused.
        EntityMetadataCache.register(new MainEntityType("wtp_attfilebase", "wtp", "file"), Collections.emptySet(), Collections.emptyList());
        SystemParamServiceHelper.setAppParameter("WTBD_ID", HRAuthService.PARAM_RETRIEVAL_CONFIG_F7_AUTH_ENABLE, "true");
        Permissions.grant(1L, "wtp", "wtp_attfilebase", TestRows.VIEW, null, new QFilter("id", "=", 11L));
        assertEquals(Arrays.asList("分录1：您没有2024-03-11至2024-03-11之间的档案权限，无法申请。"),
            service(bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0"))).checkAll().getMessage());

        UnifyBillApplyAttr batch = new UnifyBillApplyAttr("wtam", TripBills.TRIP_BILL);
        batch.setSourceType(BillSourceTypeEnum.BATCH);
        // In a batch, the entry on the 9th passes and the one on the 11th fails at index 1. The
        // message has no entry prefix.
        DynamicObject submitted = saved(bill(101L, "B1", day("2024-03-09", "2024-03-09", "0", "0"), day("2024-03-11", "2024-03-11", "0", "0")));
        BillResponse response = service(batch, submitted).checkAttfileHisAuth();
        assertEquals(Arrays.asList("您没有2024-03-11至2024-03-11之间的档案权限，无法申请。"), response.getMessage());
        assertEquals(Arrays.asList(1L), indexes(response, 0));
    }

    @Test
    void advanceLimitsJudgeNewBillsOnlyAndSkippedBillsKeepTheirPositions() {
        saveAttendance("A", "A");
        // Every base setting now requires two days of advance notice. checkAll fails a new bill
        // for the 11th, while a saved copy of the same bill passes checkAdviceAndAfter.
        for (DynamicObject baseSet : Store.query("wtbd_tpbaseset")) {
            baseSet.set("isadvanceapple", true);
            baseSet.set("advanceunit", "day");
            baseSet.set("advancenumber", 2);
            new HRBaseServiceHelper("wtbd_tpbaseset").saveOne(baseSet);
        }
        assertEquals(Arrays.asList("分录1：需至少提前2天申请。"), service(bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0"))).checkAll().getMessage());
        DynamicObject submitted = saved(bill(101L, "B1", day("2024-03-11", "2024-03-11", "0", "0")));
        assertTrue(service(submitted).checkAdviceAndAfter().isSuccess());

        DynamicObject early = bill(102L, "B2", day("2023-12-30", "2024-01-01", "0", "0"));
        // B0 is saved before the check, yet B2's error stays at bill index 1, its position in the
        // input.
        BillResponse response = service(saved(bill(100L, "B0", day("2023-12-30", "2023-12-30", "0", "0"))), early).checkAttfileBoBsed();
        assertEquals(Arrays.asList(0L), indexes(response, 1));
    }

    @Test
    void daysWithoutARuleOfTheTypeFailAndABatchNamesTheFile() {
        saveAttendance("A", "A");
        // Replacing TripBills.type with type 1002 leaves the 11th and 12th without a rule for the
        // type on the bill.
        TripBills.type = save("wtbd_busitriptype", "id", 1002L, "name", "海外出差");
        assertEquals(Arrays.asList("分录1：2024-03-11至2024-03-12未设置出差规则，无法申请。"),
            service(bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0"))).checkAll().getMessage());
        DynamicObject version = Store.get("wtp_attfilebase", 12L);
        version.set("name", "张三");
        version.set("number", "F10");
        // The version's name and number are saved here because, in a batch, checkEverDayHasRule
        // names the file by them instead of an entry number.
        new HRBaseServiceHelper("wtp_attfilebase").saveOne(version);
        UnifyBillApplyAttr batch = new UnifyBillApplyAttr("wtam", TripBills.TRIP_BILL);
        batch.setSourceType(BillSourceTypeEnum.BATCH);
        assertEquals(Arrays.asList("考勤档案张三（F10）2024-03-11至2024-03-12未设置出差规则，无法申请。"),
            service(batch, bill(101L, "B1", day("2024-03-11", "2024-03-12", "0", "0"))).checkEverDayHasRule().getMessage());
    }

    @Test
    void lactationSlotsOverlapOnlyTheHalfDayHoldingThem() {
        saveAttendance("A", "A");
        DynamicObject shift = Store.get("wts_shift", 500L);
        // The shift's middle point is set to 12:00, and the special leave slot of entry 0 runs
        // from 09:00 to 10:00.
        shift.set("middlepoint", 12 * 3600);
        new HRBaseServiceHelper("wts_shift").saveOne(shift);
        DynamicObject method = save("wtbd_specialvamethod", "id", 7L, "starttime", 9 * 3600, "endtime", 10 * 3600);
        DynamicObject leave = bill(101L, "V1", day("2024-03-11", "2024-03-12", "0", "0"), day("2024-03-12", "2024-03-12", "2", "2"));
        leave.getDynamicObjectCollection("entryentity").get(0).set("specialvatype", "1");
        leave.getDynamicObjectCollection("entryentity").get(0).set("specialvamethod", method);
        // The service is built for VACATION and VA with the same leave bill. It passes while entry
        // 1 uses codes "2" and fails once entry 1 uses codes "1".
        BustripBillCheckService service = new BustripBillCheckService(ApplyBillCheckEnum.VACATION, UnifyBillEnum.VA,
            Arrays.asList(leave), null, new UnifyBillApplyAttr("wtam", TripBills.TRIP_BILL));
        assertTrue(service.checkStagingBillRepeat().isSuccess());
        leave.getDynamicObjectCollection("entryentity").get(1).set("startmethod", "1");
        leave.getDynamicObjectCollection("entryentity").get(1).set("endmethod", "1");
        assertFalse(service.checkStagingBillRepeat().isSuccess());
    }
}
