/*
 * A settings screen that runs in one of two modes taken from its arguments. In ACCOUNT mode it
 * lists account options parsed from a string array resource and sends taps to a nickname dialog or
 * a password or phone change screen. In USERMANAGE mode it loads the current device's member group
 * over HTTP and lets the group admin add members by phone, remove them by long press, and set
 * remark names kept only on the phone. Requests are built as JSON and sent with a token;
 * successful group responses go through parseUserGroup, which caches the group in userGroupBean
 * and redraws the list on the UI thread. Admin checks and the removal payload read that cached
 * group, so those actions do nothing until a load has succeeded.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import app.ui.list.SettingsListAdapter;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SettingsBean;
import com.obderix.jaldetra.bean.UserGroupBean;
import com.obderix.jaldetra.callbacks.ActivityDataChangeCallback;
import com.obderix.jaldetra.callbacks.HiCallbackManager;
import app.selectimage.ViewItemListener;
import com.obderix.jaldetra.dialog.HiEditTextDialog;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.event.ServiceFileRefreshEvent;
import com.obderix.jaldetra.fragment.BackFragment;
import app.base.ChangePasswordFragment;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAccountFragment extends BackFragment {


    /**
     * Bound by ButterKnife in onCreateView; they stay null until that bind runs.
     */
    @BindView(R.id.account_light_tips)
    TextView accountLightTips;
    @BindView(R.id.account_recyclerview)
    RecyclerView accountRecyclerview;
    /**
     * Made visible and given a click handler only in USERMANAGE mode.
     */
    @BindView(R.id.account_addbtn)
    Button accountAddbtn;

    /**
     * One field shared by showDailog and changeRemarkNameDailog; each call replaces the previous
     * instance, and the click handlers, dismissDailog and changeCallback all act on whichever
     * dialog is current.
     */
    HiEditTextDialog dialog = null;
    private SettingsListAdapter settingsListAdapter;
    /**
     * The last group parsed from a successful response, null until the first one arrives;
     * doAddUser, doLongClick and delUser read the admin id and member list from it.
     */
    private UserGroupBean userGroupBean;

    /**
     * The most recent remove-member confirmation dialog.
     */
    HiTipsDialog hiTipsDialog;

    /**
     * Set by the one-argument constructor and read again from the arguments in onCreateView, so a
     * recreated fragment has it too.
     */
    private OperateType operateType;

    /**
     * Registered with the host activity only in USERMANAGE mode and removed in onDestroy; it
     * writes an area code chosen in the activity's picker into the current edit dialog's label.
     */
    private ActivityDataChangeCallback changeCallback = new ActivityDataChangeCallback() {
        @Override
        public void onAreaCodeChange(String areaCode) {
            dialog.setAreacodeTvText(areaCode);
        }
    };

    /**
     * Used when the system recreates the fragment; the mode then comes only from the saved
     * arguments.
     */
    public SettingsAccountFragment() {
    }

    /**
     * The operate type chosen here fixes the mode for the fragment's whole life. ACCOUNT shows a
     * static settings list, and USERMANAGE shows the device's member group. It is kept in the
     * arguments, so the fragment the system restores through the no-arg constructor keeps it.
     */
    public SettingsAccountFragment(OperateType type) {
        this.operateType = type;
        Bundle arguments = new Bundle();
        arguments.putSerializable("operateType", type);
        setArguments(arguments);
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_account, null);
        // Must run before initView, which reads the bound views.
        ButterKnife.bind(this, view);
        // Covers a fragment built through the no-arg constructor, where the field would otherwise
        // stay null and neither mode branch would run.
        operateType = (OperateType) getArguments().getSerializable("operateType");

        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only USERMANAGE mode registers the area code callback, so only that mode unregisters it.
        if (this.operateType == OperateType.USERMANAGE) {
            removeCallback();
        }
    }

    private void initView() {
        // The title follows the mode; with no top bar the title step is skipped and the rest of
        // the setup still runs.
        if (getTopbar() != null) {
            if (this.operateType == OperateType.ACCOUNT) {
                getTopbar().setTitle(R.string.account_title);
            } else if (this.operateType == OperateType.USERMANAGE) {
                getTopbar().setTitle(R.string.account_usermanage_title);
            }
        }


        accountRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        settingsListAdapter = new SettingsListAdapter();
        settingsListAdapter.setFragment(this);

        // A tap animates the row and then goes to doSettingClick; a long press goes to doLongClick
        // and the handler returns true every time.
        settingsListAdapter.setListener(new ViewItemListener() {
            @Override
            public void onItemAction(View view, int position, Object obj) {
                AnimUtil.setScaleAnimationClickView(view);
                doSettingClick(obj);
            }

            @Override
            public boolean onItemTouch(View view, int position, Object obj) {
                doLongClick(position, obj);
                return true;
            }
        });
        accountRecyclerview.setAdapter(settingsListAdapter);

        // ACCOUNT rows come from resources at once. USERMANAGE shows the add button, registers the
        // area code callback and starts the async group load, so its list stays empty until the
        // response is parsed.
        if (this.operateType == OperateType.ACCOUNT) {
            initSettingListData(settingsListAdapter);
        } else if (this.operateType == OperateType.USERMANAGE) {
            accountAddbtn.setVisibility(View.VISIBLE);
            addCallback();
            accountAddbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAddUser();
                }
            });
            initUserManagerData();
        }
    }

    /**
     * Each array entry is "title|operate" or "title|operate|subtitle"; three parts give a two-line
     * row. For example "Nickname|account_nickname" gives title "Nickname" and operate key
     * "account_nickname", the key doSettingClick switches on.
     */
    private void initSettingListData(SettingsListAdapter settingsListAdapter) {

        if (getActivity() == null) {
            return;
        }
        List<SettingsBean> datalist = new ArrayList<>();
        String[] settings = getActivity().getResources().getStringArray(R.array.setting_account_list);
        if (settings != null && settings.length > 0) {
            for (String s : settings) {
                try {
                    // The pipe is escaped because split takes a regex, and a bare "|" matches the
                    // empty string and would split between every character.
                    String[] tempinfo = s.split("\\|");
                    SettingsBean bean = new SettingsBean();

                    // Any part count other than three keeps only the first two fields. An entry
                    // with no pipe throws on tempinfo[1]; the catch below drops that entry and the
                    // loop goes on.
                    if (tempinfo.length == 3) {
                        bean.setTitle1(tempinfo[0]);
                        bean.setOperate(tempinfo[1]);
                        bean.setTitle2(tempinfo[2]);
                        bean.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
                    } else {
                        bean.setTitle1(tempinfo[0]);
                        bean.setOperate(tempinfo[1]);
                    }
                    datalist.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The adapter's items are replaced even when the array gave no rows, which leaves an empty
        // list.
        settingsListAdapter.setItems(datalist);

    }

    private void initLightControlData(SettingsListAdapter settingsListAdapter) {
        if (getActivity() == null) {
            return;
        }
        List<SettingsBean> datalist = new ArrayList<>();
        String[] settings = getActivity().getResources().getStringArray(R.array.setting_lightcontrol_list);
        if (settings != null && settings.length > 0) {
            for (String s : settings) {
                try {
                    String[] tempinfo = s.split("\\|");
                    SettingsBean bean = new SettingsBean();
                    bean.setTitle1(tempinfo[0]);
                    bean.setOperate(tempinfo[1]);
                    datalist.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        settingsListAdapter.setItems(datalist);
    }

    /**
     * Sends a GET with the current device id as the did query parameter; when offline no request
     * is made and a network error toast is shown.
     */
    private void initUserManagerData() {
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                Request request = MyOkhttpUtils.getGetRequest("https://api.cloudvendor.example/v1/app/group?did=" +
                        DeviceRepository.getInstance().getCurrenDevice());
                // OkHttp calls these methods on a worker thread, which is why parseUserGroup posts
                // its list update to the UI thread.
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Success needs both HTTP 200 and a JSON status field of 200; optInt
                            // returns 0 for a missing field, so a body without status counts as a
                            // failure.
                            if (response.code() == 200) {
                                // The body is read once; this same text is parsed here for the
                                // status and again by Gson in parseUserGroup.
                                String reqStr = response.body().string();
                                JSONObject obj = new JSONObject(reqStr);
                                if (obj.optInt("status") == 200) {
                                    parseUserGroup(reqStr);
                                } else {
                                    ToastUtils.showToast(getActivity(), "fail");
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "fail");
                            }
                        } catch (JSONException e) {
                            // Parse and read errors only print a stack trace, so the user sees no
                            // toast in those cases.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Enqueue returns at once; the outer catch covers only building and queueing the
                // request.
                MyOkhttpUtils.enqueueRequestWithToken(request, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }
    }

    /**
     * Shared by the initial load, add and remove: each passes the full group JSON, and the list is
     * rebuilt from it rather than patched.
     */
    private void parseUserGroup(String reqStr) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserGroupBean obj = new Gson().fromJson(reqStr, UserGroupBean.class);
                    if (obj != null) {
                        // The group is cached before the member check, so a response with no
                        // members still refreshes the admin data but leaves the old rows on
                        // screen.
                        userGroupBean = obj;

                        List<UserGroupBean.DataBean.UsersBean> usersBeans = obj.getData().getUsers();
                        if (usersBeans != null && usersBeans.size() > 0) {
                            List<SettingsBean> datalist = new ArrayList<>();
                            // Remark names are stored under the signed-in user's id plus the
                            // member id, so each account on the phone keeps its own names.
                            String userid =  MySharedUtils.getUserId();
                            for (UserGroupBean.DataBean.UsersBean usersBean : usersBeans) {
                                String remarkName =  MySharedUtils.getUserRemarkName(userid,usersBean.getId());
                                SettingsBean bean = new SettingsBean();
                                bean.setLayoutType(SettingsBean.SettingListLayoutType.ONELINE);
                                // A locally stored remark name wins over the server nickname: a
                                // member with nickname "Ann" and remark "Mum" shows "Mum", and
                                // with no remark shows "Ann". The username is always the second
                                // line.
                                if (TextUtils.isEmpty(remarkName)){
                                    bean.setTitle1(usersBean.getNickname());
                                }else {
                                    bean.setTitle1(remarkName);
                                }
                                bean.setTitle2(usersBean.getUsername());
                                // The member id kept on the row is what the remark dialog and the
                                // removal flow read back later.
                                bean.setUserId(usersBean.getId());
                                bean.setIconRes(R.drawable.settings_user_icon_small);
                                bean.setHideRightArrow(true);
                                datalist.add(bean);
                            }

                            settingsListAdapter.setItems(datalist);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the group admin may open the add dialog, judged by comparing the stored user id with
     * the admin id; before any group has loaded the button does nothing.
     */
    private void doAddUser() {
        if (userGroupBean != null) {
            String adminId = userGroupBean.getData().getAdmin().getId();
            if (!TextUtils.isEmpty(adminId) &&
                    TextUtils.equals(MySharedUtils.getUserId(), adminId)) {
                showDailog();
            } else {
                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.usermanage_adduser_tips));
            }
        }
    }

    /**
     * In USERMANAGE mode every row opens the remark name dialog. In ACCOUNT mode the row's operate
     * key picks the action, and a key outside the three cases matches nothing and the tap has no
     * effect.
     */
    private void doSettingClick(Object o) {
        if (o instanceof SettingsBean) {
            SettingsBean bean = (SettingsBean) o;
            if (this.operateType == OperateType.USERMANAGE) {
                changeRemarkNameDailog(bean);
            } else {
                String key = bean.getOperate();
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                switch (key) {
                    case "account_nickname":
                        showDailog();
                        break;
                    case "account_changepassword":
                        startFragment(new ChangePasswordFragment(OperateType.CHANGE_PASSWORD));
                        break;
                    case "account_changephone":
                        startFragment(new ChangePasswordFragment(OperateType.CHANGE_PHONE));
                        break;

                }
            }
        }
    }

    /**
     * A long press acts only in USERMANAGE mode once a group has loaded, and is ignored when the
     * fragment is detached.
     */
    private void doLongClick(int position, Object o) {
        if (getActivity() == null) {
            return;
        }
        if (o != null && o instanceof SettingsBean) {
            SettingsBean settingsBean = (SettingsBean) o;

            if (this.operateType == OperateType.USERMANAGE) {
                if (userGroupBean != null) {
                    String adminId = userGroupBean.getData().getAdmin().getId();
                    if (!TextUtils.isEmpty(adminId) &&
                            TextUtils.equals(MySharedUtils.getUserId(), adminId)) {
                        // The current user is known to be the admin here, so a row carrying the
                        // admin id is their own row and gets the user_delself toast instead of a
                        // dialog.
                        if (TextUtils.equals(settingsBean.getUserId(), adminId)) {
                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_delself));
                        } else {
                            // The confirm button closes the dialog first and then removes the
                            // member whose id was on the long-pressed row.
                            hiTipsDialog = new HiTipsDialog.Builder()
                                    .setTitle(ResourcesUtils.getString(R.string.usermanage_removeuser_title))
                                    .setTips(ResourcesUtils.getString(R.string.usermanage_removeuser_removetips))
                                    .setOkClick(new HiTipsDialog.onButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View v) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            delUser(settingsBean.getUserId());
                                        }
                                    }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View v) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).build(getActivity());
                            hiTipsDialog.show();
                        }
                    } else {
                        ToastUtils.showToast(getActivity(),
                                ResourcesUtils.getString(R.string.usermanage_removeuser_tips));
                    }
                }

            }
        }
    }


    /**
     * Removal posts the whole new member list together with the device id and the cached admin id.
     * For example, members [a, b, c] with b removed send users ["a", "c"]; an id not in the list
     * sends the list unchanged.
     */
    private void delUser(String userId) {
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                // With no group loaded there is no member list to send, so nothing is posted.
                if (userGroupBean == null) {
                    return;
                }
                JSONObject obj = new JSONObject();
                obj.put("did", DeviceRepository.getInstance().getCurrenDevice());
                obj.put("admin", userGroupBean.getData().getAdmin().getId());

                // the new member list is every current user except the removed one
                JSONArray arr = new JSONArray();

                List<UserGroupBean.DataBean.UsersBean> usersBeans = userGroupBean.getData().getUsers();
                if (usersBeans != null && usersBeans.size() > 0) {
                    for (UserGroupBean.DataBean.UsersBean usersBean : usersBeans) {
                        if (!TextUtils.equals(usersBean.getId(), userId)) {
                            arr.put(usersBean.getId());
                        }
                    }
                }
                obj.put("users", arr);

                Request request = MyOkhttpUtils.getPostRequest("https://api.cloudvendor.example/v1/app/group/modify",
                        obj.toString());
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A successful response is parsed as a full group, just like the
                            // initial load, and the list is redrawn from it.
                            if (response.code() == 200) {
                                String reqStr = response.body().string();
                                JSONObject obj = new JSONObject(reqStr);
                                if (obj.optInt("status") == 200) {
                                    parseUserGroup(reqStr);
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_had_remove));
                                } else {
                                    // On a failed status the data field is read as a string and
                                    // matched by prefix: data starting with "1011" shows
                                    // user_notingroup. A prefix matching none of the branches
                                    // shows no toast, and an empty data field shows "fail".
                                    String errcode = obj.optString("data");
                                    if (!TextUtils.isEmpty(errcode)) {
                                        if (errcode.startsWith("1001")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_delself));
                                        } else if (errcode.startsWith("1005")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.invalid_device));
                                        } else if (errcode.startsWith("1008")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_notexist));
                                        } else if (errcode.startsWith("1010")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.usermanage_removeuser_tips));
                                        } else if (errcode.startsWith("1011")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_notingroup));
                                        }
                                    } else {
                                        ToastUtils.showToast(getActivity(), "fail");
                                    }
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "fail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                MyOkhttpUtils.enqueueRequestWithToken(request, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }
    }


    /**
     * One dialog serves both modes: ACCOUNT changes the user's nickname and USERMANAGE adds a
     * member by phone number, with the title and hint chosen per mode.
     */
    private void showDailog() {
        if (getActivity() == null) {
            return;
        }
        String hintstr = "";
        String title = "";
        if (this.operateType == OperateType.ACCOUNT) {
            hintstr = ResourcesUtils.getString(R.string.input_nickname_hint);
            title = ResourcesUtils.getString(R.string.change_nickname_title);
        } else if (this.operateType == OperateType.USERMANAGE) {
            title = ResourcesUtils.getString(R.string.account_add_text);
            hintstr = ResourcesUtils.getString(R.string.input_phone_hint);
        }

        dialog = new HiEditTextDialog.Builder()
                .setEdittexHint(hintstr)
                .setTitle(title)
                .setOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input shows the hint as a toast and leaves the dialog open.
                        // Otherwise a request starts, and the dialog closes only on success
                        // through dismissDailog.
                        if (dialog != null) {
                            String inputstr = dialog.getEdittextText();
                            if (operateType == OperateType.ACCOUNT) {
                                if (TextUtils.isEmpty(inputstr)) {
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_nickname_hint));
                                } else {
                                    goChangeNickname(inputstr);
                                }
                            } else if (operateType == OperateType.USERMANAGE) {
                                if (TextUtils.isEmpty(inputstr)) {
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_phone_hint));
                                } else {
                                    goAdduser(inputstr);
                                }
                            }
                        }
                    }
                })
                .setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setAreacodeClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomAreaCode();
                    }
                }).build(getActivity());
        dialog.show();

        // Applied after show() and only when adding a member; the nickname dialog keeps its
        // default input type and shows no area code.
        if (this.operateType == OperateType.USERMANAGE) {
            dialog.setAreacodeTvShow();
            // Filled from the activity's current area code, or "+86" when that lookup throws.
            dialog.setAreacodeTvText(getAreaCodeStr());
            dialog.getEdittextView().setInputType(InputType.TYPE_CLASS_PHONE);
            dialog.getEdittextView().setMaxEms(11);
        }

        dialog.showSoftInput();
    }

    /**
     * Remark names never reach the server; they are saved on the phone and shown in place of the
     * member's nickname.
     */
    private void changeRemarkNameDailog(SettingsBean bean) {
        if (getActivity() == null) {
            return;
        }
        String hintstr = "";
        String title = "";

        title = ResourcesUtils.getString(R.string.change_remarkname_title);
        hintstr = ResourcesUtils.getString(R.string.change_remarkname_tips);

        dialog = new HiEditTextDialog.Builder()
                .setEdittexHint(hintstr)
                .setTitle(title)
                .setOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            String inputstr = dialog.getEdittextText();
                            if (operateType == OperateType.USERMANAGE) {
                                if (TextUtils.isEmpty(inputstr)) {
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_remarkname_tips));
                                } else {
                                    // The title is changed on the same bean the adapter holds, so
                                    // the list shows it without a reload.
                                    bean.setTitle1(inputstr);
                                    settingsListAdapter.notifyDataSetChanged();

                                    String userid =  MySharedUtils.getUserId();
                                    // Stored under the signed-in user's id and the member id, the
                                    // same pair parseUserGroup reads back.
                                    MySharedUtils.setUserRemarkName(userid,bean.getUserId(),inputstr);

                                    notifyMarkNameUpdate();
                                    if (dialog != null) {
                                        // Closed here right away, since no request is waiting.
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                })
                .setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).build(getActivity());
        dialog.show();

        dialog.showSoftInput();
    }

    private void notifyMarkNameUpdate() {
        // Posts a ServiceFileRefreshEvent carrying "0" on the default RxBus after a remark name is
        // saved.
        RxBus.getDefault().post(new ServiceFileRefreshEvent("0"));
    }

    /**
     * Called from OkHttp callbacks, so it moves to the UI thread before dismissing; the isShowing
     * check skips a dialog that is already closed.
     */
    private void dismissDailog() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Hands this fragment to the host activity's area code picker; the host must be a
     * BaseFragmentActivity.
     */
    private void showBottomAreaCode() {
        if (getActivity() == null) {
            return;
        }
        ((BaseFragmentActivity) getActivity()).showAreaCodeFragment(this);
    }

    /**
     * The cast sits inside a try, so a host of another type, or a detached fragment, only logs a
     * stack trace.
     */
    private void addCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).addCallback(changeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).removeCallback(changeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever the activity holds, and falls back to "+86" only when the cast or the
     * lookup throws.
     */
    private String getAreaCodeStr() {
        try {
            return ((BaseFragmentActivity) getActivity()).getAreaCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "+86";
    }

    private void goAdduser(String phone) {
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {

                // numbers outside +86 are sent as "<code without +>-<phone>"
                String areacode = getAreaCodeStr();
                String telephone = phone;
                // "+86" numbers go as typed. Any other code loses its first character and is
                // joined with a dash: "+44" and "7700900123" become "44-7700900123".
                if (!TextUtils.equals("+86",areacode)) {
                    String code = areacode.substring(1);
                    telephone = code + "-" + phone;
                }

                JSONObject obj = new JSONObject();
                obj.put("telephone", telephone);
                obj.put("did", DeviceRepository.getInstance().getCurrenDevice());
                Request request = MyOkhttpUtils.getPostRequest("https://api.cloudvendor.example/v1/app/group/add",
                        obj.toString());
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The response is checked in the same order as in delUser, but here a
                            // "1010" prefix shows usermanage_adduser_tips and "1009" shows
                            // user_isadded. An empty data field shows user_notexist, and a non-200
                            // HTTP code shows device_adduser_fail_tips.
                            if (response.code() == 200) {
                                String reqStr = response.body().string();
                                LogUtils.i("jaldetra", "--changenickname-reqStr:" + reqStr);
                                JSONObject obj = new JSONObject(reqStr);
                                if (obj.optInt("status") == 200) {
                                    // On success the list is redrawn from the returned group and
                                    // the add dialog is closed.
                                    parseUserGroup(reqStr);
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_had_add));
                                    dismissDailog();
                                } else {
                                    String errcode = obj.optString("data");
                                    if (!TextUtils.isEmpty(errcode)) {
                                        if (errcode.startsWith("1001")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_delself));
                                        } else if (errcode.startsWith("1005")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.invalid_device));
                                        } else if (errcode.startsWith("1008")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_notexist));
                                        } else if (errcode.startsWith("1010")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.usermanage_adduser_tips));
                                        } else if (errcode.startsWith("1009")) {
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_isadded));
                                        }
                                    } else {
                                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.user_notexist));
                                    }
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.device_adduser_fail_tips));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                MyOkhttpUtils.enqueueRequestWithToken(request, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }
    }

    /**
     * Posts the new nickname. On success the value the server returns is saved on the phone and
     * user info listeners are notified through HiCallbackManager.
     */
    private void goChangeNickname(String nickname) {
        if (NetUtils.isNetworkConnected(getActivity())) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("nickname", nickname);
                Request request = MyOkhttpUtils.getPostRequest(" https://api.cloudvendor.example/v1/app/user",
                        obj.toString());

                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showToast(getActivity(), "request error");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.code() == 200) {
                                String reqStr = response.body().string();
                                LogUtils.i("jaldetra", "--changenickname-reqStr:" + reqStr);
                                JSONObject obj = new JSONObject(reqStr);
                                if (obj.optInt("status") == 200) {
                                    // Only a status-200 response whose data has a non-empty
                                    // nickname saves it and closes the dialog; any other
                                    // status-200 body does nothing, and the dialog stays open.
                                    JSONObject datajson = obj.optJSONObject("data");
                                    if (datajson != null) {
                                        String nickname = datajson.optString("nickname");
                                        if (!TextUtils.isEmpty(nickname)) {
                                            // The saved value is the one the server sends back,
                                            // not the text typed into the dialog.
                                            MySharedUtils.saveUserNickname(nickname);
                                            HiCallbackManager.getInstance().onUserInfoChange();
                                            ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_loginpassword_success));
                                            dismissDailog();
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_fail_tips));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                MyOkhttpUtils.enqueueRequestWithToken(request, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }
    }
}
