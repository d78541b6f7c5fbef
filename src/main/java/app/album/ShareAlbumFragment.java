/*
 * Shows two two-column grids, one of albums shared with the user and one of albums from
 * loadEnjoyAlbums, each capped at four items, with a count label and a header tap that opens the
 * full list. Data comes from LiveData observers on the view model and from RxBus events. A share
 * result removes the share with the matching share_id, and a status event reloads the share list.
 * The shareList and albumList fields keep the full lists, which feed the counts and the header
 * navigation. Long presses open popup menus whose actions lead to dialogs, view-model calls or
 * other fragments.
 */
package app.album;

import app.zenmevo.DeviceListFragment;
import album.AlbumShareFragment;
import app.filetask.AccountManager;
import app.album.ui.AlbumListAdapter;
import app.album.ui.ShareAlbumAdapter;
import me.goldze.mvvmhabit.bus.RxBus;
import jaldetra.api.DeviceRepository;
import app.dialog.AlbumInfoDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import app.binding.RefreshList2Binding;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.model.AlbumShareResult;
import app.model.AlbumShareStatus;
import me.goldze.mvvmhabit.utils.RxUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Lifecycle hooks from BasePhotoFragment drive setup. bindListeners computes spacing and builds
 * both adapters through onVisibleChanged. The LiveData observers call into shareAdapter and
 * albumAdapter without null checks, so both adapters must exist before the first value arrives.
 */
public class ShareAlbumFragment extends BasePhotoFragment {
    /**
     * Scoped to this fragment through ViewModelProvider. All list loading, saving, removal and
     * task calls go through it.
     */
    public HiPhotoAlbumListViewModel viewModel;
    public ShareAlbumAdapter shareAdapter;
    public AlbumListAdapter albumAdapter;
    public RefreshList2Binding binding;
    /**
     * Full list of shares as last received, not the four shown on screen. removeFromShareList
     * removes entries from it in place, so it must be a modifiable list.
     */
    public List<HiShareRespBean<List<HiPhotoAlbumListBean>>> shareList;
    /**
     * Full album list from the last onAlbumListLoaded. It is only replaced, never edited in place.
     */
    public List<HiPhotoAlbumListBean> albumList;
    /**
     * Pixel gap applied on every side of each grid cell. It stays 0 until bindListeners converts
     * 7dp, for example 21px at density 3, so neighbouring cells end up 42px apart.
     */
    public int spacing = 0;

