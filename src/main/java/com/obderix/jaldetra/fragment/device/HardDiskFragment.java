/*
 * Drives a device's attached disk through status checks and formatting, then hands off to the main
 * screen. initData loads the stored device record and asks the view model for the SATA state; four
 * LiveData observers on vm.uiState react to each result and issue the next request, often after a
 * postDelay, so the screen runs as a polling loop steered by those results. isFormating carries
 * across observer calls to tell a post-format state from an ordinary one. isSendFinishEvent
 * decides whether onDestroy posts a "reboot_finish" ErrorToolsEvent on RxBus. An "ok" from the sy
 * info query saves the device, opens MainActivity and finishes the host activity.
 */
package com.obderix.jaldetra.fragment.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.event.ErrorToolsEvent;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.viewModel.device.HardDiskViewModel;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.RxUtils;

public class HardDiskFragment extends BaseVMFragment<HardDiskViewModel> {

    /**
     * Stores did under the key "did", which initArguments reads back; every later view model call
     * passes that did.
     */
    public static HardDiskFragment getInstance(String did) {
        HardDiskFragment hardDiskFragment = new HardDiskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        hardDiskFragment.setArguments(bundle);
        return hardDiskFragment;
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.iv_disk_status)
    ImageView ivDiskStatus;
    @BindView(R.id.tv_disk_status)
    TextView tvDiskStatus;
    @BindView(R.id.btn_disk_handle)
    QMUIRoundButton btnDiskHandle;
    @BindView(R.id.rl_hard_disk_insert_or_format)
    RelativeLayout rlHardDiskInsertOrFormat;
    @BindView(R.id.emptyView)
    QMUIEmptyView emptyView;
    @BindView(R.id.harddisk_loading_pb)
    ProgressBar harddiskLoadingPb;
    @BindView(R.id.harddisk_finish_icontv)
    ImageView harddiskFinishIcontv;
    @BindView(R.id.harddisk_tips_tv)
    TextView harddiskTipsTv;
    @BindView(R.id.harddisk_loading_ll)
    LinearLayout harddiskLoadingLl;
    String sataName = "";
    String did = "";

    /**
     * Becomes true once the format-finished view is shown, and is cleared again only by
     * startMainActivity, so leaving for the main screen does not post the event while any other
     * destroy after a finished format does.
     */
    private boolean isSendFinishEvent = false;
    /**
     * Set when the format request succeeds or when state 102 arrives; cleared by the first later
     * state that is not 102, which is then treated as the end of formatting.
     */
    private boolean isFormating = false;

