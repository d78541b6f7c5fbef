/*
 * Drives the login screen. The user enters a phone number and a password, picks an area code
 * through the host BaseFragmentActivity and ticks an agreement checkbox. Sign-in checks these
 * inputs in order and then posts them as JSON through MyOkhttpUtils. On success it stores the
 * credentials, user id, nickname and token with MySharedUtils and switches to DeviceActivity. A
 * loading dialog is shown before the request and hidden on every result path. Area-code changes
 * arrive through changeCallback, which is registered in onCreateView and removed in onDestroy.
 */
package com.obderix.jaldetra.fragment;

import app.base.BaseFragment;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.callbacks.ActivityDataChangeCallback;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述:登陆及注册Fragment
 */
public class LoginFragment extends BaseFragment {
    /**
     * These fields are filled by LoginFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and they are null before that.
     */
    @BindView(R.id.login_sign_in)
    Button loginSignIn;
    @BindView(R.id.login_register)
    TextView loginRegister;
    @BindView(R.id.phone_areacode_tv)
    TextView phoneAreacodeTv;
    @BindView(R.id.phone_input_edittext)
    EditText phoneInputEdittext;
    @BindView(R.id.phone_clear_iv)
    ImageView phoneClearIv;
    @BindView(R.id.login_forgotpassword)
    TextView loginForgotpassword;
    @BindView(R.id.login_UserAgreement)
    QMUISpanTouchFixTextView loginUserAgreement;
    @BindView(R.id.input_password_edittext)
    EditText inputPasswordEdittext;
    @BindView(R.id.input_password_visibility_iv)
    ImageView inputPasswordVisibilityIv;
    @BindView(R.id.login_check_iv)
    ImageView loginCheckIv;
    /**
     * Created by showLoginDialog just before a request; hideLoginDialog dismisses it on the UI
     * thread.
     */
    private HiTipsIconDialog hiTipsIconDialog;

    @Override
    protected View onCreateView() {
        // Binding must come before initView, because initView reads the bound fields; the callback
        // is added afterwards so an area-code change can only arrive once phoneAreacodeTv exists.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, view);
        initView();
        addCallback();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addCallback; without it the host activity would keep calling changeCallback
        // after this fragment is destroyed.
        removeCallback();
    }

    /**
     * The host activity calls this when the user picks a new area code; it only changes the label,
     * because sign-in asks the activity again through getAreaCodeStr.
     */
    private ActivityDataChangeCallback changeCallback = new ActivityDataChangeCallback() {
        @Override
        public void onAreaCodeChange(String areaCode) {
            phoneAreacodeTv.setText(areaCode);
        }
    };

    private void initView() {
        if (null != phoneInputEdittext) {
            phoneInputEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The sign-in button is styled as selected once the phone text is longer than
                    // one character, so "1" leaves it unselected and "13" selects it; the click
                    // handler does not check this state.
                    if (s != null && s.length() > 1) {
                        loginSignIn.setSelected(true);
                    } else {
                        loginSignIn.setSelected(false);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The saved phone is used only when a password is saved too, and the password field
            // itself is never filled in. The stored phone is whatever goLogin was given, so for a
            // non-"+86" code it carries the code prefix.
            String phone = MySharedUtils.getUserPhone();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(MySharedUtils.getUserPassword())) {
                phoneInputEdittext.setText(phone);
            }

        }
        // This enables touch handling for the clickable spans that generateSp places in the
        // agreement text.
        loginUserAgreement.setMovementMethodDefault();
        loginUserAgreement.setText(generateSp(loginUserAgreement, getResources().getString(R.string.login_protocol_text)));
        initAreaCodeView();
    }


    private void initAreaCodeView() {
        phoneAreacodeTv.setText(getAreaCodeStr());
    }


