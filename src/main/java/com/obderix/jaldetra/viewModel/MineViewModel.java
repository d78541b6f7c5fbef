/*
 * Sends device-management requests through the repository and account singletons and reports each
 * result to the view by setting a field of uiEvents. Each request uses RxUtils.nomalTransformer
 * tied to this ViewModel's lifecycle provider. Each is handled by a RetrofitDisposableObserver
 * whose _onError and onResult callbacks set an event, show a toast, or both. Group info flows
 * through applyGroupInfo into saveDeviceInfo, which merges it into the locally stored DeviceInfo
 * record and the TokenStore hostname. refreshDeviceInfo merges queried device details into that
 * same record. saveDeviceInfo creates the record when it is missing, while refreshDeviceInfo
 * treats a missing record as failure, so fetchGroupInfo can chain the two in that order.
 */
package com.obderix.jaldetra.viewModel;

import app.model.CommandHolder;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.AppInfoUtils;
import app.util.FileUtils;
import app.storage.Logger;

import app.account.AppSettings;
import app.cloud.model.DeviceInfo;
import app.db.TransferDao;
import app.photos.PhotoSyncManager;
import app.token.DeviceToken;

import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import me.goldze.mvvmhabit.bus.RxBus;

import jaldetra.api.AccountApi;
import jaldetra.api.DeviceRepository;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.base.BaseViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import app.token.TokenStore;

/**
 *
 *  我的-设备管理ViewModel
 */


public class MineViewModel extends BaseViewModel {
    /**
     * Event channels the view observes; most callbacks report through these, using string codes
     * such as "ok" or "fail" or a result bean.
     */
    public UiEvents uiEvents = new UiEvents();
    /**
     * Shared repository used by checkDeviceOnline, getDiskInfo, fetchGroupInfo and
     * refreshDeviceInfo; the other requests call DeviceRepository.getInstance() directly.
     */
    public DeviceRepository repository = DeviceRepository.getInstance();


    public MineViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Each field carries the outcome of one kind of request; diskInfo is set to null on any
     * failure, so its observers must handle null.
     */
    public class UiEvents {
        public SingleLiveEvent<Integer> intEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> groupBindState = new SingleLiveEvent<>();
        public SingleLiveEvent<String> onlineState = new SingleLiveEvent<>();
        public SingleLiveEvent<String> refreshState = new SingleLiveEvent<>();
        public SingleLiveEvent<String> authState = new SingleLiveEvent<>();
        public SingleLiveEvent<String> localAuthState = new SingleLiveEvent<>();
        public SingleLiveEvent<SearchRespJsonBean> searchResult = new SingleLiveEvent<>();
        public SingleLiveEvent<DeviceSataInfoRespBean> diskInfo = new SingleLiveEvent<>();
        public SingleLiveEvent<String> restoreState = new SingleLiveEvent<>();
    }

    /**
     * Used by the observers in checkDeviceOnline and fetchGroupInfo to persist group info through
     * the given model's saveDeviceInfo.
     */
    public static void applyGroupInfo(MineViewModel model, GroupInfoRespBean groupInfo) {
        model.saveDeviceInfo(groupInfo);
    }

