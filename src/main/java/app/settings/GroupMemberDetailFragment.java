/*
 * Shows one group member, found by userId in the groupInfo user list, and lets the logged-in user
 * save a local remark name for that member. When the logged-in user is the group admin and is
 * viewing someone else, it also offers to remove the member or hand the admin role to them. Both
 * values must be set through newInstance before the view is created, because every display and
 * action step reads them. onViewCreated creates the view model, subscribes to its string events
 * and then builds the views. The remove and handover actions call the view model, and the "del_ok"
 * and "handover_ok" events then navigate back.
 */
package app.settings;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.account.AppSettings;
import app.base.BaseFragment2;
import app.base.MainFragment;
import app.binding.ImageCardBinding;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.dialog.ListDialog;
import com.obderix.jaldetra.utils.ToastUtils;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.util.FileUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.viewModel.mine.DeviceUserDetailViewModel;

public class GroupMemberDetailFragment extends BaseFragment2 {

    public ImageCardBinding binding;
    public GroupInfoRespBean groupInfo;
    public String userId;
    public DeviceUserDetailViewModel viewModel;
    /**
     * Kept as a field so the confirm and cancel lambdas can reach the dialog; it is replaced on
     * each showDeleteDialog call.
     */
    public InputDialog dialog = null;

    public static GroupMemberDetailFragment newInstance(GroupInfoRespBean groupInfo, String userId) {
        GroupMemberDetailFragment fragment = new GroupMemberDetailFragment();
        fragment.setGroupInfo(groupInfo);
        fragment.setUserId(userId);
        return fragment;
    }

    @Override
    public View onCreateView() {
        binding = ImageCardBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // The view model must exist before observeResults subscribes to its events and before any
        // button can call it.
        initViewModel();
        observeResults();
        initViews();
    }

    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(DeviceUserDetailViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public final void observeResults() {
        // Uses the fragment as lifecycle owner; event strings other than the two checked in
        // onResultEvent are ignored.
        viewModel.uiState.events.observe(this, res -> {
            onResultEvent(res);
        });
    }

    private void onResultEvent(String res) {
        // TextUtils.equals returns false for a null event, so a null event does nothing.
        if (TextUtils.equals("del_ok", res)) {
            //成员已经被删除
            popBackStack();
        } else if (TextUtils.equals("handover_ok", res)) {
            //返回首页
            popBackStack(MainFragment.class);
        }
    }

    public final void initViews() {
        initListeners();
        showUserInfo();
        refreshDisplay();
        updateButtonVisibility();
    }

    public final void initListeners() {
        binding.backButton.setOnClickListener(v -> popBackStack());
        // Tapping the remark row opens the remark input dialog.
        binding.remarkItem.setOnClickListener(v -> showDeleteDialog());
        binding.removeButton.setOnClickListener(v -> {
            AnimUtil.setScaleAnimationClickView(v);
            showDisbandConfirm();
        });
        binding.handoverButton.setOnClickListener(v -> {
            AnimUtil.setScaleAnimationClickView(v);
            tryHandover();
        });
    }

    public final void showUserInfo() {
        // If the member is not found, the name, phone, join-time and avatar views keep their
        // layout contents.
        GroupUserBean user = findCurrentUser();
        if (user != null) {
            String nickName = user.getNickname();
            // The phone number is normalized and then formatted. The result also serves as the
            // shown name when the nickname is empty.
            String phoneNumber = PhoneUtils.formatPhone(PhoneUtils.normalizePhone(user.getTelephone()));
            String shownName = nickName;
            if (TextUtils.isEmpty(shownName)) {
                shownName = phoneNumber;
            }
            binding.nameText.setText(shownName);
            binding.phoneText.setText(phoneNumber);
            //群成员入群时间
            long join = user.getJoin();
            // A join time of 0 or less hides the join-time row instead of showing a formatted
            // date.
            if (join > 0) {
                String text;
                text = FileUtils.formatDateTime(join);
                binding.joinTimeText.setVisibility(View.VISIBLE);
                binding.joinTimeText.setText(text);
            } else {
                binding.joinTimeText.setVisibility(View.GONE);
            }

            // Glide is tied to this fragment's lifecycle and shows the default image both while
            // loading and on error.
            Glide.with(this)
                    .load(user.getHead_img_url())
                    .error(R.drawable.default_livepeer)
                    .placeholder(R.drawable.default_livepeer)
                    .into(binding.avatarImage);
        }
    }

    /**
     * Linear search that returns the first user whose uid equals userId. It returns null when
     * groupInfo or its user list is null, or when nothing matches.
     */
    public final GroupUserBean findCurrentUser() {
        if (groupInfo == null) {
            return null;
        }
        if (groupInfo.getUsers() == null) {
            return null;
        }
        if (groupInfo.getUsers().size() > 0) {
            for (GroupUserBean user : groupInfo.getUsers()) {
                if (TextUtils.equals(userId, user.getUid())) {
                    return user;
                }
            }
        }
        return null;
    }

    public final void updateButtonVisibility() {
        String deviceMac = AppSettings.getUserId();
        // This method only ever sets the two buttons VISIBLE and never hides them; they appear
        // only for another member when the logged-in user is admin.
        if (!TextUtils.equals(deviceMac, userId)) {
            //不是自己，且当前登录用户是群主时，才显示移除和移交按钮
            if (isCurrentUserAdmin()) {
                binding.handoverButton.setVisibility(View.VISIBLE);
                binding.removeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final boolean isCurrentUserAdmin() {
        String deviceMac = AppSettings.getUserId();
        // Returns false, without throwing, when groupInfo or its admin is missing.
        return groupInfo != null
                && groupInfo.getAdmin() != null
                && TextUtils.equals(deviceMac, groupInfo.getAdmin().getId());
    }

    public final void showDeleteDialog() {
        if (getActivity() == null) {
            return;
        }
        // Without a member id there is nothing to attach a remark to, so no dialog opens.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String title = ResourceUtils.getString2(R.string.cloud_device_user_remark);
        String hint = ResourceUtils.getString2(R.string.cloud_device_user_remark_hint);
        String tip = ResourceUtils.getString2(R.string.cloud_device_too_long);
        dialog = new InputDialog.Builder().setHint(hint).setTitle(title).setTip(tip)
                .setConfirmListener(v -> {
                    if (dialog != null) {
                        String inputText = dialog.getInputText();
                        // Empty input keeps the dialog open and shows the hint as a toast.
                        if (TextUtils.isEmpty(inputText)) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.cloud_device_user_remark_hint));
                            return;
                        }
                        // The remark is stored under the pair of logged-in user and member, and
                        // refreshDisplay reads it back from the same pair.
                        AppSettings.setRemarkName(AppSettings.getUserId(), userId, inputText);
                        refreshDisplay();
                        dialog.dismiss();
                    }
                })
                .setCancelListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .create(getActivity());
        dialog.show();
        dialog.showKeyboard();
    }

    public final void refreshDisplay() {
        String currUserId = AppSettings.getUserId();
        // When viewing yourself, the remark row and section are hidden. Otherwise the stored
        // remark is shown, or the add-remark placeholder if none is stored.
        if (TextUtils.equals(currUserId, userId)) {
            binding.remarkItem.setVisibility(View.GONE);
            binding.remarkSection.setVisibility(View.GONE);
        } else {
            binding.remarkSection.setVisibility(View.VISIBLE);
            binding.remarkItem.setVisibility(View.VISIBLE);
            String remark = AppSettings.getRemarkName(currUserId, userId);
            if (!TextUtils.isEmpty(remark)) {
                binding.remarkText.setText(remark);
            } else {
                String name = ResourceUtils.getString2(R.string.cloud_group_add_remark);
                binding.remarkText.setText(name);
            }
        }
    }

    public final void showDisbandConfirm() {
        if (getActivity() == null) {
            return;
        }
        // The network check runs before the role checks, so with no network only the network-error
        // toast appears.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }
        if (groupInfo != null) {
            String adminId = groupInfo.getAdmin().getId();
            String deviceMac = AppSettings.getUserId();
            // Removal is refused unless the logged-in id equals a non-empty admin id. For example,
            // an admin id "a" and a logged-in id "b" show the disband-fail toast.
            if (TextUtils.isEmpty(adminId) || !TextUtils.equals(deviceMac, adminId)) {
                ToastUtils.show(ResourceUtils.getString2(R.string.cloud_device_disband_fail));
                return;
            }
            // The admin cannot remove their own entry; this check follows the admin check.
            if (TextUtils.equals(userId, adminId)) {
                ToastUtils.show(ResourceUtils.getString2(R.string.cloud_group_del_admin_tip));
                return;
            }

            String title = ResourceUtils.getString2(R.string.dialog_title_normal);
            String msg = ResourceUtils.getString2(R.string.cloud_device_group_del_admin);

            ConfirmDialog confirmDialog = new ConfirmDialog.Builder()
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(Dialog dialog, View view) {
                            // The dialog is dismissed before removeUser is called; onResultEvent
                            // pops back when a "del_ok" event arrives.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            viewModel.removeUser(groupInfo, userId);
                        }
                    })
                    .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onClick2(Dialog dialog, View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create(getActivity());
            confirmDialog.show();
        }
    }

