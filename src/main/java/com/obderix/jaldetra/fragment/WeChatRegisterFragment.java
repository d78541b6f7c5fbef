/*
 * Runs the WeChat-linked registration screen. The user picks an area code, enters a phone number,
 * requests an SMS verification code, and submits the phone, the code and the WeChat code in
 * wxCode. On success the returned account data goes into AppSettings, DeviceActivity opens and the
 * host activity finishes. The fields wxCode, requesting and timerDisposable hold the state shared
 * between the click handlers and the network callbacks. The resend countdown reads the ExpireTimer
 * singleton once per second. onCreateView must bind the views before onViewCreated initialises
 * them, and onDestroy removes the area-code listener and cancels the pending timer.
 */
package com.obderix.jaldetra.fragment;

import app.model.StringPair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseFragment2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ResourceUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.AnimUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import com.obderix.jaldetra.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import jaldetra.api.AccountApi;

import app.account.AppSettings;

import app.selectimage.StringListener;

import app.share.ShareHelper;

import app.token.ExpireTimer;

import me.goldze.mvvmhabit.http.NetworkUtil;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.utils.RxUtils;

import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * 微信注册
 */
public class WeChatRegisterFragment extends BaseFragment2 {

    /**
     * Views injected by ButterKnife.bind in onCreateView. The binding class sets them to null on
     * unbind, so callbacks that outlive the view check for null first.
     */
    @BindView(R.id.wx_register_back)
    public ImageView wxRegisterBack;
    @BindView(R.id.phone_areacode_tv)
    public TextView phoneAreacodeTv;
    @BindView(R.id.phone_input_edittext)
    public EditText phoneInputEdittext;
    @BindView(R.id.phone_clear_iv)
    public ImageView phoneClearIv;
    @BindView(R.id.wx_register_verification_edittext)
    public EditText wxRegisterVerificationEdittext;
    @BindView(R.id.verify_code_regetcode)
    public TextView verifyCodeRegetcode;
    @BindView(R.id.wx_register_btn)
    public Button wxRegisterBtn;

    /**
     * This code comes from the "wxCode" argument or from a StringPair event keyed
     * "JaldeTra_wx_register_x". clearInput sets it to null after a failed register, so the next
     * submit sends a new auth request.
     */
    public String wxCode;
    public int countdownSeconds = 60;
    /**
     * Holds only the most recent one-shot timer from startCountdown, so cancelCountdown stops the
     * countdown chain at its current link.
     */
    public Disposable timerDisposable;
    /**
     * Blocks overlapping verification-code requests: it is set just before the request and cleared
     * in both the error and the result callback.
     */
    public boolean requesting;

