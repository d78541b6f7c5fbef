/*
 * Drives a multi-step verification screen built from four panels (getValidate, fillinvalidate,
 * emailPanel, hiddenPanel), of which the show* methods keep exactly one visible. Type 0 starts on
 * getValidate and type 1 starts on fillinvalidate. Sending a code calls AccountApi.getAuthStatus
 * with the stored user phone, then starts the shared ExpireTimer and a handler loop that redraws
 * both send buttons once a second. Finishing the code box stores the code and shows hiddenPanel,
 * and sendEmailBtn submits it through the view model. An "ok" auth result logs out and restarts at
 * LoginActivity, while a FlaggedText bus event closes the page.
 */
package app.settings;


import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseFragment;
import app.base.BaseFragment2;
import app.base.WebPageFragment;

import app.storage.Logger;
import app.model.FlaggedText;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import app.binding.VerifyCodeBinding;

import app.token.ExpireTimer;
import me.goldze.mvvmhabit.http.NetworkUtil;

import app.account.AppSettings;
import app.upload.CloudSession;
import app.upload.YunClientTask;

import jaldetra.api.AccountApi;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.view.VerifyCodeView;
import com.obderix.jaldetra.viewModel.mine.UserAccountViewModel;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import transfer.TransferManager;

import me.goldze.mvvmhabit.bus.RxBus;

import com.trello.rxlifecycle3.android.FragmentEvent;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

/**
 * Verification page whose flow is picked by the constructor's type, 0 or 1, and whose back
 * handling depends on interceptBack and on which panel is visible.
 */
public class AccountVerifyFragment extends BaseFragment {

    public VerifyCodeBinding binding;
    public UserAccountViewModel viewModel;
    /**
     * Only 0 and 1 are tested anywhere below; 1 switches the labels and the final submit call, and
     * any other value starts with no panel shown by initViews.
     */
    public int type = 0;
    /**
     * True while backBtn should step back through the panels via onBackPressed instead of leaving
     * the page; every show* method resets it for its panel.
     */
    public boolean interceptBack = false;
    /**
     * Countdown loop on message 1001: each tick reads the remaining seconds and, while above zero,
     * posts itself again one second later, so the loop stops on its own at zero.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Ticks that arrive after the fragment has left its activity are dropped without
            // touching the views.
            if (getActivity() == null) {
                return;
            }

            // 1001：验证码倒计时刷新消息
            if (msg.what == 1001) {
                // The count comes from the ExpireTimer singleton, not from a local counter, so a
                // countdown begun earlier keeps showing correctly when this page is opened again.
                int countDown = ExpireTimer.getInstance().getRemainingSeconds();

                // Zero or below restores both buttons' default labels and makes them clickable,
                // and no further tick is posted.
                if (countDown <= 0) {
                    if (binding.resendButton != null) {
                        binding.resendButton.setText(ResourceUtils.getString2(R.string.get_verification_code));
                        binding.resendButton.setClickable(true);
                        binding.resendButton.setSelected(true);
                    }

                    if (binding.sendValidateBtn != null) {
                        binding.sendValidateBtn.setText(ResourceUtils.getString2(R.string.send));
                        binding.sendValidateBtn.setClickable(true);
                    }
                } else {
                    if (binding.resendButton != null) {
                        // With 37 seconds left, both buttons show resend_after_seconds filled with
                        // "37" and ignore clicks until the count reaches zero.
                        binding.resendButton.setText(ResourceUtils.getFormattedString(R.string.resend_after_seconds, countDown + ""));
                        binding.resendButton.setClickable(false);
                        binding.resendButton.setSelected(false);
                    }
                    if (binding.sendValidateBtn != null) {
                        binding.sendValidateBtn.setText(ResourceUtils.getFormattedString(R.string.resend_after_seconds, countDown + ""));
                        binding.sendValidateBtn.setClickable(false);
                    }
                    handler.sendEmptyMessageDelayed(1001, 1000);
                }
            }
        }
    };
    /**
     * Code typed in the verification box; it stays null until the input-complete callback fires
     * and is passed to the submit call as it is.
     */
    public String code;

    public AccountVerifyFragment(int type) {
        this.type = type;
    }

