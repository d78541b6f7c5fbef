/*
 * Manages two LAN sharing services and the NetBIOS name of the current device, whose id comes from
 * repository.getCurrentDeviceId() in every request. Enable, disable and query results are posted
 * as ZenmeVoEvent objects tagged by an eventType string. Password results arrive on
 * uiState.passwordResult as a ZenmeVoBean whose optType names the service, whether it was a set or
 * a change, and the outcome. setNetbiosName reports both ways. Request bodies are fresh
 * ZenmeVoBean instances carrying only user, uid and password, so the caller's bean is only read.
 */
package com.obderix.jaldetra.viewModel.device;

import android.app.Application;

import androidx.annotation.NonNull;

import app.account.AppSettings;

import app.util.AppInfoUtils;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import jaldetra.api.DeviceRepository;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.token.TokenStore;

/**
 * View model for LAN sharing (AFP, Samba) and the NetBIOS name; most results go out as
 * ZenmeVoEvent on the RxBus instead of SingleLiveEvent.
 */
public class ZenmeVoViewModel extends BaseViewModel {

    /**
     * RxBus payload for the sharing outcomes: eventType names the result, bean holds a query
     * result, extra echoes the needReopen argument of the query calls, and netbiosName carries the
     * name for refresh_samba_netbiosName events. Fields the chosen constructor leaves unset stay
     * null.
     */
    public static class ZenmeVoEvent {
        public String eventType;
        public ZenmeVoBean bean;
        public String extra;
        public String netbiosName;

        public ZenmeVoEvent() {}

        public String getExtra() { return extra; }
        public void setExtra(String val) { extra = val; }

        public ZenmeVoBean getBean() { return bean; }
        public String getEventType() { return eventType; }
        public String getNetbiosName() { return netbiosName; }
        public void setNetbiosName(String val) { netbiosName = val; }

        /**
         * Used for plain success or failure notices such as afp_enable_s or samba_disable_f, which
         * carry no bean.
         */
        public ZenmeVoEvent(String eventType) { this.eventType = eventType; }
        public ZenmeVoEvent(String eventType, String extra) { this.eventType = eventType; this.extra = extra; }
        /**
         * Takes the bean first and then the type string, unlike the string-only constructors.
         */
        public ZenmeVoEvent(ZenmeVoBean zenmeVoBean, String optType) { this.bean = zenmeVoBean; this.eventType = optType; }
        public ZenmeVoEvent(ZenmeVoBean zenmeVoBean, String optType, String extra) { this.bean = zenmeVoBean; this.eventType = optType; this.extra = extra; }
    }

    public class ZenmeVoUiState {
        /**
         * Carries a ZenmeVoBean whose optType is one of eight values (afp or samba, setpw or
         * changepw, success or fail); on failure the bean is empty apart from optType.
         */
        public SingleLiveEvent<ZenmeVoBean> passwordResult  = new SingleLiveEvent<>();
        /**
         * Set only by setNetbiosName, to ok or fail; queryNetbiosName never touches it.
         */
        public SingleLiveEvent<String>        netbiosResult   = new SingleLiveEvent<>();
    }

    public ZenmeVoViewModel(@NonNull Application application) { super(application); }

    public ZenmeVoUiState uiState = new ZenmeVoUiState();
    public DeviceRepository repository = DeviceRepository.getInstance();
    public TokenStore preferences = TokenStore.getInstance();

