/*
 * Schedules and cancels the automatic backup by pointing a system alarm at AutoBackupService.
 * initTime works out the next run at 1:00 on a monthly or weekly day from the saved settings and
 * stores that time in MySharedUtils. checkAlarmTime reads that stored time back and re-arms the
 * alarm, first recomputing it if it is already past. Start and cancel build the same service
 * intent, so cancel matches the alarm that start set.
 */
package com.obderix.jaldetra.callbacks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.service.AutoBackupService;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.HiDateUtils;
import com.obderix.jaldetra.utils.LogUtils;

import java.util.Calendar;

public class BackupAlarmManager {

    /**
     * 开启轮询,开始备份
     */
    public static void startAlarmManager(long time) {
        try {
            LogUtils.i("BackupAlarmManager",  "-----------startAlarmManager------------");

            Intent intent = new Intent(MyApplication.getContext() , AutoBackupService.class);
            // Request code 0 and flags 0 must stay identical to cancelAlarmManager, or cancel will
            // not match this alarm.
            PendingIntent sender = PendingIntent.getService(MyApplication.getContext() , 0 , intent , 0);

            AlarmManager am = (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            if (am != null){
                // Below API 19 set() still fires at the exact time, from 19 to 22 setExact is
                // needed for that, and from 23 the allow-while-idle variant also fires during
                // device idle mode.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){//设置闹钟
                    am.set(AlarmManager.RTC_WAKEUP , time , sender);
                    LogUtils.i("BackupAlarmManager",  "-----------startAlarmManager 19------------" + time);
                }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){//设置精确闹钟
                    am.setExact(AlarmManager.RTC_WAKEUP , time , sender);
                    LogUtils.i("BackupAlarmManager",  "-----------startAlarmManager 23------------" + time);
                }else {//休眠也唤醒闹钟
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
                    LogUtils.i("BackupAlarmManager",  "-----------startAlarmManager 24------------" + time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消轮询
     */
    public static void cancelAlarmManager() {
        try {
            Intent intent = new Intent(MyApplication.getContext() , AutoBackupService.class);
            PendingIntent sender = PendingIntent.getService(MyApplication.getContext() , 0 , intent , 0);
            AlarmManager am = (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            if (am != null){
                am.cancel(sender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化闹钟唤醒时间（凌晨1点，并按备份周期延迟若干天）
     * @param time 基准时间戳
     * @param times 未使用
     * @return 下次备份的时间戳
     */
    public static long initTime(long time ,  int times){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 1);//小时
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The offset is measured from the day of time, not from the 1 a.m. value, so both use the
        // same calendar day.
        int delayDay = getDelayDay(time);
        calendar.add(Calendar.DAY_OF_YEAR , delayDay);
        long timeStr = calendar.getTimeInMillis();
        // Storing the result is a side effect that checkAlarmTime relies on later.
        MySharedUtils.setNextBackupTime(timeStr);//保存下次预定备份的时间

        LogUtils.i("backup" , "-------timeStr:"+timeStr);
        LogUtils.i("backup" , "-------time date:"+ HiDateUtils.timeToDate(timeStr));

        return timeStr;
    }

    /**
     * 计算延迟几天
     * @param currentTime 当前时间戳
     */
    private static int getDelayDay(long currentTime) {
        int delayDay;
        if(MySharedUtils.getAutoBackupCycleDate()==1){
            int autoBackupCycleMonIndex = MySharedUtils.getAutoBackupCycleMonIndex();
            int dayOfMonth = HiDateUtils.getDayOfMonth(currentTime);//获取今天是本月的第几天
            int dayNumOfMonth = HiDateUtils.getDayNumOfMonth(currentTime , false);//获取本月的总天数
            // Example: target index 30 (day 31) in a 30-day month on the 20th gives 30 - 20 = 10,
            // so the run falls on the last day, the 30th.
            if(autoBackupCycleMonIndex+1>dayNumOfMonth){
                // 当前月没有设置的日期：当天刚好为这个月的最后一天，就是下个月设置的日期；若当天不为这月的最后一天就是这个月的最后一天。
                if(dayOfMonth == dayNumOfMonth){
                    delayDay = HiDateUtils.getDayNumOfMonth(currentTime,true);//下个月的总天数
                    if(delayDay > autoBackupCycleMonIndex+1){
                        delayDay = autoBackupCycleMonIndex+1;//下个月有设置的日期，则延迟到该日
                    }
                }else{
                    delayDay = dayNumOfMonth-dayOfMonth;
                }
            }else{
                // 设置的日期小于当前月的总天数，判断设置日期和当天日期（dayOfMonth）的关系
                if(dayOfMonth<autoBackupCycleMonIndex+1){
                    // Example: today the 10th and index 14 (day 15) gives 15 - 10 = 5 days.
                    delayDay = autoBackupCycleMonIndex+1-dayOfMonth;
                }else{
                    // 当天是本月设置日之后，这情况下，设置日期要么小于或等于或大于（dayOfMonth）
                    int dayNumOfNextMonth = HiDateUtils.getDayNumOfMonth(currentTime,true);//下个月总天数大于（小于等于）设置日 ，为下个月的设置天数； 否则 为下个月的天数
                    if(dayNumOfNextMonth>autoBackupCycleMonIndex+1){
                        // Example: today the 20th of a 30-day month, index 14, next month of 31
                        // days gives 30 - 20 + 15 = 25 days, the 15th of next month.
                        delayDay = dayNumOfMonth-dayOfMonth+autoBackupCycleMonIndex+1;
                    }else{
                        delayDay = dayNumOfMonth-dayOfMonth+dayNumOfNextMonth;
                    }
                }
            }
        }else{
            int autoBackupCycleWeekIndex = MySharedUtils.getAutoBackupCycleWeekIndex();
            int dayOfWeek = HiDateUtils.getDayOfWeek(currentTime);
            // Example: index 2 (target 3) and dayOfWeek 5 has passed, so 7 - 5 + 3 = 5 days; with
            // dayOfWeek 1 the else branch gives 3 - 1 = 2.
            if(isDayExpired(autoBackupCycleWeekIndex,dayOfWeek)){
                delayDay = 7-dayOfWeek+autoBackupCycleWeekIndex+1;
            }else{
                delayDay = autoBackupCycleWeekIndex+1-dayOfWeek;
            }
        }
        return delayDay;
    }

    /**
     * 检测备份的时间，若当前备份时间已经过了，则重新计算时间并覆盖
     */
    public static void checkAlarmTime(){
        int autoBackupSwitch = MySharedUtils.getAutoBackupSwitch();
        if(autoBackupSwitch==1){
            long nextBackupTime = MySharedUtils.getNextBackupTime();
            if(nextBackupTime!=0){
                long currentTimeMillis = System.currentTimeMillis();
                if(nextBackupTime<currentTimeMillis){
                    // A time that is already past is recomputed from now, which also stores the
                    // new time.
                    long timeMillis = initTime(currentTimeMillis, 0);
                    // Clearing the existing alarm first leaves at most one pending alarm for this
                    // intent.
                    cancelAlarmManager();
                    startAlarmManager(timeMillis);//调用万能闹钟开启下次备份
                }else{
                    cancelAlarmManager();
                    startAlarmManager(nextBackupTime);//调用万能闹钟开启下次备份
                }
            }
        }
    }

    /**
     * @param backupCycleIndex 设置的星期
     * @param currentWeekIndex  那天是星期几
     * 判断currentWeekIndex天是不是已经过了backupCycleIndex
     * 若当天的星期大于设置的星期backupCycleIndex则星期已经过，反之没过
     */
    public static boolean isDayExpired(int backupCycleIndex,int currentWeekIndex) {
        // Compares against the 1-based target, so equality (current equals index plus 1) counts as
        // passed.
        if(currentWeekIndex>=backupCycleIndex+1){
            return true;
        }
        return false;
    }
}
