/*
 * Drives the settings home screen: it puts a user header above a scrolling list inside a
 * continuous nested-scroll layout, then fills the list from a string array whose rows are split on
 * '|'. A tap on a row passes its bean to doSettingClick, which uses the bean's operate key to open
 * a sub-screen or the logout confirmation. A callback registered in onCreateView and removed in
 * onDestroy re-reads the stored nickname and phone whenever user info changes. Logout sends a
 * server request when online, clears stored user info, opens LoginActivity and finishes the host
 * activity.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.activity.MyApplication;
import app.ui.list.SettingsListAdapter;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SettingsBean;
import com.obderix.jaldetra.callbacks.HiCallback;
import com.obderix.jaldetra.callbacks.HiCallbackManager;
import app.selectimage.ViewItemListener;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import app.base.BaseFragment;
import com.obderix.jaldetra.fragment.ProtocolFragment;
import com.obderix.jaldetra.fragment.file.FileShareGroupFragment;
import com.obderix.jaldetra.fragment.file.FileShareListFragment;
import app.recycle.RecycleStateFragment;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 设置-主页
 */
public class SettingsFragment extends BaseFragment {

    private static final String TAG = "SettingsFragment";

    /**
     * Bound by ButterKnife in onCreateView, so it must be bound before initView, which sets the
     * top area on it.
     */
    @BindView(R.id.settings_scrolllayout)
    QMUIContinuousNestedScrollLayout settingsScrolllayout;

    //用户相关信息
    private ImageView userAvatarIv;//用户头像
    /**
     * These header views are found inside the separately inflated header layout in initView, not
     * bound by ButterKnife, and stay null until initView runs.
     */
    private TextView nickNameTv;//昵称
    private TextView phoneTv;//用户电话号码

    /**
     * 监听用户信息改变的接口
     */
    private HiCallback hiCallback = new HiCallback() {
        @Override
        public void onUserInfoChange() {
            // initUserInfo posts its view updates to the UI thread, so this works on whatever
            // thread the manager calls back from.
            initUserInfo();
        }
    };

    @Override
    protected View onCreateView() {
        // The null root means the layout root's own layout params are not applied against a parent
        // here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings, null);
        ButterKnife.bind(this, view);
        // The callback is registered before initView assigns the header views, so an early
        // callback must cope with null views; initUserInfo checks for them.
        HiCallbackManager.getInstance().addCallback(hiCallback);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling into a destroyed fragment.
        HiCallbackManager.getInstance().removeCallback(hiCallback);
    }

    private void initView() {
        // The delegate layout joins the fixed header and the scrolling list into one top area, so
        // both scroll as a single continuous block.
        QMUIContinuousNestedTopDelegateLayout delegateLayout = new QMUIContinuousNestedTopDelegateLayout(getContext());

        //设置头部用户信息布局
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_setting_header, null);
        // Looked up on headerView itself, because the header is not yet attached to any hierarchy
        // the fragment could search.
        userAvatarIv = headerView.findViewById(R.id.settings_usericon_iv);
        nickNameTv = headerView.findViewById(R.id.settings_username_tv);
        phoneTv = headerView.findViewById(R.id.settings_userphone_tv);