    /**
     * The default "+86" is returned when the cast or the call throws, for example when the host is
     * not a BaseFragmentActivity or the fragment is detached.
     */
    private String getAreaCodeStr() {
        String areaCode = "+86";
        try {
            areaCode = ((BaseFragmentActivity) getActivity()).getAreaCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaCode;
    }


    /**
     * A failed cast is only logged, so the fragment still opens in another host but then receives
     * no area-code updates.
     */
    private void addCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).addCallback(changeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).removeCallback(changeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBottomAreaCode() {
        // When the fragment is detached there is no host to show the area-code picker, so the
        // click is ignored.
        if (getActivity() == null) {
            return;
        }
        ((BaseFragmentActivity) getActivity()).showAreaCodeFragment(this);
    }


    /**
     * One handler serves all seven clickable views and dispatches on the view id.
     */
    @OnClick({R.id.login_forgotpassword, R.id.login_register, R.id.input_password_visibility_iv, R.id.login_sign_in, R.id.phone_clear_iv, R.id.login_check_iv, R.id.phone_areacode_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_forgotpassword:
                ChangePassWordFragment changePassWordFragment = new ChangePassWordFragment(OperateType.RESET_PASSWORD);
                startFragment(changePassWordFragment);
                break;
            case R.id.login_register:
                // The selected state of loginCheckIv is the agreement flag, toggled in the
                // login_check_iv case; registering requires it.
                if (loginCheckIv.isSelected()) {
                    RegisterFragment registerFragment = new RegisterFragment();
                    startFragment(registerFragment);
                } else {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.login_protocol_agree));
                }
                break;
            case R.id.input_password_visibility_iv:
                // The icon's selected state records whether the password is currently shown, and
                // every click flips both the icon and the field together.
                if (inputPasswordVisibilityIv.isSelected()) {
                    inputPasswordVisibilityIv.setSelected(false);
                    PhoneUtils.showOrHideEditText(inputPasswordEdittext, false);
                } else {
                    inputPasswordVisibilityIv.setSelected(true);
                    PhoneUtils.showOrHideEditText(inputPasswordEdittext, true);
                }
                break;
            case R.id.login_sign_in:
                AnimUtil.setScaleAnimationClickView(view);
                hideKeyboard(getActivity());
                // Checks run in a fixed order: agreement, then phone, then password. The first one
                // that fails shows a toast and stops before any network request is made.
                if (loginCheckIv.isSelected()) {
                    String phone = phoneInputEdittext.getText().toString().trim();
                    String password = inputPasswordEdittext.getText().toString().trim();
                    String areaCode = getAreaCodeStr();
                    // For "+86" the phone must be exactly 11 characters and pass isMobileNO, so a
                    // 10-digit number is rejected. For any other code only emptiness is checked.
                    if (TextUtils.isEmpty(phone) || ("+86".equals(areaCode) && (phone.length() != 11 || !PhoneUtils.isMobileNO(phone)))) {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_phone_right_num));
                        return;
                    }
                    // The trimmed password must be 8 to 16 characters long: 8 characters pass, 7
                    // or 17 are rejected.
                    if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_password_hint));
                        return;
                    }
                    // For "+86" the bare number is sent. Otherwise the leading "+" is dropped and
                    // the code is joined with a hyphen, so "+44" with "7700900123" becomes
                    // "44-7700900123".
                    if (TextUtils.equals("+86", areaCode)) {
                        goLogin(phone, password);
                    } else {
                        goLogin(areaCode.substring(1) + "-" + phone, password);
                    }

                } else {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.login_protocol_agree));
                }
                break;
            case R.id.phone_clear_iv:
                if (null != phoneInputEdittext) {
                    phoneInputEdittext.setText("");
                }
                break;
            case R.id.phone_areacode_tv:
                showBottomAreaCode();
                break;
            case R.id.login_check_iv:
                if (loginCheckIv.isSelected()) {
                    loginCheckIv.setSelected(false);
                } else {
                    loginCheckIv.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Login does nothing but show a network-error toast when there is no connection. Otherwise it
     * shows the dialog, sends username and password as a JSON POST, and handles the result in the
     * callback. Dialog dismissal and navigation from the callback go through runOnUiThread.
     */
    private void goLogin(final String phoneNum, final String password) {
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                showLoginDialog();
                //loading

                LogUtils.i("jaldetra", "-----------gologin------");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", phoneNum);
                jsonObject.put("password", password);
                final Request request = MyOkhttpUtils.getPostRequest("https://api.cloudservice.example/v1/login", jsonObject.toString());
                MyOkhttpUtils.enqueueRequest(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i("jaldetra", "-----------onFailure------");
                        ToastUtils.showToast(getActivity(), "request error");
                        hideLoginDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // isLoginSuccess makes sure the dialog is hidden once on every path. The
                        // success branch hides it itself; any other outcome, including a caught
                        // exception, hides it at the end of the method.
                        boolean isLoginSuccess = false;
                        try {
                            int code = response.code();
                            String jsonResult = response.body().string();
                            // Success needs two checks: HTTP code 200 and a JSON "status" of 200.
                            // An HTTP failure shows login_fail, a bad status shows
                            // login_fail_tips, and a missing "data" object shows no toast but
                            // still hides the dialog.
                            if (code == 200) {
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.optInt("status");
                                if (status == 200) {
                                    final JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                    if (jsonObject1 != null) {
                                        String id = jsonObject1.optString("id");
                                        // The phone is stored exactly as it was sent, including
                                        // any area-code prefix.
                                        MySharedUtils.saveUserPhone(phoneNum);
                                        MySharedUtils.saveUserPassword(password);
                                        MySharedUtils.saveUserId(id);
                                        String nickName = jsonObject1.optString("nickname");
                                        // Nickname and token are saved only when they are
                                        // non-empty, so an empty value leaves any earlier stored
                                        // value in place.
                                        if (!TextUtils.isEmpty(nickName)) {
                                            MySharedUtils.saveUserNickname(nickName);
                                        }
                                        String token = jsonObject1.optString("token");
                                        if (!TextUtils.isEmpty(token)) {
                                            MySharedUtils.saveUserToken(token);
                                        }
                                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.login_success));
                                        isLoginSuccess = true;
                                        hideLoginDialog();
                                        // The dialog is hidden before switching screens, because
                                        // startMain finishes the host activity.
                                        startMain();
                                    }

                                } else {
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.login_fail_tips));

                                }
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.login_fail));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!isLoginSuccess) {
                            hideLoginDialog();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }

    }

    /**
     * Replaces the login screen by starting DeviceActivity and finishing the current activity; an
     * exception, such as a null activity after detach, is only logged.
     */
    private void startMain() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), DeviceActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoginDialog() {
        if (getActivity() == null) {
            return;
        }
        // The dialog cannot be cancelled by an outside touch, so it stays up until hideLoginDialog
        // runs.
        hiTipsIconDialog = new HiTipsIconDialog.Builder().setTips(ResourcesUtils.getString(R.string.logining_text)).setType(HiTipsIconDialog.TYPE_LOADING).setCanceledOnTouchOutside(false).build(getActivity());
        hiTipsIconDialog.show();
    }

    private void hideLoginDialog() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The isShowing check makes a repeated call, or a call before any dialog
                    // exists, do nothing.
                    if (hiTipsIconDialog != null && hiTipsIconDialog.isShowing()) {
                        hiTipsIconDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成可点击部分的SpannableString
     */
    private SpannableString generateSp(TextView tv, String content) {
        // Each occurrence of the bracketed user-agreement and privacy titles inside content
        // becomes a touchable span. The agreement span opens ProtocolFragment(true) and the
        // privacy span opens ProtocolFragment(false); text with no matching tag is returned
        // without spans.
        String campaignTag = "《" + getResources().getString(R.string.login_UserAgreement_text) + "》";
        String privacyTag = "《" + getResources().getString(R.string.login_PrivacyAgreement_text) + "》";
        SpannableString sp = new SpannableString(content);
        int start = 0;

        int end = 0;
        while (true) {
            // Each search starts at the end of the previous match, so every occurrence gets its
            // own span. For example, a 6-character tag found at index 10 spans 10 to 16, and the
            // next search starts at 16; the loop ends when indexOf returns -1.
            start = content.indexOf(campaignTag, end);
            if (start > -1) {
                end = start + campaignTag.length();
                sp.setSpan(new QMUITouchableSpan(tv, R.attr.hi_span_normal_text_color,
                        R.attr.hi_span_pressed_text_color,
                        R.attr.hi_span_normal_bg_color,
                        R.attr.hi_span_pressed_bg_color) {
                    @Override
                    public void onSpanClick(final View v) {
                        final ProtocolFragment privacyProtocolFragment = new ProtocolFragment(true);
                        startFragment(privacyProtocolFragment);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else {
                break;
            }
        }
        // end is reset so the privacy search scans the whole content again and does not start
        // after the last agreement match.
        end = 0;
        while (true) {
            start = content.indexOf(privacyTag, end);
            if (start > -1) {
                end = start + privacyTag.length();
                sp.setSpan(new QMUITouchableSpan(tv, R.attr.hi_span_normal_text_color,
                        R.attr.hi_span_pressed_text_color,
                        R.attr.hi_span_normal_bg_color,
                        R.attr.hi_span_pressed_bg_color) {
                    @Override
                    public void onSpanClick(final View v) {
                        final ProtocolFragment privacyProtocolFragment = new ProtocolFragment(false);
                        startFragment(privacyProtocolFragment);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else {
                break;
            }
        }

        return sp;
    }


}
