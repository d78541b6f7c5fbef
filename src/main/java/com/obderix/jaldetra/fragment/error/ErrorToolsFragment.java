/*
 * Serves as the tools page of the error screen and polls the device's SATA state until it can
 * leave that screen. At start it reads the host ErrorMainActivity's state code, shows the matching
 * tip, fills a three-column grid of tools from a string array, and acts on the code. On 999 it
 * fetches init info and opens MainActivity. On 101 or 102 it opens the format screen. On any other
 * code it polls every 2 seconds through checkSataStateTimer, querySataStateInfo and updateState
 * until one of those codes arrives. Code changes are written back to the activity so the tip and
 * tool list follow them. All subscriptions end when the fragment is destroyed.
 */
package com.obderix.jaldetra.fragment.error;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.CycleInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.ErrorMainActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SettingsBean;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.event.ErrorToolsEvent;
import app.base.BaseFragment;
import app.zenmevo.HardDiskFormatFragment;
import app.settings.DeviceOperateFragment;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerysatastateRespBean;
import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class ErrorToolsFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_tools)
    RecyclerView rvTools;
    @BindView(R.id.tool_error_tip_ll)
    LinearLayout toolErrorTipLl;
    @BindView(R.id.tool_error_tip_tv)
    TextView toolErrorTipTv;
    BaseQuickAdapter<SettingsBean, BaseViewHolder> adapter;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tools_error, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        initObservable();
        initView();
        initTipsTextView();
    }

    private void initView() {
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.setTitle(R.string.tab_tools);
        rvTools.setLayoutManager(new GridLayoutManager(getContext(), 3));
        initAdapter();
        rvTools.setAdapter(adapter);
        initToolsListData();
        // The code passed in is the activity's own, so the isSame check holds and only the action
        // for that code runs: sync, format, or a poll after 2 seconds.
        updateState(getOldSataState());
    }

    private void initObservable() {
        // "shake" is posted by ErrorMainFragment's bottom bar and "reboot_finish" restarts
        // polling; any other message is ignored.
        RxBus.getDefault().toObservable(ErrorToolsEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer()).subscribe(errorToolsEvent -> {
            if (errorToolsEvent != null) {
                String message = errorToolsEvent.getMessage();
                if ("shake".equals(message)) {
                    shakeLayout();
                } else if ("reboot_finish".equals(message)) {
                    checkSataStateTimer();
                }
            }
        });
    }

    private void shakeLayout() {
        ViewPropertyAnimator animate = toolErrorTipLl.animate();
        if (animate != null) {
            // CycleInterpolator(4) turns progress into four sine periods. Over 500 ms the tip
            // swings between +20 and -20 px about every 125 ms and ends back where it started.
            animate.translationX(20)
                    .setInterpolator(new CycleInterpolator(4))
                    .setDuration(500)
                    .start();
        }
    }

    private void initTipsTextView() {
        FragmentActivity activity = getActivity();
        // Without an ErrorMainActivity host the tip keeps the text from its layout.
        if (activity instanceof ErrorMainActivity) {
            int sataState = ((ErrorMainActivity) activity).getSataStateCode();
            // A code without a case leaves the previous text in place, which matters because
            // updateState calls this again on each change.
            switch (sataState) {
                case 1:
                    toolErrorTipTv.setText(R.string.satastate_tips_nodisk);
                    break;
                case 2:
                    toolErrorTipTv.setText(R.string.satastate_tips_checking);
                    break;
                case 3:
                    toolErrorTipTv.setText(R.string.satastate_tips_reload);
                    break;
                case 4:
                    toolErrorTipTv.setText(R.string.satastate_tips_home);
                    break;
                case 5:
                    toolErrorTipTv.setText(R.string.satastate_tips_start_database);
                    break;
                case 6:
                    toolErrorTipTv.setText(R.string.satastate_tips_start_scan);
                    break;
                case 7:
                    toolErrorTipTv.setText(R.string.satastate_tips_scaning);
                    break;
                case 8:
                    toolErrorTipTv.setText(R.string.satastate_tips_scan_import);
                    break;
                case 101:
                    toolErrorTipTv.setText(R.string.satastate_tips_needformat);
                    break;
                case 102:
                    toolErrorTipTv.setText(R.string.satastate_format_formating);
                    break;
                case 201:
                    toolErrorTipTv.setText(R.string.satastate_tips_more_hdd);
                    break;
                case 202:
                    toolErrorTipTv.setText(R.string.satastate_tips_start_database_fail);
                    break;
                case 203:
                    toolErrorTipTv.setText(R.string.satastate_tips_recovery);
                    break;
                case 999:
                    toolErrorTipTv.setText(R.string.satastate_tips_normal);
                    break;
                default:
                    break;
            }
        }
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<SettingsBean, BaseViewHolder>(R.layout.adapter_tools) {

            @Override
            protected void convert(BaseViewHolder helper, SettingsBean item) {
                int drawable = item.getIconRes();
                // getIdentifier yields 0 for an unknown drawable name, and 0 still passes this
                // check.
                if (drawable >= 0) {
                    //icon
                    helper.setImageResource(R.id.icon, drawable);
                }
                //text1
                helper.setText(R.id.title, item.getTitle1());
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) ->{
            SettingsBean bean = (SettingsBean) adapter.getItem(position);
            doSettingClick(bean);
        });
    }

    //根据是否显示格式化硬盘，生成工具列表
    private void initToolsListData() {
        if (getActivity() == null) {
            return;
        }
        boolean isShowFormat = isShowFormat();
        List<SettingsBean> beans = new ArrayList<>();
        // Each entry has the form "title|operate", where operate is both the drawable name and the
        // key doSettingClick switches on. For example, "X|tool_restart" gives title X, the
        // drawable named tool_restart and operate tool_restart.
        String[] titles = getActivity().getResources().getStringArray(R.array.tools_main_list_error);
        if (titles != null && titles.length > 0) {
            for (String title : titles) {
                try {
                    // split takes a regex, so the bar is escaped. An entry without a bar makes
                    // titleStrings[1] throw, and the catch skips only that entry.
                    String[] titleStrings = title.split("\\|");
                    SettingsBean bean = new SettingsBean();
                    bean.setTitle1(titleStrings[0]);
                    bean.setIconRes(getResId(titleStrings[1]));
                    bean.setOperate(titleStrings[1]);
                    // Only tool_sataformat is ever filtered out, and only when isShowFormat is
                    // false.
                    if (isShowFormat) {
                        beans.add(bean);
                    }else{
                        if(!TextUtils.equals("tool_sataformat", titleStrings[1])){
                            beans.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Replaces the whole list, so a rebuild after a state change drops or restores the format
        // tool.
        adapter.setList(beans);
    }

    //判断显不显示格式化硬盘
    private boolean isShowFormat(){
        FragmentActivity activity = getActivity();
        if (activity instanceof ErrorMainActivity) {
            ErrorMainActivity errorMainActivity = (ErrorMainActivity) activity;
            if (101 == errorMainActivity.getSataStateCode() || 102 == errorMainActivity.getSataStateCode()) {
                return true;
            }
        }
        return false;
    }

    //获取之前的状态码
    private int getOldSataState() {
        // Fallback when the host is not an ErrorMainActivity; otherwise the activity's code is
        // returned.
        int oldSateCode = 2;
        FragmentActivity activity = getActivity();
        if (activity instanceof ErrorMainActivity) {
            oldSateCode = ((ErrorMainActivity) activity).getSataStateCode();
        }
        return oldSateCode;
    }

    //更新主界面状态码
    private void updateMainSataState(int sataStateCode) {
        FragmentActivity activity = getActivity();
        // Without an ErrorMainActivity host nothing is stored, so updateState treats every later
        // poll result as a change.
        if (activity instanceof ErrorMainActivity) {
            ((ErrorMainActivity) activity).setSataStateCode(sataStateCode);
        }
    }

    private int getResId(String drawableRes) {
        return getResources().getIdentifier(drawableRes, "drawable", MyApplication.getContext().getPackageName());
    }

    /**
     * 工具栏点击分发
     */
    private void  doSettingClick(Object object) {
        // Ignores anything but a SettingsBean with a non-empty operate, and ignores clicks while
        // detached from an activity.
        if (object == null || !(object instanceof SettingsBean)) {
            return;
        }
        String operate = ((SettingsBean) object).getOperate();
        if (TextUtils.isEmpty(operate)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Only tool_restart and tool_sataformat act; any other operate key does nothing.
        switch (operate) {
            case "tool_restart":
                showRebootTipsDialog();
                break;
            case "tool_sataformat":
                startFragment(HardDiskFormatFragment.newInstance(DeviceRepository.getInstance().getCurrenDevice(), 0));
                break;
            default:
                break;
        }
    }

    private void showRebootTipsDialog() {
        if (getActivity() == null) {
            return;
        }
        // The reboot screen opens only after OK; both buttons dismiss the dialog first.
        new HiTipsDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.reboot_dialog_tips))
                .setTitle(ResourcesUtils.getString(R.string.reboot_title))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 执行重启操作
                        startFragment(new DeviceOperateFragment(OperateType.REBOOT));
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity())
                .show();
    }

    /**
     * 更新状态回调
     */
    private void updateState(int sataState) {
        // The new code is stored before the tip and list are rebuilt, because isShowFormat and
        // initTipsTextView both read it back from the activity.
        boolean isSame = sataState == getOldSataState();
        if (!isSame) {
            updateMainSataState(sataState);
            initTipsTextView();
            initToolsListData();
        }
        // Example: the stored code is 2 and a poll returns 101. The code is stored, the tip shows
        // the format text, the list gains the format tool and the format screen opens; no timer is
        // set, so polling stops. A return of 7 would instead store 7 and schedule the next poll.
        if (999 == sataState) {
            getSyInfo();
        } else if (101 == sataState || 102 == sataState) {
            startFragment(HardDiskFormatFragment.newInstance(DeviceRepository.getInstance().getCurrenDevice(), 0));
        } else {
            checkSataStateTimer();
        }
    }

    /**
     * Holds the pending poll timer so a new schedule can cancel the old one.
     */
    private Disposable disposable;

    private void checkSataStateTimer() {
        // Disposing first keeps at most one timer pending, even if "reboot_finish" arrives while a
        // poll is already scheduled.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        querySataStateInfo();
                    }
                });
    }

    /**
     * 获取sata状态
     */
    private void querySataStateInfo() {
        // The device id is read on each poll, so the next query follows any change of current
        // device.
        String did = DeviceRepository.getInstance().getCurrenDevice();
        DeviceRepository.getInstance().querySataState(did)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerysatastateRespBean>>() {

                    @Override
                    public void onResult(Object t) {
                        if (t instanceof QuerysatastateRespBean) {
                            QuerysatastateRespBean queryBean = (QuerysatastateRespBean) t;
                            // hddId is taken as the new state code and fed back into updateState,
                            // which closes the poll loop.
                            int hddId = queryBean.getHddId();
                            //更新状态回调
                            updateState(hddId);
                        } else {
                            // Another result type, or an error below, schedules a retry in 2
                            // seconds. Polling stops only at 999, 101 or 102, or when the fragment
                            // is destroyed.
                            checkSataStateTimer();
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        checkSataStateTimer();
                    }
                });
    }

    /**
     * 获取初始化信息并保存到设备信息，成功后跳转到主界面
     */
    public void getSyInfo() {
        String did = DeviceRepository.getInstance().getCurrenDevice();
        DeviceRepository.getInstance().getSyInfo(did)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SyInfoRespBean>>() {
                    @Override
                    public void onResult(Object t) {
                        // This becomes true once the response carries a non-empty did, even if no
                        // stored DeviceInfo exists. In that case neither the main screen nor the
                        // failure toast appears.
                        boolean isInitSuccess = false;
                        if (t instanceof SyInfoRespBean) {
                            SyInfoRespBean beanRespBean = (SyInfoRespBean) t;
                            String connectId = beanRespBean.getDid();
                            if (!TextUtils.isEmpty(connectId)) {
                                // Looks up the record for the id captured at call time and the
                                // user from MySharedUtils. The init string becomes its title and
                                // the returned did its folder before the record is saved.
                                DeviceInfo deviceInfo = ObderixDbHelper.getDeviceInfoByDid(did, MySharedUtils.getUserId());
                                isInitSuccess = true;
                                if (deviceInfo != null) {
                                    deviceInfo.setTitle(beanRespBean.getInitString());
                                    deviceInfo.setFolder(connectId);
                                    ObderixDbHelper.insetOrUpdataDeviceInfo(deviceInfo, MySharedUtils.getUserId());
                                    startMain();
                                }
                            }
                        }
                        if (!isInitSuccess) {
                            ToastUtils.showShortSafe(R.string.harddiskVM_tip_get_sy_info_failed);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        // Shows the same failure toast; unlike polling, nothing is retried.
                        ToastUtils.showShortSafe(R.string.harddiskVM_tip_get_sy_info_failed);
                    }
                });
    }

    /**
     * 跳转到主界面
     */
    private void startMain(){
        if (getActivity() == null){
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Passes the current device as the "did" extra, then finishes the host so the error screen
        // leaves the back stack.
        intent.putExtra("did", DeviceRepository.getInstance().getCurrenDevice());
        startActivity(intent);
        getActivity().finish();
    }

}
