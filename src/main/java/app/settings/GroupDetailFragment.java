/*
 * Shows the group bound to the current device: the admin's name, phone and avatar in a header, and
 * every other member in a list. It also lets the admin invite new members. setupListeners, run
 * from onViewCreated, wires the clicks, registers the country-code listener, builds the member
 * adapter, fetches group info and subscribes to two RxBus events that resync or refetch. Each
 * fetched or updated GroupInfoRespBean goes to AccountManager and to the groupInfo field, which
 * the invite check and member detail screens read. Invites go either through a phone-number
 * dialog, whose country-code picker belongs to the host activity, or through a server-made share
 * link.
 */
package app.settings;

import app.model.GroupUpdateEvent;
import app.model.ResultCode;

import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseFragment2;
import app.binding.GroupDetailBinding;
import app.dialog.InputDialog;
import app.dialog.OptionDialog;
import app.selectimage.StringListener;
import app.selectimage.ViewItemListener;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.account.AppSettings;
import app.cloud.model.DeviceInfo;
import app.db.TransferDao;
import app.share.ShareHelper;
import app.ui.list.SettingsListAdapter;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.bean.SettingsBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInviteUserRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;

import jaldetra.api.DeviceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;

public class GroupDetailFragment extends BaseFragment2 {

    /**
     * Set in onCreateView, and all view access goes through it, so every bind method assumes
     * onCreateView has already run.
     */
    GroupDetailBinding binding;

    //绑定群组后获取到的信息
    private GroupInfoRespBean groupInfo;

    //绑定的群组除了管理员的其他成员
    private SettingsListAdapter memberAdapter;
    //弹出的输入框
    private InputDialog inputDialog = null;

    //是否因为选择国家区号而暂时隐藏了输入框
    private boolean dialogPending ;

