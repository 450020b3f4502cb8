/*
 * Date texts in the current user's date format.
 */
package kd.wtc.wtbs.common.util;

import kd.bos.context.RequestContext;

public class WTCInteDateUtil {

    /**
     * 当前用户的日期格式
     */
    public static String getUserDateFormat() {
        return RequestContext.get().getDateFormat();
    }
}
