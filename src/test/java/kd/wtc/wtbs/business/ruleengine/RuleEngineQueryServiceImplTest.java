/*
 * Checks that RuleEngineQueryServiceImpl maps each plan id to a rule set from the rule association
 * rows. Plan 7 has two rows, saved with RS1 first. The expected result keeps RS1 and leaves out
 * plan 9, which has no row; an empty id list gives an empty map.
 */
package kd.wtc.wtbs.business.ruleengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class RuleEngineQueryServiceImplTest {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_ruleassociation");

    @BeforeEach
    void setUp() {
        Store.clear();
        // The saving order matters: for plan 7, RS1 is saved before RS3 and is the value that is
        // expected back.
        save(7L, "RS1");
        save(8L, "RS2");
        save(7L, "RS3");
    }

    private void save(long planId, String ruleSet) {
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("planid", planId);
        row.set("ruleset", ruleSet);
        helper.saveOne(row);
    }

    @Test
    void mapsEachPlanToItsFirstRuleSetAndSkipsPlansWithoutRow() {
        // Plan 9 has no row and is left out of the map rather than mapped to null.
        Map<Long, String> result = RuleEngineQueryServiceImpl.getInstance().queryRuleEngineAssociation(Arrays.asList(7L, 8L, 9L));
        assertEquals(Map.of(7L, "RS1", 8L, "RS2"), result);
        assertEquals(Collections.emptyMap(),
            RuleEngineQueryServiceImpl.getInstance().queryRuleEngineAssociation(Collections.emptyList()));
    }
}
