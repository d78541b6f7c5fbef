/*
 * Drives a single-disk format screen by polling. A timer asks the view model to reload device info
 * for diskId, the view model publishes a numeric disk state on hddStatus, and updateState redraws
 * the screen and starts the next timer. States 101 and 999 end that loop and show an action button
 * whose tag decides what a tap does: open a confirm dialog that calls formatDisk, or leave the
 * screen. A format result of "ok" forces the formatting layout and resumes polling after 2100 ms.
 * The mode passed to newInstance only picks which back-stack entry navigation returns to.
 */
package app.zenmevo;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.obderix.jaldetra.fragment.BaseVMFragment;
import app.base.MainFragment;

import app.binding.UploadItemBinding;

import app.dialog.ConfirmDialog;

import app.util.ResourceUtils;

import com.obderix.jaldetra.viewModel.device.HardDiskViewModel;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.utils.RxUtils;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseViewModel;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.obderix.jaldetra.R;

public class HardDiskFormatFragment extends BaseVMFragment<HardDiskViewModel> {

    /**
     * Passed to formatDisk alongside diskId; newInstance does not set it, so it keeps its empty
     * initial value unless assigned directly.
     */
    public String diskName = "";
    public String diskId = "";
    /**
     * Selects the target in navigateToNextPage: 1 and 2 pop to fixed screens, and any other value,
     * including the default 0, pops one entry.
     */
    public int mode;
    /**
     * Assigned in onCreateView; initView and updateState dereference it, so they must run after
     * the view has been inflated.
     */
    public UploadItemBinding binding;
    public boolean pending = false;

    /**
     * Static forwarders let the anonymous dialog listener and the lambdas reach instance methods
     * through an explicit fragment argument.
     */
    public static void startFormat(HardDiskFormatFragment hardDiskFormatFragment) {
        hardDiskFormatFragment.doFormat();
    }

    public static void navigateNext(HardDiskFormatFragment hardDiskFormatFragment) {
        hardDiskFormatFragment.navigateToNextPage();
    }

    public static String getDiskId(HardDiskFormatFragment hardDiskFormatFragment) {
        return hardDiskFormatFragment.diskId;
    }

    public static BaseViewModel getModel(HardDiskFormatFragment hardDiskFormatFragment) {
        return hardDiskFormatFragment.vm;
    }

    /**
     * Both values must be set before initData fires the first reload, because scheduleRefresh
     * reads diskId when its timer ends.
     */
    public static HardDiskFormatFragment newInstance(String diskId, int mode) {
        HardDiskFormatFragment hardDiskFormatFragment = new HardDiskFormatFragment();
        hardDiskFormatFragment.setDiskId(diskId);
        hardDiskFormatFragment.setMode(mode);
        return hardDiskFormatFragment;
    }

    /**
     * Only the exact string "ok" counts; any other value, null included, is ignored and leaves the
     * layout and any pending timer unchanged. On "ok" the formatting layout for 102 appears at
     * once, and the next reload waits 2100 ms instead of the usual 1000.
     */
    private void onFormatResult(String result) {
        if ("ok".equals(result)) {
            updateState(102, 2100L);
        }
    }

    /**
     * A null status schedules only a reload. A value, for example 101, goes to updateState, which
     * itself decides whether polling continues.
     */
    private void onStatusChanged(Integer num) {
        if (num != null) {
            updateState(num, 1000L);
        } else {
            scheduleRefresh(1000L);
        }
    }

    @Override
    public void initData() {
        // Starts the polling loop after a short 50 ms delay; every later reload is scheduled from
        // onStatusChanged or updateState.
        scheduleRefresh(50L);
    }

    @Override
    public void initView() {
        // Tapping the cover image leaves the screen in any state, even while polling is still
        // running.
        binding.coverImage.setOnClickListener(v -> navigateNext(HardDiskFormatFragment.this));
        // The tag set in updateState picks the action. With no tag neither branch runs, because
        // TextUtils.equals treats null as unequal to a non-null string.
        binding.actionButton.setOnClickListener(v -> {
            if (TextUtils.equals((CharSequence) v.getTag(), "format")) {
                showFormatConfirm();
            } else if (TextUtils.equals((CharSequence) v.getTag(), "finish")) {
                navigateNext(HardDiskFormatFragment.this);
            }
        });
    }

    @Override
    public void initViewModelObserve() {
        // Both observers use this fragment as lifecycle owner and feed the same updateState loop.
        vm.uiState.formatResult.observe(this, s -> {
            onFormatResult(s);
        });
        vm.uiState.hddStatus.observe(this, num -> {
            onStatusChanged(num);
        });
    }

