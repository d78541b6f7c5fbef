/*
 * Drives a screen that either renames the LAN name or sets or changes a Samba or AFP share
 * password, depending on the flags read from its arguments. initArguments fills the flags,
 * initView shows the name or password layout and attaches text watchers that toggle the submit
 * button's selected state, and the shared click listener validates input, opens a loading dialog
 * and calls the view model. Results come back through two LiveData observers, which close the
 * dialog and, on success, post an RxBus event and leave the screen. The loadingDialog field is
 * shared by showLoading and dismissLoading.
 */
package app.zenmevo;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.base.BaseFragment;
import com.obderix.jaldetra.fragment.BaseVMFragment;

import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.viewModel.device.ZenmeVoViewModel;

import me.goldze.mvvmhabit.bus.RxBus;

import app.account.AppSettings;

import app.binding.LoginFormBinding;
import app.binding.SearchBarBinding;

import app.dialog.StatusDialog;

import com.obderix.jaldetra.utils.ToastUtils;

public class ZenmeVoFragment extends BaseVMFragment<ZenmeVoViewModel> {

    /**
     * binding owns the inflated layout; passwordBinding is bound to the same root view, so both
     * reach views of one hierarchy.
     */
    public LoginFormBinding binding;
    public SearchBarBinding passwordBinding;

    /**
     * Flags and bean are filled by initArguments from the Bundle; isSetPassword true means
     * first-time setup, false means changing an existing password.
     */
    public boolean isSetPassword;
    public boolean isNameMode;
    public boolean isSamba;
    public boolean isListPage;
    public ZenmeVoBean zenmeVoBean;
    public StatusDialog loadingDialog;

