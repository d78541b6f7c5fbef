/*
 * Runs the phone registration screen. The user picks an area code through the host activity and
 * types a number; the register button shows as selected once the number has two characters. On
 * submit the number is checked and sent to AccountApi.getAuthStatus, and a successful reply starts
 * ExpireTimer and opens SmsLoginFragment in REGISTER mode. A second path sends an auth request
 * tagged JaldeTra_wx_register and waits on RxBus for a StringPair with that tag, whose first value
 * goes to WeChatRegisterFragment. The area code listener is added to the host activity when the
 * view is created and removed in onDestroy.
 */
package com.obderix.jaldetra.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseFragment2;
import fragment.SmsLoginFragment;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import me.goldze.mvvmhabit.bus.RxBus;
import app.model.StringPair;
import app.selectimage.StringListener;
import app.share.ShareHelper;
import app.token.ExpireTimer;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.AnimUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import jaldetra.api.AccountApi;

public class RegisterFragment extends BaseFragment2 {

    @BindView(R.id.phone_areacode_tv)
    TextView phoneAreacodeTv;
    @BindView(R.id.phone_clear_iv)
    ImageView phoneClearIv;
    @BindView(R.id.phone_input_edittext)
    EditText phoneInputEdittext;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.register_login_tv)
    TextView registerLoginTv;
    @BindView(R.id.register_wx_ll)
    QMUIRoundLinearLayout registerWxLl;

    @Override
    public View onCreateView() {
        // Views are bound before the setup calls that follow, since each of them uses the bound
        // fields.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, null);
        ButterKnife.bind(this, rootView);
        observeWeChatResult();
        initPhoneInput();
        registerAreaCodeListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so the activity stops calling into this fragment once it is
        // destroyed.
        unregisterAreaCodeListener();
    }

    private void observeWeChatResult() {
        // The subscription lasts until DESTROY. Errors go to ignoreError, which does nothing, so
        // an error only ends the subscription.
        RxBus.getDefault().toObservable(StringPair.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(pair -> this.handleWeChatResult(pair),
                        error -> ignoreError(error));

    }

    private void handleWeChatResult(StringPair pair) throws Exception {
        // Only pairs tagged with the string passed to ShareHelper.sendAuthRequest are handled;
        // other StringPair events on the bus are ignored.
        if (pair != null && TextUtils.equals(pair.getSecond(), "JaldeTra_wx_register")) {
            String wx_code = pair.getFirst();
            navigateToWeChatRegister(wx_code);
        }
    }

    private static void ignoreError(Object error) throws Exception {
    }

    private void initPhoneInput() {
        if (phoneInputEdittext != null) {
            phoneInputEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // From two characters on the button is selected: "1" leaves it off, "13" turns
                    // it on. This only changes its look; the click handler runs its own checks.
                    if (s != null && s.length() > 1) {
                        registerBtn.setSelected(true);
                    } else {
                        registerBtn.setSelected(false);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Shows the activity's current code before any picker result arrives.
        updateAreaCode();
    }

    /**
     * Called by the host activity with a newly chosen code. It is added in onCreateView and
     * removed in onDestroy.
     */
    StringListener areaCodeListener = new StringListener() {
        @Override
        public void accept(String code) {
            phoneAreacodeTv.setText(code);
        }
    };

    private void registerAreaCodeListener() {
        // If the host is missing or is not a BaseFragmentActivity, this throws; the exception is
        // printed and the screen runs without area code updates.
        try {
            ((BaseFragmentActivity) getActivity()).addAreaCodeListener(areaCodeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterAreaCodeListener() {
        try {
            ((BaseFragmentActivity) getActivity()).removeAreaCodeListener(areaCodeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAreaCode() {
        String areaCode = getAreaCode();
        phoneAreacodeTv.setText(areaCode);
    }

    private String getAreaCode() {
        // Falls back to "+86" when the host is missing or is not a BaseFragmentActivity; otherwise
        // it returns whatever the activity reports.
        String areaCode = "+86";
        try {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            areaCode = activity.getAreaCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaCode;
    }

    @OnClick({R.id.phone_areacode_tv, R.id.phone_clear_iv, R.id.register_btn, R.id.register_login_tv, R.id.register_wx_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.phone_areacode_tv:
                openAreaCodePicker();
                break;
            case R.id.phone_clear_iv:
                if (phoneInputEdittext != null) {
                    phoneInputEdittext.setText("");
                }
                break;
            case R.id.register_btn:
                AnimUtil.setScaleAnimationClickView(view);
                hideKeyboard(getActivity());
                String phone = phoneInputEdittext.getText().toString();
                String areaCode = getAreaCode();
                // With "+86" the number must be 11 characters long and pass PhoneUtils.isMobileNO;
                // with any other code it only has to be non-empty.
                if (TextUtils.isEmpty(phone) || ("+86".equals(areaCode) && (phone.length() != 11 || !PhoneUtils.isMobileNO(phone)))) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.phone_invalid));
                } else {
                    // The host receives the bare number, without its area code.
                    openAgreement(phone);
                    if (TextUtils.equals("+86", areaCode)) {
                        sendRegisterCode(phone);
                    } else {
                        // Other codes drop the plus sign and are joined to the number with a dash:
                        // "+1" and "5551234567" give "1-5551234567".
                        String newPhone = areaCode.substring(1) + "-" + phone;
                        sendRegisterCode(newPhone);
                    }
                }
                break;
            //登录
            case R.id.register_login_tv:
                popBackStack();
                break;
            //微信注册
            case R.id.register_wx_ll:
                AnimUtil.setScaleAnimationClickView(view);
                // The reply comes back over RxBus as a StringPair, handled by handleWeChatResult.
                ShareHelper.sendAuthRequest("JaldeTra_wx_register");
                break;
            default:
                break;
        }
    }

    /**
     * The view binding routes clicks on the root view here; the method is empty, so taps outside
     * the controls have no effect.
     */
    @OnClick()
    public void onViewClicked() {
    }

    private void sendRegisterCode(String phone) {
        // When offline, a network toast is shown and no request is sent. Otherwise the
        // subscription ends at DESTROY. Statuses 1501 and 1502 share one message, 1503 has its
        // own, and any other status shows the network error text.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                AccountApi.getInstance()
                        .getAuthStatus(phone)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                            @Override
                            public void _onError(int status, String msg) {
                                Logger.log("goUnsubscribe", "----_onError:" + msg);
                                if (status == 1501 || status == 1502) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.device_already_bind));
                                } else if (status == 1503) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.account_not_initinate));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.network_error));
                                }
                            }

                            @Override
                            public void onResult(Object obj) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.send_ok));
                                // Started only once the server has accepted the request.
                                ExpireTimer.getInstance().start();
                                onRegisterSuccess();

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }

    }

    private void openAgreement(String phone) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setPhoneNumber(phone);
        }
    }

    private void openAreaCodePicker() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showAreaCodePicker(this);
        }
    }

    private void onRegisterSuccess() {
        navigateAfterRegister();
    }

    private void navigateAfterRegister() {
        try {
            // The fragment may already be detached when the reply arrives; in that case
            // getActivity is null and nothing is opened.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SmsLoginFragment frag = new SmsLoginFragment(OperateType.REGISTER);
                    startFragment(frag);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void navigateToWeChatRegister(String wx_code) {
        startFragment(WeChatRegisterFragment.newInstance(wx_code));
    }
}
