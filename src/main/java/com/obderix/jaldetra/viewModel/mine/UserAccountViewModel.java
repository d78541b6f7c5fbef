/*
 * Manages the signed-in user's account through AccountApi: WeChat binding status, bind and unbind,
 * nickname change, logout and an auth check. Each method sends one request tied to the ViewModel
 * lifecycle. Depending on the call, it reports back through uiState fields, RxBus posts or toasts.
 * Values that affect the whole app, such as a new nickname or avatar, are written to AppSettings
 * and then announced with a LoginEvent on RxBus. No method depends on another having run first.
 */
package com.obderix.jaldetra.viewModel.mine;

import app.model.LoginEvent;
import app.model.FlaggedText;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.bus.RxBus;

import jaldetra.api.AccountApi;
import jaldetra.api.DeviceRepository;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.account.AppSettings;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class UserAccountViewModel extends BaseViewModel {
    //界面状态管理
    public UserAccountUiState uiState = new UserAccountUiState();
    //会话仓库
    private DeviceRepository session;

    public UserAccountViewModel(@NonNull Application application) {
        super(application);
        this.session = DeviceRepository.getInstance();
    }

    //获取微信绑定信息
    public void loadWechatInfo() {

        AccountApi.getInstance().getSocialStatus()
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // wechatState gets null on failure as well as when no WeChat account is
                        // bound, so observers cannot tell the two apart.
                        uiState.wechatState.setValue(null);
                    }

                    @Override
                    public void onResult(Object responseBase) {
                        if (responseBase instanceof LoginRespBean) {
                            LoginRespBean loginResp = (LoginRespBean) responseBase;

                            // A bound account is published as a FlaggedText with flag true and the
                            // WeChat nickname.
                            if (loginResp.getWechat() != null) {
                                FlaggedText text=new FlaggedText();
                                text.setFlag(true);
                                text.setName(loginResp.getWechat().getNickname());

                                uiState.wechatState.setValue(text);
                            }else{
                                uiState.wechatState.setValue(null);
                            }
                        }else{
                            uiState.wechatState.setValue(null);

                        }
                    }
                });
    }

    //进行微信绑定
    public void bindWechat(String code) {
        Map<String, Object> options = new HashMap<>();
        // The value passed in is sent unchanged under the key "code".
        options.put("code", code);

        AccountApi.getInstance().bindWechat(options)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // Here code is the response error code, hiding the method's code
                        // parameter; 1804 and 1801 get their own texts, any other code shows the
                        // bind failure text followed by the message.
                        if (code == 1804) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.err_1804));

                        } else if (code == 1801) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.err_1801));

                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.bind_failed)+":"+message);

                        }
                    }

                    @Override
                    public void onResult(Object responseBase) {

                        if (responseBase instanceof LoginRespBean) {
                            LoginRespBean loginResp = (LoginRespBean) responseBase;

                            // Success needs a LoginRespBean with WeChat data; any other reply
                            // falls through to the failure toast below without changing
                            // wechatState.
                            if (loginResp.getWechat() != null) {
                                FlaggedText text=new FlaggedText();
                                text.setFlag(true);
                                text.setName(loginResp.getWechat().getNickname());

                                // After publishing the binding, the account-level nickname and
                                // avatar from the reply, not the WeChat nickname, are saved to
                                // AppSettings before LoginEvent is posted, so listeners read the
                                // new values.
                                uiState.wechatState.setValue(text);



                                //返回的昵称也更新了
                                AppSettings.setUserNickname(loginResp.getNickname());
                                AppSettings.setUserAvatarUrl(loginResp.getHead_img_url());

                                //发出通知
                                RxBus.getDefault().post(new LoginEvent());
                                ToastUtils.show(ResourceUtils.getString2(R.string.bind_success));

                                // Returning here skips the failure toast at the end of the method.
                                return;
                            }
                        }

                        ToastUtils.show(ResourceUtils.getString2(R.string.bind_failed));

                    }
                });
    }

    //解除微信绑定
    public void unbindWechat(String openid) {

        Map<String, Object> options = new HashMap<>();
        // The openid is sent under the key "auth".
        options.put("auth", openid);

        AccountApi.getInstance().unbindWechat(options)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.unbind_failed)+":"+message);
                    }

                    @Override
                    public void onResult(Object responseBase) {
                        // Any successful reply counts as unbound. A FlaggedText with flag false
                        // and no name is posted on RxBus, and wechatState is left unchanged, so
                        // the screen learns of it only through the bus.
                        FlaggedText text=new FlaggedText();
                        text.setFlag(false);
                        //发出解绑通知
                        RxBus.getDefault().post(text);

                        ToastUtils.show(ResourceUtils.getString2(R.string.unbind_succ));

                    }
                });
    }

    //修改名字
    public void updateNickname(String nickname) {
        Map<String, Object> options = new HashMap<>();
        options.put("nickname", nickname);

        AccountApi.getInstance().updateUser(options)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.modify_failed));

                    }

                    @Override
                    public void onResult(Object responseBase) {
                        if (responseBase instanceof LoginRespBean) {
                            LoginRespBean loginResp = (LoginRespBean) responseBase;
                            // The name returned by the server, not the one requested, is stored;
                            // an empty returned name counts as failure.
                            String name=loginResp.getNickname();
                            if(!TextUtils.isEmpty(name)) {
                                AppSettings.setUserNickname(name);
                                //发出通知
                                RxBus.getDefault().post(new LoginEvent());
                                // Success posts LoginEvent without a toast; only failure is shown
                                // to the user.
                                return;
                            }
                        }
                        ToastUtils.show(ResourceUtils.getString2(R.string.modify_failed));

                    }
                });
    }

    //执行注销操作
    public void unbindAccount() {

        // Sends the logout request and ignores both outcomes; this method clears nothing locally.
        AccountApi.getInstance().logout()
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                    }

                    @Override
                    public void onResult(Object responseBase) {

                    }
                });
    }
    //执行账户的认证确认
    public void checkAuth(String auth) {

        Map<String, Object> options = new HashMap<>();

        options.put("auth", auth);


        // The auth value is sent to the unsubscribe request under the key "auth".
        AccountApi.getInstance().unsubscribe(options)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // The server message is shown as is; authResult is set only on success, so
                        // observers get nothing on failure.
                        ToastUtils.show(message);


                    }

                    @Override
                    public void onResult(Object responseBase) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.auth_success));
                        uiState.authResult.setValue("ok");


                    }


                });
    }

    //界面状态管理模型
    public class UserAccountUiState {

        /**
         * Holds a FlaggedText with flag true and the nickname when bound, or null when unbound or
         * when loading failed.
         */
        public SingleLiveEvent<FlaggedText> wechatState = new SingleLiveEvent<>();//微信绑定信息

        public SingleLiveEvent<String> errorState = new SingleLiveEvent<>();

        public SingleLiveEvent<String> nicknameState = new SingleLiveEvent<>();

        public SingleLiveEvent<String> authState = new SingleLiveEvent<>();

        /**
         * Set to "ok" by checkAuth, and only on success.
         */
        public SingleLiveEvent<String> authResult = new SingleLiveEvent<>();//认证结果

    }
}
