/*
 * Guards entry to the safebox file screen behind a four-digit numeric password or a fingerprint.
 * Once the view exists, the stored finger-login preference decides the path. On the fingerprint
 * path, a device with enrolled fingerprints shows the finger panel and prompts; otherwise the code
 * asks the server for the stored password, caches it, and shows either the password input panel
 * (status 200) or the set-password panel (status 404). Entered passwords are compared with the
 * cached value, and every successful unlock replaces this fragment with SafeboxFragment. Setting
 * or changing the password posts it to the server and caches the value the server returns;
 * isChangePwLayoutShow and the inherited isPassback flag track whether the set-password panel is
 * in change mode.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.adapter.FileLoadMoreAdapter;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.dialog.FingerLogin23Dialog;
import com.obderix.jaldetra.fragment.BackFragment;
import app.base.ChangePasswordFragment;
import com.obderix.jaldetra.fragment.file.SafeboxFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.SdkVersionUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsSafeboxFragment extends BackFragment {
    private static final String TAG = "SettingsSafeboxFragment";
    @BindView(R.id.safebox_sign_in)
    Button safeboxSignIn;
    @BindView(R.id.safebox_inputpw_ll)
    LinearLayout safeboxInputpwLl;
    @BindView(R.id.safebox_input_password_edittext)
    EditText safeboxInputPasswordEdittext;
    @BindView(R.id.safebox_forgotpassword)
    TextView safeboxForgotpassword;
    @BindView(R.id.safebox_setpw_titletv)
    TextView safeboxSetpwTitletv;
    @BindView(R.id.safebox_setpw_edittext)
    EditText safeboxSetpwEdittext;
    @BindView(R.id.safebox_setpw_2_edittext)
    EditText safeboxSetpw2Edittext;
    @BindView(R.id.safebox_setpw_visibility_iv)
    ImageView safeboxSetpwVisibilityIv;
    @BindView(R.id.safebox_setpw_btn)
    Button safeboxSetpwBtn;
    @BindView(R.id.safebox_setpw_ll)
    LinearLayout safeboxSetpwLl;
    @BindView(R.id.safebox_finger_icon)
    ImageView safeboxFingerIcon;
    @BindView(R.id.safebox_finger_login_password)
    TextView safeboxFingerLoginPassword;
    @BindView(R.id.safebox_finger_rl)
    RelativeLayout safeboxFingerRl;
    @BindView(R.id.safebox_changepassword)
    TextView safeboxChangepassword;
    @BindView(R.id.safebox_input_visibility_iv)
    ImageView safeboxInputVisibilityIv;
    private Context mContext;
    /**
     * True only while the set-password panel is in change mode, where the first field holds the
     * old password and the second the new one. showSetPwOrResetPwLayout(false) sets it; onPassBack
     * and a successful change in goOpt clear it. onViewClicked reads it to decide how to validate
     * the two fields.
     */
    private boolean isChangePwLayoutShow = false;


    @Override
    protected View onCreateView() {
        // ButterKnife.bind has to run before initView, because initView touches the bound views
        // and they are null until binding. mContext is stored here for hideInput and goFinger,
        // which use it for system services and the main executor.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_safebox, null);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, where initView hid both panels. The finger or password flow
        // started here then decides which panel becomes visible.
        checkFingerLogin();
    }


    /**
     * Picks the unlock path from the saved preference. If finger login is off, the password check
     * against the server starts at once.
     */
    private void checkFingerLogin() {
        if (MySharedUtils.isOpenFingerLogin()) {
            checkFinger();
        } else {
            checkSafeBoxPassword();
        }
    }

    /**
     * Shows the finger panel and starts a prompt only on API 23+ with fingerprint hardware and at
     * least one enrolled fingerprint, and returns early in that case. Every other outcome reaches
     * checkSafeBoxPassword after the try block. That includes an exception such as a null manager
     * from getSystemService, because the catch only prints the stack trace.
     */
    private void checkFinger() {
        try {
            if (SdkVersionUtils.isAboveApi23()) {
                LogUtils.i(TAG, "-----isAboveApi23-----");
                FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
                if (fingerprintManager.isHardwareDetected()) {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        //支持指纹 && 指纹已经添加到系统设置
                        LogUtils.i(TAG, "-----支持指纹 开始指纹识别-----");
                        // The panel stays visible during the prompt so the user can retry through
                        // the finger icon or switch to the password through the text link.
                        safeboxFingerRl.setVisibility(View.VISIBLE);
                        goFinger();
                        return;
                    } else {
                        LogUtils.i(TAG, "-----指纹未设置-----");
                    }
                } else {
                    LogUtils.i(TAG, "-----不支持指纹-----");
                }
            } else {
                LogUtils.i(TAG, "-----isAboveApi below 23 不支持指纹-----");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //无法识别指纹 直接密码登录
        checkSafeBoxPassword();
    }

    /**
     * Both panels start hidden. Neither becomes visible until the server reply or the user's
     * choice in the finger panel decides which one applies.
     */
    private void initView() {
        if (getTopbar() != null) {
            getTopbar().setTitle(R.string.safebox_title);
        }
        safeboxSetpwLl.setVisibility(View.GONE);
        safeboxInputpwLl.setVisibility(View.GONE);

        // The watcher only sets the sign-in button's selected state: selected at exactly 4
        // characters, so "123" leaves it off, "1234" turns it on, and a fifth character turns it
        // off again. Clicking is not blocked, so onViewClicked checks the length again.
        safeboxInputPasswordEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 4) {
                    safeboxSignIn.setSelected(true);
                } else {
                    safeboxSignIn.setSelected(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both set-password fields drive the same button, and whichever field changed last decides
        // its state. For example, a first field of "1234" followed by a second field of "12"
        // leaves the button unselected.
        safeboxSetpwEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 4) {
                    safeboxSetpwBtn.setSelected(true);
                } else {
                    safeboxSetpwBtn.setSelected(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the watcher on the first field, so the button reflects only the most recently
        // edited of the two fields.
        safeboxSetpw2Edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 4) {
                    safeboxSetpwBtn.setSelected(true);
                } else {
                    safeboxSetpwBtn.setSelected(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPassBack() {
        isChangePwLayoutShow = false;
        isPassback = false;
        if (getTopbar() != null) {
            getTopbar().setTitle(R.string.safebox_title);
        }
        showInputPasswordLayout();
    }

    @OnClick({R.id.safebox_changepassword, R.id.safebox_forgotpassword, R.id.safebox_sign_in
            , R.id.safebox_input_visibility_iv
            , R.id.safebox_setpw_visibility_iv, R.id.safebox_setpw_btn, R.id.safebox_finger_icon
            , R.id.safebox_finger_login_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.safebox_sign_in:
                // The input is trimmed before the length check, so " 1234 " is accepted as "1234".
                String pwInput = safeboxInputPasswordEdittext.getText().toString().trim();
                // The keyboard is hidden before any toast or fragment switch, whatever the outcome
                // of the checks below.
                hideInput(safeboxInputPasswordEdittext);
                // Checks run in this order: exactly 4 characters, all numeric, then equal to the
                // cached password. The cached value was saved by checkSafeBoxPassword or
                // setOrChangePassword, and a match opens the file screen.
                if (pwInput.length() == 4) {
                    if (PhoneUtils.isNumeric(pwInput)) {
                        if (TextUtils.equals(pwInput, MySharedUtils.getSafePassword())) {
                            showFileLayout();
                        } else {
                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_inputpw_pwerror));
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_inputpw_edhint));
                    }

                } else {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_inputpw_edhint));
                }
                break;
            case R.id.safebox_forgotpassword:
                // The forgotten-password flow is handed to ChangePasswordFragment with the SAFE
                // operate type, and this fragment stays where it is.
                startFragment(new ChangePasswordFragment(OperateType.SAFE));
                break;
            case R.id.safebox_changepassword:
                //修改密码
                showSetPwOrResetPwLayout(false);
                break;
            case R.id.safebox_input_visibility_iv:
                // The icon's selected state tracks whether the password text is visible: selected
                // shows it, unselected hides it. Each click flips both.
                if (safeboxInputVisibilityIv.isSelected()) {
                    safeboxInputVisibilityIv.setSelected(false);
                    PhoneUtils.showOrHideEditText(safeboxInputPasswordEdittext, false);

                } else {
                    safeboxInputVisibilityIv.setSelected(true);
                    PhoneUtils.showOrHideEditText(safeboxInputPasswordEdittext, true);
                }
                break;

            case R.id.safebox_setpw_visibility_iv:
                // One icon switches visibility for both set-password fields together, so they
                // never differ.
                if (safeboxSetpwVisibilityIv.isSelected()) {
                    safeboxSetpwVisibilityIv.setSelected(false);
                    PhoneUtils.showOrHideEditText(safeboxSetpwEdittext, false);
                    PhoneUtils.showOrHideEditText(safeboxSetpw2Edittext, false);
                } else {
                    safeboxSetpwVisibilityIv.setSelected(true);
                    PhoneUtils.showOrHideEditText(safeboxSetpwEdittext, true);
                    PhoneUtils.showOrHideEditText(safeboxSetpw2Edittext, true);
                }
                break;
            case R.id.safebox_setpw_btn:
                // How these two values are read depends on isChangePwLayoutShow: old and new
                // password in change mode, or password and confirmation when setting one.
                String pw = safeboxSetpwEdittext.getText().toString().trim();
                String pw2 = safeboxSetpw2Edittext.getText().toString().trim();
                if (isChangePwLayoutShow) {
                    // first field holds the old password, second the new one
                    if (pw.length() == 4 && pw2.length() == 4) {
                        // In change mode the old password must equal the cached one, and the new
                        // one only has to be numeric, with no confirmation field. Example: pw
                        // "1234" matching the cache and pw2 "5678" posts "5678" with opt
                        // "changepw".
                        if (TextUtils.equals(pw, MySharedUtils.getSafePassword())) {
                            if (PhoneUtils.isNumeric(pw2)) {
                                setOrChangePassword("changepw", pw2);
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_inputpw_edhint));
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_changepw_oldpw_error));

                        }

                    } else {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_inputpw_edhint));
                    }

                } else {
                    // In set mode both fields need 4 characters and must match before the numeric
                    // check. For example, "1234" and "1243" gives the not-equal toast, and "1234"
                    // twice posts "1234" with opt "setpw".
                    if (pw.length() == 4 && pw2.length() == 4) {
                        if (TextUtils.equals(pw, pw2)) {
                            if (PhoneUtils.isNumeric(pw2)) {
                                setOrChangePassword("setpw", pw2);
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_inputpw_edhint));
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_setpw_noequals));
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_inputpw_edhint));
                    }
                }
                break;
            case R.id.safebox_finger_login_password:
                // Switches from fingerprint to password. checkSafeBoxPassword hides the finger
                // panel and fetches the password from the server again.
                checkSafeBoxPassword();
                break;
            case R.id.safebox_finger_icon:
                // Starts a new prompt, which creates its own CancellationSignal, so a retry does
                // not depend on the previous prompt's state.
                goFinger();
                break;
        }
    }

    /**
     * Uses the stored mContext rather than the view's context. Any failure, including a missing
     * service, is printed and ignored, so closing the keyboard never stops sign-in.
     */
    private void hideInput(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of the 200 branch of checkSafeBoxPassword, of onPassBack and of a successful change.
     * It always hides the set-password panel so only one panel is visible.
     */
    private void showInputPasswordLayout() {
        safeboxSetpwLl.setVisibility(View.GONE);
        safeboxInputpwLl.setVisibility(View.VISIBLE);
        LogUtils.i(TAG, "-------showInputPasswordLayout-----" + safeboxInputpwLl.getVisibility());
    }

    /**
     * Reached from all three unlock routes: a password match, a new password set, or a fingerprint
     * accepted.
     */
    private void showFileLayout() {
        startFragmentAndDestroyCurrent(new SafeboxFragment());
    }

    /**
     * A true argument means first-time setup: only visibility changes, and the title and hints
     * keep their current texts. A false argument turns on change mode, setting both flags, the
     * change-password title and the old/new hints.
     */
    private void showSetPwOrResetPwLayout(boolean isSetPassworUsing) {
        safeboxSetpwLl.setVisibility(View.VISIBLE);
        safeboxInputpwLl.setVisibility(View.GONE);
        LogUtils.i(TAG, "-------showSetPwOrResetPwLayout-----" + isSetPassworUsing);

        if (!isSetPassworUsing) {//修改密码
            isChangePwLayoutShow = true;
            isPassback = true;
            safeboxSetpwTitletv.setText(R.string.safebox_changepw_title);
            safeboxSetpwEdittext.setHint(R.string.safebox_changepw_oldhint);
            safeboxSetpw2Edittext.setHint(R.string.safebox_changepw_newhint);
            if (getTopbar() != null) {
                getTopbar().setTitle(R.string.safebox_changepw_title);
            }
        }
    }

    /**
     * Hides the finger panel, then, when a network is connected, sends a tokened GET to ask the
     * server for the safebox password. Without a network it shows only the network error toast.
     * View changes in the callback go through runOnUiThread, so they run on the main thread
     * whatever thread delivers the response.
     */
    private void checkSafeBoxPassword() {
        if (safeboxFingerRl.getVisibility() == View.VISIBLE) {
            safeboxFingerRl.setVisibility(View.GONE);
        }
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                Request request = MyOkhttpUtils.getGetRequest("https://api.vault-service.example/v1/app/safe");
                MyOkhttpUtils.enqueueRequestWithToken(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.tip_try_again_later));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Two status levels are checked: the HTTP code and the JSON "status"
                            // field. optInt returns 0 when "status" is missing, which falls
                            // through to the try-again toast.
                            if (response.code() == 200) {
                                String reqStr = response.body().string();
                                LogUtils.i(TAG, "-----checkSafeBoxPassword response---" + response.code());
                                JSONObject jsonObject = new JSONObject(reqStr);
                                int status = jsonObject.optInt("status");
                                // Returns once the fragment has no activity, before anything is
                                // cached or posted to the UI thread.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (status == 200) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        // optString gives "" when "safe" is missing, and an empty
                                        // value does not replace the cache. The input panel is
                                        // still shown in that case, so sign-in compares against
                                        // whatever was cached before.
                                        String safe = data.optString("safe");
                                        if (!TextUtils.isEmpty(safe)) {
                                            MySharedUtils.saveSafePassword(safe);
                                        }
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showInputPasswordLayout();
                                        }
                                    });
                                } else if (status == 404) {//404 密码未设置
                                    // A 404 in the body means no password has been set yet, so the
                                    // set-password panel opens in setup mode rather than change
                                    // mode.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSetPwOrResetPwLayout(true);
                                        }
                                    });

                                } else {
                                    ToastUtils.showToast(getActivity(), getString(R.string.tip_try_again_later));

                                }
                            } else {
                                ToastUtils.showToast(getActivity(), getString(R.string.tip_try_again_later));

                            }
                        } catch (IOException e) {
                            // Failures while reading or parsing are only printed. No toast is
                            // shown and no panel becomes visible, so the screen stays on the state
                            // initView left.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Setting and changing both send the same POST with body {"safe": newPwStr}. opt only selects
     * the follow-up step in goOpt. On success the cache receives the password the server returns,
     * not the typed value, and goOpt runs only when that value is non-empty.
     */
    private void setOrChangePassword(String opt, String newPwStr) {
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("safe", newPwStr);
                Request request = MyOkhttpUtils.getPostRequest("https://api.vault-service.example/v1/app/safe", jsonObject.toString());
                MyOkhttpUtils.enqueueRequestWithToken(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.tip_try_again_later));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // An HTTP code other than 200, a body status other than 200, a missing
                            // data object or an empty "safe" each produce the change-failed toast.
                            // In every one of these cases the cache is left unchanged.
                            if (response.code() == 200) {//200
                                String reqStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(reqStr);
                                int status = jsonObject.optInt("status");
                                if (status == 200) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        String safe = data.optString("safe");
                                        if (!TextUtils.isEmpty(safe)) {
                                            MySharedUtils.saveSafePassword(safe);
                                            goOpt(opt);
                                        } else {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                                        }
                                    } else {
                                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                                    }
                                } else {
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                            }
                        } catch (IOException e) {
                            // Exceptions here are printed without any toast, so a failed parse
                            // leaves the panel as it was with no message.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Moves the follow-up step onto the main thread. "changepw" leaves change mode the same way
     * onPassBack does and returns to the input panel, so the user signs in with the new password.
     * "setpw" opens the file screen directly. Any other opt value does nothing.
     */
    private void goOpt(String opt) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("changepw".equals(opt)) {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_loginpassword_success));
                    isChangePwLayoutShow = false;
                    isPassback = false;
                    if (getTopbar() != null) {
                        getTopbar().setTitle(R.string.safebox_title);
                    }
                    showInputPasswordLayout();
                } else if ("setpw".equals(opt)) {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.safebox_setpw_success));
                    showFileLayout();
                }
            }
        });
    }

    SwipeRefreshLayout safeboxSwiperefreshlayout;
    RecyclerView safeboxRecyclerview;
    EditText safeboxSearchEdittext;
    LinearLayout safeboxFileLl;

    private List<FileInfoBean> fileList;
    private FileLoadMoreAdapter adapter;
    private int currentPage = 1;
    private int totalFileSize = 60;
    private String pageSize = "30";

    private void parseRespBean(String getType, ReadfolderRespBean respBean) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (respBean != null) {
                    List<FileInfoBean> content = respBean.getContent();
                    if (content != null) {
                        content.size();
                    }
                } else {
                    "firstget".equals(getType);
                }

            }
        });

    }

    protected void initAdapter() {
        fileList = new ArrayList<>();
        adapter = new FileLoadMoreAdapter(R.layout.adapter_file_item, fileList);
        adapter.addChildClickViewIds(R.id.rl_file_item, R.id.imgBtn_function);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileInfoBean bean = (FileInfoBean) adapter.getItem(position);
            if (view.getId() == R.id.imgBtn_function) {
            } else if (view.getId() == R.id.rl_file_item) {
                LogUtils.i(TAG, "-----click rl_file_item---");
            }
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtils.i(TAG, "-----onloadmore---");
            }
        });
        adapter.getLoadMoreModule().setLoadMoreView(new BaseLoadMoreView() {
            @Override
            public View getRootView(ViewGroup parent) {
                LogUtils.i(TAG, "-----getRootView---");
                return null;
            }

            @Override
            public View getLoadingView(BaseViewHolder holder) {
                LogUtils.i(TAG, "-----getLoadingView---");
                return null;
            }

            @Override
            public View getLoadComplete(BaseViewHolder holder) {
                LogUtils.i(TAG, "-----getLoadComplete---");
                return null;
            }

            @Override
            public View getLoadEndView(BaseViewHolder holder) {
                LogUtils.i(TAG, "-----getLoadEndView---");
                return null;
            }

            @Override
            public View getLoadFailView(BaseViewHolder holder) {
                LogUtils.i(TAG, "-----getLoadFailView---");
                return null;
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * On API 28+ the system BiometricPrompt is used. On API 23 to 27 FingerprintManager is used
     * with FingerLogin23Dialog as its UI, and below 23 nothing happens. One CancellationSignal per
     * call is shared with the negative button. An exception while building or starting either
     * prompt falls back to the password check.
     */
    private void goFinger() {
        try {
            CancellationSignal cancellationSignal = new CancellationSignal();
            if (SdkVersionUtils.isAboveApi28()) {
                // The negative button only cancels the signal, which ends the pending
                // authentication. The listener runs on the main executor.
                BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(mContext)
                        .setTitle(ResourcesUtils.getString(R.string.safebox_finger_title))
                        .setNegativeButton(ResourcesUtils.getString(R.string.finger_negative_text), mContext.getMainExecutor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancellationSignal.cancel();
                            }
                        }).build();
                cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        KLog.i(TAG, "-----cancellationSignal onCancel---");
                    }
                });

                // Callbacks are delivered on the main executor, so showFileLayout can be called
                // directly when authentication succeeds.
                biometricPrompt.authenticate(cancellationSignal, mContext.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        KLog.i(TAG, "-----biometricPrompt onAuthenticationError---errorCode:" + errorCode + ",errString:" + errString);
                        // Errors, including cancellation through the signal, show the error text
                        // as a toast. The finger panel stays visible so the user can retry or
                        // switch to the password.
                        ToastUtils.showToast(mContext, (String) errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        super.onAuthenticationHelp(helpCode, helpString);
                        KLog.i(TAG, "-----biometricPrompt onAuthenticationHelp---helpCode:" + helpCode + ",helpString:" + helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        KLog.i(TAG, "-----biometricPrompt onAuthenticationSucceeded---");
                        showFileLayout();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        KLog.i(TAG, "-----biometricPrompt onAuthenticationFailed---");
                    }
                });
            } else if (SdkVersionUtils.isAboveApi23()) {
                // The custom dialog is shown before authentication starts, so help, error and
                // failure texts from the callbacks below can be written into its description.
                FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);
                FingerLogin23Dialog dialog = new FingerLogin23Dialog.Builder()
                        .setTitle(ResourcesUtils.getString(R.string.safebox_finger_title))
                        .setDescription(ResourcesUtils.getString(R.string.finger_description_text))
                        .setNegativeButton(ResourcesUtils.getString(R.string.finger_negative_text), new FingerLogin23Dialog.onButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View rootView) {
                                cancellationSignal.cancel();
                            }
                        })
                        .build(mContext);
                dialog.show();

                if (fingerprintManager != null) {
                    FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            KLog.i(TAG, "-----FingerprintManager onAuthenticationError---errorCode:" + errorCode + ",errString:" + errString);
                            // The error text replaces the dialog description, and the dialog stays
                            // open until the negative button is pressed.
                            dialog.setDescription(errString);
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                            KLog.i(TAG, "-----FingerprintManager onAuthenticationHelp---helpCode:" + helpCode + ",helpString:" + helpString);
                            dialog.setDescription(helpString);

                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            KLog.i(TAG, "-----FingerprintManager onAuthenticationSucceeded---");
                            dialog.setDescription(ResourcesUtils.getString(R.string.finger_succeeded_text));
                            // The dialog is dismissed before the fragment switch so it does not
                            // stay on screen over the file screen.
                            dialog.dismiss();
                            showFileLayout();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            KLog.i(TAG, "-----FingerprintManager onAuthenticationFailed---");
                            // A rejected finger only updates the dialog text. Authentication keeps
                            // listening for another attempt.
                            dialog.setDescription(ResourcesUtils.getString(R.string.finger_failed_text));
                        }
                    };
                    // Called with no crypto object, flags 0 and a null handler. With a null
                    // handler, FingerprintManager delivers callbacks on the main looper, which
                    // lets them update the dialog directly.
                    fingerprintManager.authenticate(null, cancellationSignal, 0, authenticationCallback, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from either prompt path drops to the server password check, which also
            // hides the finger panel.
            checkSafeBoxPassword();
        }
    }

}
