/*
 * Takes the phone number and area code from the hosting BaseFragmentActivity, shows the masked
 * number, and lets the user confirm only once VerifyCodeView reports a complete code. For
 * CHANGE_PHONE, confirming sends the code and the number in a single request; on success the new
 * number is saved and the back stack is popped to SettingsAccountFragment. For every other
 * operateType, a verification request must succeed before PasswordOperateFragment opens with the
 * code as its auth token. A Handler countdown on timeNum, restarted in onResume and stopped in
 * onDestroyView, keeps the resend link disabled until the count reaches zero. Tapping the link
 * resets the count to 60 and asks the server for a new code.
 */
package com.obderix.jaldetra.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.callbacks.HiCallbackManager;
import com.obderix.jaldetra.fragment.settings.SettingsAccountFragment;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.view.VerifyCodeView;

import app.base.PasswordOperateFragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of a phone-code flow: shows the masked number, checks the entered code, and either
 * changes the phone or goes on to PasswordOperateFragment depending on operateType.
 */
public class VerificationFragment extends BackFragment {
    /**
     * Set by ButterKnife.bind in onCreateView; the click handler and initVeiw use them directly,
     * so neither can run before the view exists.
     */
    @BindView(R.id.verifyCode_codeview)
    VerifyCodeView verifyCodeCodeview;
    @BindView(R.id.verifyCode_regetcode)
    TextView verifyCodeRegetcode;
    @BindView(R.id.verifyCode_btn)
    Button verifyCodeBtn;
    @BindView(R.id.verifyCode_tips_tv)
    TextView verifyCodeTipsTv;
    /**
     * Set by the one-argument constructor and read again from the arguments in onCreateView; it
     * picks the button label, the title and which request checkVerifycode sends.
     */
    private OperateType operateType;
    /**
     * Seconds left before the resend link is enabled again; each REGET_CODE message lowers it by
     * one, and a resend tap sets it back to 60.
     */
    private int timeNum = 60;
    /**
     * The only message code the handler acts on; removeMessages uses it to cancel a pending tick.
     */
    private static final int REGET_CODE = 1001;
    /**
     * Each message runs one countdown tick and schedules the next a second later, so one message
     * starts a self-repeating chain. Example with timeNum at 2: the first tick shows 1, the second
     * shows 0, and the third finds 0, shows the get-code text and makes the link clickable and
     * selected, which ends the chain.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after the fragment has left its activity are dropped, which also
            // ends the chain because nothing reschedules.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == REGET_CODE) {
                if (timeNum <= 0) {
                    if (verifyCodeRegetcode != null) {
                        verifyCodeRegetcode.setText(getActivity().getResources().getString(R.string.verifycode_regetcode_get));
                        verifyCodeRegetcode.setClickable(true);
                        verifyCodeRegetcode.setSelected(true);
                    }
                } else {
                    LogUtils.i("getcode", "-------handle-----" + timeNum);
                    timeNum--;
                    // The next tick is scheduled only while the link view is bound, so the chain
                    // also stops once the view fields are null.
                    if (verifyCodeRegetcode != null) {
                        LogUtils.i("getcode", "-------handle---11--" + timeNum);
                        verifyCodeRegetcode.setText(getActivity().getResources().getString(R.string.verifycode_regetcode, "" + timeNum));
                        verifyCodeRegetcode.setClickable(false);
                        verifyCodeRegetcode.setSelected(false);
                        mHandler.sendEmptyMessageDelayed(REGET_CODE, 1000);
                    }
                }
            }
        }
    };


    /**
     * Used when the system recreates the fragment; operateType is then recovered from the
     * arguments in onCreateView.
     */
    public VerificationFragment() {
    }

    /**
     * The operate type is kept in the arguments, so the fragment the system restores through the
     * no-arg constructor keeps it.
     */
    public VerificationFragment(OperateType operateType) {
        this.operateType = operateType;
        Bundle arguments = new Bundle();
        arguments.putSerializable("operateType", operateType);
        setArguments(arguments);
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_verification, null);
        ButterKnife.bind(this, view);
        // Read from the arguments whichever constructor ran, so a recreated fragment gets the same
        // type; this must come before initVeiw, which branches on it.
        operateType = (OperateType) getArguments().getSerializable("operateType");

