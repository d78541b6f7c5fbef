/*
 * Shows one device's details and manages the device group around it: quitting or dismissing the
 * group, renaming the device, handing the admin role to another member, and picking a default
 * device at startup. The startup chain runs loadGroups, then selectDefaultDevice, then
 * requestDeviceToken, then syncDeviceInfo, and each path ends by posting "device_ok" or "noDevice"
 * on deviceEvent. Failed steps set a login code on AccountManager. The fields currentDevice and
 * currentGroup are shared: loadDevice, loadGroupInfo, refreshDeviceInfo and updateNickname fill
 * them, and refreshItems turns currentDevice into the items list. isAdmin, hasMultipleUsers and
 * changeAdmin read currentGroup, so loadGroupInfo must succeed before they give a real answer.
 */
package com.obderix.jaldetra.viewModel.device;

import app.account.AppSettings;
import app.cloud.model.DeviceInfo;
import app.db.TransferDao;
import app.model.LabelHolder;
import app.model.ResultCode;
import app.token.DeviceToken;
import app.upload.CloudSession;
import app.util.AppInfoUtils;
import app.util.ResourceUtils;
import app.util.StorageUtils;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.model.retrofit.group.ModifyGroupReqBody;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import jaldetra.api.DeviceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.token.TokenStore;

public class DeviceInfoViewModel extends BaseViewModel {

    public DeviceRepository deviceRepository;

    /**
     * Each outcome is reported by setting a string on one of these events, so observers tell
     * results apart by which event fires and by its value.
     */
    public ViewEvents events = new ViewEvents();
    /**
     * refreshItems rebuilds this list in place rather than replacing it, and events.items posts
     * this same list object, so a later rebuild also changes the list that observers already hold.
     */
    public List<DeviceItem> items = new ArrayList<>();

    /**
     * Null until loadDevice finds a stored record, or until a network result creates a new
     * DeviceInfo whose name is set to the device id.
     */
    public DeviceInfo currentDevice;
    /**
     * Set only from group responses in loadGroupInfo and changeAdmin; while it is null, isAdmin
     * and hasMultipleUsers return false and changeAdmin does nothing.
     */
    public GroupInfoRespBean currentGroup;

    /**
     * One label and value row of the detail list; refreshItems marks only the name row
     * highlighted, puts the arrow on the id and network status rows, and gives kind 1 only to the
     * id row.
     */
    public static class DeviceItem {
        public String label = "";
        public String value = "";
        public boolean highlighted = false;
        public boolean arrow = false;
        /**
         * Left at the int default of 0 for every row except the id row.
         */
        public int kind;

