/*
 * The comparison operators of a rule condition, each with the code stored in the condition's
 * operators field. All codes have the same length and differ from each other, so no code is
 * contained in another's and the substring test of the sub-organization check finds only its own.
 */
package kd.wtc.wtbs.business.personfilter.enums;

public enum RuleOperatorEnum {

    EQUAL("eq"),
    NOT_EQUAL("ne"),
    IN("in"),
    NOT_IN("ni"),
    CONTAINS("ct"),
    NOT_CONTAINS("nc"),
    GREATER("gt"),
    GREATER_EQUAL("ge"),
    LESS("lt"),
    LESS_EQUAL("le"),
    IS_NULL("nu"),
    IS_NOT_NULL("nn"),
    IS_OR_IS_SUB("sb");

    private final String value;

    RuleOperatorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The operator whose code is exactly the given one, or null for an unknown or null code.
     */
    public static RuleOperatorEnum getEnum(String value) {
        for (RuleOperatorEnum operator : values()) {
            if (operator.value.equals(value)) {
                return operator;
            }
        }
        return null;
    }
}
