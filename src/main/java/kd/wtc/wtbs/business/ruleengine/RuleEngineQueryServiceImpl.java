/*
 * Looks up the rule set linked to each plan by reading planid and ruleset from the
 * wtp_ruleassociation entity for the given plan ids. It returns the rows as a map from plan id to
 * rule set, and callers reach one shared instance through getInstance.
 */
package kd.wtc.wtbs.business.ruleengine;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class RuleEngineQueryServiceImpl implements IRuleEngineQueryService {

    private static final String PLANID = "planid";
    private static final String RULESET = "ruleset";
    
    private static class RuleEngineQueryInstance {

        /**
         * The JVM creates this instance once, when the holder class is first initialized by the
         * first getInstance call.
         */
        private static final RuleEngineQueryServiceImpl singleton = new RuleEngineQueryServiceImpl();
        
    }
    
    public static RuleEngineQueryServiceImpl getInstance() {

        return RuleEngineQueryInstance.singleton;

    }
    
    @Override
    public Map<Long, String> queryRuleEngineAssociation(List<Long> planId) {

        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_ruleassociation");
        DynamicObject[] dys =
            helper.queryOriginalArray(PLANID + ", " + RULESET, new QFilter[] {new QFilter(PLANID, "in", planId)});
        // When several rows share a plan id, the merge function keeps the first row seen, so rows
        // (7, "A") then (7, "B") give {7="A"}.
        return Arrays.stream(dys).collect(
            Collectors.toMap(dy -> dy.getLong(PLANID), dy -> dy.getString(RULESET), (o1, o2) -> o1));
    }

}