        public DeviceItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public DeviceItem(String label, String value, boolean highlighted) {
            this.label = label;
            this.value = value;
            this.highlighted = highlighted;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public int getKind() {
            return kind;
        }

        public boolean isArrow() {
            return arrow;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        // kind 为 1 时表示设备ID项
        public void setKind(int kind) {
            this.kind = kind;
        }

        public void setArrow(boolean arrow) {
            this.arrow = arrow;
        }
    }

    /**
     * Non-static inner class, so an instance can only exist inside a view model; the values posted
     * are "ok" on deleteResult, quitResult and groupEvent, "refresh" on refreshEvent,
     * "handover_ok" on handoverEvent, and "device_ok" or "noDevice" on deviceEvent.
     */
    public class ViewEvents {
        public SingleLiveEvent<List<DeviceItem>> items = new SingleLiveEvent<>();
        public SingleLiveEvent<String> deleteResult = new SingleLiveEvent<>();
        public SingleLiveEvent<String> quitResult = new SingleLiveEvent<>();
        public SingleLiveEvent<String> refreshEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> groupEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> handoverEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> deviceEvent = new SingleLiveEvent<>();
    }

    public DeviceInfoViewModel(@NonNull Application application) {
        super(application);
        deviceRepository = DeviceRepository.getInstance();
    }

    /**
     * Leaves the group on the server; on success it clears the server-side cache for the device,
     * deletes the local device records for the current user, posts quitResult "ok" and shows a
     * toast, while errors go only to the base observer's handling.
     */
    public void quitCurrentGroup(final String deviceId) {
        deviceRepository.quitGroup(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {

                    @Override
                    public void _onError(int code, String errorMsg) {
                        super._onError(code, errorMsg);
                    }

                    @Override
                    public void onResult(Object baseRespBean) {
                        // unbindDevice runs on its own and ignores its outcome, so the local
                        // delete and the event happen whether or not the cache clear succeeds.
                        unbindDevice(deviceId);
                        TransferDao.deleteDeviceInfos(AppSettings.getUserId(), deviceId);
                        events.quitResult.setValue("ok");
                        ToastUtils.show(R.string.quit_group_success);
                    }
                });
    }

    /**
     * Starts the default-device chain, and every path reaches selectDefaultDevice, with null on an
     * error, a null payload or a failed cast, so the UI always gets a deviceEvent.
     */
    public void loadGroups() {
        deviceRepository.listGroups()
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<GroupInfoRespBean>>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {
                        selectDefaultDevice(null);
                    }

                    @Override
                    public void onResult(Object baseRespBean) {
                        if (baseRespBean != null) {
                            try {
                                // Because of generic erasure only the List cast is checked here;
                                // any exception thrown later inside selectDefaultDevice, including
                                // from a wrong element type, is also caught below and falls back
                                // to selectDefaultDevice(null), which posts "noDevice".
                                List<GroupInfoRespBean> resp = (List<GroupInfoRespBean>) baseRespBean;
                                selectDefaultDevice(resp);
                                return;
                            } catch (Exception ne) {
                                ne.printStackTrace();
                            }
                        }
                        selectDefaultDevice(null);
                    }
                });
    }

    /**
     * Same steps as quitCurrentGroup but dismisses the whole group on the server and reports on
     * deleteResult with its own toast.
     */
    public void deleteCurrentGroup(final String deviceId) {
        deviceRepository.dismissGroup(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {

                    @Override
                    public void _onError(int code, String errorMsg) {
                        super._onError(code, errorMsg);
                    }

                    @Override
                    public void onResult(Object baseRespBean) {
                        unbindDevice(deviceId);
                        TransferDao.deleteDeviceInfos(AppSettings.getUserId(), deviceId);
                        events.deleteResult.setValue("ok");
                        ToastUtils.show(R.string.remove_device_success);
                    }
                });
    }

