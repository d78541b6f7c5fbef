/*
 * Turns a year, month and day into a Chinese weekday name by parsing them with SimpleDateFormat
 * and reading Calendar.DAY_OF_WEEK, and defines one hour and one day in milliseconds. The int and
 * String overloads build dash-joined text and parse it, the Date overload reads the weekday, and
 * getDayOfWeekCN maps that number to a name.
 */
package com.obderix.jaldetra.timepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 1小时的毫秒数
     */
    public static final long HOUR_1 = 60 * 60 * 1000L;
    /**
     * 24小时的毫秒数
     */
    public static final long HOUR_24 = 24 * 60 * 60 * 1000L;

    public static String getDateOfWeek(int year,int month, int day) {
        // Zero in any field means unset and gives ""; single digits such as month 3 still parse,
        // since MM accepts one digit when parsing.
        if (year==0 || month==0 || day==0) return "";
        String today = year + "-" + month + "-" + day;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String week = "";
        try {
            date = format.parse(today);
            week = getDateOfWeek(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return week;
    }

    public static String getDateOfWeek(String year,String month, String day) {
        if (year==null || month==null || day==null) return "";
        String today = year + '-' + month + '-' + day;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String week = "";
        try {
            date = format.parse(today);
            week = getDateOfWeek(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return week;
    }

    /**
     * 返回指定日期对应的周的汉字名称
     *
     * @param date 日期
     */
    public static String getDateOfWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        //1-7  周几
        return getDayOfWeekCN(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 根据周几的索引得到星期
     */
    public static String getDayOfWeekCN(int dayOfWeek) {
        String dayOfWeekCn = null;
        // Calendar numbers Sunday as 1 through Saturday as 7; any other value matches no case and
        // returns null.
        switch (dayOfWeek) {
            case 1:
                dayOfWeekCn = "周日";
                break;
            case 2:
                dayOfWeekCn = "周一";
                break;
            case 3:
                dayOfWeekCn = "周二";
                break;
            case 4:
                dayOfWeekCn = "周三";
                break;
            case 5:
                dayOfWeekCn = "周四";
                break;
            case 6:
                dayOfWeekCn = "周五";
                break;
            case 7:
                dayOfWeekCn = "周六";
                break;
        }
        return dayOfWeekCn;
    }

}
