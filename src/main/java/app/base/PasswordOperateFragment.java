/*
 * Runs one password form for four flows chosen by OperateType: registering an account, resetting a
 * forgotten password, changing the current password, and setting a four-digit safe password.
 * onCreateView reads the type back from the arguments, and onViewCreated then calls initViews,
 * which relabels the form for that type and wires the click and text listeners through
 * bindListeners. Tapping submit checks that both entries match and meet the type's length rule,
 * shows a dialog stored in the shared loadingDialog field, and hands off to submit, which
 * dispatches to register, resetPassword or changePassword. Each request posts to AccountApi and
 * closes the dialog in its callbacks. register and resetPassword send authToken as "auth", so
 * setAuthToken must run before either is reached.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import app.binding.EditFormBinding;
import app.binding.SearchBarBinding;
import app.dialog.StatusDialog;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.filetask.AccountManager;
import app.settings.UserAccountSecurityFragment;
import me.goldze.mvvmhabit.http.NetworkUtil;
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

import jaldetra.api.AccountApi;

import java.util.HashMap;
import java.util.Map;

public class PasswordOperateFragment extends BaseFragment {

    /**
     * mainBinding and inputBinding both point into the same inflated layout, because inputBinding
     * is bound onto mainBinding's root in onCreateView.
     */
    public EditFormBinding mainBinding;
    public SearchBarBinding inputBinding;
    /**
     * operateType decides every branch in this class; the value is replaced in onCreateView by the
     * one read from the arguments.
     */
    public OperateType operateType;
    /**
     * Starts empty and is sent unchanged as the "auth" parameter by register and resetPassword, so
     * it has to be set through setAuthToken before a submission in those flows.
     */
    public String authToken = "";
    /**
     * Created by the submit click handler and closed through dismissLoadingDialog when a request
     * answers or when submit rejects the input itself.
     */
    public StatusDialog loadingDialog;

    public PasswordOperateFragment() {
    }

    /**
     * The operate type is kept in the arguments, so the fragment the system restores through the
     * no-arg constructor keeps it.
     */
    public PasswordOperateFragment(OperateType type) {
        this.operateType = type;
        Bundle arguments = new Bundle();
        // The key "operateType" has to match the key read in onCreateView, or a restored fragment
        // gets a null type and none of the flow branches match.
        arguments.putSerializable("operateType", type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView() {
        mainBinding = EditFormBinding.inflate(getLayoutInflater());
        // The type is taken from the arguments rather than the field, so an instance the system
        // recreates follows the same flow as the one built with the type.
        operateType = (OperateType) getArguments().getSerializable("operateType");
        inputBinding = SearchBarBinding.bind(mainBinding.getRoot());
        return mainBinding.getRoot();
    }

    /**
     * Returns "" while detached; otherwise it delegates to the host, which must be a
     * BaseFragmentActivity for the cast to succeed.
     */
    public final String getPhoneNumber() {
        if (getActivity() == null) return "";
        return ((BaseFragmentActivity) getActivity()).getPhoneNumber();

    }

    public final String getCountryCode() {
        if (getActivity() == null) return "";
        return ((BaseFragmentActivity) getActivity()).getCountryCode();
    }

    public void setAuthToken(String auth_token) {
        this.authToken = auth_token;
    }


    /**
     * Sends only the new password to updateUser. A LoginRespBean result saves the password
     * locally, resets AccountManager and pops back to UserAccountSecurityFragment; any other
     * result or an error shows the failure toast.
     */
    public final void changePassword(final String password) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("password", password);
                AccountApi.getInstance()
                        .updateUser(params)
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                            @Override
                            public void onResult(Object data) {
                                dismissLoadingDialog();
                                // Success is decided only by the type of the result object, so a
                                // response whose data is missing or of another type counts as a
                                // failure.
                                if (data instanceof LoginRespBean) {
                                    AppSettings.setUserPassword(password);
                                    ToastUtils.show(ResourceUtils.getString2(R.string.reset_password_successful));
                                    AccountManager.getInstance().reset();
                                    popBackStack(UserAccountSecurityFragment.class);
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.reset_password_failed));
                                }
                            }

                            @Override
                            public void _onError(int code, String msg) {
                                dismissLoadingDialog();
                                Logger.error("goUnsubscribe", "----_onError:" + msg);
                                ToastUtils.show(ResourceUtils.getString2(R.string.reset_password_failed));
                            }
                        });
            } catch (Exception ex) {
                // An exception while building or subscribing is only printed, with no toast shown
                // to the user.
                ex.printStackTrace();
            }

        } else {
            ToastUtils.showNetworkError();
        }

    }

    /**
     * Sends password, auth token, nickname and the phone as formatted by getFullPhone; on success
     * it stores the account and starts the delayed move to DeviceActivity.
     */
    public final void register(final String password, String nickname) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("password", password);
                params.put("auth", authToken);
                params.put("nickname", nickname);
                params.put("telephone", getFullPhone());
                AccountApi.getInstance()
                        .register(params)
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                            @Override
                            public void onResult(Object data) {
                                dismissLoadingDialog();
                                if (data instanceof LoginRespBean) {
                                    LoginRespBean respBean = (LoginRespBean) data;
                                    // Uid, phone, password and avatar URL are always written,
                                    // while nickname and token are written only when non-empty, so
                                    // an empty value in the response does not overwrite one
                                    // already stored.
                                    AppSettings.setUserId(respBean.getUid());
                                    AppSettings.setUserPhone(respBean.getTelephone());
                                    AppSettings.setUserPassword(password);
                                    String nickname = respBean.getNickname();
                                    String token = respBean.getToken();
                                    String head_img_url = respBean.getHead_img_url();
                                    AppSettings.setUserAvatarUrl(head_img_url);
                                    if (!TextUtils.isEmpty(nickname)) {
                                        AppSettings.setUserNickname(nickname);
                                    }
                                    if (!TextUtils.isEmpty(token)) {
                                        AppSettings.setUserToken(token);
                                    }
                                    startDeviceDelayed();

                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.register_failed));
                                }
                            }

                            @Override
                            public void _onError(int code, String msg) {
                                dismissLoadingDialog();
                                Logger.error("goUnsubscribe", "----_onError:" + msg);
                                // Server error codes map to toasts: 1103 shows the
                                // illegal-username message, 1506 the phone-already-registered
                                // message, and any other code the generic registration failure.
                                if (code == 1103) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.username_illegal));
                                } else if (code == 1506) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.phone_already_registered));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.register_failed));
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }

    // "+86" numbers are sent as-is, others as "<code without +>-<number>"
    public final String getFullPhone() {
        // Example: code "+1" with phone "5550100" gives "1-5550100", while "+86" with the same
        // phone gives "5550100". substring(1) drops the first character, so the code must be
        // non-empty and start with the sign.
        String phone = getPhoneNumber();
        String countryCode = getCountryCode();
        if (TextUtils.equals("+86", countryCode)) {
            return phone;
        }
        return countryCode.substring(1) + "-" + phone;
    }

    /**
     * Calls the changePassword endpoint with password, auth token and formatted phone. On success
     * the user is sent back to LoginFragment to sign in with the new password; code 1506 gets its
     * own toast and every other error the generic one.
     */
    public final void resetPassword(final String password) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("password", password);
                params.put("auth", authToken);
                params.put("telephone", getFullPhone());
                AccountApi.getInstance()
                        .changePassword(params)
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                            @Override
                            public void onResult(Object data) {
                                dismissLoadingDialog();
                                if (data instanceof LoginRespBean) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.reset_password_successful_please_login_again));
                                    popBackStack(LoginFragment.class);
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.reset_password_failed));
                                }
                            }

                            @Override
                            public void _onError(int code, String msg) {
                                dismissLoadingDialog();
                                Logger.error("goUnsubscribe", "----_onError:" + msg);
                                if (code == 1506) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.phone_already_registered));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.reset_password_failed));
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }

    public final void checkSafePassword(final String password) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {

        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * Only the register flow does anything here. The work is posted to the UI thread, so the view
     * change runs there whichever thread the network callback uses.
     */
    public final void startDeviceDelayed() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (operateType == OperateType.REGISTER) {
                    mainBinding.successView.setVisibility(View.VISIBLE);
                    // After 2000 ms it opens DeviceActivity, forwarding the
                    // "qmui_intent_fragment_arg" bundle from the current activity's intent, then
                    // finishes the current activity so going back does not return to registration.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the fragment can be detached during the
                            // two-second delay.
                            if (getActivity() == null) return;
                            Intent intent = new Intent(getActivity(), DeviceActivity.class);
                            Intent intent2 = getActivity().getIntent();
                            if(intent2 != null){
                                intent.putExtra("qmui_intent_fragment_arg", intent2.getBundleExtra("qmui_intent_fragment_arg"));
                            }
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Expects the caller to have shown loadingDialog already. Paths that send no request (an empty
     * nickname, the SAFE flow, or no network) dismiss it here themselves.
     */
    public final void submit(String password) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (operateType == OperateType.REGISTER) {
                String nickname = "";
                if (mainBinding.nicknameEdit.getText() != null) {
                    // The nickname is trimmed, so a nickname of only spaces counts as empty and is
                    // rejected with the nickname hint.
                    nickname = mainBinding.nicknameEdit.getText().toString().trim();
                }
                if (!TextUtils.isEmpty(nickname)) {
                    register(password, nickname);
                } else {
                    dismissLoadingDialog();
                    ToastUtils.show(ResourceUtils.getString2(R.string.nickname_hint2));
                }
            } else if (operateType == OperateType.RESET_PASSWORD) {
                resetPassword(password);
            } else if (operateType == OperateType.CHANGE_PASSWORD) {
                changePassword(password);
            }else if(operateType == OperateType.SAFE){
                dismissLoadingDialog();
                checkSafePassword(password);
            }
        } else {
            dismissLoadingDialog();
            ToastUtils.showNetworkError();
        }
    }

    public final void dismissLoadingDialog() {
        // The null check covers the case where no dialog has been shown yet, and isShowing keeps
        // an already closed dialog from being dismissed again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void bindListeners() {
        mainBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Validation runs in order: both trimmed entries must be equal, then the length is
        // checked. In the SAFE flow "1234" entered twice passes and "123" is rejected; other flows
        // defer the length rule to PhoneUtils.isValidPasswordLength.
        mainBinding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);
                String password = "";
                if (inputBinding.passwordEdit.getText() != null) {
                    password = inputBinding.passwordEdit.getText().toString().trim();
                }
                String password2 = "";
                if (inputBinding.confirmPasswordEdit.getText() != null) {
                    password2 = inputBinding.confirmPasswordEdit.getText().toString().trim();
                }
                if (!TextUtils.equals(password, password2)) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.twice_password_inputs_are_different));
                    return;
                }
                if (operateType == OperateType.SAFE) {
                    if (TextUtils.isEmpty(password) || password.length() < 4) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.please_set_four_safe_password));
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(password) || !PhoneUtils.isValidPasswordLength(password.length())) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.password_hint_no2));
                        return;
                    }
                }
                // The dialog is shown only after every check has passed, so a rejected input never
                // leaves a dialog open.
                loadingDialog = LoadingUtils.showLoadingDialog(getActivity());
                submit(password);

            }
        });
        // The toggle's selected state tracks whether the text is shown, and both fields switch
        // together so they always display the same way.
        inputBinding.passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputBinding.passwordToggle.isSelected()) {
                    inputBinding.passwordToggle.setSelected(false);
                    PhoneUtils.showOrHideEditText(inputBinding.passwordEdit, false);
                    PhoneUtils.showOrHideEditText(inputBinding.confirmPasswordEdit, false);
                } else {
                    inputBinding.passwordToggle.setSelected(true);
                    PhoneUtils.showOrHideEditText(inputBinding.passwordEdit, true);
                    PhoneUtils.showOrHideEditText(inputBinding.confirmPasswordEdit, true);
                }
            }
        });
    }

    public final void initViews() {
        // When detached it returns before bindListeners, so no listeners are wired in that case.
        if (getActivity() == null) return;
        bindListeners();
        // Only registration shows the nickname fields, which matches submit reading nicknameEdit
        // only in the REGISTER branch.
        if (operateType == OperateType.REGISTER) {
            mainBinding.submitButton.setText(getActivity().getResources().getString(R.string.go_register));
            mainBinding.loginText.setText(getActivity().getResources().getString(R.string.already_have_account_go_login));
            mainBinding.nicknameTitle.setVisibility(View.VISIBLE);
            mainBinding.nicknameLayout.setVisibility(View.VISIBLE);
        } else {
            mainBinding.submitButton.setText(getActivity().getResources().getString(R.string.submit));
            mainBinding.loginText.setText(getActivity().getResources().getString(R.string.already_registered_go_login));
        }
        if(operateType == OperateType.CHANGE_PASSWORD){
            mainBinding.titleText.setText(R.string.change_password);
        }else if(operateType == OperateType.SAFE){
            mainBinding.titleText.setText(R.string.password_hint6);
            mainBinding.tipText.setText(R.string.please_set_four_safe_password);
            inputBinding.passwordEdit.setHint(R.string.input_safe_password);
            // In the SAFE flow the first field takes digits only, up to four. The confirmation
            // field gets no filter, but the equality check on submit still rejects any difference.
            inputBinding.passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            inputBinding.passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }else if(operateType == OperateType.RESET_PASSWORD){
            mainBinding.titleText.setText(R.string.set_new_password);
        }

        inputBinding.passwordLayout.setVisibility(View.VISIBLE);
        inputBinding.passwordEdit.requestFocus();
        if (inputBinding.passwordEdit != null) {
            inputBinding.passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The selected state on the submit button is only a visual cue, set at 4 or
                    // more characters for SAFE and 6 or more otherwise. It does not block clicks,
                    // since the click handler runs its own checks.
                    if(operateType == OperateType.SAFE){
                        if (s == null || s.length() < 4) {
                            mainBinding.submitButton.setSelected(false);
                        } else {
                            mainBinding.submitButton.setSelected(true);
                        }
                    }else {
                        if (s == null || s.length() < 6) {
                            mainBinding.submitButton.setSelected(false);
                        } else {
                            mainBinding.submitButton.setSelected(true);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        // initViews needs the bindings created in onCreateView, which runs before this callback.
        super.onViewCreated(view);
        initViews();
    }
}