    public static ZenmeVoFragment newInstance(boolean nameMode) {
        ZenmeVoFragment fragment = new ZenmeVoFragment();
        // Name mode is set on the field and also kept in the arguments Bundle, so a fragment
        // rebuilt from saved state comes back in the same mode.
        fragment.setNameMode(nameMode);
        Bundle args = new Bundle();
        args.putBoolean("isNameMode", nameMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @isSetPassword
     * 首次配置的时候，传true
     * 已经配置过了，传false
     */
    public static ZenmeVoFragment newInstanceWithArgs(
            boolean isSamba,
            ZenmeVoBean zenmeVoBean,
            boolean isSetPassword,
            boolean isListPage) {
        // Never puts "isNameMode", so initArguments falls back to the field's default false and
        // the screen opens in password mode.
        ZenmeVoFragment fragment = new ZenmeVoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSamba", isSamba);
        args.putBoolean("isSetPassword", isSetPassword);
        args.putBoolean("isListPage", isListPage);
        args.putSerializable("zenmeVoBean", zenmeVoBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArguments() {
        Bundle bundle = getArguments();
        // With no arguments every flag stays false and zenmeVoBean stays null; the login click
        // then builds a bean from the stored account.
        if (bundle != null) {
            isSamba = getArguments().getBoolean("isSamba", false);
            isSetPassword = getArguments().getBoolean("isSetPassword", false);
            isListPage = getArguments().getBoolean("isListPage", false);
            // The default is the field's current value, so a mode set through setNameMode is kept
            // when the key is absent.
            isNameMode = getArguments().getBoolean("isNameMode", isNameMode);
            // zenmeVoBean is replaced only when a serialized bean is present; otherwise the field
            // keeps what it held.
            if (getArguments().getSerializable("zenmeVoBean") != null) {
                zenmeVoBean =(ZenmeVoBean) getArguments().getSerializable("zenmeVoBean");
            }
        }
    }

    @Override
    public View onCreateView() {
        binding = LoginFormBinding.inflate(getLayoutInflater());
        // Binding to the same root gives typed access to the password panel, eye button and both
        // password fields inside the layout inflated above.
        passwordBinding = SearchBarBinding.bind(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void initView() {
        // Listeners are attached before the mode branch, so the submit button and eye button are
        // wired in both modes.
        bindClickListeners();
        binding.backButton.setOnClickListener(v -> {
            popBackStack();
        });
        if (isNameMode) {// 修改局域网名称
            binding.nameLayout.setVisibility(View.VISIBLE);
            binding.passwordLayout.setVisibility(View.GONE);
            binding.titleText.setText(R.string.lan_biosname_rename_title);
            binding.hintText.setText(R.string.input_password_netbios_tips);

            binding.nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Name length must be 1 to 15 characters for the selected look, e.g. "lan1"
                    // selects it and a 16-character name clears it; the click handler does not
                    // read this state and validates on its own.
                    if (s != null && s.length() >= 1 && s.length() <= 15) {
                        binding.btnLogin.setSelected(true);
                    } else {
                        binding.btnLogin.setSelected(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {// 修改、设置局域网密码
            binding.nameLayout.setVisibility(View.GONE);
            binding.passwordLayout.setVisibility(View.VISIBLE);
            if (isSamba) {
                if (isSetPassword) {
                    binding.titleText.setText(R.string.lanpw_samba_set_title);
                } else {
                    binding.titleText.setText(R.string.lanpw_samba_change_title);
                }
            } else {
                if (isSetPassword) {
                    binding.titleText.setText(R.string.lanpw_afp_set_title);
                } else {
                    binding.titleText.setText(R.string.lanpw_afp_change_title);
                }
            }
            // The password panel is made visible here explicitly, and the input field gets focus
            // so typing can start at once.
            passwordBinding.passwordPanel.setVisibility(View.VISIBLE);
            passwordBinding.passwordEdit.setHint(R.string.input_password_hint_smb);
            passwordBinding.passwordEdit.requestFocus();

            passwordBinding.passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the first password field is watched, so at least 8 characters there
                    // selects the button whatever the confirm field holds.
                    if (s != null && s.length() >= 8) {
                        binding.btnLogin.setSelected(true);
                    } else {
                        binding.btnLogin.setSelected(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    public final void bindClickListeners() {
        // Both views share one listener that dispatches on view id in onViewClicked.
        binding.btnLogin.setOnClickListener(clickListener);
        passwordBinding.ivEye.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViewModelObserve() {
        // passwordResult delivers a bean whose opt type picks the outcome in onOptResult;
        // netbiosResult delivers a plain string handled by onPasswordResult; both observe with
        // this fragment as lifecycle owner.
        vm.uiState.passwordResult.observe(this, this::onOptResult);
        vm.uiState.netbiosResult.observe(this, this::onPasswordResult);
    }

    @Override
    public void initData() {
    }

    private void onOptResult(ZenmeVoBean zenmeVoBean) {
        // A null bean is ignored entirely, including the dialog dismissal.
        if (zenmeVoBean != null) {
            dismissLoading();
            // Set-success cases post an event tagged with the opening screen and leave;
            // change-success cases post an event, show a toast and leave; fail cases only show a
            // toast so the user stays on the screen to retry; unknown types just close the dialog.
            switch (zenmeVoBean.getOptType()) {
                case "samba_setpw_success":// windows 密码设置成功
                    ZenmeVoViewModel.ZenmeVoEvent setSambaPwdEvent = new ZenmeVoViewModel.ZenmeVoEvent(zenmeVoBean, "samba_set_pw");
                    // The extra tells receivers whether the list page or the info page opened this
                    // screen.
                    if (isListPage) {
                        setSambaPwdEvent.setExtra("zenmevo_list");
                    } else {
                        setSambaPwdEvent.setExtra("zenmevo_info");
                    }
                    RxBus.getDefault().post(setSambaPwdEvent);
                    popBackStack();
                    break;
                case "samba_changepw_success":// windows 密码修改成功
                    ZenmeVoViewModel.ZenmeVoEvent changeSambaPwdEvent = new ZenmeVoViewModel.ZenmeVoEvent(zenmeVoBean, "samba_change_pw");
                    RxBus.getDefault().post(changeSambaPwdEvent);
                    ToastUtils.show(ResourceUtils.getString2(R.string.change_loginpassword_success));
                    popBackStack();
                    break;
                case "samba_setpw_fail":// windows 密码设置失败
                    ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_pw_set_fail));
                    break;
                case "samba_changepw_fail":// windows 密码修改失败
                    ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_pw_change_fail));
                    break;
                case "afp_setpw_success":// macOS 密码设置成功
                    ZenmeVoViewModel.ZenmeVoEvent setAfpPwdEvent = new ZenmeVoViewModel.ZenmeVoEvent(zenmeVoBean, "afp_set_pw");
                    if (isListPage) {
                        setAfpPwdEvent.setExtra("zenmevo_list");
                    } else {
                        setAfpPwdEvent.setExtra("zenmevo_info");
                    }
                    RxBus.getDefault().post(setAfpPwdEvent);
                    popBackStack();
                    break;
                case "afp_changepw_success":// macOS 密码修改成功
                    ZenmeVoViewModel.ZenmeVoEvent changeAfpPwdEvent = new ZenmeVoViewModel.ZenmeVoEvent(zenmeVoBean, "afp_change_pw");
                    RxBus.getDefault().post(changeAfpPwdEvent);
                    ToastUtils.show(ResourceUtils.getString2(R.string.change_loginpassword_success));
                    popBackStack();
                    break;
                case "afp_setpw_fail":// macOS 密码设置失败
                    ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_pw_set_fail));
                    break;
                case "afp_changepw_fail":// macOS 密码修改失败
                    ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_pw_change_fail));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every result closes the dialog, but only "ok" leaves the screen; any other string keeps the
     * user here with no message.
     */
    private void onPasswordResult(String result) {
        dismissLoading();
        if (TextUtils.equals(result, "ok")) {
            popBackStack();
        }
    }

    /**
     * Returns without a dialog when detached from an activity, since the builder needs the
     * activity to create it.
     */
    public final void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // Closing a previous dialog first keeps at most one showing dialog referenced by the
        // field.
        dismissLoading();
        String text = ResourceUtils.getString2(R.string.zenmevo_doing_tips);
        loadingDialog = new StatusDialog.Builder()
                .setMessage(text)
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false)
                .create(getActivity());
        loadingDialog.show();
    }

    public final void dismissLoading() {
        // The field is cleared only when the dialog is showing; a dialog that was created but is
        // not showing stays referenced.
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * One listener instance is shared by the submit and eye buttons.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    public final void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_eye:{// 密码隐藏按钮
                // The eye's selected state means visible text; both password fields are switched
                // together so they always match.
                if (passwordBinding.ivEye.isSelected()) {
                    passwordBinding.ivEye.setSelected(false);
                    PhoneUtils.showOrHideEditText(passwordBinding.passwordEdit, false);
                    PhoneUtils.showOrHideEditText(passwordBinding.confirmPasswordEdit, false);
                } else {
                    passwordBinding.ivEye.setSelected(true);
                    PhoneUtils.showOrHideEditText(passwordBinding.passwordEdit, true);
                    PhoneUtils.showOrHideEditText(passwordBinding.confirmPasswordEdit, true);
                }
                break;
            }
            case R.id.btn_login:{
                AnimUtil.setScaleAnimationClickView(v);
                if (isNameMode) {// 修改局域网名称
                    // The name is trimmed, e.g. "  lan1 " becomes "lan1"; an empty result shows
                    // the input prompt, and a name failing the letter-or-digit check shows the
                    // naming tips.
                    String nickName = "";
                    if (binding.nameEdit.getText() != null) {
                        nickName = binding.nameEdit.getText().toString().trim();
                    }
                    if (!TextUtils.isEmpty(nickName)) {
                        // The keyboard is hidden before the character check, so it also closes
                        // when the name is rejected.
                        app.base.BaseFragment2.hideKeyboard(getActivity());
                        if (PhoneUtils.isLetterOrDigit(nickName)) {
                            showLoading();
                            vm.setNetbiosName(nickName);
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.input_password_netbios_tips));
                        }
                    } else {
                        ToastUtils.show(ResourceUtils.getString2(R.string.lan_biosname_rename_input_tips));
                    }
                } else {// 修改、设置局域网密码
                    // Both fields are trimmed before comparing, so "abc12345 " and "abc12345"
                    // count as equal.
                    String password = "";
                    if (passwordBinding.passwordEdit.getText() != null) {
                        password = passwordBinding.passwordEdit.getText().toString().trim();
                    }
                    String passwordConfirm = "";
                    if (passwordBinding.confirmPasswordEdit.getText() != null) {
                        passwordConfirm = passwordBinding.confirmPasswordEdit.getText().toString().trim();
                    }
                    // Equality is checked first; two empty fields pass it and then fail the
                    // emptiness test, which shows the format error.
                    if (!TextUtils.equals(password, passwordConfirm)) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.input_password_noequals));
                        return;
                    }
                    if (!TextUtils.isEmpty(password) && PhoneUtils.isValidPasswordLength(password.length())) {
                        app.base.BaseFragment2.hideKeyboard(getActivity());

                        // With no bean from the arguments, one is built from the stored account's
                        // phone and id and kept in the field, so later clicks reuse it.
                        if (zenmeVoBean == null) {
                            zenmeVoBean = new ZenmeVoBean();
                            zenmeVoBean.setUser(AppSettings.getUserPhone());
                            zenmeVoBean.setUid(AppSettings.getUserId());
                        }
                        showLoading();
                        // isSamba picks the Samba or AFP call, and isSetPassword is passed on so
                        // the view model can choose between setting and changing.
                        if (isSamba) {
                            vm.setSambaPassword(zenmeVoBean, password, isSetPassword);
                        } else {
                            vm.setAfpPassword(zenmeVoBean, password, isSetPassword);
                        }

                    } else {
                        ToastUtils.show(ResourceUtils.getString2(R.string.input_password_errorformat));
                    }
                }
                break;
            }
        }
    }

    /**
     * Called by newInstance before the arguments are attached; initArguments then uses this value
     * as the default for "isNameMode".
     */
    public void setNameMode(boolean nameMode) {
        isNameMode = nameMode;
    }


}
