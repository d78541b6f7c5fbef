/*
 * Runs a screen where the user types an SMS verification code; operateType decides what the submit
 * button does with it. LOGIN_SMS and LOGIN_WX_BIND_PHONE post quickLoginWechat, store the returned
 * account fields in AppSettings and open DeviceActivity. CHANGE_PHONE posts updatePhone, and the
 * remaining types post authorizeApp and then open a password or change-phone fragment. The resend
 * link calls getAuthStatus and on success starts the shared ExpireTimer singleton, which
 * countdownHandler polls once a second to set the link's label and clickability. The isBinding,
 * isVerifying and isUnsubscribing flags stop a second request of the same kind from starting while
 * one is pending.
 */
package fragment;

import event.UserInfoChangedEvent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.filetask.AccountManager;
import jaldetra.api.AccountApi;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.binding.VerifyCodeBinding2;
import app.token.ExpireTimer;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.account.AppSettings;
import app.settings.UserAccountSecurityFragment;
import app.base.BaseFragment;
import app.base.ChangePasswordFragment;
import app.base.PasswordOperateFragment;
import app.util.CallThrottle;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.view.VerifyCodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * The host activity must be a BaseFragmentActivity, because getCountryCode and getPhoneNumber cast
 * getActivity() to read the area code and phone number.
 */
public class SmsLoginFragment extends BaseFragment {
    /**
     * Null until onCreateView inflates it; initView, initListeners and the handler all reach the
     * views through it.
     */
    public VerifyCodeBinding2 binding;

    /**
     * True while a getAuthStatus request is pending; requestUnsubscribe returns at once while it
     * is set, and both callbacks clear it.
     */
    public boolean isUnsubscribing;
    // 微信openId
    public String wxOpenId;

    /**
     * Fixed at construction; chooses the button label, the title, the request made on submit and
     * the page opened afterwards.
     */
    public OperateType operateType;
    public SmsLoginFragment(OperateType type) {
        operateType = type;
    }

    /**
     * Handles only message 1001: each tick reads ExpireTimer's remaining seconds and, while they
     * are positive, posts 1001 again 1000 ms later, so one chain of messages ticks once a second
     * until the count reaches zero.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // With no activity it returns without re-posting, which ends the chain instead of
            // calling getResources on a null activity.
            if(getActivity() == null) return;
            switch (msg.what) {
                case 1001:
                    // Get remaining seconds
                    int remainingSeconds = ExpireTimer.getInstance().getRemainingSeconds();
                    // At zero or below, the label goes back to get_verify_code and becomes
                    // clickable, and no further message is posted.
                    if (remainingSeconds <= 0) {
                        if (binding.hintText != null) {
                            binding.hintText.setText(getActivity().getResources().getString(R.string.get_verify_code));
                            binding.hintText.setClickable(true);
                            binding.hintText.setSelected(true);
                        }
                    } else {
                        Logger.log("getcode", "-------handle-----"+remainingSeconds);
                        // The re-post sits inside this null check, so a missing hintText also
                        // stops the countdown.
                        if (binding.hintText != null) {
                            Logger.log("getcode", "-------handle---11--"+remainingSeconds);
                            // For example, with 42 seconds left the resend_verify_code_ex string
                            // is formatted with "42" and the link stays disabled.
                            binding.hintText.setText(getActivity().getResources().getString(R.string.resend_verify_code_ex, remainingSeconds + ""));
                            binding.hintText.setClickable(false);
                            binding.hintText.setSelected(false);
                            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
                        }
                    }
                    break;
            }
        }
    };

    // 是否正在绑定
    public boolean isBinding = false;
    /**
     * LOGIN_SMS calls this with a null openId and LOGIN_WX_BIND_PHONE with wxOpenId; both post
     * quickLoginWechat.
     */
    public final void bindPhoneRequest(String phoneNumber, String auth, String wxOpenId) {
        // The network check comes before isBinding is set, so an offline tap leaves the flag
        // untouched.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }
        try {
            if(isBinding)
                return;
            Map<String,Object> body = new HashMap<>();
            body.put("auth", auth);
            body.put("telephone", phoneNumber);
            // "code" is added only for a non-empty openId, so an SMS login body holds just auth
            // and telephone.
            if(!TextUtils.isEmpty(wxOpenId))
                body.put("code", wxOpenId);
            // The flag is set right before subscribing and cleared in onResult, _onError and the
            // catch block, so a throw while building the request does not leave it stuck.
            isBinding = true;
            // bindUntilEvent ends the subscription when the fragment reaches DESTROY, so no
            // callback runs after that.
            AccountApi.getInstance().quickLoginWechat(body)
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                    .compose(RxUtils.<RetrofitResponse<LoginRespBean>>schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            isBinding = false;
                            // Only a LoginRespBean result counts as success; any other result
                            // shows login_by_phone_error.
                            if(o instanceof LoginRespBean) {
                                LoginRespBean loginRespBean = (LoginRespBean)o;
                                String uid = loginRespBean.getUid();
                                // Phone, user id and avatar are written every time, while nickname
                                // and token are written only when non-empty, so earlier stored
                                // values survive empty ones.
                                AppSettings.setUserPhone(loginRespBean.getTelephone());
                                AppSettings.setUserId(uid);
                                String nickName = loginRespBean.getNickname();
                                AppSettings.setUserAvatarUrl(loginRespBean.getHead_img_url());
                                if(!TextUtils.isEmpty(nickName)) {
                                    AppSettings.setUserNickname(nickName);
                                }

                                String token = loginRespBean.getToken();
                                if(!TextUtils.isEmpty(token))
                                    AppSettings.setUserToken(token);

                                ToastUtils.show(ResourceUtils.getString2(R.string.login_ok));
                                goToDevice();
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.login_by_phone_error));
                            }
                        }

