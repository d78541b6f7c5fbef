/*
 * Decides where a launch goes. On its first resume it shows the privacy dialog if needed, then
 * initialises SDKs and checks for an upgrade. The latest, cancel and error upgrade outcomes post
 * message 10001 to ActivityHandler, which calls routeNext. routeNext picks the guide page, a token
 * refresh, a fingerprint check or the login page, using stored AppSettings and fields read from
 * the "schemeBundle" intent extra. A valid refreshed login stores the user and opens
 * DeviceActivity, while each failure clears user info and opens LoginActivity; both carry
 * buildLoginBundle and finish this activity.
 */
package com.obderix.jaldetra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.account.AppSettings;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import jaldetra.api.AccountApi;
import jaldetra.api.DeviceRepository;

import com.obderix.jaldetra.model.retrofit.AppUpgradeRespBean;
import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.binding.ImageTitleItemBinding;

import app.dialog.ConfirmDialog;
import com.obderix.jaldetra.dialog.FingerLogin23Dialog;
import app.dialog.StatusDialog;

import java.lang.ref.WeakReference;

import me.goldze.mvvmhabit.http.NetworkUtil;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

import upgrade.UpgradeManager;

import app.util.AppInfoUtils;
import com.obderix.jaldetra.utils.SdkVersionUtils;
import app.storage.Logger;
import app.util.ResourceUtils;
import com.obderix.jaldetra.R;

/**
 * 欢迎页
 */
public class SplashActivity extends QMUIFragmentActivity implements LifecycleProvider<ActivityEvent> {

    public ImageTitleItemBinding binding;

    public Context appContext;

    public ActivityHandler handler;

    private final static String TAG = "SplashActivity";

    /**
     * Set on the first onResume so returning from GuideActivity or ProtocolActivity does not show
     * the dialog or check upgrades again.
     */
    public boolean resumed = false;

    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * The scheme fields are filled only when onCreate finds the "schemeBundle" extra; "did" goes
     * to deviceId and "pw" goes to password.
     */
    public String shareId;
    public String userToken;
    public String openType;
    /**
     * True only when the scheme bundle was present; routeNext uses it to decide whether userToken
     * applies.
     */
    public boolean fromScheme = false;
    public String deviceId;
    public String item;
    public String password;
    /**
     * Non-null while a loading dialog exists. showLoading creates one only when this is null, and
     * dismissLoading clears it after dismissing.
     */
    public StatusDialog loadingDialog;

