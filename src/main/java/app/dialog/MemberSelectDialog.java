/*
 * Presents a bottom sheet for choosing who a sharing setting applies to and with which permission
 * mode. Two scope rows choose between a plain option (firstRowLayout) and a member grid
 * (secondRowLayout, shown with fifthRowLayout). Two mode rows map to the 1 or 2 that
 * getSelectionMode returns. setupListeners, run from onCreate, wires the clicks, builds the grid
 * adapter and sets the starting state from the EnjoyBean, whose detailed permissions also decide
 * which loaded members start checked. Members are fetched asynchronously from DeviceRepository.
 * The same Member objects, held by both the members field and the adapter, carry the selection
 * flags that the confirm click, updateConfirmButton and updateTitleCount read.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;
import io.reactivex.schedulers.Schedulers;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.obderix.jaldetra.utils.ToastUtils;
import app.filetask.AccountManager;
import jaldetra.api.DeviceRepository;
import app.account.AppSettings;
import app.binding.SettingsBinding;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemberSelectDialog extends android.app.Dialog {

    /**
     * Holds the options that applyBuilder copies once in the constructor. Only some fields have
     * chained setters; the rest are public and assigned directly.
     */
    public static class MemberSelectDialogBuilder {

        public String title;
        public String subtitle;
        public String hint;
        public String footer;
        public String cancelText;
        public String confirmText;
        public String tipText;
        public boolean readOnly;
        public FragmentActivity activity;
        public EnjoyBean enjoyBean;

        public MemberSelectDialog create(Context context) {
            return new MemberSelectDialog(context, this);
        }

        public MemberSelectCallback confirmCallback;
        public MemberSelectCallback cancelCallback;

        public static String getFooter(MemberSelectDialogBuilder builder) {
            return builder.footer;
        }

        public static String getHint(MemberSelectDialogBuilder builder) {
            return builder.hint;
        }

        public static String getTitle(MemberSelectDialogBuilder builder) {
            return builder.title;
        }

        public static String getSubtitle(MemberSelectDialogBuilder builder) {
            return builder.subtitle;
        }

        public static MemberSelectCallback getConfirmCallback(MemberSelectDialogBuilder builder) {
            return builder.confirmCallback;
        }

        public static MemberSelectCallback getCancelCallback(MemberSelectDialogBuilder builder) {
            return builder.cancelCallback;
        }

        public static String getConfirmText(MemberSelectDialogBuilder builder) {
            return builder.confirmText;
        }

        public static String getCancelText(MemberSelectDialogBuilder builder) {
            return builder.cancelText;
        }

        public static String getTipText(MemberSelectDialogBuilder builder) {
            return builder.tipText;
        }

        public static FragmentActivity getActivity(MemberSelectDialogBuilder builder) {
            return builder.activity;
        }

        public static EnjoyBean getEnjoyBean(MemberSelectDialogBuilder builder) {
            return builder.enjoyBean;
        }

        public static boolean isReadOnly(MemberSelectDialogBuilder builder) {
            return builder.readOnly;
        }

        public MemberSelectDialogBuilder setCancelCallback(MemberSelectCallback callback) {
            this.cancelCallback = callback;
            return this;
        }

        public MemberSelectDialogBuilder setEnjoyBean(EnjoyBean enjoyBean) {
            this.enjoyBean = enjoyBean;
            return this;
        }

        public MemberSelectDialogBuilder setConfirmCallback(MemberSelectCallback callback) {
            this.confirmCallback = callback;
            return this;
        }

        public MemberSelectDialogBuilder setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }
    }

    /**
     * Serves both outcomes. Confirm passes the checked members (an empty list in the first scope)
     * and mode 1 or 2. Stop-sharing passes a null view, a null list and type 0.
     */
    public interface MemberSelectCallback {

        void onSelect(Dialog dialog, View view, List<Member> checkedMembers, int type);
    }

    public Context context;
    public MemberSelectDialog dialog;

    public String title;
    public String subtitle;
    public String hint;
    public String footer;

    public MemberSelectCallback confirmCallback;
    public MemberSelectCallback cancelCallback;
    public String cancelText;
    public String confirmText;
    public String tipText;

    public FragmentActivity activity;
    public WeakReference<FragmentActivity> activityRef;

    public EnjoyBean enjoyBean;

    /**
     * Null until loadMembers succeeds; then holds the group's members other than the current user,
     * in the order the server returns them.
     */
    public List<Member> members = null;

    /**
     * Per-side cell inset in pixels, computed from 7 dp in setupAdapter.
     */
    public int spacing = 0;

    public boolean readOnly;

    public SettingsBinding binding;

    public BaseQuickAdapter<Member, BaseViewHolder> adapter;

    public MemberSelectDialog(Context context, MemberSelectDialogBuilder builder) {
        super(context, R.style.FullScreenDialog_Bottom);
        this.context = context;

        applyBuilder(builder);
    }

    public final void applyBuilder(MemberSelectDialogBuilder builder) {
        footer = MemberSelectDialogBuilder.getFooter(builder);
        hint = MemberSelectDialogBuilder.getHint(builder);
        title = MemberSelectDialogBuilder.getTitle(builder);
        subtitle = MemberSelectDialogBuilder.getSubtitle(builder);
        confirmCallback = MemberSelectDialogBuilder.getConfirmCallback(builder);
        cancelCallback = MemberSelectDialogBuilder.getCancelCallback(builder);
        confirmText = MemberSelectDialogBuilder.getConfirmText(builder);
        cancelText = MemberSelectDialogBuilder.getCancelText(builder);
        tipText = MemberSelectDialogBuilder.getTipText(builder);
        activity = MemberSelectDialogBuilder.getActivity(builder);
        enjoyBean = MemberSelectDialogBuilder.getEnjoyBean(builder);
        readOnly = MemberSelectDialogBuilder.isReadOnly(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SettingsBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        // Makes the window full size and anchors it to the bottom; this comes after
        // setContentView, so the layout is already attached.
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);

        dialog = this;

        setupListeners();
    }

    public final void setupListeners() {
        activityRef = new WeakReference<>(activity);

        // In the member scope, confirm gathers the checked members and calls back only if at least
        // one is checked, otherwise it shows a toast. In the first scope, it calls back with an
        // empty list. With no confirmCallback, or neither scope row selected, the click does
        // nothing. For example, 3 loaded members with 1 checked and the fourth row selected give a
        // one-element list and type 2.
        binding.footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (confirmCallback != null) {
                    List<Member> checkedMembers = new ArrayList<>();
                    if (binding.secondRowLayout.isSelected()) {
                        if (members != null && members.size() > 0) {
                            for (Member member : members) {
                                if (member.isSelected()) {
                                    checkedMembers.add(member);
                                }
                            }
                        }

                        if (checkedMembers.size() > 0) {

                            confirmCallback.onSelect(dialog, view, checkedMembers, getSelectionMode());
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.no_selected_shared));
                        }
                    } else if (binding.firstRowLayout.isSelected()) {

                        confirmCallback.onSelect(dialog, view, checkedMembers, getSelectionMode());
                    }
                }
            }
        });


        // The title text acts as the close control.
        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Selecting the first scope hides the member area and enables confirm, since that scope
        // needs no checked member.
        binding.firstRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.firstRowLayout.setSelected(true);
                binding.secondRowLayout.setSelected(false);

                binding.secondIconImage.setVisibility(View.GONE);
                binding.iconImage.setVisibility(View.VISIBLE);

                binding.fifthRowLayout.setVisibility(View.GONE);

                updateConfirmButton();
            }
        });

        // Selecting the member scope shows the grid and fetches members only when none are loaded,
        // so earlier checks survive switching back and forth. Confirm stays disabled until at
        // least one member is checked.
        binding.secondRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.firstRowLayout.setSelected(false);
                binding.secondRowLayout.setSelected(true);

                binding.iconImage.setVisibility(View.GONE);
                binding.secondIconImage.setVisibility(View.VISIBLE);

                binding.fifthRowLayout.setVisibility(View.VISIBLE);

                if (members == null || members.size() == 0) {

                    loadMembers();
                }

                updateConfirmButton();
            }
        });

        // The second mode is refused in the read-only state, although this row is also hidden
        // then.
        binding.fourthRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (readOnly) {
                    ToastUtils.show(R.string.error_access_not_allowed);
                } else {
                    setModeOneChecked(false);
                    setModeTwoChecked(true);
                }
            }
        });

        binding.thirdRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setModeOneChecked(true);
                setModeTwoChecked(false);
            }
        });

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showCancelDialog();
            }
        });

        // The adapter is built before any loadMembers call below, so the result has a place to go.
        setupAdapter();

        // Sets the initial state for an existing share. With detailed permissions, the member
        // scope is preselected, members are loaded and the mode comes from the first detail
        // entry's permission. Otherwise the first scope is selected and the basic permission is
        // used. A permission of 1 selects mode one and any other value selects mode two; for
        // example, basic permission 1 with no detail entries gives the first scope and mode one.
        if (enjoyBean != null) {

            binding.versionText.setText(R.string.enjoy_mode);

            int permission = enjoyBean.getBasicPermission();

            List<EnjoyBean.DetailPermissionBean> detailPermissionBeans = enjoyBean.getDetailPermission();
            if (detailPermissionBeans != null && detailPermissionBeans.size() > 0) {

                binding.fifthRowLayout.setVisibility(View.VISIBLE);
                EnjoyBean.DetailPermissionBean detailPermissionBean = detailPermissionBeans.get(0);
                permission = detailPermissionBean.getPermission();
                loadMembers();
                binding.secondRowLayout.setSelected(true);
                binding.secondIconImage.setVisibility(View.VISIBLE);
            } else {
                binding.firstRowLayout.setSelected(true);
                binding.iconImage.setVisibility(View.VISIBLE);
            }

            if (permission == 1) {
                setModeOneChecked(true);
                setModeTwoChecked(false);
            } else {
                setModeOneChecked(false);
                setModeTwoChecked(true);
            }

            binding.actionButton.setVisibility(View.VISIBLE);

        } else {

            // Without an existing share, read-only starts in mode one and otherwise in mode two.
            // Both start in the first scope, and the stop-sharing button is hidden.
            if (readOnly) {
                setModeOneChecked(true);
                setModeTwoChecked(false);
            } else {
                setModeTwoChecked(true);
                setModeOneChecked(false);
            }

            binding.firstRowLayout.setSelected(true);
            binding.iconImage.setVisibility(View.VISIBLE);

            binding.actionButton.setVisibility(View.GONE);
            binding.versionText.setText(R.string.recent_delete_mode);
        }

        // Read-only hides the second mode row and its text, so mode two cannot be chosen there.
        if (readOnly) {

            binding.fourthRowLayout.setVisibility(View.GONE);
            binding.secondText.setVisibility(View.GONE);
        }

        // Must run last, because setOnClickListener marks footerText clickable. The enabled state
        // is therefore recomputed only after every listener is set.
        updateConfirmButton();
    }

    // 1 when the first mode row is checked, 2 otherwise
    public final int getSelectionMode() {
        // The mode setters are called in opposite pairs throughout this class, so at most one of
        // the two rows is selected; the third row is checked first.
        if (binding.thirdRowLayout.isSelected()) {

            return 1;
        } else if (binding.fourthRowLayout.isSelected()) {

            return 2;
        }
        return 2;
    }

    /**
     * Sets a row's selection and its check icon together; getSelectionMode reads only the
     * selection.
     */
    public final void setModeOneChecked(boolean checked) {
        binding.thirdRowLayout.setSelected(checked);
        binding.thirdIconImage.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    public final void setModeTwoChecked(boolean checked) {
        binding.fourthRowLayout.setSelected(checked);
        binding.fourthIconImage.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    public final void showCancelDialog() {
        // Builds a one-item list dialog. Choosing the item dismisses that list dialog, not this
        // one, and then notifies cancelCallback. Because the listener's dialog parameter shadows
        // the field, MemberSelectDialog.this is needed to pass this dialog.
        ListDialog.Builder2 cancelDialog = new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.cancel_sharing)).addItem(ResourceUtils.getString2(R.string.stop_share), "cancelenjoy", context.getResources().getColor(R.color.chocolate_red, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.app.Dialog dialog, ListDialog.ListItem currDialogItem) {

                        dialog.dismiss();

                        if (cancelCallback != null) {

                            cancelCallback.onSelect(MemberSelectDialog.this.dialog, null, null, 0);
                        }
                    }
                });

        cancelDialog.create(context).show();
    }

    public final void setupAdapter() {
        spacing = QMUIDisplayHelper.dp2px(context, 7);

        // Binds each member cell. The avatar is loaded with Glide when a URL is present and a
        // placeholder drawable is used otherwise; the cell also shows the nickname and a check
        // icon whose selected state mirrors the member's flag.
        adapter = new BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_member) {

            @Override
            public void convert(BaseViewHolder holder, Member data) {

                if (data == null) {
                    return;
                }

                ImageView imageView = (ImageView) holder.findView(R.id.itemCheckIcon);
                ImageView imageView1 = (ImageView) holder.findView(R.id.itemIcon);
                if (imageView1 != null) {
                    if (!TextUtils.isEmpty(data.getAvatarUrl())) {
                        Glide.with(context).load(data.getAvatarUrl()).into(imageView1);
                    } else {
                        imageView1.setImageResource(R.drawable.ic_avatar_shape);
                    }
                }

                holder.setText(R.id.itemText, data.getNickname());

                if (imageView != null) {
                    imageView.setSelected(data.isSelected());
                }
            }
        };

        // Only taps on the selection icon inside a cell reach onMemberChildClick.
        adapter.addChildClickViewIds(R.id.itemSelectedIcon);
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onMemberChildClick(quickAdapter, view, position));

        // Items are matched by uid and count as unchanged while their selection flags are equal;
        // the adapter uses this for its diff-based updates.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<Member>() {
            @Override
            public boolean areItemsTheSame(@NonNull Member oldItem, @NonNull Member newItem) {
                return TextUtils.equals(oldItem.getUid(), newItem.getUid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull Member oldItem, @NonNull Member newItem) {
                return oldItem.isSelected() == newItem.isSelected();
            }
        });

        binding.recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3) ;
        binding.recyclerView.setLayoutManager(layoutManager);
        // Every cell gets the same inset on all four sides. Neighbouring cells therefore end up 14
        // dp apart, and edge cells sit 7 dp from the grid border.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                outRect.set(spacing, spacing, spacing, spacing);
            }
        });

        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public final void loadMembers() {

        // The request runs on the IO scheduler and delivers on the main thread, so onResult may
        // touch views and members directly. Each successful result replaces members with a new
        // list that skips the current user's own uid and checks the members that hasPermission
        // finds.
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        DeviceRepository.getInstance().getGroup(deviceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {

                    @Override
                    public void onResult(Object value) {

                        GroupInfoRespBean deviceInfo = (GroupInfoRespBean) value;

                        // The group info is handed to AccountManager before the member list is
                        // built.
                        AccountManager.getInstance().updateGroupInfo(deviceInfo);

                        String uid = AppSettings.getUserId();

                        List<GroupUserBean> groupUserBeans = deviceInfo.getUsers();
                        members = new ArrayList<>();
                        for (GroupUserBean hiDeviceBean : groupUserBeans) {
                            if (TextUtils.equals(uid, hiDeviceBean.getUid())) {
                                continue;
                            }
                            String nickName = hiDeviceBean.getNickname();

                            Member member = new Member(hiDeviceBean.getUid(), nickName, PhoneUtils.hidePhoneNum(hiDeviceBean.getTelephone()), hiDeviceBean.getHead_img_url());
                            member.setSelected(hasPermission(hiDeviceBean.getUid()));
                            members.add(member);
                        }

                        // Confirm state and the counter are refreshed, because preselected members
                        // may now make confirm valid.
                        if (adapter != null) {
                            adapter.setList(members);

                            updateConfirmButton();
                        }

                        updateTitleCount();
                    }
                });
    }

    /**
     * Does a linear scan of the share's detailed permissions by uid. Returns false when there is
     * no share or no detail entries.
     */
    public final boolean hasPermission(String uid) {
        if (enjoyBean == null) {

            return false;
        }
        List<EnjoyBean.DetailPermissionBean> detailPermissionBeans = enjoyBean.getDetailPermission();
        if (detailPermissionBeans != null && detailPermissionBeans.size() > 0) {

            for (EnjoyBean.DetailPermissionBean detailPermissionBean : detailPermissionBeans) {

                if (TextUtils.equals(uid, detailPermissionBean.getUid())) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Flips the member's flag in place. Because the adapter and members hold the same Member
     * objects, updateTitleCount and updateConfirmButton see the change at once, and
     * notifyDataSetChanged redraws every cell.
     */
    private void onMemberChildClick(BaseQuickAdapter adapter, View view, int position) {

        Member member = (Member) adapter.getItem(position);

        if (view.getId() == R.id.itemSelectedIcon) {

            member.setSelected(!member.isSelected());

            this.adapter.notifyDataSetChanged();

            updateTitleCount();

            updateConfirmButton();
        }
    }

    /**
     * Confirm is enabled (blue and clickable) in the first scope. In the member scope it is
     * enabled only while at least one member is checked, and is grey and not clickable otherwise.
     * With neither scope selected, the button is left as it was.
     */
    public final void updateConfirmButton() {

        if (binding.secondRowLayout.isSelected()) {

            List<Member> checkedMembers = new ArrayList<>();
            if (members != null && members.size() > 0) {
                for (Member member : members) {
                    if (member.isSelected()) {
                        checkedMembers.add(member);
                    }
                }
            }

            if (checkedMembers.size() > 0) {

                binding.footerText.setTextColor(context.getResources().getColor(R.color.blue_text, null));
                binding.footerText.setClickable(true);
            } else {

                binding.footerText.setTextColor(context.getResources().getColor(R.color.warm_gray, null));
                binding.footerText.setClickable(false);
            }
        } else if (binding.firstRowLayout.isSelected()) {

            binding.footerText.setTextColor(context.getResources().getColor(R.color.blue_text, null));
            binding.footerText.setClickable(true);
        }
    }

    /**
     * Counts the checked members in the adapter's data and formats the count with the total; for
     * example, 2 checked out of 5 gives the arguments 2 and 5.
     */
    public final void updateTitleCount() {
        if (adapter != null) {
            List<Member> members = adapter.getData();
            int count = 0;
            for (Member member : members) {

                if (member.isSelected()) {

                    count++;
                }
            }

            binding.fourthText.setText(ResourceUtils.getFormattedString(R.string.members_selected, count, members.size()));
        }
    }

    /**
     * Inner class holding one member's uid, nickname, phone as returned by
     * PhoneUtils.hidePhoneNum, avatar URL, and the mutable selection flag used throughout the
     * dialog.
     */
    public class Member {
        public String uid;
        public String nickname;
        public String phone;
        public String avatarUrl;
        public boolean selected;

        public Member(String uid, String nickname, String phone, String avatarUrl) {
            this.uid = uid;
            this.nickname = nickname;
            this.phone = phone;
            this.avatarUrl = avatarUrl;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
