/*
 * Runs a login screen with two modes chosen by passwordLogin. In SMS mode it checks the phone
 * number, asks the server for an auth status and opens SmsLoginFragment. In password mode it posts
 * a username and password. A third route sends an auth request through ShareHelper and logs in
 * when a tagged StringPair arrives on RxBus. Every route first needs binding.icon to be selected.
 * A successful login stores user data in AppSettings, starts DeviceActivity and finishes the host
 * activity. The sendingCode and loggingIn flags block duplicate requests.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import fragment.SmsLoginFragment;
import app.binding.EditFormBinding2;
import app.binding.ProfileHeaderBinding;
import app.binding.SearchBarBinding;
import app.dialog.StatusDialog;
import app.model.EmptyBean;
import app.model.StringPair;
import app.selectimage.StringListener;
import app.share.ShareHelper;
import app.token.ExpireTimer;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.util.CallThrottle;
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

import me.goldze.mvvmhabit.bus.RxBus;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import io.reactivex.Observable;
import jaldetra.api.AccountApi;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import io.reactivex.functions.Consumer;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginFragment extends BaseFragment2 {
    // true: verification-code login, false: password login
    public boolean passwordLogin = true;
    /**
     * Set while the sendSmsCode request is in flight. Both callbacks and a thrown exception clear
     * it, so repeated taps are ignored until the first request ends.
     */
    public boolean sendingCode;
    /**
     * Blocks overlapping loginWithPassword requests. It is also reset by updateModeViews and by
     * every text change in the phone field.
     */
    public boolean loggingIn = false;
    /**
     * Wall-clock millis of the last shake that shakeView started; used for its 500 ms throttle.
     */
    public long lastShakeTime;
    /**
     * Wall-clock millis of the last agreement toast; used for the 2000 ms throttle in
     * showThrottledToast.
     */
    public long lastToastTime;
    /**
     * Created by showLoadingDialog and dismissed by dismissLoadingDialog. Each show builds a new
     * dialog and overwrites this reference.
     */
    public StatusDialog loadingDialog;
    /**
     * Inflated in onCreateView. accountBinding and wxBinding are bound to this binding's root, so
     * all three bindings point into one view hierarchy.
     */
    public ProfileHeaderBinding binding;
    public EditFormBinding2 accountBinding;
    public SearchBarBinding wxBinding;
    /**
     * Added to the host activity by registerAuthListener and removed in onDestroy. It writes the
     * received string into the same title text that showCountryCode fills with the country code.
     */
    public StringListener authCodeCallback = new StringListener() {
        @Override
        public void accept(String phoneNumber) {
            accountBinding.titleText.setText(phoneNumber);
        }
    };

    /**
     * One listener shared by every view wired in setupClickListeners; it dispatches on the clicked
     * view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug("clickListener", "----view.getId():" + v.getId());
            switch (v.getId()) {
                // Flips the selected state of binding.icon. The action button and card_three read
                // this state and proceed only when it is selected.
                case R.id.icon:
                    if (binding.icon.isSelected()) {
                        binding.icon.setSelected(false);
                    } else {
                        binding.icon.setSelected(true);
                    }
                    break;
                // Flips iconView and passes the new state to PhoneUtils.showOrHideEditText for
                // firstInput, the field read as the password in password mode.
                case R.id.icon_view:
                    if (wxBinding.iconView.isSelected()) {
                        wxBinding.iconView.setSelected(false);
                        PhoneUtils.showOrHideEditText(wxBinding.firstInput, false);
                    } else {
                        wxBinding.iconView.setSelected(true);
                        PhoneUtils.showOrHideEditText(wxBinding.firstInput, true);
                    }

                    break;
                case R.id.action_button:
                    // CallThrottle is keyed by view id, so quick repeat taps on the action button
                    // are dropped before any validation runs.
                    if (CallThrottle.isRecentCall(v.getId())) return;
                    AnimUtil.setScaleAnimationClickView(v);
                    BaseFragment2.hideKeyboard(LoginFragment.this.getActivity());
                    // When icon is not selected, nothing is sent; the user gets a throttled toast
                    // and a shake of panelOne instead.
                    if (binding.icon.isSelected()) {
                        if (passwordLogin) {
                            // A new code is requested only after the ExpireTimer countdown,
                            // started in sendSmsCode's success callback, reaches zero; until then
                            // the toast shows the remaining seconds.
                            int remaining = ExpireTimer.getInstance().getRemainingSeconds();
                            if (remaining <= 0) {
                                String phone = accountBinding.inputField.getText().toString().trim();
                                String countryCode = LoginFragment.this.getCountryCode();
                                boolean validPhone = PhoneUtils.isValidPhone(phone, countryCode);
                                if (!validPhone) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.toast_invalid_phone));
                                    return;
                                }

                                // The request uses the formatted account and the host activity
                                // gets the raw phone. For example, "+44" and "7700" become
                                // "44-7700" for the request and "7700" for the host.
                                String account = LoginFragment.this.formatPhoneNumber(phone, countryCode);
                                LoginFragment.this.sendSmsCode(account, phone);
                            } else {
                                ToastUtils.show(ResourceUtils.getFormattedString(R.string.toast_countdown_wait, remaining + ""));
                            }
                        } else {
                            // Password mode. The phone is validated first, then the password, and
                            // each failure stops with its own toast.
                            String phone = accountBinding.inputField.getText().toString().trim();
                            String password = wxBinding.firstInput.getText().toString().trim();
                            String countryCode = LoginFragment.this.getCountryCode();
                            boolean validPhone = PhoneUtils.isValidPhone(phone, countryCode);
                            if (!validPhone) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.toast_invalid_phone));
                                return;
                            }
                            // The empty check runs first, so a password that trims to nothing
                            // fails before the length rule is applied.
                            if (TextUtils.isEmpty(password) || !PhoneUtils.isValidPasswordLength(password.length())) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.toast_invalid_password));
                                return;
                            }

                            // Builds the same account string as formatPhoneNumber, inline. For
                            // example, "+1" and "5550100" become "1-5550100", while "+86" leaves
                            // the phone unchanged.
                            if (TextUtils.equals("+86", countryCode)) {
                                LoginFragment.this.loginWithPassword(phone, password);
                            } else {
                                String account = countryCode.substring(1) + "-" + phone;
                                LoginFragment.this.loginWithPassword(account, password);
                            }
                        }

                    } else {
                        showThrottledToast();
                        shakeView();
                    }
                    break;
                // card_one switches to password mode and card_two switches back to code mode;
                // updateModeViews then swaps the visible controls and labels.
                case R.id.card_one:
                    AnimUtil.setScaleAnimationClickView(v);
                    passwordLogin = false;
                    updateModeViews();
                    break;
                case R.id.card_two:
                    AnimUtil.setScaleAnimationClickView(v);
                    passwordLogin = true;
                    updateModeViews();
                    break;
                // The title link is visible only in password mode and opens ChangePasswordFragment
                // in reset-password mode.
                case R.id.title:
                    ChangePasswordFragment fragment = new ChangePasswordFragment(OperateType.RESET_PASSWORD);
                    startFragment(fragment);
                    break;
                // Sends an auth request tagged "JaldeTra_wx_login". The reply arrives later as a
                // StringPair on RxBus, and onWxLoginEvent matches it against this same tag.
                case R.id.card_three:
                    AnimUtil.setScaleAnimationClickView(v);
                    if (binding.icon.isSelected()) {
                        ShareHelper.sendAuthRequest("JaldeTra_wx_login");
                    } else {
                        showThrottledToast();
                        shakeView();
                    }
                    break;
                // Asks the host activity to show its country list, passing this fragment.
                case R.id.title_text_10:
                    startFragment();
                    break;
                // Clearing the phone field triggers onTextChanged, which deselects the action
                // button and makes it unclickable again.
                case R.id.icon_view_2:
                    if (accountBinding.inputField != null) {
                        accountBinding.inputField.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * Receives every StringPair posted on RxBus. Only a pair whose second element equals the
     * card_three tag triggers loginWithWxCode, using the first element as the code. Null pairs and
     * other tags are ignored.
     */
    private void onWxLoginEvent(StringPair pair) throws Exception {
        if (pair != null) {
            String type = pair.getSecond();
            if (TextUtils.equals(type, "JaldeTra_wx_login")) {
                loginWithWxCode(pair.getFirst());
            }
        }
    }

    /**
     * Shows the controls for the current passwordLogin value. In code mode it hides the reset
     * link, password layout, card_two and divider, and labels the button for sending a code;
     * password mode reverses all of this. It also clears loggingIn, so switching modes releases
     * the in-flight guard. setupViews and both mode cards call it.
     */
    public final void updateModeViews() {
        loggingIn = false;
        if (passwordLogin) {
            binding.caption.setText(R.string.phone_login);
            binding.label.setText(R.string.wechat_login);

            binding.title.setVisibility(View.GONE);
            wxBinding.secondLayout.setVisibility(View.GONE);
            binding.cardTwo.setVisibility(View.GONE);
            binding.cardOne.setVisibility(View.VISIBLE);

            binding.actionButton.setText(R.string.send_verification_code);
            binding.divider.setVisibility(View.GONE);


        } else {
            binding.caption.setText(R.string.account_login);
            binding.label.setText(R.string.account_login_tip);

            binding.title.setVisibility(View.VISIBLE);
            wxBinding.secondLayout.setVisibility(View.VISIBLE);
            binding.cardTwo.setVisibility(View.VISIBLE);
            binding.cardOne.setVisibility(View.GONE);

            binding.actionButton.setText(R.string.login_button);
            binding.divider.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Rechecks connectivity 1500 ms later, on the threads set by RxUtils.schedulersTransformer.
     * The timer is bound to DESTROY, so it is dropped if the fragment is destroyed first. A timer
     * error also ends in updateNetworkView.
     */
    public final void scheduleNetworkCheck() {
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        LoginFragment.this.updateNetworkView();
                    }
                }, (item) -> this.handleTimerError(item));
    }

    private void handleTimerError(Throwable e) throws Exception {
        updateNetworkView();
    }

    /**
     * Shows the footer only while no network is available. It does nothing when the fragment has
     * no activity.
     */
    public final void updateNetworkView() {
        if (getActivity() == null) return;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            binding.footer.setVisibility(View.GONE);
        } else {
            binding.footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts the host to BaseFragmentActivity. A null or non-matching host throws, and the
     * exception is caught and printed, so registration is skipped.
     */
    public final void registerAuthListener() {
        try {
            ((BaseFragmentActivity) getActivity()).addAuthCodeListener(authCodeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unregisterAuthListener() {
        try {
            ((BaseFragmentActivity) getActivity()).removeAuthCodeListener(authCodeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the account to the host with the same catch-and-print handling as the listener calls.
     */
    public final void rememberAccount(String account) {
        try {
            ((BaseFragmentActivity) getActivity()).setAccount(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses an instanceof check instead of a catch, so a host of another type is skipped quietly.
     */
    public final void applyAccountFromSms(String account) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setSmsPhone(account);
        }
    }

    /**
     * CycleInterpolator(4) over 500 ms swings translationX toward 20 px and back four times,
     * ending where it started. The 500 ms throttle matches the duration, so a new shake never
     * starts while one is still running.
     */
    public final void shakeView() {
        try {
            long now = System.currentTimeMillis();
            if (now - lastShakeTime < 500) return;
            ViewPropertyAnimator animator = binding.panelOne.animate();
            if (animator != null) {
                lastShakeTime = now;
                animator.translationX(20).setInterpolator(new CycleInterpolator(4))
                        .setDuration(500).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the agreement prompt at most once every 2000 ms, no matter how often a gated button is
     * tapped.
     */
    public final void showThrottledToast() {
        long now = System.currentTimeMillis();
        if (now - lastToastTime < 2000) return;
        lastToastTime = now;
        ToastUtils.show(ResourceUtils.getString2(R.string.toast_login_agreement));
    }

    public final void startFragment() {
        if (getActivity() == null) return;
        ((BaseFragmentActivity) getActivity()).showCountryList(this);
    }

    /**
     * Builds a dialog that a touch outside cannot cancel. It returns without showing anything when
     * the fragment is detached.
     */
    public final void showLoadingDialog() {
        if (getActivity() == null) return;
        loadingDialog = new StatusDialog.Builder()
                .setMessage(ResourceUtils.getString2(R.string.login_loading))
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false)
                .create(getActivity());
        loadingDialog.show();
    }

    /**
     * Posts the dismissal to the UI thread because observer callbacks call it. If there is no
     * activity, the resulting exception is caught and printed.
     */
    public final void dismissLoadingDialog() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once if a request is already in flight or the fragment is detached. On success it
     * toasts and starts the ExpireTimer countdown that gates the next request. It then gives the
     * raw phone to the host and opens SmsLoginFragment in SMS-login mode.
     */
    public final void sendSmsCode(String account, String phone) {
        if (sendingCode) return;
        if (getActivity() == null) return;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                sendingCode = true;
                AccountApi.getInstance()
                        .getAuthStatus(account)
                        .compose(this.<RetrofitResponse<Object>>bindUntilEvent(FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                            @Override
                            public void _onError(int status, String message) {
                                sendingCode = false;
                                Logger.debug("goUnsubscribe", "----_onError:" + message);
                                // Statuses 1501 and 1502 share the account-not-found message, 1503
                                // gets the blocked message, and any other status gets the generic
                                // failure message.
                                if (status == 1501 || status == 1502) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.toast_account_not_found));
                                } else if (status == 1503) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.toast_sms_blocked));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.toast_sms_read_fail));
                                }
                            }

                            @Override
                            public void onResult(Object resp) {
                                sendingCode = false;

                                ToastUtils.show(ResourceUtils.getString2(R.string.toast_sms_sent));
                                ExpireTimer.getInstance().start();

                                LoginFragment.this.applyAccountFromSms(phone);

                                SmsLoginFragment fragment = new SmsLoginFragment(OperateType.LOGIN_SMS);
                                startFragment(fragment);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                sendingCode = false;
            }

        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * Checks the network first, then the loggingIn guard, and only then shows the loading dialog.
     * The flag is set before subscribing, and both callbacks and the catch clear it.
     */
    public final void loginWithPassword(String account, String password) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {

            try {
                if (loggingIn) return;
                showLoadingDialog();
                Logger.debug("jaldetra", "-----------gologin------");
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("username", account);
                paramsMap.put("password", password);

                loggingIn = true;
                AccountApi.getInstance().login(paramsMap)
                        .compose(this.<RetrofitResponse<LoginRespBean>>bindUntilEvent(FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                            @Override
                            public void _onError(int status, String message) {
                                loggingIn = false;
                                LoginFragment.this.dismissLoadingDialog();
                                Logger.debug("goUnsubscribe", "----_onError:" + message + ",status:" + status);
                                // Statuses 1102 and 1104 map to the bad-credentials message; every
                                // other failure gets the default login error.
                                if (status == 1102 || status == 1104) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.login_error_bad_credentials));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.login_error_default));
                                }
                            }

                            @Override
                            public void onResult(Object resp) {
                                loggingIn = false;
                                // The result arrives as Object. Only a LoginRespBean counts as
                                // success; anything else dismisses the dialog and shows the
                                // default error.
                                if (resp instanceof LoginRespBean) {
                                    LoginRespBean info = (LoginRespBean) resp;
                                    String uid = info.getUid();
                                    // Stores the account as it was sent, for example "44-7700" for
                                    // a non-"+86" code. Nickname and token are written only when
                                    // non-empty, so earlier stored values survive a response that
                                    // omits them.
                                    AppSettings.setUserPhone(account);
                                    AppSettings.setUserPassword(password);
                                    AppSettings.setUserId(uid);
                                    String nickname = info.getNickname();
                                    AppSettings.setUserAvatarUrl(info.getHead_img_url());
                                    if (!TextUtils.isEmpty(nickname)) {
                                        AppSettings.setUserNickname(nickname);
                                    }
                                    String token = info.getToken();
                                    if (!TextUtils.isEmpty(token)) {
                                        AppSettings.setUserToken(token);
                                    }
                                    ToastUtils.show(ResourceUtils.getString2(R.string.login_success));
                                    LoginFragment.this.dismissLoadingDialog();

                                    LoginFragment.this.startDeviceActivity();
                                } else {
                                    LoginFragment.this.dismissLoadingDialog();
                                    ToastUtils.show(ResourceUtils.getString2(R.string.login_error_default));
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                loggingIn = false;
            }

        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * Detached fragments, empty codes and missing network each end the call before any request is
     * made. The request map carries only the code.
     */
    public final void loginWithWxCode(final String code) {

        if (getActivity() == null) return;

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ResourceUtils.getString2(R.string.login_error_default));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", code);

        AccountApi.getInstance().loginWechat(paramsMap)
                .compose(this.<RetrofitResponse<LoginRespBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>>() {
                    @Override
                    public void _onError(int status, String message) {

                        // Status 1805 opens ChangePasswordFragment in bind-phone mode and hands it
                        // the code through setWxPhone. Any other failure shows the server's
                        // message as-is.
                        if (status == 1805) {
                            ChangePasswordFragment fragment = new ChangePasswordFragment(OperateType.LOGIN_WX_BIND_PHONE);
                            fragment.setWxPhone(code);
                            startFragment(fragment);

                        } else {
                            ToastUtils.show(message);
                        }

                    }

                    @Override
                    public void onResult(Object resp) {

                        if (resp instanceof LoginRespBean) {
                            LoginRespBean info = (LoginRespBean) resp;
                            String telephone = info.getTelephone();
                            String uid = info.getUid();

                            String nickname = info.getNickname();
                            // The avatar URL is stored before the token check. Phone, uid,
                            // nickname and token are stored, and DeviceActivity is started, only
                            // when the token is non-empty; otherwise the default error is shown.
                            AppSettings.setUserAvatarUrl(info.getHead_img_url());
                            String token = info.getToken();

                            if (!TextUtils.isEmpty(token)) {
                                AppSettings.setUserPhone(telephone);
                                AppSettings.setUserId(uid);
                                AppSettings.setUserNickname(nickname);
                                AppSettings.setUserToken(token);
                                LoginFragment.this.startDeviceActivity();
                                return;
                            }
                        }
                        ToastUtils.show(ResourceUtils.getString2(R.string.login_error_default));
                    }
                });
    }

    /**
     * Copies the "qmui_intent_fragment_arg" bundle from the host's intent into the DeviceActivity
     * intent. It then finishes the host, so going back does not return to this login screen.
     */
    public final void startDeviceActivity() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), DeviceActivity.class);
                    Intent lastIntent = getActivity().getIntent();
                    if (lastIntent != null) {
                        Bundle lastBundle = lastIntent.getBundleExtra("qmui_intent_fragment_arg");
                        intent.putExtra("qmui_intent_fragment_arg", lastBundle);
                    }

                    getActivity().startActivity(intent);

                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to "+86" when the host is not a BaseFragmentActivity or the call throws.
     */
    public final String getCountryCode() {
        try {
            return ((BaseFragmentActivity) getActivity()).getCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "+86";
    }

    public final void showCountryCode() {
        accountBinding.titleText.setText(getCountryCode());
    }

    /**
     * An empty code or "+86" keeps the phone as typed. Any other code loses its first character
     * and is joined with a hyphen, for example "+852" and "9123" become "852-9123".
     */
    public final String formatPhoneNumber(String phone, String countryCode) {
        String normalizedPhone = phone;
        boolean internationalCode = !TextUtils.isEmpty(countryCode) && !TextUtils.equals("+86", countryCode);
        if (internationalCode) {
            normalizedPhone = countryCode.substring(1) + "-" + phone;
        }
        return normalizedPhone;
    }

    /**
     * Marks every occurrence of the protocol title and the agreement title, each wrapped in 《》,
     * with a touchable span. The first opens WebPageFragment(1) and the second WebPageFragment(2).
     * Each search starts just after the previous match, so two occurrences of one title get two
     * separate spans. Text without either title comes back with no spans.
     */
    public final SpannableString buildClickableAgreement(final TextView textView, String content) {
        final String PROTOCOL = "《" + getResources().getString(R.string.protocol) + "》";
        final String PRIVACY_POLICY = "《" + getResources().getString(R.string.agreement) + "》";
        SpannableString ss = new SpannableString(content);
        int startIndex = 0;

        while (true) {
            int privacyIndexStart = content.indexOf(PROTOCOL, startIndex);
            // indexOf returns -1 once no further match exists, which ends the loop.
            if (privacyIndexStart <= -1) {
                break;
            }
            final int privacyIndexEnd = privacyIndexStart + PROTOCOL.length();
            QMUITouchableSpan cs1 = new QMUITouchableSpan(textView,
                    R.attr.text_reduce, R.attr.primary, R.attr.text_track, R.attr.primary_variant) {
                @Override
                public void onSpanClick(View widget) {
                    WebPageFragment fragment = new WebPageFragment(1);
                    startFragment(fragment);
                }
            };

            // Moving the start past the match keeps indexOf from finding the same position again
            // forever.
            startIndex = privacyIndexEnd;
            ss.setSpan(cs1, privacyIndexStart, privacyIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        startIndex = 0;
        while (true) {
            int serviceIndexStart = content.indexOf(PRIVACY_POLICY, startIndex);
            if (serviceIndexStart <= -1) {
                break;
            }
            final int serviceIndexEnd = serviceIndexStart + PRIVACY_POLICY.length();
            QMUITouchableSpan cs2 = new QMUITouchableSpan(textView,
                    R.attr.text_reduce, R.attr.primary, R.attr.text_track, R.attr.primary_variant) {
                @Override
                public void onSpanClick(View widget) {
                    WebPageFragment fragment = new WebPageFragment(2);
                    startFragment(fragment);
                }
            };

            startIndex = serviceIndexEnd;
            ss.setSpan(cs2, serviceIndexStart, serviceIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Attaches the shared clickListener to every clickable control. Calling setOnClickListener
     * also makes each view clickable.
     */
    public final void setupClickListeners() {
        binding.actionButton.setOnClickListener(clickListener);
        binding.title.setOnClickListener(clickListener);
        binding.icon.setOnClickListener(clickListener);

        binding.cardThree.setOnClickListener(clickListener);
        binding.cardOne.setOnClickListener(clickListener);
        binding.cardTwo.setOnClickListener(clickListener);
        accountBinding.titleText.setOnClickListener(clickListener);
        accountBinding.iconView.setOnClickListener(clickListener);

        wxBinding.iconView.setOnClickListener(clickListener);
    }

    /**
     * Runs these steps in order: network footer, listeners, mode views, phone watcher and prefill,
     * agreement text, country code. The final line overrides the clickable state that
     * setupClickListeners gave the action button.
     */
    public final void setupViews() {

        updateNetworkView();
        setupClickListeners();

        updateModeViews();

        EditText textField = accountBinding.inputField;
        if (textField != null) {

            textField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence seq, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence seq, int start, int before, int count) {

                    // More than one character enables the action button: "1" keeps it disabled and
                    // "13" enables it.
                    if (seq != null && seq.length() > 1) {
                        binding.actionButton.setSelected(true);
                        binding.actionButton.setClickable(true);
                    } else {
                        binding.actionButton.setSelected(false);
                        binding.actionButton.setClickable(false);
                    }

                    // Any edit releases the loggingIn guard, even while a request may still be
                    // running.
                    loggingIn = false;
                }

                @Override
                public void afterTextChanged(Editable seq) {

                }
            });
            // Prefills the field only when both a phone and a user id are stored, which a
            // successful login writes, and passes the number to the host.
            String phone = AppSettings.getUserPhone();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(AppSettings.getUserId())) {
                accountBinding.inputField.setText(phone);
                rememberAccount(AppSettings.getUserPhone());
            }

        }

        // The agreement spans respond to taps only once a movement method is set on the text view.
        binding.textBody.setMovementMethodDefault();
        binding.textBody.setText(buildClickableAgreement(binding.textBody,
                getResources().getString(R.string.login_agreement_text)));

        showCountryCode();

        // The text watcher makes the button clickable again on the next edit that leaves more than
        // one character.
        binding.actionButton.setClickable(false);
    }

    /**
     * Both RxBus streams are bound to DESTROY. A StringPair goes to onWxLoginEvent. A non-null
     * EmptyBean refreshes the network footer now and again 1500 ms later. Errors go to no-op
     * consumers.
     */
    public final void subscribeEvents() {
        RxBus.getDefault().toObservable(StringPair.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe((item) -> this.onWxLoginEvent(item), (error) -> ignoreResult(error));

        RxBus.getDefault().toObservable(EmptyBean.class)
                .compose(this.<EmptyBean>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<EmptyBean>() {

                    @Override
                    public void accept(EmptyBean item) throws Exception {
                        if (item != null) {
                            updateNetworkView();
                            scheduleNetworkCheck();
                        }
                    }
                }, (error) -> ignoreError(error));
    }

    @Override
    public View onCreateView() {
        // Inflates the layout once; the other two bindings wrap parts of the same root instead of
        // inflating their own views.
        binding = ProfileHeaderBinding.inflate(getLayoutInflater());
        accountBinding = EditFormBinding2.bind(binding.getRoot());
        wxBinding = SearchBarBinding.bind(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        subscribeEvents();
        setupViews();
        // The auth listener added here is removed in onDestroy.
        registerAuthListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes authCodeCallback so the host activity stops calling back into this fragment
        // after destruction.
        unregisterAuthListener();
    }

    /**
     * No-op error handlers. Passing them to subscribe keeps stream errors from reaching RxJava's
     * default handling for a missing onError.
     */
    public static void ignoreResult(Object item) throws Exception {
    }

    public static void ignoreError(Throwable error) throws Exception {
    }
}
