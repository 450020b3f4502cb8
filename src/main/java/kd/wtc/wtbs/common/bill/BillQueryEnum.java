/*
 * The bill-level fields of an application bill kind that the checks query: whether the bill is a
 * change bill, and whether it has lost effect (the trip or leave did not take place).
 */
package kd.wtc.wtbs.common.bill;

import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;

public enum BillQueryEnum {

    /**
     * 休假单
     */
    VA(UnifyBillEnum.VA, "isnotleave"),
    /**
     * 出差单
     */
    TP(UnifyBillEnum.TP, "isnottrip");

    private final UnifyBillEnum unifyBillEnum;
    private final String isNotTrip;

    BillQueryEnum(UnifyBillEnum unifyBillEnum, String isNotTrip) {
        this.unifyBillEnum = unifyBillEnum;
        this.isNotTrip = isNotTrip;
    }

    /**
     * 单据类型对应的查询枚举，没有时为null
     */
    public static BillQueryEnum getWithUnifyBillEnum(UnifyBillEnum unifyBillEnum) {
        for (BillQueryEnum queryEnum : values()) {
            if (queryEnum.unifyBillEnum == unifyBillEnum) {
                return queryEnum;
            }
        }
        return null;
    }

    /**
     * 是否变更单字段
     */
    public String getIsChange() {
        return "ischange";
    }

    /**
     * 是否失效（未出差、未休假）字段
     */
    public String getIsNotTrip() {
        return isNotTrip;
    }
}
