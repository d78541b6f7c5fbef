/*
 * Shows the user's storage devices and switches the app to one of them, in one of two modes set by
 * the "fromLogin" argument. In list mode it builds a pull-to-refresh list whose rows can be
 * checked or opened for details, and it reloads that list after bus events or after the add and
 * detail screens return. In login mode it hides the list controls and picks a device on its own,
 * first opening a shared item from the arguments if one is given. Both modes go through
 * switchDevice, which arms a delayed loading dialog and sends an authorization request. The
 * authorization result leads either to a device-info query or straight to startMainActivity, which
 * resets the account and session singletons and hands control to MainActivity.
 */
package app.zenmevo;

import app.model.LabelHolder;
import app.model.TypedMessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseViewModelFragment;

import app.util.AppInfoUtils;
import app.util.ClipboardUtil;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.share.ShareAlbumRespBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;
import com.obderix.jaldetra.viewModel.device.HardDiskViewModel;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import app.upload.CloudSession;

import app.cloud.model.DeviceInfo;

import app.ui.device.SourceItemProvider;

import app.account.AppSettings;

import app.binding.CoordinatorList2Binding;

import com.chad.library.adapter.base.BaseQuickAdapter;

import dialog.TextInputDialog;

import me.goldze.mvvmhabit.bus.RxBus;

import app.db.TransferDao;

