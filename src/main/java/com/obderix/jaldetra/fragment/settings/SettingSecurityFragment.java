/*
 * Shows a security settings screen whose single toggle mirrors the fingerprint-login flag stored
 * through MySharedUtils. Tapping the toggle while the flag is on clears it at once. Tapping it
 * while the flag is off runs checkFinger, which tests the SDK level, the sensor and enrolled
 * fingerprints, then calls goFinger to start authentication. When SdkVersionUtils.isAboveApi28()
 * holds, goFinger uses the system BiometricPrompt; otherwise it shows FingerLogin23Dialog while
 * FingerprintManager scans. The flag is set to true only in the two success callbacks, and each of
 * them calls updateFingerIv so the toggle follows the stored value.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.FingerLogin23Dialog;
import com.obderix.jaldetra.fragment.BackFragment;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.SdkVersionUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.utils.KLog;

public class SettingSecurityFragment extends BackFragment {

    /**
     * Tag passed to both LogUtils and KLog so every message from this screen can be filtered
     * together.
     */
    private static final String TAG = "SettingSecurityFragment";

    @BindView(R.id.security_fm_ll)
    LinearLayout securityFmLl;
    /**
     * The toggle: its selected state shows whether fingerprint login is on, and its clicks reach
     * onViewClicked through the generated binding.
     */
    @BindView(R.id.security_finger_onlyswitch_iv)
    ImageView securityFingerOnlyswitchIv;
    @BindView(R.id.security_finger_onlyswitch_rl)
    RelativeLayout securityFingerOnlyswitchRl;

    public SettingSecurityFragment() {
        super();
    }

    @Override
    protected View onCreateView() {
        // Inflated with a null parent. ButterKnife.bind must run before initView, because
        // updateFingerIv reads securityFingerOnlyswitchIv and would hit a null field otherwise.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_security, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // The top bar may be absent, so the title is set only when one exists.
        if (getTopbar() != null) {
            getTopbar().setTitle(R.string.security_title);
        }
        updateFingerIv();
    }

    /**
     * Reads the persisted flag each time instead of caching it. This function runs at start-up and
     * after every change, so the toggle always reflects what is stored.
     */
    private void updateFingerIv() {
        boolean isOpenFingerLogin = MySharedUtils.isOpenFingerLogin();
        if (isOpenFingerLogin) {
            securityFingerOnlyswitchIv.setSelected(true);
        } else {
            securityFingerOnlyswitchIv.setSelected(false);
        }
    }

    @OnClick(R.id.security_finger_onlyswitch_iv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.security_finger_onlyswitch_iv) {
            boolean isOpenFingerLogin = MySharedUtils.isOpenFingerLogin();
            // Turning the feature off needs no check. Turning it on only starts verification, and
            // the flag stays false unless a success callback sets it later.
            if (isOpenFingerLogin) {
                MySharedUtils.opencloseFingerLogin(false);
                updateFingerIv();
            } else {
                checkFinger();
            }
        }
    }

    /**
     * Three gates, each ending in a toast on failure with the flag left off. Example: a device
     * with a sensor but no enrolled finger passes the first two gates and gets
     * finger_notopen_text.
     */
    private void checkFinger() {
        if (SdkVersionUtils.isAboveApi23()) {
            LogUtils.i(TAG, "-----isAboveApi23-----");
            FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
            // A null FingerprintManager is treated the same as having no sensor, so the later
            // hasEnrolledFingerprints call only runs on a non-null manager.
            boolean isHardwareDetected = fingerprintManager != null && fingerprintManager.isHardwareDetected();
            if (isHardwareDetected) {
                boolean hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
                if (hasEnrolledFingerprints) {
                    LogUtils.i(TAG, "-----支持指纹 开始指纹识别-----");
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.finger_start_text));
                    goFinger();
                } else {
                    LogUtils.i(TAG, "-----指纹未设置-----");
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.finger_notopen_text));
                }
            } else {
                LogUtils.i(TAG, "-----不支持指纹-----");
                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.finger_notsuper_text));
            }
        } else {
            LogUtils.i(TAG, "-----isAboveApi below 23 不支持指纹-----");
            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.finger_notsuper_text));
        }
    }

    /**
     * Any exception thrown while building or starting authentication is caught below and only
     * printed, which leaves the toggle unchanged.
     */
    private void goFinger() {
        try {
            Activity activity = getActivity();
            // Returns early if the fragment is detached, since every step below needs the activity
            // for the system service, executor or dialog context.
            if (activity == null) {
                return;
            }
            // A new signal is made for each attempt. The same instance goes to authenticate and to
            // the negative button's handler, so pressing that button stops the running scan.
            CancellationSignal cancellationSignal = new CancellationSignal();
            if (SdkVersionUtils.isAboveApi28()) {
                // The negative button and the authentication callbacks both run on the activity's
                // main executor, so the callbacks can touch views directly.
                BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(getActivity())
                        .setTitle(ResourcesUtils.getString(R.string.finger_cerification_text))
                        .setNegativeButton(ResourcesUtils.getString(R.string.finger_negative_text), getActivity().getMainExecutor(),
                                (dialogInterface, i) -> cancellationSignal.cancel()).build();
                // The cancel listener only logs. The toggle stays as it was because nothing
                // changed the flag.
                cancellationSignal.setOnCancelListener(() -> KLog.i(TAG, "-----cancellationSignal onCancel---"));
                biometricPrompt.authenticate(cancellationSignal, getActivity().getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        KLog.i(TAG, "-----biometricPrompt onAuthenticationError---errorCode:" + errorCode + ",errString:" + errString);
                        // The system's error text is shown as a toast, and the flag stays off.
                        ToastUtils.showToast(getActivity(), (String) errString);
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
                        // Success is the only point on this path that turns the feature on. The
                        // flag is persisted first so that updateFingerIv reads the new value.
                        MySharedUtils.opencloseFingerLogin(true);
                        updateFingerIv();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        KLog.i(TAG, "-----biometricPrompt onAuthenticationFailed---");
                    }
                });
            } else {
                // Older-SDK path: the app draws its own dialog because BiometricPrompt is not used
                // here.
                if (SdkVersionUtils.isAboveApi23()) {
                    FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
                    FingerLogin23Dialog fingerLogin23Dialog = new FingerLogin23Dialog.Builder()
                            .setTitle(ResourcesUtils.getString(R.string.finger_cerification_text))
                            .setDescription(ResourcesUtils.getString(R.string.finger_description_text))
                            .setNegativeButton(ResourcesUtils.getString(R.string.finger_negative_text), (dialog, view) -> {
                                cancellationSignal.cancel();
                            })
                            .build(getActivity());
                    // The dialog is shown before scanning starts, so the callbacks below can write
                    // status text into it.
                    fingerLogin23Dialog.show();
                    if (fingerprintManager != null) {
                        // Passes no crypto object, flags 0 and a null handler. With a null
                        // handler, FingerprintManager delivers callbacks on the main looper, so
                        // the dialog and toggle can be updated directly.
                        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                KLog.i(TAG, "-----FingerprintManager onAuthenticationError---errorCode:" + errorCode + ",errString:" + errString);
                                // Errors are written into the dialog instead of a toast, and the
                                // dialog stays open.
                                fingerLogin23Dialog.setDescription(errString);
                            }

                            @Override
                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                super.onAuthenticationHelp(helpCode, helpString);
                                KLog.i(TAG, "-----FingerprintManager onAuthenticationHelp---helpCode:" + helpCode + ",helpString:" + helpString);
                                fingerLogin23Dialog.setDescription(helpString);
                            }

                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                KLog.i(TAG, "-----FingerprintManager onAuthenticationSucceeded---");
                                // Shows the success text, closes the dialog, then persists the
                                // flag before refreshing the toggle, the same order as the
                                // BiometricPrompt path.
                                fingerLogin23Dialog.setDescription(ResourcesUtils.getString(R.string.finger_succeeded_text));
                                fingerLogin23Dialog.dismiss();
                                MySharedUtils.opencloseFingerLogin(true);
                                updateFingerIv();
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                KLog.i(TAG, "-----FingerprintManager onAuthenticationFailed---");
                                // A non-matching finger only changes the dialog text, and the
                                // dialog stays open for another try.
                                fingerLogin23Dialog.setDescription(ResourcesUtils.getString(R.string.finger_failed_text));
                            }
                        }, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
