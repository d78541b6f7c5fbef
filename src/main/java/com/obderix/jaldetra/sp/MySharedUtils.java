package com.obderix.jaldetra.sp;

import android.content.Context;
import android.text.TextUtils;

import com.obderix.jaldetra.activity.MyApplication;

import app.account.AppSettings;
import app.account.PrefsUtil;

/**
 * Settings of the older screens. Account values go through AppSettings and everything else lives
 * in the same preferences file (hicloud_setting_xml), so both generations see one login state.
 */
public class MySharedUtils {

    private static final String PREFS = "hicloud_setting_xml";

    private static Context context() {
        return MyApplication.getAppContext();
    }

    public static String getUserId() {
        return AppSettings.getUserId();
    }

    public static void saveUserId(String uid) {
        AppSettings.setUserId(uid);
    }

    public static String getUserPhone() {
        return AppSettings.getUserPhone();
    }

    public static void saveUserPhone(String phone) {
        AppSettings.setUserPhone(phone);
    }

    public static String getUserPassword() {
        return AppSettings.getUserPassword();
    }

    public static void saveUserPassword(String password) {
        AppSettings.setUserPassword(password);
    }

    public static String getUserToken() {
        return AppSettings.getUserToken();
    }

    public static void saveUserToken(String token) {
        AppSettings.setUserToken(token);
    }

    public static String getUserNickname() {
        return AppSettings.getUserNickname();
    }

    public static void saveUserNickname(String nickname) {
        AppSettings.setUserNickname(nickname);
    }

    public static void logoutCleanUserInfo() {
        AppSettings.clearUserInfo();
    }

    public static boolean isOpenFingerLogin() {
        return AppSettings.isFingerEnabled();
    }

    public static void opencloseFingerLogin(boolean open) {
        AppSettings.setFingerEnabled(open);
    }

    public static String getAndroidUuid() {
        return AppSettings.getHifiAndroidUuid();
    }

    public static void setAndroidUuid(String uuid) {
        AppSettings.setHifiAndroidUuid(uuid);
    }

    /**
     * Safe box password, stored encrypted like the other credentials; cleared with the user info.
     */
    public static String getSafePassword() {
        return AppSettings.decryptStored(PrefsUtil.getString(context(), PREFS, "safe_p", ""));
    }

    public static void saveSafePassword(String password) {
        PrefsUtil.putString(context(), PREFS, "safe_p", AppSettings.encryptStored(password));
    }

    /**
     * Remark name the signed-in user (userId) gave another user (uid).
     */
    public static String getUserRemarkName(String userId, String uid) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uid)) return "";
        return PrefsUtil.getString(context(), PREFS, "user_remarkname_" + userId + "_" + uid, "");
    }

    public static void setUserRemarkName(String userId, String uid, String name) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(uid)) return;
        PrefsUtil.putString(context(), PREFS, "user_remarkname_" + userId + "_" + uid, name);
    }

    public static String getRemarkNameByUid(String uid) {
        return getUserRemarkName(getUserId(), uid);
    }

    /**
     * 1 when automatic backup is on; the same flag AppSettings.isPhotoBackuped reads.
     */
    public static int getAutoBackupSwitch() {
        return PrefsUtil.getInt(context(), PREFS, "photo_backuped_switch", 0);
    }

    public static void setAutoBackupSwitch(int value) {
        PrefsUtil.putInt(context(), PREFS, "photo_backuped_switch", value);
    }

    /**
     * 1 when backup may also run on the mobile network.
     */
    public static int getAutoBackupType() {
        return PrefsUtil.getInt(context(), PREFS, "autobackup_type" + getUserId(), 0);
    }

    public static void setAutoBackupType(int type) {
        PrefsUtil.putInt(context(), PREFS, "autobackup_type" + getUserId(), type);
    }

    /**
     * Backup cycle: 1 monthly, otherwise weekly.
     */
    public static int getAutoBackupCycleDate() {
        return AppSettings.getAutoBackupCycleDate();
    }

    public static void setAutoBackupCycleDate(int cycle) {
        PrefsUtil.putInt(context(), PREFS, "autobackup_cycledate" + getUserId(), cycle);
    }

    public static int getAutoBackupCycleMonIndex() {
        return PrefsUtil.getInt(context(), PREFS, "autobackup_cycle_mon" + getUserId(), 0);
    }

    public static int getAutoBackupCycleWeekIndex() {
        return PrefsUtil.getInt(context(), PREFS, "autobackup_cycle_week" + getUserId(), 0);
    }

    /**
     * Stores the picked day for the current cycle: the day of the month or of the week.
     */
    public static void setAutoBackupCycleTimeIndex(int index) {
        if (getAutoBackupCycleDate() == 1) {
            PrefsUtil.putInt(context(), PREFS, "autobackup_cycle_mon" + getUserId(), index);
        } else {
            PrefsUtil.putInt(context(), PREFS, "autobackup_cycle_week" + getUserId(), index);
        }
    }

    /**
     * Time of the next planned backup in milliseconds, 0 when none is planned.
     */
    public static long getNextBackupTime() {
        return PrefsUtil.getLong(context(), PREFS, "next_backup_time" + getUserId(), 0);
    }

    public static void setNextBackupTime(long time) {
        PrefsUtil.putLong(context(), PREFS, "next_backup_time" + getUserId(), time);
    }

    /**
     * Time of the last manual backup in milliseconds, -1 when there was none.
     */
    public static long getLastBackupTime() {
        return PrefsUtil.getLong(context(), PREFS, "last_backup_time" + getUserId(), -1);
    }

    public static void setLastBackupTime(long time) {
        PrefsUtil.putLong(context(), PREFS, "last_backup_time" + getUserId(), time);
    }
}