public class DeviceListFragment extends BaseViewModelFragment<DeviceViewModel> {
    public CoordinatorList2Binding binding;
    /**
     * Set by switchDevice and read by the authorization observer and by startMainActivity. An
     * authorization reply counts as success only if its string contains this id.
     */
    public String currentDeviceId;
    /**
     * Created only in setupDeviceList, so it stays null in login mode; refreshDeviceItem and
     * updateDevice return early in that case.
     */
    public SourceItemProvider deviceAdapter;
    /**
     * Scoped to this fragment and registered as a lifecycle observer in initViewModel.
     */
    public HardDiskViewModel hardDiskViewModel;
    /**
     * The share fields below are filled from the arguments in initParam; the password comes from
     * the "pw" key.
     */
    public String shareId;
    public String openType;
    public String item;
    public String password;
    /**
     * When non-null, it is attached to the MainActivity intent as a Parcelable.
     */
    public ShareAlbumRespBean shareAlbumBean;
    public View emptyView;
    /**
     * Built lazily by showLoadingDialog and set back to null on dismiss, so the next show builds a
     * new dialog.
     */
    public QMUITipDialog loadingDialog;
    /**
     * Password prompt for a protected share; it is set to null in dismissDialog.
     */
    public TextInputDialog dialog;
    public boolean fromLogin = false;
    public boolean isFromH5 = false;
    /**
     * Becomes true once bindShareDevice has already called selectDevice, so that startMainActivity
     * does not reset AccountManager a second time. switchDevice sets it back to false.
     */
    public boolean deviceSelected = false;
    // Message 1001 shows the loading dialog once device authorization has been pending for a while
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 1001 is posted only by switchDevice, with a 300 ms delay, and is removed by
            // dismissLoadingAndMessages, so a reply that arrives within 300 ms never shows the
            // dialog.
            if (msg.what == 1001) {
                // The message can arrive after the fragment has detached, and showLoadingDialog
                // needs a context.
                if (DeviceListFragment.this.getContext() == null) {
                    return;
                }
                DeviceListFragment.this.showLoadingDialog();
            }
        }
    };

    /**
     * Only "fromLogin" is put here, so isFromH5, shareId, openType, item and pw read in initParam
     * stay false or null unless the caller adds them to the arguments.
     */
    public static DeviceListFragment newInstance(boolean fromLogin) {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromLogin", fromLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView() {
        this.binding = CoordinatorList2Binding.inflate(getLayoutInflater());
        return this.binding.getRoot();
    }

    @Override
    public void initViewModel() {
        // The base call sets up viewModel first, then the disk view model is bound to this
        // fragment's lifecycle.
        super.initViewModel();
        this.hardDiskViewModel = new ViewModelProvider(this).get(HardDiskViewModel.class);
        getLifecycle().addObserver(this.hardDiskViewModel);
        this.hardDiskViewModel.injectLifecycleProvider(this);
    }

    @Override
    public void initParam() {
        Bundle args = getArguments();
        if (args != null) {
            this.fromLogin = args.getBoolean("fromLogin", false);
            this.isFromH5 = args.getBoolean("isFromH5", false);
            this.shareId = args.getString("shareId");
            this.openType = args.getString("openType");
            this.item = args.getString("item");
            this.password = args.getString("pw");
        }
    }

    @Override
    public void initView() {
        // Login mode skips setupDeviceList, so there is no header, no adapter and no visible add
        // button.
        if (!this.fromLogin) {
            setupDeviceList();
        } else {
            this.binding.addButton.setVisibility(View.GONE);
        }
        // Request code 1 lets onFragmentResult reload the list when the add screen returns
        // RESULT_OK.
        this.binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListFragment.this.startFragmentForResult(DeviceAddFragment.newInstance(2), 1);
            }
        });
    }

    @Override
    public void initData() {
        this.viewModel.fetchSid();
        // In list mode nothing else is loaded here; the rows are drawn when deviceListLive emits.
        if (!this.fromLogin) {
            this.viewModel.publishLocalDevices();
            return;
        }
        // The share path runs only when isFromH5 is true, shareId is non-empty and openType is one
        // of the four listed values. For example, true, "abc" and "SAVE_TO" opens a share album,
        // while an openType of null falls back to fetchGroups.
        if (!this.isFromH5 || TextUtils.isEmpty(this.shareId) || (!TextUtils.equals(this.openType, "ONLY_READ_DIR") && !TextUtils.equals(this.openType, "ONLY_READ_ALBUM") && !TextUtils.equals(this.openType, "SAVE_TO") && !TextUtils.equals(this.openType, "ONLY_READ_ALBUM_GROUP"))) {
            this.viewModel.fetchGroups();
            return;
        }
        // The clipboard is cleared before the share is opened.
        ClipboardUtil.clearClipboard(getActivity());
        // "ONLY_READ_DIR" opens shared files without passing openType; the three album types pass
        // openType along.
        if (TextUtils.equals(this.openType, "ONLY_READ_DIR")) {
            this.viewModel.openShareFiles(this.shareId, this.password);
        } else {
            this.viewModel.openShareAlbum(this.shareId, this.openType, this.password);
        }
    }

    @Override
    public void initViewObserver() {
    }

    @Override
    public void initViewObservable() {
        // In login mode the group list drives device selection through handleDeviceList.
        this.viewModel.liveData.groupListLive.observe(this, beans -> onGroupsChanged(beans));
        // The share-join reply decides between asking again for the password and continuing with
        // fetchGroups.
        this.viewModel.liveData.shareStatusLive.observe(this, res -> onShareJoinResult(res));
        this.viewModel.liveData.deviceListLive.observe(this, deviceList -> onDevicesLoaded(deviceList));
        this.viewModel.liveData.boundDeviceLive.observe(this, deviceInfo -> updateDevice(deviceInfo));
        // The loading dialog and any pending message 1001 are cleared first. When the external
        // disk status equals -888, the internal status is used instead; for example hddStatus 1
        // with external -888 passes 1. A null reply passes code -2 together with an error text.
        this.viewModel.liveData.queryDeviceInfoLive.observe(this, (QuerydeviceInfoRespBean res) -> {
            dismissLoadingAndMessages();
            if (res != null) {
                int hddStatus = res.getHddStatus();
                int hddStatusExtern = res.getHddStatusExtern();
                if (hddStatusExtern == -888) {
                    hddStatusExtern = hddStatus;
                }
                startMainActivity(null, hddStatusExtern);
                return;
            }
            startMainActivity("设备信息获取失败", -2);
        });
        this.viewModel.liveData.authStatusLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Any non-empty value containing the current device id counts as authorized and
                // moves on to bindShareDevice and the device-info query.
                if (!TextUtils.isEmpty(value) && value.contains(DeviceListFragment.this.currentDeviceId)) {
                    Logger.log("DeviceListFragment", "appAuthEvent  get appauth ok-----");
                    DeviceListFragment.this.bindShareDevice(DeviceListFragment.this.currentDeviceId);
                    return;
                }
                DeviceListFragment.this.dismissLoadingAndMessages();
                Logger.log("DeviceListFragment", "appAuthEvent  get appauth fail-----");
                // In login mode a failure still leaves for MainActivity: "fail_offline" gives code
                // -6 and any other failure gives -3. List mode only shows a toast and stays on the
                // list.
                if (DeviceListFragment.this.fromLogin) {
                    if (TextUtils.equals(value, "fail_offline")) {
                        DeviceListFragment.this.startMainActivity("设备已离线", -6);
                        return;
                    } else {
                        DeviceListFragment.this.startMainActivity("设备鉴权失败", -3);
                        return;
                    }
                }
                ToastUtils.show(ResourceUtils.getString2(R.string.device_auth_fail));
            }
        });
        // Both bus subscriptions are disposed at DESTROY and run through the shared scheduler
        // transformer; the empty error lambdas ignore stream errors.
        RxBus.getDefault().toObservable(TypedMessage.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer()).subscribe(event -> onRefreshEvent(event), throwable -> {
        });
        RxBus.getDefault().toObservable(LabelHolder.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer()).subscribe(event -> onShareEvent(event), throwable -> {
        });
    }

    /**
     * Only the two event codes checked here trigger a reload; other events are ignored.
     */
    private void onRefreshEvent(TypedMessage event) throws Exception {
        if (event != null && (event.isCodeOne() || event.isCodeTwo())) {
            reloadDevices();
        }
    }

    /**
     * The label is used as a device id to rename one row.
     */
    private void onShareEvent(LabelHolder event) throws Exception {
        if (event != null && !TextUtils.isEmpty(event.getLabel())) {
            refreshDeviceItem(event.getLabel());
        }
    }

    /**
     * Clears the checkmarks before asking the server for a fresh list. clearItemSelection uses
     * deviceAdapter, which exists only in list mode.
     */
    public final void reloadDevices() {
        clearItemSelection();
        this.viewModel.refreshFromServer();
    }

    /**
     * Looks up the stored record for this device and user, pushes its name to the view model, then
     * renames only the first row whose getName equals the id and refreshes that single row. If
     * there is no stored record or no matching row, nothing changes.
     */
    public final void refreshDeviceItem(String did) {
        if (this.deviceAdapter == null) {
            return;
        }
        DeviceInfo deviceInfo = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
        if (deviceInfo != null) {
            this.viewModel.updateNickname(did, deviceInfo.getName());
            List<DeviceInfo> deviceInfoList = this.deviceAdapter.getData();
            for (int i = 0; i < deviceInfoList.size(); i++) {
                DeviceInfo item = deviceInfoList.get(i);
                if (TextUtils.equals(item.getName(), did)) {
                    item.setName(deviceInfo.getName());
                    this.deviceAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Unchecks every row and redraws the whole list.
     */
    public final void clearItemSelection() {
        List<DeviceInfo> deviceInfoList = this.deviceAdapter.getData();
        for (int i = 0; i < deviceInfoList.size(); i++) {
            deviceInfoList.get(i).setChecked(false);
        }
        this.deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing the field means the next showPasswordDialog builds a new dialog.
     */
    public final void dismissDialog() {
        TextInputDialog passwordDialog = this.dialog;
        if (passwordDialog != null && passwordDialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * A null list clears the stored id and leaves with code -5. An empty stored id uses the
     * default group. A stored id that is found and online is switched to, one that is found but
     * offline leaves with -6, and one that is not found uses the default group.
     */
    public final void handleDeviceList(List<GroupInfoRespBean> beans) {
        if (beans == null) {
            this.viewModel.saveSid("");
            startMainActivity("设备列表为空", -5);
            return;
        }
        String deviceId = this.viewModel.getStoredSid();
        if (TextUtils.isEmpty(deviceId)) {
            selectDeviceFromGroup(DeviceViewModel.pickDefaultGroup(beans));
        } else {
            GroupInfoRespBean.DeviceBean deviceBean = findDeviceById(beans, deviceId);
            if (deviceBean != null) {
                if (deviceBean.isOnline()) {
                    DeviceViewModel.updateHostname(deviceBean);
                    switchDevice(deviceId);
                } else {
                    startMainActivity("设备已离线", -6);
                }
            } else {
                selectDeviceFromGroup(DeviceViewModel.pickDefaultGroup(beans));
            }
        }
    }

    /**
     * The id is saved before the online check, so an offline device stays stored when the app
     * leaves with -6. A null group or a group without a device clears the stored id and leaves
     * with -5.
     */
    public final void selectDeviceFromGroup(GroupInfoRespBean groupInfo) {
        if (groupInfo != null) {
            GroupInfoRespBean.DeviceBean deviceBean = groupInfo.getDevice();
            if (deviceBean != null) {
                this.viewModel.saveSid(deviceBean.getId());
                if (deviceBean.isOnline()) {
                    DeviceViewModel.updateHostname(deviceBean);
                    switchDevice(deviceBean.getId());
                } else {
                    startMainActivity("设备已离线", -6);
                }
            } else {
                this.viewModel.saveSid("");
                startMainActivity("请选择设备", -5);
            }
        } else {
            this.viewModel.saveSid("");
            startMainActivity("请选择设备", -5);
        }
    }

    /**
     * Linear scan that returns the first group whose device id matches; null, empty or id-less
     * input returns null.
     */
    public final GroupInfoRespBean.DeviceBean findDeviceById(List<GroupInfoRespBean> beans, String deviceId) {
        if (beans == null || beans.size() == 0 || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        for (GroupInfoRespBean bean : beans) {
            GroupInfoRespBean.DeviceBean deviceBean = bean.getDevice();
            if (deviceBean != null && TextUtils.equals(deviceId, deviceBean.getId())) {
                return deviceBean;
            }
        }
        return null;
    }

    /**
     * The order matters: deviceSelected is reset, message 1001 is armed, and the id is recorded
     * before the request is sent, because the authStatusLive observer compares the reply against
     * currentDeviceId. The request carries the device id, the user id, and device, app and network
     * details.
     */
    public final void switchDevice(String deviceId) {
        this.deviceSelected = false;
        this.handler.sendEmptyMessageDelayed(1001, 300L);
        this.currentDeviceId = deviceId;
        AppAuth appAuth = new AppAuth();
        appAuth.setDid(deviceId);
        appAuth.setUid(AppSettings.getUserId());
        appAuth.setAndroid(AppInfoUtils.buildDeviceInfo(getContext()));
        appAuth.setApp(AppInfoUtils.buildAppInfo());
        appAuth.setNetwork(AppInfoUtils.buildNetworkInfo(this.viewModel.getCurrentSid()));
        this.viewModel.authorizeDevice(deviceId, appAuth);
    }

    /**
     * Reuses the existing dialog if there is one. Exceptions from building or showing it are
     * caught and printed instead of crashing.
     */
    public final void showLoadingDialog() {
        try {
            if (getContext() == null) {
                return;
            }
            if (this.loadingDialog == null) {
                QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(getContext().getString(R.string.device_loading));
                this.loadingDialog = builder.create();
            }
            this.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing message 1001 first stops a dialog that has not been shown yet from appearing later.
     */
    public final void dismissLoadingAndMessages() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(1001);
        }
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * The account state is reset before the new id is stored.
     */
    public final void selectDevice(String did) {
        AccountManager.getInstance().reset();
        this.viewModel.saveSid(did);
    }

    /**
     * deviceSelected is set before selectDevice, so startMainActivity will not select the device
     * again. The query result comes back through queryDeviceInfoLive.
     */
    public final void bindShareDevice(String did) {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        this.deviceSelected = true;
        selectDevice(did);
        this.viewModel.queryDeviceInfo(did);
    }

    /**
     * error is shown by MainActivity, and hddid is the disk status or a negative failure code.
     * Both values go in the intent only when a new MainActivity is started.
     */
    public void startMainActivity(String error, int hddid) {
        if (getActivity() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Logger.log("DeviceListFragment", "startMainActivity  1-----");
        // The chosen id is persisted; selectDevice runs only if bindShareDevice has not already
        // done it.
        if (!TextUtils.isEmpty(this.currentDeviceId)) {
            if (!this.deviceSelected) {
                selectDevice(this.currentDeviceId);
            }
            this.viewModel.saveSid(this.currentDeviceId);
        }
        // The account and cloud-session singletons are reset and the disk status is recorded for
        // every outcome.
        AccountManager.getInstance().reset();
        AccountManager.getInstance().updateDiskStatus(hddid);
        CloudSession.getInstance().reset();
        // Already inside MainActivity: no new activity is started. The current device id is posted
        // to the activity-scoped MainViewModel, and the error text is not forwarded in this
        // branch.
        if (activity instanceof MainActivity) {
            this.deviceAdapter.notifyDataSetChanged();
            MainViewModel mainViewModel = new ViewModelProvider(activity).get(MainViewModel.class);
            mainViewModel.errorMessage.setValue(this.currentDeviceId);
            return;
        }
        Logger.log("DeviceListFragment", "startMainActivity  2-----");
        // Otherwise a new MainActivity is started with the flags and the optional share bean, and
        // the host activity is finished.
        Intent intent2 = new Intent(getActivity(), MainActivity.class);
        intent2.putExtra("isFromH5", this.isFromH5);
        intent2.putExtra("hddid", hddid);
        intent2.putExtra("errorMessage", error);
        ShareAlbumRespBean bean = this.shareAlbumBean;
        if (bean != null) {
            intent2.putExtra("Login_ShareAlbumBean", (Parcelable) bean);
        }
        startActivity(intent2);
        getActivity().finish();
    }

    public final void setupDeviceList() {
        this.binding.addButton.setVisibility(View.VISIBLE);
        this.binding.headerView.setVisibility(View.VISIBLE);
        // Back navigation is wired only when the host is not DeviceActivity.
        if (!(getActivity() instanceof DeviceActivity)) {
            this.binding.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceListFragment.this.popBackStack();
                }
            });
        }
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.deviceAdapter = new SourceItemProvider(getActivity());
        // Only the detail and check icons produce child clicks, handled in onItemChildClick.
        this.deviceAdapter.addChildClickViewIds(R.id.iv_detail, R.id.iv_check);
        this.deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        this.binding.recyclerView.setAdapter(this.deviceAdapter);
        // Turning off change animations keeps notifyItemChanged and setData from cross-fading a
        // row. The cast relies on the default item animator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.binding.recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        this.binding.pullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int state) {
            }

            @Override
            public void onMoveRefreshView(int scrollExtraY) {
            }

            @Override
            public void onRefresh() {
                DeviceListFragment.this.binding.pullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceListFragment.this.binding.pullRefreshLayout != null) {
                            DeviceListFragment.this.binding.pullRefreshLayout.finishRefresh();
                        }
                    }
                }, 1500L);
                DeviceListFragment.this.reloadDevices();
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (getActivity() == null) {
            return;
        }
        int id = view.getId();
        if (adapter.getItem(position) instanceof DeviceInfo) {
            DeviceInfo deviceInfo = (DeviceInfo) adapter.getItem(position);
            // Disabled rows ignore the tap. Outside DeviceActivity, tapping the device that is
            // already stored does nothing; inside DeviceActivity every tap authorizes again. The
            // row's getName is used as the device id, and getFolder is only logged.
            if (id == R.id.iv_check) {
                if (deviceInfo.isEnabled()) {
                    String currentDeviceId = deviceInfo.getName();
                    String tempDeviceId = this.viewModel.getStoredSid();
                    String connectId = deviceInfo.getFolder();
                    if ((!(getActivity() instanceof DeviceActivity)) && TextUtils.equals(tempDeviceId, currentDeviceId)) {
                        return;
                    }
                    Logger.log("switch", "setCurrentDevice = " + currentDeviceId);
                    Logger.log("switch", "connectid = " + connectId);
                    switchDevice(deviceInfo.getName());
                    return;
                }
                return;
            }
            if (id == R.id.iv_detail) {
                // Request code 2 reloads the list when the detail screen returns RESULT_OK.
                startFragmentForResult(DeviceInfoFragment.newInstance(deviceInfo.getName(), 2), 2);
            }
        }
    }

    public final void addDevice() {
        startFragmentForResult(DeviceAddFragment.newInstance(2), 1);
    }

    public final void showEmptyView(boolean show) {
        if (show) {
            // The empty view is inflated and wired once. On later calls it is removed before being
            // added again, because adding a view that already has a parent throws.
            if (this.emptyView == null) {
                this.emptyView = LayoutInflater.from(getContext()).inflate(R.layout.device_list_empty_view, this.binding.contentLayout, false);
                View tvAddDevice = this.emptyView.findViewById(R.id.tv_add_device);
                if (tvAddDevice != null) {
                    tvAddDevice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceListFragment.this.addDevice();
                        }
                    });
                }
            } else {
                this.binding.contentLayout.removeView(this.emptyView);
            }
            this.binding.pullRefreshLayout.setVisibility(View.GONE);
            this.binding.contentLayout.addView(this.emptyView);
            return;
        }
        // Hiding removes the empty view, if present, and brings the list back.
        View view = this.emptyView;
        if (view != null) {
            this.binding.contentLayout.removeView(view);
        }
        this.binding.pullRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void onGroupsChanged(List<GroupInfoRespBean> beans) {
        handleDeviceList(beans);
    }

    private void onShareJoinResult(String res) {
        // "pw_error" opens the password prompt, or shows a failure toast if the prompt is already
        // open. Any other reply closes the prompt, shows a toast when non-null and continues with
        // fetchGroups, so login moves on to device selection even if the join failed.
        if (TextUtils.equals(res, "pw_error")) {
            showPasswordDialog();
            return;
        }
        dismissDialog();
        if (res != null) {
            ToastUtils.show("已加入分享");
        }
        this.viewModel.fetchGroups();
    }

    private void onDevicesLoaded(List<DeviceInfo> deviceList) {
        // A null or empty list shows the empty view; a non-empty list is sorted first. Either way
        // the list is handed to the adapter.
        if (deviceList == null || deviceList.size() == 0) {
            showEmptyView(true);
        } else {
            sortDevices(deviceList);
            showEmptyView(false);
        }
        this.deviceAdapter.setList(deviceList);
    }

    public void sortDevices(List<DeviceInfo> deviceList) {
        // Non-empty names sort with String.compareTo, which is case-sensitive, and empty or null
        // names go last. For example ["b", "", "A"] becomes ["A", "b", ""]. Any exception counts
        // as equal.
        Collections.sort(deviceList, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo info1, DeviceInfo info2) {
                try {
                    String dName1 = info1.getName();
                    String dName2 = info2.getName();
                    LogUtils.e("DeviceListFragment", "----dName1:" + dName1 + ",dName2:" + dName2);
                    if (!TextUtils.isEmpty(dName1) && !TextUtils.isEmpty(dName2)) {
                        return dName1.compareTo(dName2);
                    }
                    if (TextUtils.isEmpty(dName1) && TextUtils.isEmpty(dName2)) {
                        LogUtils.e("DeviceListFragment", "----1-------");
                        return 0;
                    }
                    if (TextUtils.isEmpty(dName1)) {
                        LogUtils.e("DeviceListFragment", "----2-------");
                        return 1;
                    }
                    LogUtils.e("DeviceListFragment", "----3-------");
                    return -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("DeviceListFragment", "----4-------");
                    return 0;
                }
            }
        });
    }

    /**
     * Replaces the first row whose getName matches the new device. If no row matches, the update
     * is dropped.
     */
    public final void updateDevice(DeviceInfo newDevice) {
        int position;
        if (this.deviceAdapter == null) {
            return;
        }
        List<DeviceInfo> list = this.deviceAdapter.getData();
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                position = -1;
                break;
            }
            DeviceInfo device = list.get(i);
            if (!TextUtils.equals(device.getName(), newDevice.getName())) {
                i++;
            } else {
                position = i;
                break;
            }
        }
        if (position != -1) {
            this.deviceAdapter.setData(position, newDevice);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        StringBuilder sb = new StringBuilder();
        sb.append("onFragmentResult -requestCode:");
        sb.append(requestCode);
        sb.append(",resultCode:");
        sb.append(resultCode);
        sb.append(",data:");
        sb.append(data);
        // Only the add screen (1) and the detail screen (2) with RESULT_OK trigger a reload.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            reloadDevices();
        }
    }

    public final void showPasswordDialog() {
        Dialog dialog = this.dialog;
        // A wrong password typed while the prompt is open shows a toast and keeps the same dialog.
        if (dialog != null && dialog.isShowing()) {
            ToastUtils.show(R.string.album_share_auth_fail);
            return;
        }
        this.dialog = new TextInputDialog.Builder().setListener(new TextInputDialog.OnInputListener() {
            @Override
            public void onConfirm(Dialog dialog2, View view, String password) {
                if (TextUtils.equals(DeviceListFragment.this.openType, "ONLY_READ_DIR")) {
                    DeviceListFragment.this.viewModel.openShareFiles(DeviceListFragment.this.shareId, password);
                } else {
                    DeviceListFragment.this.viewModel.openShareAlbum(DeviceListFragment.this.shareId, DeviceListFragment.this.openType, password);
                }
            }

            @Override
            public void onCancel() {
                DeviceListFragment.this.viewModel.fetchGroups();
            }
        }).create(getActivity());
        this.dialog.show();
    }
}
