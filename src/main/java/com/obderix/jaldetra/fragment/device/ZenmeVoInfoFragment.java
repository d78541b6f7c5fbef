/*
 * Shows one LAN file share on the current device and lets the user switch it on or off. A flag
 * read from the arguments picks Samba or AFP wording, address scheme and view-model calls. Switch
 * clicks open password setup, ask the view model to enable or disable, or query first when no
 * state is known. Answers come back as RxBus events, and the one subscriber set up in
 * initViewModelObserve turns them into state updates, switch and password-row refreshes, toasts
 * and follow-up calls. A tag passed with each query and echoed in the event's extra decides
 * whether the answer only refreshes the screen or carries on the switch action.
 */
package com.obderix.jaldetra.fragment.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.hidatabase.greendao.model.DeviceInfoEntity;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.viewModel.device.ZenmeVoViewModel;
import com.obderix.shangyun.task.YunClientTaskV2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * Screen for one LAN share, Samba when isSamba is true and AFP otherwise, with an on/off switch, a
 * password row and usage text. zenmeVoBean is the local copy of the share state and is replaced
 * or patched only by RxBus change events.
 */
public class ZenmeVoInfoFragment extends BaseVMFragment<ZenmeVoViewModel> {
    private static final String TAG =  "ZenmeVoInfoFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.laninfo_switch_title)
    TextView laninfoSwitchTitle;
    @BindView(R.id.laninfo_switch_iv)
    ImageView laninfoSwitchIv;
    @BindView(R.id.laninfo_pw_title)
    TextView laninfoPwTitle;
    @BindView(R.id.laninfo_pw_rl)
    RelativeLayout laninfoPwRl;
    @BindView(R.id.laninfo_introduce_title)
    TextView laninfoIntroduceTitle;
    @BindView(R.id.laninfo_introduce_content)
    TextView laninfoIntroduceContent;
    @BindView(R.id.laninfo_use_title)
    TextView laninfoUseTitle;
    @BindView(R.id.laninfo_use_win_title)
    TextView laninfoUseWinTitle;
    @BindView(R.id.laninfo_use_win_content)
    TextView laninfoUseWinContent;
    @BindView(R.id.laninfo_use_mac_title)
    TextView laninfoUseMacTitle;
    @BindView(R.id.laninfo_use_mac_content)
    TextView laninfoUseMacContent;
    @BindView(R.id.laninfo_hint_title)
    TextView laninfoHintTitle;
    @BindView(R.id.laninfo_hint_content)
    TextView laninfoHintContent;
    /**
     * Picks Samba (true) or AFP (false) for every title, address scheme and view-model call; it is
     * set only from the arguments.
     */
    private boolean isSamba;
    /**
     * Stays null until the arguments or a query or set-password event supply one; while it is
     * null, a switch click queries instead of toggling.
     */
    private ZenmeVoBean zenmeVoBean;
    /**
     * Set before each switch request and cleared by the next RxBus event of any type; a switch tap
     * while it is set does nothing.
     */
    private boolean isSwitchClicking;

