/*
 * Lets the user ask the server for a verification code sent to a phone number, then opens
 * VerificationFragment with the same operate type. onCreateView binds the views, reads the operate
 * type from the arguments, sets up the screen for that type and registers changeCallback with the
 * host activity; onDestroy unregisters it. The area code shown here comes from the host activity
 * and is updated through that callback after the user picks one in the activity's area-code
 * picker. A tap on the button checks the number, hands it to the activity and sends an
 * asynchronous GET whose reply decides between navigating on and showing an error toast.
 */
package com.obderix.jaldetra.fragment;

import android.os.Bundle;
import android.text.Editable;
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
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.callbacks.ActivityDataChangeCallback;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */

public class ChangePassWordFragment extends BackFragment {

    /**
     * These views are injected by ButterKnife.bind in onCreateView and stay null until then.
     */
    @BindView(R.id.resetpassword_title_tv)
    TextView resetpasswordTitleTv;
    @BindView(R.id.phone_input_edittext)
    EditText phoneInputEdittext;
    @BindView(R.id.phone_clear_iv)
    ImageView phoneClearIv;
    @BindView(R.id.phone_areacode_tv)
    TextView phoneAreacodeTv;
    @BindView(R.id.resetpassword_btn)
    Button resetpasswordBtn;

    /**
     * The host activity calls this when the area code changes; the same instance must be passed to
     * addCallback and removeCallback so that removal finds it.
     */
    private ActivityDataChangeCallback changeCallback = new ActivityDataChangeCallback() {
        @Override
        public void onAreaCodeChange(String areacode) {
            phoneAreacodeTv.setText(areacode);
        }
    };
    /**
     * Picks which variant initView shows and is passed on to VerificationFragment; any value other
     * than the three handled types leaves the layout's own title and hint.
     */
    private OperateType operateType;

    public ChangePassWordFragment() {
    }

    /**
     * The operate type is kept in the arguments, so the fragment the system restores through the
     * no-arg constructor keeps it.
     */
    public ChangePassWordFragment(OperateType operateType){
        this.operateType=operateType;
        Bundle arguments = new Bundle();
        arguments.putSerializable("operateType", operateType);
        setArguments(arguments);
    }

