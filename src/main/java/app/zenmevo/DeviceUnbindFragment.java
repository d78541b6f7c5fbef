/*
 * Confirmation screen for unbinding one device. mode picks the texts and the action: mode 1 quits
 * the device's group, and other modes delete it. An "ok" result from either call runs
 * unbindDevice. Where the page goes next follows returnTarget, either at once or, when the current
 * device was unbound, after deviceEvent reports the new device state.
 */
package app.zenmevo;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseViewModelFragment;
import app.base.MainFragment;
import app.binding.DetailPanel2Binding;
import jaldetra.api.DeviceRepository;
import me.goldze.mvvmhabit.bus.RxBus;
import app.filetask.AccountManager;
import app.model.TypedMessage;
import app.upload.CloudSession;
import app.upload.YunClientTask;
import transfer.TransferManager;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.device.DeviceInfoViewModel;

public class DeviceUnbindFragment extends BaseViewModelFragment<DeviceInfoViewModel> {

    public DetailPanel2Binding binding;
    /**
     * An empty id disables the action button in initView, so no request can be sent.
     */
    public String deviceId = "";
    //1 本地  解绑 ；2.远程  解绑；3.远程请求本地解绑

    public int mode;
    /**
     * A value of 2 posts TypedMessage(2) on RxBus and pops back to DeviceListFragment, 1 pops back
     * to MainFragment, and anything else pops one step. Both unbindDevice and onDeviceStatus apply
     * this same rule.
     */
    public int returnTarget;

    public static DeviceUnbindFragment newInstance(String deviceId, int target, int mode) {
        DeviceUnbindFragment fragment = new DeviceUnbindFragment();
        fragment.setDeviceId(deviceId);
        fragment.setReturnTarget(target);
        fragment.setMode(mode);
        return fragment;
    }


    @Override
    public void initParam() {
    }


    @Override
    public void initView() {
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        // Only mode 1 shows the unbind-now label; modes 2 and 3 show the i_know text.
        if (mode == 1) {
            binding.actionButton.setText(R.string.unbind_now);
        } else {
            binding.actionButton.setText(R.string.i_know);
        }

        if (TextUtils.isEmpty(deviceId)) {
            binding.actionButton.setEnabled(false);
        }

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results return through quitResult or deleteResult, which initViewObserver
                // watches.
                if (mode == 1) {
                    viewModel.quitCurrentGroup(deviceId);
                } else {
                    viewModel.deleteCurrentGroup(deviceId);
                }
            }
        });

        updateTexts();
    }

    @Override
    public void initViewObservable() {

    }

    @Override
    public void initViewObserver() {
        // Only the string "ok" continues; any other result leaves the page open with the button
        // still usable.
        viewModel.events.quitResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if ("ok".equals(s)) {
                    unbindDevice();
                }
            }
        });

        viewModel.events.deleteResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if ("ok".equals(s)) {
                    unbindDevice();
                }
            }
        });

        // Completes the current-device branch of unbindDevice, which leaves navigation to this
        // event.
        viewModel.events.deviceEvent.observe(this, s -> onDeviceStatus(s));
    }

    /**
     * Clickability is turned off first, so a repeated tap cannot start a second unbind. When the
     * unbound device is the current one, the saved current device is cleared and account,
     * transfer, cloud connection and session state are reset before viewModel.loadGroups(). That
     * branch does not navigate here; navigation waits for a deviceStatus event. For any other
     * device, navigation follows returnTarget at once.
     */
    public final void unbindDevice() {
        binding.actionButton.setClickable(false);
        if (TextUtils.equals(DeviceRepository.getInstance().getCurrentDeviceId(), deviceId)) {

            DeviceRepository.getInstance().saveCurrentDevice("");
            AccountManager.getInstance().reset();
            TransferManager.getInstance().resetAll();
            YunClientTask.getInstance().stopConnect();
            CloudSession.getInstance().resetState();
            viewModel.loadGroups();
        } else {
            if (returnTarget == 2) {
                RxBus.getDefault().post(new TypedMessage(2));
                popBackStack(DeviceListFragment.class);
            } else if (returnTarget == 1) {
                popBackStack(MainFragment.class);
            } else {
                popBackStack();
            }
        }

    }


    /**
     * "device_ok" passes the newly current device id to the main screen, and "noDevice" passes
     * that literal string. Any other status is ignored, and the page stays open.
     */
    private void onDeviceStatus(String status) {
        if (TextUtils.equals("device_ok", status)) { //当前设备已连接
            postDeviceStatus(
                    DeviceRepository.getInstance().getCurrentDeviceId());
            if (returnTarget == 2) {
                RxBus.getDefault().post(new TypedMessage(2));
                popBackStack(DeviceListFragment.class);
            } else if (returnTarget == 1) {
                popBackStack(MainFragment.class);
            } else {
                popBackStack();
            }
        } else if (TextUtils.equals("noDevice", status)) {
            postDeviceStatus("noDevice");
            if (returnTarget == 2) {
                RxBus.getDefault().post(new TypedMessage(2));
                popBackStack(DeviceListFragment.class);
            } else if (returnTarget == 1) {
                popBackStack(MainFragment.class);
            } else {
                popBackStack();
            }
        }
    }

    /**
     * Writes to the activity-scoped MainViewModel, so the main activity's observers see the value.
     * Does nothing when the fragment is detached or hosted by another activity.
     */
    public final void postDeviceStatus(String status) {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            ViewModelProvider activityScopeProvider = new ViewModelProvider(activity);
            MainViewModel mainViewModel = activityScopeProvider.get(MainViewModel.class);
            mainViewModel.errorMessage.setValue(status);
        }
    }

    @Override
    public View onCreateView() {
        binding = DetailPanel2Binding.inflate(getLayoutInflater());
        return binding.getRoot();

    }

    @Override
    public String getPageName() {
        return "DeviceUnbindFragment";
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setReturnTarget(int returnTarget) {
        this.returnTarget = returnTarget;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 3 also shows leftPanel and sets the title; modes 1 and 2 leave both as the layout
     * defines them. Any other mode changes no text.
     */
    public final void updateTexts() {
        if (mode == 1) {
            binding.value.setText(R.string.unbind_hint_value_1);
            binding.subtitle.setText(R.string.unbind_hint_subtitle_1_local);
            binding.label.setText(R.string.unbind_hint_label_1_local);
        } else if (mode == 2) {
            binding.value.setText(R.string.unbind_de_hint_value);
            binding.subtitle.setText(R.string.unbind_de_hint_subtitle);
            binding.label.setText(R.string.unbind_de_hint_label);
        } else if (mode == 3) {
            binding.value.setText(R.string.unbind_de_hint_value);
            binding.leftPanel.setVisibility(View.VISIBLE);
            binding.title.setText(R.string.unbind_hint_title);
            binding.subtitle.setText(R.string.unbind_hint_subtitle);
            binding.label.setText(R.string.unbind_hint_label);
        }
    }
}
