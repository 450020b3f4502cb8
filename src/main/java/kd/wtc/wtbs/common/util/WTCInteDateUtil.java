/*
 * Date texts in the current user's date format.
 */
package kd.wtc.wtbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kd.bos.context.RequestContext;

public class WTCInteDateUtil {

    /**
     * 当前用户的日期格式
     */
    public static String getUserDateFormat() {
        return RequestContext.get().getDateFormat();
    }

    /**
     * The date in the system time zone, in the current user's date format.
     */
    public static String formatDateBySysTzAndUserFmt(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(getUserDateFormat());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date);
    }
}
