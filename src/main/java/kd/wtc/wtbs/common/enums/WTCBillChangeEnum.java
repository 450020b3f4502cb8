/*
 * The bills that can be changed or cancelled, with the fields their change bills keep: the parent
 * bill's id and the cancellation flag.
 */
package kd.wtc.wtbs.common.enums;

public enum WTCBillChangeEnum {

    /**
     * 出差变更
     */
    TP("parent", "iscancel"),
    /**
     * 休假变更
     */
    VA("parent", "iscancel"),
    /**
     * 加班变更
     */
    OT("parent", "iscancel"),
    /**
     * 补签变更
     */
    AD("parent", "iscancel");

    private final String parent;
    private final String cancelKey;

    WTCBillChangeEnum(String parent, String cancelKey) {
        this.parent = parent;
        this.cancelKey = cancelKey;
    }

    public String getPARENT() {
        return parent;
    }

    public String getCancelKey() {
        return cancelKey;
    }
}
