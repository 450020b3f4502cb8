/*
 * Date arithmetic by calendar fields, and whether two dates fall on the same day.
 */
package kd.wtc.wtbs.common.util.third.util;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Calendar.add rolls over into the next month or year, so 2024-03-31 plus 1 gives 2024-04-01;
     * a negative amount goes back.
     */
    public static Date addDays(Date date, int amount) {
        return add(date, Calendar.DAY_OF_MONTH, amount);
    }

    /**
     * Calendar.add clamps the day to the length of the new month, so 2024-01-31 plus 1 gives
     * 2024-02-29.
     */
    public static Date addMonths(Date date, int amount) {
        return add(date, Calendar.MONTH, amount);
    }

    /**
     * Compares era, year and day of year in the default time zone, so the time of day is ignored;
     * a null on either side throws IllegalArgumentException.
     */
    public static boolean isSameDay(Date left, Date right) {
        if (left == null || right == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar a = Calendar.getInstance();
        a.setTime(left);
        Calendar b = Calendar.getInstance();
        b.setTime(right);
        return a.get(Calendar.ERA) == b.get(Calendar.ERA) && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
            && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Works on a fresh Calendar and returns the new Date it gives, leaving the given Date as it
     * was.
     */
    private static Date add(Date date, int field, int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
