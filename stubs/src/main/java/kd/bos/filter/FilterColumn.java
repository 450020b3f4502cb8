/*
 * Host stand-in: a filter column of a list: its field and default value(s).
 */
package kd.bos.filter;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed field name plus defaults; setDefaultValues stores a fixed-size list over its arguments.
 */
public class FilterColumn {

    private final String fieldName;
    private Object defaultValue;
    private List<Object> defaultValues;

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Object... defaultValues) {
        this.defaultValues = Arrays.asList(defaultValues);
    }
}
