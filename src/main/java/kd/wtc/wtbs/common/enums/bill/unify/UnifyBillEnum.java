/*
 * The kinds of application bill handled by the unified bill services: leave (VA) and business
 * trip (TP), each with its localized name and the plan kind its attendance files are assigned.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public enum UnifyBillEnum {

    VA(new MultiLangEnumBridge("休假", "UnifyBillEnum_0", "wtc-wtbs-common"), UnifyPlanEnum.VA),
    TP(new MultiLangEnumBridge("出差", "UnifyBillEnum_1", "wtc-wtbs-common"), UnifyPlanEnum.TP);

    private final MultiLangEnumBridge description;
    private final UnifyPlanEnum unifyPlanEnum;

    UnifyBillEnum(MultiLangEnumBridge description, UnifyPlanEnum unifyPlanEnum) {
        this.description = description;
        this.unifyPlanEnum = unifyPlanEnum;
    }

    public String getDescriptionStr() {
        return description.loadKDString();
    }

    public UnifyPlanEnum getUnifyPlanEnum() {
        return unifyPlanEnum;
    }
}
