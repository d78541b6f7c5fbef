/*
 * Shows a two-column grid of photo albums, or of album groups when albumGroupMode is set, backed
 * by HiPhotoAlbumListViewModel. A load starts 250 ms after loadData, and each page that arrives is
 * merged into AlbumGridAdapter. If a page is not the last, the next one is requested at once, so
 * the grid keeps loading until the whole list is in. RxBus events remove, update or rebind single
 * items by album id. In select mode, check-box taps toggle selection, and the footer action views
 * are enabled or disabled from the selected count.
 */
package app.frp.download;

import android.app.Dialog;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import app.album.AlbumDetailFragment;
import app.album.BasePhotoFragment;
import app.album.PhotoAlbumDetailFragment2;
import app.album.PhotoAlbumListFragment;
import app.album.ui.AlbumGridAdapter;
import app.binding.RefreshList3Binding;
import app.dialog.MemberSelectDialog;
import app.dialog.ShareSettingsDialog;
import app.model.AlbumChoice;
import app.model.AlbumToggle;
import app.model.AlbumTask;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumListFragment extends BasePhotoFragment {
    public RefreshList3Binding binding;
    public AlbumGridAdapter adapter;
    public HiPhotoAlbumListViewModel albumViewModel;
    /**
     * Gap in pixels applied to every side of each grid cell; it is 0 until bindListeners sets it
     * to 13dp.
     */
    public int itemSpacing = 0;
    /**
     * Spinner that covers the list until the first result or a final error arrives; set back to
     * null once removed, so removal runs only once.
     */
    public View loadingView;

    /**
     * Footer buttons looked up by the keys "del", "rename", "share" and "enjoy"; the map is
     * cleared whenever the bottom bar hides, which makes the enable setters do nothing.
     */
    public Map<String, View> actionViews = new HashMap();
    /**
     * When true, the grid loads through submitDeviceTask and uses the device empty text; it must
     * be set before onVisibleChanged runs, because the text is chosen there.
     */
    public boolean albumGroupMode = false;

    @Override
    public void bindListeners() {
        // Must run before onVisibleChanged, whose item decoration reads itemSpacing; for example,
        // at density 3 each side gets 39px, so neighbouring cells sit 78px apart.
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 13);
        setupPullRefresh(binding.refreshLayout);
        onInitDone();
        initViews();
        // Builds the layout manager and adapter here, so the scroll bar below attaches to a list
        // that already has both.
        onVisibleChanged();
        // Fading, draggable scroll bar; its drag callbacks are left empty, so dragging has no side
        // effects.
        HiDraggableScrollBarRev decorationConfig = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        decorationConfig.setEnableScrollBarFadeInOut(true);
        decorationConfig.setEnableScrollBar(true);
        decorationConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.rv_divider, null));
        decorationConfig.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {
            }

            @Override
            public void onDragEnd() {
            }
        });
        decorationConfig.attachToRecyclerView(binding.recyclerView);
        // Added last so the spinner is the top child of the container and covers the list.
        addLoadingView();
    }

    public final void initViews() {
    }

    @Override
    public void onInitDone() {
        super.onInitDone();
    }

    @Override
    public void loadData() {
        RecyclerView recyclerView = binding.recyclerView;
        // View binding fields can be null, so the delayed refresh is skipped rather than crashing.
        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AlbumListFragment.this.refreshList();
                }
            }, 250L);
        }
    }

    public void addLoadingView() {
        // Inflated with attachToRoot false so its layout params come from the container, then
        // added by hand.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.app_loading_layout, (ViewGroup) binding.container, false);
        binding.container.addView(loadingView);
    }

    @Override
    public void initViewModel() {
        albumViewModel = new ViewModelProvider(this).get(HiPhotoAlbumListViewModel.class);
        // Registered as a lifecycle observer so the view model follows this fragment's lifecycle
        // events.
        getLifecycle().addObserver(this.albumViewModel);
        albumViewModel.injectLifecycleProvider(this);
    }

    @Override
    public void observeData() {
        // Pages drive the adapter, the total count drives the header text, and status strings
        // drive retries or the final empty state.
        albumViewModel.uiEvents.albumPageLive.observe(this, result -> handleListState(result));
        albumViewModel.uiEvents.totalCountLive.observe(this, num -> onPhotoNumChanged(num));
        albumViewModel.uiEvents.loadStatusLive.observe(this, msg -> handleErrorEvent(msg));
        // Lives until the fragment's DESTROY event, and the empty error consumer keeps a stream
        // error from reaching RxJava's global handler. A selected toggle removes that album from
        // the grid.
        RxBus.getDefault().toObservable(AlbumToggle.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer()).subscribe(new io.reactivex.functions.Consumer<AlbumToggle>() {
            @Override
            public void accept(AlbumToggle event) throws Exception {
                if (event != null && event.isSelected()) {
                    AlbumListFragment.this.updateAlbum(event.getAlbum());
                }
            }
        }, new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
            }
        });
        // A selected choice removes the album; an unselected one copies the event album's enjoy
        // value into the matching item.
        RxBus.getDefault().toObservable(AlbumChoice.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer()).subscribe(new io.reactivex.functions.Consumer<AlbumChoice>() {
            @Override
            public void accept(AlbumChoice event) throws Exception {
                if (event != null) {
                    if (event.isSelected()) {
                        AlbumListFragment.this.updateAlbum(event.getAlbum());
                    } else {
                        AlbumListFragment.this.updateEnjoyState(event.getAlbum(), false);
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
            }
        });
        RxBus.getDefault().toObservable(AlbumTask.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer()).subscribe(new io.reactivex.functions.Consumer<AlbumTask>() {
            @Override
            public void accept(AlbumTask albumTask) throws Exception {
                // Only task type 6 rebinds a cell, matched by comparing the task's timestamp value
                // with each album id.
                if (albumTask != null && albumTask.getType() == 6) {
                    AlbumListFragment.this.notifyItemChangedById(albumTask.getTimestamp());
                }
            }
        }, new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
            }
        });
    }

    @Override
    public void onVisibleChanged() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        binding.recyclerView.setLayoutManager(manager);
        adapter = new AlbumGridAdapter();
        adapter.setActivity(getActivity());
        // Child clicks on check_view and app_style_more go to handleItemChildClick; long clicks on
        // check_view are consumed.
        adapter.addChildClickViewIds(R.id.check_view, R.id.app_style_more);
        adapter.setOnItemChildClickListener((quickAdapter, child, position) -> handleItemChildClick(quickAdapter, child, position));
        adapter.addChildLongClickViewIds(R.id.check_view);
        adapter.setOnItemChildLongClickListener((quickAdapter, child, position) -> onItemChildLongClick(quickAdapter, child, position));
        // setDiffNewData uses this to match rows by album id and to skip rebinding rows whose
        // beans are equal.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.getAlbumId() == newItem.getAlbumId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.equals(newItem);
            }
        });
        // Picked once while the adapter is built, so changing albumGroupMode later leaves this
        // text unchanged.
        final String nullTips = this.albumGroupMode ? ResourceUtils.getString2(R.string.no_devices_tip) : ResourceUtils.getString2(R.string.no_albums_tip);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, (ViewGroup) binding.recyclerView, false);
        ((TextView) inflate.findViewById(R.id.tv_tip)).setText(nullTips);
        ((ImageView) inflate.findViewById(R.id.app_icon)).setImageResource(R.drawable.photo_no_album_icon);
        adapter.setEmptyView(inflate);
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) this.binding.recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Turning off change animations stops notifyItemChanged from cross-fading a cell,
            // which would make it flicker on each selection or enjoy update.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        binding.recyclerView.setAdapter(adapter);
        // The empty view stays hidden until handleListState or a final error enables it, so an
        // empty grid before the first response shows only the spinner.
        adapter.setUseEmpty(false);
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                // Each cell gets the same inset on all four sides, so the gap between cells is
                // twice itemSpacing and the gap at the grid edge is once.
                rect.set(AlbumListFragment.this.itemSpacing, AlbumListFragment.this.itemSpacing, AlbumListFragment.this.itemSpacing, AlbumListFragment.this.itemSpacing);
            }
        });
    }

    /**
     * Opens the member-permission dialog for one album: confirm saves the chosen members and
     * permission, and cancel deletes the album through the view model.
     */
    public void showMoreDialog(final HiPhotoAlbumListBean bean) {
        // Albums with source type 6 or 7, and album groups, open the dialog read-only.
        boolean readOnly = bean.getSourceType() == 7 || bean.getSourceType() == 6 || bean.isAlbumGroup();
        final MemberSelectDialog dialog = new MemberSelectDialog.MemberSelectDialogBuilder().setEnjoyBean(bean.getEnjoy()).setReadOnly(readOnly).setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
            @Override
            public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> selectedMembers, int permissionType) {
                dialog.dismiss();
                // For source types 6 and 7, permission 2 is not kept: a tip is shown and
                // permission 1 is saved instead.
                if (permissionType == 2 && (bean.getSourceType() == 7 || bean.getSourceType() == 6)) {
                    ToastUtils.show(R.string.workspace_or_familyspace_shareSet_tips);
                    permissionType = 1;
                }
                AlbumListFragment.this.albumViewModel.setAlbumEnjoyPermission(bean, selectedMembers, permissionType);
            }
        }).setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
            @Override
            public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> selectedMembers, int permissionType) {
                dialog.dismiss();
                AlbumListFragment.this.albumViewModel.deleteAlbum(bean);
            }
        }).create(getActivity());
        dialog.show();
    }

    /**
     * Returning true consumes the long press on check_view, so the adapter does nothing further
     * with it.
     */
    public static boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return true;
    }

    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HiPhotoAlbumListBean bean = (HiPhotoAlbumListBean) adapter.getItem(position);
        boolean selectMode = ((AlbumGridAdapter) adapter).isSelectMode();
        int id = view.getId();
        // In select mode the more button is ignored. Otherwise group mode opens the share-settings
        // dialog, and album mode opens the member dialog.
        if (id == R.id.app_style_more) {
            if (selectMode) {
                return;
            }
            if (this.albumGroupMode) {
                showRenameDialog(bean);
            } else {
                showMoreDialog(bean);
            }
        } else if (id == R.id.check_view) {
            if (selectMode) {
                // News albums cannot be selected; the toast shows and the selection is left
                // unchanged.
                if (bean.isNewsPhotoAlbum()) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.cannot_oper_album));
                    return;
                }
                if (bean.isSelect()) {
                    bean.setSelect(false);
                } else {
                    bean.setSelect(true);
                }
                // Rebinds the whole grid and then recomputes the footer buttons from the new
                // selection.
                adapter.notifyDataSetChanged();
                updateSelectButtons();
            } else {
                openAlbumDetail(bean);
            }
        }
    }


    public final void notifyItemChangedById(long timestamp) {
        List<HiPhotoAlbumListBean> data;
        // Does nothing when there is no adapter or the list is empty.
        if (this.adapter == null || (data = this.adapter.getData()) == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            HiPhotoAlbumListBean bean = data.get(i);
            // Only the first match is rebound, since the loop returns right after it.
            if (bean.getAlbumId() == timestamp) {
                this.adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * With isCancelMode true the matching item's enjoy is cleared; otherwise it takes the passed
     * bean's enjoy. Only the first item with the same album id is changed.
     */
    public final void updateEnjoyState(HiPhotoAlbumListBean bean, boolean isCancelMode) {
        if (this.adapter == null || bean == null) {
            return;
        }
        List<HiPhotoAlbumListBean> data = this.adapter.getData();
        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            HiPhotoAlbumListBean item = data.get(i);
            if (item.getAlbumId() == bean.getAlbumId()) {
                if (isCancelMode) {
                    item.setEnjoy(null);
                } else {
                    item.setEnjoy(bean.getEnjoy());
                }
                this.adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Requests the first page (isLoadMore false) from the source that matches the current mode.
     */
    public final void refreshList() {
        if (this.albumGroupMode) {
            loadGroups(false);
        } else {
            loadAlbums(false);
        }
    }

    public final void loadAlbums(boolean isLoadMore) {
        albumViewModel.submitFileTask(isLoadMore);
    }

    /**
     * Requests the next page from the same mode's source; handleListState calls this until a page
     * reports it is the last.
     */
    public final void loadMoreAlbums() {
        if (albumGroupMode) {
            loadGroups(true);
        } else {
            loadAlbums(true);
        }
    }

    public final void loadGroups(boolean isLoadMore) {
        this.albumViewModel.submitDeviceTask(isLoadMore);
    }

    public void setAlbumGroupMode(boolean isAlbumGroupMode) {
        this.albumGroupMode = isAlbumGroupMode;
    }


    @Override // app.album.BasePhotoFragment
    public void onPullRefresh() {
        refreshList();
    }

    public final void openAlbumDetail(HiPhotoAlbumListBean bean) {
        // Source types are checked before isAlbumGroup, so a group with source type 6 through 9
        // still opens PhotoAlbumDetailFragment2. Types 6, 7 and 8/9 open it with modes 0, 1 and 3.
        if (bean.getSourceType() == 6) {
            PhotoAlbumDetailFragment2 instance = PhotoAlbumDetailFragment2.newInstance(bean, 0);
            startFragment(instance);
        } else if (bean.getSourceType() == 7) {
            PhotoAlbumDetailFragment2 instance2 = PhotoAlbumDetailFragment2.newInstance(bean, 1);
            startFragment(instance2);
        } else if (bean.getSourceType() == 8 || bean.getSourceType() == 9) {
            PhotoAlbumDetailFragment2 instance3 = PhotoAlbumDetailFragment2.newInstance(bean, 3);
            startFragment(instance3);
        } else if (bean.isAlbumGroup()) {
            PhotoAlbumListFragment instance4 = PhotoAlbumListFragment.newInstance(bean);
            startFragment(instance4);
        } else {
            // A plain album opens in mode 2 from the album grid and in mode 3 from the group grid.
            AlbumDetailFragment instance5 = AlbumDetailFragment.newInstanceForMode(bean, !this.albumGroupMode ? 2 : 3);
            startFragment(instance5);
        }
    }

    /**
     * Removes the first item whose album id matches the bean, then resets the count text to the
     * remaining size; for example, 5 albums with one match shows 4. The count text updates even
     * when nothing matched.
     */
    public final void updateAlbum(HiPhotoAlbumListBean bean) {
        int i;
        if (this.adapter == null || bean == null) {
            return;
        }
        List<HiPhotoAlbumListBean> data = this.adapter.getData();
        if (data != null && data.size() > 0) {
            for (i = 0; i < data.size(); i++) {
                HiPhotoAlbumListBean item = data.get(i);
                if (item.getAlbumId() == bean.getAlbumId()) {
                    this.adapter.remove(item);
                    break;
                }
            }
        }
        setPhotoNum(this.adapter.getData().size());
    }

    @Override
    public void onDestroy() {
        HiPhotoAlbumListViewModel hiPhotoAlbumListViewModel = this.albumViewModel;
        if (!(hiPhotoAlbumListViewModel == null || hiPhotoAlbumListViewModel.uiEvents == null)) {
            // Drops this fragment's observers on albumInfoLive before the base teardown; both null
            // checks guard against a view model or event holder that was never set up.
            this.albumViewModel.uiEvents.albumInfoLive.removeObservers(this);
        }
        super.onDestroy();
    }

    private void onPhotoNumChanged(Integer photoCount) {
        setPhotoNum(photoCount);
    }

    public final void setPhotoNum(Integer photoCount) {
        // A null count is shown as 0.
        this.binding.refreshLayout.setPhotoNumText(ResourceUtils.getFormattedString(R.string.app_photo_num, photoCount == null ? 0 : photoCount));
    }

    private void handleListState(HiPhotoAlbumListViewModel.AlbumListResult result) {
        // The first result ends the loading state and from then on allows the empty view.
        removeLoadingView();
        adapter.setUseEmpty(true);
        if (result != null) {
            if (result.isLoadMore()) {
                // A load-more page is appended; a first page replaces the list through the diff
                // callback, so unchanged rows keep their views.
                adapter.addData(result.getItems());
            } else {
                adapter.setDiffNewData(result.getItems());
            }
            if (!result.isLastPage()) {
                loadMoreAlbums();
            }
        }
    }

    private void handleErrorEvent(String event) {
        // A failed first load or load-more is requested again right away, with no delay or retry
        // limit. Any other status ends loading and shows the empty view if the grid is empty.
        if (TextUtils.equals(event, "all_loaddata_fail")) {
            refreshList();
        } else if (TextUtils.equals(event, "all_loadmore_fail")) {
            loadMoreAlbums();
        } else {
            removeLoadingView();
            adapter.setUseEmpty(true);
        }
    }

    public void removeLoadingView() {
        View view = this.loadingView;
        if (view != null && this.binding.container != null) {
            this.binding.container.removeView(view);
            this.loadingView = null;
        }
    }

    @Override // app.album.BasePhotoFragment
    public View onCreateView() {
        binding = RefreshList3Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Select mode is turned off and the selections are cleared while the footer views are still in
     * actionViews, so they are disabled before hideBottomBar empties the map.
     */
    @Override
    public void exitEditMode() {
        adapter.setSelectMode(false);
        deselectAll();
        hideBottomBar();
        setMainBottomVisible(true);
    }

    public void deselectAll() {
        // Every item is cleared and the grid is rebound in one pass, and then the footer buttons
        // are recomputed.
        for (HiPhotoAlbumListBean bean : adapter.getData()) {
            bean.setSelect(false);
        }
        adapter.notifyDataSetChanged();
        updateSelectButtons();
    }

    public final void hideBottomBar() {
        // Both the map clear and the editing reset are skipped when there is no footer view.
        if (binding.footer != null) {
            binding.footer.setVisibility(View.GONE);
            actionViews.clear();
            editing = false;
        }
    }

    public final void updateSelectButtons() {
        updateSelectionState(getSelectedAlbums());
    }

    /**
     * Delete needs at least one selected album; rename, share and enjoy need exactly one. For
     * example, 2 selected leaves only delete enabled, and 0 disables all four.
     */
    public final void updateSelectionState(List<HiPhotoAlbumListBean> selected) {
        setDeleteEnabled(selected.size() > 0);
        setRenameEnabled(selected.size() == 1);
        setShareEnabled(selected.size() == 1);
        setEnjoyEnabled(selected.size() == 1);
    }

    /**
     * Selected state and clickability always change together; a missing view is skipped.
     */
    public final void setDeleteEnabled(boolean if_show) {
        View view = actionViews.get("del");
        if (view != null) {
            if (if_show) {
                view.setSelected(true);
                view.setClickable(true);
            } else {
                view.setSelected(false);
                view.setClickable(false);
            }
        }
    }

    public final void setRenameEnabled(boolean if_show) {
        View view = actionViews.get("rename");
        if (view != null) {
            if (if_show) {
                view.setSelected(true);
                view.setClickable(true);
            } else {
                view.setSelected(false);
                view.setClickable(false);
            }
        }
    }

    public final void setShareEnabled(boolean if_show) {
        View view = actionViews.get("share");
        if (view != null) {
            if (if_show) {
                view.setSelected(true);
                view.setClickable(true);
            } else {
                view.setSelected(false);
                view.setClickable(false);
            }
        }
    }

    public final void setEnjoyEnabled(boolean if_show) {
        View view = actionViews.get("enjoy");
        if (view != null) {
            if (if_show) {
                view.setSelected(true);
                view.setClickable(true);
            } else {
                view.setSelected(false);
                view.setClickable(false);
            }
        }
    }


    /**
     * Opens the share-settings dialog for the bean; dismissing it also calls cancelAlbumShare on
     * the view model. It returns early when the fragment is not attached to an activity.
     */
    public final void showRenameDialog(final HiPhotoAlbumListBean bean) {
        if (getActivity() == null) {
            return;
        }
        final ShareSettingsDialog dialog = new ShareSettingsDialog.ShareDialogBuilder().setExpired(false).setAlbumInfo(bean).setActivity(getActivity()).setDismissListener(new ShareSettingsDialog.ShareDismissListener() {
            @Override
            public void onDismiss(Dialog callback) {
                callback.dismiss();
                AlbumListFragment.this.albumViewModel.cancelAlbumShare(bean);
            }
        }).build(getActivity());
        dialog.show();
    }

    /**
     * Builds a new list of the selected items in adapter order; it is empty when none are
     * selected.
     */
    public final List<HiPhotoAlbumListBean> getSelectedAlbums() {
        final List<HiPhotoAlbumListBean> list = adapter.getData();
        final List<HiPhotoAlbumListBean> result = new ArrayList<HiPhotoAlbumListBean>();
        for (HiPhotoAlbumListBean bean : list) {
            if (bean.isSelect()) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Sets the mode on the new instance before it is attached, so view setup and the first load
     * already use it.
     */
    public static AlbumListFragment newInstance(boolean albumGroupMode) {
        AlbumListFragment albumListFragment = new AlbumListFragment();
        albumListFragment.setAlbumGroupMode(albumGroupMode);
        return albumListFragment;
    }
}
