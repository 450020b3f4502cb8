/*
 * Checks the per-date lookups of WtcAbstractUnityBillOperator through a VaAutoOperator built on a
 * bill with two day-range entries. Each date-keyed answer has one value per day in the range, and
 * a day with nothing to give maps to null. The lookups cover shift, plan, rule, base set, advance
 * info, freeze and suspend checks. The second test checks getDutyDate, which returns the roster
 * days of an hour range or an error for ranges that cannot be placed.
 */
package kd.wtc.wtbs.business.web.applybill.operatecore;

import static host.TestBills.FILE;
import static host.TestBills.at;
import static host.TestBills.bill;
import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.TestBills;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.operatecore.va.VaAutoOperator;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyPlanEnum;
import kd.wtc.wtbs.common.model.attfile.FileEmpPosOrgRelDto;

class WtcAbstractUnityBillOperatorTest {

    /**
     * Reads the map values in iteration order, which the expectations treat as date order, and
     * keeps null for days with no value.
     */
    private static <T> List<Object> values(Map<Date, T> byDate, Function<T, Object> value) {
        return byDate.values().stream().map(each -> each == null ? null : value.apply(each)).collect(Collectors.toList());
    }

    @Test
    void answersPerDutyDateOfAnEntryFromTheSavedAttendanceRows() {
        TestBills.saveAttendance(UnifyPlanEnum.VA);
        // A position relation from 2024-02-01 becomes the first work experience returned below.
        save("hrpi_empposorgrel", "id", 60L, "startdate", date("2024-02-01"), "enddate", date("2999-12-31"));
        Date start = date("2024-03-09");
        Date end = date("2024-03-11");
        Date noRosterEnd = date("2024-03-15");
        // Entry 0 covers 03-09 to 03-11. Entry 1 covers 03-14 to 03-15, and on 03-15 no shift is
        // found.
        WtcAbstractUnityBillOperator operator = new VaAutoOperator(TestBills.context(bill(1001L, new Object[]{start, end, "0", 1000L},
            new Object[]{date("2024-03-14"), noRosterEnd, "0", 1000L})));

        assertEquals(Arrays.asList(11L, 12L), operator.getAttFileAllVersion(FILE).stream().map(v -> v.getLong("id")).collect(Collectors.toList()));
        assertEquals(2, operator.getAttFileHisAuth(FILE).size());
        assertEquals(1, operator.getAllPlan(FILE).size());
        // 03-09 and 03-11 get shift 500, and 03-10 gets 501.
        assertEquals(Arrays.asList(500L, 501L, 500L), values(operator.getShift(FILE, start, end), shift -> shift.getId()));
        assertEquals(Arrays.asList(500L, null), values(operator.getShift(FILE, date("2024-03-14"), noRosterEnd), shift -> shift.getId()));
        assertEquals(Arrays.asList(300L, 300L, 300L), values(operator.getPlanDy(FILE, start, end), plan -> plan.getLong("boid")));
        assertEquals(Arrays.asList(55L, 55L, 55L), values(operator.getRuleCalDy(FILE, start, end, 1000L), entry -> entry.getLong("baseset")));
        // Base set A applies on the first two days and B on 03-11.
        assertEquals(Arrays.asList("A", "A", "B"), values(operator.getBaseSetDy(FILE, start, end, 1000L), set -> set.getString("number")));
        // The advance number is 2 on the A days and 0 on the B day.
        assertEquals(Arrays.asList(2, 2, 0), values(operator.getAdvanceAndAfterInfo(FILE, start, end, 1000L), info -> info.getAdvanceInfo().getNumber()));
        // The first two days are frozen from 03-01; the third is not frozen.
        assertEquals(Arrays.asList(date("2024-03-01"), date("2024-03-01"), null),
            values(operator.getBillFrozenInfo(FILE, start, end), (Tuple<Date, Date> frozen) -> frozen.item1));
        // 2023-12-31 falls in a suspension and 2024-01-01 does not.
        assertEquals(Arrays.asList(false, true), values(operator.verifyNotInSuspend(FILE, date("2023-12-31"), date("2024-01-01")), ok -> ok));
        // Three days give four shift ranges.
        assertEquals(4, operator.getDutyShiftsRange(FILE, start, end).size());
        assertEquals(Arrays.asList(date("2024-02-01"), date("2024-03-11")),
            operator.getWorkExpByAttFileBoId(FILE).stream().map(FileEmpPosOrgRelDto::getStartDate).collect(Collectors.toList()));
        // The bill has no entry with index 5.
        assertEquals(null, operator.getBaseSetDy(1001L, 5));
    }

    @Test
    void givesAnHourEntryTheRosterDayOfItsStartOrTheErrorOfItsTime() {
        TestBills.saveAttendance(UnifyPlanEnum.VA);
        // On 03-11 the entries run 19:00 to 20:00, 17:00 to 10:00 the next day and 08:00 to 09:00
        // the next day (25 hours). The last entry runs 10:00 to 11:00 on 03-15, a day with no
        // shift.
        Object[][] entries = {{at("2024-03-11", 19), at("2024-03-11", 20), "3", 1000L}, {at("2024-03-11", 17), at("2024-03-12", 10), "3", 1000L},
            {at("2024-03-11", 8), at("2024-03-12", 9), "3", 1000L}, {at("2024-03-15", 10), at("2024-03-15", 11), "3", 1000L}};
        WtcAbstractUnityBillOperator operator = new VaAutoOperator(TestBills.context(bill(1001L, entries)));

        List<Tuple<List<Date>, ApplyBillDutyDateErrorEnum>> dutyDates = Arrays.stream(entries)
            .map(entry -> operator.getDutyDate(FILE, (Date) entry[0], (Date) entry[1])).collect(Collectors.toList());

        // Only the first entry gets no error; the others cross a shift, exceed 24 hours, or fall
        // on a day without a shift.
        assertEquals(Arrays.asList(null, ApplyBillDutyDateErrorEnum.CROSSSHIFT, ApplyBillDutyDateErrorEnum.OVER_24, ApplyBillDutyDateErrorEnum.NOSHIFT),
            dutyDates.stream().map(dutyDate -> dutyDate.item2).collect(Collectors.toList()));
        // The 19:00 to 20:00 entry is placed on the roster day 03-11.
        assertEquals(Arrays.asList(date("2024-03-11")), dutyDates.get(0).item1);
        // Ending at 21:00 instead of 20:00 on the same evening gives NOSHIFT.
        assertEquals(ApplyBillDutyDateErrorEnum.NOSHIFT, operator.getDutyDate(FILE, at("2024-03-11", 19), at("2024-03-11", 21)).item2);
    }
}
