/*
 * Shows the signed-in user's albums in a two-column grid with an empty-state header,
 * pull-to-refresh, long-press menus and a multi-select action bar. Data reaches the grid two ways:
 * view model LiveData results (pages, renames, new albums, album info) and RxBus events about
 * uploads, sharing and family-space changes. Both routes end in helpers that find the album in the
 * adapter's data by album id, patch the bean in place and redraw that row at its data index plus
 * the header count. The adapter only exists after onVisibleChanged runs, which is why most list
 * helpers first check albumAdapter for null.
 */
package app.album;

import app.model.AlbumChoice;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.model.NameHolder;
import app.model.TimestampHolder;
import app.model.TransferProgress;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.storage.Logger;
import app.util.ResourceUtils;

import app.binding.PullRefreshListBinding;

import app.cloud.model.TransferFileInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;
import com.trello.rxlifecycle3.android.FragmentEvent;

import app.album.ui.AlbumGridAdapter;

import app.dialog.AlbumInfoDialog;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;
import app.dialog.MemberSelectDialog;
import app.dialog.PopupList;
import app.dialog.ShareOptionsDialog;
import app.dialog.ShareSettingsDialog;
import app.dialog.UserGuideDialog;

import app.account.AppSettings;
import app.selectimage.ProgressListener;
import app.share.ConfigManager;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import me.goldze.mvvmhabit.bus.RxBus;
import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.filetask.AccountManager;
import app.photos.PhotoSyncManager;
import jaldetra.api.DeviceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumTabFragment extends BasePhotoFragment {
    public PullRefreshListBinding binding;
    public AlbumGridAdapter albumAdapter;
    /**
     * Pixel margin put on every side of each grid cell. It stays 0 until bindListeners converts 7
     * dp, and the item decoration reads the field on every layout pass rather than copying it
     * once.
     */
    public int itemSpacing = 0;
    /**
     * Set when albumDetailLive opens the add-album or picker page; onResume clears it and may show
     * the guide dialog, so the guide appears when the user comes back from that page.
     */
    public boolean pendingShareRefresh;
    /**
     * Selection-bar buttons keyed by their click tag (addToGroupView, exportToFile, del).
     * addFunctionViews fills it, the three setXxxEnabled methods read it, and hideSelectionBar
     * empties it, so enabling calls made while the bar is hidden find nothing and do nothing.
     */
    public Map<String, View> functionViews = new HashMap<>();
    public ImageView emptyImage;
    public TextView emptyTitle3, emptyHint;
    public Button emptyButton;
    /**
     * Upload bar inflated into emptyLayout by addUploadBar. It is null whenever the bar is not
     * shown, which makes a second removeUploadBar call a no-op.
     */
    public View uploadBarView;
    /**
     * Held in a field because the confirm and cancel listeners are built before create() returns
     * the dialog, and they reach it through this field.
     */
    public InputDialog2 renameDialog;
    public HiPhotoAlbumListViewModel viewModel;
    public QMUITipDialog loadingDialog; // 通用Loading弹窗
    /**
     * Receives onStart when selection mode begins, onStop when it ends and onStatusChanged with
     * the selected count after each change; every call site checks it for null.
     */
    public ProgressListener selectionListener;

    /**
     * 创建视图
     */
    @Override
    public View onCreateView() {
        binding = PullRefreshListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * 初始化视图模型
     */
    @Override
    public void initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance is
        // returned for as long as the fragment's view model store lives instead of a fresh one on
        // each call.
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumListViewModel.class);
        this.getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    /**
     * 观察数据
     */
    @Override
    public void observeData() {
        // 相册列表状态
        viewModel.uiEvents.albumPageLive.observe(this, state -> onAlbumListState(state));

        // 相册数量变化
        viewModel.uiEvents.totalCountLive.observe(this, count -> onPhotoNumChanged(count));

        // 数据加载失败
        viewModel.uiEvents.loadStatusLive.observe(this, message -> onLoadDataFailed(message));

        // 打开相册
        viewModel.uiEvents.albumDetailLive.observe(this, album -> onAlbumShareSheet(album));

        // 相册重命名结果
        viewModel.uiEvents.renameResultLive.observe(this, album -> onAlbumRenamed(album));

        // 相册新增结果
        viewModel.uiEvents.selectedAlbumLive.observe(this, album -> onAlbumAddResult(album));

        // 相册批量加载
        viewModel.uiEvents.updatedAlbumsLive.observe(this, albums -> onAlbumsLoaded(albums));

        // 批量操作结果
        viewModel.uiEvents.uploadStatusLive.observe(this, message -> onOperationResult(message));

        // 相册数据刷新成功
        viewModel.uiEvents.uploadCountLive.observe(this, album -> onAlbumRefreshed(album));

        // 相册信息
        viewModel.uiEvents.albumInfoLive.observe(this, album -> onAlbumInfoUpdated(album));

        // 加载完成
        viewModel.uiEvents.shareNotifyLive.observe(this, message -> onDismissLoading(message));

        // 相册上传/下载进度更新
        RxBus.getDefault().toObservable(TransferProgress.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<TransferProgress>() {
                    // The subscription is disposed once the fragment reaches DESTROY. The empty
                    // error lambda at the end means an error thrown in accept ends this stream
                    // quietly, and no later transfer events reach the list.
                    @Override
                    public void accept(@NonNull TransferProgress event) throws Exception {
                        if(event != null){
                            // Events are told apart only by getType(): 1 and 2 both reload one
                            // album by the event's timestamp, 4 counts one finished upload, 5
                            // drops one pending upload, 6 zeroes every pending count and 7
                            // subtracts per-album counts. Any other type is ignored.
                            if(event.getType() == 1){
                                reloadAlbum(event.getTimestamp());
                            }else if(event.getType() == 2){
                                reloadAlbum(event.getTimestamp());
                            }else if(event.getType() == 4){
                                finishUploadOne(event.getInfo());
                            }else if(event.getType() == 5){
                                decreaseUploadingNum(event.getInfo());
                            }else if(event.getType() == 6){
                                clearUploadingNum();
                            }
                            else if(event.getType() == 7){
                                updateUploadingNum(event.getCounts());
                            }
                        }
                    }
                }, error -> { });

        // 相册操作
        RxBus.getDefault().toObservable(AlbumTask.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumTask>() {
                    @Override
                    public void accept(@NonNull AlbumTask event) throws Exception {
                        if(event != null){
                            // Album task types 8 and 6 reload a single album, 7 reloads albums
                            // through the group task, 9 and 13 reload from the first page, and 10
                            // renames the matching row in place when the event carries an album.
                            // Other types fall through unhandled.
                            if(event.getType() == 8){
                                reloadAlbum(event.getTimestamp());
                            }
                            else if(event.getType() == 6){
                                reloadAlbum(event.getTimestamp());
                            }
                            else if(event.getType() == 7){
                                reloadAlbums();
                            }
                            else if(event.getType() == 9){
                                onPullRefresh();
                            }else if(event.getType() == 10){
                                HiPhotoAlbumListBean album = event.getAlbum();
                                if(album != null) {
                                    renameAlbumItem(album);
                                }
                            }
                            else if(event.getType() == 13){
                                onPullRefresh();
                            }
                        }
                    }
                }, error -> { });

        RxBus.getDefault().toObservable(AlbumToggle.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumToggle>() {
                    @Override
                    public void accept(@NonNull AlbumToggle event) throws Exception {
                        if(event != null){
                            // A selected toggle means the share info is removed from the matching
                            // row; an unselected one copies the share object from the event's
                            // album onto the row.
                            if(event.isSelected()){
                                clearShareInfo(event.getAlbum());
                            }else {
                                updateShareInfo(event.getAlbum());
                            }
                        }
                    }
                }, error -> { });

        RxBus.getDefault().toObservable(AlbumChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumChoice>() {
                    @Override
                    public void accept(@NonNull AlbumChoice event) throws Exception {
                        if(event != null){
                            // Same pattern as the toggle above but for the family-space object:
                            // true clears it on the matching row and false copies it from the
                            // event's album.
                            if(event.isSelected()){
                                updateEnjoy(event.getAlbum(), true);
                            }else {
                                updateEnjoy(event.getAlbum(), false);
                            }
                        }
                    }
                }, error -> { });

        // 按asyncId刷新相册
        RxBus.getDefault().toObservable(NameHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<NameHolder>() {
                    @Override
                    public void accept(@NonNull NameHolder event) throws Exception {
                        if(event != null){
                            // An empty value is skipped; otherwise the album whose saveto entries
                            // contain this async id is reloaded.
                            if(!TextUtils.isEmpty(event.getValue())){
                                jumpToAlbumByAsyncId(event.getValue());
                            }
                        }
                    }
                }, error -> { });
    }

    /**
     * Handles one page of the album list. The upload bar is removed and the header reset to its
     * normal empty state before the null check, so even a null state leaves the header, bar and
     * load-more flag reset.
     */
    private void onAlbumListState(HiPhotoAlbumListViewModel.AlbumListResult state) {
        removeUploadBar();
        updateEmptyView(false);
        albumAdapter.getLoadMoreModule().setEnableLoadMore(true);
        if (state == null) {
            return;
        }

        // A first-page result replaces the list and a load-more result appends. Example with three
        // pages: page one replaces and, not being last, requests page two; page two appends and
        // requests page three; page three appends, is last and stops the chain, so the whole list
        // loads without the user scrolling.
        if (!state.isLoadMore()) {
            albumAdapter.setNewData(state.getItems());
        } else {
            albumAdapter.addData(state.getItems());
        }

        if (state.isLastPage()) {
            // The from-album flag is consumed once: it is cleared and the stored title is used as
            // a share id to open that album, then the title is cleared so a later last page does
            // not open it again.
            if (ConfigManager.getInstance().isFromAlbum()) {
                ConfigManager.getInstance().setFromAlbum(false);
                openSharedAlbum(ConfigManager.getInstance().getCurrentTitle());
                ConfigManager.getInstance().setCurrentTitle(null);
            }
        } else {
            loadMoreAlbums();
        }
    }

    private void onPhotoNumChanged(Integer count) {
        updatePhotoNum(count);
    }

    /**
     * The two known messages retry at once: a first-page failure reloads the first page and a
     * load-more failure asks for the next page again, so repeated failures keep retrying. Any
     * other message switches the header to its network-error look and redraws the list.
     */
    private void onLoadDataFailed(String message) {
        Logger.log("FailEvent", "-------loadDataFailEvent:"+message);
        if (TextUtils.equals(message, "all_loaddata_fail")) {
            loadFirstPage();
        } else if (TextUtils.equals(message, "all_loadmore_fail")) {
            loadMoreAlbums();
        } else {
            removeUploadBar();
            updateEmptyView(true);
            albumAdapter.getLoadMoreModule().setEnableLoadMore(true);
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null album is ignored. Otherwise the add or picker page is opened and pendingShareRefresh
     * is set so onResume can show the guide on return.
     */
    private void onAlbumShareSheet(HiPhotoAlbumListBean album) {
        if (album == null) {
            return;
        }
        showAlbumActions(album);
        pendingShareRefresh = true;
    }

    private void onAlbumRenamed(HiPhotoAlbumListBean album) {
        if (album == null) {
            // A null rename result is the only failure signal; the list is left unchanged.
            ToastUtils.show(ResourceUtils.getString2(R.string.is_rename_fail));
        } else {
            renameAlbumItem(album);
        }
    }

    private void onAlbumAddResult(HiPhotoAlbumListBean album) {
        if (album == null) {
            // A null result shows the create-failed toast; otherwise the new album is appended and
            // the count line updated.
            ToastUtils.show(ResourceUtils.getString2(R.string.create_album_fail));
        } else {
            addAlbum(album);
        }
    }

    /**
     * The list is raw, so each entry is cast to HiPhotoAlbumListBean; each one goes through
     * addAlbum, which updates the count line after every single append.
     */
    private void onAlbumsLoaded(List albums) {
        if (albums != null && albums.size() > 0) {
            for (Object entry : albums) {
                addAlbum((HiPhotoAlbumListBean) entry);
            }
        }
    }

    /**
     * The message content is ignored; any post closes the loading dialog that showCoverDialog
     * opened before sharing.
     */
    private void onDismissLoading(String message) {
        dismissLoading();
    }

    private void onOperationResult(String message) {
        // Only the exact text ok counts as success; it reloads the first page and starts a library
        // diff sync. Other messages do nothing.
        if (TextUtils.equals(message, "ok")) {
            onPullRefresh();
            PhotoSyncManager.syncCurrentLibraryDiff();
        }
    }

    /**
     * Only redraws the matching row; no fields of entry are copied, so the row shows whatever its
     * own bean already holds.
     */
    private void onAlbumRefreshed(HiPhotoAlbumListBean entry) {
        if (entry != null) {
            refreshAlbumItem(entry);
        }
    }

    private void onAlbumInfoUpdated(HiPhotoAlbumListBean album) {
        if (album != null) {
            // Non-null album info is copied onto the matching row by updateAlbumInfo.
            Logger.log("PhotoAlbum", "---refres albuminfo-11---");
            updateAlbumInfo(album);
        }
    }

    /**
     * 绑定监听器
     */
    @Override
    public void bindListeners() {
        // The spacing must be set here because the decoration added in onVisibleChanged reads the
        // field at layout time. Order matters further down: setupPullRefresh and addUploadBar run
        // before onVisibleChanged creates the adapter.
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 7);
        setupPullRefresh(binding.refreshLayout);
        addUploadBar();
        onVisibleChanged();

        // 设置列表分割线
        HiDraggableScrollBarRev config = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        // 设置第一项是否显示分割线
        config.setEnableScrollBarFadeInOut(true);
        // 设置最后一项是否显示分割线
        config.setEnableScrollBar(true);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.layer_album_view, null));
        config.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {
            }

            @Override
            public void onDragEnd() {
            }
        });
        // The draggable scrollbar gets its drawable and fade settings before being attached to the
        // RecyclerView; both drag callbacks are left empty, so dragging has no side effects in
        // this class.
        config.attachToRecyclerView(binding.recyclerView);
    }

    @Override
    public void onPullRefresh() {
        // Pull-to-refresh always starts over from the first page, which replaces the adapter data
        // when it arrives.
        loadFirstPage();
    }

    /**
     * 根据asyncId找到对应相册并刷新其信息
     */
    public final void jumpToAlbumByAsyncId(String asyncId) {
        // Finds the first album that has a saveto entry with this async id and reloads only that
        // album. Entries with a null saveto list are skipped, and the search stops at the first
        // match.
        if(albumAdapter == null){
            return;
        }
        if(TextUtils.isEmpty(asyncId)){
            return;
        }

        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean bean = array.get(i);
                if(bean != null){
                    if(bean.getSavetoBeans() != null) {
                        for(SavetoBean item : bean.getSavetoBeans()){
                            if(TextUtils.equals(item.getAsyncId(), asyncId)){
                                reloadAlbum(bean.getAlbumId());
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void reloadAlbum(long album_id) {
        // Asks the view model for one album's info; this class always passes false as the second
        // argument.
        viewModel.loadAlbumInfo(album_id, false);
    }

    public final void reloadAlbums(){
        // Asks the view model for the grouped-album task with false and -1; the reply, if any,
        // arrives through the observed LiveData.
        viewModel.submitGroupAlbumTask(false, -1);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // The first load is posted to run about 100 ms later on the view's handler, and only when
        // emptyLayout exists; without the layout no first load is scheduled here.
        if (binding.emptyLayout != null) {
            binding.emptyLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFirstPage();
                }
            }, 100);
        }
    }

    public final void loadFirstPage() {
        // Loading needs a current user id. Without one the list is emptied with setNewData(null)
        // and load-more is switched on, so the header's login prompt is what the user sees.
        String token = AccountManager.getInstance().getCurrentUid();
        if (!TextUtils.isEmpty(token)) {
            viewModel.submitAlbumPageTask(false, false, 2);
        } else {
            albumAdapter.getLoadMoreModule().setEnableLoadMore(true);
            albumAdapter.setNewData(null);
        }
    }

    public final void loadMoreAlbums() {
        // Identical to the first-page request except for the first argument, true here and false
        // in loadFirstPage, which selects the append branch in onAlbumListState.
        viewModel.submitAlbumPageTask(true, false, 2);
    }

    /**
     * 初始化相册列表
     */
    @Override
    public void onVisibleChanged() {
        // 使用GridLayoutManager布局管理器，设置每行显示的列数
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Each call builds a new two-column grid manager, decoration and adapter, so everything
        // this class does with albumAdapter depends on this method having run.
        binding.recyclerView.setLayoutManager(layoutManager);
        // Every cell gets itemSpacing on all four sides, so two neighbouring cells are separated
        // by twice the spacing (14 dp with the 7 dp value) while the outer edge gets it once (7
        // dp).
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing); // 设置所有方向的边距
            }
        });

        // 将适配器设置到RecyclerView
        albumAdapter = new AlbumGridAdapter();
        // Only the check box and the shared-info layer are registered for taps; a tap anywhere
        // else on the card goes to no handler in this class.
        albumAdapter.setActivity(this.getActivity());
        albumAdapter.addChildClickViewIds(R.id.boxAlbumItemCheck, R.id.layerAlbumSharedInfo);
        albumAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // Long press is registered on the check box only, which is where the per-album popup menu
        // opens.
        albumAdapter.addChildLongClickViewIds(R.id.boxAlbumItemCheck);
        albumAdapter.setOnItemChildLongClickListener((adapter, view, position) -> onItemChildLongClick(adapter, view, position));
        // Two entries are the same album only when both album id and type match, so an id whose
        // type changed is treated as a removal plus an insertion.
        albumAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                // 比较来源列表是否相同, albumId && type
                if (oldItem.getAlbumId() == newItem.getAlbumId() && oldItem.getType() == newItem.getType()) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                // Content is compared through the sum of count and album id together with the
                // selection flag; a count change from 3 to 4 on album 10 gives 13 versus 14 and
                // rebinds the row, while a name-only change leaves this check equal.
                long oldVal = oldItem.getCount() + oldItem.getAlbumId();
                long newVal = newItem.getCount() + newItem.getAlbumId();
                if ( oldVal == newVal && oldItem.isSelect() == newItem.isSelect()){
                    return true;
                }
                return false;
            }
        });


        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading, which keeps frequent upload-count updates from flickering.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) binding.recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        binding.recyclerView.setAdapter(albumAdapter);
        // The empty-state tips are a header view, so adapter positions of albums come after the
        // header. The loops below use indexes into getData(), and the notifyItemChanged calls add
        // the header count to those indexes.
        View headerView = createEmptyHeader();
        albumAdapter.addHeaderView(headerView);
        // Load-more stays off until the first result arrives; onAlbumListState and the failure
        // path turn it back on.
        albumAdapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    /**
     * 列表项子控件点击
     */
    @SuppressLint("NotifyDataSetChanged")
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        // The position is an adapter data position, so getItem returns the bean directly without a
        // header adjustment.
        HiPhotoAlbumListBean item = (HiPhotoAlbumListBean)adapter.getItem(i);
        boolean sel_flag = ((AlbumGridAdapter)adapter).isSelectMode();
        int vid = view.getId();
        if (vid == R.id.boxAlbumItemCheck){
            if(sel_flag){
                // In selection mode the news album cannot be picked; a toast explains and its
                // state is not changed.
                if(item.isNewsPhotoAlbum()){
                    ToastUtils.show(ResourceUtils.getString2(R.string.is_tip_select_news_photo_album));
                    return;
                }

                if(item.isSelect()){
                    item.setSelect(false);
                }else {
                    item.setSelect(true);
                }

                // A full redraw follows the toggle, then refreshSelectionState reports the new
                // count and re-enables or disables the bar buttons.
                adapter.notifyDataSetChanged();
                refreshSelectionState();
            }else {
                openAlbumDetail(item, false);
            }
        } else if (vid == R.id.layerAlbumSharedInfo) {
            // 已开启亲友圈并且已分享
            if(!sel_flag){
                // With only family space on, the family dialog opens; with only sharing on, or
                // neither, the share dialog opens; with both on, a chooser lets the user pick
                // which setting to edit. Taps in selection mode are ignored.
                if(item.getEnjoy() == null || item.getShare() == null){
                    if(item.getEnjoy() != null){
                        showEnjoyDialog(item);
                    }else {
                        showShareDialog(item);
                    }
                }else {
                    showCancelDialog(item);
                }
            }
        }
    }

    /**
     * Returning true consumes the long press in both modes, so no click follows it; the menu
     * appears only outside selection mode.
     */
    private boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int i) {
        boolean sel_flag = ((AlbumGridAdapter)adapter).isSelectMode();
        if(!sel_flag){
            showItemMenu(view, (HiPhotoAlbumListBean)adapter.getItem(i));
        }
        return true;
    }

    /**
     * Matches by album id and redraws at index plus header count: with one header, data index 0 is
     * adapter position 1. Stops at the first match.
     */
    public final void refreshAlbumItem(HiPhotoAlbumListBean album) {
        if(albumAdapter == null){
            return;
        }
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                if(array.get(i).getAlbumId() == album.getAlbumId()){
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());
                    return;
                }
            }
        }
    }

    // 相册组与普通相册打开不同页面
    public final void showAlbumActions(HiPhotoAlbumListBean album) {
        // Groups open the picker with the group-selection target, while single albums open the add
        // page.
        if (album.isAlbumGroup()) {
            startFragment(AlbumPickerFragment.newInstanceWithTarget(album, "album_group_new_sel"));
        } else {
            startFragment(PhotoAlbumAddFragment.newInstance(album));
        }
    }

    public final void addAlbum(HiPhotoAlbumListBean album) {
        albumAdapter.addData(album);
        if(albumAdapter.getData().size() == 1){
            HiPhotoAlbumListBean bean = albumAdapter.getData().get(0);
            if(bean != null && bean.isNewsPhotoAlbum()){
                if(bean.getCount() == 0) {
                    albumAdapter.addData(bean);
                }
            }
        }
        // The count line shows the adapter's data size after the add, for example 4 after
        // appending to three entries.
        updatePhotoNum(albumAdapter.getData().size());
    }

    /**
     * Only the name is copied onto the first row with the same album id before that row is
     * redrawn; other fields keep their old values.
     */
    public final void renameAlbumItem(HiPhotoAlbumListBean album){
        List<HiPhotoAlbumListBean> albumList = this.albumAdapter.getData();
        if(albumList != null && albumList.size() > 0){
            for(int index = 0; index < albumList.size(); index++){
                HiPhotoAlbumListBean item = albumList.get(index);
                if(item.getAlbumId() == album.getAlbumId()){
                    item.setName(album.getName());
                    albumAdapter.notifyItemChanged(index + albumAdapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    /**
     * Each count in the map is subtracted from the pending uploads of the album with that id.
     * Example: an album with 5 pending and a map value of 2 ends with 3. Albums missing from the
     * map, and an empty or null map, leave rows untouched.
     */
    public final void updateUploadingNum(Map<Long, Integer> counts) {
        if(counts == null || counts.size() == 0){
            return;
        }
        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                if(counts.get(item.getAlbumId()) != null){
                    item.setUploadingNum(item.getUploadingNum() - counts.get(item.getAlbumId()));
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());
                }
            }
        }
    }

    /**
     * Resets every album with pending uploads to 0 and redraws only the rows that actually
     * changed.
     */
    public final void clearUploadingNum() {
        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();

        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                if(item.getUploadingNum() > 0){
                    item.setUploadingNum(0);
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());
                }
            }
        }
    }

    // 减少一个上传数
    public final void decreaseUploadingNum(TransferFileInfo info) {
        if(info == null){
            return;
        }

        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();

        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                // The transfer's offset holds the album id it belongs to; the first matching album
                // loses one pending upload.
                if(item.getAlbumId() == info.getOffset()){
                    Logger.log("PhotoAlbum", "---refres UploadDelOne----");
                    item.setUploadingNum(item.getUploadingNum() - 1);
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());

                    // After the row changes, the album id is posted on the bus so other listeners
                    // can react to this album's update.
                    RxBus.getDefault().post(new TimestampHolder(item.getAlbumId()));
                    break;
                }
            }
        }
    }

    // 一个上传完成
    public final void finishUploadOne(TransferFileInfo info) {
        // A finished upload moves one item from pending to done. Example: count 10 with 3 pending
        // becomes count 11 with 2 pending on the first album whose id equals the transfer's
        // offset.
        if(info == null){
            return;
        }

        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();

        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                if(item.getAlbumId() == info.getOffset()){
                    Logger.log("PhotoAlbum", "---refres UploadFinishOne----");
                    int count = item.getCount() + 1;
                    int uploadNum = item.getUploadingNum() - 1;
                    item.setCount(count);
                    item.setUploadingNum(uploadNum);
                    this.albumAdapter.notifyItemChanged(i + this.albumAdapter.getHeaderLayoutCount());

                    RxBus.getDefault().post(new TimestampHolder(item.getAlbumId()));
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("HiAlbumOfSelfFragment", "----------onResume------");

        // Single mode carries a stored share response: it is opened first, then, only when also
        // hidden and a user is signed in, saved to the device. Both flags are cleared afterwards
        // so the next resume does not repeat it.
        if (ConfigManager.getInstance().isSingleMode()) {
            handleShareResult(ConfigManager.getInstance().getAlbumListResp());

            if (ConfigManager.getInstance().isHidden() && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                handleShareDetail(ConfigManager.getInstance().getAlbumListResp());
            }
            // 处理后重置状态
            ConfigManager.getInstance().setSingleAndHidden(false, false);
        } else if (ConfigManager.getInstance().isLocked()) {
            // 标记为已处理
            ConfigManager.getInstance().setLocked(false);
            // The locked flag is cleared before acting. Without a user the pending local files are
            // dropped and a login toast shown; with one, the upload-to-album picker opens.
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                ConfigManager.getInstance().setLocalFileItems(null);
                MainViewModel.showLoginRequiredToast();
            } else {
                startFragment(AlbumPickerFragment.newInstance("file_upload_to_album"));
            }
        }

        // The flag is cleared before the guide check so the guide is considered once per return
        // from the page that set it.
        if (pendingShareRefresh) {
            pendingShareRefresh = false;
            showGuideDialogIfNeeded();
        }
    }

    /**
     * Copies the server's count, pending uploads, name, param, cover list, type, family space,
     * share, saveto list and content time onto the first matching row; album id and selection
     * state stay as they were.
     */
    public final void updateAlbumInfo(HiPhotoAlbumListBean data) {
        if(data == null){
            return;
        }

        if(albumAdapter == null){
            return;
        }
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                if(item.getAlbumId() == data.getAlbumId()){
                    Logger.log("PhotoAlbum", "---refres albuminfo----");
                    item.setCount(data.getCount());
                    item.setUploadingNum(data.getUploadingNum());
                    item.setName(data.getName());
                    item.setParam(data.getParam());
                    item.setHomePicList(data.getHomePicList());
                    item.setType(data.getType());
                    item.setEnjoy(data.getEnjoy());
                    item.setShare(data.getShare());
                    item.setSavetoBeans(data.getSavetoBeans());
                    item.setContentUpdateTime(data.getContentUpdateTime());
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());

                    RxBus.getDefault().post(new TimestampHolder(item.getAlbumId()));
                    break;
                }
            }
        }
    }

    public final void updatePhotoNum(Integer curr_count) {
        // A null count is shown as 0.
        String tip = ResourceUtils.getFormattedString(R.string.is_photo_album_count_tips, curr_count == null ? 0 : curr_count);
        binding.refreshLayout.setPhotoNumText(tip);
    }

    // 添加列表头部tips
    public final View createEmptyHeader() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_item, binding.recyclerView, false);
        emptyImage = view.findViewById(R.id.emptyImage);
        emptyTitle3 = view.findViewById(R.id.emptyTitle);
        emptyHint = view.findViewById(R.id.emptyHint);
        emptyButton = view.findViewById(R.id.emptyButton);

        if (emptyImage != null) {
            emptyImage.setImageResource(R.drawable.permission_pic_empty);
        }
        if (emptyTitle3 != null) {
            emptyTitle3.setText(R.string.empty_def_hint_do);
        }

        if (emptyHint != null) {
            emptyHint.setText(R.string.empty_def_hint);
        }

        if (emptyButton != null) {
            // The button label is chosen from the login state when the header is built, while the
            // click below checks the login state again at tap time.
            String token = AccountManager.getInstance().getCurrentUid();
            // 相册新增
            if (TextUtils.isEmpty(token)) {
                emptyButton.setText(R.string.main_login_text);
            } else {
                emptyButton.setText(R.string.new_photo_upload_album_hint);
            }
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = AccountManager.getInstance().getCurrentUid();
                    if (TextUtils.isEmpty(token)) {
                        // Not signed in opens the login confirmation; signed in opens the
                        // new-album dialog with no album and create mode.
                        showConfirmDialog(false);
                    } else {
                        showRenameDialog(null, false, false);
                    }
                }
            });
        }
        return view;
    }

    // 更新空视图提示信息
    public final void updateEmptyView(boolean isNetError) {
        // The network-error look hides the title and button and swaps the image and hint; the
        // normal look restores all four, so the two calls undo each other.
        if (isNetError) {
            if (emptyImage != null) {
                emptyImage.setImageResource(R.drawable.left_net_disconnect);
            }
            if (emptyTitle3 != null) {
                emptyTitle3.setVisibility(View.GONE);
            }
            if (emptyHint != null) {
                emptyHint.setText(R.string.no_network_hint);
            }
            if (emptyButton != null) {
                emptyButton.setVisibility(View.GONE);
            }
        } else {
            if (emptyImage != null) {
                emptyImage.setImageResource(R.drawable.permission_pic_empty);
            }
            if (emptyTitle3 != null) {
                emptyTitle3.setVisibility(View.VISIBLE);
                emptyTitle3.setText(R.string.empty_def_hint_do);
            }
            if (emptyHint != null) {
                emptyHint.setText(R.string.empty_def_hint);
            }
            if (emptyButton != null) {
                emptyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 长按显示相册操作菜单
     */
    public final void showItemMenu(View view, HiPhotoAlbumListBean item){
        // The news album gets only info and export entries. Other albums get manage, share or
        // share settings, family space or its settings, export, add-to-group for non-groups,
        // rename, info, a divider and a red delete entry.
        if(item == null){
            return;
        }
        String itemText = "";
        List<PopupList.Item> items = new ArrayList<>();
        if(item.isNewsPhotoAlbum()) {
            items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.no_file_info), R.drawable.pic_more_info));
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.move_or_download), R.drawable.pic_more_move_to_file));
        }else {
            items.add(new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.more_advance), R.drawable.pic_more_manage));
            // 分享状态
            if (item.getShare() != null) {
                // 如果有分享
                itemText = ResourceUtils.getString2(R.string.share_setting);
                items.add(new PopupList.Item("shareSetting", itemText, R.drawable.pic_more_share));
            } else {
                // 没分享
                if (item.isAlbumGroup()) {
                    itemText = ResourceUtils.getString2(R.string.share_multi_album_tip);
                } else {
                    itemText = ResourceUtils.getString2(R.string.share);
                }
                items.add(new PopupList.Item("share", itemText, R.drawable.pic_share_nol));
            }
            // 亲情圈状态
            if (item.getEnjoy() != null) {
                // 有亲友圈
                itemText = ResourceUtils.getString2(R.string.family_setting);
                items.add(new PopupList.Item("enjoySetting", itemText, R.drawable.pic_more_enjoy));
            } else {
                // 没有亲友圈
                itemText = ResourceUtils.getString2(R.string.opening_family_space);

                items.add(new PopupList.Item("enjoy", itemText, R.drawable.pic_more_childspace));

            }

            // 导出按钮
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.move_or_download), R.drawable.pic_more_move_to_file));
            if (!item.isAlbumGroup()) {
                items.add(new PopupList.Item("add_to_group", ResourceUtils.getString2(R.string.add_to_group), R.drawable.pic_more_add_to_group));
            }
            itemText = ResourceUtils.getString2(R.string.rename);
            items.add(new PopupList.Item("rename", itemText, R.drawable.pic_more_rename));

            String fileInfo = "";
            if (item.isAlbumGroup()) {
                fileInfo = ResourceUtils.getString2(R.string.album_group_info);
            } else {
                fileInfo = ResourceUtils.getString2(R.string.no_file_info);
            }
            items.add(new PopupList.Item("fileinfo", fileInfo, R.drawable.pic_more_info));

            // 分隔线
            PopupList.Item divider = new PopupList.Item();
            divider.setHeader(true);
            items.add(divider);

            String delString = "";
            if (item.isAlbumGroup()) {
                delString = ResourceUtils.getString2(R.string.delete_album_group2);
            } else {
                delString = ResourceUtils.getString2(R.string.delete);
            }

            // The delete entry uses a separate colour so it stands out under the divider.
            PopupList.Item delItem = new PopupList.Item("del", delString, R.drawable.pic_more_del);
            delItem.textColor = getResources().getColor(R.color.color_dl, null);
            items.add(delItem);
        }

        new PopupList.Builder()
                .addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popup, PopupList.Item _item) {
                        popup.dismiss();
                        if (!TextUtils.isEmpty(_item.getTitle())) {
                            // Entries are dispatched by the id string given when each item was
                            // built; an item with an empty id, such as the divider, does nothing.
                            switch (_item.getTitle()) {
                                case "selectMore":
                                    // The pressed album is marked selected before selection mode
                                    // starts, so the bar's buttons open with one album counted.
                                    item.setSelect(true);
                                    enterSelectionMode();
                                    albumAdapter.notifyDataSetChanged();
                                    refreshSelectionState();

                                    break;
                                case "rename":
                                    showRenameDialog(item, true, false);
                                    break;
                                case "del":
                                    // Deleting a group asks for confirmation on the group; a
                                    // single album goes into the move dialog as a one-element
                                    // list.
                                    if (item.isAlbumGroup()) {
                                        showDeleteAlbumDialog(item);
                                    } else {
                                        List<HiPhotoAlbumListBean> array = new ArrayList<>();
                                        array.add(item);
                                        showMoveDialog(array);
                                    }
                                    break;
                                case "savetome":
                                    viewModel.submitTaskById(item.getAlbumId());
                                    break;
                                case "enjoySetting":
                                case "enjoy":
                                    showEnjoyDialog(item);
                                    break;
                                case "fileinfo":
                                    showFileInfoDialog(item, false);
                                    break;
                                case "exportToFile":
                                    // Export takes an array even for one album, the same form the
                                    // selection bar passes for many.
                                    long[] ids = {item.getAlbumId()};
                                    exportAlbums(ids);
                                    break;
                                case "shareSetting":
                                    showShareDialog(item);
                                    break;
                                case "share":
                                    showCoverDialog(item);
                                    break;
                                case "add_to_group":
                                    List<Long> albumIds = new ArrayList<>();
                                    albumIds.add(item.getAlbumId());
                                    addToGroup(albumIds);
                                    break;
                            }
                        }
                    }
                })
                .create(getActivity())
                .show(view);
    }

    // 新建或重命名相册/相册组
    public void showRenameDialog(HiPhotoAlbumListBean album, boolean edit, boolean isGroup) {
        // In edit mode album must be non-null, because its name is read when the dialog is shown
        // and again on confirm. In create mode the title doubles as the default text.
        String title = "", defText = null, note = "";

        if(this.getContext() == null){
            return;
        }

        if(isGroup){
            if(edit){
                title = ResourceUtils.getString2(R.string.is_album_rename_hint);
            }else {
                title = ResourceUtils.getString2(R.string.is_album_group_name_hint);
                defText = ResourceUtils.getString2(R.string.is_album_group_name_hint);
            }
            note = ResourceUtils.getString2(R.string.is_album_group_rename_note);
        }else {
            if(edit){
                title = ResourceUtils.getString2(R.string.is_album_rename_hint);
            }else {
                title = ResourceUtils.getString2(R.string.new_photo_upload_album_hint);
                defText = ResourceUtils.getString2(R.string.new_photo_upload_album_hint);
            }
            note = ResourceUtils.getString2(R.string.is_album_rename_note);
        }

        renameDialog = new InputDialog2.InputDialogBuilder()
            .setTitle(title)
            .setNote(note)
            .setDefaultText(defText)
            .setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(renameDialog != null) {
                        String txt = "";
                        // When the dialog shows a tag, the tag text is used instead of the typed
                        // text.
                        if(renameDialog.isTagShown()){
                            txt = renameDialog.getTagText();
                        }else {
                            txt = renameDialog.getInputText();
                        }
                        if(txt != null && txt.length() > 0) {
                            if(edit){
                                // Renaming to the current name shows a hint and leaves the dialog
                                // open; an empty name also keeps it open with its own hint.
                                if(TextUtils.equals(txt, album.getName())){
                                    ToastUtils.show(ResourceUtils.getString2(R.string.rename_tip));
                                    return;
                                }
                                renameDialog.dismiss();
                                viewModel.renameAlbum(album.getAlbumId(), txt);
                            }else {
                                renameDialog.dismiss();
                                viewModel.createAlbumWithType(txt, isGroup);
                            }
                        }else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.is_album_rename_null_tips));
                        }
                    }
                }
            })
            .setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(renameDialog != null) {
                        renameDialog.dismiss();
                    }
                }
            })
            .create(this.getActivity());

        // The dialog is shown before its input is filled so the field exists; for edits the cursor
        // is put after the current name, or at 0 when the name is null.
        renameDialog.show();
        if(edit){
            String name = album.getName();
            renameDialog.getInputView().setText(name);
            renameDialog.getInputView().setSelection(name == null ? 0 : name.length());
        }
        renameDialog.showKeyboard();
    }

    public final void addFunctionViews() {
        try{
            // The header bar is cleared before the buttons are added so entering selection mode
            // twice does not stack duplicates.
            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.headerLayout.removeAllViews();
        }catch (Exception e) {
            e.printStackTrace();
        }


        // Each button is stored under its own click tag so the enable helpers can find it.
        View addToGroupView = addFunctionView(ResourceUtils.getString2(R.string.add_to_group), R.drawable.righ_more_addto_group, "addToGroupView");
        functionViews.put("addToGroupView", addToGroupView);

        View exportView = addFunctionView(ResourceUtils.getString2(R.string.move_or_download), R.drawable.right_more_move_to_file, "exportToFile");
        functionViews.put("exportToFile", exportView);

        View delView = addFunctionView(ResourceUtils.getString2(R.string.delete), R.drawable.righ_more_del, "del");
        functionViews.put("del", delView);

        // 更新界面状态
        editing = true;
    }

    /**
     * Inflates one bar button, tags it with ekey and adds it to headerLayout. The click handler
     * switches on that tag at tap time, using the albums selected at that moment.
     */
    public final View addFunctionView(String title, @DrawableRes int icid, String ekey){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_function_list_item, binding.headerLayout, false);
        TextView dl = v.findViewById(R.id.titleTextView);
        ImageView iv = v.findViewById(R.id.iconImageView);

        dl.setText(title);
        iv.setImageResource(icid);
        v.setTag(ekey);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View i_view) {
                Logger.log("addFunctionView", "-----tag:"+i_view.getTag());
                if(getActivity() == null){
                    return;
                }
                try {
                    List<HiPhotoAlbumListBean> array = null;
                    // The selection is copied into a new list before any exitEditMode call, so
                    // clearing selections there does not empty the list handed to dialogs and
                    // exports.
                    array = collectSelectedAlbums();
                    String flag = (String) i_view.getTag();
                    switch (flag){
                        case "share":
                            // The single-item actions run only when exactly one album is selected;
                            // with any other count nothing happens and selection mode stays on.
                            if (array.size() == 1) {
                                HiPhotoAlbumListBean item = array.get(0);
                                if (item != null) {
                                    if (item.getShare() == null) {
                                        // 打开分享菜单
                                        showCoverDialog(item);
                                    } else {
                                        // 已分享，修改分享设置
                                        showShareDialog(item);
                                    }
                                }
                                exitEditMode();
                            }
                            break;
                        case "rename":
                            if(array.size() == 1){
                                HiPhotoAlbumListBean item = array.get(0);
                                showRenameDialog(item, true, false);
                                exitEditMode();
                            }
                            break;
                        case "del":
                            showMoveDialog(array);
                            exitEditMode();
                            break;
                        case "enjoy":
                            if(array.size() == 1){
                                HiPhotoAlbumListBean item = array.get(0);
                                if(item != null){
                                    showEnjoyDialog(item);
                                }
                                exitEditMode();
                            }
                            break;
                        case "addToGroupView":
                            exitEditMode();

                            List<Long> groupIds = new ArrayList<>();
                            for(HiPhotoAlbumListBean item : array){
                                groupIds.add(item.getAlbumId());
                            }
                            addToGroup(groupIds);

                            break;
                        case "exportToFile":
                            exitEditMode();

                            List<Long> exportIds = new ArrayList<>();
                            for(HiPhotoAlbumListBean item : array){
                                exportIds.add(item.getAlbumId());
                            }
                            // Ids are unboxed into a long array for exportAlbums.
                            long[] ids = exportIds.stream().mapToLong(Long::longValue).toArray();
                            exportAlbums(ids);
                            break;
                        default:
                    }
                }catch (Exception e){

                }
            }
        });
        binding.headerLayout.addView(v);
        return v;
    }

    /**
     * 进入多选模式
     */
    public void enterSelectionMode() {
        // The main bottom bar is hidden and the action bar built before the adapter switches to
        // selection mode, then the listener is told selection started.
        setMainBottomVisible(false);
        addFunctionViews();
        this.albumAdapter.setSelectMode(true);
        if (this.selectionListener != null) {
            this.selectionListener.onStart();
        }
    }

    /**
     * A disabled button is unselected and unclickable; selected state and clickability always
     * change together.
     */
    public final void setAddToGroupEnabled(boolean enabled) {
        View addToGroupView = functionViews.get("addToGroupView");
        if(addToGroupView != null) {
            if(enabled){
                addToGroupView.setSelected(true);
                addToGroupView.setClickable(true);
            }else {
                addToGroupView.setSelected(false);
                addToGroupView.setClickable(false);
            }
        }
    }

    public final void setDelEnabled(boolean enabled) {
        View delView = functionViews.get("del");
        if(delView != null) {
            if(enabled){
                delView.setSelected(true);
                delView.setClickable(true);
            }else {
                delView.setSelected(false);
                delView.setClickable(false);
            }
        }
    }

    public final void setExportEnabled(boolean enabled) {
        View exportToFile = functionViews.get("exportToFile");
        if(exportToFile != null) {
            if(enabled){
                exportToFile.setSelected(true);
                exportToFile.setClickable(true);
            }else {
                exportToFile.setSelected(false);
                exportToFile.setClickable(false);
            }
        }
    }

    public void onBackSelection(){
        exitEditMode();
    }

    @Override
    public void exitEditMode(){
        // Selections are cleared before the bar is hidden, so refreshSelectionState still finds
        // the buttons to disable and reports a count of 0 before the button map is emptied.
        setMainBottomVisible(true);
        this.albumAdapter.setSelectMode(false);
        clearAllSelected();
        hideSelectionBar();
        if (this.selectionListener != null) {
            this.selectionListener.onStop();
        }
    }

    public final void hideSelectionBar() {
        LinearLayout headerLayout = binding.headerLayout;
        if (headerLayout != null) {
            headerLayout.setVisibility(View.GONE);
            functionViews.clear();
            // The inherited editing flag is reset here and set in addFunctionViews, so it tracks
            // whether the bar is shown.
            editing = false;
        }
    }

    public void selectAllAndRefresh(){
        selectAll();
    }

    /**
     * Selects every album except the news album, then redraws and refreshes the bar.
     */
    public void selectAll() {
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        for(HiPhotoAlbumListBean item : array){
            if(!item.isNewsPhotoAlbum()){
                item.setSelect(true);
            }
        }
        albumAdapter.notifyDataSetChanged();
        refreshSelectionState();
    }

    /**
     * Clears every selection, including ones set before selection mode, then reports 0 to the
     * listener.
     */
    public void clearAllSelected() {
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        for(HiPhotoAlbumListBean item : array){
            item.setSelect(false);
        }
        albumAdapter.notifyDataSetChanged();
        refreshSelectionState();
    }

    /**
     * Returns a new list of the selected beans in adapter order; it is empty when nothing is
     * selected.
     */
    public final List<HiPhotoAlbumListBean> collectSelectedAlbums() {
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        List<HiPhotoAlbumListBean> selected = new ArrayList<>();
        for(HiPhotoAlbumListBean item : array){
            if(item.isSelect()){
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Rules: with no selection all three buttons are off; with a selection export is on, while
     * add-to-group and delete are on only when no group is selected. Example: one album and one
     * group selected gives export on, delete and add-to-group off.
     */
    public final void updateButtonStates(List<HiPhotoAlbumListBean> array) {
        boolean toGroup = true, enable = true, del = true;
        // 加入相册组和删除按钮
        if (array.size() > 0) {
            toGroup = true;
            del = true;
        } else {
            toGroup = false;
            del = false;
        }

        for(HiPhotoAlbumListBean item : array){
            if(item.isAlbumGroup()){
                toGroup = false;
                del = false;
                break;
            }
        }
        // 导出按钮
        if(array.size() <= 0){
            enable = false;
        }else {
            enable = true;
        }
        setDelEnabled(del);
        setExportEnabled(enable);
        setAddToGroupEnabled(toGroup);
    }

    public final void refreshSelectionState() {
        // Runs after every selection change; it reports the count first and then updates the
        // buttons.
        List<HiPhotoAlbumListBean> array = collectSelectedAlbums();
        if (this.selectionListener != null) {
            this.selectionListener.onStatusChanged(array.size());
        }
        updateButtonStates(array);
    }

    public final void addToGroup(List<Long> array){
        // Opens the picker in add-to-group mode with the chosen album ids.
        startFragment(AlbumPickerFragment.newInstanceWithIds("album_add_to_group", array));
    }

    // 分享结果处理
    public final void handleShareResult(HiShareRespBean<List<HiPhotoAlbumListBean>> shareBean) {
        // The first album in the response decides the page: a group opens the list page in shared
        // mode, a single album opens the detail page. An empty content list opens nothing.
        if(shareBean != null) {
            // 分享结果，跳转到相册列表
            List<HiPhotoAlbumListBean> array = shareBean.getBasic().getContent();
            if(array == null || array.size() == 0) {
                return;
            }
            Logger.log("PhotoAlbum", "---dealShareAlbumItemClick -11---");

            HiPhotoAlbumListBean bean = array.get(0);
            if(bean != null) {
                if(bean.isAlbumGroup()){
                    startFragment(PhotoAlbumListFragment.newInstanceForShare(shareBean, "operat_type_other_share"));
                }else {
                    startFragment(PhotoAlbumDetailFragment.newInstance(shareBean));
                }
            }
        }
    }

    // 处理结果反馈
    public final void handleShareDetail(HiShareRespBean<List<HiPhotoAlbumListBean>> shareBean) {
        if(shareBean == null || shareBean.getBasic() == null) {
            return;
        }
        // The device id is used when the response has a device and stays an empty string
        // otherwise; name and count come from the first album, or stay empty and 0.
        String sign = "";
        if(shareBean.getBasic().getDevice() != null) {
            sign = shareBean.getBasic().getDevice().getId();
        }
        String async_id = shareBean.getBasic().getShare_id();
        List<HiPhotoAlbumListBean> array = shareBean.getBasic().getContent();
        String asyncType = "";
        int count = 0;
        if(array != null && array.size() > 0){
            HiPhotoAlbumListBean item = array.get(0);
            if(item != null){
                asyncType = item.getName();
                count = item.getCount();
            }
        }
        viewModel.saveSharedAlbumToDevice(async_id, sign, -1, asyncType, count, shareBean.getBasic().getTag());
    }

    /**
     * Opens the first album whose share id equals share_id; albums without share info are skipped
     * and no match opens nothing.
     */
    public final void openSharedAlbum(String share_id) {
        List<HiPhotoAlbumListBean> array = albumAdapter.getData();
        if(array != null && array.size() > 0) {
            for(int index = 0; index < array.size(); index++) {
                HiPhotoAlbumListBean item = array.get(index);
                if(item.getShare() != null){
                    if(android.text.TextUtils.equals(share_id, item.getShare().getShareId())) {
                        // 打开对应的相册
                        openAlbumDetail(item, false);
                        break;
                    }
                }
            }
        }
    }

    public final void openAlbumDetail(HiPhotoAlbumListBean item, boolean sel_flag) {
        // Groups open the album list page; single albums open the detail page with mode 1 when
        // sel_flag is true and 0 otherwise.
        if(item.isAlbumGroup()){
            startFragment(PhotoAlbumListFragment.newInstance(item));
        }else {
            startFragment(AlbumDetailFragment.newInstanceForMode(item, sel_flag ? 1 : 0));
        }
    }

    // 显示移动二级菜单
    public final void showMoveDialog(List<HiPhotoAlbumListBean> array){
        // Both options act on the same list and differ only in the flag: move_only passes false
        // and move_both passes true. An empty list or a missing activity shows nothing.
        if(array == null || array.size() == 0){
            return;
        }
        if(getActivity() == null){
            return;
        }
        ListDialog.ListItem item1 = new ListDialog.ListItem(ResourceUtils.getString2(R.string.move_file_only_tip), "move_only", getActivity().getResources().getColor(R.color.color_dl, null));
        ListDialog.ListItem item2 = new ListDialog.ListItem(ResourceUtils.getString2(R.string.move_file_and_album_tip), "move_both", getActivity().getResources().getColor(R.color.color_dl, null));
        ListDialog.Builder2 builder = new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.remove_file_tips))
                .setMessage(ResourceUtils.getString2(R.string.remove_file_two_tips))
                .addItem(item1)
                .addItem(item2)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        switch (item.getValue()) {
                            case "move_only":
                                viewModel.updateAlbumsInBatches(array, false);
                                break;
                            case "move_both":
                                viewModel.updateAlbumsInBatches(array, true);
                                break;
                        }
                    }
                });
        builder.create(getActivity()).show();
    }

    // 删除相册组
    public final void showDeleteAlbumDialog(HiPhotoAlbumListBean item){
        // The title is formatted with the group's name, and the single red option deletes albums
        // under this group's id.
        if(item == null){
            return;
        }
        if(getActivity() == null){
            return;
        }
        String title = ResourceUtils.getFormattedString(R.string.delete_album_group_fromat, item.getName());
        ListDialog.ListItem delItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.delete_album_group_btn), "del", getActivity().getResources().getColor(R.color.color_dl, null));
        ListDialog.Builder2 builder = new ListDialog.Builder2()
                .setTitle(title)
                .setMessage(ResourceUtils.getString2(R.string.delete_album_group_tips))
                .addItem(delItem)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem listItem) {
                        dialog.dismiss();
                        switch (listItem.getValue()) {
                            case "del":
                                viewModel.deleteAlbumsByParent(item.getAlbumId());
                                break;
                        }
                    }
                });
        builder.create(getActivity()).show();
    }

    /**
     * 显示亲友圈设置对话框
     */
    public void showEnjoyDialog(HiPhotoAlbumListBean item) {
        // The dialog starts from the album's current family-space object and is read-only for
        // groups. Confirm applies the chosen members and type; cancel calls deleteAlbum on the
        // same album.
        if (item == null) {
            return;
        }

        HiPhotoAlbumListBean album = item;
        MemberSelectDialog.MemberSelectDialogBuilder builder = new MemberSelectDialog.MemberSelectDialogBuilder();
        builder.setEnjoyBean(album.getEnjoy()).setReadOnly(album.isAlbumGroup()).setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
            @Override
            public void onSelect(Dialog dialog, View i, List<MemberSelectDialog.Member> item, int type) {
                dialog.dismiss();
                // 开启
                viewModel.setAlbumEnjoyPermission(album, item, type);
            }
        }).setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
                  @Override
                  public void onSelect(Dialog dialog, View i, List<MemberSelectDialog.Member> item, int type) {
                      dialog.dismiss();
                      // 关闭
                      viewModel.deleteAlbum(album);
                  }
            });
        builder.create(getActivity()).show();
    }

    /**
     * 显示确认对话框
     */
    public final void showConfirmDialog(boolean backFlag) {
        // Called with false from the header's login button, which picks the offline-quit title and
        // message.
        if(getActivity() == null){
            return;
        }
        String title = "";
        String msg = "";
        if (backFlag) {
            title = ResourceUtils.getString2(R.string.photo_exit);
            msg = ResourceUtils.getString2(R.string.photo_exit_msg);
        } else {
            title = ResourceUtils.getString2(R.string.spot_quit);
            msg = ResourceUtils.getString2(R.string.photo_offline_quit_msg);
        }

        // The negative button has the delete label and only closes the dialog, while the positive
        // cancel label calls popBackStack.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder()
                .setTitle(title)
                .setMessage(msg)
                .setNegativeText(ResourceUtils.getString2(R.string.dialog_delete_delete))
                .setPositiveText(ResourceUtils.getString2(R.string.dialog_delete_cacel))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        popBackStack();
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

    /**
     * Removes the bar from emptyLayout and nulls the field, so later calls do nothing until
     * addUploadBar runs again.
     */
    public void removeUploadBar() {
        if(uploadBarView != null && binding.emptyLayout != null){
            binding.emptyLayout.removeView(uploadBarView);
            uploadBarView = null;
        }
    }

    /**
     * The bar is added only for a signed-in user; each call inflates and adds a new view.
     */
    public void addUploadBar() {
        String token = AccountManager.getInstance().getCurrentUid();
        if (!TextUtils.isEmpty(token)) {
            View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_upload, binding.emptyLayout, false);
            uploadBarView = bottomView;
            binding.emptyLayout.addView(bottomView);
        }
    }

    /**
     * The first cover picture, if any, is shown; a pick shows the loading dialog before sharing,
     * and shareNotifyLive later closes it.
     */
    public final void showCoverDialog(HiPhotoAlbumListBean item) {
        if(getActivity() == null){
            return;
        }
        List<String> array = item.getHomePicList();
        String imageUrl =  null;
        if(array != null && array.size() > 0){
            imageUrl = array.get(0);
        }
        ShareOptionsDialog dialog = new ShareOptionsDialog.ShareOptionsBuilder()
                .setTitle(item.getName())
                .setSubtitle(ResourceUtils.getString2(R.string.is_sel_cover_mode))
                .setActivity(getActivity())
                .setImageUrl(imageUrl)
                .setPublic(false)
                .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(Dialog dialog, View v, int posstion, boolean isChecked) {
                        showLoadingDialog(getActivity(), ResourceUtils.getString2(R.string.photo_update_cover_tip));
                        viewModel.shareAlbum(item, posstion, isChecked, getActivity());
                        dialog.dismiss();
                    }
                }).build(getActivity());
        dialog.show();
    }

    // 显示分享对话框
    public final void showShareDialog(HiPhotoAlbumListBean data) {
        if(getActivity() == null){
            return;
        }

        // The share dialog is opened unexpired; its dismiss listener closes it and then asks the
        // view model to cancel this album's share.
        ShareSettingsDialog dialog = new ShareSettingsDialog.ShareDialogBuilder()
                .setExpired(false)
                .setAlbumInfo(data)
                .setActivity(getActivity())
                .setDismissListener(new ShareSettingsDialog.ShareDismissListener() {
                    @Override
                    public void onDismiss(Dialog dialog2) {
                        dialog2.dismiss();
                        viewModel.cancelAlbumShare(data);
                    }
                })
                .build(getActivity());
        dialog.show();
    }

    // 同时开启分享和亲友圈时，选择要修改的设置
    public final void showCancelDialog(HiPhotoAlbumListBean item) {
        if(getActivity() == null){
            return;
        }
        // The chooser offers the share settings or the family-space settings and opens the
        // matching dialog.
        new ListDialog.Builder2().setMessage("可以操作分享设置和共享设置")
                .addItem(ResourceUtils.getString2(R.string.share_setting), "cancelShare", getResources().getColor(R.color.dialog_hint, null))
                .addItem(ResourceUtils.getString2(R.string.family_setting), "cancelEnjoy", getResources().getColor(R.color.dialog_hint, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem listItem) {
                        dialog.dismiss();
                        switch (listItem.getValue()) {
                            case "cancelShare":
                                showShareDialog(item);
                                break;
                            case "cancelEnjoy":
                                showEnjoyDialog(item);
                                break;
                        }
                    }
                }).create(getActivity()).show();
    }

    /**
     * Clears share info on the first row with the same album id and redraws it; nothing else on
     * the row changes.
     */
    public final void clearShareInfo(HiPhotoAlbumListBean data){
        if(albumAdapter == null || data == null){
            return;
        }
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                if(item.getAlbumId() == data.getAlbumId()){
                    item.setShare(null);
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    /**
     * Copies the share object from data onto the first matching row, so a null share in data
     * clears it as well.
     */
    public final void updateShareInfo(HiPhotoAlbumListBean data){
        if(albumAdapter == null || data == null){
            return;
        }
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                if(item.getAlbumId() == data.getAlbumId()){
                    item.setShare(data.getShare());
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    /**
     * isClear nulls the row's family-space object; otherwise the object from data is copied. Only
     * the first matching row is changed.
     */
    public final void updateEnjoy(HiPhotoAlbumListBean data, boolean isClear) {
        if(albumAdapter == null || data == null){
            return;
        }
        List<HiPhotoAlbumListBean> array = this.albumAdapter.getData();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                HiPhotoAlbumListBean item = array.get(i);
                if(item.getAlbumId() == data.getAlbumId()){
                    if(isClear){
                        item.setEnjoy(null);
                    }else {
                        item.setEnjoy(data.getEnjoy());
                    }
                    albumAdapter.notifyItemChanged(i + albumAdapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    // 查看文件信息
    public final void showFileInfoDialog(HiPhotoAlbumListBean item, boolean bInfo) {
        // The album owner and the current device id are handed to the dialog for its image; with
        // bInfo false the owner's nickname line is left null.
        String sharedSpace = item.getOwner();
        String pubic = DeviceRepository.getInstance().getCurrentDeviceId();

        String type = ResourceUtils.getString2(R.string.album_info_type);
        if(bInfo){
            type = ResourceUtils.getString2(R.string.shared_family_space);
        }

        new AlbumInfoDialog.AlbumInfoBuilder()
                .setActivity(getActivity())
                .setImageSign(pubic)
                .setImageKey(sharedSpace)
                .setTypeLabel(type)
                .setInfoFirst(bInfo ? AccountManager.getInstance().getUserNickname(item.getOwner()) : null)
                .setAlbum(item)
                .build(getActivity())
                .show();
    }

    public void clearSelectionOnRestore() {
        clearAllSelected();
    }

    // 显示LoadingDialog
    public final void showLoadingDialog(Context context, String msg) {
        if (context == null) {
            return;
        }
        // dismissLoading always nulls the field, so the null check below always passes and each
        // call replaces any open loading dialog with a new one.
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create(true);
            loadingDialog.show();
        }
    }

    // 隐藏LoadingDialog
    public final void dismissLoading() {
        // The field is reset even when the dialog was already hidden, so the next
        // showLoadingDialog builds a fresh one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public final void showGuideDialogIfNeeded() {
        // The guide is shown only when the settings say the new-album guide is still needed; the
        // dialog itself decides what step 8 shows.
        if(AppSettings.needGuideAlbumNew()){
            UserGuideDialog dialog = new UserGuideDialog.Builder()
                    .setStep(8)
                    .build(getContext());
            dialog.show();
        }
    }
}
