/*
 * Shows the detail page for one LAN share, Samba or AFP as chosen by the isSamba argument:
 * connection instructions built from the device IP and an optional NetBIOS name, the masked user
 * and password, and an on/off toggle. newInstance packs the arguments that initParam reads back
 * into isSamba, shareBean and netBiosName, and initView and initData then render from those
 * fields. Toggle taps call ZenmeVoViewModel, and results come back only as ZenmeVoEvent objects on
 * RxBus, which handleEvent applies to shareBean and the views. A tap sets actionBusy and shows
 * loadingDialog, and any event that arrives clears both.
 */
package app.zenmevo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.base.BaseViewModelFragment;

import app.util.ResourceUtils;
import com.obderix.jaldetra.utils.PhoneUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.viewModel.device.ZenmeVoViewModel;

import jaldetra.api.DeviceRepository;

import app.account.AppSettings;

import app.binding.DetailPageBinding;

import app.cloud.model.DeviceInfo;

import app.db.TransferDao;

import app.dialog.StatusDialog;

import me.goldze.mvvmhabit.http.NetworkUtil;

import app.upload.CloudSession;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.utils.RxUtils;

import com.obderix.jaldetra.utils.ToastUtils;

import com.trello.rxlifecycle3.android.FragmentEvent;

public class ZenmeVoInfoFragment extends BaseViewModelFragment<ZenmeVoViewModel> {

    public DetailPageBinding binding;
    /**
     * True for Samba, false for AFP. It is fixed once from the arguments and picks the texts, the
     * scheme in the access address and which ViewModel calls the toggle makes.
     */
    public boolean isSamba;
    /**
     * Local copy of the share's state, user and password, and null until it is passed in or filled
     * by a query event. Query and set-password events replace it with a new bean copied field by
     * field, while enable, disable and change-password events edit it in place.
     */
    public ZenmeVoBean shareBean;
    /**
     * Set when a toggle request is sent and cleared by the next event of any type, so repeated
     * taps are ignored until the ViewModel answers.
     */
    public boolean actionBusy;
    /**
     * When present, a second access address is built from this name; empty or null leaves only the
     * IP form.
     */
    public String netBiosName;
    /**
     * Holds at most one dialog, because showLoading dismisses the previous one before it creates a
     * new one.
     */
    public StatusDialog loadingDialog;

