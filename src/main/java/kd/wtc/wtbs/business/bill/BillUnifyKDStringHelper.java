/*
 * Texts of the unified bill checks.
 */
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.resource.ResManager;

public class BillUnifyKDStringHelper {

    /**
     * Loads the localized text under resource key BillUnifyKDStringHelper_0 of the
     * wtc-wtbs-business project; billName fills placeholder {0}.
     */
    public static String emptyAttFile(String billName) {
        return ResManager.loadKDString("{0}的考勤档案为空。", "BillUnifyKDStringHelper_0", "wtc-wtbs-business",
                billName);
    }

    /**
     * billName fills {0} and attFileNumber fills {1} of the localized text.
     */
    public static String notEffAttFile(String billName, String attFileNumber) {
        return ResManager.loadKDString("{0}的考勤档案{1}已失效。", "BillUnifyKDStringHelper_1", "wtc-wtbs-business",
                billName, attFileNumber);
    }
}
