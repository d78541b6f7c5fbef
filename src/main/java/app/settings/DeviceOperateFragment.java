/*
 * Runs one device operation chosen by an OperateType from the fragment arguments (upgrade, reboot,
 * power-off or database-restore status) and reports it through one label, a progress bar and a
 * badge. Each start method sends a request through DeviceRepository and, once the request is
 * accepted, posts a delayed message to handler. handleMessage then polls with queryDeviceInfo or
 * queryDbRestoreInfo and reposts until a finished state is seen. Codes 1001, 1002, 1004 and 1005
 * each drive one polling loop, and cancelMessages stops all of them when an operation ends and in
 * onDestroy.
 */
package app.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import app.base.BaseFragment;
import app.binding.ProgressItemBinding;
import app.cloud.model.DeviceInfo;
import app.db.TransferDao;
import com.obderix.jaldetra.event.ErrorToolsEvent;
import app.storage.Logger;
import app.util.ResourceUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DBrestoreInfoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;

import me.goldze.mvvmhabit.utils.RxUtils;

import io.reactivex.functions.Consumer;

import jaldetra.api.DeviceRepository;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

public class DeviceOperateFragment extends BaseFragment {
    public ProgressItemBinding binding;

    /**
     * onCreateView overwrites this from the arguments, so the value in the arguments is the one
     * setupOperation dispatches on.
     */
    public OperateType operateType;

