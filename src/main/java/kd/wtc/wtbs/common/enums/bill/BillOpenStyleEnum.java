/*
 * How a bill page is laid out (the bill's billstyle): SINGLE shows one entry, so its messages need
 * no entry number.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BillOpenStyleEnum {

    /**
     * 单分录
     */
    SINGLE("1");

    private final String code;

    BillOpenStyleEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
