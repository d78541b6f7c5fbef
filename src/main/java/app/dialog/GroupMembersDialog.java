/*
 * A full-screen bottom dialog listing the members of one group, except the admin, from the
 * GroupInfoRespBean passed through Builder. onCreate inflates the layout and calls initView, which
 * sets up the RecyclerView. That setup creates the adapter and then fills it. Each row's remove
 * button opens a ListDialog to confirm. Choosing its single option dismisses that ListDialog and
 * passes the member's uid to selectListener; this dialog itself stays open. Member data is carried
 * in GroupItem fields that differ from their meaning: avatar holds the nickname, subtitle the uid,
 * description the phone number and name the avatar URL.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.viewModel.device.DeviceGroupViewModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.binding.ListDialogBinding2;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员弹窗。
 *
 * <p>显示除管理员外的成员列表，确认移除某个成员后回调该成员的 uid。</p>
 */
public class GroupMembersDialog extends Dialog {

    public interface OnSelectListener {
        /**
         * 当用户确认移除成员后触发。
         *
         * @param dialog 当前弹窗
         * @param view 触发的控件，可能为 null
         * @param value 选中成员的 uid
         */
        void onSelect(Dialog dialog, View view, String value);
    }


    public Context context;
    public GroupMembersDialog self;
    public ListDialogBinding2 binding;


    public String extraText;
    public String title;
    public String subtitle;
    public String footerText;
    public OnSelectListener selectListener;
    public OnSelectListener secondaryListener;
    public int selectedIndex = -1;

    public BaseQuickAdapter<DeviceGroupViewModel.GroupItem, BaseViewHolder> adapter;

    /**
     * When null, loadMembers returns at once and the list stays empty.
     */
    public GroupInfoRespBean groupInfo;

    public GroupMembersDialog(Context context, Builder builder) {
        super(context, R.style.dialog_full_bottom);
        this.context = context;
        applyBuilder(builder);
    }

    public final void applyBuilder(Builder builder) {
        this.extraText = builder.extraText;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.footerText = builder.footerText;
        this.selectListener = builder.selectListener;
        this.secondaryListener = builder.secondaryListener;
        this.selectedIndex = builder.selectedIndex;
        this.groupInfo = builder.groupInfo;
    }

    public final void initView() {
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });
        setupRecycler();

    }

    public final void setupRecycler() {
        binding.memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        setupAdapter();
        binding.memberList.setAdapter(adapter);
        ((SimpleItemAnimator) binding.memberList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Runs after the adapter is attached, so setList fills the visible list.
        loadMembers();
    }

    public final void loadMembers() {
        if (groupInfo == null) {
            return;
        }
        // Requires non-null admin, admin id and user list. Admin rows are dropped by exact uid
        // equality.
        String adminId = groupInfo.getAdmin().getId();
        List<GroupUserBean> users = groupInfo.getUsers();
        List<DeviceGroupViewModel.GroupItem> items = new ArrayList<DeviceGroupViewModel.GroupItem>();
        for (GroupUserBean user : users) {
            // 管理员不出现在列表中
            if (adminId.equals(user.getUid())) {
                continue;
            }
            DeviceGroupViewModel.GroupItem item = new DeviceGroupViewModel.GroupItem();
            // Packs the member into GroupItem following the field mapping that convert reads back:
            // nickname, uid, phone, avatar URL.
            item.setAvatar(user.getNickname());
            item.setSubtitle(user.getUid());
            item.setDescription(user.getTelephone());
            item.setName(user.getHead_img_url());
            items.add(item);
        }

        adapter.setList(items);
    }

    public final void setupAdapter() {
        adapter = new BaseQuickAdapter<DeviceGroupViewModel.GroupItem, BaseViewHolder>(R.layout.group_members_dialog) {
            @Override
            public void convert(BaseViewHolder holder, DeviceGroupViewModel.GroupItem item) {
                holder.setText(R.id.nameTv, item.getAvatar());

                String phone = item.getDescription();
                // The raw phone number is normalised first and then formatted for display.
                String desc = PhoneUtils.formatPhone(PhoneUtils.normalizePhone(phone));
                holder.setText(R.id.descTv, desc);

                // Hides the divider line on the last row only.
                if (getItemPosition(item) == this.getItemCount() - 1) {
                    holder.setGone(R.id.line, true);
                }
                ImageView head = holder.findView(R.id.head_imageView);
                if (head != null) {
                    String url = item.getName();
                    // default_avatar is shown while the image loads and again if the load fails.
                    Glide.with(GroupMembersDialog.this.context).load(url).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(head);
                }
            }
        };
        // Only taps on btnRemove are delivered to the child click listener below.
        adapter.addChildClickViewIds(R.id.btnRemove);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DeviceGroupViewModel.GroupItem item = (DeviceGroupViewModel.GroupItem) adapter.getItem(position);
                if (view.getId() == R.id.btnRemove) {
                    showRemoveDialog(item);
                }
            }
        });
    }

    public final void showRemoveDialog(DeviceGroupViewModel.GroupItem item) {
        if (context == null) {
            return;
        }
        // "hand" 为移除选项的标识
        ListDialog.Builder2 builder2 = new ListDialog.Builder2().setTitle(ResourceUtils.getFormattedString(R.string.device_userdetail_handover_title, item.getAvatar())).setMessage(ResourceUtils.getString2(R.string.device_userdetail_manage_tips)).addItem(ResourceUtils.getString2(R.string.device_userdetail_handover_comfirm), "hand", context.getResources().getColor(R.color.warning_red, null));
        ListDialog dialog = builder2.setItemClickListener(
                new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem listItem) {

                        // The confirmation dialog is dismissed first; the member list stays open.
                        dialog.dismiss();
                        String action = listItem.getValue();
                        if ("hand".equals(action)) {
                            // Passes the member's uid, stored in subtitle, to the listener.
                            notifySelection(item.getSubtitle());
                        }
                    }
                }
        ).create(context);
        dialog.show();
    }


    public final void notifySelection(String text) {
        if (this.selectListener != null) {
            // Reports this dialog and the uid, with a null view since no single view triggered the
            // removal.
            this.selectListener.onSelect(this.self, null, text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ListDialogBinding2.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        getWindow().setLayout(-1, -1);
        getWindow().setGravity(Gravity.BOTTOM);
        this.self = this;
        initView();
    }


    public static class Builder {
        public String extraText;
        public String title;
        public String subtitle;
        public String footerText;
        public OnSelectListener selectListener;
        public OnSelectListener secondaryListener;
        public int selectedIndex = -1;

        public GroupInfoRespBean groupInfo;

        public Builder setGroupInfo(GroupInfoRespBean groupInfo) {
            this.groupInfo = groupInfo;
            return this;
        }

        public Builder setSelectListener(OnSelectListener selectListener) {
            this.selectListener = selectListener;
            return this;
        }


        public GroupMembersDialog create(Context context) {
            return new GroupMembersDialog(context, this);
        }
    }

}
