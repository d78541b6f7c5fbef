/*
 * Shows the account security settings: a fingerprint-login switch, the formatted account phone,
 * rows for password and phone changes, two AccountVerifyFragment entries and an unbind row driven
 * by a FlaggedText. onViewCreated runs initViewModel, observeEvents and initView in that order, so
 * the ViewModel exists before its LiveData is observed and before loadWechatInfo is called. The
 * switch state lives in AppSettings: turning it off clears it directly, while turning it on goes
 * through startFingerprintVerification and showBiometricPrompt. The unbind row updates from the
 * ViewModel and from RxBus posts, and the phone text refreshes on LoginEvent posts.
 */
package app.settings;

import app.model.LoginEvent;
import app.model.FlaggedText;

import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseFragment2;
import app.base.ChangePasswordFragment;

import app.util.ResourceUtils;
import com.obderix.jaldetra.utils.SdkVersionUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;

import app.account.AppSettings;

import app.binding.UserAccountSecurityBinding;

import com.obderix.jaldetra.dialog.FingerLogin23Dialog;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.viewModel.mine.UserAccountViewModel;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

public class UserAccountSecurityFragment extends BaseFragment2 {
    /**
     * Created in initViewModel; null until onViewCreated has run.
     */
    public UserAccountViewModel viewModel;
    public UserAccountSecurityBinding binding;
    /**
     * Screens the device before any prompt: it needs an API 23+ check to pass, fingerprint
     * hardware to be detected and at least one fingerprint enrolled. Each failing branch logs and
     * toasts its own message and leaves the switch off; only the last case reaches
     * showBiometricPrompt.
     */
    public final void startFingerprintVerification() {
        if (SdkVersionUtils.isAboveApi23()) {
            Logger.log("SettingSecurityFragment","-----isAboveApi23-----");
            FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    Logger.log("SettingSecurityFragment","-----支持指纹 开始指纹识别-----");
                    ToastUtils.show(ResourceUtils.getString2(R.string.start_finger_verification));
                    showBiometricPrompt();
                } else {
                    Logger.log("SettingSecurityFragment","-----指纹未设置-----");
                    ToastUtils.show(ResourceUtils.getString2(R.string.finger_unset));
                }
            } else {
                Logger.log("SettingSecurityFragment","-----不支持指纹-----");
                ToastUtils.show(ResourceUtils.getString2(R.string.not_support_finger));
            }
        } else {
            Logger.log("SettingSecurityFragment","-----isAboveApi below 23 不支持指纹-----");
            ToastUtils.show(ResourceUtils.getString2(R.string.not_support_finger));
        }
    }
    /**
     * Runs one authentication attempt and sets the fingerprint flag only on success. One
     * CancellationSignal is shared by the cancel button and the authenticate call, so pressing
     * cancel aborts the pending scan. API 28+ uses the system BiometricPrompt with callbacks on
     * the main executor; API 23 to 27 use FingerLogin23Dialog plus FingerprintManager; other
     * levels do nothing. Any exception is printed and leaves the setting unchanged.
     */
    public final void showBiometricPrompt() {
        try {
            if (getActivity() == null) {
                return;
            }
            CancellationSignal cancellationSignal = new CancellationSignal();
            if ( SdkVersionUtils.isAboveApi28()){
                BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(getActivity())
                        .setTitle(ResourceUtils.getString2(R.string.fingerprint_verification_title))
                        .setNegativeButton(ResourceUtils.getString2(R.string.cancel), getActivity().getMainExecutor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancellationSignal.cancel();
                            }
                        })
                        .build();
                // The cancel listener only logs; the switch needs no reset because nothing was
                // saved yet.
                cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        LogUtils.e("SettingSecurityFragment","-----cancellationSignal onCancel---");
                    }
                });
                biometricPrompt.authenticate(cancellationSignal, getActivity().getMainExecutor(),new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        LogUtils.e("SettingSecurityFragment","-----biometricPrompt onAuthenticationError---errorCode:"+errorCode+",errString:"+errString);
                        // Errors end the prompt, so the system's message is shown as a toast and
                        // the switch stays off.
                        ToastUtils.show((String) errString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A rejected finger is only logged; the prompt stays open for another try.
                        super.onAuthenticationFailed();
                        LogUtils.e("SettingSecurityFragment","-----biometricPrompt onAuthenticationFailed---");
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        super.onAuthenticationHelp(helpCode, helpString);
                        LogUtils.e("SettingSecurityFragment","-----biometricPrompt onAuthenticationHelp---helpCode:"+helpCode+",helpString:"+helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        LogUtils.e("SettingSecurityFragment","-----biometricPrompt onAuthenticationSucceeded---");
                        // Persists the flag first so that refreshFingerprintSwitch reads the new
                        // value.
                        AppSettings.setFingerEnabled(true);
                        refreshFingerprintSwitch();
                    }
                });
            }else if(SdkVersionUtils.isAboveApi23()){
                FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
                FingerLogin23Dialog dialog = new FingerLogin23Dialog.Builder()
                        .setTitle(ResourceUtils.getString2(R.string.fingerprint_verification_title))
                        .setDescription(ResourceUtils.getString2(R.string.fingerprint_verification))
                        .setNegativeButton(ResourceUtils.getString2(R.string.cancel), new FingerLogin23Dialog.onButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                cancellationSignal.cancel();
                            }
                        })
                        .build(getActivity());
                dialog.show();
                // Without a FingerprintManager the dialog still shows but no scan starts; only its
                // cancel button closes it.
                if (fingerprintManager != null) {
                    // Authenticates with no crypto object, flags 0 and a null handler; every
                    // callback writes its text into the open dialog instead of a toast.
                    fingerprintManager.authenticate(null,cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            LogUtils.e("SettingSecurityFragment","-----FingerprintManager onAuthenticationError---errorCode:"+errorCode+",errString:"+errString);
                            dialog.setDescription(errString);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            LogUtils.e("SettingSecurityFragment","-----FingerprintManager onAuthenticationFailed---");
                            dialog.setDescription(ResourceUtils.getString2(R.string.fingerprint_failed));
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                            LogUtils.e("SettingSecurityFragment","-----FingerprintManager onAuthenticationHelp---helpCode:"+helpCode+",helpString:"+helpString);
                            dialog.setDescription(helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            LogUtils.e("SettingSecurityFragment","-----FingerprintManager onAuthenticationSucceeded---");
                            // Success shows the done text, closes the dialog, then saves the flag
                            // and refreshes the switch, the same end state as the API 28 path.
                            dialog.setDescription(ResourceUtils.getString2(R.string.don));
                            dialog.dismiss();
                            AppSettings.setFingerEnabled(true);
                            refreshFingerprintSwitch();
                        }
                    }, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LiveData observer for wechatState; passes the value on unfiltered, so a null value hides the
     * unbind row.
     */
    private void onPhoneInfoUpdated(FlaggedText verifyPhoneInfo) {
        updateSecurityPhone(verifyPhoneInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView() {
        binding = UserAccountSecurityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Order matters: observeEvents needs viewModel, and initView triggers loadWechatInfo only
        // after the wechatState observer exists.
        initViewModel();
        observeEvents();
        initView();
    }

    /** 初始化 ViewModel */
    public final void initViewModel() {
        // Scoped to this fragment, then registered as its lifecycle observer and handed the
        // fragment as lifecycle provider.
        viewModel = new ViewModelProvider(this).get(UserAccountViewModel.class);
        // 让 ViewModel 感知界面生命周期
        this.getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public final void initView() {
        bindClickListeners();
        // The switch and phone text are filled from AppSettings before the account info load is
        // requested.
        refreshFingerprintSwitch();
        updateAccountName();
        viewModel.loadWechatInfo();
    }

    public final void observeEvents() {
        viewModel.uiState.wechatState.observe(this, this::onPhoneInfoUpdated);
        // Both RxBus subscriptions end when the fragment reaches DESTROY, pass through the
        // scheduler transformer from RxUtils, and route errors to no-op handlers.
        RxBus.getDefault().toObservable(LoginEvent.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(this::onAccountEvent, UserAccountSecurityFragment::ignoreLoadError);
        RxBus.getDefault()
                .toObservable(FlaggedText.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(this::onPhoneInfoReceived, UserAccountSecurityFragment::ignoreDataError);
    }

    public final void bindClickListeners() {
        binding.fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling needs no verification and takes effect at once; enabling only starts
                // verification, and the flag changes later in a success callback.
                if (AppSettings.isFingerEnabled()) {
                    AppSettings.setFingerEnabled(false);
                    refreshFingerprintSwitch();
                } else {
                    startFingerprintVerification();
                }
            }
        });
        binding.changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordFragment fragment = new ChangePasswordFragment(OperateType.CHANGE_PASSWORD);
                startFragment(fragment);
            }
        });
        binding.changePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordFragment fragment = new ChangePasswordFragment(OperateType.CHANGE_PHONE_SECURITY);
                startFragment(fragment);
            }
        });
        binding.cancelAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both AccountVerifyFragment entries share one class and differ only in the int
                // passed, 0 here and 1 for the unbind row.
                startFragment(new AccountVerifyFragment(0));
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        binding.unbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(new AccountVerifyFragment(1));
            }
        });
    }

    public final void updateAccountName() {
        // The stored phone is passed through PhoneUtils.formatPhone before display.
        String phone = AppSettings.getUserPhone();
        phone = PhoneUtils.formatPhone(phone);
        binding.phoneText.setText(phone);
    }

    /**
     * Any non-null LoginEvent re-reads the phone from AppSettings; the event's contents are not
     * used.
     */
    private void onAccountEvent(LoginEvent event) throws Exception {
        if (event != null) {
            updateAccountName();
        }
    }

    /**
     * The row is visible only for a non-null value whose flag is true, showing its name; null or a
     * false flag hides it.
     */
    public final void updateSecurityPhone(FlaggedText verifyPhoneInfo) {
        if (verifyPhoneInfo != null && verifyPhoneInfo.isFlag()) {
            binding.unbindLayout.setVisibility(View.VISIBLE);
            binding.unbindNameText.setText(verifyPhoneInfo.getName());
        } else {
            binding.unbindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the LiveData path, the RxBus path drops null values, so a null post leaves the row as
     * it is.
     */
    private void onPhoneInfoReceived(FlaggedText phoneInfo) throws Exception {
        if (phoneInfo != null) {
            updateSecurityPhone(phoneInfo);
        }
    }

    public final void refreshFingerprintSwitch() {
        // The switch's selected state always mirrors the stored flag and is never changed by the
        // click itself.
        if (AppSettings.isFingerEnabled()) {
            binding.fingerprintSwitch.setSelected(true);
        } else {
            binding.fingerprintSwitch.setSelected(false);
        }
    }

    /**
     * Error consumers do nothing; once an error arrives, RxJava ends that subscription without any
     * sign on screen.
     */
    public static void ignoreLoadError(Object throwable) throws Exception {
        // Ignore
    }

    public static void ignoreDataError(Object throwable) throws Exception {
        // Ignore
    }

    @Override
    public String getPageName() {
        return "UserAccountSecurityFragment";
    }



}
