/*
 * Tests VaAutoOperator on one bill with three entries, built by the host test helpers after
 * attendance is saved for the VA plan. matchDutyDate fills each entry result with duty dates and a
 * main duty date, and the test reads them back through getInfoContext. getUseVersionDate chooses
 * the date used to pick a file version, tested both per entry and through its static overload.
 */
package kd.wtc.wtbs.business.web.applybill.operatecore.va;

import static host.TestBills.at;
import static host.TestBills.bill;
import static host.TestRows.date;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.TestBills;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyPlanEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillEntryResult;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class VaAutoOperatorTest {

    /**
     * Reads the duty infos of one entry result of the first bill and formats each day as MM-dd.
     * When main is true it takes the entry's main duty date instead of the day's own date, so the
     * assertions compare short strings rather than Date values.
     */
    private static List<String> dutyDates(WtcAbstractUnityBillOperator operator, int entry, boolean main) {
        UnifyBillEntryResult entryResult = operator.getInfoContext().getBillResult().get(0).getEntryResultList().get(entry);
        return entryResult.getDutyInfos().stream().map(info -> main ? info.getEntryMainDutyDate() : info.getDutyDate())
            .map(day -> WTCDateUtils.date2Str(day, "MM-dd")).collect(Collectors.toList());
    }

    @Test
    void matchesEveryDayOfAnEntryAsADutyDateWithTheFirstAsMain() {
        TestBills.saveAttendance(UnifyPlanEnum.VA);
        // The first entry runs from the 11th to the 13th and so spans three duty days. The third
        // entry's end, the 12th, comes before its start, the 13th.
        Object[] days = {at("2024-03-11", 15), at("2024-03-13", 9), "0", 1000L};
        Object[] hours = {at("2024-03-12", 10), at("2024-03-12", 11), "3", 1000L};
        Object[] reversed = {at("2024-03-13", 8), at("2024-03-12", 9), "2", 1000L};
        VaAutoOperator va = new VaAutoOperator(TestBills.context(bill(1001L, days, hours, reversed)));

        va.matchDutyDate();

        assertEquals(Arrays.asList("03-11", "03-12", "03-13"), dutyDates(va, 0, false));
        // Every day of the first entry reports the 11th as its main date, which is the first
        // matched day.
        assertEquals(Arrays.asList("03-11", "03-11", "03-11"), dutyDates(va, 0, true));
        assertEquals(Arrays.asList("03-12"), dutyDates(va, 1, false));
        // The reversed entry matches no duty day, yet the next assertion shows it is still flagged
        // as having a correct duty.
        assertEquals(Arrays.asList(), dutyDates(va, 2, false));
        assertEquals(Boolean.TRUE, va.getInfoContext().getBillResult().get(0).getEntryResultList().get(2).getHaveCorrectDuty());
    }

    @Test
    void takesTheVersionDateFromTheStartOrEndOfADayEntryAndTheOwnDateOfAnHourEntry() {
        TestBills.saveAttendance(UnifyPlanEnum.VA);
        DynamicObject bill = bill(1001L, new Object[]{date("2024-03-11"), date("2024-03-13"), "1", 1000L},
            new Object[]{at("2024-03-12", 10), at("2024-03-12", 11), "3", 1000L}, new Object[]{null, null, "0", 1000L});
        // Only the second entry gets an own date, and that entry resolves to the 12th from it. The
        // third entry has no times at all.
        bill.getDynamicObjectCollection("entryentity").get(1).set("owndate", date("2024-03-12"));
        VaAutoOperator va = new VaAutoOperator(TestBills.context(bill));
        List<DynamicObject> entries = bill.getDynamicObjectCollection("entryentity");

        List<Date> dates = entries.stream().map(entry -> va.getUseVersionDate(entry, ApplyBillCheckEnum.VACATION)).collect(Collectors.toList());

        // The entry with null start and end falls back to the start of today, taken from
        // WTCDateUtils.getDayBegin.
        assertEquals(Arrays.asList(date("2024-03-11"), date("2024-03-12"), WTCDateUtils.getDayBegin()), dates);
        // The static overload with code "2", start on the 11th, end on the 13th and a false flag
        // returns the end date rather than the start.
        assertEquals(date("2024-03-13"), VaAutoOperator.getUseVersionDate("2", date("2024-03-11"), date("2024-03-13"), null, false));
    }
}