                        @Override
                        public void _onError(int ret, String msg) {
                            isBinding = false;
                            // Code 1506 maps to the auth_invalid string; every other error shows
                            // the message text passed to the callback.
                            if(ret == 1506) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.auth_invalid));
                            }
                            else
                                ToastUtils.show(msg);
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
            isBinding = false;
        }
    }

    /**
     * Runs on the UI thread, copies the "qmui_intent_fragment_arg" bundle from the current
     * activity's intent into the DeviceActivity intent, then finishes the current activity.
     */
    public final void goToDevice() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getActivity(), DeviceActivity.class);
                    Intent intent = getActivity().getIntent();
                    if(intent != null) {
                        i.putExtra("qmui_intent_fragment_arg", intent.getBundleExtra("qmui_intent_fragment_arg"));
                    }
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reached from the hint link through unsubscribe(). On success it starts ExpireTimer and posts
     * 1001 after 100 ms, which makes the link show the countdown and become unclickable.
     */
    public final void requestUnsubscribe(String phone) {
        // Unlike the other requests, the in-flight check comes before the network check.
        if(isUnsubscribing) return;
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }
        try {
            isUnsubscribing = true;
            AccountApi.getInstance().getAuthStatus(phone)
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                    .compose(RxUtils.<RetrofitResponse<Object>>schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                        @Override
                        public void onResult(Object o) {
                            isUnsubscribing = false;
                            ToastUtils.show(ResourceUtils.getString2(R.string.unsubscribe_ok));
                            ExpireTimer.getInstance().start();
                            countdownHandler.sendEmptyMessageDelayed(1001,100);
                        }

                        @Override
                        public void _onError(int ret, String msg) {
                            isUnsubscribing = false;
                            Logger.log("goUnsubscribe", "----_onError:"+msg);
                            // Codes 1501 and 1502 show auth_code_expire, 1503 shows
                            // unsubscribe_too_limits, and any other code shows
                            // get_auth_code_error.
                            if(ret == 1501 || ret == 1502)
                                ToastUtils.show(ResourceUtils.getString2(R.string.auth_code_expire));
                            else if(ret == 1503)
                                ToastUtils.show(ResourceUtils.getString2(R.string.unsubscribe_too_limits));
                            else
                                ToastUtils.show(ResourceUtils.getString2(R.string.get_auth_code_error));
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 是否正在验证
    public boolean isVerifying = false;
    /**
     * CHANGE_PHONE is handed to bindNewPhone before the isVerifying check; bindNewPhone makes the
     * same check on the same flag.
     */
    public final void submitAuthCode(String authCode) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }
        try {
            if(operateType == OperateType.CHANGE_PHONE) {
                bindNewPhone(authCode);
                return;
            }

            if(isVerifying)
                return;

            isVerifying = true;
            Map<String,Object> body = new HashMap<>();
            body.put("auth", authCode);
            // The phone is sent in getFullPhone form, matching what bindPhoneRequest and
            // bindNewPhone send.
            body.put("phone", getFullPhone());
            AccountApi.getInstance().authorizeApp(body)
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                    .compose(RxUtils.<RetrofitResponse<Object>>schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                        @Override
                        public void onResult(Object o) {
                            isVerifying = false;
                            // The accepted code is passed on so the next screen can carry it.
                            showNextPage(authCode);
                        }

                        @Override
                        public void _onError(int ret, String msg) {
                            isVerifying = false;
                            ToastUtils.show(ResourceUtils.getString2(R.string.auth_invalid));
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
            isVerifying = false;
        }
    }

    /**
     * Runs on the UI thread. CHANGE_PHONE_SECURITY resets ExpireTimer and opens a
     * ChangePasswordFragment built with CHANGE_PHONE; every other type opens a
     * PasswordOperateFragment for the same type, holding the code from setAuthToken.
     */
    public final void showNextPage(String authCode) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(operateType == OperateType.CHANGE_PHONE_SECURITY) {
                        ExpireTimer.getInstance().reset();
                        ChangePasswordFragment f = new ChangePasswordFragment(OperateType.CHANGE_PHONE);
                        startFragment(f);
                        return;
                    }
                    PasswordOperateFragment f = new PasswordOperateFragment(operateType);
                    f.setAuthToken(authCode);
                    startFragment(f);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "+86" returns the bare number; any other code loses its first character and is joined with a
     * hyphen, so "+44" and "12345" give "44-12345".
     */
    public final String getFullPhone() {
        String phoneNumber = getPhoneNumber();
        String countryCode = getCountryCode();
        if(TextUtils.equals("+86", countryCode))
            return phoneNumber;
        else
            return countryCode.substring(1) + "-" + phoneNumber;
    }

    /**
     * Unlike getPhoneNumber, there is no null check here, so this must run while the fragment is
     * attached.
     */
    public final String getCountryCode() {
        BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
        return activity.getAreaCode();
    }

    /**
     * Returns an empty string when detached.
     */
    public final String getPhoneNumber() {
        if(getActivity() == null)
            return "";
        BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
        return activity.getPhone();
    }

    public final void initView() {
        if(getActivity() == null)
            return;
        String phone = getPhoneNumber();
        // The error text is built once, with the phone number formatted by PhoneUtils.formatPhone.
        binding.errorText.setText(getActivity().getResources().getString(R.string.verify_code_error,PhoneUtils.formatPhone(phone)));
        // The submit button is enabled only while the code view reports complete input and is
        // disabled again when input becomes incomplete.
        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                binding.submitButton.setSelected(true);
                binding.submitButton.setClickable(true);
            }

            @Override
            public void onInputIncomplete() {
                binding.submitButton.setSelected(false);
                binding.submitButton.setClickable(false);
            }
        });
        binding.verifyCodeView.requestFocus();
        // REGISTER, LOGIN_SMS and LOGIN_WX_BIND_PHONE get their own label; every other type shows
        // next_step.
        if(operateType == OperateType.REGISTER) {
            binding.submitButton.setText(getActivity().getResources().getString(R.string.register));
        }
        else if(operateType == OperateType.LOGIN_SMS) {
            binding.submitButton.setText(getActivity().getResources().getString(R.string.login));
        }else if(operateType == OperateType.LOGIN_WX_BIND_PHONE) {
            binding.submitButton.setText(getActivity().getResources().getString(R.string.bind));
        }
        else {
            binding.submitButton.setText(getActivity().getResources().getString(R.string.next_step));
        }

        // This chain has no final else, so types not listed, such as REGISTER and LOGIN_SMS, keep
        // the title already in the layout.
        if(operateType == OperateType.CHANGE_PASSWORD) {
            binding.titleText.setText(R.string.change_password);
        } else if(operateType == OperateType.CHANGE_PHONE || operateType == OperateType.CHANGE_PHONE_SECURITY) {
            binding.titleText.setText(R.string.change_phone_title);
        }
        else if(operateType == OperateType.SAFE) {
            binding.titleText.setText(R.string.safe_center);
        } else if(operateType == OperateType.LOGIN_WX_BIND_PHONE) {
            binding.titleText.setText(R.string.bind_phone_title);
        }
        else if(operateType == OperateType.RESET_PASSWORD) {
            binding.titleText.setText(R.string.forget_password);
        }
    }

    public final void initListeners() {
        binding.logoImage.setOnClickListener(view -> {
            popBackStack();
        });

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps on the same view id within CallThrottle's window are dropped
                // before any request starts.
                if(CallThrottle.isRecentCall(view.getId())) return;
                AnimUtil.setScaleAnimationClickView(view);
                hideKeyboard(getActivity());
                String input = binding.verifyCodeView.getEditContent();
                // The two login types share bindPhoneRequest and differ only in the openId; all
                // other types go through submitAuthCode.
                if(operateType == OperateType.LOGIN_SMS) {
                    bindPhoneRequest(getFullPhone(), input, null);
                }else if(operateType == OperateType.LOGIN_WX_BIND_PHONE) {
                    bindPhoneRequest(getFullPhone(), input, wxOpenId);
                } else
                    submitAuthCode(input);
            }
        });

        binding.hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags before asking for a new code lets the next submit start even
                // if an earlier request has not yet returned.
                isBinding = false;
                isVerifying = false;
                unsubscribe();
            }
        });

        // 初始化状态
        binding.submitButton.setClickable(false);
    }

    /**
     * Posts updatePhone with the new full phone and the code, sharing isVerifying with
     * submitAuthCode so only one of the two is pending at a time.
     */
    public final void bindNewPhone(String auth) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }
        try {
            if(isVerifying)
                return;
            isVerifying = true;
            Map<String,Object> body = new HashMap<>();
            body.put("telephone", getFullPhone());
            body.put("auth", auth);

            AccountApi.getInstance().updatePhone(body)
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                    .compose(RxUtils.<RetrofitResponse<LoginRespBean>>schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            isVerifying = false;
                            if(o instanceof LoginRespBean) {
                                // Stores the phone in getFullPhone form rather than reading it
                                // from the response. It then resets AccountManager, posts
                                // UserInfoChangedEvent on RxBus for other listeners, and pops back
                                // to UserAccountSecurityFragment.
                                AppSettings.setUserPhone(getFullPhone());
                                ToastUtils.show(getActivity().getResources().getString(R.string.save_phone_ok));
                                AccountManager.getInstance().reset();
                                RxBus.getDefault().post(new UserInfoChangedEvent());
                                popBackStack(UserAccountSecurityFragment.class);
                            }
                            else
                                ToastUtils.show(ResourceUtils.getString2(R.string.save_phone_error));
                        }

                        @Override
                        public void _onError(int ret, String msg) {
                            isVerifying = false;
                            // Code 1103 shows network_error, 1506 shows auth_invalid, and any
                            // other code shows save_phone_error.
                            if(ret == 1103) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.network_error));
                            } else if(ret == 1506) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.auth_invalid));
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.save_phone_error));
                            }
                        }
                    });
        }catch (Exception e) {
            isVerifying = false;
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView() {
        // binding must exist before onViewCreated runs initView and initListeners, which use it
        // directly.
        binding = VerifyCodeBinding2.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops any pending 1001 so the countdown stops touching views after they are gone.
        if(countdownHandler != null)
            countdownHandler.removeMessages(1001);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("getcode", "-------onresume-----");
        if(countdownHandler != null) {
            Logger.log("getcode", "-------onresume---1--");
            // Restarts the chain 100 ms after each resume so the label catches up with time spent
            // paused; if the timer is already at zero, the first tick just restores the
            // get_verify_code label.
            countdownHandler.sendEmptyMessageDelayed(1001, 100);

        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        // initView runs before initListeners, so the input listener and labels are in place before
        // initListeners disables the submit button.
        super.onViewCreated(rootView);
        initView();
        initListeners();
    }

    /**
     * Requests a new code for the phone in getFullPhone form.
     */
    public final void unsubscribe() {
        requestUnsubscribe(getFullPhone());
    }

    /**
     * For LOGIN_WX_BIND_PHONE this must be called before submit, or the request body has no "code"
     * field.
     */
    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }
}