    @Override
    public View onCreateView() {
        binding = RefreshList2Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumListViewModel.class);
        // Registering the view model as a lifecycle observer lets it follow this fragment's
        // lifecycle events. injectLifecycleProvider hands it this fragment as a lifecycle
        // provider.
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    @Override
    public void observeData() {
        // Each LiveData observer is tied to this fragment's lifecycle and routes one kind of
        // result to its handler below.
        viewModel.uiEvents.shareListLive.observe(this, this::onShareListLoaded);
        viewModel.uiEvents.taskStatusLive.observe(this, this::onRefreshResult);
        viewModel.uiEvents.shareInfoLive.observe(this, this::onShareUpdated);
        viewModel.uiEvents.enjoyListLive.observe(this, this::onAlbumListLoaded);
        // A share result posted anywhere on the RxBus is applied here. bindUntilEvent ends the
        // subscription at DESTROY, and schedulersTransformer sets the schedulers the event is
        // handled on.
        RxBus.getDefault().toObservable(AlbumShareResult.class).compose(
                RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)
        ).compose(RxUtils.schedulersTransformer()).subscribe(new io.reactivex.functions.Consumer<AlbumShareResult>() {
            @Override
            public void accept(AlbumShareResult albumShareResult) throws Exception {
                // A null event is ignored. A non-null one removes its share from the grid by
                // share_id through applyShare.
                if (albumShareResult != null) {
                    HiShareRespBean<List<HiPhotoAlbumListBean>> result = albumShareResult.getResult();
                    applyShare(result);
                }
            }
        }, ShareAlbumFragment::handleShareError);
        // A status event whose isStatusTwo() is true reloads the share list. The try/catch keeps
        // an exception from refreshViewModel out of the Rx stream, so the subscription stays
        // alive.
        RxBus.getDefault().toObservable(AlbumShareStatus.class).compose(
                RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)
        ).compose(RxUtils.schedulersTransformer()).subscribe(new io.reactivex.functions.Consumer<AlbumShareStatus>() {
            @Override
            public void accept(AlbumShareStatus albumShareStatus) throws Exception {
                if (albumShareStatus != null && albumShareStatus.isStatusTwo()) {
                    try {
                        refreshViewModel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ShareAlbumFragment::handleRefreshError);
    }

    @Override
    public void onVisibleChanged() {
        // recyclerSecond holds shares and recyclerFirst holds albums. Each grid gets its own
        // two-column layout manager, because a RecyclerView needs its own instance.
        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 2);
        binding.recyclerSecond.setLayoutManager(layoutManager2);
        // The decoration reads the spacing field each time it lays out, so the value set in
        // bindListeners applies even though it is read here lazily.
        binding.recyclerSecond.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        shareAdapter = new ShareAlbumAdapter();
        shareAdapter.setActivity(getActivity());
        // The adapter starts with setUseEmpty(false) and is switched to setUseEmpty(true) only once
        // the first list arrives in onShareListLoaded.
        shareAdapter.setUseEmpty(false);
        binding.recyclerSecond.setAdapter(shareAdapter);
        // Only taps and long presses on the cover view reach the handlers. Other parts of a cell
        // do not trigger them.
        shareAdapter.addChildClickViewIds(R.id.cover);
        shareAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onShareItemClick(adapter, view, position);
        });
        shareAdapter.addChildLongClickViewIds(R.id.cover);
        shareAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            return onShareItemLongClick(adapter, view, position);
        });
        // Rows count as the same share when both have basic data and equal share_id. A row without
        // basic data never matches, so DiffUtil treats it as removed and re-added.
        shareAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiShareRespBean<List<HiPhotoAlbumListBean>>>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> oldItem, @NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> newItem) {
                return oldItem.getBasic() != null && newItem.getBasic() != null
                        && TextUtils.equals(oldItem.getBasic().getShare_id(), newItem.getBasic().getShare_id());
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> oldItem, @NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> newItem) {
                return oldItem.equals(newItem);
            }
        });
        // The empty view shows the shared-style header instead of a blank area once
        // setUseEmpty(true) is in effect.
        shareAdapter.setEmptyView(createHeaderView(true));

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        binding.recyclerFirst.setLayoutManager(layoutManager);
        binding.recyclerFirst.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        albumAdapter = new AlbumListAdapter();
        albumAdapter.setActivity(getActivity());
        albumAdapter.setUseEmpty(false);
        binding.recyclerFirst.setAdapter(albumAdapter);
        albumAdapter.addChildClickViewIds(R.id.cover);
        albumAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onAlbumItemClick(adapter, view, position);
        });
        albumAdapter.addChildLongClickViewIds(R.id.cover);
        albumAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            return onAlbumItemLongClick(adapter, view, position);
        });
        // Albums are matched by albumId with Objects.equals, so two null ids count as the same
        // item. Content changes are detected through equals.
        albumAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return Objects.equals(oldItem.getAlbumId(), newItem.getAlbumId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.equals(newItem);
            }
        });
        albumAdapter.setEmptyView(createHeaderView(false));
    }

    @Override
    public void loadData() {
        // The album list loads only for a logged-in user. The share list is requested either way.
        refreshIfLoggedIn();
        refreshViewModel();
    }

    @Override
    public void bindListeners() {
        // Spacing is set before onVisibleChanged, so the decorations never lay out with the
        // initial 0.
        spacing = QMUIDisplayHelper.dp2px(getActivity(), 7);
        setupHeaderClicks();
        setupPullRefresh(binding.refreshLayout);
        onVisibleChanged();
    }

    @Override
    public void onPullRefresh() {
        refreshIfLoggedIn();
        refreshViewModel();
    }

    /**
     * Builds the header used as an empty view. isShared picks the share-side colours, images and
     * strings; otherwise the album-side ones are used.
     */
    public final View createHeaderView(boolean isShared) {
        // The target RecyclerView is passed as the parent, with attachToRoot false, so the root
        // gets that parent's layout params without being added to it.
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_photo_header,
                isShared ? binding.recyclerSecond : binding.recyclerFirst,
                false);
        QMUIRoundLinearLayout headerLayout = headerView.findViewById(R.id.ll_photo_header);
        ImageView iconView1 = headerView.findViewById(R.id.icon);
        ImageView iconView2 = headerView.findViewById(R.id.icon2);
        ImageView iconView3 = headerView.findViewById(R.id.icon3);
        TextView textView1 = headerView.findViewById(R.id.title);
        TextView textView2 = headerView.findViewById(R.id.desc);
        // Every view lookup is null-checked, so a layout missing any of these ids still inflates;
        // only the missing parts go unstyled.
        if (headerLayout != null) {
            // This casts the background to QMUIRoundButtonDrawable, which throws if the layout is
            // given any other kind of background.
            com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable drawable = (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable) (headerLayout.getBackground());
            if (isShared) {
                drawable.setBgData(ColorStateList.valueOf(getResources().getColor(R.color.colorAccentTransparent, null)));
            } else {
                drawable.setBgData(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary, null)));
            }
        }
        if (iconView1 != null) {
            iconView1.setImageResource(isShared ? R.drawable.enjoy_img1 : R.drawable.photo_img1);
        }
        if (iconView2 != null) {
            iconView2.setImageResource(isShared ? R.drawable.enjoy_img2 : R.drawable.photo_img2);
        }
        if (iconView3 != null) {
            iconView3.setImageResource(isShared ? R.drawable.enjoy_img3 : R.drawable.photo_img3);
        }
        if (textView1 != null) {
            textView1.setText(isShared ? R.string.enjoy_album_recent : R.string.my_album);
        }
        if (textView2 != null) {
            textView2.setText(isShared ? R.string.enjoy_album_recent_desc : R.string.my_album_desc);
        }
        return headerView;
    }

    /**
     * Header taps open AlbumShareFragment with the full stored list, not the four items on screen.
     * A null or empty list does nothing.
     */
    public final void setupHeaderClicks() {
        binding.section2.setOnClickListener(v -> {
            if (shareList != null && shareList.size() > 0) {
                AlbumShareFragment fragment = AlbumShareFragment.newShareInstance(shareList);
                startFragment(fragment);
            }
        });
        binding.section1.setOnClickListener(v -> {
            if (albumList != null && albumList.size() > 0) {
                AlbumShareFragment fragment = AlbumShareFragment.newAlbumInstanceNoEdit(albumList);
                startFragment(fragment);
            }
        });
    }

    public final void refreshIfLoggedIn() {
        // A user id counts as logged in only when AppSettings.getUserId() is non-empty.
        if (!TextUtils.isEmpty(app.account.AppSettings.getUserId())) {
            viewModel.loadEnjoyAlbums();
        }
    }

    public final void refreshViewModel() {
        // The null check lets the RxBus status handler call this safely even if initViewModel has
        // not run yet.
        if (viewModel != null) {
            viewModel.loadShareList();
        }
    }

    private void onShareItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The raw BaseQuickAdapter item is cast to the share type, which holds only because this
        // handler is attached to shareAdapter.
        HiShareRespBean<List<HiPhotoAlbumListBean>> album = (HiShareRespBean<List<HiPhotoAlbumListBean>>) quickAdapter.getItem(position);
        if (view.getId() == R.id.cover) {
            // A share whose device is known and offline ignores the tap. An unknown device, or a
            // null album or basic, still goes on to onShareAlbumClick, which does its own null
            // checks.
            if (album != null && album.getBasic() != null && album.getBasic().getDevice() != null
                    && !album.getBasic().getDevice().isOnline() ) {
                return;
            }
            onShareAlbumClick(album);
        }
    }

    private boolean onShareItemLongClick(BaseQuickAdapter quickAdapter, View view, int position) {
        HiShareRespBean<List<HiPhotoAlbumListBean>> album = (HiShareRespBean<List<HiPhotoAlbumListBean>>) quickAdapter.getItem(position);
        showShareMenu(view, album);
        // Returning true marks the long press as handled.
        return true;
    }

    private void onAlbumItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        HiPhotoAlbumListBean album = (HiPhotoAlbumListBean) quickAdapter.getItem(position);
        if (view.getId() == R.id.cover) {
            // Album taps always pass family as true, so non-group albums open AlbumDetailFragment
            // in mode 1.
            showEnjoyDialog(album,true);
        }
    }

    private boolean onAlbumItemLongClick(BaseQuickAdapter quickAdapter, View view, int position) {
        HiPhotoAlbumListBean album = (HiPhotoAlbumListBean) quickAdapter.getItem(position);
        showAlbumMenu(view, album);
        return true;
    }

    private void onShareListLoaded(List<HiShareRespBean<List<HiPhotoAlbumListBean>>> list) {
        // Switching on the empty view here means the header only appears after a real load, even
        // when that load is empty.
        shareAdapter.setUseEmpty(true);
        setShareList(list);
    }

    private void onRefreshResult(String string) {
        // Only the exact string "ok" triggers a full rebind. Any other status, including null, is
        // ignored.
        if ("ok".equals(string)) {
            shareAdapter.notifyDataSetChanged();
        }
    }

    private void onShareUpdated(HiShareRespBean<List<HiPhotoAlbumListBean>> result) {
        // The shareAdapter check covers a value delivered before onVisibleChanged has built the
        // adapter.
        if (result != null && shareAdapter != null) {
            applyShare(result);
        }
    }

    private void onAlbumListLoaded(List<HiPhotoAlbumListBean> list) {
        albumAdapter.setUseEmpty(true);
        int count = 0;
        // The count falls back to 0 for both null and empty lists. A list of 9 gives a label of
        // (9) even though only four are shown.
        if (list != null && list.size() != 0) {
            count = list.size();
        }
        setAlbumList(list);
        updateAlbumCount(count);
    }

    public final void setShareList(List<HiShareRespBean<List<HiPhotoAlbumListBean>>> list) {
        this.shareList = list;
        // Each new list replaces the stored one whole, then the capped view and the count are
        // rebuilt from it.
        refreshShareAdapter();
    }

    public final void applyShare(HiShareRespBean<List<HiPhotoAlbumListBean>> share) {
        // The received share is only looked up for removal. Its own data is never added to the
        // list.
        removeFromShareList(share);
        refreshShareAdapter();
    }

    /**
     * 从分享列表中移除相同 share_id 的分享
     */
    public final void removeFromShareList(HiShareRespBean<List<HiPhotoAlbumListBean>> share) {
        if (share != null && share.getBasic() != null) {
            if (shareList != null && shareList.size() > 0) {
                // Only the first entry with a matching share_id is removed, then the loop returns.
                // A duplicate id further down stays. An id of null matches another null id through
                // TextUtils.equals.
                for (int i = 0; i < shareList.size(); i++) {
                    HiShareRespBean<List<HiPhotoAlbumListBean>> item = shareList.get(i);
                    if (item != null && item.getBasic() != null
                            && TextUtils.equals(item.getBasic().getShare_id(), share.getBasic().getShare_id())) {
                        shareList.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 我的分享写死的数量四个
     */
    public final void refreshShareAdapter() {
        // With 6 shares the adapter gets a copy of items 0 to 3, while updateShareCount gets 6.
        // The copy detaches the adapter's list from subList, a view of shareList that later
        // in-place removals would invalidate.
        if (shareList != null && shareList.size() > 4) {
            List<HiShareRespBean<List<HiPhotoAlbumListBean>>> homeList = new ArrayList<>(shareList.subList(0, 4));
            shareAdapter.setList(homeList);
        } else {
            shareAdapter.setList(shareList);
        }
        // The count reflects the full list, so the label can exceed the number of visible items.
        updateShareCount(shareList != null ? shareList.size() : 0);
    }

    public final void setAlbumList(List<HiPhotoAlbumListBean> list) {
        this.albumList = list;
        // Same four-item cap as the share grid, with the same copy of subList. The count label is
        // updated by the caller.
        if (list != null && list.size() > 4) {
            List<HiPhotoAlbumListBean> homeList = new ArrayList<>(list.subList(0, 4));
            albumAdapter.setList(homeList);
        } else {
            albumAdapter.setList(albumList);
        }
    }

    /**
     * 显示相册菜单
     *
     * @param anchor 菜单显示的位置
     */
    public final void showShareMenu(View anchor, HiShareRespBean<List<HiPhotoAlbumListBean>> album) {
        if (album == null) return;
        List<PopupList.Item> items = new ArrayList<>();
        // The title starts as album info and changes to the generic info string when the first
        // album in the share is a group.
        String title = ResourceUtils.getString2(R.string.album_info);
        // A share without basic data has no content, so the default title is kept.
        List<HiPhotoAlbumListBean> content = album.getBasic() != null ? album.getBasic().getContent() : null;
        if (content != null && content.size() > 0) {
            HiPhotoAlbumListBean bean = content.get(0);
            if (bean != null && bean.isAlbumGroup()) {
                title = ResourceUtils.getString2(R.string.info);
            }
        }
        PopupList.Item info = new PopupList.Item("fileinfo", title, R.drawable.icon_menu_alert_solid);
        items.add(info);
        //保存到我的
        String saveToStr = ResourceUtils.getString2(R.string.save_to);
        // Save is shown but disabled unless the share's device is known and reports online. A
        // missing basic or device leaves it disabled.
        boolean enable = false;
        if (album.getBasic() != null && album.getBasic().getDevice() != null) {
            enable = album.getBasic().getDevice().isOnline();
        }

        PopupList.Item saveItem = new PopupList.Item("saveto", saveToStr, R.drawable.icon_menu_download_solid);
        saveItem.setDisabled(!enable);
        items.add(saveItem);
        //分割线
        PopupList.Item item = new PopupList.Item();
        item.setHeader(true);
        items.add(item);
        //取消分享
        int error_txt = getResources().getColor(R.color.error_txt, null);
        PopupList.Item share = new PopupList.Item("quitshare", ResourceUtils.getString2(R.string.quit_share), R.drawable.recycle_space_menu_item);
        share.setTextGravity(error_txt);
        items.add(share);
        new PopupList
                .Builder()
                .addItems(items)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popup, PopupList.Item action) {
                        popup.dismiss();
                        // Each switch case uses the same key the item was built with. An item
                        // whose getTitle() is empty, such as the separator, does nothing.
                        if (!TextUtils.isEmpty(action.getTitle())) {
                            switch (action.getTitle()) {
                                case "fileinfo":
                                    showOwnerInfo(album);
                                    break;
                                case "saveto":
                                    // Saving needs a current device. Without one, the user is sent
                                    // to the binding prompt with the backup wording.
                                    String id = DeviceRepository.getInstance().getCurrentDeviceId();
                                    if(TextUtils.isEmpty(id)) {
                                        showConfirmDialog(true);
                                    }else {
                                        saveToDevice(album);
                                    }
                                    break;
                                case "quitshare":
                                    showQuitDialog(album);
                                    break;
                            }
                        }
                    }
                })
                .create(getActivity())
                .show(anchor);
    }

    /**
     * 显示相册菜单
     * @param anchor 菜单显示的位置
     */
    public final void showAlbumMenu(View anchor, HiPhotoAlbumListBean album) {
        if (album == null) return;
        List<PopupList.Item> items = new ArrayList<>();
        // An album group gets the generic info title, the same rule the share menu applies to its
        // first content item.
        String title = ResourceUtils.getString2(R.string.album_info);
        if (album.isAlbumGroup()) {
            title = ResourceUtils.getString2(R.string.info);
        }
        PopupList.Item info = new PopupList.Item("fileinfo", title, R.drawable.icon_menu_alert_solid);
        items.add(info);
        new PopupList
                .Builder()
                .addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popup, PopupList.Item action) {
                        popup.dismiss();
                        if (!TextUtils.isEmpty(action.getTitle())) {
                            switch (action.getTitle()) {
                                case "fileinfo":
                                    showAlbumInfoDialog(album, true);
                                    break;
                                case "savetome":
                                    viewModel.submitTaskById(album.getAlbumId());
                                    break;
                            }
                        }
                    }
                })
                .create(getActivity())
                .show(anchor);
    }

    public final void showAlbumInfoDialog(HiPhotoAlbumListBean album, boolean enjoy) {
        // The owner id is the dialog's image key and the current device id its image sign.
        String albumUserId = album.getOwner();
        boolean flag = false;
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        String title = ResourceUtils.getString2(R.string.my_album_type);
        // From the album menu, enjoy is always true, so the dialog shows the enjoy label and the
        // owner's nickname from AccountManager. With false, the first info line is null.
        if (enjoy) {
            title = ResourceUtils.getString2(R.string.enjoy_album);
            flag = true;
        }
        new AlbumInfoDialog
                .AlbumInfoBuilder()
                .setActivity(getActivity())
                .setImageSign(deviceId)
                .setImageKey(albumUserId)
                .setTypeLabel(title)
                .setInfoFirst(flag ? AccountManager.getInstance().getUserNickname(album.getOwner()) : null)
                .setAlbum(album)
                .build(getActivity())
                .show();
    }

    public final void showConfirmDialog(boolean backup){
        // Dialogs need a host activity, so nothing is shown once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        String title;
        String message;
        // backup true uses the save-to wording. false uses the general album wording. Both lead to
        // the same device list.
        if (backup) {
            title = ResourceUtils.getString2(R.string.save_to);
            message = ResourceUtils.getString2(R.string.quick_backup_bind_device);
        }else {
            title = ResourceUtils.getString2(R.string.album);
            message = ResourceUtils.getString2(R.string.album_bind_device);
        }
        new ConfirmDialog
                .Builder()
                .setTitle(title)
                .setMessage(message)
                .setNegativeText(ResourceUtils.getString2(R.string.cancel))
                .setPositiveText(ResourceUtils.getString2(R.string.goto_setting_title))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {


                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The dialog is dismissed before navigating, so it does not stay on top of
                        // DeviceListFragment.
                        startFragment(DeviceListFragment.newInstance(false));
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

    public final void saveToDevice(HiShareRespBean<List<HiPhotoAlbumListBean>> share) {
        // A share without basic data cannot be saved and is dropped quietly.
        if (share == null || share.getBasic() == null) {
            return;
        }
        // The device id defaults to an empty string, and the name and count default to an empty
        // string and 0, when the device or the first content item is missing.
        String imageKey = "";
        if (share.getBasic().getDevice() != null) {
            imageKey =  share.getBasic().getDevice().getId();
        }
        String shareId = share.getBasic().getShare_id();
        List<HiPhotoAlbumListBean> content = share.getBasic().getContent();
        String albumName = "";
        int count = 0;
        if (content != null && content.size()>0) {
            HiPhotoAlbumListBean bean = content.get(0);
            if (bean != null) {
                albumName = bean.getName();
                count = bean.getCount();
            }
        }
        // The first content item supplies the name and count, so a share holding several albums is
        // saved under the first one's name.
        viewModel.saveSharedAlbumToDevice(shareId,imageKey, -1L, albumName,count,share.getBasic().getTag());
    }

    public final void showEnjoyDialog(HiPhotoAlbumListBean album, boolean family) {
        // 来源类型为6或7时直接打开详情页
        if(album.getSourceType() == 6 || album.getSourceType() == 7){
            PhotoAlbumDetailFragment2 fragment = PhotoAlbumDetailFragment2.newInstance(album,2);
            startFragment(fragment);
            return;
        }
        // Groups open as a list in the other-enjoy operation mode. Single albums open their detail
        // page, in mode 1 when family is true and mode 0 otherwise.
        if (album.isAlbumGroup()) {
            PhotoAlbumListFragment fragment = PhotoAlbumListFragment.newInstanceWithOperation(album, "operat_type_other_enjoy");
            startFragment(fragment);
        } else {
            AlbumDetailFragment fragment = AlbumDetailFragment.newInstanceForMode(album, family ? 1 :0);
            startFragment(fragment);
        }
    }

    /**
     * 显示取消分享确认框
     */
    public final void showQuitDialog(HiShareRespBean<List<HiPhotoAlbumListBean>> album) {
        // Both checks make a missing activity or share a no-op, before any dialog is built.
        if (getActivity() == null) return;
        if (album == null) return;
        new ListDialog.Builder2()
                .setMessage(ResourceUtils.getString2(R.string.cancel_share_tip))
                .addItem(ResourceUtils.getString2(R.string.quit_share), "cancelenjoy", getResources().getColor(R.color.error_txt, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        viewModel.removeShare(album);
                    }
                })
                .create(getActivity())
                .show();
    }

    /**
     * Appends the count in brackets to the string resource, giving for example the label text
     * followed by (3) for three shares.
     */
    public final void updateShareCount(int count) {
        String title = ResourceUtils.getString2(R.string.count_enjoy_albums);
        String countStr = "(" + count + ")";
        title += countStr;
        binding.label4.setText(title);
    }

    public final void updateAlbumCount(int count) {
        // Same format for the album label. A count of 0 shows (0).
        String title = ResourceUtils.getString2(R.string.enjoy_album);
        String countStr = "(" + count + ")";
        title += countStr;
        binding.label2.setText(title);
    }

    public final void onShareAlbumClick(HiShareRespBean<List<HiPhotoAlbumListBean>> album) {
        // A null album or basic does nothing. An empty content list returns after the check below.
        if (album != null && album.getBasic() != null) {
            // A share without basic data has no content to open.
            List<HiPhotoAlbumListBean> content = album.getBasic().getContent();
            if (content == null || content.size() == 0) {
                return;
            }
            Logger.log("PhotoAlbum","---dealShareAlbumItemClick -11---");
            HiPhotoAlbumListBean bean = content.get(0);
            if (bean != null) {
                // Only the first content item decides the target. A group opens a list in the
                // other-share mode, anything else opens the detail page for the whole share.
                if (bean.isAlbumGroup()) {
                    PhotoAlbumListFragment fragment = PhotoAlbumListFragment.newInstanceForShare(album,"operat_type_other_share");
                    startFragment(fragment);
                } else {
                    PhotoAlbumDetailFragment fragment = PhotoAlbumDetailFragment.newInstance(album);
                    startFragment(fragment);
                }
            }
        }
    }

    public final void showOwnerInfo(HiShareRespBean<List<HiPhotoAlbumListBean>> share) {
        if (share == null || share.getBasic() == null) {
            return;
        }
        // The dialog needs a concrete album, so a share whose first content item is null or absent
        // shows nothing.
        List<HiPhotoAlbumListBean> data = share.getBasic().getContent();
        HiPhotoAlbumListBean bean =null;
        if (data != null && data.size() > 0) {
            bean = data.get(0);
        }
        if (bean == null) return;

        // Without an owner, the owner id and nickname stay empty strings, and the dialog still
        // opens with the device id and album.
        HiShareRespBean.BasicBean.OwnerBean ownerBean = share.getBasic().getOwner();
        String shareSource = "";
        String imageSign = "";
        if(ownerBean != null) {
            shareSource = share.getBasic().getOwner().getId();
            imageSign = share.getBasic().getOwner().getNickname();
        }
        String deviceId = "";
        if (share.getBasic().getDevice() != null) {
            deviceId = share.getBasic().getDevice().getId();
        }

        new AlbumInfoDialog
                .AlbumInfoBuilder()
                .setActivity(getActivity())
                .setImageSign(deviceId)
                .setImageKey(shareSource)
                .setTypeLabel(ResourceUtils.getString2(R.string.count_enjoy_albums))
                .setAlbum(bean)
                .setInfoSecond(imageSign)
                .build(getActivity())
                .show();

    }

    /**
     * Receives errors from the AlbumShareResult subscription. The body does nothing with them.
     */
    public static void handleShareError(Object object) throws Exception {

    }

    /**
     * Receives errors from the AlbumShareStatus subscription. The body does nothing with them.
     */
    public static void handleRefreshError(Object object) throws Exception {
    }
}
