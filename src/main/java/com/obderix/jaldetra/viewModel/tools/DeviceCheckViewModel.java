/*
 * Starts a check of the current device, fetches the check result and queries the device's SATA
 * disk id through the device repository, then reports each outcome to observers. Each method
 * subscribes to a repository observable for the deviceId captured in the constructor and routes it
 * through the shared transformer with this view model's lifecycle provider. Each outcome then
 * writes one value to the matching event in events: checkDevice posts "ok" or an empty string to
 * resultMessage, queryDeviceInfo posts a ResultState to checkResult, and queryHddId posts the disk
 * id or -1 to hddId. The three calls are independent; no order between them is enforced here.
 */
package com.obderix.jaldetra.viewModel.tools;

import android.app.Application;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerysatastateRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import jaldetra.api.DeviceRepository;

import me.goldze.mvvmhabit.utils.RxUtils;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * Runs device checks for the current device and reports each outcome through the SingleLiveEvent fields
 * in events, never through return values.
 */
public class DeviceCheckViewModel extends BaseViewModel {
    public DeviceCheckEvents events = new DeviceCheckEvents();
    public DeviceRepository api;
    /**
     * Read once in the constructor, so if the repository's current device changes later, this view
     * model keeps querying the earlier id until it is recreated.
     */
    public String deviceId;

    /**
     * Built per result in queryDeviceInfo; on error only success is set, so info and message stay
     * null.
     */
    public static class ResultState {
        public boolean success;
        public DeviceInfo info;
        public String message;

        public DeviceInfo getInfo() {
            return info;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setInfo(DeviceInfo info) {
            this.info = info;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * Every value, including sizes and speeds, is held as a String, so callers parse numbers
     * themselves.
     */
    public static class DeviceInfo {
        public String version;
        public String deviceName;
        public String model;
        public String serial;
        public String ip;
        public String capacity;
        public String mac;
        public String firmware;
        public String flash;
        public String ram;
        public String disk;
        public String diskSpeed;
        public String diskSize;
        /** "true" when the disk is present. */
        public String existed;

        public String getFlash() {
            return flash;
        }

        public String getRam() {
            return ram;
        }

        public String getDisk() {
            return disk;
        }

        public String getDiskSpeed() {
            return diskSpeed;
        }

        public String getDiskSize() {
            return diskSize;
        }

        public String getExisted() {
            return existed;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getModel() {
            return model;
        }

        public String getSerial() {
            return serial;
        }

        public String getIp() {
            return ip;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getMac() {
            return mac;
        }

        public String getFirmware() {
            return firmware;
        }

        public String getVersion() {
            return version;
        }
    }

    /**
     * Each SingleLiveEvent hands a value to observers once, so a re-attached view does not replay
     * an old result.
     */
    public class DeviceCheckEvents {
        public SingleLiveEvent<String> resultMessage = new SingleLiveEvent<>();
        /**
         * Holds the disk id from queryHddId, or -1 when the query failed or returned an unexpected
         * payload.
         */
        public SingleLiveEvent<Integer> hddId = new SingleLiveEvent<>();
        public SingleLiveEvent<ResultState> checkResult = new SingleLiveEvent<>();
    }

    public DeviceCheckViewModel(@NonNull Application application) {
        super(application);

        // The repository singleton must exist before deviceId can be read from it on the next
        // line.
        this.api = DeviceRepository.getInstance();
        deviceId = api.getCurrentDeviceId();
    }

    public void checkDevice() {
        api.checkDevice(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        super._onError(code, msg);
                        // An empty string lets observers tell failure apart from "ok"; code and
                        // msg are not forwarded.
                        events.resultMessage.setValue("");
                    }

                    @Override
                    public void onResult(Object data) {
                        // The payload is ignored; any successful response yields "ok".
                        events.resultMessage.setValue("ok");
                    }
                });
    }

    public void queryDeviceInfo() {
        api.getDeviceCheckResult(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<DeviceInfo>>() {

                    @Override
                    public void _onError(int code, String msg) {
                        ResultState state = new ResultState();
                        state.setSuccess(false);
                        events.checkResult.setValue(state);
                    }

                    @Override
                    public void onResult(Object data) {
                    }

                    @Override
                    public void onResultWithMessage(Object data, String message) {
                        super.onResultWithMessage(data, message);

                        ResultState state = new ResultState();
                        // If the payload is not a DeviceInfo, success is still true but info stays
                        // null, so observers must null-check getInfo().
                        if (data instanceof DeviceInfo) {
                            state.setInfo((DeviceInfo) data);
                        }
                        state.setSuccess(true);
                        state.setMessage(message);

                        events.checkResult.setValue(state);
                    }
                });
    }

    public void queryHddId() {
        api.querySataState(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerysatastateRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        events.hddId.setValue(-1);
                    }

                    @Override
                    public void onResult(Object data) {
                        // For example a bean whose getHddId() is 2 posts 2; any other payload
                        // posts -1, the same value as an error.
                        if (data instanceof QuerysatastateRespBean) {
                            QuerysatastateRespBean result = (QuerysatastateRespBean) data;
                            events.hddId.setValue(result.getHddId());
                        } else {
                            events.hddId.setValue(-1);
                        }
                    }
                });
    }
}