    /**
     * Main-thread loop for the polling steps: 1001 and 1002 repeat every 5 s; 1004 starts 5 s
     * after power-off is accepted and then repeats every 1 s; 1005 repeats every 1 s.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive once the fragment has no activity are dropped, which also ends
            // the loop they belonged to.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1001://重启查询
                    onOperationFinished(0);
                    // The repost is queued right after the asynchronous query is sent, not after
                    // its answer; a successful answer later calls cancelMessages, which removes
                    // it. Example: reboot accepted at 0 s, first query at 5 s, next message queued
                    // for 10 s; if the 5 s query returns device info, the 10 s message is removed
                    // and polling stops, otherwise the query runs again at 10 s.
                    handler.sendEmptyMessageDelayed(1001, 5 * 1000);
                    break;
                case 1002://升级查询
                    onOperationFinished(1);
                    handler.sendEmptyMessageDelayed(1002, 5 * 1000);
                    break;

                case 1003:
                    popBackStack();
                    break;

                case 1004://关机状态查询
                    pollDeviceOnline();
                    break;

                case 1005:///还原状态查询
                    queryDbRestore();
                    break;

                default:
                    break;
            }
        }
    };

    //轮询设备信息，查询失败即视为已关机
    public void pollDeviceOnline(){

        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        DeviceRepository.getInstance().queryDeviceInfo(deviceId).compose(bindUntilEvent(FragmentEvent.DESTROY)).compose(RxUtils.exceptionTransformer()).subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {

            @Override
            public void _onError(int errCode, String errorMsg) {

                showPowerOffDone();
            }

            @Override
            public void onResult(Object o) {
                if(o instanceof QuerydeviceInfoRespBean){
                    // The device still answers, so check again in 1 s; the loop ends only through
                    // showPowerOffDone, on an error or on a result that is not device info.
                    handler.sendEmptyMessageDelayed(1004, 1 * 1000);

                }else{

                    showPowerOffDone();
                }
            }
        });
    }

    /**
     * One polling step for reboot (type 0) or upgrade (type 1): the screen changes only when the
     * query yields a QuerydeviceInfoRespBean, while errors and other results leave the already
     * queued repost to try again.
     */
    public void onOperationFinished(final int type) {

        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        DeviceRepository.getInstance().queryDeviceInfo(deviceId).compose(bindUntilEvent(FragmentEvent.DESTROY)).compose(RxUtils.exceptionTransformer()).subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {
            @Override
            public void _onError(int errCode, String errorMsg) {
            }
            @Override
            public void onResult(Object o) {
                if(o instanceof QuerydeviceInfoRespBean){

                    QuerydeviceInfoRespBean info=(QuerydeviceInfoRespBean)o;
                    // The locally stored record for this device and user is looked up so the fresh
                    // server values can be merged into it and saved; without a stored record only
                    // the screen is updated.
                    final DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                    ///reboot
                    if (type == 0) {
                        binding.label.setText(ResourceUtils.getString2(R.string.device_reboot_done));
                        // Only the reboot path posts reboot_finish on RxBus; the upgrade path just
                        // changes the label.
                        RxBus.getDefault().post(new ErrorToolsEvent("reboot_finish"));
                    } else if (type == 1) {///upgrade
                        binding.label.setText(ResourceUtils.getString2(R.string.device_upgrade_done));
                    }

                    // Removes the 1001 or 1002 repost already queued by handleMessage, then swaps
                    // the progress bar for the badge.
                    cancelMessages();
                    binding.badge.setVisibility(View.VISIBLE);
                    binding.progressBar.setVisibility(View.GONE);
                    if(deviceInfo!=null) {
                        DeviceViewModel.copyDeviceInfo(info, deviceInfo);
                        TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
                    }
                }
            }
        });
    }

    public final void queryDbRestore() {
        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        // Errors and results that are not a DBrestoreInfoBean retry after 1 s; a bean goes to
        // showRestoreProgress, which decides whether to poll again.
        DeviceRepository.getInstance().queryDbRestoreInfo(deviceId).compose(bindUntilEvent(FragmentEvent.DESTROY)).compose(RxUtils.exceptionTransformer()).subscribe(new RetrofitDisposableObserver<RetrofitResponse<DBrestoreInfoBean>>() {
            @Override
            public void _onError(int errCode, String errorMsg) {
                handler.sendEmptyMessageDelayed(1005, 1 * 1000);
            }
            @Override
            public void onResult(Object o) {
                if(o instanceof DBrestoreInfoBean){
                    DBrestoreInfoBean restoreinfo=(DBrestoreInfoBean)o;
                    showRestoreProgress(restoreinfo);
                }else{
                    handler.sendEmptyMessageDelayed(1005, 1 * 1000);
                }
            }
        });
    }

    public final void startPowerOff() {
        // An accepted request starts the 1004 loop after 5 s, and pollDeviceOnline treats the
        // device as off once it stops answering; a rejected response or an exception shows the
        // power-off failure label and hides the container, with no polling.
        DeviceRepository.getInstance().powerOff(DeviceRepository.getInstance().getCurrentDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<RetrofitResponse<Object>>() {
                    @Override
                    public void accept(RetrofitResponse<Object> objectRetrofitResponse) throws Exception {
                        if (objectRetrofitResponse.isOk()) {
                            handler.sendEmptyMessageDelayed(1004, 5 * 1000);
                        } else {
                            binding.label.setText(ResourceUtils.getString2(R.string.device_poweroff_fail));
                            binding.container.setVisibility(View.GONE);
                            Logger.log("SettingsUpgradeFragment", "reboot fail 1");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        binding.label.setText(ResourceUtils.getString2(R.string.device_poweroff_fail));
                        binding.container.setVisibility(View.GONE);
                        Logger.log("SettingsUpgradeFragment", "reboot fail 2");
                    }
                });
    }

    public final void startReboot() {
        // An accepted reboot starts the 1001 loop after 5 s; a rejected response or an exception
        // shows the reboot failure label and hides the container.
        DeviceRepository.getInstance().rebootDevice(DeviceRepository.getInstance().getCurrentDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<RetrofitResponse<String>>() {
                    @Override
                    public void accept(RetrofitResponse<String> objectRetrofitResponse) throws Exception {
                        if (objectRetrofitResponse.isOk()) {
                            handler.sendEmptyMessageDelayed(1001, 5 * 1000);
                        } else {
                            binding.label.setText(ResourceUtils.getString2(R.string.device_reboot_fail));
                            binding.container.setVisibility(View.GONE);
                            Logger.log("SettingsUpgradeFragment", "reboot fail 1");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        binding.label.setText(ResourceUtils.getString2(R.string.device_reboot_fail));
                        binding.container.setVisibility(View.GONE);
                        Logger.log("SettingsUpgradeFragment", "reboot fail 2");
                    }
                });
    }

    public final void startUpgrade() {
        // An accepted checkUpdate starts the 1002 loop after 5 s, and the first device-info answer
        // after that is shown as upgrade done; a rejected response or an exception ends the flow
        // with the upgrade failure label.
        DeviceRepository.getInstance().checkUpdate(DeviceRepository.getInstance().getCurrentDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<RetrofitResponse<String>>() {
                    @Override
                    public void accept(RetrofitResponse<String> objectRetrofitResponse) throws Exception {
                        if (objectRetrofitResponse.isOk()) {
                            handler.sendEmptyMessageDelayed(1002, 5 * 1000);
                        } else {
                            binding.label.setText(ResourceUtils.getString2(R.string.setting_upgrade_fail));
                            binding.container.setVisibility(View.GONE);
                            Logger.log("SettingsUpgradeFragment", "upgrade fail 1");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        binding.label.setText(ResourceUtils.getString2(R.string.setting_upgrade_fail));
                        binding.container.setVisibility(View.GONE);
                        Logger.log("SettingsUpgradeFragment", "upgrade fail 2");
                    }
                });
    }

    /**
     * Dispatches on operateType, which the one-argument constructor sets and keeps in the
     * arguments, so the fragment the system restores through the no-argument constructor keeps
     * it. With an unlisted type, only the back button is wired.
     */
    public final void setupOperation() {
        binding.icon.setOnClickListener(v->popBackStack());
        if (operateType == OperateType.UPGRADE) {
            binding.titleText.setText(R.string.container_upgrade);
            binding.badge.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.label.setText(ResourceUtils.getString2(R.string.setting_upgrade_hint));
            startUpgrade();
        } else if (operateType == OperateType.REBOOT) {
            binding.titleText.setText(R.string.setting_reboot);
            binding.badge.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.label.setText(ResourceUtils.getString2(R.string.setting_reboot_hint));
            startReboot();
        } else if (operateType == OperateType.UPGRADE_NEWEST) {
            // Already up to date: no request is sent, and the progress bar and container are
            // hidden so only the message remains.
            binding.titleText.setText(R.string.container_upgrade);
            binding.badge.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);
            binding.container.setVisibility(View.GONE);
            binding.label.setText(ResourceUtils.getString2(R.string.device_latest_version_hint));
        }else if(operateType==OperateType.POWEROFF){
            binding.titleText.setText(R.string.device_poweroff);
            binding.badge.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.label.setText(ResourceUtils.getString2(R.string.device_poweroff_hint));
            startPowerOff();
        }else if(operateType==OperateType.DBRESTORE)
        {
            binding.titleText.setText(R.string.settings_db_backup_restore);
            binding.badge.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.label.setText(ResourceUtils.getString2(R.string.dbrestore_state_checking));
            queryDbRestore();
        }
    }

    /**
     * Removes every code handleMessage understands, including 1003, which only pops the back
     * stack, so no queued poll fires after an operation ends or after destruction.
     */
    public final void cancelMessages() {
        if (handler != null) {
            handler.removeMessages(1001);
            handler.removeMessages(1002);
            handler.removeMessages(1003);
            handler.removeMessages(1004);
            handler.removeMessages(1005);
        }
    }

    public DeviceOperateFragment() {
    }

    public DeviceOperateFragment(OperateType type) {
        operateType = type;
        Bundle arguments = new Bundle();
        arguments.putSerializable("operateType", type);
        setArguments(arguments);
    }

    /**
     * uiMode 0 shows the checking text; mode 1 shows a percentage, e.g. doProgress 42 gives the
     * progress label followed by " 42%". Both fall through to a 1 s repost. Mode 2 is final:
     * exitCode 1 shows success with complete_hi, any other code shows failure with failed_hi, and
     * the method returns without reposting. A null bean or any other mode also polls again.
     */
    public final void showRestoreProgress(DBrestoreInfoBean restoreinfo)
    {
        if(restoreinfo!=null) {
            if (restoreinfo.getUiMode() == 0) {
                binding.label.setText(ResourceUtils.getString2(R.string.dbrestore_state_checking));
                binding.progressBar.setVisibility(View.VISIBLE);
            } else if (restoreinfo.getUiMode() == 1) {
                String progresstext = ResourceUtils.getString2(R.string.device_backup_restore_progress_label);
                progresstext += (" "+restoreinfo.getDoProgress()+"%");
                binding.label.setText(progresstext);
                binding.progressBar.setVisibility(View.VISIBLE);
            } else if (restoreinfo.getUiMode() == 2) {
                binding.progressBar.setVisibility(View.GONE);
                binding.badge.setVisibility(View.VISIBLE);
                if (restoreinfo.getExitCode() == 1) {///成功
                    binding.label.setText(ResourceUtils.getString2(R.string.device_backup_restore_succeed));
                    binding.badge.setImageResource(R.drawable.complete_hi);
                } else {///如果失败
                    binding.label.setText(ResourceUtils.getString2(R.string.device_backup_restore_failed));
                    binding.badge.setImageResource(R.drawable.failed_hi);
                }
                return;
            }
        }
        handler.sendEmptyMessageDelayed(1005, 1 * 1000);
    }

    /**
     * Final state for power-off, reached from pollDeviceOnline; cancelMessages here ends the 1004
     * loop.
     */
    public final void showPowerOffDone()
    {
        binding.label.setText(ResourceUtils.getString2(R.string.device_poweroff_done));
        cancelMessages();
        binding.badge.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView() {
        binding = ProgressItemBinding.inflate(getLayoutInflater());
        // Arguments must be present at this point; the one-argument constructor supplies them, and
        // the system keeps them when the fragment is recreated.
        operateType = (OperateType) getArguments().getSerializable("operateType");
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        cancelMessages();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        setupOperation();
    }
}
