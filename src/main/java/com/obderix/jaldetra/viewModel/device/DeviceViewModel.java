/*
 * Keeps a map of the user's device records keyed by sid and publishes changes to screens through
 * one-shot live events. The map is loaded from the local database by reloadCache, then merged with
 * the server's group list by syncDevices. refreshFromServer chains that merge with a per-device
 * detail query, and each result is written back through updateBoundDevice. The other methods each
 * start one remote call, such as a light switch, app authorisation, SATA info or share access, and
 * send the result to a live event or a shared singleton. syncDevices and updateBoundDevice are
 * synchronized because refreshFromServer calls into them from the io scheduler.
 */
package com.obderix.jaldetra.viewModel.device;

import app.model.CodeMessage;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ResourceUtils;
import app.util.MapUtils;
import app.storage.Logger;

import app.token.DeviceToken;
import app.db.TransferDao;
import app.cloud.model.DeviceInfo;
import app.share.ConfigManager;
import app.filetask.AccountManager;
import app.account.ErrorMessages;
import app.account.AppSettings;
import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;
import jaldetra.api.ShareApi;
import app.token.TokenStore;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.bus.RxBus;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * 设备列表 ViewModel。
 */
public class DeviceViewModel extends BaseViewModel {

    /**
     * One-shot events that screens observe, one per kind of result. groupListLive, sataInfoLive,
     * queryDeviceInfoLive and shareStatusLive receive null on failure, so observers must accept
     * null.
     */
    public class LiveDataBundle {
        public SingleLiveEvent<List<DeviceInfo>> deviceListLive = new SingleLiveEvent<>();
        public SingleLiveEvent<List<GroupInfoRespBean>> groupListLive = new SingleLiveEvent<>();
        public SingleLiveEvent<DeviceInfo> boundDeviceLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> messageLive = new SingleLiveEvent<>();
        public SingleLiveEvent<QuerydeviceInfoRespBean> queryDeviceInfoLive = new SingleLiveEvent<>();
        public SingleLiveEvent<Integer> countLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> authStatusLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> shareStatusLive = new SingleLiveEvent<>();
        public SingleLiveEvent<GroupInfoRespBean> groupLive = new SingleLiveEvent<>();
        public SingleLiveEvent<ApiDataRespBean> powerApiLive = new SingleLiveEvent<>();
        public SingleLiveEvent<ApiDataRespBean> apiDataLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> switchStatusLive = new SingleLiveEvent<>();
        public SingleLiveEvent<DeviceSataInfoRespBean> sataInfoLive = new SingleLiveEvent<>();
        // Posted by refreshFromServer once the server's group list is merged into deviceMap.
        public SingleLiveEvent<String> deviceGroupsUpdateLive = new SingleLiveEvent<>();
    }

    /**
     * Key is the sid, which is also stored as the record's name. A concurrent map is used because
     * refreshFromServer syncs it inside a flatMap subscribed on the io scheduler, while other
     * methods read and write it from the calling thread.
     */
    public ConcurrentHashMap<String, DeviceInfo> deviceMap = new ConcurrentHashMap<>();
    public LiveDataBundle liveData = new LiveDataBundle();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public DeviceRepository deviceRepository = DeviceRepository.getInstance();
    public TokenStore tokenStore = TokenStore.getInstance();


    public DeviceViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Null until fetchSid or setCurrentSid runs. fetchSid sets it to "" when the call fails or
     * returns an unexpected type.
     */
    public String currentSid;

    /**
     * Shows the cached list at once, then starts a server refresh that posts a merged list later,
     * so observers of deviceListLive get two updates.
     */
    public void publishLocalDevices() {
        reloadCache();
        // setValue must run on the main thread, so this method must be called from there.
        liveData.deviceListLive.setValue(MapUtils.toList(deviceMap));

        // refreshFromServer clears and reloads the cache again before it merges, so changes made
        // to the map in between are dropped.
        refreshFromServer();
    }

