/*
 * Shows the RAID mode and up to two SATA disks of a device, with sync, format and removal status,
 * and refreshes itself while a process is running. onViewCreated builds the view model, observes
 * its sataInfo LiveData, wires the header clicks and starts a load. Each result passes through
 * onSataInfoLoaded into renderSataInfo, which sets the title, the disk cards and one shared status
 * line. Re-polling goes through scheduleRefresh, which keeps at most one pending timer, ends with
 * the fragment's DESTROY event and calls refreshData again. A null result shows a failure toast
 * and retries after 3.5 seconds.
 */
package app.zenmevo;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseFragment2;
import app.binding.DetailContentBinding;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.util.ResourceUtils;
import app.util.StorageUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.HddStatusTools;
import com.obderix.jaldetra.viewModel.device.HardDiskViewModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class HardDiskRaidManageFragment extends BaseFragment2 {
    public DetailContentBinding binding;
    public HardDiskViewModel viewModel;
    /**
     * Last non-null response. renderSataInfo reads only this field, so a null result never
     * replaces what is on screen.
     */
    public DeviceSataInfoRespBean sataInfo;
    /**
     * Pending delayed refresh, or null; it is replaced each time scheduleRefresh runs.
     */
    public Disposable timerDisposable = null;

    /**
     * The error view is hidden only on success; on failure the previous content stays and a retry
     * is queued.
     */
    private void onSataInfoLoaded(DeviceSataInfoRespBean sataInfo) {
        if (sataInfo != null) {
            hideErrorView();
            this.sataInfo = sataInfo;
            renderSataInfo();
        } else {
            ToastUtils.show(R.string.option_failed);
            scheduleRefresh(3500);
        }
    }

    /**
     * Fills the first disk card from one physical entry; a null entry leaves the card untouched.
     * infoMode is the value chosen in renderSataInfo, where 3 is the JBOD case.
     */
    public final void bindPhysicalOne(DeviceSataInfoRespBean.PhysicalsBean physical, int infoMode) {
        if (physical == null) return;
        // The card name is the SATA label followed by the disk index.
        String nasName = ResourceUtils.getString2(R.string.hard_disk_sata) + physical.getIndex();
        binding.tvNameOne.setText(nasName);

        String model = physical.getModel();
        binding.tvModelOne.setText(model);

        long totalSize = physical.getTotalSize();
        binding.tvTotalOne.setText(StorageUtils.formatSize(totalSize));
        // In mode 3 the used-size row is hidden and its text is never set; other modes show the
        // formatted used size.
        if (infoMode == 3) { // jbod mode set gone
            binding.layoutUsedOne.setVisibility(View.GONE);
        } else {
            long usedSize = physical.getUsedSize();
            binding.tvUsedOne.setText(StorageUtils.formatSize(usedSize));
        }

        // For example, a temperature of 42 shows as "42℃".
        String temperature = physical.getTemperature() + "℃";
        binding.tvTemperatureOne.setText(temperature);

        String health;
        // A false SMART flag is shown as unknown, not as a failure.
        if (physical.isSmart()) {
            health = ResourceUtils.getString2(R.string.smart_ok);
        } else {
            health = ResourceUtils.getString2(R.string.unknow);
        }
        binding.tvSmartOne.setText(health);

        double usedPercent = 0; //the disk usage.
        long availableSize = physical.getTotalSize();
        long usedSize = physical.getUsedSize();
        // A total of 0 keeps usedPercent at 0, so no usage notice is shown. For example, 950 used
        // of 1000 gives 0.95, which is above the 0.9 limit.
        if (availableSize > 0) {
            usedPercent = (double) usedSize / (double) availableSize;
        }

        // PCIE and SSSD disks also show the cache row, using the getUsed string, or unknown when
        // that string is empty.
        if (TextUtils.equals("PCIE", physical.getType()) || TextUtils.equals("SSSD", physical.getType())) {
            binding.layoutCacheOne.setVisibility(View.VISIBLE);
            String cacheSize = physical.getUsed();
            if (TextUtils.isEmpty(cacheSize)) {
                cacheSize = ResourceUtils.getString2(R.string.unknow);
            }
            binding.tvCacheUsedOne.setText(cacheSize);
            // The risk flag takes precedence: it shows notice 1. Otherwise notice 2 appears only
            // outside mode 3 and above 90% use.
            if (physical.isRisk()) {
                binding.layoutNoticeOne.setVisibility(View.VISIBLE);
                binding.tvNoticeOne.setText(R.string.cache_notice1);
            } else {// if used > 90%, this disk has risk.
                if (infoMode != 3 && usedPercent > 0.9) {
                    binding.layoutNoticeOne.setVisibility(View.VISIBLE);
                    binding.tvNoticeOne.setText(R.string.cache_notice2);
                }
            }
        } else {
            // Other disk types get only the 90% usage rule.
            if (infoMode != 3 && usedPercent > 0.9) {
                binding.layoutNoticeOne.setVisibility(View.VISIBLE);
                binding.tvNoticeOne.setText(R.string.cache_notice2);
            }
        }
    }

    /**
     * Same rules as bindPhysicalOne, applied to the second card's views.
     */
    public final void bindPhysicalTwo(DeviceSataInfoRespBean.PhysicalsBean physical, int infoMode) {
        if (physical == null) return;
        String nasName = ResourceUtils.getString2(R.string.hard_disk_sata) + physical.getIndex();
        binding.tvNameTwo.setText(nasName);

        String model = physical.getModel();
        binding.tvModelTwo.setText(model);

        long totalSize = physical.getTotalSize();
        binding.tvTotalTwo.setText(StorageUtils.formatSize(totalSize));
        if (infoMode == 3) { // jbod mode set gone
            binding.layoutUsedTwo.setVisibility(View.GONE);
        } else {
            long usedSize = physical.getUsedSize();
            binding.tvUsedTwo.setText(StorageUtils.formatSize(usedSize));
        }

        String temperature = physical.getTemperature() + "℃";
        binding.tvTemperatureTwo.setText(temperature);

        String health;
        if (physical.isSmart()) {
            health = ResourceUtils.getString2(R.string.smart_ok);
        } else {
            health = ResourceUtils.getString2(R.string.unknow);
        }
        binding.tvSmartTwo.setText(health);

        double usedPercent = 0; //the disk usage.
        long availableSize = physical.getTotalSize();
        long usedSize = physical.getUsedSize();
        if (availableSize > 0) {
            usedPercent = (double) usedSize / (double) availableSize;
        }

        if (TextUtils.equals("PCIE", physical.getType()) || TextUtils.equals("SSSD", physical.getType())) {
            binding.layoutCacheTwo.setVisibility(View.VISIBLE);
            String cacheSize = physical.getUsed();
            if (TextUtils.isEmpty(cacheSize)) {
                cacheSize = ResourceUtils.getString2(R.string.unknow);
            }
            binding.tvCacheUsedTwo.setText(cacheSize);
            if (physical.isRisk()) {
                binding.layoutNoticeTwo.setVisibility(View.VISIBLE);
                binding.tvNoticeTwo.setText(R.string.cache_notice1);
            } else { // if used > 90%, this disk has risk.
                if (infoMode != 3 && usedPercent > 0.9) {
                    binding.layoutNoticeTwo.setVisibility(View.VISIBLE);
                    binding.tvNoticeTwo.setText(R.string.cache_notice2);
                }
            }
        } else {
            if (infoMode != 3 && usedPercent > 0.9) {
                binding.layoutNoticeTwo.setVisibility(View.VISIBLE);
                binding.tvNoticeTwo.setText(R.string.cache_notice2);
            }
        }
    }

    /**
     * The arrow turns to -90 while the header is selected, which is the state where the detail
     * panel is hidden, and returns to 0 otherwise.
     */
    public final void rotateArrowOne(boolean expanded) {
        if (expanded) {
            binding.ivArrowOne.setRotation(-90);
        } else {
            binding.ivArrowOne.setRotation(0);
        }
    }

    public final void rotateArrowTwo(boolean expanded) {
        if (expanded) {
            binding.ivArrowTwo.setRotation(-90);
        } else {
            binding.ivArrowTwo.setRotation(0);
        }
    }

    /**
     * Called only after a successful load.
     */
    public final void hideErrorView() {
        binding.errorView.setVisibility(View.GONE);
    }

    /**
     * The result arrives asynchronously through the sataInfo LiveData and is not returned here.
     */
    public final void refreshData() {
        viewModel.loadSataInfo();
    }

    public final void bindClickListeners() {
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        binding.layoutHeaderOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's selected state records that the detail panel is hidden: selecting
                // rotates the arrow and hides the panel, and the next click reverses both.
                if (binding.layoutHeaderOne.isSelected()) {
                    binding.layoutHeaderOne.setSelected(false);
                    rotateArrowOne(false);
                    setPanelOneVisible(true);
                } else {
                    binding.layoutHeaderOne.setSelected(true);
                    rotateArrowOne(true);
                    setPanelOneVisible(false);
                }
            }
        });

        binding.layoutHeaderTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.layoutHeaderTwo.isSelected()) {
                    binding.layoutHeaderTwo.setSelected(false);
                    rotateArrowTwo(false);
                    setPanelTwoVisible(true);
                } else {
                    binding.layoutHeaderTwo.setSelected(true);
                    rotateArrowTwo(true);
                    setPanelTwoVisible(false);
                }
            }
        });
    }

    public final void initViewModel() {
        // The view model is scoped to this fragment, added as a lifecycle observer and given the
        // fragment as its lifecycle provider. This must run before observeSataInfo and
        // refreshData, which both use viewModel.
        viewModel = new ViewModelProvider(this).get(HardDiskViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public final void observeSataInfo() {
        // Every emission, including null, goes to onSataInfoLoaded.
        viewModel.uiState.sataInfo.observe(this, sataInfo -> onSataInfoLoaded(sataInfo));
    }

    @Override
    public View onCreateView() {
        binding = DetailContentBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    public final void scheduleRefresh(long delayed) {
        // Any pending timer is disposed first, so repeated calls do not stack refreshes; only the
        // most recent delay fires.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        // The timer emits once after the delay and then triggers a reload. bindUntilEvent ends the
        // stream at DESTROY, so a queued refresh does not fire after the fragment is destroyed.
        timerDisposable = Observable.timer(delayed, TimeUnit.MILLISECONDS).compose(RxUtils.schedulersTransformer()).compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                refreshData();
            }
        }, throwable -> onTimerError(throwable));
    }

    public static void onTimerError(Throwable throwable) throws Exception {
    }

    public final void renderSataInfo() {
        // Nothing is drawn until a response has arrived.
        if (sataInfo == null) {
            return;
        }
        int infoMode = 0;
        String title = "";
        String raidPrefix = ResourceUtils.getString2(R.string.raid_title);
        boolean showStatusMessage = false;
        // Modes 1, 2 and 3 append the linear, mirror and JBOD names to the RAID title. Any other
        // mode appends unknown and leaves infoMode at 0, which the bind methods treat like a
        // non-JBOD mode.
        if (sataInfo.getMode() == 1) {
            infoMode = 1;
            raidPrefix += ResourceUtils.getString2(R.string.raid_linear);
            title = raidPrefix;
        } else if (sataInfo.getMode() == 2) {
            infoMode = 2;
            raidPrefix += ResourceUtils.getString2(R.string.raid_mirror);
            title = raidPrefix;
        } else if (sataInfo.getMode() == 3) {
            infoMode = 3;
            raidPrefix += ResourceUtils.getString2(R.string.raid_jbod);
            title = raidPrefix;
        } else {
            raidPrefix += ResourceUtils.getString2(R.string.unknow);
            title = raidPrefix;
        }
        // The title becomes visible as soon as any response is rendered.
        setTitleVisible(true);
        binding.tvRaidTitle.setText(title);

        List<DeviceSataInfoRespBean.PhysicalsBean> mPhysicals = sataInfo.getPhysicals();
        // A null or empty disk list shows the run-error status and hides both cards.
        if (mPhysicals == null || mPhysicals.size() == 0) {
            showStatusMessage = true;
            String errorMessage = ResourceUtils.getString2(R.string.nas_run_error);
            setStatusVisible(true);
            binding.tvStatus.setText(errorMessage);
            // hidden the first and second card view
            setPhysicalCardOneVisible(false);
            setPhysicalCardTwoVisible(false);
        } else {
            // show the first and second card view
            if (mPhysicals.size() == 1) {
                // With one disk only the first card is shown and bound.
                setPhysicalCardOneVisible(true);
                setPhysicalCardTwoVisible(false);
                bindPhysicalOne(mPhysicals.get(0), infoMode);
            } else {
                // With two or more disks both cards are shown, and only the first two entries are
                // bound.
                setPhysicalCardOneVisible(true);
                setPhysicalCardTwoVisible(true);
                bindPhysicalOne(mPhysicals.get(0), infoMode);
                bindPhysicalTwo(mPhysicals.get(1), infoMode);
            }
        }

        // Sync status applies only to mirror mode and needs both the raid object and its status.
        if (infoMode == 2) {
            if (sataInfo.getRaid() != null && sataInfo.getRaid().getStatus() != null) { // just consider mirror mode
                int syncNumber = sataInfo.getRaid().getStatus().getHdd();
                // An hdd value of 1 selects the sync-error message; any other value shows sync
                // progress or completion.
                if (syncNumber == 1) { // sync error
                    String errorMessage;
                    String resetHddId, errorHddId;
                    int which = sataInfo.getRaid().getStatus().getWhich();
                    // which 1 gives reset "1" and error "2", which 0 gives "0" for both, and any
                    // other value, for example 2, gives reset "2" and error "1". The second if
                    // overrides the else branch for 0.
                    if (which == 1) {
                        resetHddId = "1";
                        errorHddId = "2";
                    } else {
                        resetHddId = "2";
                        errorHddId = "1";
                    }
                    if (which == 0) {
                        resetHddId = "0";
                        errorHddId = "0";
                    }
                    errorMessage = ResourceUtils.getFormattedString(R.string.sync_error, resetHddId, errorHddId);
                    showStatusMessage = true;
                    setStatusVisible(true);
                    binding.tvStatus.setText(errorMessage);
                } else {
                    // While a sync runs, the message shows the percent, the time and the speed
                    // multiplied by 1024 before formatting; for example, 500 becomes 512000 passed
                    // to formatSize. The screen polls again every 2 seconds.
                    if (sataInfo.getRaid().getStatus().isSync()) {// sync is runing.
                        String percentMessage = sataInfo.getRaid().getStatus().getPercent() + "%";
                        String secondMessage = "" + sataInfo.getRaid().getStatus().getTime();
                        long speed = sataInfo.getRaid().getStatus().getSpeed() * 1024L;
                        String speedMessage = StorageUtils.formatSize(speed) + "/s";
                        String syncMessage = ResourceUtils.getFormattedString(R.string.sync_pos, percentMessage, speedMessage, secondMessage);
                        showStatusMessage = true;
                        setStatusVisible(true);
                        binding.tvStatus.setText(syncMessage);

                        scheduleRefresh(2000);
                    } else {
                        String finishMessage = ResourceUtils.getString2(R.string.sync_finish);
                        showStatusMessage = true;
                        setStatusVisible(true);
                        binding.tvStatus.setText(finishMessage);
                    }
                }
            }
        }
        // This check runs after the mirror block and writes to the same tvStatus, so when both
        // apply, this message replaces the sync text.
        if (sataInfo.getStatus() != null) {
            // Sub-type 180 shows the formatting progress from getProgress and polls every second;
            // that call also cancels any 2-second timer queued above.
            if (sataInfo.getStatus().getSubType() == 180) {
                String formatLabel = ResourceUtils.getFormattedString(R.string.hdd_status_formating, sataInfo.getProgress() + "%");
                showStatusMessage = true;
                setStatusVisible(true);
                binding.tvStatus.setText(formatLabel);
                scheduleRefresh(1000);
            } else if (HddStatusTools.twoHddNoMatch(sataInfo.getStatus().getSubType())) {
                String formatLabel = ResourceUtils.getString2(R.string.two_hdd_no_match);
                showStatusMessage = true;
                setStatusVisible(true);
                binding.tvStatus.setText(formatLabel);
            } else if (sataInfo.getStatus().getSubType() == 172 || sataInfo.getStatus().getSubType() == 173) {
                int count = 2;
                if (sataInfo.getStatus().getSubType() == 172) {
                    count = 1;
                }
                String formatLabel = ResourceUtils.getFormattedString(R.string.hdd_removed_label, count);
                showStatusMessage = true;
                setStatusVisible(true);
                binding.tvStatus.setText(formatLabel);
            }
        }

        // The status line is hidden only when no branch above wrote to it.
        if (!showStatusMessage) {
            setStatusVisible(false);
        }
    }

    public final void setPhysicalCardOneVisible(boolean visible) {
        binding.cardDiskOne.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setPhysicalCardTwoVisible(boolean visible) {
        binding.cardDiskTwo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setPanelOneVisible(boolean visible) {
        binding.layoutDetailOne.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider is shown and hidden together with the panel.
        binding.lineOne.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    public final void setPanelTwoVisible(boolean visible) {
        binding.layoutDetailTwo.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.lineTwo.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    public final void setTitleVisible(boolean visible) {
        binding.tvRaidTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setStatusVisible(boolean visible) {
        binding.layoutStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The view model must exist before the observer and the first load use it. The observer is
     * registered before refreshData, so the first result reaches onSataInfoLoaded.
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        initViewModel();
        observeSataInfo();
        bindClickListeners();
        refreshData();
    }

    @Override
    public String getFragmentTag() {
        return "HardDiskRaidManageFragment";
    }
}
