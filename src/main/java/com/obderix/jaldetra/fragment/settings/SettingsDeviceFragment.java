/*
 * Shows the settings screen for the current device: a header with the device name, a storage bar
 * and a usage line, over a list of settings rows. onCreateView binds views, builds the header and
 * list as one scrolling top area, and fills the list in its basic form. It then starts two
 * background requests, one for device info and one for the device's user group. When the group
 * reply names the stored user as admin, the same adapter is refilled with the admin-only rows
 * added. A bus subscription updates the header name when the current device is renamed. Tapping a
 * row dispatches on its operate string to open another fragment.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.R;
import app.ui.list.SettingsListAdapter;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SettingsBean;
import com.obderix.jaldetra.bean.UserGroupBean;
import app.selectimage.ViewItemListener;
import com.obderix.jaldetra.dialog.HiBottomTipsDialog;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.event.DeviceNameChangeEvent;
import com.obderix.jaldetra.fragment.BackFragment;
import app.zenmevo.DeviceInfoFragment;
import app.settings.DeviceOperateFragment;
import app.zenmevo.DeviceListFragment;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ReadMemoryUtil;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopRecyclerView;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置-设备设置
 */
public class SettingsDeviceFragment extends BackFragment {


    /**
     * Set by the ButterKnife binding in onCreateView, so it is already present when initView hands
     * the top area to it.
     */
    @BindView(R.id.settingsdevice_scrolllayout)
    QMUIContinuousNestedScrollLayout settingsdeviceScrolllayout;


    /**
     * Header views are found in initView from the separately inflated header layout, not by
     * ButterKnife; the device-info reply and the rename listener write into them.
     */
    private ImageView iconIv;
    private TextView nameTv, tipsTv;
    private ProgressBar progressBar;