    /**
     * Last step of the startup chain: it merges the queried fields into the stored DeviceInfo,
     * saves it and updates AccountManager, and every path posts "device_ok", so failure shows only
     * in the login code -2.
     */
    public void syncDeviceInfo(final String did) {
        DeviceRepository.getInstance().queryDeviceInfo(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {
                        AccountManager.getInstance().setLoginCode(-2);
                        events.deviceEvent.setValue("device_ok");
                    }

                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof QuerydeviceInfoRespBean) {
                            QuerydeviceInfoRespBean data = (QuerydeviceInfoRespBean) resp;
                            // The merge needs an existing local record; if none is stored, a
                            // successful query is handled the same way as a failure.
                            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
                            if (deviceInfo != null) {
                                DeviceViewModel.copyDeviceInfo(data, deviceInfo);
                                TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
                                AccountManager.getInstance().updateFromDeviceInfo(data);
                                events.deviceEvent.setValue("device_ok");
                                return;
                            }
                        }
                        AccountManager.getInstance().setLoginCode(-2);
                        events.deviceEvent.setValue("device_ok");
                    }
                });
    }

    /**
     * Asks the server to clear the user cache for the device; both handlers are empty, so callers
     * never learn the outcome.
     */
    public final void unbindDevice(String did) {
        DeviceRepository.getInstance().clearUserCache(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {

                    }

                    @Override
                    public void onResult(Object resp) {

                    }
                });
    }

    /**
     * Sends device id, user id and device, app and network info to get a token for the device;
     * error code 470 sets login code -6 and any other error sets -3, each followed by "device_ok".
     */
    public void requestDeviceToken(final String did) {
        AppAuth auth = new AppAuth();
        auth.setDid(did);
        auth.setUid(AppSettings.getUserId());
        auth.setAndroid(AppInfoUtils.buildDeviceInfo(MyApplication.getAppContext()));
        auth.setApp(AppInfoUtils.buildAppInfo());
        auth.setNetwork(AppInfoUtils.buildNetworkInfo(null));
        DeviceRepository.getInstance().authenticateApp(did, auth)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (code == 470) {
                            AccountManager.getInstance().setLoginCode(-6);
                            events.deviceEvent.setValue("device_ok");
                        } else {
                            AccountManager.getInstance().setLoginCode(-3);
                            events.deviceEvent.setValue("device_ok");
                        }
                    }

                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof ApiDataRespBean) {
                            ApiDataRespBean data = (ApiDataRespBean) resp;
                            String token = data.getToken();
                            int expires = data.getExpires();
                            // A null or empty token counts as a failure, so nothing is stored and
                            // the sync step never starts.
                            if (TextUtils.isEmpty(token)) {
                                AccountManager.getInstance().setLoginCode(-3);
                                events.deviceEvent.setValue("device_ok");
                                return;
                            }
                            // The token is stored under the device id before the refresh is
                            // scheduled, and the delay is derived from the server's expires value
                            // by DeviceToken.computeDelay.
                            TokenStore.getInstance().saveToken(did, token);
                            DeviceToken.getInstance(did).scheduleRefresh(DeviceToken.computeDelay(expires));
                            // No event is posted here because syncDeviceInfo posts it, so a
                            // successful chain produces exactly one "device_ok".
                            syncDeviceInfo(did);
                        } else {
                            AccountManager.getInstance().setLoginCode(-3);
                            events.deviceEvent.setValue("device_ok");
                        }
                    }
                });
    }

    /**
     * A null or empty list, or a chosen group without a device, posts "noDevice". Otherwise the
     * device id and group info are saved before the online check, so an offline device still
     * becomes the current one: it gets login code -6 and "device_ok" with no token request, while
     * an online device goes on to requestDeviceToken.
     */
    public final void selectDefaultDevice(List<GroupInfoRespBean> groups) {
        if (groups == null || groups.size() == 0) {
            events.deviceEvent.setValue("noDevice");
            return;
        }
        //如果有默认群，打开默认的群，加载设备信息
        GroupInfoRespBean defaultGroup = DeviceViewModel.pickDefaultGroup(groups);
        if (defaultGroup != null && defaultGroup.getDevice() != null) {
            DeviceRepository.getInstance().saveCurrentDevice(defaultGroup.getDevice().getId());
            AccountManager.getInstance().updateGroupInfo(defaultGroup);
            if (defaultGroup.getDevice().isOnline()) {
                requestDeviceToken(defaultGroup.getDevice().getId());
            } else {
                AccountManager.getInstance().setLoginCode(-6);
                events.deviceEvent.setValue("device_ok");
            }
        } else {
            events.deviceEvent.setValue("noDevice");
        }
    }

    public boolean hasMultipleUsers() {
        // True only for a loaded group with at least two users; for example a users list of one
        // entry, a null list or a null group all give false.
        return currentGroup != null && currentGroup.getUsers() != null && currentGroup.getUsers().size() >= 2;
    }

    public boolean isAdmin() {
        if (currentGroup != null && currentGroup.getAdmin() != null) {
            String adminUser = currentGroup.getAdmin().getId();
            String userId = AppSettings.getUserId();
            // The empty check matters because TextUtils.equals treats two nulls as equal, so a
            // missing user id would otherwise match a missing admin id.
            if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, adminUser)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the device id and new nickname as a map. On a group response that carries a device it
     * stores the server's nickname, saves the record, rebuilds the rows, posts "refresh" and
     * broadcasts a LabelHolder for the device on RxBus; errors show the server message.
     */
    public void updateNickname(final String deviceId, String newName) {
        Map<String, Object> data = new HashMap<>();
        data.put("did", deviceId);
        data.put("nickname", newName);
        deviceRepository.setGroupNickname(data)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof GroupInfoRespBean) {
                            GroupInfoRespBean groupInfo = (GroupInfoRespBean) resp;
                            if (groupInfo.getDevice() != null) {
                                // With no device loaded, a fresh DeviceInfo is named after the
                                // device id in the response, and all its other fields keep their
                                // defaults.
                                if (currentDevice == null) {
                                    currentDevice = new DeviceInfo();
                                    String did = groupInfo.getDevice().getId();
                                    currentDevice.setName(did);
                                }
                                // The value comes from the response rather than newName, so the
                                // shown name always matches what the server accepted.
                                currentDevice.setAlbum(groupInfo.getDevice().getNickname());
                                TransferDao.saveDeviceInfo(currentDevice, AppSettings.getUserId());
                                refreshItems();
                                // Compared against the id passed in, not the id in the response,
                                // to decide whether the global group data must change.
                                if (TextUtils.equals(deviceId, DeviceRepository.getInstance().getCurrentDeviceId())) {
                                    //当前设备修改昵称，更新全局变量数据
                                    AccountManager.getInstance().updateGroupInfo(groupInfo);
                                }
                                events.refreshEvent.setValue("refresh");
                                RxBus.getDefault().post(new LabelHolder(deviceId));
                            }
                        }
                    }
                });
    }

    /**
     * Queries live device data. If no device is loaded it creates one named after the response's
     * device id, applies the group nickname when a group is loaded, merges the response, saves it,
     * rebuilds the rows and posts "refresh".
     */
    public void refreshDeviceInfo(final String deviceId) {
        deviceRepository.queryDeviceInfo(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {

                    @Override
                    public void _onError(int code, String errorMsg) {
                        // On failure only a toast is shown; currentDevice and the rows stay as
                        // they were.
                        ToastUtils.show(ResourceUtils.getString2(R.string.rsa_load_error));
                    }

                    @Override
                    public void onResult(Object baseRespBean) {
                        if (baseRespBean instanceof QuerydeviceInfoRespBean) {
                            QuerydeviceInfoRespBean resp = (QuerydeviceInfoRespBean) baseRespBean;
                            if (currentDevice == null) {
                                currentDevice = new DeviceInfo();
                                String did = resp.getDid();
                                currentDevice.setName(did);
                            }
                            if (currentGroup != null && currentGroup.getDevice() != null) {
                                currentDevice.setAlbum(currentGroup.getDevice().getNickname());
                            }
                            // The nickname is set before this merge, so any field that
                            // copyDeviceInfo also writes ends up with the queried value.
                            DeviceViewModel.copyDeviceInfo(resp, currentDevice);
                            TransferDao.saveDeviceInfo(currentDevice, AppSettings.getUserId());
                            refreshItems();
                            events.refreshEvent.setValue("refresh");
                        }
                    }
                });
    }

    /**
     * Synchronized so that two callers cannot interleave the clear and the adds on the shared
     * list; clearing first means a null device leaves an empty list.
     */
    public final synchronized void refreshItems() {
        items.clear();
        if (currentDevice == null) {
            return;
        }
        String label = ResourceUtils.getString2(R.string.device_name);
        String value = currentDevice.getAlbum();
        // Only the name row is built with highlighted set, and it shows the stored album value as
        // the device name.
        DeviceItem nameItem = new DeviceItem(label, value, true);
        label = ResourceUtils.getString2(R.string.device_id);
        value = currentDevice.getName();
        DeviceItem didItem = new DeviceItem(label, value);
        didItem.setKind(1);
        didItem.setArrow(true);
        label = ResourceUtils.getString2(R.string.product_serial_no);
        value = currentDevice.getRegion();
        DeviceItem serialItem = new DeviceItem(label, value);
        label = ResourceUtils.getString2(R.string.device_version);
        value = currentDevice.getSubtitle();
        DeviceItem versionItem = new DeviceItem(label, value);
        label = ResourceUtils.getString2(R.string.net_status);
        value = currentDevice.getHash();
        DeviceItem netStatusItem = new DeviceItem(label, value);
        netStatusItem.setArrow(true);
        label = ResourceUtils.getString2(R.string.device_user);
        value = currentDevice.getOwner();
        DeviceItem ownerItem = new DeviceItem(label, value);
        label = ResourceUtils.getString2(R.string.device_mac);
        value = currentDevice.getChecksum();
        DeviceItem macItem = new DeviceItem(label, value);
        label = ResourceUtils.getString2(R.string.device_ip);
        value = currentDevice.getCover();
        DeviceItem addrItem = new DeviceItem(label, value);
        label = ResourceUtils.getString2(R.string.available_space);
        // Available space is start minus end, matching the total row built from start and the used
        // row built from end; for example 1000 and 400 give formatSize(600).
        value = StorageUtils.formatSize(currentDevice.getStartTime() - currentDevice.getEndTime());
        DeviceItem spaceItem = new DeviceItem(label, value);
        DeviceItem sessionIdItem = null;
        // The session row appears only when this device has a non-empty name, is the repository's
        // current device, and the cloud session reports a non-empty connect mode.
        if (!TextUtils.isEmpty(currentDevice.getName()) && TextUtils.equals(currentDevice.getName(),
                deviceRepository.getCurrentDeviceId())
                && !TextUtils.isEmpty(CloudSession.getInstance().getConnectMode())) {
            label = ResourceUtils.getString2(R.string.used_session_id);
            value = CloudSession.getInstance().getConnectMode();
            sessionIdItem = new DeviceItem(label, value);
        }
        label = ResourceUtils.getString2(R.string.total_space);
        long total = currentDevice.getStartTime();
        value = StorageUtils.formatSize(total);
        DeviceItem totalItem = new DeviceItem(label, value);
        label = ResourceUtils.getString2(R.string.used_space);
        long used = currentDevice.getEndTime();
        value = StorageUtils.formatSize(used);
        DeviceItem usedItem = new DeviceItem(label, value);
        // Rows are added in a fixed order, with the optional session, remark and alias rows placed
        // after available space and the used and total rows always last.
        items.add(nameItem);
        items.add(didItem);
        items.add(serialItem);
        items.add(versionItem);
        items.add(netStatusItem);
        items.add(ownerItem);
        items.add(macItem);
        items.add(addrItem);
        items.add(spaceItem);
        if (sessionIdItem != null) {
            items.add(sessionIdItem);
        }
        if (!TextUtils.isEmpty(currentDevice.getArtist())) {
            // Remark and alias rows are added only when their values are non-empty, so most
            // devices show neither.
            label = getApplication().getString(R.string.device_remark);
            value = currentDevice.getArtist();
            DeviceItem remarkItem = new DeviceItem(label, value);
            items.add(remarkItem);
        }
        if (!TextUtils.isEmpty(currentDevice.getPath())) {
            label = getApplication().getString(R.string.device_alias);
            value = currentDevice.getPath();
            DeviceItem aliasItem = new DeviceItem(label, value);
            items.add(aliasItem);
        }
        items.add(usedItem);
        items.add(totalItem);
    }

    /**
     * Fetches group data and stores it in currentGroup even when it has no device. When a device
     * is present, its nickname is written into currentDevice, saved and shown, and groupEvent "ok"
     * follows for any group response; errors are ignored.
     */
    public void loadGroupInfo(final String deviceId) {
        deviceRepository.getGroup(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {

                    @Override
                    public void _onError(int code, String errorMsg) {

                    }

                    @Override
                    public void onResult(Object baseRespBean) {
                        if (baseRespBean instanceof GroupInfoRespBean) {
                            GroupInfoRespBean result = (GroupInfoRespBean) baseRespBean;
                            currentGroup = result;
                            if (result.getDevice() != null) {
                                if (currentDevice == null) {
                                    currentDevice = new DeviceInfo();
                                    currentDevice.setName(deviceId);
                                }
                                // Reads from currentGroup, which was just set to this response.
                                currentDevice.setAlbum(currentGroup.getDevice().getNickname());
                                TransferDao.saveDeviceInfo(currentDevice, AppSettings.getUserId());
                                refreshItems();
                                events.refreshEvent.setValue("refresh");
                            }
                            events.groupEvent.setValue("ok");
                        }
                    }
                });
    }

    /**
     * Reads the stored DeviceInfo for the device and current user, rebuilds the rows inside the
     * observable, and only after the emitted "ok" posts the list on events.items.
     */
    public void loadDevice(final String deviceId) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // getDeviceInfo may give null; refreshItems then leaves the list empty.
                currentDevice = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                refreshItems();
                emitter.onNext("ok");
            }
        }).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Posts the shared list itself, so observers see later rebuilds of it as
                        // well.
                        events.items.setValue(items);
                    }
                }, DeviceInfoViewModel::onLoadError);
    }

    /**
     * Error consumer for loadDevice; its body is empty, so a failed load posts no event at all.
     */
    public static void onLoadError(Object e) throws Exception {

    }

    /**
     * Returns silently without a loaded group or a non-empty admin id. It resends every current
     * member id together with the new admin, and on success it stores the group, records the new
     * owner locally, updates global data for the current device, posts "handover_ok" and shows a
     * toast.
     */
    public void changeAdmin(final String deviceId, final String adminId) {
        if (currentGroup == null || TextUtils.isEmpty(adminId)) {
            return;
        }
        List<String> users = new ArrayList<>();
        // The member list is copied from the loaded group unchanged, so the request keeps the same
        // members and only changes the admin.
        for (GroupUserBean user : currentGroup.getUsers()) {
            users.add(user.getUid());
        }
        ModifyGroupReqBody reqBody = new ModifyGroupReqBody();
        reqBody.setDid(deviceId);
        reqBody.setAdmin(adminId);
        reqBody.setUsers(users);
        DeviceRepository.getInstance().modifyGroup(reqBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {
                        // Server messages are matched by their leading code; for example a message
                        // starting with "1005" shows the data_same_error text, unknown codes show
                        // the raw message, and an empty message shows a fixed fallback text.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.startsWith("1001")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.group_handover_data_error));
                            } else if (errorMsg.startsWith("1005")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.data_same_error));
                            } else if (errorMsg.startsWith("1008")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.share_ownership_exceed_newcone));
                            } else if (errorMsg.startsWith("1010")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.transfer_ownership_exceed_newcone));
                            } else if (errorMsg.startsWith("1011")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.user_share_record_group_invalid));
                            } else {
                                ToastUtils.show(errorMsg);
                            }
                        } else {
                            ToastUtils.show("请求出错");
                        }
                    }

                    @Override
                    public void onResult(Object baseRespBean) {
                        if (baseRespBean instanceof GroupInfoRespBean) {
                            GroupInfoRespBean result = (GroupInfoRespBean) baseRespBean;
                            currentGroup = result;

                            // Clears the server cache again, with the outcome ignored as in the
                            // other group operations.
                            unbindDevice(deviceId);
                            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                            if (deviceInfo != null) {
                                // The stored owner becomes the new admin's id, so the owner row
                                // shows it the next time the rows are rebuilt from storage.
                                deviceInfo.setOwner(adminId);
                                TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
                            }
                            if (TextUtils.equals(deviceId, DeviceRepository.getInstance().getCurrentDeviceId())) {
                                //当前设备修改群成员，更新全局变量数据
                                AccountManager.getInstance().updateGroupInfo(result);
                                // ResultCode(2) goes on RxBus only when the handed-over device is
                                // the current one, together with the global group update.
                                RxBus.getDefault().post(new ResultCode(2));
                            }
                            events.handoverEvent.setValue("handover_ok");
                            ToastUtils.show(ResourceUtils.getString2(R.string.handover_group_success));
                        }
                    }
                });
    }
}
