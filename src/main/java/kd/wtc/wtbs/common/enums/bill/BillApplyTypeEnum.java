/*
 * Who a bill is applied for, by the code its apply-type field keeps: oneself, another person, or
 * several persons at once.
 */
package kd.wtc.wtbs.common.enums.bill;

public enum BillApplyTypeEnum {

    /**
     * 为自己申请
     */
    SELF("0"),
    /**
     * 为他人申请
     */
    OTHER("1"),
    /**
     * 批量申请
     */
    BATCH("2");

    private final String code;

    BillApplyTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
