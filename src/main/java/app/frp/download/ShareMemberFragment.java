/*
 * Shows the visitors and invited members of one share and lets the user edit the member list or
 * share the link again. The share data arrives through newInstance setters. onViewCreated then
 * creates the view model, subscribes to its four live-data streams, builds two four-column grids
 * and fills them from shareInfo. A long press on a user asks for confirmation, and
 * updateShareMember sends the edited uid list. A config response replaces the config and visitors
 * in shareInfo and rebuilds both sections. User-detail responses patch names, avatars and phones
 * into the adapter items in place. shareLink checks the expiry and either shares at once or first
 * opens an options dialog.
 */
package app.frp.download;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.base.BaseFragment2;
import app.binding.FragmentShareMemberBinding;
import app.dialog.ConfirmDialog;
import app.dialog.ShareOptionsDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.share.ShareHelper;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.UserInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.model.retrofit.login.QueryUersRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.viewModel.photo.ShareMemberViewModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 描述：分享成员Fragment，展示访客与已邀请成员
 */
public class ShareMemberFragment extends BaseFragment2 {

  public MemberAdapter visitorAdapter;
  public MemberAdapter memberAdapter;
  public ShareMemberViewModel viewModel;
  public FragmentShareMemberBinding binding;
  /**
   * When true, an add tile is appended to the visitor grid and the member section may appear. When
   * false, the member section stays hidden.
   */
  public boolean showAddItem; // 是否显示添加成员项
  /**
   * Selects the album path (album beans, album dialogs, album view-model calls) or the file path
   * in shareLink and updateShareMember.
   */
  public boolean albumMode;
  public HiShareRespBean shareInfo;

  /**
   * Pixel spacing set in initRecyclerViews and read by both item decorations on every layout pass.
   */
  public int itemSpacing = 0;



  /**
   * shareInfo may be null. The visitor grid then holds at most the add tile, the member section
   * stays hidden, and shareLink does nothing.
   */
  public static ShareMemberFragment newInstance(HiShareRespBean shareInfo,
      boolean showAddItem, boolean albumMode) {
    ShareMemberFragment fragment = new ShareMemberFragment();
    fragment.setShareInfo(shareInfo);
    fragment.setShowAddItem(showAddItem);
    fragment.setAlbumMode(albumMode);
    return fragment;
  }



  //====================================================================
  // 事件处理器（Event Handlers）
  //====================================================================


  private void onVisitorItemClick(BaseQuickAdapter adapter, View view, int position) {
    UserInfoBean userInfo = (UserInfoBean)adapter.getItem(position);
    int viewID = view.getId();

    // Only a click on the add tile acts, with a scale animation followed by shareLink. A click on
    // a real visitor does nothing.
    if (viewID == R.id.Fl_ItemUser) {
        //点击+添加项
        if (userInfo.isAddItem()) {
            AnimUtil.setScaleAnimationClickView(view);
            shareLink();
        }
        return;
    }
  }

  private boolean onVisitorItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    UserInfoBean userInfo = (UserInfoBean)adapter.getItem(position);
    int viewID = view.getId();