    public static ZenmeVoInfoFragment newInstance(boolean isSamba,
                                                   ZenmeVoBean bean,
                                                   String netBiosName) {
        // The keys written here must match those read in initParam; a mismatched key falls back to
        // false for isSamba and null for the strings.
        ZenmeVoInfoFragment fragment = new ZenmeVoInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSamba", isSamba);
        // The bean may be null; initData then queries instead.
        args.putSerializable("zenmeVoBean", bean);
        args.putString("netBiosName", netBiosName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView() {
        binding = DetailPageBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initParam() {
        Bundle args = getArguments();
        if (args != null) {
            isSamba = args.getBoolean("isSamba", false);
            // The null check keeps the cast from running on a missing bean, so shareBean stays
            // null in that case.
            if (args.getSerializable("zenmeVoBean") != null) {
                shareBean = (ZenmeVoBean) args.getSerializable("zenmeVoBean");
            }
            netBiosName = args.getString("netBiosName");
        }
    }

    @Override
    public void initData() {
        // When a bean is already known, no query runs. An empty password hides the modify entry,
        // because there are no credentials to change yet.
        if (shareBean != null) {
            if (TextUtils.isEmpty(shareBean.getPassword())) {
                binding.modifyLayout.setVisibility(View.GONE);
                updateAfpIcon(false);
            } else {
                updateAfpIcon(shareBean.isState());
            }
            return;
        }
        // shareBean 为 null：隐藏修改入口并查询
        binding.modifyLayout.setVisibility(View.GONE);
        // The "zenmevo_normal" tag makes the result only fill in the bean, without starting
        // enable.
        if (isSamba) {
            // A result sent with this tag is applied by the sambaQuerySuccess case in handleEvent,
            // which then only copies the bean and updates the modify entry.
            viewModel.querySamba("zenmevo_normal");
        } else {
            viewModel.queryAfp("zenmevo_normal");
        }
    }

    @Override
    public void initView() {
        // Everything below reads isSamba, netBiosName and shareBean, so it relies on initParam
        // having filled them first.
        bindClickListeners();

        // ── 标题与说明文字 ────────────────────────────────────────────────────
        binding.titleText.setText(isSamba ? R.string.laninfo_samba_title : R.string.laninfo_afp_title);
        binding.accessText.setText(isSamba ? R.string.laninfo_samba_introduce_title : R.string.laninfo_afp_introduce_title);
        binding.closeShareText.setText(isSamba ? R.string.zenmevo_samba_tips : R.string.zenmevo_afp_tips);
        binding.userNameLabel.setText(isSamba ? R.string.laninfo_samba_use_title : R.string.laninfo_afp_use_title);

        // IP 地址
        String ip = resolveIp();
        // Only Samba gets the Windows block: the IP line and, when a NetBIOS name exists, an
        // alternative form separated by full-width spaces. For example, netBiosName "NAS" appends
        // the "or" text and then \\NAS after the IP. AFP hides both views.
        if (isSamba) {
            binding.windowsTitle.setText(R.string.laninfo_samba_use_win_title);
            StringBuilder ipText = new StringBuilder();
            ipText.append(ResourceUtils.getString2(R.string.laninfo_samba_use_win_1))
                    .append("\n")
                    .append(ResourceUtils.getString2(R.string.laninfo_samba_use_win_2) + ip);
            if (!TextUtils.isEmpty(netBiosName)) {
                ipText.append("　").append(ResourceUtils.getString2(R.string.or_text)).append("　").append("\\\\").append(netBiosName);
            }
            ipText.append("\n").append(ResourceUtils.getString2(R.string.laninfo_samba_use_win_3));
            binding.windowsText.setText(ipText.toString());
        } else {
            binding.windowsTitle.setVisibility(View.GONE);
            binding.windowsText.setVisibility(View.GONE);
        }

        // smb:// 或 afp:// 访问地址
        binding.macTitle.setText(R.string.laninfo_samba_use_mac_title);
        StringBuilder finderText = new StringBuilder();
        finderText.append(ResourceUtils.getString2(R.string.laninfo_samba_use_mac_1))
                .append("\n").append(ResourceUtils.getString2(R.string.laninfo_samba_use_mac_2)).append("\n");
        if (isSamba) {
            finderText.append("　smb://");
        } else {
            finderText.append("　afp://");
        }
        finderText.append(ip);
        if (!TextUtils.isEmpty(netBiosName) && isSamba) {
            finderText.append("　").append(ResourceUtils.getString2(R.string.or_text)).append("　smb://").append(netBiosName);
        }
        finderText.append("\n").append(ResourceUtils.getString2(R.string.laninfo_samba_use_win_3));
        binding.macText.setText(finderText.toString());

        // 停止按钮
        binding.sharingText.setText(isSamba ? R.string.laninfo_samba_hint_content : R.string.laninfo_afp_hint_content);

        // 刷新用户名和密码
        updateUserText();
        // Both refreshes return early when shareBean is null, which leaves the layout's own texts
        // in place.
        updatePasswordText();
    }

    @Override
    public void initViewObservable() {
    }

    @Override
    public void initViewObserver() {
        // Bound until the fragment's DESTROY event. Every live page subscribed to this bus
        // receives the same events, so the extra tag on an event is what tells this page whether a
        // query result came from its own tap.
        RxBus.getDefault().toObservable(ZenmeVoViewModel.ZenmeVoEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(this::handleEvent);
    }

    /**
     * 统一获取 IP：优先从 DeviceInfo 取，兜底从 CloudSession 取
     */
    public final String resolveIp() {
        // Starting from an empty string means the CloudSession fallback runs both when no
        // DeviceInfo is stored and when its getCover value is empty.
        String ip = "";
        DeviceInfo device = TransferDao.getDeviceInfo(DeviceRepository.getInstance().getCurrentDeviceId(), AppSettings.getUserId());
        if (device != null) {
            ip = device.getCover();
            new StringBuilder().append("------2-ip:").append(ip);
        }
        if (TextUtils.isEmpty(ip)) {
            ip = CloudSession.getInstance().getDeviceLanIp();
            new StringBuilder().append("-------ip:").append(ip);
        }
        return ip;
    }

    private void handleEvent(ZenmeVoViewModel.ZenmeVoEvent event) throws Exception {
        if (event == null) return;
        String type = event.getEventType();
        ZenmeVoBean bean = event.getBean();

        // The busy flag and the loading dialog are cleared before dispatch, for every event type
        // including ones the switch ignores, so the next tap is accepted after any answer.
        actionBusy = false;
        dismissLoading();

        switch (type) {
            case "samba_enable_s":
                // An enable or disable result edits the existing bean in place; if no bean is held
                // yet, the state change is dropped.
                if (shareBean != null) {
                    shareBean.setState(true);
                    updateAfpIcon(shareBean.isState());
                }
                break;

            case "samba_disable_s":
                if (shareBean != null) {
                    shareBean.setState(false);
                    updateAfpIcon(shareBean.isState());
                }
                break;

            case "samba_enable_f":
                // A failure only shows a toast; shareBean keeps its previous state, so the next
                // tap retries the same direction.
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_open_fail));
                break;

            case "samba_disable_f":
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_close_fail));
                break;

            case "samba_set_pw":
                if (bean == null) return;
                // The event's fields are copied into a fresh bean, and updateAfpSection then shows
                // the modify entry only if a password now exists.
                shareBean = new ZenmeVoBean();
                shareBean.setState(bean.isState());
                shareBean.setPassword(bean.getPassword());
                shareBean.setUser(bean.getUser());
                shareBean.setUid(bean.getUid());
                updateAfpSection();
                // Enabling follows only for requests this page started, which are tagged
                // "zenmevo_info".
                if (TextUtils.equals("zenmevo_info", event.getExtra())) {
                    viewModel.enableSamba(shareBean);
                }
                break;

            case "samba_change_pw":
                // Needs an existing bean. Only the password is replaced, and it is redrawn in
                // clear or masked form according to the eye toggle.
                if (bean == null || shareBean == null) return;
                shareBean.setPassword(bean.getPassword());
                updatePasswordText();
                break;

            case "sambaQueryFail":
            case "afpQueryFail":
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_query_fail));
                break;