    public final void tryHandover() {
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showNetworkError();
            return;
        }
        if (groupInfo != null) {
            String adminId = groupInfo.getAdmin().getId();
            String deviceMac = AppSettings.getUserId();
            // These checks match those in showDisbandConfirm, but with handover-specific messages.
            if (TextUtils.isEmpty(adminId) || !TextUtils.equals(deviceMac, adminId)) {
                ToastUtils.show(ResourceUtils.getString2(R.string.cloud_group_handover_limit));
                return;
            }
            if (TextUtils.equals(userId, adminId)) {
                ToastUtils.show(ResourceUtils.getString2(R.string.cloud_group_handover_admin_tip));
                return;
            }
            // Only an admin handing over to a different member gets this far.
            showHandoverConfirm();
        }
    }

    public final void showHandoverConfirm() {
        GroupUserBean user = findCurrentUser();
        // The nickname falls back to an empty string when the member is not in the list; it is
        // then formatted into the title.
        String nickName = "";
        if (user != null) {
            nickName = user.getNickname();
        }
        String title = ResourceUtils.getFormattedString(R.string.cloud_group_handover_title, nickName);
        String msg = ResourceUtils.getString2(R.string.cloud_group_handover_msg);
        String handover = ResourceUtils.getString2(R.string.cloud_group_handover_admin);
        ListDialog listDialog = new ListDialog.Builder2()
                .setTitle(title)
                .setMessage(msg)
                .addItem(handover, "hand", getActivity().getResources().getColor(R.color.app_bg_color, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem listItem) {
                        // Any item click dismisses the dialog, but only the "hand" value calls
                        // handOverAdmin; onResultEvent reacts to "handover_ok" by returning to
                        // MainFragment.
                        dialog.dismiss();
                        if ("hand".equals(listItem.getValue())) {
                            viewModel.handOverAdmin(groupInfo, userId);
                        }
                    }
                })
                .create(getActivity());
        listDialog.show();
    }

    public void setGroupInfo(GroupInfoRespBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
