/*
 * Works out a baby's age as years, months and days between a birth date and a current date, and
 * formats the result with string resources.
 */
package com.obderix.jaldetra.utils;

import android.content.Context;

import com.obderix.jaldetra.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 宝宝年龄计算工具类
 */
public class AgeUtil {

    public static class BabyBornInfo {
        public int year = 0;
        public int month = 0;
        public int day = 0;
    }

    /**
     * The difference is taken field by field. A negative month difference borrows a year. A
     * negative day difference recurses with the current date moved to the last day of the previous
     * month, then adds the current day of month back. E.g. born 2020-01-15 and now 2021-03-10: the
     * call for 2021-02-28 gives 1y1m13d, so the result is 1y1m23d.
     */
    public static BabyBornInfo caculateBornInfo(Calendar bornCalendar, Calendar currentCalendar) {
        BabyBornInfo info = new BabyBornInfo();
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        // 计算是否为月末
        int currentMonthMax = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean isMonthEnd = currentDay >= currentMonthMax;
        int deltaDay = currentDay - bornCalendar.get(Calendar.DAY_OF_MONTH);
        int deltaMonth = currentCalendar.get(Calendar.MONTH) - bornCalendar.get(Calendar.MONTH);
        int deltaYear = currentCalendar.get(Calendar.YEAR) - bornCalendar.get(Calendar.YEAR);
        // 针对月末，修正日值
        if (deltaDay < 0 && isMonthEnd) {
            deltaDay = 0;
        }

        if (deltaDay < 0) {
            Calendar pre = Calendar.getInstance(Locale.CHINA);
            pre.setTime(currentCalendar.getTime());
            pre.add(Calendar.MONTH, -1);
            pre.set(Calendar.DAY_OF_MONTH, pre.getActualMaximum(Calendar.DAY_OF_MONTH));
            // pre is always a month end, so in that call deltaDay is never negative and the
            // recursion stops after one level.
            BabyBornInfo preInfo = caculateBornInfo(bornCalendar, pre);
            info.year = preInfo.year;
            info.month = preInfo.month;
            info.day = preInfo.day + currentDay;
        } else {
            if (deltaMonth < 0) {
                // E.g. born in month index 10 and now in index 2: -8 becomes 4 and one year is
                // borrowed.
                deltaMonth = (12 + deltaMonth) % 12;
                deltaYear--;
            } else if (deltaMonth > 12) {
                deltaYear++;
            }
            if (deltaMonth == 0 && deltaYear == 0) {
                // Within the same month and year the birth day counts as day 1, so the same date
                // for both gives 0y0m1d.
                deltaDay++;
            }
            info.year = deltaYear;
            info.month = deltaMonth;
            info.day = deltaDay;
        }
        return info;
    }


    /**
     * 计算年龄
     *
     * @param context
     * @param bornCalendar
     * @param currentCalendar
     * @return 例如：0岁1月
     */
    public static String getBabyAge(Context context, Calendar bornCalendar, Calendar currentCalendar) {
        BabyBornInfo info = AgeUtil.caculateBornInfo(bornCalendar, currentCalendar);
        StringBuffer sb = new StringBuffer();
        if (info.year > 0) {
            sb.append(info.year).append(context.getString(R.string.age_year_old));
        }
        if (info.month > 0) {
            sb.append(info.month).append(context.getString(R.string.age_month));
        }
        // Year and month appear only when positive, but the day count is added whenever it is not
        // negative, so 1y0m0d gives the year text and then "0" with the day text.
        if (info.day >= 0) {
            sb.append(info.day).append(context.getString(R.string.age_day));
        }
        return sb.toString();
    }
}
