/*
 * Checks UnifyARCBaseSetService.startMatch on VA and TP bills. For each entry and duty date it
 * works out the matched base set, and it records on the bill context a retrieval result per entry
 * and day and the person fields read for each entry. Results can be read back by bill id and entry
 * index, or by file, date range and rule. The first entry's first matched base set is also stored
 * on the context's bill result.
 */
package kd.wtc.wtbs.business.web.applybill.matchcore.afterrulecal;

import static host.TestBills.at;
import static host.TestBills.bill;
import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.TestBills;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.operatecore.tp.TpAutoOperator;
import kd.wtc.wtbs.business.web.applybill.operatecore.va.VaAutoOperator;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyPlanEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;

class UnifyARCBaseSetServiceTest {

    /**
     * Turns a date-keyed map of base sets into their numbers in the map's iteration order, and
     * keeps null for days with no base set.
     */
    private static List<String> numbers(Map<Date, DynamicObject> baseSets) {
        return baseSets.values().stream().map(baseSet -> baseSet == null ? null : baseSet.getString("number")).collect(Collectors.toList());
    }

    @Test
    void matchesTheBaseSetOfEachDutyDateWithItsDateRangeAndPersonConditions() {
        TestBills.saveAttendance(UnifyPlanEnum.VA);
        // A labor relation of type 7 for person 70 starts on 2024-03-11, the day of the hour
        // entry.
        save("hrpi_empentrel", "person", 70L, "laborreltype", 7L, "bsed", date("2024-03-11"), "bsled", date("2999-12-31"));
        Date start = date("2024-03-10");
        Date end = date("2024-03-12");
        // Entry 0 is a day range from 03-10 to 03-12 with type "0" and 1000L. Entry 1 runs from
        // 14:00 to 16:00 on 03-11 with type "3". Entry 2 uses the same days with type "1" and
        // 1001L.
        DynamicObject bill = bill(1001L, new Object[]{start, end, "0", 1000L}, new Object[]{at("2024-03-11", 14), at("2024-03-11", 16), "3", 1000L},
            new Object[]{start, end, "1", 1001L});
        UnifyBillInfoContext context = TestBills.context(bill);
        UnifyARCBaseSetService service = new UnifyARCBaseSetService(new VaAutoOperator(context));

        service.startMatch();

        // Entry 0 gets A on 03-10 and B on the next two days. Reading by file, range and 1000L
        // returns the same map.
        assertEquals(Arrays.asList("A", "B", "B"), numbers(service.getResult(1001L, 0)));
        assertEquals(service.getResult(1001L, 0), service.getResult(TestBills.FILE, start, end, 1000L));
        assertEquals("A", context.getBillResult().get(0).getEntryResultList().get(0).getMatchedBaseSet().getString("number"));
        // Entry 2, with 1001L, has a key for each day but no base set. An entry index that does
        // not exist gives an empty map.
        assertEquals(Arrays.asList((String) null, null, null), numbers(service.getResult(1001L, 2)));
        assertTrue(service.getResult(1001L, 9).isEmpty());
        // entry 0 (base set A, no date range) with a day before and after; entry 1 (B, workdays only) from 03-10 to 03-12
        List<String> keys = Arrays.asList("0_2024-03-09", "0_2024-03-13", "0_2024-03-14", "1_2024-03-10", "1_2024-03-11", "1_2024-03-13");
        // Entry 0 passes on 03-09 and 03-13, next to its range, and has nothing on 03-14. Entry 1
        // fails on 03-10, passes on 03-11 and has nothing on 03-13.
        assertEquals(Arrays.asList(true, true, null, false, true, null),
            keys.stream().map(key -> context.getBillRetrievalResult("1001_entryentity_" + key)).collect(Collectors.toList()));
        // For the hour entry, the person values read are the file's admin org and the labor
        // relation in force on 03-11.
        assertEquals(Map.of("wtp_attfilebase.adminorg.id", 100L, "hrpi_empentrel.laborreltype.id", 7L),
            context.getPersonInfoRetrievalResult().get("1001_entryentity_1"));
        assertTrue(context.getIllegalPersonInfoRetrievalResult().isEmpty());

        // Saving the TP attendance rows sets up the second bill under the TP plan.
        TestBills.saveAttendance(UnifyPlanEnum.TP);
        UnifyBillInfoContext tpContext = TestBills.context(bill(1002L, new Object[]{at("2024-03-11", 14), at("2024-03-11", 16), "3", 1000L}));
        new UnifyARCBaseSetService(new TpAutoOperator(tpContext)).startMatch();
        // For the TP hour entry, 03-10 fails while 03-11 and 03-12 pass. No person info is
        // recorded for that entry.
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(tpContext.getBillRetrievalResult("1002_entryentity_0_2024-03-10"),
            tpContext.getBillRetrievalResult("1002_entryentity_0_2024-03-11"), tpContext.getBillRetrievalResult("1002_entryentity_0_2024-03-12")));
        assertNull(tpContext.getPersonInfoRetrievalResult().get("1002_entryentity_0"));
    }
}