    /**
     * Created once in initView and kept; each initSettingListData call replaces its whole item
     * list, which is how admin rows are added later.
     */
    private SettingsListAdapter settingsListAdapter = null;
    /**
     * Becomes true only after the group reply names the current user as admin.
     */
    private boolean isAdmin = false;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_settings_device, null);
        // Binding must run before initView, which uses the scroll layout field.
        ButterKnife.bind(this, view);
        initView();
        // The rename subscription is bound to the DESTROY event, so it stops with the fragment.
        initDeviceNameChangeObservable();
        return view;
    }

    //设置标题
    @Override
    public void initTopbarTitle() {
        super.initTopbarTitle();
        // The top bar may be absent, so the title is set only when it exists.
        if (getTopbar() != null) {
            getTopbar().setTitle(R.string.settings_device_titile);
        }
    }

    /**
     * 监听设备名称改变
     */
    private void initDeviceNameChangeObservable() {
        RxBus.getDefault()
                .toObservable(DeviceNameChangeEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<DeviceNameChangeEvent>() {
                    @Override
                    protected void onEvent(DeviceNameChangeEvent value) {
                        if (value != null) {
                            final String changeDid = value.getChangeDid();
                            // Renames of any device other than the one this screen shows are
                            // ignored.
                            if (TextUtils.equals(changeDid, DeviceRepository.getInstance().getCurrenDevice())) {
                                // The name shown comes from the local database record for this
                                // device and the stored user, not from the event itself.
                                DeviceInfo deviceInfo = ObderixDbHelper.getDeviceInfoByDid(changeDid, MySharedUtils.getUserId());
                                if (deviceInfo != null) {
                                    String showDeviceName = FileViewModel.getShowDeviceName(deviceInfo.getAlbum(), deviceInfo.getPath());
                                    // An empty display name keeps the text already shown.
                                    if (!TextUtils.isEmpty(showDeviceName)) {
                                        nameTv.setText(showDeviceName);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The header and the list sit in one delegate layout so the scroll layout handles them
        // together as its top area.
        QMUIContinuousNestedTopDelegateLayout currentView = null;
        currentView = new QMUIContinuousNestedTopDelegateLayout(getContext());
        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_settingdevice_header, null);

        iconIv = headerView.findViewById(R.id.settingsdevice_usericon_iv);
        nameTv = headerView.findViewById(R.id.settingsdevice_name_tv);
        tipsTv = headerView.findViewById(R.id.settingsdevice_hint_tv);
        progressBar = headerView.findViewById(R.id.settingsdevice_progressbar);

        QMUIContinuousNestedTopRecyclerView recyclerView = null;
        recyclerView = new QMUIContinuousNestedTopRecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        currentView.setHeaderView(headerView);
        currentView.setDelegateView(recyclerView);

        // Full-size params carrying the top-area behavior that the continuous scroll layout uses
        // for this area.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));

        settingsdeviceScrolllayout.setTopAreaView(currentView, lp);

        settingsListAdapter = new SettingsListAdapter();
        settingsListAdapter.setFragment(this);
        // Row taps pass the row's bound object to doSettingClick; touches are never consumed.
        settingsListAdapter.setListener(new ViewItemListener() {
            @Override
            public void onItemAction(View view, int position, Object o) {
                doSettingClick(o);
            }

            @Override
            public boolean onItemTouch(View view, int position, Object o) {
                return false;
            }
        });
        recyclerView.setAdapter(settingsListAdapter);

        // The list first shows only the rows open to everyone; checkIsAdmin may rebuild it once
        // its reply arrives.
        initDeviceInfo();
        initSettingListData(settingsListAdapter, false);
        checkIsAdmin();
    }

    /**
     * 获取设备基本信息
     */
    private void initDeviceInfo() {
        // With no current device id, no query is made and the header keeps its inflated defaults.
        String did = DeviceRepository.getInstance().getCurrenDevice();
        if (!TextUtils.isEmpty(did)) {
            // The query runs on the io scheduler, its result is handled on the main thread, and it
            // is disposed on DESTROY; replies that are not OK and all errors leave the header
            // unchanged.
            DeviceRepository.getInstance().queryDeviceInfo(did)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        //成功
                        if (data.isOk()) {
                            setDeviceData(data.getData());
                        }
                    }, throwable -> {
                        if (throwable instanceof ResponseThrowable) {
                            ResponseThrowable responseThrowable = (ResponseThrowable) throwable;
                        }
                    });
        }
    }

    /**
     * Fills the header from the device-info reply, preferring the locally stored display name and
     * writing the reply back into the stored record.
     */
    private void setDeviceData(QuerydeviceInfoRespBean bean) {
        if (bean != null) {
            String name = bean.getDeviceName();
            long totalSize = bean.getTotalSize();
            long usedSize = bean.getUsedSize();
            // Percent used, truncated by integer division: 960 of 1000 gives 96 and 999 of 1000
            // gives 99; a zero total keeps 0.
            int progress = 0;
            if (totalSize != 0)
                progress = (int) (usedSize * 100 / totalSize);
            double usedRatio = (double) usedSize / totalSize;
            LogUtils.i("setdevicedata", "----totalSize" + totalSize + ",usedSize:" + usedSize + ",progress:" + progress + ",d95:" + usedRatio);
            // Above 95 percent use the bar switches to the red drawable; for example 960 of 1000
            // gives 0.96.
            if (usedRatio > 0.95) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_red));
            }
            String did = bean.getDid();
            if (!TextUtils.isEmpty(did)) {
                DeviceInfo dbBean = ObderixDbHelper.getDeviceInfoByDid(did, MySharedUtils.getUserId());
                // Only a record already stored is updated; with none, the server's name is shown
                // and nothing is saved.
                if (dbBean != null) {
                    String dbname = FileViewModel.getShowDeviceName(dbBean.getAlbum(), dbBean.getPath());
                    if (!TextUtils.isEmpty(dbname)) {
                        name = dbname;
                    }
                    // 更新数据库中的设备信息
                    DeviceViewModel.copyDeviceInfo(bean, dbBean);
                    ObderixDbHelper.insetOrUpdataDeviceInfo(dbBean, MySharedUtils.getUserId());
                }
            }
            nameTv.setText(name);
            // A maximum of 100 matches the percent scale computed above.
            progressBar.setMax(100);
            progressBar.setProgress(progress);
            // Both sizes are formatted by ReadMemoryUtil.fileSizeMsg and placed into the usage
            // string.
            String tipsString = getActivity().getResources().getString(R.string.settings_device_usesize,
                    ReadMemoryUtil.fileSizeMsg(usedSize), ReadMemoryUtil.fileSizeMsg(totalSize));
            tipsTv.setText(tipsString);
        }
    }

    /**
     * 初始化设备设置列表
     *
     * @param isManager 是否管理员
     */
    private void initSettingListData(SettingsListAdapter adapter, boolean isManager) {
        // Without an attached activity the string array can't be read, so the adapter keeps its
        // current items.
        if (getActivity() == null) {
            return;
        }
        List<SettingsBean> list = new ArrayList<>();
        final String[] settingDeviceList = getActivity().getResources().getStringArray(R.array.setting_device_list);
        if (settingDeviceList != null && settingDeviceList.length > 0) {
            for (String data : settingDeviceList) {
                try {
                    // The pipe is escaped because split takes a regex. "Name|op|Hint" yields three
                    // parts and a two-line row; "Name|op" yields a one-line row; an entry with no
                    // pipe throws on strs[1], which the catch handles by skipping that entry.
                    String[] strs = data.split("\\|");//分割,title|operate|secondTitle
                    SettingsBean bean = new SettingsBean();
                    String operate = strs[1];
                    bean.setTitle1(strs[0]);
                    bean.setOperate(operate);
                    if (strs.length == 3) {
                        bean.setTitle2(strs[2]);
                        bean.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
                    }
                    // These two operates are listed only in admin mode; every other entry is
                    // always listed.
                    if (TextUtils.equals("setting_device_poweroff", operate)
                            || TextUtils.equals("setting_device_autosleep", operate)) {
                        //管理员权限
                        if (isManager) {
                            list.add(bean);
                        }
                    } else {
                        list.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Replaces the adapter's items, so a second call with isManager true swaps in the longer
        // list.
        adapter.setItems(list);
    }

    /**
     * 判断当前登录用户是否是管理员
     */
    private void checkIsAdmin() {
        // Nothing is requested when offline, so the list stays in its basic form.
        if (NetUtils.isNetworkConnected(getActivity())) {
            Request request = null;
            try {
                String url = "https://api.cloudservice.example/v1/app/group?did=" + DeviceRepository.getInstance().getCurrenDevice();
                request = MyOkhttpUtils.getGetRequest(url);
                // The OkHttp callback runs off the main thread, which is why parseUserGroup posts
                // its UI work.
                MyOkhttpUtils.enqueueRequestWithToken(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Both the HTTP code and the status field in the JSON body must be 200
                            // before the body is parsed as a user group.
                            if (response.code() == 200) {
                                // The body is read once here and passed on as a string, since an
                                // OkHttp body can be consumed only once.
                                String reqStr = response.body().string();
                                LogUtils.i("jaldetra", "--checkIsAdmin-reqStr:" + reqStr);
                                JSONObject resObj = new JSONObject(reqStr);
                                int status = resObj.optInt("status");
                                if (status == 200) {
                                    parseUserGroup(reqStr);
                                }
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

    /**
     * 解析判断用户组数据
     * 判断是否管理员
     */
    private void parseUserGroup(final String reqStr) {
        try {
            // Posted to the main thread because it rebuilds the adapter; if the fragment has lost
            // its activity, getActivity returns null and the outer catch swallows the exception.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserGroupBean userGroupBean = new Gson().fromJson(reqStr, UserGroupBean.class);
                        if (userGroupBean != null && userGroupBean.getData() != null) {
                            UserGroupBean.DataBean.AdminBean adminBean = userGroupBean.getData().getAdmin();
                            if (adminBean != null) {
                                String currUserId = MySharedUtils.getUserId();
                                // Admin means the group's admin id equals the stored user id; a
                                // missing data or admin object leaves the list unchanged.
                                if (TextUtils.equals(adminBean.getId(), currUserId)) {
                                    //当前用户是管理员,显示更多设置选项
                                    initSettingListData(settingsListAdapter, true);
                                    isAdmin = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击
     */
    private void doSettingClick(Object mData) {
        // The instanceof check also rejects null; rows with an empty operate are ignored.
        if (mData != null && mData instanceof SettingsBean) {
            String operate = ((SettingsBean) mData).getOperate();
            if (TextUtils.isEmpty(operate)) {
                return;
            }
            // Operate strings come from the setting_device_list array; values with no case here do
            // nothing on tap.
            switch (operate) {
                case "setting_device_add":
                    //添加设备
                    startFragment(DeviceListFragment.newInstance(false));
                    break;
                case "setting_device_info":
                    //设备信息
                    startFragment(DeviceInfoFragment.newInstance(DeviceRepository.getInstance().getCurrenDevice(), 1));
                    break;
                case "setting_device_usermanager":
                    //用户管理
                    startFragment(new SettingsAccountFragment(OperateType.USERMANAGE));
                    break;
                case "setting_device_zenmevo":
                    //局域网分享
                    break;
            }
        }
    }

    /**
     * 重启提示弹窗
     */
    private void showRebootTipsDialog() {
        // Confirming dismisses the dialog and then opens the operation screen in REBOOT mode;
        // cancelling only dismisses.
        new HiTipsDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.reboot_dialog_tips))
                .setTitle(ResourcesUtils.getString(R.string.reboot_title))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        // A null dialog is skipped so the navigation still happens.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        startFragment(new DeviceOperateFragment(OperateType.REBOOT));
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).build(getActivity())
                .show();
    }

    /**
     * 升级提示弹窗
     */
    private void showUpgradeDialog() {
        // Same pattern as the reboot dialog, using the bottom dialog and the UPGRADE operation.
        String title = getString(R.string.upgrade_title);
        String tips = getString(R.string.device_upgrade_dialog_tips);
        new HiBottomTipsDialog.Builder()
                .setTitle(title)
                .setTips(tips)
                .setOkClick(new HiBottomTipsDialog.onHiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        startFragment(new DeviceOperateFragment(OperateType.UPGRADE));
                    }
                }).setCancelClick(new HiBottomTipsDialog.onHiClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).build(getActivity())
                .show();
    }
}