        initVeiw();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("getcode", "-------onresume-----");
        if (mHandler != null) {
            LogUtils.i("getcode", "-------onresume---1--");
            // Pending ticks are removed first, so repeated resumes leave at most one chain
            // running. The restart comes after 100 ms and continues from the current timeNum, so
            // the first resume counts down from 60.
            mHandler.removeMessages(REGET_CODE);
            mHandler.sendEmptyMessageDelayed(REGET_CODE, 100);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Cancels the pending tick so the countdown stops with the view; onResume starts it
            // again.
            mHandler.removeMessages(REGET_CODE);
        }
    }

    private void initVeiw() {
        // The label text below needs the activity's resources, so nothing is set up while the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }
        String phoneNum = getPhoneNum();
        verifyCodeTipsTv.setText(getActivity().getResources().getString(R.string.verifycode_send_tips, PhoneUtils.hidePhoneNum(phoneNum)));
        // Keeps the confirm button's selected look and its clickability in step with whether the
        // code input is complete.
        verifyCodeCodeview.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                verifyCodeBtn.setSelected(true);
                verifyCodeBtn.setClickable(true);
            }

            @Override
            public void onInputIncomplete() {
                verifyCodeBtn.setSelected(false);
                verifyCodeBtn.setClickable(false);
            }
        });
        verifyCodeCodeview.requestFocus();
        // Only REGISTER labels the button as registering; every other type shows the next-step
        // label.
        if (operateType == OperateType.REGISTER) {
            verifyCodeBtn.setText(getActivity().getResources().getString(R.string.register_text));
        } else {
            verifyCodeBtn.setText(getActivity().getResources().getString(R.string.input_password_next));
        }
        // Types without a branch here, REGISTER among them, leave the top bar title unchanged, and
        // a missing top bar is skipped.
        if (operateType == OperateType.CHANGE_PASSWORD) {
            if (getTopbar() != null) {
                getTopbar().setTitle(R.string.change_loginpassword_title);
            }
        } else if (operateType == OperateType.CHANGE_PHONE) {
            if (getTopbar() != null) {
                getTopbar().setTitle(R.string.change_userphone_title);
            }
        } else if (operateType == OperateType.SAFE) {
            if (getTopbar() != null) {
                getTopbar().setTitle(R.string.safebox_forgotpw_title);
            }
        }
    }

    private String getPhoneNum() {
        if (getActivity() == null) {
            return "";
        }
        // The cast assumes the host is a BaseFragmentActivity, which also supplies the area code
        // in getAreaCode.
        return ((BaseFragmentActivity) getActivity()).getPhoneNum();
    }

    private String getAreaCode() {
        return ((BaseFragmentActivity) getActivity()).getAreaCode();
    }

    /**
     * Both bound views share this method and are told apart by their id.
     */
    @OnClick({R.id.verifyCode_regetcode, R.id.verifyCode_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.verifyCode_btn:
                AnimUtil.setScaleAnimationClickView(view);
                hideKeyboard(getActivity());
                // The code is read straight from VerifyCodeView and sent to the server for
                // checking.
                checkVerifycode(verifyCodeCodeview.getEditContent());
                break;
            case R.id.verifyCode_regetcode:
                // Restarts the countdown at 60 with the first tick one second later, and disables
                // the link at once so further taps do nothing while the new code is requested.
                timeNum = 60;
                mHandler.sendEmptyMessageDelayed(REGET_CODE, 1000);
                verifyCodeRegetcode.setClickable(false);
                reacquireVerifyCode();
                break;
        }
    }

    /**
     * Opens the next step with the verified code as its auth token; runOnUiThread puts the
     * fragment change on the main thread, whichever thread the response callback runs on.
     */
    private void goSetPassWordFragment(final String vcode) {
        try {
            // If the fragment is detached, getActivity() returns null; the resulting exception is
            // only printed, so nothing opens.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PasswordOperateFragment mSetPassWordFragment = new PasswordOperateFragment(operateType);
                    mSetPassWordFragment.setAuthToken(vcode);
                    startFragment(mSetPassWordFragment);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 校验验证码
     */
    private void checkVerifycode(final String vcode) {
        // Offline, only the network-error toast is shown and no request is sent.
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                // A phone change is not checked separately: goChangePhone sends the code together
                // with the number, and that reply decides the outcome.
                if (operateType == OperateType.CHANGE_PHONE) {
                    goChangePhone(vcode);
                    return;
                }
                // The phone is sent in the same getPassPhoneNum format that was used when the code
                // was requested.
                JSONObject params = new JSONObject();
                params.put("auth", vcode);
                params.put("phone", getPassPhoneNum());
                MyOkhttpUtils.enqueueRequest(MyOkhttpUtils.getPostRequest("https://api.mediahost.example/v1/app/auth", params.toString()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Success needs both HTTP 200 and a JSON status of 200, and any other
                            // reply shows the code-error toast. A body that does not parse as JSON
                            // is only printed and shows nothing.
                            if (response.code() == 200) {
                                String result = response.body().string();
                                JSONObject obj = new JSONObject(result);
                                if (obj.optInt("status") == 200) {
                                    goSetPassWordFragment(vcode);
                                } else {
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.verifycode_error));
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.verifycode_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }

    }

    /**
     * 重新获取验证码
     */
    private void reacquireVerifyCode() {
        // Asks for a new code for the same formatted number that the check and the phone change
        // use.
        getVerifyCode(getPassPhoneNum());
    }

    // +86 numbers are sent as-is, others as "<area code without plus>-<number>"
    private String getPassPhoneNum() {
        // Example: area code "+1" with number "5550100" gives "1-5550100", while "+86" with the
        // same number gives "5550100". The area code is compared as exact text, and substring(1)
        // drops its first character.
        String phoneNum = getPhoneNum();
        String areaCode = getAreaCode();
        if (TextUtils.equals("+86", areaCode)) {
            return phoneNum;
        }
        return areaCode.substring(1) + "-" + phoneNum;
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String phoneNum) {
        // The formatted number is sent as the phone query parameter of a GET request; when
        // offline, only the network-error toast is shown.
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                MyOkhttpUtils.enqueueRequest(MyOkhttpUtils.getGetRequest("https://api.mediahost.example/v1/app/auth?phone=" + phoneNum), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();
                                JSONObject obj = new JSONObject(result);
                                if (obj.optInt("status") == 200) { //获取成功
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_getsuccess));
                                } else {
                                    // A failed status is told apart by the first characters of
                                    // message: 1501 or 1502 shows the too-many toast, 1503 the
                                    // too-often toast, and anything else, or an empty message, the
                                    // general failure toast.
                                    String messages = obj.optString("message");
                                    if (!TextUtils.isEmpty(messages)) {
                                        if (messages.startsWith("1501") || messages.startsWith("1502")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_get_toomany));
                                        } else if (messages.startsWith("1503")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_get_toooften));
                                        } else {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_getfail));
                                        }
                                    } else {
                                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_getfail));
                                    }
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_getfail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }

    }

    /**
     * 请求修改手机号
     */
    private void goChangePhone(final String vcode) {
        // Unlike the other two requests, this one goes through enqueueRequestWithToken and sends
        // the number under the key telephone.
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                JSONObject params = new JSONObject();
                params.put("telephone", getPassPhoneNum());
                params.put("auth", vcode);
                MyOkhttpUtils.enqueueRequestWithToken(MyOkhttpUtils.getPostRequest(" https://api.mediahost.example/v1/app/user/phone", params.toString()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.code() == 200) {
                                String result = response.body().string();
                                JSONObject obj = new JSONObject(result);
                                // On success the number is saved in the same formatted form,
                                // listeners registered with HiCallbackManager are told the user
                                // info changed, and the back stack is popped to
                                // SettingsAccountFragment.
                                if (obj.optInt("status") == 200) {
                                    MySharedUtils.saveUserPhone(getPassPhoneNum());
                                    HiCallbackManager.getInstance().onUserInfoChange();
                                    ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.change_loginpassword_success));
                                    popBackStack(SettingsAccountFragment.class);
                                } else {
                                    // Leading codes choose the toast: 1002 or 1103 show
                                    // phone_used, 1003 or 1506 show verifycode_error, and anything
                                    // else shows change_fail_tips.
                                    String messages = obj.optString("message");
                                    if (messages.startsWith("1002") || messages.startsWith("1103")) {
                                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.phone_used));
                                    } else if (messages.startsWith("1003") || messages.startsWith("1506")) {
                                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.verifycode_error));
                                    } else {
                                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                                    }
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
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

}