            case "sambaQuerySuccess":
                // For example, a tap with no bean sends querySamba("zenmevo_info") and the success
                // lands here: an empty password opens ZenmeVoFragment for setup, and a set
                // password goes straight to enabling. A "zenmevo_normal" result from initData
                // stops after updateAfpSection.
                if (bean == null) return;
                shareBean = new ZenmeVoBean();
                shareBean.setState(bean.isState());
                shareBean.setPassword(bean.getPassword());
                shareBean.setUser(bean.getUser());
                shareBean.setUid(bean.getUid());
                updateAfpSection();
                if (TextUtils.equals("zenmevo_info", event.getExtra())) {
                    if (TextUtils.isEmpty(shareBean.getPassword())) {
                        // 未配置密码，跳 ZenmeVoFragment
                        startFragment(ZenmeVoFragment.newInstanceWithArgs(isSamba, null, true, false));
                    } else {
                        // isSamba, not the event type, picks which enable call runs.
                        if (isSamba) {
                            viewModel.enableSamba(shareBean);
                        } else {
                            viewModel.enableAfp(shareBean);
                        }
                    }
                }
                break;

            case "afp_enable_s":
                if (shareBean != null) {
                    shareBean.setState(true);
                    updateAfpIcon(shareBean.isState());
                }
                break;

            case "afp_disable_s":
                if (shareBean != null) {
                    shareBean.setState(false);
                    updateAfpIcon(shareBean.isState());
                }
                break;

