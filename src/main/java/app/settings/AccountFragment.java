/*
 * Shows the signed-in user's avatar, nickname and phone number, and lets the user rename, start a
 * bind through ShareHelper.sendAuthRequest, open the security page or log out. On view creation
 * the view model is set up first, then event subscriptions, then the views, because the later two
 * steps use viewModel. Bind state reaches showBindState from two sources, the view model's
 * wechatState LiveData and FlaggedText events on RxBus, and is mirrored in wechatItem's tag, which
 * that row's click listener reads. Profile fields come from AppSettings and are read again
 * whenever a LoginEvent arrives.
 */
package app.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.account.AppSettings;
import app.base.BaseFragment2;
import app.binding.RadiusImageCardBinding;
import app.dialog.InputDialog;
import app.dialog.ListDialog;
import app.model.FlaggedText;
import app.model.LoginEvent;
import app.model.StringPair;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.upload.CloudSession;
import app.upload.YunClientTask;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.viewModel.mine.UserAccountViewModel;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import com.trello.rxlifecycle3.android.FragmentEvent;

import app.filetask.AccountManager;
import app.filetask.AsyncTaskApi;

import io.reactivex.Observable;

import app.share.ShareHelper;

import transfer.TransferManager;

/**
 * 账号与安全页面
 */
public class AccountFragment extends BaseFragment2 {

    /**
     * Inflated in onCreateView; every view access below assumes that has already run.
     */
    public RadiusImageCardBinding binding;

    public UserAccountViewModel viewModel;

    /**
     * Kept as a field so the confirm and cancel listeners, built before create returns, can reach
     * the dialog when clicked; each call of showNicknameDialog replaces it.
     */
    public InputDialog dialog = null;

