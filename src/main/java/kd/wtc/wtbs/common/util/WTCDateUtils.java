/*
 * Date helpers of the attendance cloud: conversions between Date and the java.time types in the
 * default zone, day starts and ends, day arithmetic, the earliest and latest of dates, ranges of
 * days and the fixed earliest and latest dates that stand for an open end.
 */
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class WTCDateUtils {

    private static final LocalDate MIN_END_DATE = LocalDate.of(1900, 1, 1);
    private static final LocalDate MAX_END_DATE = LocalDate.of(2999, 12, 31);

    public static Date toDate(LocalDate date) {
        return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDate toLocalDate(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    public static String format(LocalDate date) {
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static String date2Str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 当天零点
     */
    public static Date getDayStartTime(Date date) {
        return toDate(toLocalDate(date));
    }

    public static Date getDayStart(Date date) {
        return getDayStartTime(date);
    }

    public static Date getZeroDate(Date date) {
        return getDayStartTime(date);
    }

    public static Date getDayBegin(Date date) {
        return getDayStartTime(date);
    }

    /**
     * 今天零点
     */
    public static Date getDayBegin() {
        return toDate(LocalDate.now());
    }

    /**
     * 当天23:59:59
     */
    public static Date getDayLastDate(Date date) {
        return toDate(LocalDateTime.of(toLocalDate(date), LocalTime.of(23, 59, 59)));
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Calendar months from the first date's month to the second's; 0 when either is missing.
     */
    public static int monthBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        LocalDate from = toLocalDate(start);
        LocalDate to = toLocalDate(end);
        return (to.getYear() - from.getYear()) * 12 + to.getMonthValue() - from.getMonthValue();
    }

    /**
     * The earlier date; a null date gives the other.
     */
    public static Date getMinDate(Date left, Date right) {
        if (left == null || right == null) {
            return left == null ? right : left;
        }
        return left.after(right) ? right : left;
    }

    /**
     * The later date; a null date gives the other.
     */
    public static Date getMaxDate(Date left, Date right) {
        if (left == null || right == null) {
            return left == null ? right : left;
        }
        return left.before(right) ? right : left;
    }

    public static Date getMinDate(Collection<Date> dates) {
        return dates.stream().filter(Objects::nonNull).reduce(WTCDateUtils::getMinDate).orElse(null);
    }

    public static Date getMaxDate(Collection<Date> dates) {
        return dates.stream().filter(Objects::nonNull).reduce(WTCDateUtils::getMaxDate).orElse(null);
    }

    /**
     * The earliest date, standing for an end that is not set.
     */
    public static Date getMinEndDate() {
        return toDate(MIN_END_DATE);
    }

    /**
     * The latest date, standing for an open end.
     */
    public static Date getMaxEndDate() {
        return toDate(MAX_END_DATE);
    }

    /**
     * Whether the date lies from start to end, both included.
     */
    public static boolean betweenTimeEquals(Date date, Date start, Date end) {
        return !date.before(start) && !date.after(end);
    }

    /**
     * The start of each day from the start's day to the end's day, both included.
     */
    public static List<Date> getDateRange(Date start, Date end) {
        List<Date> days = new ArrayList<>();
        for (LocalDate day : getLocalDateRange(start, end)) {
            days.add(toDate(day));
        }
        return days;
    }

    /**
     * Each day from the start's day to the end's day, both included.
     */
    public static List<LocalDate> getLocalDateRange(Date start, Date end) {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate day = toLocalDate(start); !day.isAfter(toLocalDate(end)); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    /**
     * The date a text gives in the pattern.
     */
    public static Date str2Date(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * 00:00 of the date's day plus the seconds, as a shift's times and middle point are kept.
     */
    public static Date getDate(Date day, int seconds) {
        return new Date(getDayStartTime(day).getTime() + seconds * 1000L);
    }

    public static Date getMinDate(Date... dates) {
        return getMinDate(Arrays.asList(dates));
    }

    public static Date getMaxDate(Date... dates) {
        return getMaxDate(Arrays.asList(dates));
    }
}
