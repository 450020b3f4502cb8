/*
 * Host stand-in: the start example. It does the host's part and no more: sets the request context,
 * saves two plan-to-rule-set rows through the host's save call, asks the project's rule engine
 * query service for them and prints the map it gives back.
 */
package host;

import java.util.Arrays;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.ruleengine.RuleEngineQueryServiceImpl;

public class Example {

    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1001L);
        RequestContext.get().setOrgId(100000L);

        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_ruleassociation");
        DynamicObject dayShift = helper.generateEmptyDynamicObject();
        dayShift.set("planid", 7L);
        dayShift.set("ruleset", "RS_DAY_SHIFT");
        DynamicObject nightShift = helper.generateEmptyDynamicObject();
        nightShift.set("planid", 8L);
        nightShift.set("ruleset", "RS_NIGHT_SHIFT");
        helper.save(new DynamicObject[]{dayShift, nightShift});

        Map<Long, String> ruleSets =
            RuleEngineQueryServiceImpl.getInstance().queryRuleEngineAssociation(Arrays.asList(7L, 8L, 9L));
        System.out.println("rule sets by plan: " + ruleSets);
    }
}