    /**
     * Builds an AppAuth from the device id, the stored user id and device, app and network info,
     * then requests an app token. A non-empty token is saved per device, sets the login code to
     * 200, posts authState "ok" and schedules a refresh. Otherwise authState gets a failure code.
     */
    public void authenticate(final String deviceId) {
        AppAuth appAuth = new AppAuth();
        appAuth.setDid(deviceId);
        appAuth.setUid(AppSettings.getUserId());
        appAuth.setAndroid(AppInfoUtils.buildDeviceInfo(MyApplication.getAppContext()));
        appAuth.setApp(AppInfoUtils.buildAppInfo());
        appAuth.setNetwork(AppInfoUtils.buildNetworkInfo(null));

        DeviceRepository.getInstance().authenticateApp(deviceId, appAuth)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {

                    @Override
                    public void _onError(int code, String message) {
                        Logger.debug("minefragment", "------appAuth fail status:" + code + ",message:" + message);
                        // On failure the login code is stored before isLoginStateValid is checked
                        // on the next line.
                        AccountManager.getInstance().setLoginCode(code);

                        // When the login state is still valid, localAuthState gets "ok" even
                        // though authState still receives a failure code below.
                        if (AccountManager.getInstance().isLoginStateValid()) {
                            uiEvents.localAuthState.setValue("ok");
                        }

                        // Status 470 is reported separately as "fail_offline"; any other code,
                        // e.g. 500, yields plain "fail".
                        if (code == 470) {
                            uiEvents.authState.setValue("fail_offline");
                        } else {
                            uiEvents.authState.setValue("fail");
                        }
                    }

                    @Override
                    public void onResult(Object obj) {
                        // A result that isn't an ApiDataRespBean, or one with an empty token,
                        // falls through to "fail" at the end and leaves the login code unchanged.
                        if (obj instanceof ApiDataRespBean) {
                            ApiDataRespBean authTokenBean = (ApiDataRespBean) obj;
                            String token = authTokenBean.getToken();
                            int expires = authTokenBean.getExpires();
                            if (!TextUtils.isEmpty(token)) {
                                TokenStore.getInstance().saveToken(deviceId, token);
                                AccountManager.getInstance().setLoginCode(200);
                                uiEvents.authState.setValue("ok");
                                // The delay is derived from the server's expires value by
                                // DeviceToken.computeDelay; the return keeps the trailing "fail"
                                // from overwriting "ok".
                                DeviceToken.getInstance(deviceId).scheduleRefresh(DeviceToken.computeDelay(expires));
                                return;
                            }
                        }

                        uiEvents.authState.setValue("fail");
                    }
                });
    }

    /**
     * Fetches the group of the current device and checks its online flag against the expected
     * state: true expects online, false expects offline. isPpcs only selects the _ppcs variants of
     * the online codes. For example, true/true with an online device gives "online_ok_ppcs", and
     * with an offline device gives "online_fail_ppcs".
     */
    public void checkDeviceOnline(final boolean isCheckOnline, final boolean isPpcs) {
        Logger.debug("checkDeviceOnlineOffline", "---------isCheckOnline:" + isCheckOnline);
        final String deviceId = AccountManager.getInstance().getCurrentUid();
        // With no current device id nothing is requested and no onlineState event fires.
        if (TextUtils.isEmpty(deviceId)) return;

        repository.getGroup(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // Request failures map to the same codes as a state mismatch: online
                        // checks get online_fail or online_fail_ppcs, and offline checks get
                        // offline_fail.
                        String stateString = (isCheckOnline)? (isPpcs ? "online_fail_ppcs" : "online_fail"):"offline_fail";
                        uiEvents.onlineState.setValue(stateString);
                    }

                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof GroupInfoRespBean) {
                            GroupInfoRespBean groupInfo = (GroupInfoRespBean) obj;
                            // Every group-info response is stored in AccountManager, even when the
                            // state check below fails.
                            AccountManager.getInstance().updateGroupInfo(groupInfo);

                            if (groupInfo.getDevice() != null) {
                                boolean isDeviceOnline = groupInfo.getDevice().isOnline();
                                // Only a confirmed online state persists the group through
                                // applyGroupInfo, which also records a non-empty hostname in
                                // TokenStore.
                                if (isCheckOnline && isDeviceOnline) {
                                    applyGroupInfo(MineViewModel.this, groupInfo);
                                    String stateString = (isCheckOnline)? (isPpcs? "online_ok_ppcs" : "online_ok"):"offline_fail";
                                    uiEvents.onlineState.setValue(stateString);
                                    return;
                                } else if (!isCheckOnline && !isDeviceOnline) {
                                    TokenStore.getInstance().saveHostname(deviceId, null);
                                    uiEvents.onlineState.setValue("offline_ok");
                                    return;
                                }
                            }
                        }
                        // Reached when the result isn't group info, has no device, or disagrees
                        // with the expected state, e.g. checking online while the device reports
                        // offline.
                        String stateString = (isCheckOnline)? (isPpcs ? "online_fail_ppcs" : "online_fail"):"offline_fail";
                        uiEvents.onlineState.setValue(stateString);
                    }
                });

    }

    /**
     * Requests a database restore for the current device, then reports an analytics event with the
     * mode, index and backup time. A non-zero mode posts restoreState "ok" on success. Failures
     * that carry data show its reason and desc in a toast.
     */
    public void restoreDatabase(final int mode, final int fileIndex, final String db_backuptime) {
        Map<String, Object> params = new HashMap<>();
        params.put("mode", mode);
        // -1 means no file index, so the key is left out of the request; the analytics event below
        // still records -1.
        if (fileIndex != -1) {
            params.put("fileindex", fileIndex);
        }

        DeviceRepository.getInstance().restoreDb(AccountManager.getInstance().getCurrentUid(), params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {

                    }

                    // The data payload is parsed as JSON from its toString; if it isn't valid
                    // JSON, the stack trace is printed and no toast is shown.
                    @Override
                    public void _onErrorWithData(int status, String message, Object data) {
                        if (data != null) {
                            Logger.debug("dbRestore", "----data:"+data);
                            Logger.debug("dbRestore", "----data str:"+data.toString());
                            try {
                                JSONObject dataJson = new JSONObject(data.toString());
                                Logger.debug("dbRestore", "----reasonInt:"+dataJson.optInt("reason"));
                                // opt returns null for missing keys, so the toast reads e.g.
                                // "reason:null,desc:null" instead of throwing.
                                Object reason = dataJson.opt("reason");
                                Object desc = dataJson.opt("desc");
                                ToastUtils.show("reason:"+reason+",desc:"+desc);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without data, the raw failure message is shown.
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    public void onResult(Object obj) {
                        // Mode 0 succeeds silently; any other mode posts "ok".
                        if (mode != 0) {
                            uiEvents.restoreState.setValue("ok");
                        }
                    }
                });


        // 上报数据库恢复事件
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        // A device missing from TransferDao reports null version and hardware project values.
        DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
        // The event is built and sent right after subscribing, so it is reported whether or not
        // the restore later succeeds.
        Map<String, Object> map = new HashMap<>();
        map.put("hifi_did", deviceId);
        map.put("hifi_event_name", "数据库备份恢复");
        map.put("hifi_event_time", FileUtils.formatDateTime(System.currentTimeMillis()));
        // Version comes from the record's subtitle, and the hardware project comes from its
        // language field, which saveDeviceInfo fills with the product id.
        map.put("hifi_event_device_version", deviceInfo != null ? deviceInfo.getSubtitle() : null);
        map.put("hifi_event_device_hwproj", deviceInfo != null ? deviceInfo.getLanguage() : null);
        map.put("hifi_event_db_mode", mode);
        map.put("hifi_event_db_index", fileIndex);
        map.put("hifi_event_db_backuptime", db_backuptime);

        AppInfoUtils.onEvent("event_db_restore", map);
    }

    /**
     * Looks up devices by MAC address, flagging a Chinese locale as 1 and any other as 0. A
     * SearchRespJsonBean result goes to searchResult; any other result or an error only shows a
     * toast.
     */
    public void searchDevice(String macId) {
        Map<String, Object> params = new HashMap<>();
        params.put("mac", macId);
        params.put("chineseFlag", AppInfoUtils.isChinese() ? 1 : 0);

        DeviceRepository.getInstance().getSearchDeviceInfo(params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SearchRespJsonBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show("获取失败，" + message);
                    }

                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof SearchRespJsonBean) {
                            SearchRespJsonBean devices = (SearchRespJsonBean) obj;
                            uiEvents.searchResult.setValue(devices);
                        } else {
                            ToastUtils.show("没扫到设备");
                        }
                    }
                });
    }

    /**
     * Fetches SATA disk info for the current device and returns early with no event when the id is
     * empty.
     */
    public void getDiskInfo() {
        final String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) return;

        repository.getSataInfo(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<DeviceSataInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        uiEvents.diskInfo.setValue(null);
                    }

                    @Override
                    public void onResult(Object obj) {
                        // An unexpected result type is reported the same way as an error, as null.
                        if (obj instanceof DeviceSataInfoRespBean) {
                            DeviceSataInfoRespBean infoBean = (DeviceSataInfoRespBean) obj;
                            uiEvents.diskInfo.setValue(infoBean);
                        } else {
                            uiEvents.diskInfo.setValue(null);
                        }
                    }
                });
    }

    /**
     * Loads group info for groupId, stores it in AccountManager and the local device record, then
     * posts groupBindState "ok". Errors and unexpected results post "fail".
     */
    public void fetchGroupInfo(String groupId, final boolean refreshDevice) {
        repository.getGroup(groupId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        uiEvents.groupBindState.setValue("fail");
                    }

                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof GroupInfoRespBean) {
                            GroupInfoRespBean groupInfo = (GroupInfoRespBean) obj;
                            AccountManager.getInstance().updateGroupInfo(groupInfo);
                            applyGroupInfo(MineViewModel.this, groupInfo);
                            uiEvents.groupBindState.setValue("ok");
                            // This runs after saveDeviceInfo has created the record if it was
                            // missing. It passes false twice, so the failure code is plain "fail"
                            // and the sync-resume branch is never taken.
                            if (refreshDevice) {
                                refreshDeviceInfo(false, false);
                            }
                        } else {
                            uiEvents.groupBindState.setValue("fail");
                        }
                    }
                });
    }

    /**
     * isRefrshList picks the "fail_refresh" variant on failure and enables the sync-resume branch;
     * skipEvent suppresses only the RxBus post.
     */
    public void refreshDeviceInfo(final boolean isRefrshList, boolean skipEvent) {
        // An empty current device id returns without a refreshState event.
        final String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) return;

        Logger.debug("MineViewModel", "----refreshDeviceInfo isRefrshList:"+isRefrshList);
        repository.queryDeviceInfo(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        uiEvents.refreshState.setValue(isRefrshList? "fail_refresh" : "fail");
                    }

                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof QuerydeviceInfoRespBean) {
                            QuerydeviceInfoRespBean queryDeviceInfo = (QuerydeviceInfoRespBean) obj;
                              // The query result is merged only into an existing record for this
                              // device and user; without one, the refresh counts as failure below.
                              DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                              if (deviceInfo != null) {
                                  // Fields are copied into the stored record, written back and
                                  // pushed into AccountManager before "ok" is posted.
                                  DeviceViewModel.copyDeviceInfo(queryDeviceInfo, deviceInfo);
                                  TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
                                  AccountManager.getInstance().updateFromDeviceInfo(queryDeviceInfo);
                                  uiEvents.refreshState.setValue("ok");

                                  // 硬盘状态为999时，恢复云相册同步并通知刷新列表
                                  if (isRefrshList && queryDeviceInfo.getHddStatusExtern() == 999) {
                                      // Runs only when isRefrshList is true and the external
                                      // status equals exactly 999.
                                      PhotoSyncManager.resumeSyncAsync(AppSettings.getUserId(), AccountManager.getInstance().getCurrentUid(), true);
                                      Logger.debug("MineViewModel", "----refreshDeviceInfo post isRefrshList:"+isRefrshList);
                                      if (!skipEvent) RxBus.getDefault().post(new CommandHolder());
                                  }
                                  // The return keeps the trailing failure code from overwriting
                                  // "ok".
                                  return;
                              }
                        }
                        // Reached for an unexpected result type or a missing local record.
                        uiEvents.refreshState.setValue(isRefrshList ? "fail_refresh" : "fail");
                    }
                });
    }

    /* 触发登录操作 */
    public void login(String deviceId) {
        // The request used is scanQrCode, though the toasts report login success or failure.
        AccountApi.getInstance().scanQrCode(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show("登录失败，" + message);
                    }

                    @Override
                    public void onResult(Object obj) {
                        // Any successful response counts as success; the result body is not
                        // inspected.
                        ToastUtils.show("登录成功");
                    }
                });
    }

    /**
     * Merges the group's device fields into the stored DeviceInfo for the current user, creating a
     * record named by the device id when none exists. A null group or device returns without
     * writing anything.
     */
    public final void saveDeviceInfo(GroupInfoRespBean groupInfo) {
        if (groupInfo == null) return;
        GroupInfoRespBean.DeviceBean deviceObj = groupInfo.getDevice();
        if (deviceObj == null) return;

        boolean isOnline = deviceObj.isOnline();
        String deviceId = deviceObj.getId();
        String rootDid = deviceObj.getHostname();
        String prodId = deviceObj.getProduct_id();
        String deviceName = deviceObj.getNickname();
        String deviceModel = deviceObj.getModel();

        DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setName(deviceId);
        }
        // Each saved group device is marked visible, and enabled follows the online flag.
        deviceInfo.setVisible(true);
        deviceInfo.setEnabled(isOnline);
        // Sn and mac always overwrite the stored values, even when null.
        deviceInfo.setParentId(deviceObj.getSn());
        deviceInfo.setChecksum(deviceObj.getMac());

        // Product id, model and nickname overwrite only when non-empty, so an empty value keeps
        // the stored one.
        if (!TextUtils.isEmpty(prodId)) deviceInfo.setLanguage(prodId);
        if (!TextUtils.isEmpty(deviceModel)) deviceInfo.setRegion(deviceModel);
        if (!TextUtils.isEmpty(deviceName)) deviceInfo.setAlbum(deviceName);

        // Without an admin, the previous owner is kept.
        GroupInfoRespBean.AdminBean admin = groupInfo.getAdmin();
        if (admin != null) deviceInfo.setOwner(admin.getId());

        // A non-empty hostname is stored both on the record and in TokenStore; an empty one leaves
        // both unchanged.
        if (!TextUtils.isEmpty(rootDid)) {
            deviceInfo.setExtra(rootDid);
            TokenStore.getInstance().saveHostname(deviceId, rootDid);
        }

        TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
    }
}
