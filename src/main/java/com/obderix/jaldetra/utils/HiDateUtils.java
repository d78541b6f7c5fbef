package com.obderix.jaldetra.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers for backup scheduling and the local photo list; all in the device's
 * time zone.
 */
public class HiDateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Formats a time stamp (ms) with the given pattern.
     */
    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * A day as "yyyy-MM-dd".
     */
    public static String dateToString(long milliseconds) {
        return getDateToString(milliseconds, "yyyy-MM-dd");
    }

    /**
     * A time stamp as "yyyy-MM-dd HH:mm:ss".
     */
    public static String timeToDate(long milliseconds) {
        return getDateToString(milliseconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A play time (ms) as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getTimeFormatValue(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    private static Calendar calendarOf(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return calendar;
    }

    /**
     * Whether both time stamps fall on the same day.
     */
    public static boolean sameDay(long first, long second) {
        Calendar a = calendarOf(first);
        Calendar b = calendarOf(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean IsToday(long milliseconds) {
        return sameDay(milliseconds, System.currentTimeMillis());
    }

    public static boolean IsYesterday(long milliseconds) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return sameDay(milliseconds, yesterday.getTimeInMillis());
    }

    public static boolean IsCurrentYear(long milliseconds) {
        return calendarOf(milliseconds).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Milliseconds of the given time's day that have passed since its midnight.
     */
    public static long getCurTimeMillisThisDay(long milliseconds) {
        Calendar calendar = calendarOf(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return milliseconds - calendar.getTimeInMillis();
    }

    /**
     * Whole days from the first time to the second.
     */
    public static long getTimeDistance(long from, long to) {
        return (to - from) / DAY_MILLIS;
    }

    /**
     * Day of the month, from 1.
     */
    public static int getDayOfMonth(long milliseconds) {
        return calendarOf(milliseconds).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Number of days of the given time's month, or of the month after it.
     */
    public static int getDayNumOfMonth(long milliseconds, boolean nextMonth) {
        Calendar calendar = calendarOf(milliseconds);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (nextMonth) {
            calendar.add(Calendar.MONTH, 1);
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Day of the week, Monday 1 to Sunday 7 (the order of the backup week picker).
     */
    public static int getDayOfWeek(long milliseconds) {
        int day = calendarOf(milliseconds).get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
}
