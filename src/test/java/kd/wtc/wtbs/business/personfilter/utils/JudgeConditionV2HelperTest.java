/*
 * Checks single condition matching: judgeCondition compares a value from the data map with the
 * condition's value by its paramType and writes the outcome into the result map under the
 * condition's name. judgeConditionOriginalParam keeps the case of the data keys, and sub-org
 * conditions match against org long numbers held in the match context for the use date.
 */
package kd.wtc.wtbs.business.personfilter.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;

class JudgeConditionV2HelperTest {

    /**
     * Parses a ConditionDto from the JSON built by the service test; a null value leaves the value
     * key out.
     */
    private static ConditionDto dto(String name, String param, String type, String op, String value) {
        return JSON.parseObject(JudgeConditionV2ServiceTest.cond(name, param, type, op,
                value == null ? null : "\"value\":\"" + value + "\""), ConditionDto.class);
    }

    @Test
    void operatorsCompareByTypeAndNegativesMatchAMissingValue() {
        Map<String, Object> data = new HashMap<>();
        data.put("age", 35);
        data.put("name", "Joanna");
        data.put("active", "1");
        data.put("org.id", 7L);
        Map<String, Boolean> result = new TreeMap<>();
        // Numbers compare by value (35 ge "35.0"), "1" counts as true, in-lists may hold spaces
        // after commas, the param Org.id finds the key org.id, and on a missing value ne matches
        // while eq does not.
        for (ConditionDto dto : new ConditionDto[]{
                dto("ge35", "Age", "number", "ge", "35.0"), dto("lt35", "Age", "number", "lt", "35"),
                dto("ni", "Age", "number", "ni", "30,36"), dto("ct", "Name", "string", "ct", "ann"),
                dto("nc", "Name", "string", "nc", "ann"), dto("bool", "Active", "boolean", "eq", "true"),
                dto("enum", "Name", "enum", "in", "Ann, Joanna"), dto("ne", "Missing", "string", "ne", "x"),
                dto("eqMissing", "Missing", "string", "eq", "x"), dto("org", "Org.id", "dynamicObject", "eq", "7"),
                dto("gtText", "Name", "string", "gt", "A")}) {
            JudgeConditionV2Helper.judgeCondition(data, result, dto, null);
        }
        // Map.of takes at most ten pairs, so the eleventh expected result is added apart.
        Map<String, Boolean> expected = new TreeMap<>(Map.of("ge35", true, "lt35", false, "ni", true, "ct", true, "nc", false,
                "bool", true, "enum", true, "ne", true, "eqMissing", false, "org", true));
        expected.put("gtText", false);
        assertEquals(expected, result);
    }

    @Test
    void subOrgMatchesByLongNumberAndOriginalParamKeepsTheKeysCase() {
        RuleMatchContext context = new RuleMatchContext();
        context.setUseDate(LocalDate.of(2024, 3, 1));
        // On the use date org 100 has long number A!B, 200 has A!B!C and 300 has A!BC.
        context.setRuleMatchAdminOrgInfos(Map.of(LocalDate.of(2024, 3, 1), Map.of(100L, "A!B", 200L, "A!B!C", 300L, "A!BC")));
        ConditionDto below = dto("below", "AdminOrg.number", "dynamicObject", "sb", null);
        below.setObjectId("100");
        ConditionDto sibling = dto("sibling", "AdminOrg.number", "dynamicObject", "sb", null);
        sibling.setObjectId("100");
        ConditionDto exact = dto("exact", "AdminOrg.number", "dynamicObject", "eq", "200");
        Map<String, Boolean> result = new HashMap<>();

        JudgeConditionV2Helper.judgeConditionOriginalParam(Map.of("AdminOrg.id", 200L), result, below, context);
        // A!BC shares the text A!B but not the separator, so 300 is not under 100.
        JudgeConditionV2Helper.judgeConditionOriginalParam(Map.of("AdminOrg.id", 300L), result, sibling, context);
        // The original-param call keeps key case, so AdminOrg.number finds nothing under
        // adminorg.number and the match fails.
        JudgeConditionV2Helper.judgeConditionOriginalParam(Map.of("adminorg.number", "200"), result, exact, context);

        assertEquals(Map.of("below", true, "sibling", false, "exact", false), result);
    }
}
