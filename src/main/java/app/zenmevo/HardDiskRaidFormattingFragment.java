/*
 * Shows progress while the device builds a disk space after formatting, polling SATA info through
 * a HardDiskViewModel this fragment creates itself. onViewCreated wires up the view model and its
 * observer, then requests the first load. Each non-null result reaches updateStatus, which draws a
 * layout for the status subtype and then does one of three things: schedules another load after
 * 1000 ms, schedules leaving the screen after 5000 ms, or does neither. A null result shows a
 * toast and retries after 3500 ms. The sataInfo and modeShown fields carry state between polls.
 */
package app.zenmevo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseFragment;
import app.base.MainFragment;

import app.binding.ProgressPanelBinding;

import app.util.ResourceUtils;

import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.viewModel.device.HardDiskViewModel;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.obderix.jaldetra.R;

public class HardDiskRaidFormattingFragment extends BaseFragment {
    public ProgressPanelBinding binding;
    /**
     * Navigation target chosen in newInstance. It is separate from sataInfo.getMode(), which
     * describes the device space and only changes the texts shown.
     */
    public int mode;
    /**
     * Set once a message for mode 1 or 2 has been shown, so that message is not rewritten on later
     * polls. For any other mode it stays false, and the message is written on every update.
     */
    public boolean modeShown;
    /**
     * Latest non-null result from the view model; onSataInfoChanged replaces it and updateStatus
     * reads it.
     */
    public DeviceSataInfoRespBean sataInfo;
    public HardDiskViewModel viewModel;

    public static void navigateAfterDelay(HardDiskRaidFormattingFragment hardDiskRaidFormattingFragment) {
        hardDiskRaidFormattingFragment.navigateToNext();
    }

    public static void refreshAfterDelay(HardDiskRaidFormattingFragment hardDiskRaidFormattingFragment) {
        hardDiskRaidFormattingFragment.refreshStatus();
    }

    public static HardDiskRaidFormattingFragment newInstance(int i) {
        HardDiskRaidFormattingFragment hardDiskRaidFormattingFragment = new HardDiskRaidFormattingFragment();
        hardDiskRaidFormattingFragment.setMode(i);
        return hardDiskRaidFormattingFragment;
    }

    /**
     * A null bean keeps the previous sataInfo, shows a fixed toast and retries after 3500 ms,
     * longer than the 1000 ms used during normal polling.
     */
    private void onSataInfoChanged(DeviceSataInfoRespBean deviceSataInfoRespBean) {
        if (deviceSataInfoRespBean != null) {
            this.sataInfo = deviceSataInfoRespBean;
            updateStatus();
            return;
        }
        ToastUtils.show("\u52a0\u8f7d\u5931\u8d25");
        scheduleRefresh(3500);
    }