    @Override
    protected View onCreateView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_changepassword,
                null);
        ButterKnife.bind(this, v);
        // Read back from the arguments so an instance built through the no-arg constructor gets it
        // too; this must come before initView, which branches on it.
        operateType = (OperateType) getArguments().getSerializable("operateType");

        initView();

        // Registered after initView has shown the current code, so later picks arrive through
        // changeCallback.
        addCallback();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters so the activity stops writing into this fragment's label once it is
        // destroyed.
        removeCallback();
    }

    private void initView() {
        if(phoneInputEdittext!=null){
            phoneInputEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Marks the button selected once there are at least two characters ("1" stays
                    // unselected, "13" selects it); this only changes its look, and the click
                    // handler still checks the number itself.
                    if(s!=null && s.length()>1){
                        resetpasswordBtn.setSelected(true);
                    }else {
                        resetpasswordBtn.setSelected(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }



        initAreaCodeView();
        // For a password change the stored user phone is filled in and the field and clear icon
        // are made non-interactive, so the code goes to the number already on record.
        if(operateType==OperateType.CHANGE_PASSWORD){
            resetpasswordTitleTv.setVisibility(View.GONE);
            if(getTopbar()!=null){
                getTopbar().setTitle(R.string.change_loginpassword_title);
            }
            phoneInputEdittext.setText(MySharedUtils.getUserPhone());
            phoneInputEdittext.setFocusable(false);
            phoneInputEdittext.setClickable(false);
            phoneClearIv.setClickable(false);

        }else if(operateType==OperateType.CHANGE_PHONE) {
            resetpasswordTitleTv.setVisibility(View.GONE);
            if (getTopbar() != null) {
                getTopbar().setTitle(R.string.change_userphone_title);
            }
            phoneInputEdittext.setHint(R.string.change_phonenum_hint);
        }else if (operateType == OperateType.SAFE) {
            resetpasswordTitleTv.setVisibility(View.GONE);
            if (getTopbar() != null) {
                getTopbar().setTitle(R.string.safebox_forgotpw_title);
            }
            phoneInputEdittext.setHint(R.string.change_phonenum_hint);
        }
    }

    private void initAreaCodeView() {
        phoneAreacodeTv.setText(getAreaCodeStr());
    }

    /**
     * A host that is not a BaseFragmentActivity throws ClassCastException and a detached fragment
     * throws NullPointerException; both are caught and "+86" is returned instead.
     */
    private String getAreaCodeStr() {
        try {
            return ((BaseFragmentActivity) getActivity()).getAreaCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "+86";
    }

    /**
     * Cast failures are caught, so under another host the fragment still works but never gets
     * area-code updates.
     */
    private void addCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).addCallback(changeCallback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void removeCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).removeCallback(changeCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The picked code comes back through changeCallback, not as a return value.
     */
    private void showBottomAreaCode() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showAreaCodeFragment(this);
        }
    }

    /**
     * Passes the number as typed, without the area code, to the host activity.
     */
    private void setPhoneNum(String num) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setPhoneNum(num);
        }
    }

    @OnClick({R.id.phone_clear_iv, R.id.phone_areacode_tv, R.id.resetpassword_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.phone_clear_iv:
                if(phoneInputEdittext!=null){
                    phoneInputEdittext.setText("");
                }
                break;
            case R.id.phone_areacode_tv:
                showBottomAreaCode();
                break;
            case R.id.resetpassword_btn:
                AnimUtil.setScaleAnimationClickView(view);

                hideKeyboard(getActivity());

                String phone = phoneInputEdittext.getText().toString();
                String areacode = getAreaCodeStr();
                // An empty number is always rejected; with "+86" it must also be 11 characters
                // long and pass PhoneUtils.isMobileNO, while under any other area code any
                // non-empty text passes. On rejection the break skips the request.
                if (TextUtils.isEmpty(phone) || ("+86".equals(areacode) && (phone.length() != 11 || !PhoneUtils.isMobileNO(phone)))) {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_phone_right_num));
                    break;
                }
                setPhoneNum(phone);
                // Numbers under "+86" are sent bare; others are sent as the code without its
                // leading plus, a hyphen, then the number, so "+852" and "91234567" become
                // "852-91234567".
                if (TextUtils.equals("+86", areacode)) {
                    getVerifyCode(phone);
                } else {
                    getVerifyCode(areacode.substring(1)+"-"+phone);
                }
                break;
        }
    }

    /**
     * Called from the OkHttp callback thread, so the fragment switch is posted to the UI thread;
     * if the fragment is already detached there is no activity and nothing happens.
     */
    private void goVerificationFragment() {
        try {
            if(getActivity()==null){
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VerificationFragment fragment = new VerificationFragment(operateType);
                    startFragment(fragment);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request only when NetUtils reports a connection; the phone is URL-encoded into the
     * query string and the call is enqueued, so the result arrives later in the callback below.
     */
    private void getVerifyCode(String phone) {
        if(NetUtils.isNetworkConnected(getActivity())){
            try {
                Request getRequest = MyOkhttpUtils.getGetRequest("https://api.sample-cloud.example/v1/app/auth?phone=" + URLEncoder.encode(phone, "UTF-8"));
                MyOkhttpUtils.enqueueRequest(getRequest, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp reports only transport failures here; a reply with an error HTTP
                        // status goes to onResponse instead.
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Success needs both an HTTP 200 and a JSON status of 200; optInt
                            // gives 0 when "status" is missing, so such a reply counts as a
                            // failure.
                            if (response.code() == 200) {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.optInt("status");
                                if (status == 200) {
                                    LogUtils.i("ChangePassWordFragment", "----getVerifyCode success 1-");
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_getsuccess));

                                    // Only this path opens the verification screen; every other
                                    // outcome stays here and shows a toast.
                                    goVerificationFragment();
                                    LogUtils.i("ChangePassWordFragment", "----getVerifyCode success 2-");
                                } else {
                                    String message = jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(message)) {
                                        // The server message's leading code picks the toast: 1501
                                        // or 1502 means too many requests, 1503 means too
                                        // frequent, anything else the generic failure text.
                                        if (message.startsWith("1501") || message.startsWith("1502")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.vercode_get_toomany));
                                        } else if (message.startsWith("1503")) {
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
                        } catch (IOException e) {
                            // Read and parse errors are only printed, so in that case the user
                            // sees no toast and stays on this screen.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }

    }


}
