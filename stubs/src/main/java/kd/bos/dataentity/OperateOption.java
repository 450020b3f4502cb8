/*
 * Host stand-in: the variables an operation is run with, texts by name.
 */
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps an operation's variables as texts by name, in one mutable map that getVariables hands out.
 */
public class OperateOption {

    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    public String getVariableValue(String name) {
        return variables.get(name);
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public Map<String, String> getVariables() {
        return variables;
    }
}
