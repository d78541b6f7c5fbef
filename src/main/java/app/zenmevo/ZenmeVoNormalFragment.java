/*
 * Runs the list page with Samba and AFP toggles side by side, plus a third-sharing row gated by
 * device type and owner. initData queries both protocols, and handleEvent turns each ZenmeVoEvent
 * from RxBus into bean updates and refreshes of the toggle and detail icons. Taps send enable,
 * disable or tagged queries through the ViewModel, each protocol guarded by its own busy flag. The
 * detail icons open ZenmeVoInfoFragment with the current bean and the NetBIOS name learned from
 * the refresh_samba_netbiosName event.
 */
package app.zenmevo;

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

import app.binding.InfoGridBinding;

import app.cloud.model.DeviceInfo;

import app.db.TransferDao;

import app.dialog.StatusDialog;

import me.goldze.mvvmhabit.http.NetworkUtil;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.utils.RxUtils;

import com.obderix.jaldetra.utils.ToastUtils;

import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * Page with one Samba and one AFP sharing toggle. The known state of each is held in sambaBean and
 * afpBean, which change only when ZenmeVoEvents arrive.
 */
public class ZenmeVoNormalFragment extends BaseViewModelFragment<ZenmeVoViewModel> {

    public InfoGridBinding binding;
    public ZenmeVoBean sambaBean;
    public ZenmeVoBean afpBean;
    /**
     * Per-protocol tap guards, set when a request is sent. handleEvent clears both on any event,
     * so an answer for one protocol also frees the other toggle.
     */
    public boolean sambaBusy;
    public boolean afpBusy;
    /**
     * Filled only by the refresh_samba_netbiosName event. This page requests that name only from
     * updateAfpSection when the third-sharing row is shown; otherwise the detail pages get null
     * and show just the IP form.
     */
    public String netBiosName;
    /**
     * Holds at most one dialog, because showLoading dismisses the old one before it creates a new
     * one.
     */
    public StatusDialog loadingDialog;

    @Override
    public View onCreateView() {
        binding = InfoGridBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initView() {
        bindClickListeners();
        // Only the third-sharing row is set up here; the toggle and detail icons wait for the
        // query events that initData triggers.
        updateAfpSection();
    }

    @Override
    public void initData() {
        // The "zenmevo_normal" tag makes query results only refresh the UI. Taps use
        // "zenmevo_list" instead, so that a successful query goes on to enable sharing or open
        // password setup.
        viewModel.querySamba("zenmevo_normal");
        viewModel.queryAfp("zenmevo_normal");
    }

    @Override
    public void initViewObservable() {
    }

    @Override
    public void initViewObserver() {
        // Bound until DESTROY. If a ZenmeVoInfoFragment is also subscribed, the differing tags
        // ("zenmevo_list" here, "zenmevo_info" there) keep one page's tap flow from enabling
        // sharing on the other.
        RxBus.getDefault().toObservable(ZenmeVoViewModel.ZenmeVoEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(this::handleEvent);
    }

    private void handleEvent(ZenmeVoViewModel.ZenmeVoEvent event) throws Exception {
        if (event == null) return;
        String type = event.getEventType();
        ZenmeVoBean bean = event.getBean();

        // Both flags and the dialog are cleared whatever the event's protocol, including event
        // types the switch ignores.
        sambaBusy = false;
        afpBusy = false;
        dismissLoading();

        switch (type) {
            case "samba_enable_s":
                if (sambaBean != null) {
                    sambaBean.setState(true);
                    // The icon is set before refreshSambaState because the refresh only touches
                    // the icon in its visible branch.
                    updateSambaIcon(sambaBean.isState());
                    refreshSambaState();
                }
                break;

            case "samba_disable_s":
                if (sambaBean != null) {
                    sambaBean.setState(false);
                    // On disable, refreshSambaState sees state false and only hides the detail
                    // icon, so this explicit call is what deselects the toggle.
                    updateSambaIcon(sambaBean.isState());
                    refreshSambaState();
                }
                break;

            case "samba_enable_f":
                // A failure only shows a toast; sambaBean keeps its old state, so the next tap
                // retries the same direction.
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_open_fail));
                break;

            case "samba_disable_f":
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_close_fail));
                break;

            // The bean is replaced with a fresh copy of the event's fields. Enabling follows at
            // once only when the request started from this page's tap flow, tagged
            // "zenmevo_list".
            case "samba_set_pw":
                if (bean == null) return;
                sambaBean = new ZenmeVoBean();
                sambaBean.setState(bean.isState());
                sambaBean.setPassword(bean.getPassword());
                sambaBean.setUser(bean.getUser());
                sambaBean.setUid(bean.getUid());
                refreshSambaState();
                if (TextUtils.equals("zenmevo_list", event.getExtra())) {
                    viewModel.enableSamba(sambaBean);
                }
                break;

            case "samba_change_pw":
                // Only the password is updated, and nothing is redrawn, since no view on this page
                // displays the password.
                if (bean == null || sambaBean == null) return;
                sambaBean.setPassword(bean.getPassword());
                break;

