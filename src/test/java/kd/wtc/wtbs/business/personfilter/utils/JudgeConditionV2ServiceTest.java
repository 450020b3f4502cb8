/*
 * Checks rule matching over a data map: judgeByData parses each rule's JSON, evaluates its
 * conditions, combines them by the condition expression list and returns the ids of the matching
 * rules. The static builders produce the condition and rule JSON that the helper test reuses.
 */
package kd.wtc.wtbs.business.personfilter.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;

class JudgeConditionV2ServiceTest {

    /**
     * Builds one condition object; extra is raw JSON spliced in after the operator, such as a
     * value or objectId pair.
     */
    static String cond(String name, String param, String type, String op, String extra) {
        return "{\"name\":\"" + name + "\",\"param\":\"" + param + "\",\"paramType\":\"" + type + "\",\"operators\":\"" + op + "\""
                + (extra == null ? "" : "," + extra) + "}";
    }

    /**
     * Wraps conditions with an expression list given as raw JSON.
     */
    static String rule(String express, String... conditions) {
        return "{\"conditionList\":[" + String.join(",", conditions) + "],\"conditionExpressList\":" + express + "}";
    }

    /**
     * An expression list naming only c1, so the rule's outcome is c1's outcome.
     */
    static final String ONLY_C1 = "[{\"name\":\"c1\"}]";

    @Test
    void judgeByDataListsTheMatchingRulesAndSkipsOneThatDoesNotParse() {
        LinkedHashMap<Long, String> rules = new LinkedHashMap<>();
        rules.put(1L, rule(ONLY_C1, cond("c1", "Gender", "string", "eq", "\"value\":\"M\"")));
        rules.put(2L, rule(ONLY_C1, cond("c1", "Gender", "string", "eq", "\"value\":\"F\"")));
        rules.put(3L, "not json");
        // Rules 4 (nu) and 5 (nn) look at dept.id, which holds 0; only rule 4 matches.
        rules.put(4L, rule(ONLY_C1, cond("c1", "Dept.Id", "string", "nu", null)));
        rules.put(5L, rule(ONLY_C1, cond("c1", "Dept.Id", "string", "nn", null)));
        rules.put(6L, rule(ONLY_C1, cond("c1", "AdminOrg.number", "dynamicObject", "sb", "\"objectId\":\"100\"")));
        // Value type 1 makes the value name another field, hiredate, one hour after entrydate, so
        // le holds and gt does not.
        rules.put(7L, rule(ONLY_C1, cond("c1", "EntryDate", "date", "le", "\"value\":\"HireDate\",\"valueType\":\"1\"")));
        rules.put(8L, rule(ONLY_C1, cond("c1", "EntryDate", "date", "gt", "\"value\":\"HireDate\",\"valueType\":\"1\"")));
        Map<String, Object> data = new HashMap<>();
        data.put("gender", "M");
        data.put("dept.id", 0L);
        data.put("adminorg.id", 200L);
        data.put("entrydate", new Date(1709283600000L));
        data.put("hiredate", new Date(1709283600000L + 3600000L));
        RuleMatchContext context = new RuleMatchContext();
        context.setUseDate(LocalDate.of(2024, 3, 1));
        context.setRuleMatchAdminOrgInfos(Map.of(LocalDate.of(2024, 3, 1), Map.of(100L, "A!B", 200L, "A!B!C")));

        JudgeResult result = JudgeConditionV2Service.judgeByData(rules, data, context);

        // Matches keep the map's insertion order; rule 3 is not JSON and is skipped rather than
        // failing the call.
        assertEquals(Arrays.asList(1L, 4L, 6L, 7L), result.getMatchedList());
        // With nothing matching, the result is unmatched and its list is null rather than empty.
        JudgeResult none = JudgeConditionV2Service.judgeByData(new LinkedHashMap<>(Map.of(2L, rules.get(2L))), data, null);
        assertFalse(none.isMatched());
        assertNull(none.getMatchedList());
    }

    @Test
    void andBindsTighterThanOrAndBracketsGroupWhileABrokenExpressionDoesNotMatch() {
        String c1 = cond("c1", "Gender", "string", "eq", "\"value\":\"M\"");
        // With age 35, c2 holds for 30,35 and c3 fails for more than 40.
        String c2 = cond("c2", "Age", "number", "in", "\"value\":\"30,35\"");
        String c3 = cond("c3", "Age", "number", "gt", "\"value\":\"40\"");
        LinkedHashMap<Long, String> rules = new LinkedHashMap<>();
        // true | true & false
        rules.put(1L, rule("[{\"name\":\"c1\",\"logical\":\"or\"},{\"name\":\"c2\",\"logical\":\"and\"},{\"name\":\"c3\"}]", c1, c2, c3));
        // (true | true) & false
        rules.put(2L, rule("[{\"leftBracket\":\"(\",\"name\":\"c1\",\"logical\":\"or\"},{\"name\":\"c2\",\"rightBracket\":\")\","
                + "\"logical\":\"and\"},{\"name\":\"c3\"}]", c1, c2, c3));
        // (true & an unknown name, read as false
        rules.put(3L, rule("[{\"leftBracket\":\"(\",\"name\":\"c1\",\"logical\":\"and\"},{\"name\":\"cx\"}]", c1));
        // A left bracket that is not closed makes a broken expression, so rule 4 fails though c1
        // holds.
        rules.put(4L, rule("[{\"leftBracket\":\"(\",\"name\":\"c1\"}]", c1));

        JudgeResult result = JudgeConditionV2Service.judgeByData(rules, new HashMap<>(Map.of("gender", "M", "age", 35)), null);

        // Only rule 1 matches: and binds first there, while the brackets in rule 2 put or first.
        assertEquals(Arrays.asList(1L), result.getMatchedList());
    }
}
