/*
 * Device settings page for the device whose id DeviceRepository holds. After the view exists it
 * builds the view model, wires the buttons and observers, then loadAll requests group, binding and
 * disk data and reads the device record from TransferDao. Results arrive through the view model's
 * LiveData and set the two switches, the admin row and the risk badge. A switch tap sends the
 * opposite of its current state, and the switch itself changes only when a response is observed.
 * Reboot and power-off each pass through a confirm dialog before DeviceOperateFragment opens.
 */
package app.settings;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.util.ResourceUtils;

import app.base.BaseFragment2;

import app.binding.MainNavigationBinding;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;

import app.zenmevo.DeviceInfoFragment;
import app.zenmevo.HardDiskRaidManageFragment;

import java.util.List;

import me.goldze.mvvmhabit.http.NetworkUtil;

import jaldetra.api.DeviceRepository;

import app.dialog.ConfirmDialog;

import app.cloud.model.DeviceInfo;
import app.db.TransferDao;
import app.account.AppSettings;
import app.filetask.AccountManager;
import com.obderix.jaldetra.utils.ToastUtils;

/**
 * 设备操作Fragment.
 */
public class DeviceControlFragment extends BaseFragment2 {

    /**
     * Shared with every request and observer below; set in initViewModel before any of them run.
     */
    public DeviceViewModel viewModel;
    public MainNavigationBinding binding;

    @Override
    public String getFragmentTag() {
        return "SettingsDeviceControlFragment";
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this)
                .get(DeviceViewModel.class);
        getLifecycle().addObserver(viewModel);

