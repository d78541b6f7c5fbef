/*
 * Process-wide holder of the current device's account state: the login code, the group info
 * (device and members), the disk status, the cached device uid and the last refresh time. Other
 * code writes it through the set and update methods, and callers read it through the query
 * methods, which answer false or null while the state they need is absent. The edit, delete,
 * upload and download checks skip the cached group and read the stored DeviceInfo from TransferDao
 * for the current uid and app user. Each disk status change posts a DiskStatus event on RxBus, so
 * listeners can read getDiskStatus again.
 */
package app.filetask;

import app.account.AppSettings;
import me.goldze.mvvmhabit.bus.RxBus;
import app.cloud.model.DeviceInfo;
import app.db.TransferDao;
import app.model.DiskStatus;

import android.text.TextUtils;

import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;

import jaldetra.api.DeviceRepository;

/**
 * 管理当前设备的账户相关数据，包括：
 * 1. 登录状态码
 * 2. 群组信息（用户、设备）
 * 3. 设备状态（在线状态、磁盘状态）
 * 4. 权限判断（编辑、删除、上传、下载）
 */
public class AccountManager {
    /**
     * Cached device id, filled lazily by getCurrentUid from DeviceRepository and cleared by reset.
     */
    public String currentUid;

    /**
     * Stays 0 until setLastRefreshTime is called, so isRefreshTimeout reports a timeout from the
     * start.
     */
    public long lastRefreshTime;
    /**
     * -1 means unknown (also after resetDiskStatus), -2 means no device info was given, 999 means
     * normal.
     */
    public int diskStatus = -1;
    /**
     * Starts at -1, which isLoginStateValid treats as not logged in until setLoginCode stores a
     * real code.
     */
    public int loginCode = -1;
    /**
     * Null until the first updateGroupInfo; after that only clearGroupInfo or reset set it back to
     * null.
     */
    public GroupInfoRespBean groupInfo;