    /**
     * Used only after a final subtype. The timer is disposed on destroy, so no pop happens once
     * the fragment is gone.
     */
    public final void scheduleNavigate() {
        Observable.timer(5000L, TimeUnit.MILLISECONDS).compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long num) throws Exception {
                        HardDiskRaidFormattingFragment.navigateAfterDelay(HardDiskRaidFormattingFragment.this);
                    }
                }, th -> onNavigateError(th));
    }

    /**
     * Mode 1 pops to MainFragment, mode 2 pops to DeviceListFragment, and any other value,
     * including the default 0, pops one entry.
     */
    public final void navigateToNext() {
        if (mode == 1) {
            popBackStack(MainFragment.class);
        } else if (mode == 2) {
            popBackStack(DeviceListFragment.class);
        } else {
            popBackStack();
        }
    }

    public final void refreshStatus() {
        viewModel.loadSataInfo();
    }

    public final void setupClickListener() {
        // The left icon lets the user leave at any time, including in subtype 182, which neither
        // polls nor navigates on its own.
        binding.iconLeftImage.setOnClickListener(v -> {
            navigateAfterDelay(HardDiskRaidFormattingFragment.this);
        });
    }

    @Override
    public String getPageName() {
        return "HardDiskRaidFormatingFragment";
    }

    /**
     * Navigates the same way as the left icon and reports true.
     */
    @Override
    public boolean isEnabled() {
        navigateToNext();
        return true;
    }

    /**
     * Scopes the view model to this fragment, registers it as a lifecycle observer and hands it
     * this fragment as lifecycle provider. observeSataInfo and refreshStatus dereference
     * viewModel, so this must run first.
     */
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this).get(HardDiskViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public final void observeSataInfo() {
        // Observed with this fragment as owner; every emission, null included, goes to
        // onSataInfoChanged.
        viewModel.uiState.sataInfo.observe(this, bean -> {
            onSataInfoChanged(bean);
        });
    }

    /**
     * Empty error handlers for the two timers; an error ends that timer without navigating or
     * polling again.
     */
    public static void onNavigateError(Throwable throwable) throws Exception {
    }

    public static void onRefreshError(Throwable throwable) throws Exception {
    }

    public final void scheduleRefresh(long delayMillis) {
        // After the delay, loadSataInfo runs. The view model answers through sataInfo, and that
        // answer keeps the loop going.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS).compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long num) throws Exception {
                        HardDiskRaidFormattingFragment.refreshAfterDelay(HardDiskRaidFormattingFragment.this);
                    }
                }, th -> onRefreshError(th));
    }

    // Updates the progress UI from the latest SATA info, then polls again or navigates away.
    public final void updateStatus() {
        // Without a status there is no subtype to draw, so the method only polls again after 1000
        // ms.
        if (sataInfo == null || sataInfo.getStatus() == null) {
            scheduleRefresh(1000);
            return;
        }
        // Modes 1 and 2 write their message once. Mode 3 and unknown modes write theirs again on
        // each call because modeShown stays false.
        if (!modeShown) {
            if (sataInfo.getMode() == 1) {
                showMessage("\u521b\u5efa\u666e\u901a\u6a21\u5f0f\u7a7a\u95f4");
                modeShown = true;
            } else if (sataInfo.getMode() == 2) {
                showMessage("\u521b\u5efa\u53cc\u76d8\u5907\u4efd\u6a21\u5f0f\u7a7a\u95f4");
                modeShown = true;
            } else if (sataInfo.getMode() == 3) {
                showMessage("\u521b\u5efa\u6570\u636e\u5377\u7ba1\u7406\u6a21\u5f0f\u7a7a\u95f4");
            } else {
                showMessage("\u521b\u5efa\u6a21\u5f0f\u672a\u77e5");
            }
        }
        // Example: subtype 180 with progress 42 sets the bar to 42, shows the formatting hint
        // followed by " 42%" and polls again after 1000 ms.
        int subType = sataInfo.getStatus().getSubType();
        if (subType == 180) {
            int progress = sataInfo.getProgress();
            binding.progressBar.setProgress(progress);
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceUtils.getString2(R.string.hint_disk_formatting));
            sb.append(" ");
            sb.append(progress);
            sb.append("%");
            binding.percentText.setText(sb.toString());
            setRightSpinnerVisible(true);
            setLeftSpinnerVisible(false);
            setIconRightVisible(false);
            scheduleRefresh(1000);
        } else if (subType == 181 || subType == 5) {
            setRightSpinnerVisible(false);
            setThumbLeftVisible(true);
            binding.rightLabelText.setText(ResourceUtils.getString2(R.string.satastate_format_finish));
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk);
            binding.progressBar.setProgress(100);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(ResourceUtils.getString2(R.string.satastate_format_finish));
            sb2.append("100%");
            binding.percentText.setText(sb2.toString());
            setLeftSpinnerVisible(true);
            setIconRightVisible(false);
            binding.leftLabelText.setText(R.string.satastate_tips_start_database);
            scheduleRefresh(1000);
        } else if (subType == 182) {
            setRightSpinnerVisible(false);
            binding.rightLabelText.setText(R.string.error_msg_2002);
            binding.statusText.setText(R.string.satastate_format_fail);
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk_two);
            setThumbLeftVisible(true);
            binding.thumbLeftImage.setImageResource(R.drawable.disk_raid_thumb_disk_one);
        } else if (subType == 301) {
            setRightSpinnerVisible(false);
            setThumbLeftVisible(true);
            binding.rightLabelText.setText(ResourceUtils.getString2(R.string.satastate_format_finish));
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk);
            binding.progressBar.setProgress(100);
            StringBuilder sb3 = new StringBuilder();
            sb3.append(ResourceUtils.getString2(R.string.satastate_format_finish));
            sb3.append("100%");
            binding.percentText.setText(sb3.toString());
            setLeftSpinnerVisible(true);
            setIconRightVisible(false);
            binding.leftLabelText.setText(R.string.satastate_tips_db_check_301);
            scheduleRefresh(1000);
        } else if (subType == 302) {
            setRightSpinnerVisible(false);
            setThumbLeftVisible(true);
            binding.rightLabelText.setText(ResourceUtils.getString2(R.string.satastate_format_finish));
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk);
            binding.progressBar.setProgress(100);
            StringBuilder sb4 = new StringBuilder();
            sb4.append(ResourceUtils.getString2(R.string.satastate_format_finish));
            sb4.append("100%");
            binding.percentText.setText(sb4.toString());
            setLeftSpinnerVisible(true);
            setIconRightVisible(false);
            binding.leftLabelText.setText(R.string.satastate_tips_db_check_302);
            scheduleRefresh(1000);
        } else if (subType == 303) {
            setRightSpinnerVisible(false);
            setThumbLeftVisible(true);
            binding.rightLabelText.setText(ResourceUtils.getString2(R.string.satastate_format_finish));
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk);
            binding.progressBar.setProgress(100);
            StringBuilder sb5 = new StringBuilder();
            sb5.append(ResourceUtils.getString2(R.string.satastate_format_finish));
            sb5.append("100%");
            binding.percentText.setText(sb5.toString());
            setLeftSpinnerVisible(true);
            setIconRightVisible(false);
            binding.leftLabelText.setText(R.string.satastate_tips_db_access_303);
            scheduleRefresh(1000);
        } else if (subType == 311) {
            setRightSpinnerVisible(false);
            setThumbLeftVisible(true);
            binding.rightLabelText.setText(ResourceUtils.getString2(R.string.satastate_format_finish));
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk);
            binding.progressBar.setProgress(100);
            StringBuilder sb6 = new StringBuilder();
            sb6.append(ResourceUtils.getString2(R.string.satastate_format_finish));
            sb6.append("100%");
            binding.percentText.setText(sb6.toString());
            setLeftSpinnerVisible(true);
            setIconRightVisible(false);
            binding.leftLabelText.setText(R.string.satastate_tips_db_install_311);
            scheduleRefresh(1000);
        } else if (subType != 202) {
            setRightSpinnerVisible(false);
            setThumbLeftVisible(true);
            binding.rightLabelText.setText(ResourceUtils.getString2(R.string.satastate_format_finish));
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk);
            setLeftSpinnerVisible(false);
            setIconRightVisible(true);
            binding.leftLabelText.setText("数据库启动完成");
            binding.percentText.setText("创建完成");
            if (sataInfo.getMode() == 1) {
                binding.statusText.setText("欢迎使用普通模式空间");
            } else if (sataInfo.getMode() == 2) {
                binding.statusText.setText("欢迎使用双盘备份模式空间");
            } else if (sataInfo.getMode() == 3) {
                binding.statusText.setText("欢迎使用数据卷管理模式空间");
            }
            scheduleNavigate();
        } else {
            // Subtype 202 shows the right icon with a different image and fixed texts, then also
            // closes after 5000 ms without polling.
            setRightSpinnerVisible(false);
            setThumbLeftVisible(true);
            binding.rightLabelText.setText(ResourceUtils.getString2(R.string.satastate_format_finish));
            binding.thumbRightImage.setImageResource(R.drawable.disk_raid_thumb_disk);
            setLeftSpinnerVisible(false);
            setIconRightVisible(true);
            binding.iconRightImage.setImageResource(R.drawable.disk_raid_thumb_disk_one);
            binding.leftLabelText.setText("\u6570\u636e\u5e93\u542f\u52a8\u5931\u8d25");
            binding.statusText.setText("\u521b\u5efa\u8fc7\u7a0b\u9047\u5230\u95ee\u9898\uff0c\u8bf7\u91cd\u542f\u8bbe\u5907");
            scheduleNavigate();
        }
    }

    /**
     * These visibility helpers use GONE, so hidden views also give up their layout space.
     */
    public final void setIconRightVisible(boolean visible) {
        binding.iconRightImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setLeftSpinnerVisible(boolean visible) {
        binding.leftSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setThumbLeftVisible(boolean visible) {
        binding.thumbLeftImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setRightSpinnerVisible(boolean visible) {
        binding.rightSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Writes only to detailText; called from the mode check in updateStatus.
     */
    public final void showMessage(String message) {
        binding.detailText.setText(message);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // binding was already inflated in onCreateView. The view model and observer are set up
        // before refreshStatus so that the first result has an observer to reach.
        initViewModel();
        observeSataInfo();
        setupClickListener();
        refreshStatus();
    }

    @Override
    public View onCreateView() {
        // Every update method uses binding, so it must be assigned here, before onViewCreated
        // runs.
        binding = ProgressPanelBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }
}
