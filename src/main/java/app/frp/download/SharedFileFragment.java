/*
 * Fills one RecyclerView with the user's items in one of two modes that are fixed at creation.
 * Share mode pages in shared files and looks up visitor counts from a separate share list, while
 * enjoy mode loads all entries at once and shows member avatars. Data is requested from
 * FileViewModel, and the shareList LiveData feeds setShareList. SharedFileAdapter reads shareList
 * and showShareList while binding each row, and its buttons call back into the fragment to delete,
 * clear, open members or open settings. FileChoice events from RxBus remove the matching row until
 * the fragment is destroyed.
 */
package app.frp.download;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filetask.AccountManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import jaldetra.api.DeviceRepository;
import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import databinding.SharedFileBinding;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import me.goldze.mvvmhabit.bus.RxBus;
import app.fileops.ui.FileBrowserFragment;
import app.fileops.ui.FileListFragment;
import app.filelist.FileListAdapter;
import app.image.ImageLoader;
import com.trello.rxlifecycle3.android.FragmentEvent;
import app.model.FileChoice;
import app.photos.PhotoUtils;
import app.account.AppSettings;
import app.util.FileUtils;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen that, depending on showShareList, shows either the current user's shares with visitor
 * counts or their enjoy entries with member avatars. Rows are drawn by SharedFileAdapter.
 */
public class SharedFileFragment extends FileBrowserFragment {

    /**
     * Share records matched by device id and share id. The field is null until the LiveData first
     * delivers, and until then every visitor count is 0 and selectShare does nothing.
     */
    public List<HiShareRespBean<List<FileInfoBean>>> shareList;
    /**
     * Chooses the load calls, the empty-text string and which part of each row is filled. It is
     * set through newInstance before the fragment starts.
     */
    public boolean showShareList = false;

    /**
     * startFileInfo is ignored; the flag passed in only sets showShareList, so true gives the share
     * list with visitor counts and false gives the enjoy list.
     */
    public static SharedFileFragment newInstance(FileInfoBean startFileInfo, boolean showShareList) {
        SharedFileFragment fragment = new SharedFileFragment();
        fragment.setShowShareList(showShareList);
        return fragment;
    }

