/*
 * Reads and writes app and per-user settings in one SharedPreferences file, "hicloud_setting_xml",
 * through PrefsUtil and the application context from MyApplication. Phone, password, nickname and
 * user id pass through CryptoUtil before storage and after reading, while the token, avatar URL
 * and other values are stored as they are. The user id is cached in cachedUserId and is also part
 * of several keys, so per-user values such as auto backup and fingerprint follow whichever user id
 * is stored. Boolean-like flags are kept as ints: permission flags count as set at 2, and guide
 * and fingerprint flags at 1.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppInfoUtils;
import app.util.CryptoUtil;

import com.obderix.jaldetra.activity.MyApplication;

import java.util.HashMap;
import java.util.Map;

import jaldetra.api.EventPoster;

/**
 * Application and user preference settings utility
 * 应用程序及用户偏好设置工具
 */
public class AppSettings {

    /**
     * Empty means not loaded yet: getUserId fills it from storage on demand, and setUserId and
     * clearUserInfo reset it to empty so the next read goes back to the stored, decrypted value.
     */
    public static String cachedUserId = "";

    // For decrypted values
    public static String decryptStored(String encrypted) {
        // Both helpers use the same CryptoUtil key alias, so any key written through encryptStored
        // must be read back through decryptStored; a plain PrefsUtil.getString on such a key
        // returns the encrypted form.
        return CryptoUtil.getInstance().decrypt(encrypted, CryptoUtil.getKeyAlias());
    }

    public static String encryptStored(String plain) {
        return CryptoUtil.getInstance().encrypt(plain, CryptoUtil.getKeyAlias());
    }

    /**
     * Clear stored user info
     * 清除用户信息
     */
    public static void clearUserInfo() {
        // Clears the stored credentials and resets cachedUserId, so getUserId no longer returns the
        // old id.
        Context context = MyApplication.getAppContext();
        // Only these seven credential keys are removed; keys that embed the user id, such as
        // finger<uid> or autobackup<uid><did>, and the guide and permission flags stay in the
        // file.
        PrefsUtil.removeKey(context, "hicloud_setting_xml", "user_phone");
        PrefsUtil.removeKey(context, "hicloud_setting_xml", "user_password");
        PrefsUtil.removeKey(context, "hicloud_setting_xml", "user_token");
        PrefsUtil.removeKey(context, "hicloud_setting_xml", "user_nickname");
        PrefsUtil.removeKey(context, "hicloud_setting_xml", "user_id");
        PrefsUtil.removeKey(context, "hicloud_setting_xml", "safe_p");
        PrefsUtil.removeKey(context, "hicloud_setting_xml", "user_AvatarUrl");
        cachedUserId = "";
    }

    /**
     * Always returns false
     * 始终返回 false
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Check if the api2 hosts are used
     * 检查是否使用api2主机
     */
    public static boolean useApi2() {
        // This is read from storage on every call, but ApiUrls calls it only while its static
        // fields are set up, so changing use_api_2 afterwards does not move the URLs already built
        // there.
        return PrefsUtil.getBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", "use_api_2", false);
    }


    /**
     * Storage & Permission settings
     * 存储与权限设置
     */