    /**
     * 停止loading对话框
     */
    public final void dismissLoading() {
        try{
            // Posted to the UI thread so network and biometric callbacks can call this. A dialog
            // that is not showing keeps its reference.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 is the request started by goGuide, so routing resumes after the guide; any
        // other request code runs the upgrade check.
        if(requestCode == 1001){
            routeNext();
        }else{
            //版本升级
            checkUpgrade();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        binding = ImageTitleItemBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must follow inflation because the listeners attach to views in binding.
        bindClickListeners();
        // The activity itself serves as the context for dialogs and the biometric prompt.
        appContext = this;

        handler = new ActivityHandler(this);
        getIntent().getData();
        Bundle schBundle =  getIntent().getBundleExtra("schemeBundle");
        if(schBundle != null){
            fromScheme = true;
            openType = schBundle.getString("openType");
            shareId = schBundle.getString("shareId");
            userToken = schBundle.getString("userToken");
            deviceId = schBundle.getString("did");
            item = schBundle.getString("item");
            password = schBundle.getString("pw");
        }else{
            Logger.info(TAG,"------scheme error null data------");
        }

        UpgradeManager.reportUpgradeResult(this);
    }

    /**
     * 绑定按钮点击事件
     */
    public final void bindClickListeners() {
        binding.fingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBiometricAuth();
            }
        });
        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLoginPage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume");
        // Either branch ends in checkUpgrade, whose outcomes post 10001 and lead to routeNext.
        if (!resumed){
            resumed = true;
            boolean isFirstShow = AppSettings.shouldShowProtocolAgreement();
            if (isFirstShow){
                //显示第一次显示隐私协议对话框
                showPrivacyDialog();
            }else {
                //隐私协议勾选后初始化SDK
                initSdkAndCheck();
            }
        }
    }

    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() exposes the subject only as an Observable, so callers cannot push events into it.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    public void loginWithToken(){
        // When offline, the refresh call is skipped and the user goes straight to the login page.
        if(!NetworkUtil.isNetworkAvailable(MyApplication.getAppContext())){
            goLoginPage();
            return ;
        }
        // The request is tied to this activity's lifecycle and run through RxUtils' scheduler
        // transformer before results arrive here.
        AccountApi.getInstance().refreshToken()
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                    @Override
                    public void onResult(Object o) {
                        LoginRespBean data = null;
                        // Any result that is not a LoginRespBean is treated as a failed login.
                        if (o instanceof LoginRespBean){
                            data = (LoginRespBean) o;
                        }else {
                            goLoginPage();
                            return;
                        }
                        String phoneNumber = data.getTelephone();
                        String userId = data.getUid();
                        String nickName = data.getNickname();
                        String token = data.getToken();
                        // The avatar URL is stored before validation, so an incomplete response
                        // still updates it.
                        AppSettings.setUserAvatarUrl(data.getHead_img_url());
                        // Token, user id and phone must all be non-empty; the nickname may be
                        // empty and is stored as it is.
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(phoneNumber)) {
                            goLoginPage();
                        } else {
                            AppSettings.setUserPhone(phoneNumber);
                            AppSettings.setUserId(userId);
                            AppSettings.setUserNickname(nickName);
                            AppSettings.setUserToken(token);
                            startDeviceActivity();
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        // Every error code ends on the login page, which also clears stored user
                        // info.
                        goLoginPage();
                    }
                });
    }

    public final void sendMessageWhat(int messageType) {
        // The null check lets calls made before onCreate creates the handler do nothing.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(messageType);
        }
    }

    public final void sendCheckUpgrade(){
        //检查版本升级
        sendMessageWhat(10001);
    }

    public void showPrivacyDialog() {
        // The dialog cannot be cancelled by touching outside or by going back, so the user must
        // pick agree or disagree.
        ConfirmDialog dialog = new ConfirmDialog.Builder()
                .setTitle(ResourceUtils.getString2(R.string.splash_protocol_title))
                .setPositiveText(ResourceUtils.getString2(R.string.splash_protocol_btn_agree))
                .setNegativeText(ResourceUtils.getString2(R.string.splash_protocol_btn_notagree))
                .setCanceledOnTouchOutside2(false)
                .setCancelable2(false)
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        // Agreeing records value 4 as the agreement setting, registers the app API
                        // and then starts the same SDK and upgrade path used when no dialog is
                        // needed.
                        AppSettings.setProtocolAgreementNum(4);
                        MyApplication.registerWxApi();
                        initSdkAndCheck();
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        // Declining closes the splash screen without initialising anything.
                        finish();
                    }
                }).create(this);
        dialog.show();
        // The message is replaced with spans that link each bracketed agreement title to its
        // protocol page.
        dialog.getMessageView().setText(buildPrivacySpan(dialog.getMessageView(), getResources().getString(R.string.splash_protocol_tips)));
        // LinkMovementMethod is what routes touches on the text to the clickable spans.
        dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void showLoading(){
        try{
            // Exceptions are swallowed so a failed dialog cannot stop showLoadingAndLogin from
            // logging in.
            if(loadingDialog == null){
                loadingDialog = new StatusDialog.Builder()
                        .setMessage(ResourceUtils.getString2(R.string.logining_text))
                        .setIconType(StatusDialog.ICON_TEXT)
                        .setCanceledOnTouchOutside3(false)
                        .create(appContext);
                loadingDialog.show();
            }
        }catch (Exception e){
        }
    }

    public final void startDeviceActivity() {
        try{
            // The loading dialog closes before the switch so it is not left on the finishing
            // activity.
            dismissLoading();
            // Starting and finishing run on the UI thread whichever thread calls this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 启动设备列表
                    Intent intent = new Intent(SplashActivity.this, DeviceActivity.class);
                    Bundle bd = buildLoginBundle();
                    // The arguments travel under the "qmui_intent_fragment_arg" key, the same key
                    // goLoginPage uses.
                    intent.putExtra("qmui_intent_fragment_arg", bd);
                    startActivity(intent);
                    finish();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final void goGuide(){
        Intent intent = new Intent(this, GuideActivity.class);
        // Started for result with 1001 so onActivityResult can call routeNext when the guide
        // returns.
        startActivityForResult(intent, 1001);
    }

    public final void goLoginPage() {
        dismissLoading();
        // Stored user info is cleared first, so each fallback to the login page also logs the user
        // out.
        AppSettings.clearUserInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bd = buildLoginBundle();
        intent.putExtra("qmui_intent_fragment_arg", bd);
        startActivity(intent);
        finish();
    }

    /**
     * 打开用户协议页面
     * @param isService 是否服务条款 false 隐私协议，true服务协议
     */
    public final void openProtocolPage(boolean isService) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        intent.putExtra("isService", isService);
        startActivity(intent);
    }

    public final void checkUpgrade(){
        UpgradeManager upgradeManager = new UpgradeManager(this);
        // Latest, cancel and error all post 10001, which calls routeNext; onNewVersion and
        // onRedDot post nothing from here.
        upgradeManager.setCallback(new UpgradeManager.UpgradeCallback() {
            @Override
            public void onLatest() {
                sendCheckUpgrade();
            }

            @Override
            public void cancel() {
                sendCheckUpgrade();
            }

            @Override
            public void onError() {
                sendCheckUpgrade();
            }

            @Override
            public void onNewVersion(AppUpgradeRespBean appInfo) {
            }

            @Override
            public void onRedDot(){
            }
        });
        upgradeManager.checkUpgrade("splash_check");
    }

    public final void checkFingerprint() {
        try {
            // FingerprintManager needs API 23 or higher.
            if (SdkVersionUtils.isAboveApi23()) {
                //当前安卓版本大于等于6.0 判断是否支持指纹
                Logger.info(TAG,"-----isAboveApi23-----");
                FingerprintManager fingerManager = getSystemService(FingerprintManager.class);
                if(fingerManager.isHardwareDetected()){
                    //硬件支持指纹
                    if(fingerManager.hasEnrolledFingerprints()){
                        //指纹识别
                        Logger.info(TAG,"-----支持指纹 开始指纹识别-----");
                        binding.fingerprintLayout.setVisibility(View.VISIBLE);
                        // Only this branch returns early. Every other branch, and any exception,
                        // falls through to goLoginPage at the end.
                        startBiometricAuth();
                        return ;
                    }else{
                        Logger.info(TAG,"-----指纹未设置-----");
                    }
                }else{
                    Logger.info(TAG,"-----不支持指纹-----");
                }
            }else{
                Logger.info(TAG,"-----isAboveApi below 23 不支持指纹-----");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        goLoginPage();
    }


    /**
     * Runs only after the privacy agreement has been accepted, either just now or earlier.
     */
    public final void initSdkAndCheck(){
        //初始化SDK
        AppInfoUtils.initCrashReport();
        AppInfoUtils.initUmeng();
        //检查版本升级
        checkUpgrade();
    }

    /**
     * Each occurrence of the user agreement or privacy title, wrapped in 《》 brackets, gets a
     * touchable span. For example, in "Read 《A》 and 《B》" with the service title "《A》", the first
     * match is at index 5, giving span [5,8). The next search starts at 8, finds nothing, and that
     * loop ends. A title missing from the text gives -1, so its loop never runs.
     */
    public final SpannableString buildPrivacySpan(final TextView textView, String resString) {
        final String serviceAgreementText = "《" + getResources().getString(R.string.login_UserAgreement_text) + "》";
        final String privacyText = "《" + getResources().getString(R.string.login_PrivacyAgreement_text) + "》";
        int countService = resString.indexOf(serviceAgreementText);
        int countPrivacy = resString.indexOf(privacyText);
        SpannableString linkSp = new SpannableString(resString);
        while (countService > -1) {
            linkSp.setSpan(new QMUITouchableSpan(textView, R.attr.hi_span_normal_text_color,
                    R.attr.hi_span_pressed_text_color, R.attr.hi_span_normal_bg_color,
                    R.attr.hi_span_pressed_bg_color) {
                @Override
                public void onSpanClick(View view) {
                    openProtocolPage(true);
                }
            }, countService, countService + serviceAgreementText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The search restarts after the current match, so the loop moves forward and stops at
            // the last occurrence.
            countService = resString.indexOf(serviceAgreementText, countService + serviceAgreementText.length());
        }
        while (countPrivacy > -1) {
            linkSp.setSpan(new QMUITouchableSpan(textView, R.attr.hi_span_normal_text_color,
                            R.attr.hi_span_pressed_text_color, R.attr.hi_span_normal_bg_color,
                            R.attr.hi_span_pressed_bg_color) {
                        @Override
                        public void onSpanClick(View view) {
                            openProtocolPage(false);
                        }
                    }, countPrivacy, countPrivacy + privacyText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            countPrivacy = resString.indexOf(privacyText, countPrivacy + privacyText.length());
        }
        return linkSp;
    }

    /**
     * 处理消息
     *
     * @param msg msg
     */
    public final void onHandleMessage(Message msg) {
        try {
            // Messages can arrive after the activity is destroyed, and they are dropped then.
            if (isDestroyed()) {
                return;
            }
            // Only 10001 is handled; other message codes are ignored.
            if (msg.what == 10001) {
                routeNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fromLogin is always true and isFromH5 mirrors fromScheme. userToken and deviceId are not
     * passed on because routeNext uses them here.
     */
    public final Bundle buildLoginBundle(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLogin",true);
        bundle.putBoolean("isFromH5",fromScheme);
        bundle.putString("shareId",shareId);
        bundle.putString("openType",openType);
        bundle.putString("item",item);
        bundle.putString("pw",password);
        return bundle;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive.
     * A message whose activity has been collected is dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<SplashActivity> activityRef;

        public ActivityHandler(SplashActivity activity) {
            // The no-argument Handler constructor uses the looper of the creating thread, here the
            // thread that runs onCreate.
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }

    public final void startBiometricAuth() {
        try {
            // One signal is shared by the cancel button and the authentication request, so
            // pressing cancel aborts the request in progress.
            CancellationSignal cancellationSignal = new CancellationSignal();
            // API 28 and above use the system BiometricPrompt dialog.
            if (SdkVersionUtils.isAboveApi28()) {
                //android 9.0 及以上可以使用系统弹指纹对话框
                BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(appContext)
                        .setTitle(ResourceUtils.getString2(R.string.finger_login_text))
                        .setNegativeButton(ResourceUtils.getString2(R.string.finger_negative_text), appContext.getMainExecutor(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancellationSignal.cancel();
                                    }
                                })
                        .build();
                cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        LogUtils.e(TAG, "-----cancellationSignal onCancel---");
                    }
                });
                // Callbacks run on the main executor. Success only gates the automatic login with
                // the stored token; no crypto object is used.
                biometricPrompt.authenticate(cancellationSignal, appContext.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        LogUtils.e(TAG, "-----biometricPrompt onAuthenticationError---errorCode:" + errorCode
                                + ",errString:" + errString);
                        // An authentication error, which includes the user cancelling, is shown as
                        // a toast, and the screen stays open.
                        ToastUtils.show((String) errString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        LogUtils.e(TAG, "-----biometricPrompt onAuthenticationFailed---");
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        super.onAuthenticationHelp(helpCode, helpString);
                        LogUtils.e(TAG, "-----biometricPrompt onAuthenticationHelp---helpCode:" + helpCode
                                + ",helpString:" + helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        LogUtils.e(TAG, "-----biometricPrompt onAuthenticationSucceeded---");
                        showLoadingAndLogin();
                    }
                });
            } else if(SdkVersionUtils.isAboveApi23()) {
                //android 9.0以下指纹验证需要自定义布局
                FingerprintManager fingerprintManager = appContext.getSystemService(FingerprintManager.class);
                final FingerLogin23Dialog fingerprintDialog = new FingerLogin23Dialog.Builder()
                        .setTitle(ResourceUtils.getString2(R.string.finger_login_text))
                        .setDescription(ResourceUtils.getString2(R.string.finger_description_text))
                        .setNegativeButton(ResourceUtils.getString2(R.string.finger_negative_text),new FingerLogin23Dialog.onButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                cancellationSignal.cancel();
                            }
                        }).build(appContext);
                fingerprintDialog.show();

                if (fingerprintManager != null) {
                    // No crypto object, flags 0, and a null handler, so callbacks arrive on the
                    // main looper.
                    fingerprintManager.authenticate(null, cancellationSignal, 0,
                            new FingerprintManager.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationError(int errorCode, CharSequence errString) {
                                    super.onAuthenticationError(errorCode, errString);
                                    LogUtils.e(TAG, "-----FingerprintManager onAuthenticationError---errorCode:" + errorCode
                                            + ",errString:" + errString);
                                    fingerprintDialog.setDescription(errString);
                                }

                                @Override
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();
                                    LogUtils.e(TAG, "-----FingerprintManager onAuthenticationFailed---");
                                    fingerprintDialog.setDescription(ResourceUtils.getString2(R.string.finger_failed_text));
                                }

                                @Override
                                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                    super.onAuthenticationHelp(helpCode, helpString);
                                    LogUtils.e(TAG, "-----FingerprintManager onAuthenticationHelp---helpCode:" + helpCode
                                            + ",helpString:" + helpString);
                                    fingerprintDialog.setDescription(helpString);
                                }

                                @Override
                                public void onAuthenticationSucceeded(FingerprintManager
                                                                              .AuthenticationResult result) {
                                    super.onAuthenticationSucceeded(result);
                                    LogUtils.e(TAG, "-----FingerprintManager onAuthenticationSucceeded---");
                                    fingerprintDialog.setDescription(ResourceUtils.getString2(R.string.finger_succeeded_text));
                                    // The dialog closes before showLoadingAndLogin shows the
                                    // loading dialog.
                                    fingerprintDialog.dismiss();
                                    showLoadingAndLogin();
                                }
                            }, null);
                }
            }
        } catch (Exception e) {
            // Any exception while setting up authentication falls back to the login page.
            e.printStackTrace();
            goLoginPage();
        }
    }

    /**
     * The guide comes first; GuideActivity returns through onActivityResult with 1001, which calls
     * this method again.
     */
    public final void routeNext(){
        LogUtils.d("goGuide");
        if(AppSettings.needShowGuideFlag()){
            //显示引导页
            goGuide();
        }else{
            // The scheme token counts only when the launch came through the scheme bundle with a
            // non-empty userToken.
            if(fromScheme && !TextUtils.isEmpty(userToken)){
                // For openType "INVATE", the scheme's device id is saved as the current device and
                // the scheme token replaces any stored token before refreshing.
                if(TextUtils.equals(openType, "INVATE")){
                    //共享
                    DeviceRepository.getInstance().saveCurrentDevice(deviceId);
                    AppSettings.setUserToken(userToken);
                    loginWithToken();
                }else{
                    // For other scheme types, an existing stored token wins and the scheme token
                    // is used only when none is stored.
                    if(!TextUtils.isEmpty(AppSettings.getUserToken())){
                        if (AppSettings.isFingerEnabled()) {
                            //检查是否支持指纹
                            checkFingerprint();
                        } else {
                            //如果指纹验证没设置，直接使用原token登录
                            loginWithToken();
                        }
                    }else{
                        AppSettings.setUserToken(userToken);
                        loginWithToken();
                    }
                }
            }else{
                // Without usable scheme data, a stored token leads to the fingerprint check or a
                // refresh, and no token leads to the login page.
                if(!TextUtils.isEmpty(AppSettings.getUserToken())){
                    if (AppSettings.isFingerEnabled()) {
                        //检查是否支持指纹
                        checkFingerprint();
                    } else {
                        //直接进入登录
                        loginWithToken();
                    }
                }else {
                    //跳转到登录页面
                    goLoginPage();
                }
            }
        }
    }

    /**
     * Called after a successful fingerprint or biometric check: shows the loading dialog, then
     * refreshes the stored token.
     */
    public final void showLoadingAndLogin(){
        showLoading();
        //自动登录
        loginWithToken();
    }

}