    @Override
    public View onCreateView() {
        binding = RadiusImageCardBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        initViewModel();
        observeEvents();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化 ViewModel
     */
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this).get(UserAccountViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    /**
     * 订阅事件，所有订阅在 onDestroy 时取消
     */
    public final void observeEvents() {
        // This LiveData observer is tied to the fragment's lifecycle, so its removal comes from
        // the lifecycle owner rather than from the DESTROY binding used by the RxBus streams
        // below.
        viewModel.uiState.wechatState.observe(this, bindState -> onBindStateChanged(bindState));

        // StringPair events carry an auth result; onWxBindEvent keeps only those whose second
        // value matches the literal sent by startWxBind.
        Observable<StringPair> wxBindObserver = RxBus.getDefault().toObservable(StringPair.class);
        wxBindObserver.compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(pair -> onWxBindEvent(pair), error -> handleEventError(error));

        // Any non-null LoginEvent re-reads avatar, nickname and phone from AppSettings.
        RxBus.getDefault().toObservable(LoginEvent.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(loginEvent -> onUserInfoChanged(loginEvent), error -> handleUserError(error));

        RxBus.getDefault().toObservable(FlaggedText.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(bindEvent -> onBindEvent(bindEvent), error -> handleBindError(error));
    }

    /**
     * Null states are ignored, so the badge keeps whatever it last showed.
     */
    private void onBindStateChanged(FlaggedText bindState) {
        if (bindState != null) {
            showBindState(bindState.getName(), bindState.isFlag());
        }
    }

    private void onWxBindEvent(StringPair pair) throws Exception {
        // Pairs with any other second value are dropped; for a match, the first value is passed on
        // as the code to bind with.
        if (pair != null && TextUtils.equals(pair.getSecond(), "JaldeTra_wx_bind")) {
            requestWxBind(pair.getFirst());
        }
    }

    private void onUserInfoChanged(LoginEvent loginEvent) throws Exception {
        if (loginEvent != null) {
            loadAvatar();
            showNickname();
            showDefaultName();
        }
    }

    private void onBindEvent(FlaggedText bindEvent) throws Exception {
        if (bindEvent != null) {
            showBindState(bindEvent.getName(), bindEvent.isFlag());
        }
    }

    /**
     * 初始化
     */
    public final void initViews() {
        setupClickListeners();
        loadAvatar();
        showNickname();
        showDefaultName();
        // Starts in the unbound state so a tap can start binding before loadWechatInfo answers;
        // showBindState switches the tag to "binded" once a bound account is reported.
        binding.wechatItem.setTag("unbind");
        viewModel.loadWechatInfo();
    }

    /**
     * 加载用户头像
     */
    public final void loadAvatar() {
        // Glide shows avatar_default both while loading and when the load fails.
        final String avatarUrl = AppSettings.getUserAvatarUrl();
        Glide.with(this)
                .load(avatarUrl)
                .error(R.drawable.avatar_default)
                .placeholder(R.drawable.avatar_default)
                .into(binding.avatarImage);
    }

    /**
     * 展示用户昵称，未设置昵称时使用手机号
     */
    public final void showNickname() {
        String nickname = AppSettings.getUserNickname();
        // A null or empty nickname falls back to the formatted phone, so the title then repeats
        // the subtitle.
        if (TextUtils.isEmpty(nickname)) {
            nickname = PhoneUtils.formatPhone(AppSettings.getUserPhone());
        }
        binding.titleText.setText(nickname);
    }

    /**
     * 展示手机号
     */
    public final void showDefaultName() {
        String phone = PhoneUtils.formatPhone(AppSettings.getUserPhone());
        binding.subtitleText.setText(phone);
    }

    /**
     * 展示绑定状态
     */
    public final void showBindState(String name, boolean isBinded) {
        // The tag written here is what wechatItem's click listener checks: "binded" makes taps do
        // nothing, "unbind" lets a tap start binding. When bound, the badge shows the given name
        // and hides its image; otherwise a not-bound string replaces the name and the image is
        // shown.
        if (isBinded) {
            binding.wechatItem.setTag("binded");
            binding.badgeText.setText(name);
            binding.badgeImage.setVisibility(View.GONE);
        } else {
            binding.wechatItem.setTag("unbind");
            binding.badgeText.setText(ResourceUtils.getString2(R.string.mine_wx_not_bind));
            binding.badgeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击监听器
     */
    public final void setupClickListeners() {
        // 返回按钮
        binding.backButton.setOnClickListener(v -> popBackStack());

        // 昵称
        binding.nicknameItem.setOnClickListener(v -> showNicknameDialog());

        // 未绑定时跳转到授权页面
        binding.wechatItem.setOnClickListener(v -> {
            // Only the "unbind" tag set by showBindState or initViews starts binding, so a bound
            // row cannot launch a second bind.
            if ("unbind".equals(v.getTag())) {
                startWxBind();
            }
        });

        // 账号安全管理
        binding.securityItem.setOnClickListener(v -> {
            // The host is cast to QMUIFragmentActivity so the security page can be pushed with
            // startFragment; a detached fragment ignores the tap.
            QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
            if (activity != null) {
                activity.startFragment(new UserAccountSecurityFragment());
            }
        });

        // 退出登录
        binding.logoutButton.setOnClickListener(v -> showLogoutDialog());
    }

    /**
     * 弹出修改昵称对话框
     */
    public final void showNicknameDialog() {
        // Without an activity there is nothing to create the dialog in, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        String title = ResourceUtils.getString2(R.string.hint_nickname);
        String hint = ResourceUtils.getString2(R.string.input_username);
        dialog = new InputDialog.Builder()
                .setHint(hint)
                .setTitle(title)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            String input = dialog.getInputText();
                            // Empty input keeps the dialog open and repeats the hint as a toast;
                            // only non-empty text dismisses it and goes to requestNicknameChange.
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.input_username));
                                return;
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            requestNicknameChange(input);
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create(getActivity());
        dialog.show();
        dialog.showKeyboard();
    }

    /**
     * 弹出退出登录确认对话框
     */
    public final void showLogoutDialog() {
        if (getActivity() == null) {
            return;
        }
        // This local variable shadows the dialog field; the logout dialog is not stored and is
        // reached in its listener through the callback's own parameter.
        ListDialog dialog = new ListDialog.Builder2()
                .setMessage(ResourceUtils.getString2(R.string.mine_logout_all_account_hint))
                .addItem(ResourceUtils.getString2(R.string.mine_logout_hint), "logout", getActivity().getResources().getColor(R.color.phone_color, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem listItem) {
                        dialog.dismiss();
                        // The dialog is dismissed for any item, but only the item added with the
                        // value "logout" triggers doLogout.
                        if ("logout".equals(listItem.getValue())) {
                            doLogout();
                        }
                    }
                })
                .create(getActivity());
        dialog.show();
    }

    public final void startWxBind() {
        // onWxBindEvent accepts only StringPair events whose second value equals this same
        // literal.
        ShareHelper.sendAuthRequest("JaldeTra_wx_bind");
    }

    /**
     * 请求更新用户昵称
     *
     * @param nickname 新昵称
     */
    public final void requestNicknameChange(String nickname) {
        if (getActivity() == null) {
            return;
        }
        // Offline, no request is sent and the typed nickname is dropped; the user must reopen the
        // dialog to try again.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            viewModel.updateNickname(nickname);
        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * Called from onWxBindEvent with the first value of the pair; a null code counts as a failed
     * authorization just like an empty one, and no request is sent.
     */
    public final void requestWxBind(String wxCode) {
        if (getActivity() == null) {
            return;
        }
        // 微信授权出错
        if (TextUtils.isEmpty(wxCode)) {
            ToastUtils.show(ResourceUtils.getString2(R.string.wx_auth_failed));
            return;
        }
        // 请求绑定微信号
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            viewModel.bindWechat(wxCode);
        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * 退出登录
     */
    public final void doLogout() {
        if (getActivity() == null) {
            return;
        }
        // 退出登录
        viewModel.unbindAccount();
        // Local user info is cleared after unbindAccount is called, then the transfer, cloud
        // session, account and task singletons are reset before the login screen is started.
        AppSettings.clearUserInfo();
        TransferManager.getInstance().resetAll();
        CloudSession.getInstance().reset();
        AccountManager.getInstance().reset();
        YunClientTask.getInstance().destroy();
        AsyncTaskApi.getInstance().release();

        // 跳转到登录页面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The fromLogin flag is placed inside a Bundle stored under the qmui_intent_fragment_arg
        // extra, not as a plain extra on the intent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLogin", true);
        intent.putExtra("qmui_intent_fragment_arg", bundle);
        getActivity().startActivity(intent);
        // Finishing the current activity after starting LoginActivity keeps the account screens
        // off the back stack.
        getActivity().finish();
    }

    /**
     * Error consumers for the three RxBus subscriptions in observeEvents; each receives the
     * throwable and takes no action.
     */
    public static void handleEventError(Object throwable) throws Exception {

    }

    public static void handleUserError(Object throwable) throws Exception {

    }

    public static void handleBindError(Object throwable) throws Exception {

    }
}