            case "afp_enable_f":
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_open_fail));
                break;

            case "afp_disable_f":
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_close_fail));
                break;

            case "afp_set_pw":
                if (bean == null) return;
                shareBean = new ZenmeVoBean();
                shareBean.setState(bean.isState());
                shareBean.setPassword(bean.getPassword());
                shareBean.setUser(bean.getUser());
                shareBean.setUid(bean.getUid());
                updateAfpSection();
                if (TextUtils.equals("zenmevo_info", event.getExtra())) {
                    viewModel.enableAfp(shareBean);
                }
                break;

            case "afp_change_pw":
                if (bean == null || shareBean == null) return;
                shareBean.setPassword(bean.getPassword());
                updatePasswordText();
                break;

            case "afpQuerySuccess":
                // Same flow as sambaQuerySuccess: copy the bean, update the modify entry, and
                // continue only for a "zenmevo_info" tag.
                if (bean == null) return;
                shareBean = new ZenmeVoBean();
                shareBean.setState(bean.isState());
                shareBean.setPassword(bean.getPassword());
                shareBean.setUser(bean.getUser());
                shareBean.setUid(bean.getUid());
                updateAfpSection();
                if (TextUtils.equals("zenmevo_info", event.getExtra())) {
                    if (TextUtils.isEmpty(shareBean.getPassword())) {
                        // 未配置密码，跳 ZenmeVoFragment
                        startFragment(ZenmeVoFragment.newInstanceWithArgs(isSamba, null, true, false));
                    } else {
                        if (isSamba) {
                            viewModel.enableSamba(shareBean);
                        } else {
                            viewModel.enableAfp(shareBean);
                        }
                    }
                }
                break;
        }
    }

    public final void dismissLoading() {
        // Only a showing dialog is dismissed and forgotten. With no dialog the call does nothing,
        // which lets handleEvent call it on every event.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * All four views share one listener, so onViewClicked dispatches by view id. A view bound here
     * that has no case there does nothing when tapped.
     */
    public final void bindClickListeners() {
        // 共享开关
        binding.sharingState.setOnClickListener(clickListener);
        // 修改用户名密码入口
        binding.modifyLayout.setOnClickListener(clickListener);
        // 返回按钮
        binding.backIc.setOnClickListener(clickListener);
        // 密码显隐切换
        binding.ivPwd.setOnClickListener(clickListener);
    }

    /**
     * shareBean 非空且有密码 → 显示修改入口；否则隐藏。
     */
    public final void updateAfpSection() {
        // Called after each bean replacement, so the modify entry follows whether a password now
        // exists.
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getPassword())) {
            binding.modifyLayout.setVisibility(View.VISIBLE);
        } else {
            binding.modifyLayout.setVisibility(View.GONE);
        }
    }

    public final void updateAfpIcon(boolean enable) {
        if (binding.sharingState != null) {
        }
    }

    public final void updatePasswordText() {
        // The mask is a fixed eight asterisks whatever the password's length. An empty password
        // leaves the previous text untouched.
        if (shareBean == null || TextUtils.isEmpty(shareBean.getPassword())) {
            return;
        }
        if (binding.ivPwd.isSelected()) {
            binding.passwordText.setText(shareBean.getPassword());
        } else {
            binding.passwordText.setText("********");
        }
    }

    public final void updateUserText() {
        if (shareBean == null) return;
        // The same ivPwd selection that reveals the password also reveals the full user name;
        // otherwise PhoneUtils.hidePhoneNum masks it.
        if (binding.ivPwd.isSelected()) {
            binding.userText.setText(shareBean.getUser());
        } else {
            binding.userText.setText(PhoneUtils.hidePhoneNum(shareBean.getUser()));
        }
    }

    public final void showLoading() {
        // Returns without a dialog when the fragment is detached from an activity. Outside taps
        // don't close the dialog, so the dismissLoading call in handleEvent is what removes it.
        if (getActivity() == null) return;
        dismissLoading();
        String msg = ResourceUtils.getString2(R.string.zenmevo_doing_tips);
        loadingDialog = new StatusDialog.Builder()
                .setMessage(msg)
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false)
                .create(getActivity());
        loadingDialog.show();
    }

    public View.OnClickListener clickListener = this::onViewClicked;

    public final void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ic:
                popBackStack();
                break;

            // 修改用户名密码入口
            case R.id.modify_layout:
                startFragment(ZenmeVoFragment.newInstanceWithArgs(isSamba, shareBean, false, false));
                break;

            // 密码显隐切换
            case R.id.iv_pwd:
                // Flips the eye state and redraws the user and the password, so both are revealed
                // or masked together.
                if (binding.ivPwd.isSelected()) {
                    binding.ivPwd.setSelected(false);
                } else {
                    binding.ivPwd.setSelected(true);
                }
                updateUserText();
                updatePasswordText();
                break;

            // 共享开关
            case R.id.sharing_state:
                // Checks run in order: busy, then network, then bean. With no network nothing is
                // sent, and actionBusy stays false.
                if (actionBusy) return;
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    if (shareBean != null) {
                        // An empty password can't be enabled, so setup opens instead, without a
                        // dialog or the busy flag.
                        if (TextUtils.isEmpty(shareBean.getPassword())) {
                            startFragment(ZenmeVoFragment.newInstanceWithArgs(isSamba, null, true, false));
                        } else {
                            showLoading();
                            actionBusy = true;
                            if (isSamba) {
                                // The current state picks the direction: an enabled share is
                                // disabled, and a disabled one is enabled.
                                if (shareBean.isState()) {
                                    viewModel.disableSamba(shareBean);
                                } else {
                                    viewModel.enableSamba(shareBean);
                                }
                            } else {
                                if (shareBean.isState()) {
                                    viewModel.disableAfp(shareBean);
                                } else {
                                    viewModel.enableAfp(shareBean);
                                }
                            }
                        }
                    } else {
                        // No bean is known yet. The query is tagged "zenmevo_info" so that its
                        // success continues into setup or enable.
                        showLoading();
                        actionBusy = true;
                        if (isSamba) {
                            viewModel.querySamba("zenmevo_info");
                        } else {
                            viewModel.queryAfp("zenmevo_info");
                        }
                    }
                } else {
                    ToastUtils.showNetworkError();
                }
                break;
        }
    }
}
