/*
 * Texts of the mobile bill container: the missing-right message and the bill captions.
 */
package kd.wtc.wtbs.business.mobile;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each method is static and builds its text anew on every call through ResManager, passing a fixed
 * resource key and the literal as the default text.
 */
public class BillContainerKDStringHelper {

    /**
     * Every key of this class is looked up under this project name, so changing it points every
     * lookup at another set of resources.
     */
    private static final String PROJECT = "wtc-wtbs-business";

    /**
     * entityCaption fills placeholder {0} and permItemName fills {1}, in that order, so swapping
     * the arguments swaps the two names in the message.
     */
    public static String notRight(String entityCaption, String permItemName) {
        return ResManager.loadKDString("无“{0}”的“{1}”权限，请联系管理员。", "BillContainerKDStringHelper_0", PROJECT,
                entityCaption, permItemName);
    }

    /**
     * Keys run from _1 to _12 in method order, and each must stay unique within the project, or
     * two captions would resolve to the same text.
     */
    public static String billChange() {
        return ResManager.loadKDString("变更申请", "BillContainerKDStringHelper_1", PROJECT);
    }

    public static String billChangeOther() {
        return ResManager.loadKDString("为他人变更申请", "BillContainerKDStringHelper_2", PROJECT);
    }

    public static String tpBill() {
        return ResManager.loadKDString("出差申请", "BillContainerKDStringHelper_3", PROJECT);
    }

    public static String vaBill() {
        return ResManager.loadKDString("休假申请", "BillContainerKDStringHelper_4", PROJECT);
    }

    public static String otBill() {
        return ResManager.loadKDString("加班申请", "BillContainerKDStringHelper_5", PROJECT);
    }

    public static String adBill() {
        return ResManager.loadKDString("补签申请", "BillContainerKDStringHelper_6", PROJECT);
    }

    public static String swBill() {
        return ResManager.loadKDString("换班申请", "BillContainerKDStringHelper_7", PROJECT);
    }

    /**
     * The for-others captions use keys _8 to _12 and mirror tpBill to swBill at keys _3 to _7, in
     * the same order.
     */
    public static String tpOtherBill() {
        return ResManager.loadKDString("为他人出差申请", "BillContainerKDStringHelper_8", PROJECT);
    }

    public static String vaOtherBill() {
        return ResManager.loadKDString("为他人休假申请", "BillContainerKDStringHelper_9", PROJECT);
    }

    public static String otOtherBill() {
        return ResManager.loadKDString("为他人加班申请", "BillContainerKDStringHelper_10", PROJECT);
    }

    public static String adOtherBill() {
        return ResManager.loadKDString("为他人补签申请", "BillContainerKDStringHelper_11", PROJECT);
    }

    public static String swOtherBill() {
        return ResManager.loadKDString("为他人换班申请", "BillContainerKDStringHelper_12", PROJECT);
    }
}
