/*
 * Shows the user's devices in a pull-to-refresh list and runs a chain of steps to connect to the
 * device the user picks. A row tap calls goGetDeviceInfo, which records jumpDid and queries the
 * device. When auto-jump is on, the stored current device does the same once it is reported
 * online. The view-model observers then chain app authorization, a disk-state query, an optional
 * low-storage prompt and the cloud-communication info query, ending in MainActivity or
 * ErrorMainActivity. jumpDid is the state every step reads. The connecting dialog appears through
 * mHandler after 300 ms and is closed when a step fails or the chain finishes.
 */
package com.obderix.jaldetra.fragment.device;

import android.app.Activity;
import app.zenmevo.DeviceInfoFragment;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.activity.ErrorMainActivity;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.adapter.device.DeviceListAdapter;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.sp.MySharedUtils;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.AppUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.viewModel.ErrorMainViewModel;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;
import com.obderix.jaldetra.viewModel.device.HardDiskViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.shangyun.task.YunClientTaskV2;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment extends BaseVMFragment<DeviceViewModel> {

    private final static String TAG = "DeviceListFragment";
    /**
     * These view fields are filled by DeviceListFragment_ViewBinding during onCreateView and set
     * back to null by its unbind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_devicelist)
    RecyclerView deviceListRv;
    @BindView(R.id.btn_device_add)
    QMUIAlphaButton deviceAddBtn;
    @BindView(R.id.refresh)
    QMUIPullRefreshLayout refresh;

    /**
     * Loading dialog for the disk check; showCheckDeviceDialog builds it on first use and reuses
     * it after that.
     */
    QMUITipDialog tipDialog;

    /**
     * Request codes for startFragmentForResult; onFragmentResult treats both alike and reloads the
     * list when the result is RESULT_OK.
     */
    private final static int REQUESTCODE_DEVICE_ADD = 1;
    private final static int REQUESTCODE_DEVICE_REMOVE = 2;

    /**
     * Message code for mHandler, posted with a 300 ms delay; dismissDeviceConnectingDialog removes
     * it, so a chain that ends sooner never shows the dialog.
     */
    private final static int SHOWCCONNECTING_DIALOG = 1001;

    DeviceListAdapter adapter;

    HardDiskViewModel hardDiskViewModel;
    /**
     * Id of the device being connected; set in goGetDeviceInfo, matched against the query response
     * and the auth status, and saved via saveSid on leaving.
     */
    private String jumpDid;
    /**
     * Starts as true, but initArguments replaces it with the "fromDeviceActivity" argument, which
     * defaults to false when arguments exist without that key.
     */
    private boolean shouldAutoJump = true;
    /**
     * Built lazily and set to null on dismissal, so each connect attempt builds a fresh dialog.
     */
    QMUITipDialog connectingDialog;

    /**
     * The flag is read back in initArguments as shouldAutoJump, so getInstance(false) turns
     * auto-connect off.
     */
    public static DeviceListFragment getInstance(boolean fromDeviceActivity){
        DeviceListFragment fragment=new DeviceListFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("fromDeviceActivity",fromDeviceActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_devicelist, null);
        // The Unbinder returned here is a field of the base class and is kept there.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData() {
        vm.fetchSid();
        vm.publishLocalDevices();
    }

    /**
     * Every row is marked unsynced before the server reload, so the list shows all devices as not
     * synced until new data arrives through the observers.
     */
    private void refreshDeviceInfoList() {
        setAdpaterDeviceOffline();
        vm.refreshFromServer();
    }

    @Override
    protected void initArguments() {
        Bundle data = getArguments();
        if (data != null) {
            shouldAutoJump = data.getBoolean("fromDeviceActivity", false);
        }
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Scoped to this fragment and registered as a lifecycle observer; its uiState feeds the
        // syInfo and sataState observers that finish the connect chain.
        hardDiskViewModel = new ViewModelProvider(this).get(HardDiskViewModel.class);
        getLifecycle().addObserver(hardDiskViewModel);
        hardDiskViewModel.injectLifecycleProvider(this);
    }

    @Override
    protected void initViewModelObserve() {
        // The list is sorted in place before it reaches the adapter; a null list skips sorting and
        // goes straight to setList.
        vm.liveData.deviceListLive.observe(this, deviceInfoEntityList -> {
            if (deviceInfoEntityList != null) {
                sortDeviceByName(deviceInfoEntityList);
            }
            adapter.setList(deviceInfoEntityList);
        });

        vm.liveData.deviceGroupsUpdateLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Auto-connect happens only when the current device is known in deviceMap and
                // reported online. Otherwise the list just shows and waits for a tap.
                if(shouldAutoJump){
                    String currentDid = vm.getStoredSid();
                    KLog.i("currentDid = " + currentDid);
                    //当前设备在线时自动连接
                    if (!TextUtils.isEmpty(currentDid)) {
                        DeviceInfo device = vm.deviceMap.get(currentDid);
                        if(device!=null && device.isEnabled()){
                            goGetDeviceInfo(currentDid);
                        }
                    }
                }
            }
        });

        // Replaces the row whose name equals the pushed entity's name; see changeItem.
        vm.liveData.boundDeviceLive.observe(this, deviceInfoEntity -> {
            changeItem(deviceInfoEntity);
        });

        //----------------------getdeviceinfo----------------------------
        vm.liveData.queryDeviceInfoLive.observe(this, querrydeviceInfoRespBean -> {
            if (querrydeviceInfoRespBean != null) {
                String queryDid = querrydeviceInfoRespBean.getDid();
                // The response is used only when its did equals jumpDid, so a late answer for an
                // earlier tap ends the attempt with a failure toast.
                if (TextUtils.equals(jumpDid, queryDid)) {
                    jumpDid = querrydeviceInfoRespBean.getDid();
                    goAppAuth(jumpDid);
                } else {
                    LogUtils.i(TAG, "querydeviceInfoEvent -jumpDid!=queryDid-----");
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.device_connect_fail));
                    dismissDeviceConnectingDialog();
                }
            } else {
                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.device_connect_fail)
                        + ResourcesUtils.getString(R.string.device_connect_fail_dinfo));
                dismissDeviceConnectingDialog();
            }
        });

        // Last step of the chain: the dialog is closed in both branches, and only the exact string
        // "ok" leads on to startMainActivity.
        hardDiskViewModel.uiState.syInfo.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissDeviceConnectingDialog();
                if ("ok".equals(s)) {
                    LogUtils.i(TAG, "syInfoEvent  get syinfo ok-----");
                    startMainActivity();
                } else {
                    LogUtils.i(TAG, "syInfoEvent  get syinfo fail-----");
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.device_connect_fail) + ResourcesUtils.getString(R.string.device_connect_fail_sy));
                }
            }
        });

        vm.liveData.authStatusLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Authorization counts as successful when the status string contains jumpDid; an
                // empty status or one without that id ends the attempt.
                if (TextUtils.isEmpty(s) || !s.contains(jumpDid)) {
                    dismissDeviceConnectingDialog();
                    LogUtils.i(TAG, "appAuthEvent  get appauth fail-----");
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.device_appauth_fail));
                } else {
                    LogUtils.i(TAG, "appAuthEvent  get appauth ok-----");
                    gotoCheckDeviceStatState(jumpDid);
                }
            }
        });
        /**
         * code==-1时认为设备连接失败
         * code==999表示硬盘正常，可用空间小于10M时弹窗提醒，否则获取云通信信息
         * 其他code跳转到错误页面
         */
        hardDiskViewModel.uiState.sataState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                if (code != -1) {
                    if (999 == code) {
                        // Example: with startTime 8388608 and endTime 3145728 the difference is
                        // 5242880, below 10485760, so the storage prompt shows; a difference of
                        // 20971520 goes straight to getSyinfo.
                        DeviceInfo device = vm.deviceMap.get(jumpDid);
                        // Threshold is 10 * 1024 * 1024 = 10485760 bytes of free space. A device
                        // missing from deviceMap skips the check and goes straight on to
                        // getSyinfo.
                        if (device != null && device.getStartTime() - device.getEndTime() < 10 * 1024 * 1024) {
                            dismissDeviceConnectingDialog();
                            showStorageLessDialog();
                        } else {
                            getSyinfo(jumpDid);
                        }
                    } else {
                        dismissDeviceConnectingDialog();
                        startErrorMainActivity(code);
                    }
                } else {
                    dismissDeviceConnectingDialog();
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.device_connect_fail_sata));
                }
            }
        });
    }

    /**
     * Both null checks return before any state changes, so a detached fragment neither resets the
     * connect mode nor saves jumpDid.
     */
    protected  void startMainActivity(){
        if( getActivity()==null){
            return;
        }
        FragmentActivity activity = getActivity();
        if(activity==null){
            return;
        }
        // The connect mode is reset and jumpDid is saved before navigating. Inside MainActivity
        // the new id goes to MainViewModel.deviceChange without restarting; elsewhere MainActivity
        // is started with a "did" extra and the host is finished.
        YunClientTaskV2.getInstance().resetConnectMode();
        vm.saveSid(jumpDid);
        if (activity instanceof MainActivity){
            new ViewModelProvider(activity).get(MainViewModel.class).deviceChange.setValue(jumpDid);
        }else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("did", jumpDid);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Same pattern as startMainActivity. Inside ErrorMainActivity the code is posted to
     * ErrorMainViewModel.errorData; elsewhere it is passed as the "sataStateCode" extra and the
     * host is finished.
     */
    protected  void startErrorMainActivity(Integer code){
        if( getActivity()==null){
            return;
        }
        FragmentActivity activity = getActivity();
        if(activity==null){
            return;
        }
        YunClientTaskV2.getInstance().resetConnectMode();
        vm.saveSid(jumpDid);
        if (activity instanceof ErrorMainActivity){
            new ViewModelProvider(activity).get(ErrorMainViewModel.class).errorData.setValue(code);
        }else {
            Intent intent = new Intent(getActivity(), ErrorMainActivity.class);
            intent.putExtra("sataStateCode", code);
            startActivity(intent);
            getActivity().finish();
        }
    }
    //查询设备信息，
    private void goGetDeviceInfo(String did) {
        // An empty id does nothing: no dialog is scheduled and jumpDid keeps its old value.
        if (TextUtils.isEmpty(did)) {
            return;
        }
        // The dialog is scheduled before the query starts, so a reply that arrives quickly can
        // still cancel it.
        mHandler.sendEmptyMessageDelayed(SHOWCCONNECTING_DIALOG,300);
        // jumpDid must be set before queryDeviceInfo, because the queryDeviceInfoLive observer
        // compares the response against it.
        jumpDid = did;
        vm.queryDeviceInfo(did);
    }
    //查询云通信地址
    private void getSyinfo(String did) {
        hardDiskViewModel.getSyInfo(did);
    }
    //登录服务器
    private void goAppAuth(String did) {
        // Builds the authorization request from the device id, the stored user id and the Android,
        // app and network descriptors. The network part uses vm.getCurrentSid() rather than did,
        // and the result comes back through authStatusLive.
        AppAuth appAuth = new AppAuth();
        appAuth.setDid(did);
        appAuth.setUid(MySharedUtils.getUserId());
        appAuth.setAndroid(AppUtils.getAndroidBean(getContext()));
        appAuth.setApp(AppUtils.getAppBean());
        appAuth.setNetwork(AppUtils.getNetworkBean(vm.getCurrentSid()));
        vm.authorizeDevice(did, appAuth);
    }
    //查询硬盘状态
    protected void gotoCheckDeviceStatState(String did) {
        // An empty id ends the chain quietly: the dialog closes and no toast is shown.
        if (TextUtils.isEmpty(did)) {
            dismissDeviceConnectingDialog();
        } else {
            hardDiskViewModel.querySataStateInfo(did);
        }
    }

    //显示硬盘检查的小菊花
    private void showCheckDeviceDialog() {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.hard_disk_checking))
                    .create();
        }
        tipDialog.show();
    }

    private void dismissCheckDeviceDialog() {
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    private void showDeviceConnectingDialog() {
        // Returns early without a context, and any exception from building or showing the dialog
        // is caught and printed rather than thrown to the handler.
        try {
            if (getContext() == null) {
                return;
            }
            if (connectingDialog == null) {
                connectingDialog = new QMUITipDialog.Builder(getContext())
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getContext().getString(R.string.device_connect_ing))
                        .create();
            }
            connectingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dismissDeviceConnectingDialog() {
        if(mHandler!=null){
            // Removing the pending message first means a dialog that is scheduled but not yet
            // shown will not appear after the chain ends.
            mHandler.removeMessages(SHOWCCONNECTING_DIALOG);
        }
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }
    //设备空间不足弹窗，确定或取消都继续获取云通信信息
    protected void showStorageLessDialog() {
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.warning))
                .setTips(ResourcesUtils.getString(R.string.storage_less_warning))
                .setCancelbale(false)
                .setCanceledOnTouchOutside(false)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        getSyinfo(jumpDid);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        getSyinfo(jumpDid);
                    }
                })
                .build(getActivity()).show();
    }

    /**
     * Linear search by getName, which the rest of this class uses as the device id. Only the first
     * match is replaced, and an entity that matches no row is dropped, not appended.
     */
    private void changeItem(DeviceInfo entity) {
        int index = -1;
        List<DeviceInfo> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            DeviceInfo item = data.get(i);
            if (TextUtils.equals(item.getName(), entity.getName())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            adapter.setData(index, entity);
        }
    }

    /**
     * Changes the synced flag on the adapter's own items in place, then redraws every row.
     */
    private void setAdpaterDeviceOffline() {
        List<DeviceInfo> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSynced(false);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Sorts by the display name from FileViewModel.getShowDeviceName in ascending String.compareTo
     * order, which is case-sensitive, and puts empty names last. Example: names "b", "" and "A"
     * come out as "A", "b", "". Any exception makes that pair compare as equal.
     */
    public void sortDeviceByName(List<DeviceInfo> deviceInfoList) {
        Collections.sort(deviceInfoList, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo o1, DeviceInfo o2) {
                try {
                    String dName1 = FileViewModel.getShowDeviceName(o1.getAlbum(), o1.getPath());
                    String dName2 = FileViewModel.getShowDeviceName(o2.getAlbum(), o2.getPath());
                    KLog.i(TAG,"----dName1:"+dName1+",dName2:"+dName2);
                    if (!TextUtils.isEmpty(dName1) && !TextUtils.isEmpty(dName2)) {
                        return dName1.compareTo(dName2);
                    } else if (TextUtils.isEmpty(dName1) && TextUtils.isEmpty(dName2)) {
                        KLog.i(TAG,"----1-------");
                        return 0;
                    } else {
                        if (TextUtils.isEmpty(dName1)) {
                            KLog.i(TAG,"----2-------");
                            return 1;
                        } else {
                            KLog.i(TAG,"----3-------");
                            return -1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KLog.i(TAG,"----4-------");
                return 0;
            }
        });
    }

    @Override
    protected void initView() {
        topbar.setTitle(R.string.title_device_list);
        topbar.setTitleGravity(Gravity.CENTER);
        // The back button is added only outside DeviceActivity; there the list is the starting
        // screen.
        if (!(getActivity() instanceof DeviceActivity)) {
            topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });
        }
        Button logoutBtn=topbar.addRightTextButton(R.string.logout_text, R.id.topbar_right_text_button);
        logoutBtn.setTextColor(getResources().getColor(R.color.app_color_blue));
        logoutBtn.setTextSize(15);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        deviceListRv.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new DeviceListAdapter(getActivity());
        adapter.addChildClickViewIds(R.id.rl_device_item, R.id.bt_show_device_info);
        // Two child views are clickable. The info button opens DeviceInfoFragment with
        // REQUESTCODE_DEVICE_REMOVE, and the row itself starts the connect chain.
        adapter.setOnItemChildClickListener((adapter1, childView, position) -> {
            if (getActivity() == null) {
                return;
            }
            int itemViewId = childView.getId();
            if (adapter1.getItem(position) instanceof DeviceInfo) {
                final DeviceInfo deviceInfo = (DeviceInfo) adapter1.getItem(position);
                if (itemViewId == R.id.bt_show_device_info) {
                    //跳转到设备信息
                    startFragmentForResult(DeviceInfoFragment.newInstance(deviceInfo.getName(), 2), REQUESTCODE_DEVICE_REMOVE);
                } else if (itemViewId == R.id.rl_device_item) {
                    String deviceDid = deviceInfo.getName();
                    String currentDid = vm.getStoredSid();
                    String connectid = deviceInfo.getFolder();
                    //在设备列表页面且点击的设备就是当前设备，此时不跳转到文件列表，
                    if (!(getActivity() instanceof DeviceActivity)&&currentDid.equals(deviceDid)) {
                        return;
                    }
                    KLog.i("wanbing", "setCurrentDevice = " + deviceDid);
                    KLog.i("wanbing", "connectid = " + connectid);
                    goGetDeviceInfo(deviceInfo.getName());
                }
            }
        });

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, deviceListRv, false);
        adapter.setEmptyView(emptyView);
        deviceListRv.setAdapter(adapter);

        ((SimpleItemAnimator) deviceListRv.getItemAnimator()).setSupportsChangeAnimations(false);

        refresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // The spinner is stopped after a fixed 1500 ms whatever the server does. The null
                // check covers the view being unbound before the delay ends.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh != null) {
                            refresh.finishRefresh();
                        }
                    }
                }, 1500);
                refreshDeviceInfoList();
            }
        });
    }

    /**
     * Handles only the show-dialog message, and drops it when the fragment no longer has a
     * context.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWCCONNECTING_DIALOG) {
                if(getContext()==null){
                    return;
                }
                showDeviceConnectingDialog();
            }
        }
    };
    //添加设备
    @OnClick({R.id.btn_device_add})
    public void OnClick(View view) {
        // Returns early when CallThrottle reports a recent call for the same view id, so fast
        // repeat taps do not open the add screen twice.
        if (CallThrottle.isRecentCall(view.getId())) return;
        if (view.getId() == R.id.btn_device_add) {
            startFragmentForResult(DeviceAddFragment.newInstance(), REQUESTCODE_DEVICE_ADD);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        Log.i(TAG, "onFragmentResult -requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // Both the add and the device-info flows report RESULT_OK when the device set changed, and
        // the list is then reloaded from the server.
        if (requestCode == REQUESTCODE_DEVICE_ADD || requestCode == REQUESTCODE_DEVICE_REMOVE) {
            if (resultCode == Activity.RESULT_OK) {
                refreshDeviceInfoList();
            }
        }
    }

    /**
     * Confirming calls logout; cancelling only closes the dialog.
     */
    private void showLogoutDialog(){
        if(getActivity()==null){
            return;
        }
        new HiTipsDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.logout_text))
                .setTitleTvGone(true)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        logout();
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity()).show();
    }
    //退出登录
    private void logout() {
        // The server request is only queued before local user info is cleared and LoginActivity
        // replaces the host, so the local logout never waits for or depends on the server reply.
        if(getActivity()==null){
            return;
        }
        goLogout();
        MySharedUtils.logoutCleanUserInfo();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
    private void goLogout() {
        // The request is sent only when NetUtils reports a connection; failures and the parsed
        // status are printed or discarded, never shown to the user.
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                String logoutUrl = "http://api.cloudapp.example/v1/logout";
                Request request = MyOkhttpUtils.getGetRequest(logoutUrl);
                MyOkhttpUtils.enqueueRequest(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.code() == 200) {
                                String res = response.body().string();
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.optInt("status");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
