/*
 * The values read for the items of rule conditions, by each condition's unique code. A code may be
 * present with a null value, which differs from a code that was not read at all.
 */
package kd.wtc.wtbs.business.rulecondition;

import java.util.HashMap;
import java.util.Map;

public class RuleConditionValues {

    /**
     * 条件唯一编码 -> 取值
     */
    private final Map<String, Object> values;

    public RuleConditionValues(Map<String, Object> values) {
        this.values = values == null ? new HashMap<>(16) : values;
    }

    /**
     * Whether a value was read for the code, even a null one.
     */
    public boolean isValueExist(String uniqueCode) {
        return values.containsKey(uniqueCode);
    }

    public Object getValue(String uniqueCode) {
        return values.get(uniqueCode);
    }
}