    @Override
    protected View onCreateView() {
        // Inflates with no parent and without attaching, and keeps the binder in the inherited
        // unbinder field so the bound views can be released later.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hard_disk, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initArguments() {
        // Relies on the bundle set by getInstance; a missing key falls back to "".
        did = getArguments().getString("did", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event is posted only after a format has finished in this fragment.
        if (isSendFinishEvent){
            RxBus.getDefault().post(new ErrorToolsEvent("reboot_finish"));
        }
    }

    @Override
    protected void initViewModelObserve() {
        vm.uiState.formatResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any other value, including null, only shows the failure toast and leaves the
                // views and flags as they were.
                if ("ok".equals(s)) {
                    Log.i("sataformat", "----formatEvent ok------");
                    // The flag must be set before querying so that the next non-102 state goes to
                    // the finish branch instead of changeView.
                    isFormating = true;
                    initWaitFormatingView();
                    querySataStateInfo();
                } else {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.harddisk_tip_format_fail));
                }
            }
        });

        vm.uiState.syInfo.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if ("ok".equals(s)) {
                    startMainActivity();
                } else {
                    // Re-asks every second until the answer is "ok"; the loop has no retry limit.
                    RxUtils.postDelay(HardDiskFragment.this, 1, TimeUnit.SECONDS, new Runnable() {
                        @Override
                        public void run() {
                            getSyInfo();
                        }
                    });
                }
            }
        });

        vm.uiState.hddStatus.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // Any non-null status, even 0, counts as the device answering, so the SATA state
                // is read again; null retries loadDeviceInfo every 2 seconds, which is the wait
                // for the device to come back after a format.
                if (s != null) {
                    querySataStateInfo();
                } else {
                    RxUtils.postDelay(HardDiskFragment.this, 2, TimeUnit.SECONDS, new Runnable() {
                        @Override
                        public void run() {
                            checkDeviceInfo();
                        }
                    });
                }
            }
        });

        vm.uiState.sataState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer sataStateCode) {
                Log.i("sataformat", "----querySataStateEvent sataStateCode:" + sataStateCode);
                // Example after a successful format request: states 102, 102, 1 give two
                // formatting views polled 300 ms apart, and then the finish view on 1 rather than
                // the no-disk view, because isFormating is still true.
                if (sataStateCode > 0) {
                    if (sataStateCode == 102) {
                        Log.i("sataformat", "----querySataStateEvent 1 sataStateCode:" + sataStateCode);
                        // changeView(102) also sets isFormating, so a screen opened while
                        // formatting is already under way still ends in the finish branch.
                        changeView(sataStateCode);
                        RxUtils.postDelay(HardDiskFragment.this, 300, TimeUnit.MILLISECONDS, new Runnable() {
                            @Override
                            public void run() {
                                querySataStateInfo();
                            }
                        });
                    } else if (isFormating){
                        Log.i("sataformat", "----querySataStateEvent 2 sataStateCode:" + sataStateCode);
                        initFormatFinishView();
                        isSendFinishEvent = true;
                        isFormating = false;
                    } else {
                        // Code 999 bypasses changeView, so the panels stay as they were while
                        // getSyInfo polls toward startMainActivity.
                        if (999 == sataStateCode) {
                            getSyInfo();
                        } else {
                            Log.i("sataformat", "----querySataStateEvent 3 sataStateCode:" + sataStateCode);
                            changeView(sataStateCode);
                        }
                    }
                } else {
                    // A zero or negative state during a format is also taken as its end; outside a
                    // format it falls to changeView's default, which pops the back stack, and a
                    // connection toast is shown.
                    if (isFormating){
                        Log.i("sataformat", "----querySataStateEvent 6 sataStateCode:" + sataStateCode);
                        initFormatFinishView();
                        isSendFinishEvent = true;
                        isFormating = false;
                    } else {
                        Log.i("sataformat", "----querySataStateEvent 7 sataStateCode:" + sataStateCode);
                        changeView(sataStateCode);
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.device_connect_fail_sata));
                    }
                }
            }
        });
    }

    /**
     * Hides the empty view, shows the loading layout only for 102 and the status panel for every
     * other code, then fills the panel; a code outside 1, 2, 101 and 102 leaves the screen.
     */
    protected void changeView(int sateCode) {
        emptyView.hide();
        if (sateCode == 102) {
            harddiskLoadingLl.setVisibility(View.VISIBLE);
            rlHardDiskInsertOrFormat.setVisibility(View.GONE);
        } else {
            harddiskLoadingLl.setVisibility(View.GONE);
            rlHardDiskInsertOrFormat.setVisibility(View.VISIBLE);
        }
        switch (sateCode) {
            case 1://无磁盘
                initNoDiskView();
                break;
            case 2://检测中
                initCheckingView();
                // Re-queries with no delay, so as long as the device keeps reporting 2 the state
                // is requested again as soon as each answer arrives.
                querySataStateInfo();
                break;
            case 101://磁盘需要格式化
                initNeedFormatView();
                break;
            case 102://正在格式化
                Log.i("sataformat", "----querySataStateEvent 4 sataStateCode:" + sateCode);
                initFormatingView();
                isFormating = true;
                break;
            default:
                popBackStack();
                break;
        }
    }

    protected void initNeedFormatView() {
        ivDiskStatus.setBackgroundResource(R.drawable.icon_disk_format);
        tvDiskStatus.setText(R.string.satastate_tips_needformat);
        btnDiskHandle.setVisibility(View.VISIBLE);
        btnDiskHandle.setText(R.string.btn_ok);
        // setOnClickListener replaces the earlier handler, so the button runs only the action of
        // the panel shown last.
        btnDiskHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFormatDiskDialog();
            }
        });
    }

    protected void initNoDiskView() {
        ivDiskStatus.setBackgroundResource(R.drawable.icon_disk_no_connect);
        tvDiskStatus.setText(R.string.satastate_tips_nodisk);
        btnDiskHandle.setVisibility(View.VISIBLE);
        btnDiskHandle.setText(R.string.retry);
        btnDiskHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    protected void initCheckingView() {
        ivDiskStatus.setBackgroundResource(R.drawable.icon_disk_no_connect);
        tvDiskStatus.setText(R.string.satastate_tips_checking);
        btnDiskHandle.setVisibility(View.GONE);
    }

    protected void initOtherErrorView() {
        ivDiskStatus.setBackgroundResource(R.drawable.icon_disk_no_connect);
        tvDiskStatus.setText(R.string.satastate_tips_errproduct);
        btnDiskHandle.setVisibility(View.VISIBLE);
        btnDiskHandle.setText(R.string.retry);
        btnDiskHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * Shown right after the format request is accepted; it switches the panels itself because this
     * path does not go through changeView.
     */
    private void initWaitFormatingView() {
        rlHardDiskInsertOrFormat.setVisibility(View.GONE);
        harddiskLoadingLl.setVisibility(View.VISIBLE);
        harddiskFinishIcontv.setVisibility(View.GONE);
        harddiskLoadingPb.setVisibility(View.VISIBLE);
        harddiskTipsTv.setText(R.string.satastate_format_wait);
    }

    /**
     * Only updates the loading layout's content; changeView has already made that layout visible.
     */
    private void initFormatingView() {
        harddiskFinishIcontv.setVisibility(View.GONE);
        harddiskLoadingPb.setVisibility(View.VISIBLE);
        harddiskTipsTv.setText(R.string.satastate_format_formating);
    }

    /**
     * After 3 seconds it switches to the reboot text and starts loadDeviceInfo, whose observer
     * waits for the device; by then isFormating is false, so the next SATA state goes to
     * changeView or, for 999, to getSyInfo.
     */
    private void initFormatFinishView() {
        harddiskFinishIcontv.setVisibility(View.VISIBLE);
        harddiskLoadingPb.setVisibility(View.GONE);
        harddiskTipsTv.setText(R.string.satastate_format_finish);
        RxUtils.postDelay(this, 3, TimeUnit.SECONDS, new Runnable() {
            @Override
            public void run() {
                initFormatFinishRebootingView();
                checkDeviceInfo();
            }
        });
    }

    private void initFormatFinishRebootingView() {
        harddiskFinishIcontv.setVisibility(View.VISIBLE);
        harddiskLoadingPb.setVisibility(View.GONE);
        harddiskTipsTv.setText(R.string.satastate_format_finish_reboot);
    }

    public void showFormatDiskDialog() {
        // Returns when the fragment is not attached, since the dialog is built on the activity.
        if (getActivity() == null) return;
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.harddisk_format_title))
                .setTips(ResourcesUtils.getString(R.string.harddisk_format_msg))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The format runs only from the confirm button; its result arrives through
                        // the formatResult observer.
                        formatDisk();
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

    protected void startMainActivity() {
        if (getActivity() == null) return;
        // Cleared before finishing the activity so that the destroy that follows does not post the
        // finish event.
        isSendFinishEvent = false;
        // The device is saved as current before MainActivity starts and is also passed to it as
        // the "did" extra.
        vm.repository.saveCurrentDevice(did);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("did", did);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        setTitle();
        // Until the first state result arrives, only the empty view is visible; changeView hides
        // it.
        rlHardDiskInsertOrFormat.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void setTitle() {
        topbar.setTitle(R.string.satastate_format_title);
        topbar.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void initData() {
        // Both requests run in parallel; their results come back only through the observers set up
        // in initViewModelObserve.
        vm.getdatabaseInfo(did);
        querySataStateInfo();
    }

    private void querySataStateInfo() {
        vm.querySataStateInfo(did);
    }

    private void checkDeviceInfo() {
        vm.loadDeviceInfo(did);
    }

    private void formatDisk() {
        vm.formatDisk(did, sataName);
    }

    private void getSyInfo() {
        vm.getSyInfo(did);
    }

    public void retry() {
        rlHardDiskInsertOrFormat.setVisibility(View.GONE);
        // Shows a busy empty view with a checking message in place of the status panel until
        // changeView handles the next result.
        emptyView.show(true, getString(R.string.hard_disk_checking), null, null, null);
        querySataStateInfo();
    }

}