    /**
     * The loading dialog now referenced, or null; showLoadingDialog replaces it and
     * hideLoadingDialog clears it.
     */
    private HiTipsIconDialog hiTipsIconDialog;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lanshareinfo, null);
        // Binding fills every @BindView field and wires both click handlers; the returned Unbinder
        // goes into the inherited unbinder field.
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }
    /**
     * Both values travel in the arguments Bundle so they survive recreation. A null zenmeVoBean
     * makes initData query the device.
     */
    public static ZenmeVoInfoFragment getInstance(boolean isSamba, ZenmeVoBean zenmeVoBean) {
        ZenmeVoInfoFragment fragment = new ZenmeVoInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSamba", isSamba);
        bundle.putSerializable("zenmeVoBean", zenmeVoBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initData() {
        // With a known bean, an empty password hides the password row and shows the switch off
        // whatever isState says; otherwise the switch mirrors isState.
        if (zenmeVoBean != null) {
            if(TextUtils.isEmpty(zenmeVoBean.getPassword())){
                laninfoPwRl.setVisibility(View.GONE);
                refreshSwitchIv(false);
            } else {
                refreshSwitchIv(zenmeVoBean.isState());
            }
        } else {
            // With no bean, the query uses the tag "zenmevo_normal". That tag makes the result
            // only refresh the screen and never starts an enable.
            laninfoPwRl.setVisibility(View.GONE);
            if (isSamba) {
                vm.querySamba("zenmevo_normal");
            } else {
                vm.queryAfp("zenmevo_normal");
            }
        }
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null)  {
            // A missing key gives false, so the screen falls back to AFP.
            isSamba = bundle.getBoolean("isSamba",false);
            // The cast only runs when a value is present, so a missing entry leaves zenmeVoBean
            // null instead of failing.
            if (bundle.getSerializable("zenmeVoBean") != null) {
                zenmeVoBean = (ZenmeVoBean)bundle.getSerializable("zenmeVoBean");
            }
        }
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
    }

    @Override
    protected void initViewModelObserve() {
        // The subscription is disposed when the fragment reaches DESTROY, so later events from the
        // view model no longer reach this screen.
        RxBus.getDefault().toObservable(ZenmeVoViewModel.ZenmeVoEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(zenmeVoChangeEvent -> {
                    if (zenmeVoChangeEvent != null) {
                        String change = zenmeVoChangeEvent.getEventType();
                        ZenmeVoBean result = zenmeVoChangeEvent.getBean();
                        // Every non-null event, whatever its type, ends the current request before
                        // the type is looked at. It unblocks the switch and closes the loading
                        // dialog. Samba and AFP cases are both handled whatever isSamba is.
                        isSwitchClicking = false;
                        hideLoadingDialog();
                        switch (change) {
                            case "samba_set_pw":
                                // Returning leaves only this event's handling; the subscription
                                // keeps running and the local state is unchanged.
                                if (result == null) return;
                                // The fresh bean copies only state, password, user and uid from
                                // the result, so the local copy holds just those four fields.
                                zenmeVoBean = new ZenmeVoBean();
                                zenmeVoBean.setState(result.isState());
                                zenmeVoBean.setPassword(result.getPassword());
                                zenmeVoBean.setUser(result.getUser());
                                zenmeVoBean.setUid(result.getUid());
                                refresPasswordRl();

                                // An enable follows only when the password was set from this
                                // screen's switch flow, which is marked "zenmevo_info".
                                if (TextUtils.equals("zenmevo_info", zenmeVoChangeEvent.getExtra())) {
                                    vm.enableSamba(zenmeVoBean);
                                }
                                break;
                            case "afp_set_pw":
                                if (result == null) return;
                                zenmeVoBean = new ZenmeVoBean();
                                zenmeVoBean.setState(result.isState());
                                zenmeVoBean.setPassword(result.getPassword());
                                zenmeVoBean.setUser(result.getUser());
                                zenmeVoBean.setUid(result.getUid());
                                refresPasswordRl();

                                if (TextUtils.equals("zenmevo_info", zenmeVoChangeEvent.getExtra())) {
                                    vm.enableAfp(zenmeVoBean);
                                }
                                break;
                            case "samba_change_pw":
                            case "afp_change_pw":
                                // A password change only patches an existing bean; the state, the
                                // switch and the row's visibility stay as they are.
                                if (result == null || zenmeVoBean == null) return;
                                zenmeVoBean.setPassword(result.getPassword());
                                break;
                            case "samba_enable_s":
                            case "afp_enable_s":
                                // Success records the new state locally instead of querying again;
                                // with no bean there is nothing to record and the switch is not
                                // redrawn.
                                if (zenmeVoBean != null) {
                                    zenmeVoBean.setState(true);
                                    refreshSwitchIv(zenmeVoBean.isState());
                                }
                                break;
                            case "samba_enable_f":
                            case "afp_enable_f":
                                // A failure leaves the bean and the switch as they were, so the
                                // switch still shows the state from before the tap.
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.zenmevo_open_fail));
                                break;
                            case "samba_disable_s":
                            case "afp_disable_s":
                                if (zenmeVoBean != null) {
                                    zenmeVoBean.setState(false);
                                    refreshSwitchIv(zenmeVoBean.isState());
                                }
                                break;
                            case "samba_disable_f":
                            case "afp_disable_f":
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.zenmevo_close_fail));
                                break;
                            case "sambaQuerySuccess":
                            case "afpQuerySuccess":
                                if (result == null) return;
                                zenmeVoBean = new ZenmeVoBean();
                                zenmeVoBean.setState(result.isState());
                                zenmeVoBean.setPassword(result.getPassword());
                                zenmeVoBean.setUser(result.getUser());
                                zenmeVoBean.setUid(result.getUid());
                                refresPasswordRl();

                                // A query started by the switch (tag "zenmevo_info") continues
                                // the action. With no password it opens password setup, otherwise
                                // it enables the share. It never disables, because this path
                                // starts only when no bean was known.
                                if (TextUtils.equals("zenmevo_info", zenmeVoChangeEvent.getExtra())) {
                                    if (TextUtils.isEmpty(zenmeVoBean.getPassword())) {
                                        startFragment(ZenmeVoPasswordFragment.getInstance(isSamba, null, true, false));
                                    } else {
                                        if (isSamba) {
                                            vm.enableSamba(zenmeVoBean);
                                        } else {
                                            vm.enableAfp(zenmeVoBean);
                                        }
                                    }
                                }
                                break;
                            case "sambaQueryFail":
                            case "afpQueryFail":
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.zenmevo_query_fail));
                                break;
                        }
                    }
                });

    }
    @Override
    protected void initView() {
        topbar.setTitle(isSamba ? R.string.laninfo_samba_title : R.string.laninfo_afp_title);
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // Same title choice as the top bar, written with the condition negated.
        laninfoSwitchTitle.setText(!isSamba ? R.string.laninfo_afp_title : R.string.laninfo_samba_title);
        laninfoPwTitle.setText(isSamba ? R.string.laninfo_samba_pw_title : R.string.laninfo_afp_pw_title);
        laninfoIntroduceTitle.setText(isSamba ? R.string.laninfo_samba_introduce_title : R.string.laninfo_afp_introduce_title);
        laninfoIntroduceContent.setText(isSamba ? R.string.zenmevo_samba_tips : R.string.zenmevo_afp_tips);

        laninfoUseTitle.setText(isSamba ? R.string.laninfo_samba_use_title : R.string.laninfo_afp_use_title);
        // The address is read once here, so the instructions keep it for as long as the view
        // lives.
        String ip = getIp();
        if (isSamba) {
            laninfoUseWinTitle.setText(R.string.laninfo_samba_use_win_title);
            String win1 = ResourcesUtils.getString(R.string.laninfo_samba_use_win_1);
            String win2 = ResourcesUtils.getString(R.string.laninfo_samba_use_win_2) + ip;
            String win3 = ResourcesUtils.getString(R.string.laninfo_samba_use_win_3);
            // The Windows steps are three lines, with the address added straight after the second
            // line's text; an empty address leaves that text alone.
            laninfoUseWinContent.setText(win1 + "\n" + win2 + "\n" + win3);
        } else {
            // AFP has no Windows steps, so both Windows views are hidden.
            laninfoUseWinTitle.setVisibility(View.GONE);
            laninfoUseWinContent.setVisibility(View.GONE);
        }

        laninfoUseMacTitle.setText(R.string.laninfo_samba_use_mac_title);
        StringBuilder macText = new StringBuilder();
        macText.append(ResourcesUtils.getString(R.string.laninfo_samba_use_mac_1));
        macText.append("\n");
        macText.append(ResourcesUtils.getString(R.string.laninfo_samba_use_mac_2));
        if (isSamba) {
            macText.append("smb://");
        } else {
            macText.append("afp://");
        }
        macText.append(ip).append("\n")
                .append(ResourcesUtils.getString(R.string.laninfo_samba_use_win_3));
        laninfoUseMacContent.setText(macText.toString());

        // Only the hint content changes; laninfoHintTitle keeps the text from the layout.
        laninfoHintContent.setText(isSamba ? R.string.laninfo_samba_hint_content : R.string.laninfo_afp_hint_content);



    }

    private void refreshSwitchIv(boolean state) {
        // The null check covers events that arrive after unbind has cleared the field; the
        // selected flag is what draws the switch as on or off.
        if (laninfoSwitchIv != null) {
            laninfoSwitchIv.setSelected(state);
        }
    }

    private void refresPasswordRl() {
        // The row shows only when a bean exists and its password is non-empty.
        if (zenmeVoBean != null
                && !TextUtils.isEmpty(zenmeVoBean.getPassword())) {
            laninfoPwRl.setVisibility(View.VISIBLE);
        } else {
            laninfoPwRl.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the cover value stored in the local database for the current device and user. It
     * falls back to the TCP client's LAN IP when there is no record or its value is empty.
     */
    private String getIp() {
        DeviceInfo deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid( DeviceRepository.getInstance().getCurrenDevice(), MySharedUtils.getUserId());
        // Starting empty sends a missing database record straight to the fallback.
        String ip = "";
        if (deviceInfoEntity != null ) {
            ip = deviceInfoEntity.getCover();
            Log.i(TAG, "------2-ip:"+ip);
        }
        if (TextUtils.isEmpty(ip)) {
            ip = YunClientTaskV2.getInstance().getMyTcpLanIP();
            Log.i(TAG, "-------ip:"+ip);
        }
        return ip;
    }
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.laninfo_switch_iv, R.id.laninfo_pw_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.laninfo_switch_iv:
                // The checks run in order: busy flag, network, then known state. A failed check
                // shows nothing except the network toast.
                if (isSwitchClicking) return;
                if (!NetUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.showNetworkErrorToast(getActivity());
                    return;
                }
                if (zenmeVoBean != null) {
                    // With no password the share can't be enabled, so password setup opens with no
                    // loading dialog and no busy flag.
                    if (TextUtils.isEmpty(zenmeVoBean.getPassword())) {
                        startFragment(ZenmeVoPasswordFragment.getInstance(isSamba, null, true, false));
                    } else {
                        showLoadingDialog();
                        isSwitchClicking = true;
                        if (isSamba) {
                            // The stored state picks the action: true disables and false enables,
                            // and the matching success event then flips the switch.
                            if (zenmeVoBean.isState()) {
                                vm.disableSamba(zenmeVoBean);
                            } else {
                                vm.enableSamba(zenmeVoBean);
                            }
                        } else {
                            if (zenmeVoBean.isState()) {
                                vm.disableAfp(zenmeVoBean);
                            } else {
                                vm.enableAfp(zenmeVoBean);
                            }
                        }
                    }
                } else {
                    // With no known state, the app queries first. The "zenmevo_info" tag makes
                    // the query result carry on into enable or password setup.
                    showLoadingDialog();
                    isSwitchClicking = true;
                    if (isSamba) {
                        vm.querySamba("zenmevo_info");
                    } else {
                        vm.queryAfp("zenmevo_info");
                    }
                }
                break;
            case R.id.laninfo_pw_rl:
                // Password editing gets the current bean, which carries the password and user.
                startFragment(ZenmeVoPasswordFragment.getInstance(isSamba, zenmeVoBean,false,false));
                break;
        }
    }

    private void showLoadingDialog() {
        // Does nothing without an activity. Any earlier dialog is hidden first so only one stays
        // referenced. Touching outside the dialog does not cancel it.
        if(getActivity() == null) return;
        hideLoadingDialog();

        String tips=ResourcesUtils.getString(R.string.zenmevo_doing_tips);
        hiTipsIconDialog = new HiTipsIconDialog.Builder().setTips(tips)
                .setType(HiTipsIconDialog.TYPE_LOADING).setCanceledOnTouchOutside(false).build(getActivity());
        hiTipsIconDialog.show();
    }
    private void hideLoadingDialog() {
        // Only a dialog that is showing gets dismissed and dropped; one that is built but not
        // showing stays referenced.
        if(hiTipsIconDialog!=null&&hiTipsIconDialog.isShowing()){
            hiTipsIconDialog.dismiss();
            hiTipsIconDialog=null;
        }
    }
}