            case "sambaQueryFail":
            case "afpQueryFail":
                ToastUtils.show(ResourceUtils.getString2(R.string.zenmevo_query_fail));
                break;

            case "sambaQuerySuccess":
                // For example, a tap with no bean sends querySamba("zenmevo_list") and the success
                // lands here: an empty password opens Samba setup in ZenmeVoFragment, and
                // otherwise enabling starts at once. A "zenmevo_normal" result from initData only
                // refreshes the row.
                if (bean == null) return;
                sambaBean = new ZenmeVoBean();
                sambaBean.setState(bean.isState());
                sambaBean.setPassword(bean.getPassword());
                sambaBean.setUser(bean.getUser());
                sambaBean.setUid(bean.getUid());
                refreshSambaState();
                if (TextUtils.equals("zenmevo_list", event.getExtra())) {
                    if (TextUtils.isEmpty(sambaBean.getPassword())) {
                        startFragment(ZenmeVoFragment.newInstanceWithArgs(true, null, true, true));
                    } else {
                        viewModel.enableSamba(sambaBean);
                    }
                }
                break;

            case "afp_enable_s":
                if (afpBean != null) {
                    afpBean.setState(true);
                    updateAfpIcon(afpBean.isState());
                    refreshAfpState();
                }
                break;

            case "afp_disable_s":
                if (afpBean != null) {
                    afpBean.setState(false);
                    updateAfpIcon(afpBean.isState());
                    refreshAfpState();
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
                afpBean = new ZenmeVoBean();
                afpBean.setState(bean.isState());
                afpBean.setPassword(bean.getPassword());
                afpBean.setUser(bean.getUser());
                afpBean.setUid(bean.getUid());
                refreshAfpState();
                if (TextUtils.equals("zenmevo_list", event.getExtra())) {
                    viewModel.enableAfp(afpBean);
                }
                break;

            case "afp_change_pw":
                if (bean == null || afpBean == null) return;
                afpBean.setPassword(bean.getPassword());
                break;

            case "afpQuerySuccess":
                // AFP counterpart of sambaQuerySuccess. The copy replaces afpBean, and only a
                // "zenmevo_list" tag continues into setup or enabling.
                if (bean == null) return;
                afpBean = new ZenmeVoBean();
                afpBean.setState(bean.isState());
                afpBean.setPassword(bean.getPassword());
                afpBean.setUser(bean.getUser());
                afpBean.setUid(bean.getUid());
                refreshAfpState();
                if (TextUtils.equals("zenmevo_list", event.getExtra())) {
                    if (TextUtils.isEmpty(afpBean.getPassword())) {
                        // AFP 未配置密码：isSamba=false
                        startFragment(ZenmeVoFragment.newInstanceWithArgs(false, null, true, true));
                    } else {
                        viewModel.enableAfp(afpBean);
                    }
                }
                break;

            case "refresh_samba_netbiosName":
                // Updates both the label and the name passed to detail pages opened afterwards; a
                // detail page that is already open keeps the name it was created with.
                netBiosName = event.getNetbiosName();
                binding.netbiosNameText.setText(netBiosName);
                break;
        }
    }

    // ─── Samba 区块刷新 ───────────────────────────────────────────────────────

    public final void refreshSambaState() {
        // Only an enabled share with a password exposes the detail entry and its masked user. For
        // example, a bean with a password but state false hides the detail icon and leaves the
        // user text as it was.
        if (sambaBean == null || TextUtils.isEmpty(sambaBean.getPassword()) || !sambaBean.isState()) {
            binding.sambaDetailIc.setVisibility(View.GONE);
        } else {
            binding.sambaDetailIc.setVisibility(View.VISIBLE);
            updateSambaIcon(sambaBean.isState());
            binding.sambaUserText.setText(PhoneUtils.hidePhoneNum(sambaBean.getUser()));
        }
    }

    public final void dismissLoading() {
        // With no showing dialog the call does nothing, which lets handleEvent call it on every
        // event.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public final void bindClickListeners() {
        // thirdSharing is not bound here; updateAfpSection attaches the listener only for the
        // device owner.
        binding.sambaState.setOnClickListener(clickListener);
        binding.sambaDetailIc.setOnClickListener(clickListener);
        binding.afpState.setOnClickListener(clickListener);
        binding.afpDetailIc.setOnClickListener(clickListener);
        binding.backIc.setOnClickListener(clickListener);
    }

    // ─── AFP 区块刷新 ─────────────────────────────────────────────────────────

    /** 设备版本不低于 20845 时显示该区块，仅当前账号为设备所有者时可点击 */
    public final void updateAfpSection() {
        DeviceInfo deviceInfo = TransferDao.getDeviceInfo(DeviceRepository.getInstance().getCurrentDeviceId(), AppSettings.getUserId());
        // For example, type 20845 with the current user as owner makes the row visible and
        // clickable and shows the arrow. Type 20844 hides the row and sends no NetBIOS query.
        if (deviceInfo != null && deviceInfo.getType() >= 20_845) {
            binding.thirdSharingLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(AppSettings.getUserId(), deviceInfo.getOwner())) {
                binding.thirdSharing.setClickable(true);
                binding.thirdSharing.setOnClickListener(clickListener);
                binding.thirdSharingArrow.setVisibility(View.VISIBLE);
            } else {
                binding.thirdSharing.setClickable(false);
                binding.thirdSharingArrow.setVisibility(View.GONE);

            }
            // The NetBIOS lookup is tied to the row being shown, and its answer returns as the
            // refresh_samba_netbiosName event.
            viewModel.queryNetbiosName();
        } else {
            binding.thirdSharingLayout.setVisibility(View.GONE);
        }
    }

    public final void refreshAfpState() {
        // Same rule as refreshSambaState: the AFP detail icon appears only for an enabled bean
        // that has a password.
        if (afpBean == null || TextUtils.isEmpty(afpBean.getPassword()) || !afpBean.isState()) {
            binding.afpDetailIc.setVisibility(View.GONE);
        } else {
            binding.afpDetailIc.setVisibility(View.VISIBLE);
            updateAfpIcon(afpBean.isState());
            binding.afpUserText.setText(PhoneUtils.hidePhoneNum(afpBean.getUser()));
        }
    }

    public final void updateSambaIcon(boolean enable) {
        // Selected marks the share as on; both refresh paths and the disable events go through
        // this method.
        if (binding.sambaState != null) binding.sambaState.setSelected(enable);
    }

    public final void updateAfpIcon(boolean enable) {
        if (binding.afpState != null) binding.afpState.setSelected(enable);
    }

    // ─── 加载弹窗 ─────────────────────────────────────────────────────────────

    public final void showLoading() {
        // Returns without a dialog when the fragment is detached. Outside taps don't close the
        // dialog, so the dismissLoading call in handleEvent removes it.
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

    // ─── 点击事件 ─────────────────────────────────────────────────────────────

    public View.OnClickListener clickListener = this::onViewClicked;

    public final void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ic:
                popBackStack();
                break;

            // 图标按钮（Samba）：有密码则切换开关，无密码跳 ZenmeVoFragment，未查询时先查询
            case R.id.samba_state:
                // Checks run in order: busy, network, then bean. An empty password opens setup
                // without setting sambaBusy, and the current state picks whether the tap disables
                // or enables.
                if (sambaBusy) return;
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    if (sambaBean != null) {
                        if (TextUtils.isEmpty(sambaBean.getPassword())) {
                            startFragment(ZenmeVoFragment.newInstanceWithArgs(true, null, true, true));
                        } else {
                            showLoading();
                            sambaBusy = true;
                            if (sambaBean.isState()) {
                                viewModel.disableSamba(sambaBean);
                            } else {
                                viewModel.enableSamba(sambaBean);
                            }
                        }
                    } else {
                        // No bean has been fetched yet. The query is tagged "zenmevo_list" so
                        // that its success continues into enabling or setup.
                        showLoading();
                        sambaBusy = true;
                        viewModel.querySamba("zenmevo_list");
                    }
                } else {
                    ToastUtils.showNetworkError();
                }
                break;

            // 图标按钮（AFP）：同上
            case R.id.afp_state:
                // Same order as the Samba toggle, using afpBean and afpBusy, with the first setup
                // argument false for AFP.
                if (afpBusy) return;
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    if (afpBean != null) {
                        if (TextUtils.isEmpty(afpBean.getPassword())) {
                            startFragment(ZenmeVoFragment.newInstanceWithArgs(false, null, true, true));
                        } else {
                            showLoading();
                            afpBusy = true;
                            if (afpBean.isState()) {
                                viewModel.disableAfp(afpBean);
                            } else {
                                viewModel.enableAfp(afpBean);
                            }
                        }
                    } else {
                        showLoading();
                        afpBusy = true;
                        // With the "zenmevo_list" tag, afpQuerySuccess continues into setup or
                        // enabling.
                        viewModel.queryAfp("zenmevo_list");
                    }
                } else {
                    ToastUtils.showNetworkError();
                }
                break;

            // 详情入口：跳 ZenmeVoInfoFragment
            case R.id.samba_detail_ic:
                // refreshSambaState shows this icon only for an enabled bean with a password, so
                // the detail page starts from that bean and skips its own query.
                startFragment(ZenmeVoInfoFragment.newInstance(true, sambaBean, netBiosName));
                break;

            case R.id.afp_detail_ic:
                startFragment(ZenmeVoInfoFragment.newInstance(false, afpBean, netBiosName));
                break;

            // 第三方共享按钮
            case R.id.third_sharing:
                // Only the device owner can reach this case, because updateAfpSection attaches the
                // listener in the owner branch alone.
                startFragment(ZenmeVoFragment.newInstance(true));
                break;
        }
    }

    @Override
    public String getPageName() {
        return "ZenmeVoFragment";
    }
}
