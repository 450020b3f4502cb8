/*
 * The calculation entry of a rule version: one row per leave or trip type, with the base set that
 * applies to that type (a business object id) and the base set kind.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

public enum UnifyRuleCalEntryEnum {

    VA("entryentity", "type", "baseset", UnifyBaseSetEnum.VA),
    TP("entryentity", "type", "baseset", UnifyBaseSetEnum.TP);

    private final String entryKey;
    private final String type;
    private final String baseSet;
    private final UnifyBaseSetEnum baseSetEnum;

    UnifyRuleCalEntryEnum(String entryKey, String type, String baseSet, UnifyBaseSetEnum baseSetEnum) {
        this.entryKey = entryKey;
        this.type = type;
        this.baseSet = baseSet;
        this.baseSetEnum = baseSetEnum;
    }

    public String getEntryKey() {
        return entryKey;
    }

    /**
     * 分录上的类型字段
     */
    public String getType() {
        return type;
    }

    /**
     * 分录上的基础设置字段
     */
    public String getBaseSet() {
        return baseSet;
    }

    public UnifyBaseSetEnum getBaseSetEnum() {
        return baseSetEnum;
    }
}
