/*
 * Shows and toggles automatic photo backup for the current device. The per-device auto-backup flag
 * from AppSettings drives the selected state of thirdImage. That flag, plus TransferManager's
 * pending and paused upload state, picks the status label and cloud icon. The count of photos not
 * yet backed up arrives through the view model's notBackupNum LiveData and is written to
 * secondLabel. RxBus StateHolder events tie these together: a toggle posts StateHolder(1), state
 * two refreshes the count and state three redraws the icon.
 */
package app.album;

import app.model.StateHolder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.account.AppSettings;
import app.binding.CoordinatorPageBinding;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.viewModel.photo.ObdeRixPhotoAllViewModel;

import me.goldze.mvvmhabit.bus.RxBus;

import jaldetra.api.DeviceRepository;

import me.goldze.mvvmhabit.utils.RxUtils;

import com.trello.rxlifecycle3.android.FragmentEvent;

import transfer.TransferManager;

public class AutoBackupFragment extends BasePhotoFragment {

    public CoordinatorPageBinding binding;
    public ObdeRixPhotoAllViewModel photoAllViewModel;
    /**
     * Kept as a field so that the exact instance passed to observeForever can later be removed in
     * unregisterObserver; a new lambda would not match it.
     */
    private final Observer<String> notBackupObserver = s -> setTitleText(s);

    @Override
    public View onCreateView() {
        binding = CoordinatorPageBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void bindListeners() {
        //返回
        binding.firstImage.setOnClickListener(v -> popBackStack());
        //设置备份
        binding.thirdImage.setOnClickListener(v -> {
            // Backup is a per-device setting, so the current device id is read on every click
            // rather than cached.
            String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
            // Turning backup off resets TransferManager's upload state, while turning it on
            // schedules an upload check 3000 ms later.
            if (AppSettings.isAutoBackup(deviceId)) {
                AppSettings.setAutoBackup(false, deviceId);
                binding.thirdImage.setSelected(false);
                TransferManager.getInstance().resetUploadState();
            } else {
                AppSettings.setAutoBackup(true, deviceId);
                binding.thirdImage.setSelected(true);
                TransferManager.getInstance().scheduleUploadCheck(3000L);
            }
            updateBackupIcon();
            // This fragment's own subscriber reacts only to states two and three, so it ignores
            // the StateHolder(1) it posts here.
            RxBus.getDefault().post(new StateHolder(1));
        });
        // Syncs the toggle, requests a fresh pending count and draws the icon once at setup.
        // photoAllViewModel already exists here because onViewCreated runs initViewModel before
        // bindListeners.
        updateSelectState();
        startBackup();
        updateBackupIcon();
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        photoAllViewModel = new ViewModelProvider(this).get(ObdeRixPhotoAllViewModel.class);
        this.getLifecycle().addObserver(photoAllViewModel);
        photoAllViewModel.injectLifecycleProvider(this);
    }

    @Override
    public void observeData() {
        super.observeData();
        // observeForever is not tied to the fragment lifecycle, so this observer stays registered
        // until onDestroy removes it through unregisterObserver.
        photoAllViewModel.liveData.notBackupNum.observeForever(notBackupObserver);
        // The subscription ends at the DESTROY event. Errors go to ignoreError, which does
        // nothing, so a failure ends the stream without crashing.
        RxBus.getDefault().toObservable(app.model.StateHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(
                        stateHolder -> onBackupEvent(stateHolder),
                        throwable -> ignoreError(throwable)
                );
    }

    private void setTitleText(String text) {
        // Guards the label before writing, since the LiveData observer is not bound to the view's
        // lifecycle.
        if (binding.secondLabel != null) {
            binding.secondLabel.setText(text);
        }
    }

    private void onBackupEvent(StateHolder stateHolder) throws Exception {
        if (stateHolder == null) return;
        if (stateHolder.isStateTwo()) {
            photoAllViewModel.refreshNotBackupNum();
        } else if (stateHolder.isStateThree()) {
            updateBackupIcon();
        }
    }

    public final void startBackup() {
        //刷新待备份数量
        photoAllViewModel.refreshNotBackupNum();
    }

    public final void updateSelectState() {
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (AppSettings.isAutoBackup(deviceId)) {
            binding.thirdImage.setSelected(true);
        } else {
            binding.thirdImage.setSelected(false);
        }
    }

    @Override
    public String getPageName() {
        return "AutoBackupFragment";
    }

    @Override
    public void onDestroy() {
        unregisterObserver();
        super.onDestroy();
    }

    /**
     * Three display cases. With backup off, it shows the uncheck text and the failed cloud. With
     * backup on and uploads pending, it shows the animated drawable with paused or in-progress
     * text. With backup on and nothing pending, it shows the completed text and the default cloud.
     */
    public final void updateBackupIcon() {
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (AppSettings.isAutoBackup(deviceId)) {
            if (TransferManager.getInstance().hasPendingUploads()) {
                binding.secondImage.setImageResource(R.drawable.photo_anim_file_download);
                // The cast requires photo_anim_file_download to inflate to an AnimationDrawable;
                // any other drawable type would throw ClassCastException here.
                AnimationDrawable animationDrawable = (AnimationDrawable) binding.secondImage.getDrawable();
                animationDrawable.start();
                if (TransferManager.getInstance().isUploadPaused()) {
                    binding.firstLabel.setText(R.string.backup_already_close);
                } else {
                    binding.firstLabel.setText(R.string.currently_backed_up);
                }
            } else {
                binding.firstLabel.setText(R.string.backup_is_completed);
                binding.secondImage.setImageResource(R.drawable.backup_cloud_default);
                binding.secondImage.clearAnimation();
            }
        } else {
            binding.firstLabel.setText(R.string.uncheck);
            binding.secondImage.setImageResource(R.drawable.backup_cloud_failed);
            binding.secondImage.clearAnimation();
        }
    }

    /**
     * Checks for a null view model or LiveData and catches any exception, printing its stack
     * trace, so onDestroy still reaches super.onDestroy.
     */
    public final void unregisterObserver() {
        try {
            if (photoAllViewModel != null && photoAllViewModel.liveData != null) {
                photoAllViewModel.liveData.notBackupNum.removeObserver(notBackupObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ignoreError(Object o) throws Exception {
    }
}