    if (viewID == R.id.Fl_ItemUser) {
      // A long press on a real visitor opens the add-member confirmation. Both paths return true,
      // so the long press is always consumed.
      if (!userInfo.isAddItem()) {
        // 长按弹出添加确认
        showMemberPermissionDialog(userInfo, true);
      } 
      return true;
    }
    return true;
  }


  public static void onSelectedItemClick(BaseQuickAdapter adapter, View view, int position) {
    UserInfoBean userInfo = (UserInfoBean)adapter.getItem(position);
    int viewID = view.getId();
  }

  private boolean onSelectedItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    UserInfoBean userInfo = (UserInfoBean)adapter.getItem(position);
    int viewID = view.getId();

    if (viewID == R.id.Fl_ItemUser) {

      // A long press on an invited member opens the cancel-invitation confirmation instead.
      if (!userInfo.isAddItem()) {
        // 长按弹出取消邀请确认
        showMemberPermissionDialog(userInfo, false);
      } 

      return true;
    }
    return true;
  }

  private void onShareInfoUpdated(HiShareRespBean shareInfo) {
    // A null response or one without basic data only shows a failure toast.
    if (shareInfo == null || shareInfo.getBasic() == null) {
      ToastUtils.show("邀请失败");
    } else {
      // Only the new expiration is copied into the held share. shareLink then runs again, so a
      // renewed expiry past the ten-minute window opens the share dialog directly.
      this.shareInfo.getBasic().setExpiration(shareInfo.getBasic().getExpiration());
      shareLink();
    }
  }

  private void onShareConfigUpdated(HiShareRespBean shareInfo) {
    // 更新成员配置信息
    updateShareConfig(shareInfo);
  }

  private void onSelectedUsersQueried(QueryUersRespBean response) {
    // 查询已选成员信息后的处理
    updateSelectedUserInfo(response);
  }

  private void onVisitorUsersQueried(QueryUersRespBean response) {
    // 查询游客信息后的处理
    updateVisitorUserInfo(response);
  }



  //====================================================================
  // 业务逻辑处理（Business Logic）
  //====================================================================


  public final void shareLink() {

    // Without a share or its basic data, no dialog of any kind is shown.
    if(shareInfo == null || shareInfo == null || shareInfo.getBasic() == null) return;

    Long oldTime = shareInfo.getBasic().getExpiration();
    // The cut-off is now plus 600,000 ms, which is ten minutes. An expiry of now + 5 min is at or
    // below it and opens the options dialog. An expiry of now + 1 h is above it and shares
    // directly. Null and -1 always share directly.
    long currenttime = System.currentTimeMillis() + (60 * 10 * 1000L);

    if (albumMode) {
        String albumDesc = "";
        boolean isJointAlbum = false;
        String albumName = null;
        // The content list holds album beans in album mode and file beans otherwise. Only its
        // first entry supplies the name, the group flag and the cover.
        List contentList = (List) shareInfo.getBasic().getContent();
        if (contentList != null && contentList.size() > 0) {
            HiPhotoAlbumListBean item = (HiPhotoAlbumListBean) contentList.get(0);
            if (item != null) {
                albumName = item.getName();
                isJointAlbum = item.isAlbumGroup();
                if (item.getHomePicList() != null && item.getHomePicList().size() > 0) {
                    // The first home picture is used as the image in both the share dialog and the
                    // options dialog. It stays empty when the album has no pictures.
                    albumDesc = item.getHomePicList().get(0);
                }

            }
        }

        // 已过期或10分钟内将过期的分享，先弹出选项对话框
        if (oldTime != null && oldTime != -1 && oldTime <= currenttime) {
            showAlbumPermissionDialog(albumDesc, albumName, shareInfo.getBasic().getShare_id());
        } else {
            ShareHelper.showShareLinkDialog(getActivity(), false, albumName, albumDesc, shareInfo.getUrl(),
                    AppSettings.getUserNickname(), isJointAlbum, shareInfo.getShareTip(), shareInfo.getBasic().getPw());
        }
    } else {
        String title = null;
        List selectedList = (List) shareInfo.getBasic().getContent();
        if (selectedList != null && selectedList.size() > 0) {
            FileInfoBean fileInfo = (FileInfoBean) selectedList.get(0);
            if (fileInfo != null) {
                // title stays null when the content list is empty or its first entry is null. It
                // is then passed on as null to both dialogs.
                title = fileInfo.getName();
            }
        }

        // 已过期或10分钟内将过期的分享，先弹出选项对话框
        if (oldTime != null && oldTime != -1 && oldTime <= currenttime) {
            showFilePermissionDialog(title, shareInfo.getBasic().getShare_id());
        } else {
            // The dialog title is formatted from the current user's nickname and the first file's
            // name.
            String title2= ResourceUtils.getFormattedString(R.string.jaldeTraJoinedShare,
                    AppSettings.getUserNickname() ,title);
            String msg = ResourceUtils.getString2(R.string.share_invalidity);
            int iconResId = R.drawable.ic_cloud_share_other_icon_big_share;

            ShareHelper.showShareMediaDialog(getActivity(), false, title2, msg, shareInfo.getUrl(),
                    iconResId, shareInfo.getShareTip(), shareInfo.getBasic().getPw());
        }
    }


  }


  //====================================================================
  // 业务逻辑处理（Business Logic）
  //====================================================================

  /**
   * 更新分享成员
   * @param userInfo 用户信息
   * @param isAdd 是否添加
   */
  public final void updateShareMember(UserInfoBean userInfo, boolean isAdd) {
    // The uid is added to or removed from the list returned by the config, and remove drops the
    // first matching entry. Without a list, an add starts a one-element list, while a remove
    // leaves the list null, and null is what gets sent.
    String uid = userInfo.getUid();

    List<String> currentList = null;
    if (shareInfo.getConfig() != null) {
        currentList = shareInfo.getConfig().getList();
    }

    if (currentList != null) {
        if (isAdd) {
            currentList.add(uid);
        } else {
            currentList.remove(uid);
        }
    } else {
        if (isAdd) {
            currentList = new ArrayList<>();
            currentList.add(uid);
        }
    }

    // 更新分享信息
    String shareId = "";
    // The share id falls back to an empty string when the basic data is missing.
    if (shareInfo.getBasic() != null) {
        shareId = shareInfo.getBasic().getShare_id();
    }

    // Album shares and file shares go to separate view-model calls, both with the share id and the
    // resulting uid list.
    if (albumMode) {
        viewModel.addToBlackList(shareId, currentList);
    } else {
        viewModel.addFileToBlackList(shareId, currentList);
    }
  }
  //====================================================================
  // UI相关方法（UI Methods）
  //====================================================================

  public final void initRecyclerViews() {
    // 初始化RecyclerView的逻辑
    int spacePixelSize = QMUIDisplayHelper.dp2px(getActivity(), 8);
    itemSpacing = spacePixelSize;

    visitorAdapter = new MemberAdapter();

    // Child clicks reach the listener only for views registered by id here. The long-click
    // registration below works the same way.
    visitorAdapter.addChildClickViewIds(R.id.Fl_ItemUser);
    visitorAdapter.setOnItemChildClickListener((adapter, view, position) -> {
        onVisitorItemClick(adapter, view, position);
    });
    visitorAdapter.addChildLongClickViewIds(R.id.Fl_ItemUser);
    visitorAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
        return onVisitorItemLongClick(adapter, view, position);
    });
    // Items are matched by uid, but contents are compared only by avatar URL. For diffing, a
    // change of nickname alone does not count as a content change.
    visitorAdapter.setDiffCallback(new androidx.recyclerview.widget.DiffUtil.ItemCallback<UserInfoBean>() {
        @Override
        public boolean areItemsTheSame(@NonNull UserInfoBean oldItem, @NonNull UserInfoBean newItem) {
            return TextUtils.equals(oldItem.getUid(), newItem.getUid());
        }

        @Override
        public boolean areContentsTheSame(@NonNull UserInfoBean oldItem, @NonNull UserInfoBean newItem) {
            return TextUtils.equals(oldItem.getHeadPicUrl(), newItem.getHeadPicUrl());
        }
    });

    // The visitor grid has four columns.
    GridLayoutManager visitorLayoutManager = new GridLayoutManager(getActivity(), 4);
    binding.rvVisitors.setLayoutManager(visitorLayoutManager);
    binding.rvVisitors.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
        }
    });

    binding.rvVisitors.setAdapter(visitorAdapter);


    // The member grid repeats the visitor setup but routes clicks and long presses to the member
    // handlers.
    memberAdapter = new MemberAdapter();

    memberAdapter.addChildClickViewIds(R.id.Fl_ItemUser);
    memberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
        onSelectedItemClick(adapter, view, position);
    });
    memberAdapter.addChildLongClickViewIds(R.id.Fl_ItemUser);
    memberAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
        return onSelectedItemLongClick(adapter, view, position);
    });
    memberAdapter.setDiffCallback(new androidx.recyclerview.widget.DiffUtil.ItemCallback<UserInfoBean>() {
        @Override
        public boolean areItemsTheSame(@NonNull UserInfoBean oldItem, @NonNull UserInfoBean newItem) {
            return TextUtils.equals(oldItem.getUid(), newItem.getUid());
        }

        @Override
        public boolean areContentsTheSame(@NonNull UserInfoBean oldItem, @NonNull UserInfoBean newItem) {
            return TextUtils.equals(oldItem.getHeadPicUrl(), newItem.getHeadPicUrl());
        }
    });

    GridLayoutManager memberLayoutManager = new GridLayoutManager(getActivity(), 4);
    binding.rvMembers.setLayoutManager(memberLayoutManager);
    binding.rvMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
        }
    });

    binding.rvMembers.setAdapter(memberAdapter);

}

  public final void refreshSelectedSection() { 
    boolean showSection = false;
    // The section appears only in edit mode with a non-empty config list. For example, showAddItem
    // false, or an empty list, hides both the grid and its title.
    if (showAddItem && shareInfo!= null && shareInfo.getConfig() != null) {
        List<String> selectedList = shareInfo.getConfig().getList();
        if (selectedList != null && selectedList.size() > 0) {
            binding.rvMembers.setVisibility(View.VISIBLE);
            binding.membersTitle.setVisibility(View.VISIBLE);

            showSection = true;

            List<UserInfoBean> selectedUsers = new ArrayList<>();
            for (String userId : selectedList) {
                UserInfoBean user = new UserInfoBean();
                user.setUid(userId);
                selectedUsers.add(user);
            }
            // Placeholders carrying only the uid are shown right away. queryMembers then requests
            // the details that updateSelectedUserInfo patches into these same objects.
            memberAdapter.setList(selectedUsers);

            viewModel.queryMembers(selectedList);
        }
    }

    if (!showSection) {
        binding.rvMembers.setVisibility(View.GONE);
        binding.membersTitle.setVisibility(View.GONE);
    }
  }

  public final void refreshVisitorSection() {
    boolean needQuseryVisitors = false;

    List<UserInfoBean> visitorList = new ArrayList<>();
    List<String> visitorIdList = null;
    // Each visitor id becomes an item. Its nickname and avatar come from the detail entry with the
    // same uid, and ids without a detail keep only the uid.
    if (shareInfo != null && shareInfo.getVisitors() != null) {
        visitorIdList = shareInfo.getVisitors().getList();
        List<HiShareRespBean.VisitorsBean.DetailsBean> visitorDetails = shareInfo.getVisitors()
                .getDetails();

        Map<String, HiShareRespBean.VisitorsBean.DetailsBean> detailsMap = new HashMap<>();
        if (visitorDetails != null && visitorDetails.size() > 0) {
            for (HiShareRespBean.VisitorsBean.DetailsBean detail : visitorDetails) {
                // If two details share a uid, the later one replaces the earlier one in the map.
                detailsMap.put(detail.getUid(), detail);
            }
        }

        if (visitorIdList != null) {
            for (String userId : visitorIdList) {
                UserInfoBean item = new UserInfoBean();
                item.setUid(userId);

                // 尝试从详情中获取昵称和头像
                HiShareRespBean.VisitorsBean.DetailsBean detail = detailsMap.get(userId);
                if (detail != null) {
                    item.setNickName(detail.getNickname());
                    item.setHeadPicUrl(detail.getHead_img_url());
                }

                visitorList.add(item);
            }

            // A lookup is requested only for more than ten visitors, and then for all of them. For
            // example, 11 ids trigger a query for 11, while 10 or fewer rely only on the embedded
            // details.
            if (visitorIdList.size() > 10) {
                needQuseryVisitors = true;
            }
        }
    }

    if (showAddItem) {
        // 添加添加按钮
        UserInfoBean addItem = new UserInfoBean();
        // The add tile gets a fixed uid so that diffing can identify it. It is appended last,
        // after every visitor.
        addItem.setUid("addItem");
        addItem.setAddItem(true);
        visitorList.add(addItem);
    }

    // setList replaces the whole visitor list each time the section is refreshed.
    visitorAdapter.setList(visitorList);

    if (needQuseryVisitors) {
        viewModel.queryMembersForEdit(visitorIdList);
    }

  }


  @Override
  public View onCreateView() {
    binding = FragmentShareMemberBinding.inflate(getLayoutInflater());
    return binding.getRoot();
  }

  public final void updateVisitorCount() {
    // 更新游客数量
    int count = 0;
    // The count is 0 when the visitors or their id list are missing. It counts ids, not detail
    // entries.
    if (shareInfo != null && shareInfo.getVisitors() != null
            && shareInfo.getVisitors().getList() != null) {
        count = shareInfo.getVisitors().getList().size();
    }

    String visitorLabel = ResourceUtils.getFormattedString(R.string.Visitor_Count1, count);
    binding.tvVisitorCount.setText(visitorLabel);


    // The back button is wired here as well, so this method must run after the binding exists.
    binding.btnBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 处理返回按钮点击事件
            popBackStack();
        }
    });
    
  }



  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public String getPageName() {
    return "HiShareMemberFragment";
  }

  public void setShowAddItem(boolean addItem) {
    this.showAddItem = addItem;
  }

  public void setAlbumMode(boolean addItem) {
    this.albumMode = addItem;
  }

  public void setShareInfo(HiShareRespBean shareInfo) {
    this.shareInfo = shareInfo;
  }

  @Override
  public void onViewCreated(@NonNull View view) {
    super.onViewCreated(view);

    // The view model must exist before observing it. initRecyclerViews must create the adapters
    // before the two refresh calls fill them.
    initViewModel();
    observeViewModel();

    updateVisitorCount();
    initRecyclerViews();
    refreshVisitorSection();
    refreshSelectedSection();

  }

  public final void initViewModel() {
    // 初始化ViewModel
    viewModel = new ViewModelProvider(this).get(ShareMemberViewModel.class);
    // Registering the view model as a lifecycle observer lets it receive this fragment's lifecycle
    // events.
    getLifecycle().addObserver(viewModel);
    viewModel.injectLifecycleProvider(this);
  }

  public final void observeViewModel() {
    // 观察ViewModel中的数据变化
    viewModel.state.albumShare.observe(this, shareInfo -> {
      onShareInfoUpdated(shareInfo);
    });

    viewModel.state.blackList.observe(this, shareConfig -> {
      onShareConfigUpdated(shareConfig);
    });

    viewModel.state.users.observe(this, response -> {
      onSelectedUsersQueried(response);
    });

    viewModel.state.blackUsers.observe(this, response -> {
      onVisitorUsersQueried(response);
    });
  }

  public final void showMemberPermissionDialog(UserInfoBean member, boolean isAdd) {
    // 显示成员变更确认对话框

    if (member != null) {
        String title = isAdd ? ResourceUtils.getString2(R.string.move_enmoyer_list) : ResourceUtils.getString2(R.string.conform_cancel_invite);
        String message = isAdd ? ResourceUtils.getString2(R.string.invite_identity_member_msg1)
            : ResourceUtils.getString2(R.string.which_cancel_invite);

        new ConfirmDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Confirming closes the dialog and then sends the changed member list. Cancelling
                // only closes it.
                updateShareMember(member, isAdd);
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
        .create(getActivity())
        .show();
    }
  }

  public final void showAlbumPermissionDialog(String Desc, String albumName, String shareId) {
    // Without an attached activity, neither options dialog is built.
    if (getActivity() == null) {
        return;
    }

    new ShareOptionsDialog.ShareOptionsBuilder()
            .setTitle(albumName)
            .setSubtitle(ResourceUtils.getString2(R.string.photo_album))
            .setActivity(getActivity())
            .setImageUrl(Desc)
            .setPublic(false)
            .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                @Override
                public void onSelected(Dialog dialog, View view, int position, boolean isChecked) {
                    // The chosen option position and the share id are passed to the view model,
                    // and the dialog is closed afterwards.
                    viewModel.queryAlbumShares(position, shareId);
                    dialog.dismiss();
                }
            })
            .build(getActivity())
            .show();

  }

  public final void showFilePermissionDialog(String title, String shareId) {
    if (getActivity() == null) {
        return;
    }

    new ShareOptionsDialog.ShareOptionsBuilder()
            .setTitle(title)
            .setImageResId(R.drawable.ic_file_default)
            .setSubtitle(ResourceUtils.getString2(R.string.invite_identity_share_look))
            .setActivity(getActivity())
            .setPublic(true)
            .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                @Override
                public void onSelected(Dialog dialog, View view, int position, boolean isChecked) {
                    // The file options dialog is marked public and uses a default file icon
                    // instead of an image URL.
                    viewModel.queryFileShares(position, shareId);
                    dialog.dismiss();
                }
            })
            .build(getActivity())
            .show();

  }

  public final void updateShareConfig(HiShareRespBean response) {
    // 处理更新分享状态的响应
    if (response != null && shareInfo != null) {
        shareInfo.setConfig(response.getConfig());
        shareInfo.setVisitors(response.getVisitors());

        refreshVisitorSection();
        refreshSelectedSection();
    }
  }

  public final void updateSelectedUserInfo(QueryUersRespBean response) {
    // 处理查询用户信息的响应
    if (response != null) {
        List<GroupUserBean> queriedUsers = response.getUsers();
        if (queriedUsers != null && queriedUsers.size() > 0) {
            // 在列表中找到并更新对应的用户信息
            List<UserInfoBean> currentList = memberAdapter.getData();
            if (currentList != null && currentList.size() > 0) {
                // Each current item takes the first queried user with the same uid. The cost is
                // items times results. Items are changed in place, so notifyDataSetChanged redraws
                // every row.
                for (UserInfoBean visitor : currentList) {
                    for (GroupUserBean queriedUser : queriedUsers) {
                        if (TextUtils.equals(visitor.getUid(), queriedUser.getUid())) {
                            visitor.setNickName(queriedUser.getNickname());
                            visitor.setHeadPicUrl(queriedUser.getHead_img_url());
                            visitor.setPhone(PhoneUtils.formatPhone(queriedUser.getTelephone()));
                            break;
                        }
                    }
                }
                memberAdapter.notifyDataSetChanged();
            }

        }
    }
  }

 /**
  * Works the same way as updateSelectedUserInfo but on the visitor items. The add tile's fixed uid
  * is not expected to match any queried user.
  */
 public final void updateVisitorUserInfo(QueryUersRespBean response) {
    if (response != null) {
        List<GroupUserBean> queriedUsers = response.getUsers();
        if (queriedUsers != null && queriedUsers.size() > 0) {
            List<UserInfoBean> currentList = visitorAdapter.getData();
            if (currentList != null && currentList.size() > 0) {
                for (UserInfoBean visitor : currentList) {
                    for (GroupUserBean queriedUser : queriedUsers) {
                        if (TextUtils.equals(visitor.getUid(), queriedUser.getUid())) {

                            visitor.setNickName(queriedUser.getNickname());
                            visitor.setHeadPicUrl(queriedUser.getHead_img_url());
                            visitor.setPhone(PhoneUtils.formatPhone(queriedUser.getTelephone()));

                            break;
                        }
                    }
                }

                visitorAdapter.notifyDataSetChanged();

            }

        }
    }
  }





  //====================================================================
  // 内部类定义（Internal Classes）
  //====================================================================
    public class MemberAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {
        public MemberAdapter() {
            // Each cell is inflated from the shared enjoyer item layout.
            super(R.layout.item_enjoyer_info);
        }
    
        @Override
        public void convert(@NonNull BaseViewHolder holder, UserInfoBean item) {
            // The add tile shows the plus icon and hides the name. A real user shows the name and
            // loads the avatar through Glide tied to the fragment, or the default avatar when the
            // URL is empty.
            if (item != null) {
    
                QMUIRadiusImageView head = (QMUIRadiusImageView)holder.findView(R.id.ri_item_enmoyer_head_img);

                if (item.isAddItem()) {
                    // 添加按钮
                    head.setImageResource(R.drawable.invite_add);
                    holder.setGone(R.id.item_user_tv_nickname,true);

                } else {
                    // 普通用户项

                    holder.setVisible(R.id.item_user_tv_nickname,true);

                    if (head != null) {
                        if (!TextUtils.isEmpty(item.getHeadPicUrl())) {
                            Glide.with(ShareMemberFragment.this).load(item.getHeadPicUrl()).into(head);
                        }
                        else{
                            head.setImageResource(R.drawable.default_avatar);
                        }
                    }
    
                    // An empty nickname clears the text, so a reused view does not keep a
                    // previous row's name.
                    if (!TextUtils.isEmpty(item.getNickName())) {
                        holder.setText(R.id.item_user_tv_nickname, item.getNickName());
                    } else {
                        holder.setText(R.id.item_user_tv_nickname, "");
                    }
                }

            }
        }
    } 














}
