/*
 * Tests how BillSetCommonService derives a date range from five versioned rows: attendance file,
 * side table, plan, rule and calculation set. `saved` stores each row and reads it back, and
 * `query` assembles them around a base date. The test checks the plain intersection, the cases
 * that pin the range to the base date, and the two failure cases.
 */
package kd.wtc.wtbs.business.web.billservice.common;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.billservice.BillSetSpiltRangeQuery;
import kd.wtc.wtbs.common.util.Tuples.Tuple2;

class BillSetCommonServiceTest {

    private static DynamicObject saved(String entity, String startKey, String start, String endKey, String end) {
        // Saves a row with the two given date fields, then reloads it by primary key so the
        // service gets a stored copy.
        Object id = save(entity, startKey, date(start), endKey, date(end)).getPkValue();
        return new HRBaseServiceHelper(entity).queryOne(id);
    }

    private static BillSetSpiltRangeQuery query(LocalDate baseDate) {
        BillSetSpiltRangeQuery query = new BillSetSpiltRangeQuery();
        // Ranges: file 01-01 to 12-31, side table 02-01 to 11-30, plan 03-01 to 10-31, rule 01-15
        // to 09-30, calculation set 04-01 to 2999-12-31.
        query.setAttFileVersionDy(saved("wtp_attfilebase", "bsed", "2024-01-01", "bsled", "2024-12-31"));
        query.setSideTableDy(saved("wtp_attfilevaplan", "startdate", "2024-02-01", "enddate", "2024-11-30"));
        query.setPlanVersionDy(saved("wtp_vaplan", "bsed", "2024-03-01", "bsled", "2024-10-31"));
        query.setRuleVersionDy(saved("wtp_varule", "bsed", "2024-01-15", "bsled", "2024-09-30"));
        query.setCalSetVersionDy(saved("wtbd_vabaseset", "bsed", "2024-04-01", "bsled", "2999-12-31"));
        query.setBaseDate(baseDate);
        return query;
    }

    @Test
    void intersectsTheRangesAroundTheBaseDateOrPinsItToThatDay() {
        // There is no @BeforeEach here, so the store is reset inside the test.
        TestRows.reset();
        BillSetCommonService service = BillSetCommonService.getInstance();
        LocalDate may10 = LocalDate.of(2024, 5, 10);

        // The latest start is the calculation set's 04-01 and the earliest end is the rule's
        // 09-30, so the intersection around 05-10 is 04-01 to 09-30.
        assertEquals(new Tuple2<>(LocalDate.of(2024, 4, 1), LocalDate.of(2024, 9, 30)), service.splitHisBaseSet(query(may10)));
        BillSetSpiltRangeQuery engine = query(may10);
        engine.setEngineCondition("x");
        // An engine condition, or a limit condition with a parameter, pins the range to the base
        // date itself.
        assertEquals(new Tuple2<>(may10, may10), service.splitHisBaseSet(engine));
        BillSetSpiltRangeQuery limited = query(may10);
        limited.setLimitCondition("{\"conditionList\":[{\"param\":\"p\"}]}");
        assertEquals(new Tuple2<>(may10, may10), service.splitHisBaseSet(limited));
        BillSetSpiltRangeQuery noPlan = query(may10);
        // With no plan version the plan range is also pinned to the base date.
        assertEquals(new Tuple2<>(may10, may10), service.splitHisPlanRange(noPlan.getAttFileVersionDy(), noPlan.getSideTableDy(), null, may10));
        // 10-15 lies after the rule's 09-30 end, so no range around it exists and the call throws.
        assertThrows(KDBizException.class, () -> service.splitHisBaseSet(query(LocalDate.of(2024, 10, 15))));
        BillSetSpiltRangeQuery noDates = query(may10);
        // Uses a side-table row as the calculation set; it has startdate/enddate, not the
        // bsed/bsled the set must supply, and the call throws.
        noDates.setCalSetVersionDy(new HRBaseServiceHelper("wtp_attfilevaplan").queryOne(noDates.getSideTableDy().getPkValue()));
        assertThrows(KDBizException.class, () -> service.splitHisBaseSet(noDates));
    }
}