    /**
     * 绑定管理员
     */
    private void bindAdminInfo(GroupInfoRespBean group){
        // A missing group or admin leaves the header exactly as it was, with no placeholder text
        // or image.
        if (group == null || group.getAdmin() == null) {
            return;
        }
        binding.adminName.setText(group.getAdmin().getNickname());
        // The raw telephone is formatted directly here, while bindMembers first passes each member
        // number through normalizePhone.
        String phone = PhoneUtils.formatPhone(group.getAdmin().getTelephone());
        binding.adminPhone.setText(phone);
        // Glide is tied to this fragment's lifecycle; app_logo shows while loading and also when
        // the URL fails, and CircleCrop makes the avatar round.
        Glide.with(this)
                .load(group.getAdmin().getHead_img_url())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.mipmap.app_logo)
                .placeholder(R.mipmap.app_logo)
                .into(binding.adminAvatar);
    }

    /**
     * 绑定群组其他成员
     * */
    private void bindMembers(GroupInfoRespBean group){
        // groupInfo is replaced before the users check, so later invite checks and detail screens
        // see this group even when it has no other members.
        this.groupInfo = group;
        // With no admin the id falls back to "", and TextUtils.equals("", uid) is false for any
        // non-empty uid, so every user is then listed.
        String adminId = group.getAdmin() != null ? group.getAdmin().getId() : "";
        List<GroupUserBean> users = group.getUsers();
        // When users is null or empty, setItems is not called and the list keeps whatever rows it
        // already had.
        if (users != null && users.size() > 0){
            List<SettingsBean> names = new ArrayList<>();
            AppSettings.getUserId();
            for (GroupUserBean user : users){
                SettingsBean model = new SettingsBean();
                model.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
                String title = user.getNickname();
                String phone = PhoneUtils.formatPhone(PhoneUtils.normalizePhone(user.getTelephone()));
                // If the nickname is empty the phone becomes the title, so the row shows the same
                // number on both lines.
                if (TextUtils.isEmpty(title)){
                    title = phone;
                }
                model.setTitle2(phone);
                model.setTitle1(title);
                model.setUserId(user.getUid());
                model.setIconRes(R.mipmap.app_default_head_icon);
                if (!TextUtils.isEmpty(user.getHead_img_url())) {
                    model.setIconUrl(user.getHead_img_url());
                }
                // A row is built for every user but only kept if the uid differs from the admin
                // id, since the admin already appears in the header.
                if (!TextUtils.equals(adminId, user.getUid())){
                    names.add(model);
                }
            }
            // memberAdapter is created in setupListeners before fetchGroupInfo runs, so it exists
            // when a response arrives.
            memberAdapter.setItems(names);
        }
    }

    /**
     * 判断当前用户是否为群组管理员,是则显示邀请成员的选项弹窗,否则提示没有权限
     */
    private void checkAdminAndInvite(){
        // groupInfo stays null until a fetch or add succeeds, so taps on the add button before
        // then do nothing.
        if (groupInfo != null) {
            // The catch covers getAdmin() returning null, which would throw on getId(); in that
            // case neither the dialog nor the toast appears.
            try {
                String adminId = groupInfo.getAdmin().getId();
                // An empty admin id never counts as a match, so it always leads to the
                // no-authority toast.
                if (!TextUtils.isEmpty(adminId) && TextUtils.equals(AppSettings.getUserId(), adminId)) {
                    showInviteOptionDialog();
                } else {
                    ToastUtils.show(ResourceUtils.getString2(R.string.no_unbundle_authority));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each row's SettingsBean carries the member's uid, which is passed with the whole group to
     * the detail screen.
     */
    private void onSettingsSelected(Object object){
        if (object instanceof  SettingsBean){
            SettingsBean model = (SettingsBean)object;
            startFragment(GroupMemberDetailFragment.newInstance(groupInfo,model.getUserId()));
        }
    }

    /**
     * 获取到选择的国籍号
     */
    private String getCountryCode(){
        // The cast fails, or getActivity() is null, when the host is not a BaseFragmentActivity;
        // both cases fall through to "+86".
        try {
            BaseFragmentActivity activity =  (BaseFragmentActivity)getActivity();
            return  activity.getCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "+86";
    }


    @Override
    public View onCreateView() {
        // The inflated binding is kept in the field so every other method can reach the views.
        binding = GroupDetailBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * 通过手机号添加组员
     * @param telephone 组员手机号
     */
    private void addMemberByPhone(String telephone){
        // Without a network, only the network error toast is shown and no request is made.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                Map<String,Object> paramMap = new HashMap<>();
                String cc = getCountryCode();
                // For example, with country code "+1" and input "5550100", substring(1) drops the
                // first character and the number sent is "1-5550100"; with "+86" the input is sent
                // as typed.
                if (!TextUtils.equals("+86",cc)){
                    telephone = cc.substring(1) + "-" + telephone;
                }
                paramMap.put("telephone", telephone);
                // The request ties the new member to whichever device DeviceRepository reports as
                // current.
                paramMap.put("did", DeviceRepository.getInstance().getCurrentDeviceId());
                // bindUntilEvent(DESTROY) disposes the request when the fragment is destroyed, so
                // callbacks never touch views after that.
                DeviceRepository.getInstance()
                        .addGroup(paramMap)
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                            @Override
                            public void _onError(int code, String msg) {
                                // Each listed code appends its own resource text after
                                // default_account, and any other code shows default_account alone;
                                // the server msg is not shown.
                                if (code == 1203) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.default_account) + "," + ResourceUtils.getString2(R.string.devices_not_exist));
                                } else if (code == 1102){
                                    ToastUtils.show(ResourceUtils.getString2(R.string.default_account) + "," + ResourceUtils.getString2(R.string.account_not_exist));
                                } else if (code == 1201) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.no_unbundle_authority));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.default_account));
                                }
                            }

                            @Override
                            public void onResult(Object result) {
                                // On success the group is cached, the member list rebound and
                                // syncGroup called; the admin header is not rebound here.
                                if (result instanceof GroupInfoRespBean){
                                    //添加成功
                                    GroupInfoRespBean bean = (GroupInfoRespBean)result;
                                    AccountManager.getInstance().updateGroupInfo(bean);
                                    bindMembers(bean);
                                    syncGroup();
                                    ToastUtils.show(ResourceUtils.getString2(R.string.unbind_group_succeed));
                                }
                            }
                        });
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * 获取设备所属群组信息
     */
    private void fetchGroupInfo(){
        // Runs once from setupListeners and again whenever a ResultCode event in mode one arrives.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            //通过设备获取群组信息
            try {
                DeviceRepository.getInstance()
                        .getGroup(DeviceRepository.getInstance().getCurrentDeviceId())
                        .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                            @Override
                            public void _onError(int code, String msg) {
                                // Unlike the add and invite requests, errors here show the server
                                // message unchanged.
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onResult(Object result) {
                                if (result instanceof GroupInfoRespBean){
                                    //群组信息获取成功
                                    GroupInfoRespBean bean = (GroupInfoRespBean)result;
                                    // The cache is updated before the views, and bindMembers also
                                    // stores the bean in groupInfo for later admin checks.
                                    AccountManager.getInstance().updateGroupInfo(bean);
                                    bindAdminInfo(bean);
                                    bindMembers(bean);
                                    // The device part of the response is handed on to
                                    // DeviceViewModel's hostname update.
                                    DeviceViewModel.updateHostname(bean.getDevice());
                                }
                            }
                        });
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }

    /**
     * The adapter is set on the list before fetchGroupInfo and before the RxBus subscriptions, so
     * no response or event can reach bindMembers without an adapter.
     */
    private void setupListeners() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                popBackStack();
            }
        });
        //添加成员按钮 管理员可邀请其他用户加入群组
        binding.addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);
                checkAdminAndInvite();
            }
        });
        //点击管理员信息进入详情
        binding.adminLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same detail screen as a member row, but with the admin's id; it does
                // nothing before group info is loaded.
                if (groupInfo != null && groupInfo.getAdmin() != null) {
                    startFragment(GroupMemberDetailFragment.newInstance(groupInfo, groupInfo.getAdmin().getId()));
                }
            }
        });
        // Registered here and removed in onDestroy, so the activity stops calling stringListener
        // once the fragment is gone.
        registerTextListener();
        //加载群组中的成员数据
        binding.memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberAdapter = new SettingsListAdapter();
        memberAdapter.setFragment(this);
        memberAdapter.setListener(new ViewItemListener() {
            @Override
            public void onItemAction(View view, int viewType, Object object) {
                AnimUtil.setScaleAnimationClickView(view);
                onSettingsSelected(object);
            }

            @Override
            public boolean onItemTouch(View view, int action, Object object) {
                // Every touch on a row is reported as handled by returning true.
                return true;
            }
        });
        binding.memberList.setAdapter(memberAdapter);

        // Fetching starts only after the adapter exists; see the note on bindMembers.
        fetchGroupInfo();

        //收到群组变更事件时同步群组
        RxBus.getDefault().toObservable(GroupUpdateEvent.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<GroupUpdateEvent>(){
                    @Override
                    public void onEvent(GroupUpdateEvent bean) {
                        // Null events are ignored; any non-null GroupUpdateEvent clears the server
                        // cache through syncGroup.
                        if (bean == null) {
                            return;
                        }
                        syncGroup();
                    }
                });

        //收到事件后重新获取群组信息
        RxBus.getDefault().toObservable(ResultCode.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ResultCode>() {
                    @Override
                    public void onEvent(ResultCode bean) {
                        if (bean != null) {
                            // Only ResultCode events in mode one trigger a refetch; all others are
                            // ignored.
                            if (bean.isModeOne()) {
                                fetchGroupInfo();
                            }
                        }
                    }
                });
    }

    /**
     * 创建群组邀请链接
     * @param deviceId 当前设备id
     * @param deviceName 当前设备名称
     * @param expiration 链接有效时长
     *
     */
    private void createInviteLink(String deviceId, String deviceName, int expiration,
                                     String title, String content, int iconRes) {
        // Both the network check and the later share need a live activity, so a detached fragment
        // returns silently.
        if (getActivity() == null){
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }
        // deviceId, deviceName and expiration are sent as given, and title, content and iconRes
        // are kept for the share step.
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("device_name", deviceName);
        params.put("expiration", expiration);
        DeviceRepository.getInstance().inviteGroupUser(params)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInviteUserRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // Same scheme as addMemberByPhone, but the prefix text is
                        // invite_to_join_group.
                        if (code == 1203) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.invite_to_join_group) + "," + ResourceUtils.getString2(R.string.devices_not_exist));
                    } else if (code == 1201) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.no_unbundle_authority));
                    } else {
                        ToastUtils.show(ResourceUtils.getString2(R.string.invite_to_join_group));
                    }
        }

            @Override
            public void onResult(Object result) {
                // A missing or empty link ends the flow silently, with no toast.
                if (result instanceof GroupInviteUserRespBean) {
                    GroupInviteUserRespBean model = (GroupInviteUserRespBean) result;
                    if (!TextUtils.isEmpty(model.getLink())) {
                        String link = model.getLink();
                        // The link is shared with the title, content and icon chosen in
                        // shareInviteLink.
                        ShareHelper.shareWebpage(title, content, link, iconRes);
                    }
                }
            }
        });
    }

    /**
     * Gets the country code picked in the activity and writes it to the dialog only while it is
     * showing or hidden waiting for the picker, so a dismissed dialog is left alone.
     */
    private StringListener stringListener = new StringListener() {
        @Override
        public void accept(String text) {
            if (inputDialog != null && (dialogPending || inputDialog.isShowing())) {
                inputDialog.setExtraText(text);
            }
        }
    };
    /**
     * The cast throws if the host is not a BaseFragmentActivity; the exception is caught and no
     * listener is registered.
     */
    private void registerTextListener(){
        try {
            ((BaseFragmentActivity)getActivity()).addCountryCodeListener(stringListener);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    /**
     * Mirrors registerTextListener and is called from onDestroy.
     */
    private void unregisterTextListener(){
        try {
            ((BaseFragmentActivity)getActivity()).removeCountryCodeListener(stringListener);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    /**
     * Passes this fragment to the activity's picker; the picked code comes back through
     * stringListener.
     */
    private void selectCountryCode(){
        if (getActivity() == null){
            return;
        }
        ((BaseFragmentActivity)getActivity()).showCountryCodePicker(this);
    }
    /**
     * 提供一个输入框用于输入要加入组的用户手机号
     */
    private void showInputDialog(){
        // Needed because create(getActivity()) requires an activity.
        if (getActivity() == null){
            return;
        }
        String title = ResourceUtils.getString2(R.string.other_user_phone);
        String hit = ResourceUtils.getString2(R.string.tips_filter_phone);
        // A new dialog is built on each call and replaces the previous reference, so dialogPending
        // and stringListener act on the latest one.
        inputDialog = new InputDialog.Builder()
                .setHint(hit)
                .setTitle(title)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inputDialog != null){
                            String phone = inputDialog.getInputText();
                            // Empty input shows the hint as a toast and keeps the dialog open.
                            if (TextUtils.isEmpty(phone)){
                                ToastUtils.show(ResourceUtils.getString2(R.string.tips_filter_phone));
                            } else {
                                // The request is sent before the dismiss; its result arrives later
                                // and updates the list itself.
                                addMemberByPhone(phone);
                                if (inputDialog != null){
                                    inputDialog.dismiss();
                                }
                                dialogPending = false;
                            }
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inputDialog != null) {
                            inputDialog.dismiss();
                        }
                        dialogPending = false;
                    }
                })
                .setExtraListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is hidden, not dismissed, so it keeps its text; dialogPending
                        // tells stringListener and onResume it is still in use.
                        selectCountryCode();
                        inputDialog.hide();
                        dialogPending = true;
                        hideKeyboard(getActivity());
                    }
                })
                .create(getActivity());
        inputDialog.show();
        // The extra view holds the country code and is the control that opens the picker.
        inputDialog.showExtraView();
        String s = getCountryCode();
        // Starts with the activity's current code, or "+86" when it can't be read.
        inputDialog.setExtraText(s);
        // Switches the field to the phone keypad.
        inputDialog.getInputView().setInputType(InputType.TYPE_CLASS_PHONE);
        inputDialog.getInputView().setMaxEms(11);
        inputDialog.showKeyboard();
    }

    /**
     * 显示邀请成员方式的选项弹窗
     */
    private void showInviteOptionDialog(){
        if (getActivity() == null){
            return;
        }
        new OptionDialog.Builder()
                .setListener(new OptionDialog.OnOptionListener() {
                    @Override
                    public void onOption(Dialog dialog, View view, int viewId) {
                        dialog.dismiss();
                        // Option 1 opens the phone input dialog and option 2 shares a link; any
                        // other id only closes the options dialog.
                        if (viewId == 1) {
                            showInputDialog();
                        } else if (viewId == 2) {
                            shareInviteLink();
                        }
                    }
                }).create(getActivity())
                .show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the listener added in setupListeners.
        unregisterTextListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog hidden for the picker is shown again when the fragment resumes, by which time
        // stringListener may have set the new code; the flag is cleared only if the dialog exists.
        if (dialogPending){
            if (inputDialog != null) {
                inputDialog.show();
                dialogPending = false;
            }
        }
    }

    /**
     * 通过邀请链接邀请其他用户到群组
     */
    private void shareInviteLink(){
        if (getActivity() == null){
            return;
        }
        String id = DeviceRepository.getInstance().getCurrentDeviceId();
        // Device info is read locally for the current device and user; if none is found, nothing
        // is shared and no message is shown.
        DeviceInfo reault = TransferDao.getDeviceInfo(id,AppSettings.getUserId());
        if (reault == null){
            return;
        }
        String model = reault.getRegion();
        int iconRes = R.mipmap.invite_img_tv;
        // The region value picks the share icon; values not listed keep invite_img_tv, the same
        // icon the HD20 branch sets.
        if (TextUtils.equals(model, "hd10") || TextUtils.equals(model, "RTD1296_HD10v2")) {
            iconRes = R.mipmap.weixin_hd10_500;
        } else if (TextUtils.equals(model, "RTD1619B_HD20") || TextUtils.equals(model, "RTD1619B_HD20P")) {
            iconRes = R.mipmap.invite_img_tv;
        } else if (TextUtils.equals(model, "RTD1619B_C2")) {
            iconRes = R.mipmap.weixin_ktc200_500;
        }
        // The share title is filled in with the user's nickname and the device name.
        String title = ResourceUtils.getFormattedString(R.string.format_to_group_title,AppSettings.getUserNickname(), reault.getName());
        String content = ResourceUtils.getString2(R.string.share_from);
        // The device name is sent as device_name, and 86400 is passed unchanged as the expiration
        // value.
        createInviteLink(id,reault.getName(),86400,title,content,iconRes);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        setupListeners();
    }

    /**
     * Asks the server to clear the user cache for the current device. Both the result and any
     * error are ignored, and the call is disposed when the fragment is destroyed.
     */
    private void syncGroup() {
        DeviceRepository.getInstance().clearUserCache(DeviceRepository.getInstance().getCurrentDeviceId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribe(new io.reactivex.functions.Consumer<RetrofitResponse<String>>() {
                    @Override
                    public void accept(RetrofitResponse<String> result) throws Exception {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

}