    /**
     * Takes an untyped list from the LiveData observer and stores it unchecked.
     * notifyDataSetChanged rebinds every row, so visitor counts are recomputed against the new
     * records. If the adapter does not exist yet, the list is only stored.
     */
    private void setShareList(List data) {
        this.shareList = data;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public QMUIFragment createChildFragment(FileInfoBean fileInfo) {
        return FileListFragment.newInstance(fileInfo, null, null, getRootPath(), 0, false, false, null, AccountManager.getInstance().canDownload());
    }

    @Override
    public void loadNextPage() {
        if (showShareList) {
            fileViewModel.loadPagedFiles(true);
        }
    }

    @Override
    public void onListCountChanged() {
        // Formats selectedCount into tip_selected (for example a count of 3) and shows it in the
        // pull-refresh header, after the base class has done its own update.
        super.onListCountChanged();
        String s = ResourceUtils.getFormattedString(R.string.tip_selected, selectedCount);
        binding.pullRefreshLayout.setPhotoNumText(s);
    }

    @Override
    public void reloadFiles() {
        // The share list (visitor counts) is fetched first, then page one of the shared files
        // again, not the next page.
        if (showShareList) {
            fileViewModel.loadShareList();
            fileViewModel.loadPagedFiles(false);
        } else {
            fileViewModel.loadAllFiles();
        }
    }

    @Override
    public View onCreateView() {
        binding = SharedFileBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Assigned in onCreateView. initData, initListeners and addHintView all dereference it, so
     * they must run after inflation.
     */
    public SharedFileBinding binding;
    /**
     * Attached to the RecyclerView in initData so that swipe gestures on SwipeItemLayout rows are
     * handled.
     */
    public SwipeItemLayout.OnSwipeItemTouchListener swipeTouchListener;
    /**
     * Hint overlay inside the container. It is non-null only between addHintView and the first
     * onLoadFinished.
     */
    public View hintView;

    @Override
    public void onLoadFinished() {
        // Setting the field to null after removal makes later calls do nothing.
        if (hintView != null) {
            binding.container.removeView(hintView);
            hintView = null;
        }
    }

    /**
     * 获取分享中访问者人数
     *
     * @param shareId shareId
     * @return int
     */
    public final int countVisitors(String shareId) {
        // Searches for a record that belongs to the current device and has the given share id; the
        // first such record with a visitor list gives the count. For example, a record for this
        // device with share id s1 and four visitor entries returns 4. A null or empty shareId, a
        // null or empty shareList, no match, or matches without visitor lists all give 0.
        int visitCount = 0;
        if (!TextUtils.isEmpty(shareId) && shareList != null && shareList.size() != 0) {
            // Records from other devices are ignored even when their share id matches.
            String currDid = DeviceRepository.getInstance().getCurrentDeviceId();
            for (HiShareRespBean<List<FileInfoBean>> bean : shareList) {
                if (bean.getBasic() != null && bean.getBasic().getDevice() != null) {
                    String did = bean.getBasic().getDevice().getId();
                    String sid = bean.getBasic().getShare_id();
                    if (TextUtils.equals(did, currDid) && TextUtils.equals(sid, shareId)) {
                        // A matching record with null visitors does not end the loop, so a later
                        // record with the same ids can still supply the count.
                        if (bean.getVisitors() != null) {
                            List<String> list = bean.getVisitors().getList();
                            if (list != null) return list.size();
                        }
                    }
                }
            }
        }
        return visitCount;
    }

    @Override
    public void clearEnjoy(FileInfoBean fileInfo) {
        if (fileInfo != null && adapter != null) {
            adapter.remove(fileInfo);
        }
    }

    @Override
    public void initListeners() {
        // Runs the same first load as reloadFiles, but posts it on the container with a 150 ms
        // delay, so it runs later on the view's thread rather than during setup.
        binding.container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showShareList) {
                    fileViewModel.loadShareList();
                    fileViewModel.loadPagedFiles(false);
                } else {
                    fileViewModel.loadAllFiles();
                }
            }
        }, 150L);
    }

    public void setShowShareList(boolean showShareList) {
        this.showShareList = showShareList;
    }

    public void addHintView() {
        // Inflated with the container as parent but not attached, so the container's layout params
        // apply, then added explicitly. Each call replaces the field, so onLoadFinished removes
        // only the latest view.
        hintView = LayoutInflater.from(getContext()).inflate(R.layout.layout_watch_hint, binding.container, false);
        binding.container.addView(hintView);
    }

    /**
     * 点击访问人数跳到成员页面
     *
     * @param shareId shareId
     */
    public final void selectShare(String shareId) {
        // Uses the same device and share-id match as countVisitors and opens ShareMemberFragment
        // for the first matching record. When nothing matches, nothing happens.
        if (!TextUtils.isEmpty(shareId) && shareList != null && shareList.size() != 0) {
            String currDid = DeviceRepository.getInstance().getCurrentDeviceId();
            for (HiShareRespBean<List<FileInfoBean>> bean : shareList) {
                if (bean.getBasic() != null && bean.getBasic().getDevice() != null) {
                    String did = bean.getBasic().getDevice().getId();
                    String sid = bean.getBasic().getShare_id();
                    if (TextUtils.equals(did, currDid) && TextUtils.equals(sid, shareId)) {
                        startFragment(ShareMemberFragment.newInstance(bean, true, false));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        // Order matters here: initListWithEmptyText runs before getLoadMoreModule and setAdapter,
        // and the adapter must already exist from createAdapter, or the getLoadMoreModule call
        // throws on null.
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        String emptyHint = showShareList ? ResourceUtils.getString2(R.string.empty_watch_hint) : ResourceUtils.getString2(R.string.empty_my_share_hint);
        initListWithEmptyText(recyclerView, false, emptyHint);
        // Load-more does not fire while the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setAdapter(adapter);

        // Attaches a draggable scroll bar drawn with a 2 dp gray line that fades in and out. Both
        // drag callbacks are left empty.
        int dividerHeight = QMUIDisplayHelper.dp2px(getContext(), 2);
        HiDraggableScrollBarRev divider = new HiDraggableScrollBarRev(0, 0, dividerHeight);
        divider.setEnableScrollBarFadeInOut(true);
        divider.setEnableScrollBar(true);
        divider.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.line_gray_long, null));
        divider.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDragEnd() {

            }
        });
        divider.attachToRecyclerView(recyclerView);

        swipeTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(getContext());
        recyclerView.addOnItemTouchListener(swipeTouchListener);

        initPullRefresh(binding.pullRefreshLayout);
        // The hint is added after the pull-refresh setup and stays until onLoadFinished removes
        // it.
        addHintView();

        // Each FileChoice posted on the bus removes its file from this list. The subscription ends
        // at DESTROY, and errors are passed to onSubscribeError.
        RxBus.getDefault().toObservable(FileChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<FileChoice>() {
                    @Override
                    public void accept(FileChoice choice) throws Exception {
                        if (choice != null) {
                            clearEnjoy(choice.getFile());
                        }
                    }
                }, e -> onSubscribeError(e));
    }

    @Override
    public void createAdapter() {
        // Supplies the adapter that initData configures and attaches.
        adapter = new SharedFileAdapter();
    }

    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Returning true consumes the long press, so no further long-press handling follows.
        return true; //不支持长按
    }

    @Override
    public void observeEvents() {
        super.observeEvents();
        // The observer is tied to this fragment's lifecycle, so share records stop arriving after
        // it is destroyed.
        fileViewModel.liveData.shareList.observe(this, data -> setShareList(data));
    }

    public class SharedFileAdapter extends FileListAdapter {

        /**
         * Registers item type 1 with the deleted-fold layout, in addition to whatever
         * FileListAdapter sets up.
         */
        public SharedFileAdapter() {
            super();
            addItemType(1, R.layout.layout_deleted_fold);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, FileInfoBean fileInfo) {
            int type = fileInfo.getMediaType();
            boolean isDir = fileInfo.isDir();
            boolean selected = fileInfo.isSelect();

            if (showShareList) {
                holder.setVisible(R.id.text_visit, true);
                // A row without share info shows a count of 0 without scanning shareList.
                holder.setText(R.id.text_visit, ResourceUtils.getFormattedString(R.string.visit_count,
                        fileInfo.getShare() != null ? countVisitors(fileInfo.getShare().getShareId()) : 0));
            } else {
                holder.setVisible(R.id.layout_enjoy, true);
                setEnjoyAvatars(holder, fileInfo.getEnjoy());
            }

            // These views exist only in some item layouts, so each one is null-checked before use.
            Button btnDelete = holder.findView(R.id.btn_delete);
            Button deleteIcon = (Button) holder.findView(R.id.btn_delete_share);
            Button clearIcon = holder.findView(R.id.btn_delete_enjoy);
            //visitIcon只在选择模式下出现
            TextView visitIcon = holder.findView(R.id.text_visit);
            RelativeLayout layoutEnjoy = holder.findView(R.id.layout_enjoy);

            if (btnDelete != null) {
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FilePermissionManager.selfNotWritable(fileInfo)) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.tip_no_privilege));
                            return;
                        }
                        List<FileInfoBean> deleteList = new ArrayList<>();
                        deleteList.add(fileInfo);
                        deleteFiles(deleteList);
                    }
                });
            }
            if (deleteIcon != null) {
                // Both remove buttons start hidden. The badge logic below shows them again only
                // for rows that carry the matching enjoy or share data.
                deleteIcon.setVisibility(View.GONE);
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmClearShare(fileInfo);
                    }
                });
            }
            if (clearIcon != null) {
                clearIcon.setVisibility(View.GONE);
                clearIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmCancelEnjoy(fileInfo);
                    }
                });
            }
            if (visitIcon != null) {
                visitIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fileInfo.getShare() != null) {
                            selectShare(fileInfo.getShare().getShareId());
                        }
                    }
                });
            }
            if (layoutEnjoy != null) {
                layoutEnjoy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEnjoySettings(fileInfo);
                    }
                });
            }

            // Unlike the buttons, typeIcon is used without a null check, so every item layout
            // bound here must contain img_type.
            ImageView typeIcon = holder.findView(R.id.img_type);
            // List rows reflect the selection on img_exists; grid rows skip it.
            if (!fileInfo.isGridViewType()) {
                View selectIcon = holder.findView(R.id.img_exists);
                if (selectIcon != null) selectIcon.setSelected(selected);
            }

            //设置分享图标显示/隐藏
            if ((fileInfo.getEnjoy() == null) && (fileInfo.getShare() == null)) {
                holder.setGone(R.id.iv_shared, true);
            } else {
                holder.setVisible(R.id.iv_shared, true);
                // A row with both enjoy and share data shows both remove buttons and the combined
                // badge: grid rows get icon_corner_enjoy_share2 and list rows get
                // icon_enjoy_share.
                if (fileInfo.getEnjoy() != null && fileInfo.getShare() != null) {
                    if (clearIcon != null) clearIcon.setVisibility(View.VISIBLE);
                    if (deleteIcon != null) deleteIcon.setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.iv_shared, fileInfo.isGridViewType() ? R.drawable.icon_corner_enjoy_share2 : R.drawable.icon_enjoy_share);
                } else if (fileInfo.getEnjoy() != null) {
                    if (clearIcon != null) clearIcon.setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.iv_shared, fileInfo.isGridViewType() ? R.drawable.icon_corner_enjoy2 : R.drawable.icon_enjoy);
                } else {
                    if (deleteIcon != null) deleteIcon.setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.iv_shared, fileInfo.isGridViewType() ? R.drawable.icon_corner_share2 : R.drawable.icon_share);
                }
            }

            // In select mode, rows flagged to hide the point keep their space but are invisible;
            // for other rows the mark turns blue when selected. Outside select mode the mark is
            // gone.
            if (selectMode) {
                if (fileInfo.IsSelectModeHidePoint()) {
                    holder.setVisible(R.id.img_selected, false);
                } else {
                    holder.setGone(R.id.img_selected, false);
                    if (selected) holder.setImageResource(R.id.img_selected, R.drawable.check_select_blue);
                    else holder.setImageResource(R.id.img_selected, R.drawable.check_select);
                }
            } else {
                holder.setGone(R.id.img_selected, true);
            }

            typeIcon.setTag(R.id.img_tag_file, fileInfo);
            // Directories, public items and shared dirs all get the folder icon resource from
            // FileUtils.
            if (isDir || fileInfo.isPublic() || fileInfo.isSharedDir()) {
                int iconResId = FileUtils.getFolderIconResId(fileInfo.isGridViewType());
                Glide.with(SharedFileFragment.this).load(iconResId).placeholder(iconResId).into(typeIcon);
            } else {
                // When no folder device id is set, the current account uid is used as the device
                // id for the audio download.
                String curFolderDid = getDeviceId();
                String shareUserId = getOwnerDid();
                String loadDid = TextUtils.isEmpty(curFolderDid) ? AccountManager.getInstance().getCurrentUid() : curFolderDid;
                String loadUid = TextUtils.isEmpty(shareUserId) ? AppSettings.getUserId() : shareUserId;
                int placeholderResId;
                // Types 1 and 2 set a drawable directly, while types 3, 4, 5 and all others go
                // through Glide. Only type 2 tries a remote load, and it stays on the placeholder
                // when the path or the built URL is empty.
                switch (type) {
                    case 1:
                        placeholderResId = FileUtils.getVideoIconResId(fileInfo.isGridViewType());
                        typeIcon.setImageResource(placeholderResId);
                        break;
                    case 3:
                        placeholderResId = FileUtils.getPictureIconResId(fileInfo.isGridViewType());
                        Glide.with(SharedFileFragment.this).load(placeholderResId).placeholder(placeholderResId).into(typeIcon);
                        break;
                    case 2:
                        placeholderResId = FileUtils.getAudioIconResId(fileInfo.isGridViewType());
                        typeIcon.setImageResource(placeholderResId);
                        String filePath = fileInfo.getPath();
                        if (TextUtils.isEmpty(filePath)) break;
                        String pathWithApi = PhotoUtils.buildFullFileUrl(filePath);
                        String downloadUrl = FileViewModel.buildDownloadUrl(pathWithApi, loadDid);
                        if (TextUtils.isEmpty(downloadUrl)) break;
                        ImageLoader.loadTaggedDrawable(SharedFileFragment.this, typeIcon, downloadUrl, pathWithApi, placeholderResId, fileInfo, loadDid);
                        break;
                    case 4:
                    case 5:
                        // Types 4 and 5 pick their icon from the file name.
                        placeholderResId = FileUtils.getIconResId(fileInfo.getName(), fileInfo.isGridViewType(), false);
                        Glide.with(SharedFileFragment.this).load(placeholderResId).placeholder(placeholderResId).into(typeIcon);
                        break;
                    default:
                        placeholderResId = FileUtils.getOtherIconResId(fileInfo.isGridViewType());
                        Glide.with(SharedFileFragment.this).load(placeholderResId).placeholder(placeholderResId).into(typeIcon);
                        break;
                }
            }

            // A non-empty specialName replaces the real name.
            String specialName = fileInfo.getSpecialName();
            if (TextUtils.isEmpty(specialName)) holder.setText(R.id.tv_name, fileInfo.getName());
            else holder.setText(R.id.tv_name, specialName);

            String sizeStr = FileUtils.formatFileSize(fileInfo.getSize());
            long timestamp = fileInfo.getModifyTime();
            // -1 marks a missing time. With a time, directories show only the date, grid rows put
            // the size on a second line, and list rows join date and size with three spaces.
            // Without a time, directories and rows with an empty size hide the field, and other
            // rows show the size alone.
            if (timestamp != -1) {
                holder.setVisible(R.id.tv_size, true);
                String dateStr = FileUtils.formatDate(timestamp);
                if (isDir) {
                    holder.setText(R.id.tv_size, dateStr);
                } else {
                    if (fileInfo.isGridViewType()) holder.setText(R.id.tv_size, dateStr + "\n" + sizeStr);
                    else holder.setText(R.id.tv_size, dateStr + "   " + sizeStr);
                }
            } else if (isDir || TextUtils.isEmpty(sizeStr)) {
                holder.setGone(R.id.tv_size, true);
            } else {
                holder.setVisible(R.id.tv_size, true);
                holder.setText(R.id.tv_size, sizeStr);
            }

            // The more button is hidden whenever isHideMoreFunction is true for the row, except
            // for USB files listed in the folder whose fid is 0.
            holder.setImageResource(R.id.img_edit, getViewTypeIcon(fileInfo));

            if (FilePermissionManager.isHideMoreFunction(fileInfo)) {
                if (TextUtils.equals(getFolderFid(), "0") && fileInfo.isUsbFile()) {
                    holder.setGone(R.id.img_edit, false);
                } else {
                    holder.setGone(R.id.img_edit, true);
                }
            } else {
                holder.setGone(R.id.img_edit, false);
            }
        }

        /**
         * 根据成员个数显示头像，最多显示3个，剩余人数用"+"显示
         *
         * @param bean 分享信息
         */
        public final void setEnjoyAvatars(BaseViewHolder holder, EnjoyBean bean) {
            // A null holder or bean returns before anything is reset. Otherwise every avatar and
            // the count badge are hidden first and only the needed ones are shown again, so a
            // reused holder keeps none from an earlier row.
            if (holder == null || bean == null) return;
            ImageView avatar1 = (QMUIRadiusImageView) holder.findView(R.id.avatar1);
            ImageView avatar2 = (QMUIRadiusImageView) holder.findView(R.id.avatar2);
            ImageView avatar3 = (QMUIRadiusImageView) holder.findView(R.id.avatar3);
            RelativeLayout layoutCount = (RelativeLayout) holder.findView(R.id.layout_count);
            avatar1.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            avatar3.setVisibility(View.GONE);
            layoutCount.setVisibility(View.GONE);

            List<EnjoyBean.DetailPermissionBean> l = bean.getDetailPermission();
            if ((l == null || l.size() <= 0)) {
                //获取成员列表
                List<GroupUserBean> groupUsers = AccountManager.getInstance().getUsers();
                // Without per-user permissions, the avatars come from the account's group users
                // minus one for the current user. For example, 6 users give realSize 5, which
                // shows three avatars and +2; a null list or a single user shows only +0.
                int realSize = groupUsers == null ? 0 : groupUsers.size() - 1;
                if (realSize < 1) {
                    //用户 + 0
                    layoutCount.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutCount.getLayoutParams();
                    // With no avatars visible, the badge sits at the left edge.
                    params.leftMargin = 0;
                    layoutCount.setLayoutParams(params);
                    TextView tvCount = (TextView) holder.findView(R.id.tv_group_num);
                    tvCount.setText("+0");
                } else {
                    //排除自己
                    int maxCount = 3;
                    if (realSize > maxCount) {
                        //显示3个用户头像 + count
                        avatar1.setVisibility(View.VISIBLE);
                        avatar2.setVisibility(View.VISIBLE);
                        avatar3.setVisibility(View.VISIBLE);
                        layoutCount.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutCount.getLayoutParams();
                        // The badge is shifted 60 dp to the right, after the three avatars.
                        params.leftMargin = QMUIDisplayHelper.dp2px(getActivity(), 60);
                        layoutCount.setLayoutParams(params);

                        //剩余成员数
                        int remainder = realSize - maxCount;
                        String remainNum = "+" + remainder;
                        TextView tvCount = (TextView) holder.findView(R.id.tv_group_num);
                        tvCount.setText(remainNum);
                    } else {
                        if (realSize == 3) {
                            avatar1.setVisibility(View.VISIBLE);
                            avatar2.setVisibility(View.VISIBLE);
                            avatar3.setVisibility(View.VISIBLE);
                        } else if (realSize == 2) {
                            avatar1.setVisibility(View.VISIBLE);
                            avatar2.setVisibility(View.VISIBLE);
                        } else {
                            avatar1.setVisibility(View.VISIBLE);
                        }
                        maxCount = realSize;
                    }

                    // i walks the user list and j counts the avatars filled so far, so the current
                    // user is skipped without leaving a gap. The loop ends after maxCount avatars
                    // or at the end of the list.
                    for (int i = 0, j = 0; i < groupUsers.size() && j < maxCount; i++) {
                        GroupUserBean userBean = groupUsers.get(i);
                        if (TextUtils.equals(userBean.getUid(), AppSettings.getUserId()))
                            continue;

                        ImageView iv = j == 0 ? avatar1 : j == 1 ? avatar2 : j == 2 ? avatar3 : null;
                        Glide.with(SharedFileFragment.this)
                                .load(userBean.getHead_img_url())
                                .error(R.drawable.ic_default_user_avatar)
                                .placeholder(R.drawable.ic_default_user_avatar).into(iv);
                        j++;
                    }
                }
            } else {
                // With detail permissions, the first entries (up to three) supply the avatars by
                // uid and the rest are counted. For example, five entries show three avatars and
                // +2.
                int maxCount = 3;
                if (l.size() > maxCount) {
                    //显示3个用户头像 + count
                    avatar1.setVisibility(View.VISIBLE);
                    avatar2.setVisibility(View.VISIBLE);
                    avatar3.setVisibility(View.VISIBLE);
                    layoutCount.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutCount.getLayoutParams();
                    params.leftMargin = QMUIDisplayHelper.dp2px(getActivity(), 60);
                    layoutCount.setLayoutParams(params);

                    //剩余成员数
                    int remainder = l.size() - 3;
                    String remainNum = "+" + remainder;
                    TextView tvCount = (TextView) holder.findView(R.id.tv_group_num);
                    tvCount.setText(remainNum);
                } else {
                    if (l.size() == 3) {
                        avatar1.setVisibility(View.VISIBLE);
                        avatar2.setVisibility(View.VISIBLE);
                        avatar3.setVisibility(View.VISIBLE);
                    } else if (l.size() == 2) {
                        avatar1.setVisibility(View.VISIBLE);
                        avatar2.setVisibility(View.VISIBLE);
                    } else {
                        avatar1.setVisibility(View.VISIBLE);
                    }
                    maxCount = l.size();
                }

                for (int i = 0; i < maxCount; i++) {
                    ImageView iv = i == 0 ? avatar1 : i == 1 ? avatar2 : i == 2 ? avatar3 : null;
                    String did = l.get(i).getUid();
                    // The head image URL is looked up by uid in AccountManager; Glide shows the
                    // default avatar while loading and on error.
                    String imgUrl = AccountManager.getInstance().getUserHeadImg(did);
                    Glide.with(SharedFileFragment.this)
                            .load(imgUrl)
                            .error(R.drawable.ic_default_user_avatar)
                            .placeholder(R.drawable.ic_default_user_avatar).into(iv);
                }
            }
        }
    }

    @Override
    public void deleteFiles(List<FileInfoBean> deleteList) {
        // Shows a loading dialog before asking the view model to delete by path. The row delete
        // button calls this with a single-item list.
        showLoadingDialog(getString(R.string.remove_files_hint));
        fileViewModel.deleteFilesByPath(deleteList);
    }

    public static void onSubscribeError(Object e) throws Exception {
    }
}
