/*
 * The localized messages that a grayscale switch reports when turning its feature on or off fails.
 */
package kd.wtc.wtbs.common.i18n;

import kd.bos.dataentity.resource.ResManager;

public class GrayScaleKDStringHelper {

    public static String openErr() {
        return ResManager.loadKDString("灰度开关开启失败，请稍后重试。", "GrayScaleKDStringHelper_0", "wtc-wtbs-common");
    }

    public static String closeErr() {
        return ResManager.loadKDString("灰度开关关闭失败，请稍后重试。", "GrayScaleKDStringHelper_1", "wtc-wtbs-common");
    }
}
