/*
 * Checks that RuleConditionService sends calls to a rule engine control or to a custom control,
 * depending on the saved configuration row for its key. Rows in the rule control config entity map
 * a form and a control number to an enable flag and an HR control number. When the flag is off,
 * value, page state and date go to the TargetCondition whose key equals the HR control number.
 * When the flag is on, the service keeps the value itself, applies text replacements and pushes
 * data to the CustomControl once the page cache marks it as initialised.
 */
package kd.wtc.wtbs.business.rulecontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.form.IFormView;
import kd.bos.form.control.CustomControl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;

class RuleConditionServiceTest {

    /**
     * The view, target and custom control are shared by setUp and the test. setUp registers both
     * controls on the view under the keys that the config rows point to.
     */
    private final IFormView view = new IFormView();
    private final TargetCondition target = new TargetCondition();
    private final CustomControl custom = new CustomControl();

    @BeforeEach
    void setUp() {
        Store.clear();
        // rc1 is disabled and linked to the "hrcond" control; rc2 is enabled with no HR control.
        save("rc1", false, "hrcond");
        save("rc2", true, null);
        view.setEntityId("wtbs_testbill");
        target.setKey("hrcond");
        custom.setKey("rc2");
        view.addControl(target);
        view.addControl(custom);
    }

    private void save(String key, boolean enable, String hrControl) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(RuleCusControlConstants.ENTITY_RULE_CONTROL_CFG);
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("formid", "wtbs_testbill");
        row.set("wtccontrolnumber", key);
        row.set("enable", enable);
        row.set("hrcontrolnumber", hrControl);
        helper.saveOne(row);
    }

    @Test
    void routesToTheRuleEngineControlWhenDisabledAndToTheCustomControlWhenEnabled() {
        // setView returns the service, so the calls chain. Every setter below then lands on the
        // target control.
        RuleConditionService disabled = RuleConditionService.getInstance("rc1").setView(view);
        disabled.setValue("E1");
        disabled.setPageState("view");
        assertEquals("E1", target.getValue());
        assertEquals("view", target.getPageState());
        disabled.setDate("2024-03-01");
        assertEquals("2024-03-01", target.getDate());
        assertEquals("E1", disabled.getValue());

        // For the enabled key, "#A#" inside the value is replaced by "X" when it is read back.
        RuleConditionService enabled = RuleConditionService.getInstance("rc2").setView(view);
        enabled.setReplaceText(Map.of("#A#", "X"));
        enabled.setValue("a #A#");
        assertEquals("a X", enabled.getValue());
        // Nothing reaches the custom control until the page cache holds the "inited" flag for rc2.
        assertNull(custom.getData());
        view.getPageCache().put(RuleCusControlConstants.CACHE_INITED + "rc2", "true");
        // After the flag is set, clear pushes an empty value to the control and empties the
        // service's own value.
        enabled.clear();
        assertEquals(Map.of("value", ""), custom.getData());
        assertEquals("", enabled.getValue());

        // rc9 has no config row, so setting a value has no visible effect and reading gives "".
        RuleConditionService unknown = RuleConditionService.getInstance("rc9").setView(view);
        unknown.setValue("E9");
        assertEquals("", unknown.getValue());
    }
}
