/*
 * Punctuation in the user's language, as resource texts: the enumeration comma and the colon.
 */
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.resource.ResManager;

public class WTCSymbolMultiLanguageUtil {

    /**
     * 顿号
     */
    public static String getCaesuraSymbol() {
        return ResManager.loadKDString("、", "WTCSymbolMultiLanguageUtil_0", "wtc-wtbs-common");
    }

    /**
     * 冒号
     */
    public static String getColonSymbol() {
        return ResManager.loadKDString("：", "WTCSymbolMultiLanguageUtil_1", "wtc-wtbs-common");
    }
}