    /**
     * Receives the area code chosen in the activity's picker. It is added in onCreateView and
     * removed in onDestroy.
     */
    public StringListener areaCodeListener = new StringListener() {
        @Override
        public void accept(String s) {
            // Only the label changes here; the area code used for validation and formatting is
            // read again from the activity by mayGetAreaCode.
            phoneAreacodeTv.setText(s);
        }
    };

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_wx_register, null);
        // Must run before mayIntitView in onViewCreated, which uses the bound views without null
        // checks.
        ButterKnife.bind(this, rootView);
        // Registered as soon as the view exists and removed in onDestroy, so picker results reach
        // this fragment for its whole lifetime.
        mayRegiterAreaCodeListener();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // The bus subscription comes first; mayReadWxCode then sets wxCode from the arguments, and
        // any later matching bus event replaces that value.
        mayGetWxCodeEvent();
        mayReadWxCode();
        // Ends with a short timer so the resend button shows any countdown still running in
        // ExpireTimer.
        mayIntitView();
    }

    @OnClick({R.id.wx_register_back, R.id.phone_areacode_tv, R.id.phone_clear_iv,
            R.id.verify_code_regetcode, R.id.wx_register_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wx_register_back:
                popBackStack();
                break;
            case R.id.phone_clear_iv:
                if (phoneInputEdittext != null) {
                    phoneInputEdittext.setText("");
                }
                break;
            case R.id.phone_areacode_tv:
                mayOpenAreaPicker();
                break;
            case R.id.verify_code_regetcode:
                BaseFragment2.hideKeyboard(getActivity());
                //获取验证码
                String phone = phoneInputEdittext.getText().toString();
                String areaCode = mayGetAreaCode();
                // An empty number is rejected for every area code; only "+86" also needs exactly
                // 11 characters that pass PhoneUtils.isMobileNO. For example, "+86" with
                // "1380013800" (10 characters) is rejected, while "+44" with any non-empty text
                // passes.
                if (TextUtils.isEmpty(phone)
                        || (TextUtils.equals("+86", areaCode) && (phone.length() != 11 || !PhoneUtils.isMobileNO(phone)))) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.please_input_correct_phone_number));
                } else {
                    // Clears any old code so the user cannot submit a verification code from an
                    // earlier request.
                    wxRegisterVerificationEdittext.setText("");
                    phone = mayGetFormatPhone(phone, areaCode);
                    mayRequestVerifyCode(phone);
                }
                break;
            case R.id.wx_register_btn:
                AnimUtil.setScaleAnimationClickView(view);
                BaseFragment2.hideKeyboard(getActivity());
                submitRegister();
                break;
        }
    }

    public final void mayGetWxCodeEvent() {
        // The subscription ends at DESTROY, and the empty error consumer keeps a bus error from
        // reaching RxJava's unhandled-error path.
        RxBus.getDefault().toObservable(StringPair.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(stringPair -> handleWxCodeEvent(stringPair), error -> {
                });
    }

    private void handleWxCodeEvent(StringPair stringPair) throws Exception {
        // The bus is shared, so only pairs whose key matches the one sent by submitRegister's auth
        // request update wxCode; all other pairs are ignored.
        if (stringPair != null && TextUtils.equals(stringPair.getFirst(), "JaldeTra_wx_register_x")) {
            wxCode = stringPair.getSecond();
        }
    }

    public final void mayReadWxCode() {
        if (getArguments() != null) {
            // getString yields null when the key is absent, so arguments without "wxCode" leave
            // wxCode null and the first submit triggers an auth request.
            wxCode = getArguments().getString("wxCode");
        }
    }

    public final void mayIntitView() {
        wxRegisterBtn.setSelected(true);//设置注册按钮激活状态
        showAreaCode();
        verifyCodeRegetcode.setText(ResourceUtils.getString2(R.string.get_verify_code));
        // After 100 ms updateCountdown either shows the "get code" state or starts the one-second
        // ticks if ExpireTimer still has time left.
        startCountdown(100L);
    }

    public final void showAreaCode() {
        phoneAreacodeTv.setText(mayGetAreaCode());
    }

    public static WeChatRegisterFragment newInstance(String wxcode) {
        WeChatRegisterFragment fragment = new WeChatRegisterFragment();
        Bundle bundle = new Bundle();
        // Stored under the same key that mayReadWxCode reads back in onViewCreated.
        bundle.putString("wxCode", wxcode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Checks run in a fixed order: WeChat code, then phone number, then verification code, and
     * only the first failure shows a message. A missing wxCode sends a new auth request with the
     * key that handleWxCodeEvent filters on, so the user can submit again once the event arrives.
     * The verification code is only checked for being non-empty.
     */
    public final void submitRegister() {
        String phone = phoneInputEdittext.getText().toString();
        String areaCode = mayGetAreaCode();
        String authCode = wxRegisterVerificationEdittext.getText().toString();
        if (TextUtils.isEmpty(wxCode)) {
            ToastUtils.show(ResourceUtils.getString2(R.string.wx_login_tips_data_null));
            ShareHelper.sendAuthRequest("JaldeTra_wx_register_x");
        } else if (TextUtils.isEmpty(phone) || (TextUtils.equals("+86", areaCode) && (phone.length() != 11 || !PhoneUtils.isMobileNO(phone)))) {
            ToastUtils.show(ResourceUtils.getString2(R.string.please_input_correct_phone_number));
        } else if (TextUtils.isEmpty(authCode)) {
            ToastUtils.show(ResourceUtils.getString2(R.string.please_input_verification_code));
        } else {
            //注册
            mayDoRegister(mayGetFormatPhone(phone, areaCode), authCode, wxCode);
        }
    }

    /**
     * 获取地区代码，获取失败时返回 +86
     */
    public final String mayGetAreaCode() {
        // Stays "+86" when the activity is null or not a BaseFragmentActivity, because the cast or
        // the call then throws and the exception is caught.
        String areaCode = "+86";
        try {
            areaCode = ((BaseFragmentActivity) getActivity()).getCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaCode;
    }

    /**
     * For "+86" the number is unchanged. For any other code the first character is dropped and the
     * rest is joined with a hyphen, so "+44" and "7700900123" give "44-7700900123". initCode must
     * be non-null and at least one character long, or substring throws.
     */
    public final String mayGetFormatPhone(String phone, String initCode) {
        String finalPhone = phone;
        if (!TextUtils.equals("+86", initCode)) {
            String tempCode = initCode.substring(1);
            finalPhone = tempCode + "-" + finalPhone;
        }
        return finalPhone;
    }

    /**
     * 获取手机验证码
     */
    public final void mayRequestVerifyCode(String phone) {
        // Without an activity there is no context for the network check; while requesting is true
        // a second tap is ignored.
        if (getActivity() == null || requesting) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                requesting = true;
                // The formatted phone number is sent here. The request is disposed at DESTROY and
                // its result is observed through RxUtils' scheduler transformer.
                AccountApi.getInstance().getAuthStatus(phone)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                            @Override
                            public void _onError(int status, String msg) {
                                requesting = false;
                                Logger.log("goUnsubscribe", "----_onError:" + msg);
                                // Server statuses 1501 and 1502 show the phone-error message, 1503
                                // the send-failure message, and any other status the timeout
                                // message.
                                if (status == 1501 || status == 1502) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.send_verification_code_phone_error));
                                } else if (status == 1503) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.send_verification_code_fail));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.operate_timeout));
                                }
                            }

                            @Override
                            public void onResult(Object data) {
                                requesting = false;
                                ToastUtils.show(ResourceUtils.getString2(R.string.unsubscribe_tips_message));
                                // The remaining time lives in the ExpireTimer singleton, not in
                                // this fragment, so a new instance of this screen still shows the
                                // countdown that is running.
                                ExpireTimer.getInstance().start();
                                startCountdown(100L);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * 提交注册信息
     */
    public final void mayDoRegister(String phone, String authCode, String wxOpenId) {
        if (getActivity() == null) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The server keys are "telephone", "auth" and "code"; the WeChat code goes under
            // "code".
            Map<String, Object> params = new HashMap<>();
            params.put("telephone", phone);
            params.put("auth", authCode);
            params.put("code", wxOpenId);
            AccountApi.getInstance().registerWechat(params)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                        @Override
                        public void _onError(int status, String msg) {
                            ToastUtils.show(msg);
                            // Drops both the typed verification code and wxCode, so the next
                            // submit first asks WeChat for a new code.
                            clearInput();
                        }

                        @Override
                        public void onResult(Object data) {
                            if (data instanceof LoginRespBean) {
                                LoginRespBean loginBean = (LoginRespBean) data;
                                String phone = loginBean.getTelephone();
                                String uid = loginBean.getUid();
                                String nickname = loginBean.getNickname();
                                String token = loginBean.getToken();
                                // The avatar URL is saved before the token is checked, so it is
                                // stored even when the response has no token.
                                AppSettings.setUserAvatarUrl(loginBean.getHead_img_url());
                                // A non-empty token is the only sign of success; only then are the
                                // phone, id, nickname and token saved and the device page opened.
                                if (!TextUtils.isEmpty(token)) {
                                    AppSettings.setUserPhone(phone);
                                    AppSettings.setUserId(uid);
                                    AppSettings.setUserNickname(nickname);
                                    AppSettings.setUserToken(token);
                                    mayOpenDevicePage();
                                } else {
                                    ToastUtils.show("注册失败");
                                    clearInput();
                                }
                            } else {
                                ToastUtils.show("注册失败");
                                clearInput();
                            }
                        }
                    });
        } else {
            ToastUtils.showNetworkError();
        }
    }

    //区号输入界面
    public final void mayOpenAreaPicker() {
        // Does nothing when the host is not a BaseFragmentActivity.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).openAreaPicker(this);
        }
    }

    public final void mayOpenDevicePage() {
        try {
            if (getActivity() == null) {
                return;
            }
            // Posted to the UI thread. It passes the host intent's "qmui_intent_fragment_arg"
            // bundle on to DeviceActivity, then finishes the host so Back does not return to
            // registration.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getActivity(), DeviceActivity.class);
                    Intent intent = getActivity().getIntent();
                    if (intent != null) {
                        i.putExtra("qmui_intent_fragment_arg", intent.getBundleExtra("qmui_intent_fragment_arg"));
                    }
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void mayRegiterAreaCodeListener() {
        try {
            ((BaseFragmentActivity) getActivity()).addStringListener(areaCodeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void mayUnregiterAreaCodeListener() {
        try {
            ((BaseFragmentActivity) getActivity()).removeStringListener(areaCodeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearInput() {
        // Used after every failed register: the typed verification code is cleared and wxCode is
        // reset.
        wxRegisterVerificationEdittext.setText("");
        wxCode = null;
    }

    /**
     * Builds the countdown from one-shot timers: each updateCountdown that finds time left calls
     * back in with 1000 ms, so the label is refreshed about once per second until ExpireTimer
     * reaches zero.
     */
    public final void startCountdown(long delayMillis) {
        // Each call replaces timerDisposable, and only the newest one can be cancelled.
        timerDisposable = Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        updateCountdown();
                    }
                }, error -> {
                });
    }

    public final void cancelCountdown() {
        // Safe to call when no timer was ever started or the last one has already fired.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public final void updateCountdown() {
        // Skips the update once the views are unbound, which also stops the timer chain.
        if (verifyCodeRegetcode != null) {
            int seconds = ExpireTimer.getInstance().getRemainingSeconds();
            // For example, 42 remaining seconds shows the "again" text with 42, disables the
            // button and schedules the next tick. At 0 or below the button is re-enabled and no
            // further tick is scheduled.
            if (seconds <= 0) {
                verifyCodeRegetcode.setText(ResourceUtils.getString2(R.string.get_verify_code));
                verifyCodeRegetcode.setClickable(true);
                verifyCodeRegetcode.setSelected(true);
            } else {
                verifyCodeRegetcode.setText(ResourceUtils.getFormattedString(R.string.get_verify_code_again_count, seconds + ""));
                verifyCodeRegetcode.setClickable(false);
                verifyCodeRegetcode.setSelected(false);
                startCountdown(1000L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both run after super.onDestroy; the bindUntilEvent(DESTROY) subscriptions also end at
        // this event.
        mayUnregiterAreaCodeListener();
        cancelCountdown();
    }
}
