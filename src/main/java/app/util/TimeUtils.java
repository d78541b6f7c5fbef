/*
 * Converts timestamps to display strings, parses date text back into timestamps, and builds
 * compact year-day and year-month keys. Each helper has a device-default-zone form and a form
 * fixed to MetaUtil.GMT8_TIME_ZONE, and the ByZone methods pick between them by a flag. Each call
 * builds its own SimpleDateFormat or Calendar. Failures are swallowed and turned into a fallback
 * value such as an empty string, 0, "0" or null.
 */
package app.util;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import metadata.MetaUtil;

import com.obderix.jaldetra.R;

/**
 * 时间转换|格式化
 * */
public class TimeUtils {

    public static ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();

    /**
     * 格式化时间戳（秒级时间戳会先转成毫秒）
     *
     * @return 格式化后的时间
     */
    public static String formatTimestamp(long timestamp, String format) {
        try {
            // Values below 10^10 are taken as seconds, so 1700000000 becomes 1700000000000 ms. A
            // real millisecond value that small lies before the end of April 1970, so current
            // millisecond timestamps pass through unchanged.
            if (timestamp < 10000000000L) {
                timestamp *= 1000;
            }
            Date date = new Date(timestamp);
            // An invalid pattern throws IllegalArgumentException, which is caught and yields an
            // empty string; the device default zone is used.
            SimpleDateFormat format1 = new SimpleDateFormat(format);
            return format1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String formatTimestampByZone(long timestamp, String format, boolean isUTC) {
        if (isUTC) {
            return TimeUtils.formatTimestampUtc(timestamp, format);
        } else {
            return TimeUtils.formatTimestamp(timestamp, format);
        }
    }

    /**
     * 格式化时间戳（秒级时间戳会先转成毫秒）
     *
     * @return 格式化后的时间
     */
    public static String formatTimestampUtc(long timestamp, String format) {
        try {
            if (timestamp < 10000000000L) {
                timestamp *= 1000;
            }
            Date date = new Date(timestamp);

            SimpleDateFormat format1 = new SimpleDateFormat(format);

            // This zone setting is the only difference from formatTimestamp.
            format1.setTimeZone(MetaUtil.GMT8_TIME_ZONE);
            return format1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取日期编号
     *
     * @return <ul>
     * <li>0 -- 异常</li>
     * <li>2019365 -- 2019年12月31日</li>
     * </ul>
     */
    public static String yearDayKey(long time) {
        try {
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(time);
            // Year and day of year are joined without padding, so keys vary in width: 1 Feb 2019
            // gives "201932" and 5 Jan 2019 gives "20195". Compare such keys only for equality.
            return "" + ca.get(Calendar.YEAR) + ca.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * As in the other ByZone methods, true selects the MetaUtil.GMT8_TIME_ZONE variant and false
     * the device-zone variant.
     */
    public static String yearDayKeyByZone(long time, boolean isUtc) {
        if (isUtc) {
            return yearDayKeyUtc(time);// 转换时区
        } else {
            return TimeUtils.yearDayKey(time);
        }
    }

    /**
     * 获取日期编号
     *
     * @return <ul>
     * <li>0 -- 异常</li>
     * <li>2019365 -- 2019年12月31日</li>
     * </ul>
     */
    public static String yearDayKeyUtc(long time) {
        //设置时区
        try {
            // Same key format as yearDayKey, with the calendar fixed to MetaUtil.GMT8_TIME_ZONE.
            Calendar ca = Calendar.getInstance(MetaUtil.GMT8_TIME_ZONE);
            ca.setTimeInMillis(time);
            return "" + ca.get(Calendar.YEAR) + ca.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 获取一个文字描述的倒计时
     *
     * @param dueTimeStamp 最后期限的时间戳
     * @return 格式化后的显示字符串
     */
    public static String countdownText(long dueTimeStamp) {
        // Remaining time is truncated to whole seconds. A due time now or in the past gives the
        // fixed resource text instead of a countdown.
        long duration = (dueTimeStamp - System.currentTimeMillis()) / 1000;
        if (duration <= 0) {
            return ResourceUtils.getString2(R.string.bc_undefined_time);
        }
        // Whole days are split off, and the leftover seconds are turned back into milliseconds for
        // formatMinutesSeconds. Example: 90061 s left gives 1 day and 3661000 ms, shown as
        // "01:01:01" after the day text.
        long days = duration / (3600 * 24);
        long time = (duration - 3600 * 24 * days) * 1000;
        String timeFormat = formatMinutesSeconds(time);
        if (days > 0) {
            return days + ResourceUtils.getString2(R.string.bc_to_day)
                    + timeFormat + ResourceUtils.getString2(R.string.bc_to_hour);
        } else {
            return timeFormat + ResourceUtils.getString2(R.string.bc_to_hour);
        }
    }

    /**
     * 将时间转换成时间戳
     */
    public static long parseTimestamp(String time, String format) {
        long timestamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // A parse failure or an invalid pattern leaves the result at 0. The text is read in
            // the device default zone.
            timestamp = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return timestamp;
    }


    /**
     * 将秒数转成时分秒文字
     */
    public static String formatHoursMinutesSeconds(long seconds) {
        try {
            // There are three ranges: 3600 s or more shows hours, minutes and seconds (3725 gives
            // 1小时2分钟5秒); 61 to 3599 shows minutes and seconds; 60 or less shows seconds only, so
            // 60 gives 60秒.
            if (seconds / 3600 > 0) {
                return MessageFormat.format("{0,number,0}小时{1,number,0}分钟{2,number,0}秒", seconds / 60 / 60, seconds / 60 % 60, seconds % 60);
            } else if (seconds > 60) {
                return MessageFormat.format("{0,number,0}分钟{1,number,0}秒", seconds / 60 % 60, seconds % 60);
            }
            return MessageFormat.format("{0,number,0}秒", seconds);
        } catch (Exception e) {
            return "0秒";
        }
    }

    /**
     * 将毫秒转换成时分秒
     */
    public static String formatMinutesSeconds(long millis) {
        try {
            // At one hour or more the output is hours:minutes:seconds, otherwise minutes:seconds.
            // Hours are not wrapped, so 100 hours prints "100:00:00", and 65000 ms prints "01:05".
            if (millis / 1000 / 3600 > 0) {
                return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}", millis / 1000 / 60 / 60, millis / 1000 / 60 % 60, millis / 1000 % 60);
            }
            return MessageFormat.format("{0,number,00}:{1,number,00}", millis / 1000 / 60 % 60, millis / 1000 % 60);
        } catch (Exception e) {
            return "00:00";
        }
    }


    /**
     * 获取年月编号
     *
     * @return <ul>
     * <li>null</li>
     * <li>201911</li>
     * </ul>
     */
    public static String yearMonthKey(long time) {
        try {
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(time);
            // Calendar.MONTH counts from 0, so November 2019 gives "201910" and January 2019 gives
            // "20190".
            return "" + ca.get(Calendar.YEAR) + ca.get(Calendar.MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String yearMonthKeyByZone(long time, boolean isUtc) {
        if (isUtc) {
            return yearMonthKeyUtc(time);// 转换时区
        } else {
            return TimeUtils.yearMonthKey(time);
        }
    }

    /**
     * 获取年月编号
     *
     * @return <ul>
     * <li>null</li>
     * <li>201911</li>
     * </ul>
     */
    public static String yearMonthKeyUtc(long time) {
        //设置时区
        try {
            Calendar ca = Calendar.getInstance(MetaUtil.GMT8_TIME_ZONE);
            ca.setTimeInMillis(time);
            return "" + ca.get(Calendar.YEAR) + ca.get(Calendar.MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取年份
     */
    public static int year(long time) {
        try {
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(time);
            return ca.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static int yearByZone(long time, boolean isUtc) {
        if (isUtc) {
            return yearUtc(time);// 转换时区
        } else {
            return TimeUtils.year(time);
        }
    }

    /**
     * 获取年份
     */
    public static int yearUtc(long time) {
        //设置时区
        try {

            Calendar ca = Calendar.getInstance(MetaUtil.GMT8_TIME_ZONE);
            ca.setTimeInMillis(time);
            return ca.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取昨天日期编号
     */
    public static String yesterdayKey() {
        try {
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(System.currentTimeMillis());
            int day = ca.get(Calendar.DAY_OF_YEAR);
            // On 1 January, the day before is the last day of the previous year, numbered 366 in a
            // Gregorian leap year and 365 otherwise, so 1 Jan 2021 gives "2020366". Every other
            // day gives the same unpadded form as yearDayKey.
            if (day == 1) {// 第一天
                int year = ca.get(Calendar.YEAR) - 1;
                // 闰年 -- 至今可以被4整除但不能被100整除的公历年份，可以被400整除的世纪年
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {// 366
                    return "" + year + 366;
                } else {
                    return "" + year + 365;
                }
            }
            return "" + ca.get(Calendar.YEAR) + (day - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss
     *
     * @return 格式化后的时间
     */
    public static String formatDateTime(long timestamp) {
        try {
            Date date = new Date(timestamp);
            // Unlike formatTimestamp, the value is always taken as milliseconds and the pattern is
            // fixed.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