    // ─── NetBIOS 名称提交
    public void setNetbiosName(String netbiosName) {
        Map<String, Object> body = new HashMap<>();
        // The name is sent unchanged under the "netbiosName" key.
        body.put("netbiosName", netbiosName);
        repository.updateNetbiosName(repository.getCurrentDeviceId(), body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                        uiState.netbiosResult.setValue("fail");
                    }
                    @Override
                    public void onResult(Object resp) {
                        // The refresh event carries the name that was submitted, not one read back
                        // from the device, and it is posted before netbiosResult becomes ok.
                        ZenmeVoEvent event = new ZenmeVoEvent("refresh_samba_netbiosName");
                        event.setNetbiosName(netbiosName);
                        RxBus.getDefault().post(event);
                        uiState.netbiosResult.setValue("ok");
                    }
                });
    }

    // ─── 查询 AFP 状态
    public void queryAfp(String needReopen) {
        // The query body uses the user's phone as user, the user id as uid and an empty password.
        ZenmeVoBean bean = new ZenmeVoBean();
        bean.setUser(AppSettings.getUserPhone());
        bean.setUid(AppSettings.getUserId());
        bean.setPassword("");
        repository.queryAfpShare(repository.getCurrentDeviceId(), bean)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {}
                    @Override
                    public void onResult(Object resp) {}
                    // Overrides onNext to read the raw RetrofitResponse and its isOk flag
                    // directly, so the empty _onError and onResult hooks above hold no logic for
                    // this request.
                    @Override
                    public void onNext(RetrofitResponse<ZenmeVoBean> resp) {
                        if (resp != null && resp.isOk()) {
                            ZenmeVoBean result = resp.getData();
                            // needReopen is passed back unchanged as extra, so the subscriber gets
                            // the same flag it passed in, e.g. queryAfp("1") posts afpQuerySuccess
                            // with extra "1" and the returned bean.
                            RxBus.getDefault().post(new ZenmeVoEvent(result, "afpQuerySuccess", needReopen));
                            onComplete();
                        } else {
                            // A response that is null or not ok posts afpQueryFail, still carrying
                            // needReopen.
                            RxBus.getDefault().post(new ZenmeVoEvent("afpQueryFail", needReopen));
                            onComplete();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        // Errors raised by the stream arrive here instead of in onNext, and they
                        // also post a fail event.
                        RxBus.getDefault().post(new ZenmeVoEvent("afpQueryFail"));
                    }
                });
    }

    // ─── 设置 AFP 密码
    public void setAfpPassword(ZenmeVoBean bean, String password, boolean isSetPassword) {
        ZenmeVoBean body = new ZenmeVoBean();
        body.setUser(bean.getUser());
        body.setUid(bean.getUid());
        body.setPassword(password);

        // The analytics event is logged before the request, so a first-time set is counted whether
        // or not it succeeds; a password change logs nothing.
        if (isSetPassword) {
            Map<String, Object> evMap = new HashMap<>();
            evMap.put("hifi_did", repository.getCurrentDeviceId());
            evMap.put("hifi_event_name", "打开afp");
            AppInfoUtils.onEvent("event_open_afp", evMap);
        }

        repository.setAfpPassword(repository.getCurrentDeviceId(), body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // false selects the AFP branch of postPasswordFail, giving afp_setpw_fail
                        // or afp_changepw_fail.
                        postPasswordFail(isSetPassword, false);
                    }
                    @Override
                    public void onResult(Object resp) {
                        // The returned bean, not the request body, is published, with its optType
                        // overwritten to mark a set or a change.
                        if (resp instanceof ZenmeVoBean) {
                            ZenmeVoBean result = (ZenmeVoBean) resp;
                            if (isSetPassword) {
                                result.setOptType("afp_setpw_success");
                            } else {
                                result.setOptType("afp_changepw_success");
                            }
                            uiState.passwordResult.setValue(result);
                        } else {
                            postPasswordFail(isSetPassword, false);
                        }
                    }
                });
    }

    // ─── 关闭 AFP
    public void disableAfp(ZenmeVoBean bean) {
        ZenmeVoBean body = new ZenmeVoBean();
        body.setUser(bean.getUser());
        body.setUid(bean.getUid());
        body.setPassword(bean.getPassword());
        repository.disableAfpShare(repository.getCurrentDeviceId(), body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        RxBus.getDefault().post(new ZenmeVoEvent("afp_disable_f"));
                    }
                    @Override
                    public void onResult(Object resp) {
                        // Disabling counts as done only when the returned state is false; a true
                        // state or any other payload posts afp_disable_f.
                        if (resp instanceof ZenmeVoBean && !((ZenmeVoBean) resp).isState()) {
                            RxBus.getDefault().post(new ZenmeVoEvent("afp_disable_s"));
                        } else {
                            RxBus.getDefault().post(new ZenmeVoEvent("afp_disable_f"));
                        }
                    }
                });
    }

    // ─── 打开 AFP
    public void enableAfp(ZenmeVoBean bean) {
        ZenmeVoBean body = new ZenmeVoBean();
        body.setUser(bean.getUser());
        body.setUid(bean.getUid());
        body.setPassword(bean.getPassword());
        repository.enableAfpShare(repository.getCurrentDeviceId(), body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        RxBus.getDefault().post(new ZenmeVoEvent("afp_enable_f"));
                    }
                    @Override
                    public void onResult(Object resp) {
                        // The reverse of disableAfp: success needs a returned state of true.
                        if (resp instanceof ZenmeVoBean && ((ZenmeVoBean) resp).isState()) {
                            RxBus.getDefault().post(new ZenmeVoEvent("afp_enable_s"));
                        } else {
                            RxBus.getDefault().post(new ZenmeVoEvent("afp_enable_f"));
                        }
                    }
                });
    }

    // ─── 查询 NetBIOS 名称
    public void queryNetbiosName() {
        repository.getSambaName(repository.getCurrentDeviceId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        // A payload of another type is dropped without any event; only request
                        // errors are toasted.
                        if (resp instanceof ApiDataRespBean) {
                            ApiDataRespBean result = (ApiDataRespBean) resp;
                            // The name read from the response is broadcast with the same event
                            // type setNetbiosName uses, so one subscriber handles both paths.
                            String netbios = result.getNetbiosname();
                            ZenmeVoEvent event = new ZenmeVoEvent("refresh_samba_netbiosName");
                            event.setNetbiosName(netbios);
                            RxBus.getDefault().post(event);
                        }
                    }
                });
    }

    // ─── 关闭 Samba
    public void disableSamba(ZenmeVoBean bean) {
        ZenmeVoBean body = new ZenmeVoBean();
        body.setUser(bean.getUser());
        body.setUid(bean.getUid());
        body.setPassword(bean.getPassword());
        repository.disableSambaShare(repository.getCurrentDeviceId(), body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        RxBus.getDefault().post(new ZenmeVoEvent("samba_disable_f"));
                    }
                    @Override
                    public void onResult(Object resp) {
                        // Same rule as disableAfp: samba_disable_s only for a returned state of
                        // false.
                        if (resp instanceof ZenmeVoBean && !((ZenmeVoBean) resp).isState()) {
                            RxBus.getDefault().post(new ZenmeVoEvent("samba_disable_s"));
                        } else {
                            RxBus.getDefault().post(new ZenmeVoEvent("samba_disable_f"));
                        }
                    }
                });
    }

    // ─── 打开 Samba
    public void enableSamba(ZenmeVoBean bean) {
        ZenmeVoBean body = new ZenmeVoBean();
        body.setUser(bean.getUser());
        body.setUid(bean.getUid());
        body.setPassword(bean.getPassword());
        repository.enableSambaShare(repository.getCurrentDeviceId(), body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        RxBus.getDefault().post(new ZenmeVoEvent("samba_enable_f"));
                    }
                    @Override
                    public void onResult(Object resp) {
                        // samba_enable_s is posted only when the returned state is true.
                        if (resp instanceof ZenmeVoBean && ((ZenmeVoBean) resp).isState()) {
                            RxBus.getDefault().post(new ZenmeVoEvent("samba_enable_s"));
                        } else {
                            RxBus.getDefault().post(new ZenmeVoEvent("samba_enable_f"));
                        }
                    }
                });
    }

    // ─── 设置 Samba 密码
    public void setSambaPassword(ZenmeVoBean bean, String password, boolean isSetPassword) {
        ZenmeVoBean body = new ZenmeVoBean();
        body.setUser(bean.getUser());
        body.setUid(bean.getUid());
        body.setPassword(password);

        // Logged before the request, as in setAfpPassword, but with the Samba event name.
        if (isSetPassword) {
            Map<String, Object> evMap = new HashMap<>();
            evMap.put("hifi_did", repository.getCurrentDeviceId());
            evMap.put("hifi_event_name", "打开samba");
            AppInfoUtils.onEvent("event_open_samba", evMap);
        }

        repository.setSambaPassword(repository.getCurrentDeviceId(), body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // true selects the Samba branch, giving samba_setpw_fail or
                        // samba_changepw_fail.
                        postPasswordFail(isSetPassword, true);
                    }
                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof ZenmeVoBean) {
                            ZenmeVoBean result = (ZenmeVoBean) resp;
                            if (isSetPassword) {
                                result.setOptType("samba_setpw_success");
                            } else {
                                result.setOptType("samba_changepw_success");
                            }
                            uiState.passwordResult.setValue(result);
                        } else {
                            postPasswordFail(isSetPassword, true);
                        }
                    }
                });
    }

    // ─── 查询 Samba 状态
    public void querySamba(String needReopen) {
        ZenmeVoBean bean = new ZenmeVoBean();
        bean.setUser(AppSettings.getUserPhone());
        bean.setUid(AppSettings.getUserId());
        bean.setPassword("");
        repository.querySambaShare(repository.getCurrentDeviceId(), bean)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ZenmeVoBean>>() {
                    @Override
                    public void _onError(int code, String msg) {}
                    @Override
                    public void onResult(Object resp) {}
                    @Override
                    public void onNext(RetrofitResponse<ZenmeVoBean> resp) {
                        if (resp != null && resp.isOk()) {
                            ZenmeVoBean result = resp.getData();
                            RxBus.getDefault().post(new ZenmeVoEvent(result, "sambaQuerySuccess", needReopen));
                            onComplete();
                        } else {
                            RxBus.getDefault().post(new ZenmeVoEvent("sambaQueryFail", needReopen));
                            onComplete();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        // Stream errors post sambaQueryFail with needReopen attached, like the
                        // not-ok branch above.
                        RxBus.getDefault().post(new ZenmeVoEvent("sambaQueryFail", needReopen));
                    }
                });
    }

    // ─── 发布密码操作失败结果
    private void postPasswordFail(boolean isSetPassword, boolean isSamba) {
        // Builds an otherwise empty bean so that observers of passwordResult tell outcomes apart
        // by optType alone, e.g. isSetPassword=false and isSamba=true give samba_changepw_fail.
        ZenmeVoBean bean = new ZenmeVoBean();
        if (isSamba) {
            if (isSetPassword) {
                bean.setOptType("samba_setpw_fail");
            } else {
                bean.setOptType("samba_changepw_fail");
            }
        } else {
            if (isSetPassword) {
                bean.setOptType("afp_setpw_fail");
            } else {
                bean.setOptType("afp_changepw_fail");
            }
        }
        // Failures go to the same event as successes; only optType differs.
        uiState.passwordResult.setValue(bean);
    }
}
