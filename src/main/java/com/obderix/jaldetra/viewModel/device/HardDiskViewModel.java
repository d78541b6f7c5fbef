/*
 * Reads and changes a device's hard-disk state through DeviceRepository and pushes each outcome to
 * the SingleLiveEvent fields of uiState. loadDeviceInfo also merges the fetched info into the
 * stored DeviceInfo row via TransferDao, updates AccountManager and posts RefreshDeviceEvent on
 * RxBus. setDiskMode calls loadDeviceInfo again after a successful change, and getSyInfo writes
 * into the same stored row. Most methods take the device id as an argument, while loadSataInfo and
 * setDiskMode read it from AccountManager's current uid. Failures appear as null, -1 or "fail"
 * depending on the field, except in setDiskMode, which only toasts.
 */
package com.obderix.jaldetra.viewModel.device;

import event.RefreshDeviceEvent;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account.AppSettings;

import app.cloud.model.DeviceInfo;

import app.db.TransferDao;

import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerysatastateRespBean;
import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import jaldetra.api.DeviceRepository;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class HardDiskViewModel extends BaseViewModel {

    public class HardDiskUiState {
        /**
         * Null after an error or an unexpected payload; otherwise the hddStatus from the
         * device-info response.
         */
        public SingleLiveEvent<Integer>            hddStatus  = new SingleLiveEvent<>();
        /**
         * Set with postValue, so the ok/fail word is delivered asynchronously even for the early
         * empty-did failure.
         */
        public SingleLiveEvent<String>             formatResult = new SingleLiveEvent<>();
        public SingleLiveEvent<DeviceSataInfoRespBean> sataInfo = new SingleLiveEvent<>();
        public SingleLiveEvent<String>             modeResult = new SingleLiveEvent<>();
        /**
         * Uses -1 rather than null for failure, unlike hddStatus.
         */
        public SingleLiveEvent<Integer>            sataState  = new SingleLiveEvent<>();
        /**
         * Only ok or fail; the fetched values themselves go into the stored DeviceInfo row, not
         * into this event.
         */
        public SingleLiveEvent<String>             syInfo     = new SingleLiveEvent<>();
    }

    public HardDiskViewModel(@NonNull Application application) { super(application); }

    public HardDiskUiState uiState = new HardDiskUiState();
    public DeviceRepository repository = DeviceRepository.getInstance();
    /** The stored row of the device this screen works on, as read by getdatabaseInfo. */
    public DeviceInfo deviceInfo;

    // ─── 加载设备信息（硬盘状态）
    public void loadDeviceInfo(String did) {
        repository.queryDeviceInfo(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.hddStatus.setValue(null);
                    }
                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof QuerydeviceInfoRespBean) {
                            QuerydeviceInfoRespBean queryDeviceInfoRespBean = (QuerydeviceInfoRespBean) resp;
                            // Reads the stored row for this device and user, overlays the response
                            // onto it with DeviceViewModel.copyDeviceInfo, then saves it back, so
                            // the local copy follows the server after each successful load.
                            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
                            DeviceViewModel.copyDeviceInfo(queryDeviceInfoRespBean, deviceInfo);
                            TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
                            AccountManager.getInstance().updateFromDeviceInfo(queryDeviceInfoRespBean);
                            uiState.hddStatus.setValue(queryDeviceInfoRespBean.getHddStatus());
                            // Posted last, after the row is saved, AccountManager updated and
                            // hddStatus set, so any listener reacting to it runs after those
                            // steps.
                            RxBus.getDefault().post(new RefreshDeviceEvent());
                        } else {
                            uiState.hddStatus.setValue(null);
                        }
                    }
                });
    }

    // ─── 格式化硬盘
    public void formatDisk(String did, String eventType) {
        // An empty did fails at once without a request, still reporting through formatResult.
        if (TextUtils.isEmpty(did)) {
            uiState.formatResult.postValue("fail");
            return;
        }
        // Sends did and eventType through getSataFormatStatus; any successful response counts as
        // ok, and its String payload is not read.
        repository.getSataFormatStatus(did, eventType)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // Runs the observer's base error handling first, which no other handler in
                        // this class does, then reports fail.
                        super._onError(code, msg);
                        uiState.formatResult.postValue("fail");
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.formatResult.postValue("ok");
                    }
                });
    }

    // ─── 加载 SATA 信息
    public void loadSataInfo() {
        // Uses the account's current uid as the device id instead of a parameter.
        repository.getSataInfo(AccountManager.getInstance().getCurrentUid())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<DeviceSataInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.sataInfo.setValue(null);
                    }
                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof DeviceSataInfoRespBean) {
                            DeviceSataInfoRespBean sataInfo = (DeviceSataInfoRespBean) resp;
                            uiState.sataInfo.setValue(sataInfo);
                        } else {
                            uiState.sataInfo.setValue(null);
                        }
                    }
                });
    }

    // ─── 设置硬盘模式
    public void setDiskMode(int mode, int activity) {
        // Both values go into the body as integers, e.g. setDiskMode(1, 0) sends {"mode": 1,
        // "activity": 0}.
        Map<String, Object> params = new HashMap<>();
        params.put("mode",     mode);
        params.put("activity", activity);
        repository.formatSataDisk(AccountManager.getInstance().getCurrentUid(), params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // Failure only shows the message; modeResult gets no value, so its
                        // observers are not notified.
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        // ok is set before the follow-up loadDeviceInfo, whose result then arrives
                        // separately on hddStatus.
                        uiState.modeResult.setValue("ok");
                        // Refresh device info after mode change
                        loadDeviceInfo(AccountManager.getInstance().getCurrentUid());
                    }
                });
    }

    // ─── 读取数据库中的设备信息
    public void getdatabaseInfo(String did) {
        // Synchronous local read with no network call; whatever TransferDao returns, including a
        // missing row, replaces the field.
        deviceInfo = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
    }

    // ─── 查询硬盘状态；请求失败或返回类型不对时为 -1
    public void querySataStateInfo(String did) {
        repository.querySataState(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerysatastateRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.sataState.setValue(-1);
                    }
                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof QuerysatastateRespBean) {
                            uiState.sataState.setValue(((QuerysatastateRespBean) resp).getHddId());
                        } else {
                            uiState.sataState.setValue(-1);
                        }
                    }
                });
    }

    // ─── 获取云通信信息（连接 id 与初始化串），保存到设备信息
    public void getSyInfo(String did) {
        repository.getSyInfo(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SyInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.syInfo.setValue("fail");
                    }
                    @Override
                    public void onResult(Object resp) {
                        // A response counts as usable only when it is a SyInfoRespBean with a
                        // non-empty did; otherwise fail is reported and nothing is stored.
                        if (resp instanceof SyInfoRespBean && !TextUtils.isEmpty(((SyInfoRespBean) resp).getDid())) {
                            SyInfoRespBean bean = (SyInfoRespBean) resp;
                            DeviceInfo info = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
                            // With no stored row the values are dropped but ok is still reported,
                            // so a device without a saved row gets ok and no saved changes.
                            if (info != null) {
                                // The init string is kept in the row's title field and the
                                // returned did in its folder field.
                                info.setTitle(bean.getInitString());
                                info.setFolder(bean.getDid());
                                TransferDao.saveDeviceInfo(info, AppSettings.getUserId());
                            }
                            uiState.syInfo.setValue("ok");
                        } else {
                            uiState.syInfo.setValue("fail");
                        }
                    }
                });
    }

}
