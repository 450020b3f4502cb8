/*
 * The data types of a rule condition's parameter, each with the code stored in the condition's
 * paramType field. The type decides which match function or consumer compares the values.
 */
package kd.wtc.wtbs.business.personfilter.enums;

public enum RuleParamTypeEnum {

    BOOLEAN("boolean"),
    STRING("string"),
    NUMBER("number"),
    DYNAMICOBJECT("dynamicObject"),
    ENUM("enum"),
    DATE("date");

    private final String value;

    RuleParamTypeEnum(String value) {
        this.value = value;
    }

    /**
     * The type whose code is exactly the given one, or null for an unknown or null code.
     */
    public static RuleParamTypeEnum getEnum(String value) {
        for (RuleParamTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