    public static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Requests clearUserCache for the current device id on the io scheduler and returns at once;
     * an empty id sends nothing, and neither the reply nor a thrown exception changes any field
     * here.
     */
    public void refreshState() {
        String uid = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            DeviceRepository.getInstance().clearUserCache(uid)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                        @Override
                        public void onResult(Object data) {

                        }

                        @Override
                        public void _onError(int errorCode, String errorMessage) {

                        }
                    });
        } catch (Exception th) {

        }
    }

    /**
     * 登录是否有效
     */
    public boolean isLoginStateValid() {
        // Both -1 (never set) and 401 count as invalid; any other code, including 0, counts as
        // valid, so 200 gives true.
        return loginCode != -1 && loginCode != 401;
    }

    /**
     * 当前设备
     */
    public boolean isCurrentDevice(String uid) {
        if (groupInfo != null && groupInfo.getDevice() != null) {
            // TextUtils.equals is null-safe, so a null uid matches only a device whose id is also
            // null.
            return TextUtils.equals(uid, groupInfo.getDevice().getId());
        } else {
            return false;
        }
    }

    /**
     * 获取登录标识
     */
    public int getLoginCode() {
        return loginCode;
    }

    /**
     * 获取当前 UID，为空时从 DeviceRepository 读取
     */
    public String getCurrentUid() {
        // An empty repository id is cached as it is and looked up again on the next call.
        if (TextUtils.isEmpty(currentUid)) {
            currentUid = DeviceRepository.getInstance().getCurrentDeviceId();
        }
        return currentUid;
    }

    /**
     * 获取硬盘状态
     */
    public int getDiskStatus() {
        return diskStatus;
    }

    /**
     * 获取用户头像
     */
    public String getUserHeadImg(String userId) {
        // Linear search over the group's users; the first user with a matching uid wins, and an
        // empty id, a missing group or no match give null.
        if (!TextUtils.isEmpty(userId) && groupInfo != null && groupInfo.getUsers() != null) {
            for (GroupUserBean user : groupInfo.getUsers()) {
                if (TextUtils.equals(userId, user.getUid())) {
                    return user.getHead_img_url();
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getUserHeadImg, returning the nickname instead of the avatar url.
     */
    public String getUserNickname(String userId) {
        if (!TextUtils.isEmpty(userId) && groupInfo != null && groupInfo.getUsers() != null) {
            for (GroupUserBean user : groupInfo.getUsers()) {
                if (TextUtils.equals(userId, user.getUid())) {
                    return user.getNickname();
                }
            }
        }

        return null;
    }

    public List<GroupUserBean> getUsers() {
        if (groupInfo == null) {
            return null;
        } else {
            return groupInfo.getUsers();
        }
    }

    /**
     * 是否是自己创建的组
     */
    public boolean isOwnerGroup() {
        String uid = getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            // Ownership comes from the stored DeviceInfo for this device and app user, not from
            // the cached group; the group is ours when its owner equals the app user id.
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(getCurrentUid(), AppSettings.getUserId());
            return TextUtils.equals(AppSettings.getUserId(), deviceInfo.getOwner());
        } else {
            return false;
        }
    }

    /**
     * 设备是否在线
     */
    public boolean isDeviceOnline() {
        if (groupInfo != null && groupInfo.getDevice() != null) {
            return groupInfo.getDevice().isOnline();
        } else {
            return false;
        }
    }

    /**
     * 硬盘是否正常 (HddStatusTools.HDDID_NORMAL_999)
     */
    public boolean isDiskNormal() {
        // Only 999 passes; every other stored code, including the initial -1, gives false.
        return diskStatus == 999;
    }

    /**
     * 是否已经超时
     */
    public boolean isRefreshTimeout() {
        // For example, a refresh stored at 10000 ms is fresh up to 15999 ms and timed out from
        // 16000 ms, since the 6000 ms bound is inclusive.
        return System.currentTimeMillis() - lastRefreshTime >= 6000L;
    }

    /**
     * 是否能编辑文件
     */
    public boolean canEditDevice() {
        // Like the other three permission checks, this reads one capability flag of the stored
        // DeviceInfo (edit supportsLvm, delete supportsQd1, upload supportsQd2, download
        // supportsSearch) and gives false when no uid is known.
        String uid = getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(getCurrentUid(), AppSettings.getUserId());
            return deviceInfo.supportsLvm();
        } else {
            return false;
        }
    }

    /**
     * 是否能删除文件
     *
     * @return true /false
     */
    public boolean canDeleteDevice() {
        String uid = getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(getCurrentUid(), AppSettings.getUserId());
            return deviceInfo.supportsQd1();
        } else {
            return false;
        }
    }

    /**
     * 是否能上传文件
     *
     * @return true /false
     */
    public boolean canUpload() {
        String uid = getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(getCurrentUid(), AppSettings.getUserId());
            return deviceInfo.supportsQd2();
        } else {
            return false;
        }
    }

    /**
     * 是否能下载文件
     *
     * @return true /false
     */
    public boolean canDownload() {
        String uid = getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(getCurrentUid(), AppSettings.getUserId());
            return deviceInfo.supportsSearch();
        } else {
            return false;
        }
    }

    /**
     * 重置当前的用户数据
     */
    public void reset() {
        // Returns disk status, group info and uid to their initial state; loginCode and
        // lastRefreshTime are kept, and the next getCurrentUid reads the repository again.
        resetDiskStatus();
        clearGroupInfo();
        currentUid = null;
    }

    /**
     * 清除群组信息
     */
    public void clearGroupInfo() {
        if (groupInfo != null) {
            groupInfo = null;
        }
    }

    public void resetDiskStatus() {
        diskStatus = -1;
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    /**
     * A null argument keeps the current group; otherwise device, admin, users and create are
     * copied into a holder created on the first call, so anyone holding the groupInfo reference
     * sees the new values.
     */
    public void updateGroupInfo(GroupInfoRespBean groupInfo) {
        if (groupInfo == null) {
            return;
        }

        if (this.groupInfo == null) {
            this.groupInfo = new GroupInfoRespBean();
        }

        this.groupInfo.setDevice(groupInfo.getDevice());
        this.groupInfo.setAdmin(groupInfo.getAdmin());
        this.groupInfo.setUsers(groupInfo.getUsers());
        this.groupInfo.setCreate(groupInfo.getCreate());
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public void updateDiskStatus(int status) {
        this.diskStatus = status;
        // Posted on every update, even when the status is unchanged.
        RxBus.getDefault().post(new DiskStatus("diskfull"));
    }

    public void updateFromDeviceInfo(QuerydeviceInfoRespBean proxyDeviceInfo_data) {
        if (proxyDeviceInfo_data != null) {
            // -888 表示没有外接硬盘状态，改用内置硬盘状态
            if (proxyDeviceInfo_data.getHddStatusExtern() != -888) {
                diskStatus = proxyDeviceInfo_data.getHddStatusExtern();
            } else {
                diskStatus = proxyDeviceInfo_data.getHddStatus();
            }
            RxBus.getDefault().post(new DiskStatus("diskfull"));
        } else {
            // Unlike the non-null path, this posts no DiskStatus event.
            diskStatus = -2;
        }
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }
}