    /**
     * Walks one panel back: hiddenPanel to emailPanel, emailPanel to fillinvalidate, and
     * fillinvalidate to getValidate for type 0 or out of the page for type 1; from getValidate it
     * leaves.
     */
    @Override
    public void onBackPressed() {
        if (binding.hiddenPanel.getVisibility() == View.VISIBLE) {
            showEmailPanel();
        } else if (binding.emailPanel.getVisibility() == View.VISIBLE) {
            showVerifyPanel();
        } else if (binding.fillinvalidate.getVisibility() == View.VISIBLE) {
            if (type == 0) {
                showPhonePanel();
            } else {
                popBackStack();
            }
        } else {
            popBackStack();
        }
    }

    /**
     * 添加点击事件
     */
    public final SpannableString buildLinkedText(TextView tv, String userText) {
        // The agreement title wrapped in 《》; every occurrence of it inside userText becomes a
        // tappable span.
        String fullText = "《" + getResources().getString(R.string.user_portal) + "》";
        SpannableString ss = new SpannableString(userText);
        int pos;
        int start = 0;
        while (true) {
            // 从上次子串查找位置的后面开始进行新的位置查找
            pos = userText.indexOf(fullText, start);
            if (pos > -1) {
                start = pos + fullText.length(); // 作为下次位置查找的初始值
                // The span covers pos up to start, brackets included; tapping it opens
                // WebPageFragment(1) on top of this page.
                ss.setSpan(new QMUITouchableSpan(tv, R.attr.hi_span_normal_text_color,
                                R.attr.hi_span_pressed_text_color, R.attr.hi_span_normal_bg_color,
                                R.attr.hi_span_pressed_bg_color
                        ) {
                            @Override
                            public void onSpanClick(View view) {
                                WebPageFragment userLicense = new WebPageFragment(1);
                                startFragment(userLicense);
                            }
                        },
                        pos, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            } else {
                break;
            }
        }
        return ss;
    }

    /**
     * 创建布局并返回根视图。
     *
     * @return 布局的根视图。
     */
    @Override
    public View onCreateView() {
        binding = VerifyCodeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * 发送验证码
     */
    public final void requestUnbind(String email, boolean flag) {
        // Offline, only the network-error toast is shown and no request is made; the subscription
        // is dropped at DESTROY and delivers on the schedulers from RxUtils.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                AccountApi.getInstance()
                        .getAuthStatus(email)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                            @Override
                            public void _onError(int errorCode, String errorMessage) {
                                Logger.debug("goUnsubscribe", "----_onError:" + errorMessage);
                                // Error codes 1501 and 1502 share one message, 1503 has its own,
                                // and every other code falls to the limit message.
                                if (errorCode == 1501 ||
                                        errorCode == 1502) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.dl_error));
                                } else if (errorCode == 1503) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.dl_unbindphone_emailempty_limit));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.dl_authfail_more_limit));
                                }
                            }

                            @Override
                            public void onResult(Object result) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.send_validate_success));
                                // The timer starts before the first tick, posted 100 ms later, so
                                // that tick already reads the new countdown.
                                ExpireTimer.getInstance().start();
                                handler.sendEmptyMessageDelayed(1001, 100);

                                // flag is true from sendValidateBtn, which moves on to emailPanel,
                                // and false from resendButton, which keeps the current panel.
                                if (flag) {
                                    showEmailPanel();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * Sends the code through the view model's WeChat unbind call; it is used when type is 1.
     */
    public final void unbindWechat(String code) {
        if (getActivity() == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }

        viewModel.unbindWechat(code);
    }

    /**
     * Used for type 0; the outcome reaches this page only through the observers registered in
     * observeEvents.
     */
    public final void verifyEmail(String code) {

        if (getActivity() == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }

        viewModel.checkAuth(code);
    }

    /**
     * Each show* method calls this first so that the panel it then reveals is the only one
     * visible.
     */
    public final void hideAllPanels() {
        binding.getValidate.setVisibility(View.GONE);
        binding.fillinvalidate.setVisibility(View.GONE);
        binding.emailPanel.setVisibility(View.GONE);
        binding.hiddenPanel.setVisibility(View.GONE);
    }

    /**
     * 为所有UI组件添加点击监听事件。
     */
    public final void bindClickListeners() {
        binding.clickUnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);
                popBackStack();
            }
        });

        // While interceptBack is false, the button leaves the page outright instead of stepping
        // back a panel.
        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interceptBack) {
                    onBackPressed();
                } else {
                    popBackStack();
                }
            }
        });

        binding.unSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);
                interceptBack = true;
                showVerifyPanel();
            }
        });

        binding.sendValidateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);
                sendUnbindRequest(true);
            }
        });

        binding.resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);

                sendUnbindRequest(false);
            }
        });

        // Submits whatever code holds, which is null if the code box was never completed.
        binding.sendEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);
                // 验证码
                if (type == 1) {
                    unbindWechat(code);
                } else {
                    verifyEmail(code);
                }
            }
        });
    }

    /**
     * Type 1 swaps in the email-binding texts and a plain gray hint; type 0 keeps the layout's own
     * texts.
     */
    public final void setupTypeViews() {
        if (type == 1) {
            binding.unsubscribeReason.setText(R.string.bind_email_validate);
            binding.hiddenReason.setText(R.string.user_unsubscribe_do_wx_tips);
            binding.hiddenReason.setTypeface(null, Typeface.NORMAL);
            binding.hiddenReason.setTextColor(getResources().getColor(R.color.load_gray_text_color, null));
            binding.sendEmailBtn.setText(R.string.bind_email);
        }
    }

    /**
     * 初始化视图组件，设置提示文本和点击监听。
     */
    public final void initViews() {
        // verify_code.xml also draws the SMS code page (SmsLoginFragment), which keeps this page's
        // controls hidden: show them here, and hide that page's code box, resend text and button.
        for (View view : new View[]{binding.unsubscribeAccountTitle, binding.unSubscribe, binding.clickUnSubscribe,
                binding.fillinvalidateTip, binding.sendValidateBtn, binding.userPortal}) {
            view.setVisibility(View.VISIBLE);
        }
        for (int id : new int[]{R.id.titleText, R.id.errorText, R.id.verify_code_view, R.id.hintText, R.id.submit_button}) {
            binding.getRoot().findViewById(id).setVisibility(View.GONE);
        }
        if (type == 1) {
            binding.unsubscribeAccountTitle.setText(R.string.wechat_nick_name);
        } else {
            binding.unsubscribeAccountTitle.setText(R.string.account_with_email);
        }

        bindClickListeners();

        binding.userPortal.setMovementMethodDefault();
        // setMovementMethodDefault is called before setText so the agreement link can be tapped.
        binding.userPortal.setText(buildLinkedText(binding.userPortal, ResourceUtils.getString2(R.string.login_portaltip_limit)));

        // Both tips show the phone masked by PhoneUtils.hidePhoneNum rather than in full.
        String userPhone = AppSettings.getUserPhone();

        binding.unSubscribeTip.setText(ResourceUtils.getFormattedString(R.string.login_validateemail_limit, PhoneUtils.hidePhoneNum(userPhone)));
        binding.fillinvalidateTip.setText(ResourceUtils.getFormattedString(R.string.login_inputvalidatetip_limit, PhoneUtils.hidePhoneNum(userPhone)));

        binding.verifyEditView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // The panel switch happens before the code is read; onInputIncomplete does
                // nothing, so deleting digits neither returns to the earlier panel nor clears
                // code.
                showHiddenPanel();
                code = binding.verifyEditView.getEditContent();
                BaseFragment2.hideKeyboard(getActivity());
            }

            @Override
            public void onInputIncomplete() {

            }
        });

        // An early tick shows a countdown still running from an earlier send, or, if it has
        // expired, restores the default labels once and stops.
        handler.sendEmptyMessageDelayed(1001, 100);

        // Texts for the type are set before the first panel is chosen.
        setupTypeViews();
        if (type == 0) {
            showPhonePanel();
        } else if (type == 1) {
            showVerifyPanel();
        }
    }

    /**
     * 初始化ViewModel实例。
     */
    public final void initViewModel() {
        // The view model is scoped to this fragment and is added as a lifecycle observer, so it
        // follows the fragment's lifecycle events.
        viewModel = new ViewModelProvider(this)
                .get(UserAccountViewModel.class);
        getLifecycle().addObserver(viewModel);

        viewModel.injectLifecycleProvider(this);
    }

    /**
     * 观察ViewModel中的结果回调和微信解绑事件。
     */
    public final void observeEvents() {
        // authResult feeds onWechatResult, and FlaggedText events on the RxBus feed onWechatUnbind
        // until DESTROY; stream errors go to ignoreError.
        viewModel.uiState.authResult.observe(this, this::onWechatResult);

        RxBus.getDefault()
                .toObservable(FlaggedText.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(bindWechatInfoRespBean -> {
                    onWechatUnbind(bindWechatInfoRespBean);
                }, throwable -> {
                    ignoreError(throwable);
                });
    }

    /**
     * BaseFragment生命周期方法，Fragment销毁时清理资源。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending 1001 messages stops the countdown loop once the fragment is
            // destroyed.
            handler.removeMessages(1001);
        }
    }

    /**
     * Fragment生命周期的一部分，在视图创建完成后调用。
     *
     * @param view               根视图
     * @param savedInstanceState 状态保存
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fragment生命周期的一部分，在视图创建完成后调用。
     *
     * @param view               根视图
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // The view model must exist before observeEvents reads its fields, and observers are set
        // before initViews can trigger any request.
        initViewModel();

        observeEvents();
        initViews();
    }

    /**
     * 忽略事件流中的错误
     */
    public static void ignoreError(Object errorObj) throws Exception {
    }

    /**
     * 发送取消订阅验证码
     */
    public final void sendUnbindRequest(boolean firstAttempt) {
        // The stored user phone is passed as the account argument of requestUnbind.
        requestUnbind(getAccountKey(), firstAttempt);
    }

    /**
     * 结果为"ok"时退出登录
     */
    private void onWechatResult(String wp) {
        // Only the exact string "ok" logs out; any other value, null included, is ignored.
        if (TextUtils.equals("ok", wp)) {
            logoutAndRestart();
        }
    }

    /**
     * 微信解绑事件回调
     */
    private void onWechatUnbind(FlaggedText bindWechatInfoRespBean) throws Exception {
        // A null event is ignored; otherwise back interception is turned off before the page is
        // popped.
        if (bindWechatInfoRespBean != null) {
            Logger.debug("goUnsubscribe", "----wechat unbind------:");
            interceptBack = false;
            popBackStack();
        }
    }

    /**
     * 注销当前用户登录，释放资源，并重新启动应用的登录流程。
     */
    public final void logoutAndRestart() {
        if (getActivity() == null) {
            return;
        }
        // Stored user info, transfers, the cloud session and the client tasks are all reset before
        // the login screen starts.
        AppSettings.clearUserInfo();

        TransferManager.getInstance().resetAll();

        CloudSession.getInstance().reset();
        YunClientTask.getInstance().releaseAll();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        Bundle bundle = new Bundle();
        // The fromLogin flag travels inside a nested bundle under the qmui_intent_fragment_arg
        // extra, and the current activity is finished afterwards.
        bundle.putBoolean("fromLogin", true);
        intent.putExtra("qmui_intent_fragment_arg", bundle);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * 获取当前账户
     */
    public final String getAccountKey() {
        return AppSettings.getUserPhone();
    }

    public final void showPhonePanel() {
        // getValidate is the first panel for type 0, so back leaves the page from here.
        interceptBack = false;
        hideAllPanels();
        binding.getValidate.setVisibility(View.VISIBLE);
    }

    public final void showHiddenPanel() {
        hideAllPanels();
        binding.hiddenPanel.setVisibility(View.VISIBLE);
        interceptBack = true;
    }

    public final void showEmailPanel() {
        hideAllPanels();
        binding.emailPanel.setVisibility(View.VISIBLE);
        interceptBack = true;
    }

    public final void showVerifyPanel() {
        hideAllPanels();
        binding.fillinvalidate.setVisibility(View.VISIBLE);
        if (type == 1) {
            // fillinvalidate is the first panel for type 1, so back leaves; for type 0,
            // onBackPressed returns to getValidate.
            interceptBack = false;
        } else {
            interceptBack = true;
        }
    }
}