    @Override
    public View onCreateView() {
        binding = UploadItemBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    public final void doFormat() {
        vm.formatDisk(diskId, diskName);
    }

    public final void navigateToNextPage() {
        if (mode == 1) {
            popBackStack(MainFragment.class);
        } else if (mode == 2) {
            popBackStack(DeviceListFragment.class);
        } else {
            popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaves the screen the same way the finish button does and reports true.
     */
    @Override
    public boolean isEnabled() {
        navigateToNextPage();
        return true;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void showFormatConfirm() {
        // The dialog is built with the activity, so nothing is shown while no activity is
        // attached.
        if (getActivity() == null) {
            return;
        }
        new ConfirmDialog.Builder().setTitle(ResourceUtils.getString2(R.string.harddisk_format_title)).setMessage(ResourceUtils.getString2(R.string.harddisk_format_msg)).setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                // The dialog is dismissed before formatting starts. Cancelling only dismisses,
                // which leaves polling stopped at state 101 with the format button still shown.
                if (dialog != null) {
                    dialog.dismiss();
                }
                startFormat(HardDiskFormatFragment.this);
            }
        }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create(getActivity()).show();
    }

    /**
     * Error handler for the reload timer. It does nothing, so an error there ends the polling
     * chain without a further reload.
     */
    public static void onError(Throwable throwable) throws Exception {
    }

    @Override
    public void initArguments() {
    }

    // Shows the UI for the given disk state; states waiting for user action stop polling.
    public void updateState(int state, long delay) {
        // Resets the shared views first. Each branch then sets only the views it needs, so views a
        // branch leaves alone keep whatever an earlier state gave them.
        this.binding.uploadBar.setVisibility(View.GONE);
        this.binding.contentLayout.setVisibility(View.VISIBLE);
        this.binding.actionButton.setVisibility(View.GONE);
        if (state != 1) {
            if (state != 202) {
                if (state != 999) {
                    // Example: state 101 shows a button tagged "format" and returns before
                    // scheduleRefresh, so polling stops until the user acts. State 102 shows the
                    // loading bar and keeps polling. A state matching no case runs only the three
                    // reset lines above and reaches the reschedule below.
                    switch (state) {
                        case 101:
                            this.binding.overlayLayout.setVisibility(View.VISIBLE);
                            this.binding.thumbnailView.setVisibility(View.GONE);
                            this.binding.loadingBar.setVisibility(View.GONE);
                            this.binding.statusIcon.setVisibility(View.VISIBLE);
                            this.binding.previewView.setVisibility(View.GONE);
                            this.binding.titleText.setText(R.string.satastate_format_wait);
                            this.binding.subtitleText.setText(R.string.satastate_tips_needformat);
                            this.binding.actionButton.setVisibility(View.VISIBLE);
                            this.binding.actionButton.setTag("format");
                            this.binding.actionButton.setText(R.string.harddisk_format_title);
                            return;
                        case 102:
                            this.binding.overlayLayout.setVisibility(View.VISIBLE);
                            this.binding.thumbnailView.setVisibility(View.GONE);
                            this.binding.loadingBar.setVisibility(View.VISIBLE);
                            this.binding.statusIcon.setVisibility(View.VISIBLE);
                            this.binding.previewView.setVisibility(View.GONE);
                            this.binding.titleText.setText(R.string.satastate_format_formating);
                            this.binding.subtitleText.setText(R.string.format_doing_tips);
                            break;
                        case 103:
                            this.binding.overlayLayout.setVisibility(View.GONE);
                            this.binding.thumbnailView.setVisibility(View.VISIBLE);
                            this.binding.titleText.setText(R.string.format_diskerror_title);
                            this.binding.subtitleText.setText(R.string.format_diskerror_tips);
                            break;
                    }
                } else {
                    // State 999 shows a button tagged "finish" and returns, which ends polling; a
                    // tap on it navigates away.
                    this.binding.overlayLayout.setVisibility(View.VISIBLE);
                    this.binding.thumbnailView.setVisibility(View.GONE);
                    this.binding.loadingBar.setVisibility(View.GONE);
                    this.binding.statusIcon.setVisibility(View.GONE);
                    this.binding.previewView.setVisibility(View.VISIBLE);
                    this.binding.titleText.setText(R.string.satastate_format_finish);
                    this.binding.subtitleText.setText(R.string.format_finish_tips);
                    this.binding.actionButton.setVisibility(View.VISIBLE);
                    this.binding.actionButton.setTag("finish");
                    this.binding.actionButton.setText(R.string.device_bind_btn_ok);
                    return;
                }
            } else {
                // State 202 uses the finished layout with different tips and no button, and keeps
                // polling.
                this.binding.overlayLayout.setVisibility(View.VISIBLE);
                this.binding.thumbnailView.setVisibility(View.GONE);
                this.binding.loadingBar.setVisibility(View.GONE);
                this.binding.statusIcon.setVisibility(View.GONE);
                this.binding.previewView.setVisibility(View.VISIBLE);
                this.binding.titleText.setText(R.string.satastate_format_finish);
                this.binding.subtitleText.setText(R.string.format_db_loadfail_tips);
            }
        } else {
            // State 1 shows the thumbnail instead of the overlay and keeps polling.
            this.binding.overlayLayout.setVisibility(View.GONE);
            this.binding.thumbnailView.setVisibility(View.VISIBLE);
            this.binding.titleText.setText(R.string.satastate_tips_errproduct);
            this.binding.subtitleText.setText(R.string.satastate_tips_nodisk);
        }
        // Reached for states 1, 102, 103, 202 and any unmatched value. The delay is 1000 ms from
        // hddStatus, or 2100 ms after a successful format.
        scheduleRefresh(delay);
    }

    // Reloads the device info after the given delay.
    public final void scheduleRefresh(long delayMillis) {
        // bindUntilEvent(DESTROY) drops a pending timer when the fragment is destroyed, so
        // loadDeviceInfo is not called afterwards. diskId is read when the timer fires, not when
        // it is scheduled.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS).compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long num) throws Exception {
                        HardDiskFormatFragment.this.vm.loadDeviceInfo(diskId);
                    }
                }, th -> onError(th));
    }
}