        viewModel.injectLifecycleProvider(this);
    }

    /**
     * The family-share switch follows powerApiLive, the mute switch follows both apiDataLive and
     * switchStatusLive, and sataInfoLive drives the risk badge.
     */
    public final void observeEvents() {

        viewModel.liveData.groupLive.observe(this, this::onGroupInfo);
        viewModel.liveData.powerApiLive.observe(this, this::onApiData);
        viewModel.liveData.apiDataLive.observe(this, this::onSwitchData);
        viewModel.liveData.switchStatusLive.observe(this, this::onSwitchEvent);
        viewModel.liveData.sataInfoLive.observe(this, this::onSataInfo);
    }

    private void onGroupInfo(GroupInfoRespBean groupInfoRespBean) {
        // Continues only when the group has an admin whose id equals the logged-in user id;
        // otherwise adminItem is left as the layout sets it.
        if (groupInfoRespBean.getAdmin() == null || !TextUtils.equals(AppSettings.getUserId(), groupInfoRespBean.getAdmin().getId())) {
            return;
        }
        binding.adminItem.setVisibility(View.VISIBLE);
        loadGroupAdmin();
    }

    /**
     * Calls viewModel.removeDevice with the current device id, and only when that id is non-empty.
     */
    public final void loadGroupAdmin() {
        if (!TextUtils.isEmpty(DeviceRepository.getInstance().getCurrentDeviceId())) {
            viewModel.removeDevice(DeviceRepository.getInstance().getCurrentDeviceId());
        }
    }

    private void onApiData(ApiDataRespBean apiDataRespBean) {
        applyFamilyState(apiDataRespBean);
    }

    public final void applyFamilyState(ApiDataRespBean apiDataRespBean) {
        // Responses that come back after the fragment is detached, or with no body, are ignored.
        if (getActivity() == null || apiDataRespBean == null) {
            return;
        }

        binding.familyShareSwitch.setSelected(apiDataRespBean.isFamilyenjoy());
    }

    private void onSwitchData(ApiDataRespBean apiDataRespBean) {
        if (apiDataRespBean == null) {
            return;
        }
        String info = apiDataRespBean.getInfo();
        // Only the exact strings "ON" and "OFF" change the mute switch; any other info leaves it
        // as it is.
        if ("ON".equals(info)) {
            setSwitchState(true);
        } else if ("OFF".equals(info)) {
            setSwitchState(false);
        }
    }

    private void onSwitchEvent(String result) {
        // Same switch, driven by "open" or "close"; other strings are ignored.
        if (TextUtils.equals("open", result)) {
            setSwitchState(true);
        } else if (TextUtils.equals("close", result)) {
            setSwitchState(false);
        }
    }

    private void onSataInfo(DeviceSataInfoRespBean sataInfoRespBean) {
        updateRiskBadge(sataInfoRespBean);
    }

    /**
     * The selected state is what the click listener reads to decide which value to send next.
     */
    public final void setSwitchState(boolean isSwitchOpen) {
        binding.muteSwitch.setSelected(isSwitchOpen);
    }

    public final void bindClickListeners() {
        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        binding.familyShareSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is not flipped here; it changes only when a response reaches the
                // observers.
                applyAlarm(!binding.familyShareSwitch.isSelected());
            }
        });

        binding.muteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMute(!binding.muteSwitch.isSelected());
            }
        });

        binding.deviceInfoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfoFragment deviceInfoFragment = DeviceInfoFragment.newInstance(DeviceRepository.getInstance().getCurrentDeviceId(), 1);
                startFragment(deviceInfoFragment);
            }
        });

        binding.diskManageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HardDiskRaidManageFragment hardDiskManageFragment = new HardDiskRaidManageFragment();
                startFragment(hardDiskManageFragment);
            }
        });

        binding.rebootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRebootDialog();
            }
        });

        binding.powerOffItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPowerOffDialog();
            }
        });
    }

    public final void setupListeners() {
        bindClickListeners();
    }


    /**
     * Skipped when no device is current.
     */
    public final void loadDeviceInfo() {
        if (!TextUtils.isEmpty(DeviceRepository.getInstance().getCurrentDeviceId())) {
            viewModel.fetchDeviceGroup(DeviceRepository.getInstance().getCurrentDeviceId());
        }
    }

    /**
     * Offline it returns without a toast, and the device id is sent without an empty check.
     */
    public final void loadSataStatus() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }
        viewModel.requestBinding(DeviceRepository.getInstance().getCurrentDeviceId());
    }

    /**
     * Offline shows a toast; online with no device id, nothing is sent.
     */
    public final void applyAlarm(boolean alarmEnabled) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (!TextUtils.isEmpty(DeviceRepository.getInstance().getCurrentDeviceId())) {
                viewModel.updateDeviceStatus(DeviceRepository.getInstance().getCurrentDeviceId(), alarmEnabled);
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * Unlike applyAlarm, the device id is not checked for emptiness.
     */
    public final void applyMute(boolean isMute) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            viewModel.toggleSwitch(DeviceRepository.getInstance().getCurrentDeviceId(), isMute);
        } else {
            ToastUtils.showNetworkError();
        }
    }

    public final void loadAll() {

        loadDeviceInfo();
        loadSataStatus();
        checkDeviceOwner();
    }

    /**
     * Reads the local device record for the current uid and user id; a record whose rating is not
     * -888 shows disk management and requests disk data, and anything else hides it.
     */
    public final void checkDeviceOwner() {
        DeviceInfo currentDeviceInfo = TransferDao.getDeviceInfo(AccountManager.getInstance().getCurrentUid(), AppSettings.getUserId());
        if (currentDeviceInfo != null && (currentDeviceInfo.getRating() != -888)) {
            binding.diskManageItem.setVisibility(View.VISIBLE);
            loadFamilyState();
        } else {
            binding.diskManageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Requests disk data through fetchSataInfo; offline it falls back to updateRiskBadge(null),
     * which checks only the stored usage.
     */
    public final void loadFamilyState() {

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (!TextUtils.isEmpty(DeviceRepository.getInstance().getCurrentDeviceId())) {
                viewModel.fetchSataInfo(DeviceRepository.getInstance().getCurrentDeviceId());
            }
        } else {
            updateRiskBadge(null);
        }
    }

    /**
     * The badge is only ever made visible here, never hidden, so once shown it stays until the
     * view is rebuilt.
     */
    public final void updateRiskBadge(DeviceSataInfoRespBean sataInfoRespBean) {

        if (sataInfoRespBean != null) {
            List<DeviceSataInfoRespBean.PhysicalsBean> physicals = sataInfoRespBean.getPhysicals();
            if (physicals != null && physicals.size() > 0) {
                for (DeviceSataInfoRespBean.PhysicalsBean physical : physicals) {
                    // The first disk flagged as at risk shows the badge and ends the check.
                    if (physical.isRisk()) {
                        binding.riskBadge.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }


        DeviceInfo currentDeviceInfo = TransferDao.getDeviceInfo(AccountManager.getInstance().getCurrentUid(), AppSettings.getUserId());

        if (currentDeviceInfo != null) {
            long totalSize = currentDeviceInfo.getStartTime();
            long usedSize = currentDeviceInfo.getEndTime();

            // getStartTime is read as the total and getEndTime as the used amount; with 1000 and
            // 950 the ratio is 0.95 and the badge shows, with 900 it is exactly 0.9 and does not,
            // and a total of 0 skips the division.
            if (totalSize > 0 && ((double) usedSize / (double) totalSize) > 0.9) {
                binding.riskBadge.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Confirming dismisses the dialog, then opens DeviceOperateFragment for POWEROFF; cancelling
     * only dismisses it.
     */
    public final void showPowerOffDialog() {
        if (getActivity() == null) {
            return;
        }
        new ConfirmDialog.Builder().setTitle(ResourceUtils.getString2(R.string.hifi_tip_title)).setMessage(ResourceUtils.getString2(R.string.shutdown_message)).setPositiveText(ResourceUtils.getString2(R.string.device_operate_shutdown)).setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(android.app.Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                DeviceControlFragment.this.startFragment(new DeviceOperateFragment(OperateType.POWEROFF));
            }
        }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(android.app.Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create(getActivity()).show();
    }


    /**
     * Same flow as showPowerOffDialog, with the reboot texts and OperateType.REBOOT.
     */
    public final void showRebootDialog() {
        if (getActivity() == null) {
            return;
        }
        new ConfirmDialog.Builder().setTitle(ResourceUtils.getString2(R.string.setting_reboot)).setMessage(ResourceUtils.getString2(R.string.reebot_message)).setPositiveText(ResourceUtils.getString2(R.string.device_operate_restart)).setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(android.app.Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                DeviceControlFragment.this.startFragment(new DeviceOperateFragment(OperateType.REBOOT));
            }
        }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(android.app.Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create(getActivity()).show();
    }

    /**
     * Create view for this fragment.
     *
     * @return newly created view instance
     */
    @Override
    public View onCreateView() {
        binding = MainNavigationBinding.inflate(getLayoutInflater());
        return binding.getRoot();

    }

    /**
     * Called after the root view of this fragment has been created.
     *
     * @param view rootView
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);

        // Observers are registered before loadAll, so the responses to its requests reach the
        // views.
        initViewModel();
        setupListeners();
        observeEvents();
        loadAll();
    }
}