    // 加载群组列表
    public void fetchGroups() {
        // Reloads the map from the database first, so the merge below starts from stored records,
        // not from whatever an earlier call left in memory.
        reloadCache();

        deviceRepository.listGroups().compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<GroupInfoRespBean>>>() {
            @Override
            public void onResult(Object retrofitResponseBean) {
                try {
                    // Unchecked cast: a wrong payload type throws here and is caught below.
                    // syncDevices is called with false, so cached devices that the server no
                    // longer lists are kept.
                    List<GroupInfoRespBean> list = (List<GroupInfoRespBean>) retrofitResponseBean;
                    syncDevices(list, false);
                    liveData.groupListLive.setValue(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    liveData.groupListLive.setValue(null);
                }
            }

            @Override
            public void _onError(int code, String msg) {
                liveData.groupListLive.setValue(null);
            }
        });
    }

    /**
     * Sends the light status for sid to apiDataLive. Errors are ignored, so observers get nothing
     * on failure.
     */
    public void requestBinding(String sid) {
        DeviceRepository.getInstance().getLightStatus(sid)
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof ApiDataRespBean) {
                            ApiDataRespBean bean = (ApiDataRespBean) retrofitResponseBean;
                            liveData.apiDataLive.setValue(bean);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {

                    }
                });
    }

    public String getCurrentSid() {
        return currentSid;
    }

    public void updateDeviceStatus(String sid, boolean status) {
        // On success powerApiLive gets the response and a CodeMessage "0" is posted on RxBus for
        // any other subscriber. Errors are silent.
        FileRepository.getInstance().setFamilyEnjoy(sid, status).
                compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).
                subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof ApiDataRespBean) {
                            ApiDataRespBean bean = (ApiDataRespBean) retrofitResponseBean;
                            liveData.powerApiLive.setValue(bean);
                            RxBus.getDefault().post(new CodeMessage("0"));
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {

                    }
                });
    }


    /**
     * Stores the IP from the response in currentSid and publishes nothing, so callers must read
     * getCurrentSid after the call has finished.
     */
    public void fetchSid() {
        deviceRepository.getIp()
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof ApiDataRespBean) {
                            String sid = ((ApiDataRespBean) retrofitResponseBean).getIp();
                            currentSid = sid;

                        } else {
                            currentSid = "";
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        currentSid = "";
                    }
                });
    }

    /**
     * status is captured by both callbacks, so the success event and the failure toast match the
     * requested direction: true gives "open" or the turn-on failure text.
     */
    public void toggleSwitch(String sid, boolean status) {
        DeviceRepository.getInstance()
                .switchLight(sid, status).compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        liveData.switchStatusLive.setValue(status ? "open" : "close");
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (status) {
                            // The toast text is the generic failure format filled with the action
                            // name, so each direction needs only its action string resource.
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.ns_action_failed, ResourceUtils.getString2(R.string.Dev_Turn_Light_On)));
                        } else {
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.ns_action_failed, ResourceUtils.getString2(R.string.Dev_Turn_Light_Off)));

                        }

                    }
                });
    }

    /**
     * Despite the name, this only queries the sid's setting and posts it to powerApiLive; it
     * deletes nothing locally or remotely.
     */
    public void removeDevice(String sid) {
        FileRepository.getInstance().queryFamilyEnjoy(sid)
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof ApiDataRespBean) {
                            ApiDataRespBean bean = (ApiDataRespBean) retrofitResponseBean;
                            liveData.powerApiLive.setValue(bean);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {

                    }
                });
    }


    // 查询指定设备的SATA信息
    public void fetchSataInfo(String sid) {
        // An unexpected payload type is handled like an error: sataInfoLive receives null in both
        // cases.
        DeviceRepository.getInstance()
                .getSataInfo(sid)
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<DeviceSataInfoRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof DeviceSataInfoRespBean) {
                            DeviceSataInfoRespBean bean = (DeviceSataInfoRespBean) retrofitResponseBean;
                            liveData.sataInfoLive.setValue(bean);
                        } else {
                            liveData.sataInfoLive.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        liveData.sataInfoLive.setValue(null);
                    }
                });
    }


    public void fetchDeviceGroup(String sid) {
        // Errors are silent, so groupLive only fires on success.
        deviceRepository.getGroup(sid).
                compose(RxUtils.nomalTransformer(this,getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof GroupInfoRespBean) {
                            GroupInfoRespBean bean = (GroupInfoRespBean) retrofitResponseBean;
                            // Stores the group in the session before publishing, so observers of
                            // groupLive can read it from AccountManager.
                            AccountManager.getInstance().updateGroupInfo(bean);
                            // Writes the device hostname to the database record and the token
                            // store before observers react.
                            updateHostname(bean.getDevice());
                            liveData.groupLive.setValue(bean);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {

                    }
                });
    }

    /**
     * 从服务器刷新设备列表
     */
    public void refreshFromServer() {
        // Steps: reload the cache, fetch groups on the io scheduler, merge them with removal of
        // stale devices, then query details of each online device. Each detail result arrives in
        // onResult separately.
        reloadCache();
        deviceRepository.listGroups()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(this::handleQueryResult)
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof QuerydeviceInfoRespBean) {
                            QuerydeviceInfoRespBean bean = (QuerydeviceInfoRespBean) retrofitResponseBean;
                            // Each detail response updates the matching record and fires
                            // boundDeviceLive. Errors, including a failed group list, are ignored.
                            updateBoundDevice(bean);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {

                    }
                });

    }


    /**
     * 移除本地设备
     */
    public void removeLocalDevice(long id) {
        // Deletes only the database row; the caller is responsible for removing the map entry, as
        // syncDevices does.
        TransferDao.deleteDeviceInfoById(id);
    }


    /**
     * 保存 sid 到全局
     */
    public void saveSid(String sid) {
        // Persists the selected sid through the repository; getStoredSid reads it back, and ""
        // clears the selection.
        deviceRepository.saveCurrentDevice(sid);
    }


    /**
     * 查询相册分享；错误码 2031 表示密码错误，2006 表示需要登录。
     */
    public void openShareAlbum(String sid, String type, String password) {
        // The password is sent only when non-empty, so an open share is queried with sid alone.
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        if (!TextUtils.isEmpty(password)) {
            params.put("pw", password);
        }
        ShareApi.getInstance().accessShare(params)
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof HiShareRespBean) {
                            HiShareRespBean<List<HiPhotoAlbumListBean>> data =
                                    (HiShareRespBean<List<HiPhotoAlbumListBean>>) retrofitResponseBean;
                            // The second flag is true only when type is exactly "SAVE_TO"; any
                            // other value, null included, gives false.
                            ConfigManager.getInstance().setSingleAndHidden(true,
                                    TextUtils.equals(type, "SAVE_TO"));
                            // The album list is handed over through ConfigManager rather than an
                            // event, so the screen reading it must run after shareStatusLive
                            // reports "ok".
                            ConfigManager.getInstance().setAlbumListResp(data);
                            liveData.shareStatusLive.setValue("ok");
                        } else {
                            liveData.shareStatusLive.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // A wrong password returns early, so shareStatusLive gets "pw_error" and
                        // the null below is not sent.
                        if (code == 2031) {
                            liveData.shareStatusLive.setValue("pw_error");
                            return;
                        }
                        liveData.shareStatusLive.setValue(null);
                        // For the login case the sid is saved as the current title so the share
                        // can be reopened after login; no toast is shown.
                        if (code == 2006) {
                            ConfigManager.getInstance().setFromAlbum(true);
                            ConfigManager.getInstance().setCurrentTitle(sid);
                        } else {
                            ToastUtils.show(ErrorMessages.getErrorMessage(code, msg));
                        }
                    }
                });
    }

    /**
     * 查询目录分享；错误码 2031 表示密码错误，2006 表示需要登录。
     */
    public void openShareFiles(String sid, String password) {
        // Same request pattern as openShareAlbum, but for a directory share; the "pw" key is added
        // only for a non-empty password.
        Map<String, Object> params = new HashMap<>();
        params.put("sid", sid);
        if (!TextUtils.isEmpty(password)) {
            params.put("pw", password);
        }
        ShareApi.getInstance().accessShareFiles(params)
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        if (code == 2031) {
                            liveData.shareStatusLive.setValue("pw_error");
                            return;
                        }
                        liveData.shareStatusLive.setValue(null);
                        if (code == 2006) {
                            // Same login handling as the album share, but the sid is saved as the
                            // current path and the cloud flag is set.
                            ConfigManager.getInstance().setFromCloud(true);
                            ConfigManager.getInstance().setCurrentPath(sid);
                        } else {
                            ToastUtils.show(ErrorMessages.getErrorMessage(code, msg));
                        }
                    }

                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof HiShareRespBean) {
                            HiShareRespBean<List<FileInfoBean>> data =
                                    (HiShareRespBean<List<FileInfoBean>>) retrofitResponseBean;
                            // The file list goes into ConfigManager before "ok" is posted, so
                            // observers can read it when they react.
                            ConfigManager.getInstance().setShowPicker(true);
                            ConfigManager.getInstance().setFileListResp(data);
                            liveData.shareStatusLive.setValue("ok");
                        } else {
                            liveData.shareStatusLive.setValue(null);
                        }
                    }
                });
    }

    /**
     * Does nothing when the response is null or has no device id. A device found in neither the
     * map nor the database is not created here.
     */
    public final synchronized void updateBoundDevice(QuerydeviceInfoRespBean bean) {
        LogUtils.d("updataBoundDevice");
        if (bean == null || TextUtils.isEmpty(bean.getDid())) {
            return;
        }
        // The map is checked first; the database lookup covers devices not yet in the map, such as
        // after a clear.
        DeviceInfo info = deviceMap.get(bean.getDid());
        if (info == null) {
            info = TransferDao.getDeviceInfo(bean.getDid(),AppSettings.getUserId());
        }
        if (info != null) {
            // Copies the query fields, marks the record visible, saves it for the current user and
            // publishes it. setValue requires the main thread.
            copyDeviceInfo(bean, info);
            info.setVisible(true);
            TransferDao.saveDeviceInfo(info, AppSettings.getUserId());
            liveData.boundDeviceLive.setValue(info);
        }
    }

    /**
     * Changes only the in-memory record; the nickname is not written to the database and is lost
     * on the next reloadCache.
     */
    public void updateNickname(String sid, String nickname) {
        if (null != deviceMap) {
            DeviceInfo deviceInfo = deviceMap.get(sid);
            if (null != deviceInfo) {
                deviceInfo.setAlbum(nickname);
            }
        }
    }

    /**
     * 根据设备id查询Token
     */
    public void authorizeDevice(String sid, AppAuth appAuth) {

        // Outcomes on authStatusLive: "ok-" plus the sid when a token is returned, "fail" for an
        // empty token, a wrong payload or most errors, and "fail_offline" for code 470.
        deviceRepository.authenticateApp(sid, appAuth)
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof ApiDataRespBean) {
                            ApiDataRespBean bean = (ApiDataRespBean) retrofitResponseBean;
                            String token = bean.getToken();
                            int time = bean.getExpires();
                            if (!TextUtils.isEmpty(token)) {
                                // The token is stored per sid before the event is posted, so
                                // observers can use it at once. The refresh delay is computed from
                                // the expires value in the response.
                                TokenStore.getInstance().saveToken(sid, token);
                                AccountManager.getInstance().setLoginCode(200);
                                liveData.authStatusLive.setValue("ok-" + sid);
                                DeviceToken.getInstance(sid).scheduleRefresh(DeviceToken.computeDelay(time));
                                return;
                            }
                        }
                        liveData.authStatusLive.setValue("fail");
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        Logger.log("devicelistfragment", "------appAuth fail status:" + code + ",message:" + msg);
                        // The error code is stored as the login code even when it is not 470, so
                        // later readers see the most recent failure code.
                        AccountManager.getInstance().setLoginCode(code);
                        if (code == 470) {
                            liveData.authStatusLive.setValue("fail_offline");
                        } else {
                            liveData.authStatusLive.setValue("fail");
                        }

                    }
                });
    }

    /**
     * 查询设备详情信息
     */
    public void queryDeviceInfo(String sid) {
        // Success also updates and saves the record through updateBoundDevice. postValue is used
        // here, so this event may be delivered later than boundDeviceLive.
        deviceRepository.queryDeviceInfo(sid)
                .compose(RxUtils.nomalTransformer(this,getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {
                    @Override
                    public void onResult(Object retrofitResponseBean) {
                        if (retrofitResponseBean instanceof QuerydeviceInfoRespBean) {
                            QuerydeviceInfoRespBean bean = (QuerydeviceInfoRespBean) retrofitResponseBean;
                            updateBoundDevice(bean);
                            liveData.queryDeviceInfoLive.postValue(bean);
                        } else {
                            liveData.queryDeviceInfoLive.postValue(null);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        liveData.queryDeviceInfoLive.postValue(null);
                    }
                });
    }


    /**
     * Runs as the flatMap step of refreshFromServer. A failed response becomes an error, which
     * skips the detail queries and ends in the silent _onError.
     */
    private Observable<RetrofitResponse<QuerydeviceInfoRespBean>> handleQueryResult(RetrofitResponse<List<GroupInfoRespBean>> response) throws Exception {
        if (response.isOk()) {
            List<GroupInfoRespBean> list = response.getData();
            syncDevices(list, true);
            // postValue is used because this runs on the io scheduler thread, where setValue is
            // not allowed.
            liveData.deviceListLive.postValue(MapUtils.toList(deviceMap));
            liveData.deviceGroupsUpdateLive.postValue("ok");
            // With no groups, an empty observable completes the chain with no detail queries;
            // syncDevices has already cleared the user's records in the empty-list case.
            return (list != null && list.size() != 0)
                    ? buildUpdateObservable(list)
                    : Observable.empty();
        }
        return Observable.error(new Exception(response.getMessage()));
    }

    /**
     * Builds one detail query for each group whose device is online and has an id, and merges
     * them. For example, three groups with one offline give two queries.
     */
    public final Observable<RetrofitResponse<QuerydeviceInfoRespBean>> buildUpdateObservable(List<GroupInfoRespBean> list) {
        List<Observable<RetrofitResponse<QuerydeviceInfoRespBean>>> list1 = new ArrayList<>();

        // fromIterable emits synchronously here, so list1 is fully built before mergeDelayError
        // reads it. A filter error stops the loop and goes to ignoreError.
        Observable.fromIterable(list).
                filter(DeviceViewModel::hasOnlineId).
                subscribe(new Consumer<GroupInfoRespBean>() {
                    @Override
                    public void accept(GroupInfoRespBean groupInfoRespBean) throws Exception {
                        LogUtils.d("getUpdateDeviceObservable");
                        list1.add(deviceRepository.queryDeviceInfo(groupInfoRespBean.getDevice().getId())
                                .compose(RxUtils.nomalTransformer(DeviceViewModel.this,DeviceViewModel.this.getLifecycleProvider())));


                    }
                }, DeviceViewModel::ignoreError);

        // mergeDelayError lets every query run even if one fails and reports the error only at the
        // end; an empty list completes at once.
        return Observable.mergeDelayError(list1);

    }

    /**
     * Error consumer that drops the throwable, so a failing filter or query build ends the loop
     * without crashing.
     */
    public static void ignoreError(Throwable e) throws Exception {

    }

    /**
     * Replaces the map with the database records of the current user; an empty or null result
     * leaves the map empty.
     */
    public final void reloadCache() {
        deviceMap.clear();
        List<DeviceInfo> list = TransferDao.getDeviceInfos(AppSettings.getUserId());
        if (list != null && list.size() > 0) {
            Observable.fromIterable(list).subscribe(this::cacheDevice);
        }
    }

    /**
     * Each cached record starts unsynced and disabled until a server merge sets it from the online
     * flag. Its stored hostname is pushed back to the token store.
     */
    private void cacheDevice(DeviceInfo info) throws Exception {
        info.setSynced(false);
        info.setEnabled(false);
        // The record name is used as the key, which matches the sid keys syncDevices uses.
        String id = info.getName();
        deviceMap.put(id, info);

        String hostname = info.getExtra();
        if (!TextUtils.isEmpty(hostname)) {
            tokenStore.saveHostname(id, hostname);
        }
    }

    /**
     * removeUnused controls whether map entries are deleted after the merge; fetchGroups passes
     * false and refreshFromServer passes true.
     */
    public final synchronized void syncDevices(List<GroupInfoRespBean> list, boolean removeUnused) {
        // An empty, non-null list means the user has no devices: every stored record and map entry
        // is removed. A null list returns without changes.
        if (list != null && list.size() == 0) {
            TransferDao.deleteDeviceInfosByUser(AppSettings.getUserId());
            deviceMap.clear();
        }
        if (list == null) {
            return;
        }
        for (GroupInfoRespBean GroupInfoRespBean : list) {
            if (GroupInfoRespBean == null) {
                continue;
            }
            GroupInfoRespBean.DeviceBean deviceBean = GroupInfoRespBean.getDevice();
            if (deviceBean == null) {
                continue;
            }
            boolean online = deviceBean.isOnline();
            String sid = deviceBean.getId();
            String hostname = deviceBean.getHostname();
            String hwproj = deviceBean.getProduct_id();
            String nickname = deviceBean.getNickname();
            String model = deviceBean.getModel();
            // Devices new to the map get a fresh record named by sid, so later lookups by sid find
            // it.
            DeviceInfo info = deviceMap.get(sid);
            if (info == null) {
                info = new DeviceInfo();
                info.setName(sid);
                deviceMap.put(sid, info);
            }
            // Synced, enabled, serial and MAC are always overwritten. The fields below are kept
            // when the server sends an empty value.
            info.setSynced(true);
            info.setEnabled(online);
            info.setParentId(deviceBean.getSn());
            info.setChecksum(deviceBean.getMac());

            if (!TextUtils.isEmpty(hwproj)) {
                info.setLanguage(hwproj);
            }
            if (!TextUtils.isEmpty(model)) {
                info.setRegion(model);
            }
            if (!TextUtils.isEmpty(nickname)) {
                info.setAlbum(nickname);
            }

            // The admin id is stored as the owner, which findOwnedGroup compares with the current
            // user id.
            GroupInfoRespBean.AdminBean adminBean = GroupInfoRespBean.getAdmin();
            if (adminBean != null) {
                info.setOwner(adminBean.getId());
            }
            if (!TextUtils.isEmpty(hostname)) {
                info.setExtra(hostname);
                TokenStore.getInstance().saveHostname(sid, hostname);
            }

            // Each record is saved for the current user on every merge, new or existing.
            TransferDao.saveDeviceInfo(info, AppSettings.getUserId());
        }
        // Any entry whose isKept() returns false is deleted from the database by its media id and
        // dropped from the map. Removal uses the iterator so the loop is not broken.
        if (removeUnused && deviceMap.size() > 0) {
            String currentId = getStoredSid();
            Iterator<Map.Entry<String, DeviceInfo>> iterator = deviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DeviceInfo> entry = iterator.next();
                String key = entry.getKey();
                DeviceInfo info = entry.getValue();
                // Null values and kept entries are skipped.
                if (info == null || info.isKept()) {
                    continue;
                }
                // If the removed device is the selected one, the stored selection is cleared first
                // so it does not point at a deleted record.
                if (TextUtils.equals(info.getName(), currentId)) {
                    saveSid("");
                }
                removeLocalDevice(info.getMediaId());
                iterator.remove();
            }
        }
    }

    /**
     * 查询已选中的设备sid
     */
    public String getStoredSid() {
        // Reads the selection stored by saveSid, not currentSid.
        return deviceRepository.getCurrentDeviceId();
    }



    /**
     * Static wrapper around updateBoundDevice for callers holding a view model instance.
     */
    public static void applyBoundDevice(DeviceViewModel vm, QuerydeviceInfoRespBean bean) {
        vm.updateBoundDevice(bean);
    }

    /**
     * Sets the field directly and returns the same sid, so it can be used inside an expression.
     */
    public static String setCurrentSid(DeviceViewModel vm, String sid) {
        vm.currentSid = sid;
        return sid;
    }

    /**
     * Static wrapper around syncDevices with the same removal flag.
     */
    public static void refreshDevices(DeviceViewModel vm, List<GroupInfoRespBean> list, boolean removeUnused) {
        vm.syncDevices(list, removeUnused);
    }

    /**
     * Filter for buildUpdateObservable: true only when the group has a device that is online and
     * has a non-empty id.
     */
    public static boolean hasOnlineId(GroupInfoRespBean bean) throws Exception {
        return bean.getDevice() != null && bean.getDevice().isOnline()
                && !TextUtils.isEmpty(bean.getDevice().getId());
    }

    // 优先当前用户管理的群组（在线优先），其次任一在线群组，最后取第一个
    public static GroupInfoRespBean pickDefaultGroup(List<GroupInfoRespBean> list) {
        // Example: for [A online admin other, B offline admin me, C online admin me],
        // findOwnedGroup returns C. If C were offline it would return B, and without B or C it
        // would fall back to A.
        if (list == null || list.size() == 0) return null;
        GroupInfoRespBean owned = findOwnedGroup(list);
        if (owned != null) return owned;
        GroupInfoRespBean onlineGroup = findOnlineGroup(list);
        if (onlineGroup != null) return onlineGroup;
        return list.get(0);
    }

    /**
     * Groups with no admin, another admin or no device are skipped. The first online owned group
     * wins; otherwise the first offline owned one, else null.
     */
    public static GroupInfoRespBean findOwnedGroup(List<GroupInfoRespBean> list) {
        if (list == null || list.size() == 0) return null;
        String currentUserId = AppSettings.getUserId();
        java.util.List<GroupInfoRespBean> offlineCandidates = new java.util.ArrayList<>();
        for (GroupInfoRespBean g : list) {
            if (g == null || g.getAdmin() == null) {
                continue;
            }
            if (!android.text.TextUtils.equals(currentUserId, g.getAdmin().getId())) {
                continue;
            }
            if (g.getDevice() == null) {
                continue;
            }
            // Returns at the first online match, so later owned groups are never checked.
            if (g.getDevice().isOnline()) {
                return g;
            }
            offlineCandidates.add(g);
        }
        // Only the first offline candidate is used, so list order decides between several offline
        // owned groups.
        if (offlineCandidates.size() > 0) {
            return offlineCandidates.get(0);
        }
        return null;
    }

    /**
     * Returns the first group with an online device regardless of admin; null and device-less
     * groups are skipped.
     */
    public static GroupInfoRespBean findOnlineGroup(List<GroupInfoRespBean> list) {
        if (list == null || list.size() == 0) return null;
        for (GroupInfoRespBean g : list) {
            if (g == null) continue;
            GroupInfoRespBean.DeviceBean device = g.getDevice();
            if (device == null) continue;
            if (device.isOnline()) return g;
        }
        return null;
    }

    /**
     * Maps query fields onto the record's fields. Language and region are overwritten even when
     * empty, unlike syncDevices, which keeps old values for empty input.
     */
    public static void copyDeviceInfo(QuerydeviceInfoRespBean queryInfo, DeviceInfo deviceInfo) {
        if (queryInfo == null || deviceInfo == null) return;
        deviceInfo.setParentId(queryInfo.getSn());
        deviceInfo.setCover(queryInfo.getLanIp());
        deviceInfo.setUrl(queryInfo.getWanIp());
        deviceInfo.setChecksum(queryInfo.getMac());
        deviceInfo.setHash(queryInfo.getNetType());
        deviceInfo.setStartTime(queryInfo.getTotalSize());
        deviceInfo.setEndTime(queryInfo.getUsedSize());
        deviceInfo.setSubtitle(queryInfo.getVersion());
        deviceInfo.setGenre(queryInfo.getState());
        deviceInfo.setFormat(queryInfo.getEthDuplex());
        deviceInfo.setCodec(queryInfo.getEthSpeed());
        deviceInfo.setLanguage(queryInfo.getHwproj());
        deviceInfo.setRegion(queryInfo.getModel());
        deviceInfo.setWidth(queryInfo.getHddStatus());
        deviceInfo.setRating(queryInfo.getHddStatusExtern());
        deviceInfo.setType(queryInfo.getVersionCode());
        deviceInfo.setTag(queryInfo.getAiversion());
        deviceInfo.setHeight(queryInfo.getFeatures());
        deviceInfo.setFeatures(queryInfo.getCapabilityString());
        Logger.log("updateDeviceInfoEntity","-------------:" + queryInfo.getCapabilityString());
        // The data-disk-full flag is stored in the hidden field.
        deviceInfo.setHidden(queryInfo.isDataDiskFull());
    }

    /**
     * Updates the saved record's hostname for the current user and the token store; an empty
     * hostname leaves both unchanged.
     */
    public static void updateHostname(GroupInfoRespBean.DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        String sid;
        String hostName;
        try {
            sid = deviceBean.getId();
            hostName = deviceBean.getHostname();
            // The record is read before the hostname check; if no row exists only the token store
            // is updated.
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(sid, AppSettings.getUserId());
            if (!TextUtils.isEmpty(hostName)) {
                LogUtils.d("-------------did = " + sid + "  set hostname = " + hostName);
                if (null != deviceInfo) {
                    deviceInfo.setExtra(hostName);
                    TransferDao.saveDeviceInfo(deviceInfo,AppSettings.getUserId());
                }
                TokenStore.getInstance().saveHostname(sid, hostName);
            }
        } catch (Exception e) {
            // Failures from the database or token store are logged and swallowed, so callers such
            // as fetchDeviceGroup still publish their result.
            e.printStackTrace();
        }
    }

}
