/*
 * Runs a device check screen through DeviceCheckViewModel using a polling loop. A lifecycle-bound
 * timer calls queryHddId; each hddId event either schedules another poll after 1500 ms or, on code
 * 999, calls queryDeviceInfo, and checkResult events then fill a list of label-and-value lines or
 * show the empty layout. Opening with network polls after 20 ms. The check button confirms and
 * then calls checkDevice, whose "ok" message starts polling after 2000 ms, and the result button
 * polls directly. A loading dialog covers the whole process and is dismissed on results, errors
 * and destroy.
 */
package com.obderix.jaldetra.fragment.tools;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseViewModelFragment;
import com.obderix.jaldetra.utils.ToastUtils;
import app.dialog.ConfirmDialog;
import app.dialog.StatusDialog;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.util.CallThrottle;
import app.util.ResourceUtils;
import app.util.TimeFormat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.viewModel.tools.DeviceCheckViewModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 设备检测
 */
public class DeviceCheckToolFragment extends BaseViewModelFragment<DeviceCheckViewModel> {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.device_check_rv)
    RecyclerView deviceCheckRv;
    @BindView(R.id.device_check_empty_ll)
    LinearLayout deviceCheckEmptyLl;
    @BindView(R.id.device_check_result_ll)
    LinearLayout deviceCheckResultLl;
    @BindView(R.id.btn_device_check)
    QMUIRoundButton btnDeviceCheck;
    @BindView(R.id.btn_device_result)
    QMUIRoundButton btnDeviceResult;

    private CheckResultAdapter resultAdapter;
    private StatusDialog loadingDialog;

    @Override
    public void initView() {

        // Without an activity the views cannot be set up, so the screen closes at once.
        if (getActivity() == null) {
            popBackStack();
            return;
        }
        topbar.setTitle(R.string.device_check);
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });

        deviceCheckRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultAdapter = new CheckResultAdapter();
        deviceCheckRv.setAdapter(resultAdapter);
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initData() {

        // With network, polling starts almost immediately (20 ms). Otherwise the empty layout is
        // shown and nothing is queried.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            startCheck(20);
        } else {
            ToastUtils.showNetworkError();
            deviceCheckEmptyLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViewObserver() {
    }

    @Override
    public void initViewObservable() {

        viewModel.events.resultMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Only the exact string "ok" continues the check. Any other message, including
                // null, ends it with an error toast.
                if ("ok".equals(s)) {
                    startCheck(2 * 1000);
                } else {
                    dismissLoadingDialog();
                    ToastUtils.show(ResourceUtils.getString2(R.string.device_result_error));
                }
            }
        });

        viewModel.events.hddId.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer code) {
                // Code 999 stops the loop by requesting the full device info. Every other code
                // schedules another hdd id query 1500 ms later, so polling continues until 999
                // arrives or the lifecycle ends the timer.
                if (code == 999) {
                    stopCheckViewModel();
                } else {
                    scheduleCheckTimer(1500);
                }
            }
        });

        viewModel.events.checkResult.observe(this, new Observer<DeviceCheckViewModel.ResultState>() {
            @Override
            public void onChanged(@Nullable DeviceCheckViewModel.ResultState resultState) {
                // resultState is dereferenced directly, so this observer expects a non-null value.
                dismissLoadingDialog();
                if (resultState.isSuccess()) {
                    showCheckResult(resultState);
                } else {
                    deviceCheckResultLl.setVisibility(View.GONE);
                    deviceCheckEmptyLl.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_check, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. It does nothing once the
     * fragment is detached. The field is cleared only when a dialog was actually showing.
     */
    private void dismissLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

            }
        });
    }

    private void showCheckResult(DeviceCheckViewModel.ResultState resultState) {

        // The message holds the run time in milliseconds as text. It is formatted only when it
        // parses to a positive number; otherwise the time part stays blank.
        String timeString = resultState.getMessage();
        String time = "";
        if (!TextUtils.isEmpty(timeString)) {
            try {
                long ms = Long.parseLong(timeString);
                if (ms > 0) {
                    time = TimeFormat.formatDuration(ms);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        List<String> list = new ArrayList<>();
        list.add(ResourceUtils.getString2(R.string.device_run_time) + time);

        DeviceCheckViewModel.DeviceInfo info = resultState.getInfo();

        // isError starts true, and each conditional check turns it false as soon as one field is
        // non-empty, keeping it false afterwards. So it stays true only if model, firmware, flash,
        // ram, disk, disk speed, disk size and existed are all empty. For example, empty model and
        // firmware with flash "8G" gives false from the flash check onward.
        boolean isError = true;
        if (info != null) {
            isError = TextUtils.isEmpty(info.getModel());
            list.add(ResourceUtils.getString2(R.string.device_model) + info.getModel());
            isError = isError ? TextUtils.isEmpty(info.getFirmware()) : false;
            list.add(ResourceUtils.getString2(R.string.device_firmware) + info.getFirmware());
            isError = isError ? TextUtils.isEmpty(info.getFlash()) : false;
            list.add(ResourceUtils.getString2(R.string.device_flash) + info.getFlash());

            isError = isError ? TextUtils.isEmpty(info.getRam()) : false;
            list.add(ResourceUtils.getString2(R.string.device_ram) + info.getRam());

            isError = isError ? TextUtils.isEmpty(info.getDisk()) : false;
            // Disk, disk speed and disk size show "0" when empty; the earlier fields are appended
            // as they are.
            list.add(ResourceUtils.getString2(R.string.device_disk) + (TextUtils.isEmpty(info.getDisk()) ? "0" : info.getDisk()));

            isError = isError ? TextUtils.isEmpty(info.getDiskSpeed()) : false;
            list.add(ResourceUtils.getString2(R.string.device_disk_speed) + (TextUtils.isEmpty(info.getDiskSpeed()) ? "0" : info.getDiskSpeed()));

            isError = isError ? TextUtils.isEmpty(info.getDiskSize()) : false;
            list.add(ResourceUtils.getString2(R.string.device_disk_size) + (TextUtils.isEmpty(info.getDiskSize()) ? "0" : info.getDiskSize()));

            isError = isError ? TextUtils.isEmpty(info.getExisted()) : false;
            // Only the exact string "true" counts as success for the existed line.
            if (TextUtils.equals("true",
                    info.getExisted())) {
                list.add(ResourceUtils.getString2(R.string.device_existed) + ResourceUtils.getString2(R.string.successed));
            } else {
                list.add(ResourceUtils.getString2(R.string.device_existed) + ResourceUtils.getString2(R.string.failed));
            }
        } else {
            list.add(ResourceUtils.getString2(R.string.device_info_none));
        }

        // The result list is shown only when a run time came back and at least one info field was
        // filled; otherwise the empty layout replaces it.
        if (TextUtils.isEmpty(timeString) || isError) {
            deviceCheckResultLl.setVisibility(View.GONE);
            deviceCheckEmptyLl.setVisibility(View.VISIBLE);
        } else {
            deviceCheckResultLl.setVisibility(View.VISIBLE);
            deviceCheckEmptyLl.setVisibility(View.GONE);

            resultAdapter.setList(list);
        }
    }

    @OnClick({R.id.btn_device_check, R.id.btn_device_result})
    public void onViewClicked(View view) {
        // Returns early when CallThrottle reports a recent call for this view id, so quick
        // repeated taps are ignored.
        if (CallThrottle.isRecentCall(view.getId())) {
            return;
        }
        switch (view.getId()) {
            // The check button asks for confirmation before checkDevice runs. The result button
            // below skips that step and only starts polling.
            case R.id.btn_device_check:
                AnimUtil.setScaleAnimationClickView(view);

                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    showConfirmDialog();
                } else {
                    ToastUtils.showNetworkError();
                }

                break;
            case R.id.btn_device_result:
                AnimUtil.setScaleAnimationClickView(view);
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    startCheck(20);
                } else {
                    ToastUtils.showNetworkError();
                }
                break;
        }
    }

    private void showLoadingDialog() {
        // A new dialog is built only when none is showing, so repeated startCheck calls during
        // polling do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            String message = ResourceUtils.getString2(R.string.device_checking);
            loadingDialog = new StatusDialog.Builder()
                    .setMessage(message)
                    .setIconType(StatusDialog.ICON_TEXT)
                    .setCanceledOnTouchOutside3(false)
                    .create(getActivity());
            loadingDialog.show();
        }
    }

    private void startCheck(long ms) {
        showLoadingDialog();
        scheduleCheckTimer(ms);
    }

    /**
     * Ends the polling loop; called from the hddId observer on code 999.
     */
    private void stopCheckViewModel() {
        viewModel.queryDeviceInfo();
    }

    /**
     * One polling step; each hddId event it leads to decides whether another step is scheduled.
     */
    private void startCheckViewModel() {
        viewModel.queryHddId();
    }

    private void scheduleCheckTimer(long ms) {
        // One-shot RxJava timer that emits on the computation scheduler, since there is no
        // observeOn. compose(bindToLifecycle()) ties it to the fragment's lifecycle. Errors go to
        // ignoreError, which does nothing.
        Observable.timer(ms, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                startCheckViewModel();
            }
        }, throwable -> ignoreError(throwable));
    }

    private static void ignoreError(Throwable throwable) throws Exception {

    }

    private void showConfirmDialog() {
        if (getActivity() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog.Builder().setMessage(ResourceUtils.getString2(R.string.device_check_msg))
                .setTitle(ResourceUtils.getString2(R.string.device_check))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dlg, View view) {
                        if (null != dlg)
                            dlg.dismiss();
                        showLoadingDialog();
                        viewModel.checkDevice();
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dlg, View view) {
                        if (null != dlg)
                            dlg.dismiss();
                    }
                })
                .create(getActivity());
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any loading dialog still shown when the fragment is destroyed.
        dismissLoadingDialog();
    }

    /**
     * Each row is one prebuilt "label + value" string from showCheckResult, written into
     * item_check_result_tv; null items leave the text unset.
     */
    class CheckResultAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CheckResultAdapter() {
            super(R.layout.item_check_result);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            if (item != null) {
                helper.setText(R.id.item_check_result_tv, item);
            }
        }
    }
}