        //设置列表内容滚动布局
        QMUIContinuousNestedTopRecyclerView recyclerView = new QMUIContinuousNestedTopRecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        delegateLayout.setHeaderView(headerView);
        delegateLayout.setDelegateView(recyclerView);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top-area behavior lets the coordinator layout hand scrolling between this top area
        // and the rest of the scroll layout.
        params.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));
        settingsScrolllayout.setTopAreaView(delegateLayout, params);

        //初始化适配器
        SettingsListAdapter adapter = new SettingsListAdapter();
        adapter.setFragment(this);
        // Taps go to doSettingClick with the row's bean; the position is not used.
        adapter.setListener(new ViewItemListener() {
            @Override
            public void onItemAction(View view, int pos, Object bean) {
                doSettingClick(bean);
            }

            @Override
            public boolean onItemTouch(View view, int pos, Object bean) {
                // Returning false leaves touch events unconsumed.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // The header is filled from stored values first, then the list is built from resources.
        initUserInfo();
        initSettingListData(adapter);
    }

    private void initUserInfo() {
        // A detached fragment has no activity to post to, so nothing is updated.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String nickName = MySharedUtils.getUserNickname();
                String phone = MySharedUtils.getUserPhone();
                // A stored phone with a dash keeps only the part after the first dash, e.g.
                // "xx-12345" becomes "12345"; "-5" splits into ["", "5"] and gives "5", while "5-"
                // splits into ["5"] and is kept as "5-".
                if (!TextUtils.isEmpty(phone) && phone.contains("-")) {
                    String[] numberArr = phone.split("-");

                    if (numberArr.length >= 2) {
                        phone = numberArr[1];
                    }
                }

                // An empty nickname falls back to the already stripped phone, so both views can
                // show the same text.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = phone;
                }

                // Null checks cover a callback that arrives before initView has assigned the
                // header views.
                if (nickNameTv != null) {
                    nickNameTv.setText(nickName);
                }
                if (phoneTv != null) {
                    phoneTv.setText(phone);
                }
            }
        });

    }

    /**
     * 初始化设置列表数据
     * 格式为:`标题|图标标识` 或 `标题|图标标识|副标题`
     * 图标标识同时作为点击操作的标识
     */
    private void initSettingListData(SettingsListAdapter adapter) {
        // Without an activity there are no resources to read, so the adapter keeps whatever items
        // it already had.
        if (getActivity() == null) {
            return;
        }

        List<SettingsBean> list = new ArrayList<SettingsBean>();

        String[] settingArr = getActivity().getResources().getStringArray(R.array.setting_main_list);
        if (settingArr != null && settingArr.length > 0) {
            for (String onerow : settingArr) {
                try {
                    // String.split takes a regex, so the pipe is escaped; an unescaped "|" would
                    // match the empty string and split between every character.
                    String[] array = onerow.split("\\|");
                    SettingsBean bean = new SettingsBean();
                    // A row with any other number of parts, e.g. "Foo", matches neither branch but
                    // is still added as a bean with no fields set.
                    if (array.length == 2) {//一行内容
                        bean.setTitle1(array[0]);
                        // The icon name also serves as the operate key that doSettingClick
                        // switches on; getResId yields 0 when no drawable has that name.
                        bean.setIconRes(getResId(array[1]));
                        bean.setOperate(array[1]);
                    }
                    else if (array.length == 3) {//两行内容
                        bean.setTitle1(array[0]);
                        bean.setIconRes(getResId(array[1]));
                        bean.setOperate(array[1]);
                        bean.setTitle2(array[2]);
                        bean.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
                    }
                    list.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.setItems(list);
    }

    private int getResId(String iconName) {
        // Resolves a drawable by name in the application's package; the result is 0 if no such
        // drawable exists.
        return getResources().getIdentifier(iconName, "drawable", MyApplication.getContext().getPackageName());
    }

    /**
     * 设置点击分发指向具体操作
     */
    private void doSettingClick(Object bean) {
        if (getActivity() == null) {
            return;
        }
        // Beans of any other type are ignored.
        if (bean == null || !(bean instanceof SettingsBean)) {
            return;
        }

        // The operate key is the icon name taken from the second field of the string-array row.
        String operate = ((SettingsBean) bean).getOperate();
        if (TextUtils.isEmpty(operate)) {
            return;
        }

        // The host activity is required to be a QMUIFragmentActivity; any other host makes this
        // cast throw ClassCastException.
        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
        switch (operate) {
            case "setting_device"://设备管理
                SettingsDeviceFragment deviceFragment = new SettingsDeviceFragment();
                activity.startFragment(deviceFragment);
                break;
            case "setting_backup"://自动备份
                SettingsAutoBackupFragment autoBackupFragment = new SettingsAutoBackupFragment();
                activity.startFragment(autoBackupFragment);
                break;
            case "setting_manualbackup"://手动备份
                SettingsManualBackupFragment manualBackupFragment = new SettingsManualBackupFragment();
                activity.startFragment(manualBackupFragment);
                break;
            case "setting_recycle"://文件回收站
                RecycleStateFragment recycleFragment = new RecycleStateFragment();
                activity.startFragment(recycleFragment);
                break;
            case "setting_share"://文件共享
                FileShareListFragment shareListFragment = new FileShareListFragment();
                activity.startFragment(shareListFragment);
                break;
            case "setting_shared"://共享空间
                FileShareGroupFragment shareGroupFragment = new FileShareGroupFragment();
                activity.startFragment(shareGroupFragment);
                break;
            case "setting_lightcontrol"://智能灯
                LightControlFragment lightFragment = new LightControlFragment();
                activity.startFragment(lightFragment);
                break;
            case "setting_freespace"://磁盘空间
                SettingsCleanStorageFragment cleanStorageFragment = new SettingsCleanStorageFragment();
                activity.startFragment(cleanStorageFragment);
                break;
            case "setting_logout"://注销登录
                showLogoutDialog();
                break;
            case "setting_serviceagreement"://服务协议
                // These two cases go through this fragment's own startFragment instead of the
                // activity's; the boolean picks the service agreement (true) or the privacy
                // agreement (false).
                startFragment(new ProtocolFragment(true));
                break;
            case "setting_privacyagreement"://隐私协议
                startFragment(new ProtocolFragment(false));
                break;
            case "setting_account"://帐号设置
                SettingsAccountFragment settingAccountFragment = new SettingsAccountFragment(OperateType.ACCOUNT);
                activity.startFragment(settingAccountFragment);
                break;
            case "setting_security": //安全设置
                SettingSecurityFragment securityFragment = new SettingSecurityFragment();
                activity.startFragment(securityFragment);
                break;
            case "setting_safe": //保险箱
                SettingsSafeboxFragment settingsSafeboxFragment = new SettingsSafeboxFragment();
                activity.startFragment(settingsSafeboxFragment);
                break;
            case "setting_about": //关于
                SettingsAboutFragment fragment = new SettingsAboutFragment();
                activity.startFragment(fragment);
                break;
            // Keys with no matching case, including a row whose operate was never set, do nothing.
            default:
                break;
        }
    }

    //注销弹出框
    private void showLogoutDialog() {
        if (getActivity() == null) {
            return;
        }
        // Confirming dismisses the dialog and then logs out; cancelling only dismisses it.
        new HiTipsDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.logout_text))
                .setTitleTvGone(true)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        logout();
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                })
                .build(getActivity())
                .show();
    }

    private void logout() {
        if (getActivity() == null) {
            return;
        }
        // The server request is only enqueued here; local info is cleared at once, without waiting
        // for its response.
        goLogout();
        MySharedUtils.logoutCleanUserInfo();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Finishing the current activity after starting LoginActivity keeps back navigation from
        // returning to settings.
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void goLogout() {
        // Offline, no request is sent and logout happens only locally.
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                String loginUrl = "https://api.sample-host.example/v1/logout";
                Request request = MyOkhttpUtils.getGetRequest(loginUrl);
                // Neither failure nor the response changes anything locally; the logout has
                // already gone ahead without them.
                MyOkhttpUtils.enqueueRequestWithToken(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Only a 200 response has its body parsed as JSON; all exceptions are
                            // caught and printed.
                            if (response.code() == 200) {
                                String responseStr = response.body().string();

                                JSONObject responseResult = new JSONObject(responseStr);
                                responseResult.optInt("status");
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

    @Override
    protected void onBackPressed() {
        // Logs which fragment instance gets the back press before the default handling runs.
        KLog.i("onBackPressed fragment = " + SettingsFragment.this);
        super.onBackPressed();
    }
}