    public static void markStoragePermissionChecked() {
        // Permission flags are stored as the int 2, and the matching check methods test for
        // exactly 2. The default 0, or any other value, counts as not checked.
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "check_storage_permission_flag", 2);
    }

    public static boolean isStoragePermissionChecked() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "check_storage_permission_flag", 0) == 2;
    }

    public static void markCameraPermissionChecked() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "check_camera_permission_flag", 2);
    }

    public static boolean isCameraPermissionChecked() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "check_camera_permission_flag", 0) == 2;
    }

    public static void markAllFilePermissionChecked() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "check_allfile_permission_flag", 2);
    }

    public static boolean isAllFilePermissionChecked() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "check_allfile_permission_flag", 0) == 2;
    }

    /**
     * Authentication & User credentials
     * 认证及用户凭据
     */

    public static String getUserId() {
        // The user id loads lazily: when the cache is empty, the stored value is decrypted and
        // cached. If that result is empty too, the cache stays empty and every later call reads
        // and decrypts again.
        if (TextUtils.isEmpty(cachedUserId)) {
            cachedUserId = decryptStored(PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_id", ""));
        }
        return cachedUserId;
    }

    public static void setUserId(String uid) {
        // The cache is cleared rather than set to uid, so the next getUserId returns what was
        // actually stored. If encryptStored yields null, PrefsUtil.putString skips the write and
        // the previous stored id comes back. The raw uid is posted through EventPoster whether or
        // not the write happened.
        cachedUserId = "";
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_id", encryptStored(uid));
        EventPoster.getInstance().postEvent(uid);
    }

    public static String getUserPhone() {
        return decryptStored(PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_phone", ""));
    }

    public static void setUserPhone(String phone) {
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_phone", encryptStored(phone));
    }

    public static String getUserPassword() {
        return decryptStored(PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_password", ""));
    }

    public static void setUserPassword(String pwd) {
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_password", encryptStored(pwd));
    }

    public static String getUserToken() {
        // Unlike phone, password and nickname, the token is stored and returned without going
        // through CryptoUtil.
        return PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_token", "");
    }

    public static void setUserToken(String token) {
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_token", token);
    }

    public static String getUserNickname() {
        return decryptStored(PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_nickname", ""));
    }

    public static void setUserNickname(String nickname) {
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_nickname", encryptStored(nickname));
    }

    public static String getUserAvatarUrl() {
        return PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_AvatarUrl", "");
    }

    public static void setUserAvatarUrl(String url) {
        // An empty or null URL removes the key, so getUserAvatarUrl then returns the default empty
        // string.
        if (TextUtils.isEmpty(url)) {
            PrefsUtil.removeKey(MyApplication.getAppContext(), "hicloud_setting_xml", "user_AvatarUrl");
        } else {
            PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "user_AvatarUrl", url);
        }
    }

    public static String getHifiAndroidUuid() {
        return PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "hifi_android_uuid", "");
    }

    public static void setHifiAndroidUuid(String uuid) {
        // The value is stored only while a user id is present. The key itself contains no user id,
        // and clearUserInfo leaves it, so the value stays across later changes of user id.
        String uid = getUserId();
        if (TextUtils.isEmpty(uid)) return;
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "hifi_android_uuid", uuid);
    }

    /**
     * Other custom settings
     * 其他自定义设置
     */

    public static String getRemarkName(String did, String sid) {
        // The key joins did and sid with no separator; for did "D1" and sid "S2" it is
        // "remarkname_D1S2". If either value is empty, this returns "" and the setter does
        // nothing.
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(sid)) return "";
        String key = "remarkname_" + did + sid;
        return PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", key, "");
    }

    public static void setRemarkName(String did, String sid, String name) {
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(sid)) return;
        String key = "remarkname_" + did + sid;
        // A null name is dropped by PrefsUtil.putString, which leaves any earlier name in place;
        // an empty string is stored.
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", key, name);
    }

    public static boolean isAutoBackup(String did) {
        // The key is per user and per device: user id "42" and did "D1" give "autobackup42D1".
        // With no user id, the key falls back to "autobackup" plus did.
        String key = "autobackup" + getUserId() + did;
        return PrefsUtil.getBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", key, false);
    }

    public static int getAutoBackupCycleDate() {
        // The key is "autobackup_cycledate" plus the user id; 0 is returned when nothing is stored
        // for that user.
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "autobackup_cycledate" + getUserId(), 0);
    }

    public static void setAutoBackup(boolean isAutoBackup, String did) {
        String key = "autobackup" + getUserId() + did;
        PrefsUtil.putBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", key, isAutoBackup);

        // The analytics event is sent only when auto backup is switched on; switching it off just
        // stores false.
        if (isAutoBackup) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("hifi_did", did);
            maps.put("hifi_event_name", "自动备份");
            AppInfoUtils.onEvent("event_autobackup", maps);
        }
    }

    public static void setFilelistViewType(int type) {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_viewtype", type);
    }

    public static boolean isFilelistGridView() {
        // View type 1 counts as grid; the default 0 and any other value count as not grid.
        return getFilelistViewType() == 1;
    }

    public static int getFilelistViewType() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_viewtype", 0);
    }

    public static void setFilelistSortType(int type) {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_sorttype", type);
    }

    public static int getFilelistSortType() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_sorttype", 0);
    }

    // Sort type 1 is by time, 3 by size, anything else by name
    public static void setFilelistAscending(boolean isAscending) {
        // The flag is saved under the key for the current sort type, so setFilelistSortType must
        // be called first. With sort type 3 the value goes to filelist_asc_size, and a later
        // switch to sort type 1 reads filelist_asc_time instead.
        if (getFilelistSortType() == 1) {
            PrefsUtil.putBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_asc_time", isAscending);
        } else if (getFilelistSortType() == 3) {
            PrefsUtil.putBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_asc_size", isAscending);
        } else {
            PrefsUtil.putBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_asc_name", isAscending);
        }
    }

    public static boolean isFilelistAscending() {
        // Defaults differ by sort type: time sorting is descending (false) until set, while size
        // and name sorting are ascending (true).
        if (getFilelistSortType() == 1) {
            return PrefsUtil.getBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_asc_time", false);
        } else if (getFilelistSortType() == 3) {
            return PrefsUtil.getBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_asc_size", true);
        } else {
            return PrefsUtil.getBoolean(MyApplication.getAppContext(), "hicloud_setting_xml", "filelist_asc_name", true);
        }
    }

    public static int getPhotoMediaType() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "photo_meidaType", 0);
    }

    public static void setPhotoMediaType(int mediaType) {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "photo_meidaType", mediaType);
    }

    public static int getPhotoSourceType() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "photo_sourceType", 0);
    }

    public static void setPhotoSourceType(int sourceType) {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "photo_sourceType", sourceType);
    }

    public static int getPhotoViewType() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "photo_viewType", 0);
    }

    public static void setPhotoViewType(int type) {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "photo_viewType", type);
    }

    public static int getProtocolAgreementNum() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "protocol_agreement_num", 0);
    }

    public static void setProtocolAgreementNum(int num) {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "protocol_agreement_num", num);
    }

    public static boolean shouldShowProtocolAgreement() {
        // This is true while the stored count is below 4: counts 0 to 3 show the agreement, and 4
        // and above do not. The method only reads; setProtocolAgreementNum sets the count.
        return getProtocolAgreementNum() < 4;
    }

    public static boolean isFingerEnabled() {
        // The flag is stored per user as 1 under "finger" plus the user id. With no user id, this
        // returns false and setFingerEnabled does nothing.
        String uid = getUserId();
        if (TextUtils.isEmpty(uid)) return false;
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "finger" + uid, 0) == 1;
    }

    public static void setFingerEnabled(boolean enabled) {
        String uid = getUserId();
        if (TextUtils.isEmpty(uid)) return;
        if (enabled) {
            PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "finger" + uid, 1);
        } else {
            // Disabling removes the key instead of storing 0, so the default 0 applies on the next
            // read.
            PrefsUtil.removeKey(MyApplication.getAppContext(), "hicloud_setting_xml", "finger" + uid);
        }
    }

    public static boolean isPhotoBackuped() {
        // The switch counts as on only when the stored int is exactly 1.
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "photo_backuped_switch", 0) == 1;
    }

    public static long getUpgradeOldVersion() {
        return PrefsUtil.getLong(MyApplication.getAppContext(), "hicloud_setting_xml", "upgrade_old_version", 0);
    }

    public static void setUpgradeOldVersion(long version) {
        PrefsUtil.putLong(MyApplication.getAppContext(), "hicloud_setting_xml", "upgrade_old_version", version);
    }

    public static String getUpgradeUid() {
        return PrefsUtil.getString(MyApplication.getAppContext(), "hicloud_setting_xml", "upgrade_uid", "");
    }

    public static void setUpgradeUid(String uid) {
        PrefsUtil.putString(MyApplication.getAppContext(), "hicloud_setting_xml", "upgrade_uid", uid);
    }

    /**
     * Guide flags
     * 引导标志
     */

    public static boolean needGuidePhoto() {
        // Every guide flag below works the same way: the need method returns true until the
        // matching mark method stores 1. clearUserInfo does not reset these keys, so a guide
        // marked once stays marked across user id changes.
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_photo", 0) != 1;
    }

    public static void markGuidePhotoShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_photo", 1);
    }

    public static boolean needGuidePhotoShow() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_photo_show", 0) != 1;
    }

    public static void markGuidePhotoShowShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_photo_show", 1);
    }

    public static boolean needGuideFile() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_file", 0) != 1;
    }

    public static void markGuideFileShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_file", 1);
    }

    public static boolean needGuideAlbum() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_album", 0) != 1;
    }

    public static void markGuideAlbumShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_album", 1);
    }

    public static boolean needGuideAlbumNew() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_album_new", 0) != 1;
    }

    public static void markGuideAlbumNewShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_album_new", 1);
    }

    public static boolean needShowGuideFlag() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "show_guide_flag", 0) != 1;
    }

    public static void markShowGuideFlagShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "show_guide_flag", 1);
    }

    public static boolean needFrpShareAddDialog() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "frp_share_add_dialog", 0) != 1;
    }

    public static void markFrpShareAddDialogShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "frp_share_add_dialog", 1);
    }

    public static boolean needGuideMineScan() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_scan", 0) != 1;
    }

    public static void markGuideMineScanShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_scan", 1);
    }

    public static boolean needGuideMineFormat() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_format", 0) != 1;
    }

    public static void markGuideMineFormatShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_format", 1);
    }

    public static boolean needGuideMineAdd() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_add", 0) != 1;
    }

    public static void markGuideMineAddShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_add", 1);
    }

    public static boolean needGuideMineFinish() {
        return PrefsUtil.getInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_finish", 0) != 1;
    }

    public static void markGuideMineFinishShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_finish", 1);
    }

    public static void markGuideMineUserinfoShown() {
        PrefsUtil.putInt(MyApplication.getAppContext(), "hicloud_setting_xml", "guide_mine_userinfo", 1);
    }
}
