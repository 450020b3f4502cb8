/*
 * Texts of business-trip bills: the inputs a trip type makes required, and why a bill may not be
 * changed.
 */
package kd.wtc.wtbs.wtam.common.busitrip;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each method loads a text through ResManager under its own key in the project PROJECT; the four
 * field methods put the trip type's name in place of %s, telling which input that type makes
 * required.
 */
public class BusiTripKDString {

    private static final String PROJECT = "wtc-wtam-common";

    public static String reason(String typeName) {
        return ResManager.loadKDString("出差类型“%s”需填写出差事由。", "BusiTripKDString_0", PROJECT, typeName);
    }

    public static String tool(String typeName) {
        return ResManager.loadKDString("出差类型“%s”需填写交通工具。", "BusiTripKDString_1", PROJECT, typeName);
    }

    public static String from(String typeName) {
        return ResManager.loadKDString("出差类型“%s”需填写出发地。", "BusiTripKDString_2", PROJECT, typeName);
    }

    public static String to(String typeName) {
        return ResManager.loadKDString("出差类型“%s”需填写目的地。", "BusiTripKDString_3", PROJECT, typeName);
    }

    /**
     * The two tips take no argument and give the reasons a change is refused: the original bill is
     * not the latest one, or it is already marked as no trip.
     */
    public static String validateIsNewBillTip() {
        return ResManager.loadKDString("原单据不是最新单据，无法变更。", "BusiTripKDString_4", PROJECT);
    }

    public static String validateIsNoTripTip() {
        return ResManager.loadKDString("原单据已标记为未出差，无法变更。", "BusiTripKDString_5", PROJECT);
    }
}
