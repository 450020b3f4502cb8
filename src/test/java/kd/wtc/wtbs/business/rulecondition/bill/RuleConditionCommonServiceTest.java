/*
 * Exercises the static helpers of RuleConditionCommonService in a single test. The helpers covered
 * are the employee lookup over a list of dates, the matching of configured items against given
 * values, prefix stripping of parameter names, grouping by dimension key, detection of a condition
 * item and building an entry sequence key for a bill. Each step stands alone, apart from the rows
 * saved at the start for the employee lookup.
 */
package kd.wtc.wtbs.business.rulecondition.bill;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.rulecondition.RuleConditionRetrieval;
import kd.wtc.wtbs.business.rulecondition.RuleConditionValues;

class RuleConditionCommonServiceTest {

    /**
     * Every condition built here compares with "gt" against "3". Only the name, the unique code
     * that is looked up in the values and the parameter type vary.
     */
    private static ConditionDto condition(String name, String uniqueCode, String paramType) {
        ConditionDto dto = new ConditionDto();
        dto.setName(name);
        dto.setUniqueCode(uniqueCode);
        dto.setParamType(paramType);
        dto.setOperators("gt");
        dto.setValue("3");
        return dto;
    }

    @Test
    void readsEmployeesOverTheDatesAndMatchesConfiguredItemValues() {
        TestRows.reset();
        // Person 1001 has two open-ended rows, the second starting 2024-03-05. Person 1002's only
        // row ends on 2024-02-29, before every date queried.
        save("hrpi_employee", "person", 1001L, "empnumber", "E1", "bsed", date("2024-01-01"), "bsled", date("2999-12-31"));
        save("hrpi_employee", "person", 1001L, "empnumber", "E2", "bsed", date("2024-03-05"), "bsled", date("2999-12-31"));
        save("hrpi_employee", "person", 1002L, "empnumber", "E3", "bsed", date("2024-01-01"), "bsled", date("2024-02-29"));

        // The date list holds a null among real dates. The expected map shows that the lookup
        // tolerates it.
        Map<Long, List<DynamicObject>> employees = RuleConditionCommonService.getEmployee(
                Arrays.asList(date("2024-03-10"), null, date("2024-03-01")), Set.of(1001L, 1002L));

        // Person 1001 returns both rows, E1 and E2, because E2 is in force on 2024-03-10. Person
        // 1002 is absent because nothing of theirs is in force on any date.
        assertEquals(Map.of(1001L, Arrays.asList("E1", "E2")), employees.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                e -> e.getValue().stream().map(row -> row.getString("empnumber")).collect(Collectors.toList()))));
        Map<String, Boolean> matched = new HashMap<>();
        // Only code u1 has a value, 5.
        RuleConditionValues values = new RuleConditionValues(Map.of("u1", 5));
        RuleConditionCommonService.configItemRetrieval(condition("c1", "u1", "number"), matched, values);
        RuleConditionCommonService.configItemRetrieval(condition("c2", "u2", "number"), matched, values);
        RuleConditionCommonService.configItemRetrieval(condition("c3", "u1", "unknown"), matched, values);
        RuleConditionCommonService.configItemRetrieval(condition("c4", "u1", "number"), matched, null);
        // c1 is true because 5 > 3, and c2 is false because u2 has no value. An unknown parameter
        // type (c3) counts as met, and so does a null values object (c4).
        assertEquals(Map.of("c1", true, "c2", false, "c3", true, "c4", true), matched);
        // "a.b.c.d" loses its first two segments and gives "c.d". "a.b" and "a" come back
        // unchanged, and null gives an empty string.
        assertEquals(Arrays.asList("c.d", "a.b", "a", ""), Arrays.asList(RuleConditionCommonService.getParamNoPrefix("a.b.c.d"),
                RuleConditionCommonService.getParamNoPrefix("a.b"), RuleConditionCommonService.getParamNoPrefix("a"),
                RuleConditionCommonService.getParamNoPrefix(null)));
        RuleConditionRetrieval first = new RuleConditionRetrieval();
        first.setDimensionKey("k1");
        RuleConditionRetrieval second = new RuleConditionRetrieval();
        second.setDimensionKey("k1");
        // Retrievals that share a dimension key land in one list, in their input order.
        assertEquals(Map.of("k1", Arrays.asList(first, second)), RuleConditionCommonService.groupByRetrievalResult(Arrays.asList(first, second)));
        AccessDto access = new AccessDto();
        ConditionDto item = condition("c1", "u1", "string");
        item.setParam("hrpi_empposorgrel.adminorg.number");
        access.setConditionList(Arrays.asList(item));
        // The item is found when one of the names is a segment of the condition's parameter path
        // ("adminorg" in "hrpi_empposorgrel.adminorg.number"), and not found otherwise.
        assertEquals(Arrays.asList(true, false), Arrays.asList(RuleConditionCommonService.conditionContainsItem(List.of(access), List.of("adminorg")),
                RuleConditionCommonService.conditionContainsItem(List.of(access), List.of("posttype"))));
        DynamicObject bill = new HRBaseServiceHelper("wtam_busitripbill").generateEmptyDynamicObject();
        // The key is the bill id, the entry name and the sequence number joined by underscores.
        // The bill's id is nonzero once the key is built, and a second call returns the same key.
        String key = RuleConditionCommonService.getBillEntrySeqKey(bill, "entryentity", 2);
        assertNotEquals(0L, bill.getLong("id"));
        assertEquals(bill.getLong("id") + "_entryentity_2", key);
        assertEquals(key, RuleConditionCommonService.getBillEntrySeqKey(bill, "entryentity", 2));
    }
}
