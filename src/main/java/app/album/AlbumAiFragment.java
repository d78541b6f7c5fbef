/*
 * Shows a smart-album screen with two horizontal album rows and a recognition-progress banner:
 * owned albums in fileList through AlbumAdapter, and shared albums in searchList through
 * AlbumAdapter2. bindListeners computes spacing, wires clicks and builds both adapters; loadData
 * asks the view model for the AI config, but only when the signed-in device supports it.
 * View-model results arrive through LiveData observers that fill the lists, store aiConfig and
 * aiState, and redraw the banner; while a state is in progress, updateAiProgress reschedules
 * reloadAiState every two seconds through refreshTimer. RxBus events either trigger reloads or
 * patch single items in place by album id. The adapters must exist before any view-model result
 * reaches onAiAlbumResult, onLoadStateMessage or onAlbumListLoaded, which use them without null
 * checks.
 */
package app.album;

import album.AlbumShareFragment;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filetask.AccountManager;
import app.album.ui.AlbumAdapter;
import app.album.ui.AlbumAdapter2;
import app.binding.FileListBinding;
import app.cloud.model.DeviceInfo;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.db.TransferDao;
import app.dialog.ConfirmDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import me.goldze.mvvmhabit.bus.RxBus;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import app.model.AlbumChoice;
import app.model.AlbumSelection;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.account.AppSettings;
import app.storage.Logger;
import app.util.ResourceUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiStateRespBean;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumAiViewModel;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlbumAiFragment extends BasePhotoFragment {
    /**
     * Gap in pixels between tiles and around each tile. It stays 0 until bindListeners converts 5
     * dp.
     */
    public int itemSpacing = 0;
    /**
     * Pixel gap at the outer left of the first tile and the outer right of the last tile. It stays
     * 0 until bindListeners converts 13 dp.
     */
    public int edgeSpacing = 0;
    /**
     * Created in initViewModel and scoped to this fragment; every loading method goes through it.
     */
    public HiPhotoAlbumAiViewModel viewModel;
    /**
     * Latest config from the aiConfig observer. While it is null, isAiOpen returns false.
     */
    public HiAiConfigRespBean aiConfig;
    /**
     * Latest recognition state from the aiState observer. While it is null, updateAiProgress hides
     * the banner.
     */
    public HiAiStateRespBean aiState;
    /**
     * Owned-album row in fileList. It is rebuilt by each call of onVisibleChanged, so references
     * taken earlier can go stale.
     */
    public AlbumAdapter ownedAdapter;
    /**
     * Shared-album row in searchList; its data is also what the bottom bar hands to
     * AlbumShareFragment.
     */
    public AlbumAdapter2 sharedAdapter;
    public FileListBinding binding;
    public boolean hasLoadedAlbums = false;
    /**
     * dismissLoadingDialog closes it if it is showing and then drops the reference.
     */
    public QMUITipDialog loadingDialog;
    /**
     * The single pending delayed reloadAiState. scheduleRefresh and onPullRefresh dispose it
     * before replacing or cancelling it, so at most one is pending.
     */
    public Disposable refreshTimer = null;
    /**
     * While true, tryRefreshAlbums does nothing; onRefreshResumed sets it back to false.
     */
    public boolean refreshPaused = false;

    /**
     * true lets the shared list wrap its content, which is used when the list is empty. false pins
     * it to the height of one row of three square tiles, measured from the screen width. This
     * needs itemSpacing and edgeSpacing, so it must run after bindListeners sets them; before
     * that both are 0.
     */
    public final void updateRecyclerHeight(boolean useWrapContent) {
        if (useWrapContent) {
            ViewGroup.LayoutParams params = binding.searchList.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            binding.searchList.setLayoutParams(params);
        } else {
            // Extra height for the tile's caption area, 24 dp converted to pixels.
            int toolbarHeight = QMUIDisplayHelper.dp2px(getActivity(), 48 - 24);
            int screenWidthPx = QMUIDisplayHelper.getScreenWidth(getActivity());
            int availableWidth = screenWidthPx - (edgeSpacing * 2);
            int fixedSpacing = itemSpacing * 4;
            // Three tiles share the width left after both edges and four inner gaps. Example at 3
            // px per dp on a 1080 px screen: edge 39, gap 15, so (1080 - 78 - 60) / 3 = 314.
            int itemWidth = (availableWidth - fixedSpacing) / 3;
            // Continuing the example: 72 + 314 + 2 * 15 = 416 px, one tile plus its caption and
            // its top and bottom gaps.
            int singleRowHeight = toolbarHeight + itemWidth + (itemSpacing * 2);
            int reservedHeight = 0;
            int rvHeigth = singleRowHeight + reservedHeight;
            Logger.log("checkHasLoginShareAlbum", "-----rvHeigth-----" + rvHeigth);
            // A floor in raw pixels that is not scaled by density. The 416 px in the example is
            // raised to 420.
            int MIN_RV_HEIGHT = 180 + 240;
            if (rvHeigth < MIN_RV_HEIGHT) {
                rvHeigth = MIN_RV_HEIGHT;
            }

            ViewGroup.LayoutParams params = binding.searchList.getLayoutParams();
            params.height = rvHeigth;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            binding.searchList.setLayoutParams(params);
        }
    }

    /**
     * Picks one of two title and message pairs by the flag. The positive button dismisses the
     * dialog and then calls toLogin; the negative button only dismisses. Nothing is shown when the
     * fragment is not attached to an activity.
     */
    public final void showLoginDialog(boolean hasLoginShareAlbumCloud) {
        if (getActivity() == null) return;
        String title;
        String content;
        if (hasLoginShareAlbumCloud) {
            title = ResourceUtils.getString2(R.string.saveto_jaldetra_title);
            content = ResourceUtils.getString2(R.string.product_buy_tips);
        } else {
            title = ResourceUtils.getString2(R.string.mine_device_no_title);
            content = ResourceUtils.getString2(R.string.product_buy_tips_album);
        }
        new ConfirmDialog.Builder()
                .setTitle(title)
                .setMessage(content)
                .setNegativeText(ResourceUtils.getString2(R.string.product_gotit_tips))
                .setPositiveText(ResourceUtils.getString2(R.string.product_details_tips))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        toLogin();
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
                .create(getActivity()).show();
    }

    /**
     * Reacts only to the key "setting". Without a stored user id it shows the login prompt;
     * otherwise it opens PhotoAiFragment.
     */
    public void onSettingNavigated(String key) {
        if ("setting".equals(key)) {
            if (TextUtils.isEmpty(AppSettings.getUserId())) {
                showLoginDialog(false);
            } else {
                startFragment(new PhotoAiFragment());
            }
        }
    }

    /**
     * Maps the flag to the type passed to the detail screen: true gives 0 and false gives 1.
     * Owned-row clicks pass true and shared-row clicks pass false.
     */
    public final void openAlbumDetail(HiPhotoAlbumListBean mAlbum, boolean checkType) {
        int albumType = checkType ? 0 : 1;
        startFragment(PhotoAlbumDetailFragment2.newInstance(mAlbum, albumType));
    }

    /**
     * Entry point for both loadData and pull-to-refresh. The config comes back through
     * onAiConfigChanged, which runs refreshAiConfig.
     */
    public final void refreshIfAiEnabled() {
        if (isAiEnabled()) {
            viewModel.loadAiConfig();
        }
    }

    public final void reloadAiState() {
        viewModel.loadAiState();
    }

    /**
     * Builds the empty view for one row. true builds it for the owned row in fileList, with the
     * figure texts and the album layout; false builds it for the shared row in searchList, with
     * the thing texts, the AI layout and its three icons. The parent is passed only for layout
     * params: attachToRoot is false because the adapter attaches the view itself.
     */
    public final View createEmptyView(boolean isShareEmpty) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.album_ai_fragment, isShareEmpty ? binding.fileList : binding.searchList, false);

        QMUIRoundLinearLayout topContainer = view.findViewById(R.id.qmui_search_top_container);
        if (topContainer != null) {
            // The cast requires the container's background to be a QMUIRoundButtonDrawable; any
            // other drawable throws here.
            QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) topContainer.getBackground();
            if (isShareEmpty) {
                bg.setBgData(ColorStateList.valueOf(getResources().getColor(R.color.ai_top_bg_empty, null)));
            } else {
                bg.setBgData(ColorStateList.valueOf(getResources().getColor(R.color.ai_top_bg, null)));
            }
        }

        TextView emptyTitle = view.findViewById(R.id.tv_empty_text);
        TextView emptySubtitle = view.findViewById(R.id.tv_empty_sub_text);
        if (emptyTitle != null) {
            emptyTitle.setText(isShareEmpty ? R.string.album_ai_figure_title : R.string.album_ai_thing_title);
        }
        if (emptySubtitle != null) {
            emptySubtitle.setText(isShareEmpty ? R.string.album_ai_figure_tips : R.string.album_ai_thing_tips);
        }

        View llAiLayout = view.findViewById(R.id.li_empty_ai);
        View llAlbumLayout = view.findViewById(R.id.li_empty_album);
        
        // Unlike the views above, these two layouts are not null-checked, so both ids must exist
        // in the inflated layout.
        if (isShareEmpty) {
            llAlbumLayout.setVisibility(View.VISIBLE);
            llAiLayout.setVisibility(View.GONE); 
        } else {
            llAlbumLayout.setVisibility(View.GONE); 
            llAiLayout.setVisibility(View.VISIBLE);
            
            ImageView firstIconAi = view.findViewById(R.id.iv_first_ai);
            ImageView secondIconAi = view.findViewById(R.id.iv_second_ai);
            ImageView thirdIconAi = view.findViewById(R.id.iv_third_ai);
            
            if (firstIconAi != null) { 
                firstIconAi.setImageResource(R.drawable.icon_ai_first); 
            }
            if (secondIconAi != null) { 
                secondIconAi.setImageResource(R.drawable.icon_ai_second); 
            }
            if (thirdIconAi != null) { 
                thirdIconAi.setImageResource(R.drawable.icon_ai_third); 
            }
        }
        return view;
    }

    /**
     * Sets up both rows with horizontal layout managers, spacing decorations, adapters, click
     * wiring and diff callbacks. Its only caller here is initRecyclerViews, reached from
     * bindListeners.
     */
    @Override
    public void onVisibleChanged() {
        LinearLayoutManager ownedLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.fileList.setLayoutManager(ownedLayout);
        
        binding.fileList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Spacing by position. Position 0 takes edgeSpacing on the left, the last position
                // takes it on the right, and the rest take itemSpacing on every side. With 3 items
                // the last position is 2. A single item matches the first branch, so it gets the
                // edge gap only on its left. With no adapter the count is -1 and the second test
                // never matches.
                int position = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : -1;
                if (position == 0) {
                    outRect.set(edgeSpacing, itemSpacing, itemSpacing, itemSpacing);
                } else if (position == itemCount - 1) {
                    outRect.set(itemSpacing, itemSpacing, edgeSpacing, itemSpacing);
                } else {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                }
            }
        });
        
        ownedAdapter = new AlbumAdapter();
        ownedAdapter.setActivity(getActivity());
        ownedAdapter.setFragment(this);
        ownedAdapter.setEmptyView(createEmptyView(true));
        // Keeps the empty view hidden before the first result, so an empty list is not shown as
        // empty while loading. onAiAlbumResult and onLoadStateMessage turn it on.
        ownedAdapter.setUseEmpty(false);
        binding.fileList.setAdapter(ownedAdapter);
        // Only this child id is registered, and its tap opens the album detail through
        // onOwnedItemChildClick.
        ownedAdapter.addChildClickViewIds(R.id.file_checkbox_container);
        ownedAdapter.setOnItemChildClickListener((adapter, view, position) -> onOwnedItemChildClick(adapter, view, position));
        ownedAdapter.addChildLongClickViewIds(R.id.file_checkbox_container);
        ownedAdapter.setOnItemChildLongClickListener((adapter, view, position) -> onOwnedItemLongClick(adapter, view, position));
        // Items match by album id and are compared for content with equals.
        ownedAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.getAlbumId() == newItem.getAlbumId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.equals(newItem);
            }
        });
        
        
        LinearLayoutManager sharedLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.searchList.setLayoutManager(sharedLayout);
        binding.searchList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Same edge and gap rule as the owned row above.
                int position = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : -1;
                if (position == 0) {
                    outRect.set(edgeSpacing, itemSpacing, itemSpacing, itemSpacing);
                } else if (position == itemCount - 1) {
                    outRect.set(itemSpacing, itemSpacing, edgeSpacing, itemSpacing);
                } else {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                }
            }
        });
        sharedAdapter = new AlbumAdapter2();
        sharedAdapter.setActivity(getActivity());
        sharedAdapter.setEmptyView(createEmptyView(false));
        // onAlbumListLoaded turns the empty view on once the first list arrives.
        sharedAdapter.setUseEmpty(false);
        sharedAdapter.setHideCount(true);
        binding.searchList.setAdapter(sharedAdapter);
        sharedAdapter.addChildClickViewIds(R.id.file_checkbox_container);
        sharedAdapter.setOnItemChildClickListener((adapter, view, position) -> onSharedItemChildClick(adapter, view, position));
        sharedAdapter.addChildLongClickViewIds(R.id.file_checkbox_container);
        sharedAdapter.setOnItemChildLongClickListener((adapter, view, position) -> onSharedItemLongClick(adapter, view, position));
        sharedAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.getAlbumId() == newItem.getAlbumId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.equals(newItem);
            }
        });
    }

    /**
     * Returning true consumes the long press, so a long press on the tile does nothing more.
     */
    public static boolean onOwnedItemLongClick(final BaseQuickAdapter adapter, View view, int position) {
        return true;
    }

    public static boolean onSharedItemLongClick(final BaseQuickAdapter adapter, View view, int position) {
        return true;
    }

    /**
     * Reads the tapped album and opens its detail as an owned album; the id check matches the one
     * child id registered for this adapter.
     */
    private void onOwnedItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
        HiPhotoAlbumListBean album = (HiPhotoAlbumListBean) adapter.getItem(position);
        ((AlbumAdapter) adapter).isFlagSet();
        if (view.getId() == R.id.file_checkbox_container) {
            this.openAlbumDetail(album, true);
        }

    }

    /**
     * Same as the owned handler, but it opens the detail with the shared flag, false.
     */
    private void onSharedItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
        HiPhotoAlbumListBean album = (HiPhotoAlbumListBean) adapter.getItem(position);
        ((AlbumAdapter2) adapter).isSelectMode();
        if (view.getId() == R.id.file_checkbox_container) {
            this.openAlbumDetail(album, false);
        }

    }

    /**
     * Replaces any pending reload with a single-shot timer that runs reloadAiState after the
     * delay. The timer is bound to the fragment's DESTROY event, so it stops firing once the
     * fragment is destroyed, and its errors go to ignoreError.
     */
    public final void scheduleRefresh(long delayMillis) {
        if (refreshTimer != null && !refreshTimer.isDisposed()) refreshTimer.dispose();

        refreshTimer = Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        reloadAiState();
                    }
                }, error -> ignoreError(error));
    }

    /**
     * Observer for state.album. A non-null album updates the cover pictures and cover face of the
     * matching owned item.
     */
    private void onAlbumHomePicChanged(HiPhotoAlbumListBean homePicEvent) {
        if (homePicEvent != null) {
            updateOwnedHomePicList(homePicEvent);
        }
    }
    
    /**
     * Error consumer for the refresh timer. It does nothing with the error, and the subscription
     * ends.
     */
    public static void ignoreError(Throwable error) throws Exception {
    }

    /**
     * The share-status message is not read; any emission just closes the loading dialog.
     */
    private void onLoadingDismissed(String message) {
        dismissLoadingDialog();
    }

    /**
     * The four handlers below serve as error consumers for the RxBus subscriptions in observeData.
     * After an error that stream stops delivering events.
     */
    public static void handleAlbumError(Object error) throws Exception {
    }

    public static void handleShareError(Object error) throws Exception {
    }

    public static void handleAlbumStatusError(Object error) throws Exception {
    }

    public static void handleEnjoyError(Object error) throws Exception {
    }

    /**
     * Clearing the field after dismissing makes repeated calls harmless.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
    
    /**
     * A first page replaces the owned list and a follow-up page is appended. While the page is not
     * the last, it requests the next one, so the whole set loads page by page. A null page only
     * enables the empty view.
     */
    private void onAiAlbumResult(HiPhotoAlbumAiViewModel.AlbumPage albumPage) {
        ownedAdapter.setUseEmpty(true);
        if (albumPage != null) {
            if (!albumPage.isLoadMore()) {
                ownedAdapter.setList(albumPage.getAlbums());
            } else {
                ownedAdapter.addData(albumPage.getAlbums());
            }
            if (!albumPage.isLastPage()) {
                loadAlbums(true);
            }
        }
    }

    /**
     * Retries on the two failure messages: a failed first load is retried fresh and a failed
     * follow-up page is retried as a next page. Any other message enables the empty view and
     * redraws the owned row.
     */
    private void onLoadStateMessage(String message) {
        if (TextUtils.equals(message, "all_loaddata_fail")) {
            loadAlbums(false);
        } else if (TextUtils.equals(message, "all_loadmore_fail")) {
            loadAlbums(true);
        } else {
            ownedAdapter.setUseEmpty(true);
            ownedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The height is set before the data: an empty or null list wraps so its empty view fits, and
     * any content gets the fixed single-row height.
     */
    private void onAlbumListLoaded(List<HiPhotoAlbumListBean> albumList) {
        sharedAdapter.setUseEmpty(true);
        if (albumList == null || albumList.size() == 0) {
            updateRecyclerHeight(true);
        } else {
            updateRecyclerHeight(false);
        }
        sharedAdapter.setList(albumList);
    }

    /**
     * Stores the state before redrawing, because updateAiProgress reads the field.
     */
    private void onAiStateChanged(HiAiStateRespBean aiState) {
        this.aiState = aiState;
        updateAiProgress();
    }

    /**
     * Stores the config before refreshAiConfig reads it through isAiOpen.
     */
    private void onAiConfigChanged(HiAiConfigRespBean aiConfig) {
        this.aiConfig = aiConfig;
        refreshAiConfig();
    }

    private void onRefreshResumed(String message) {
        refreshPaused = false;
    }
    
    /**
     * Cancels the polling timer so no stale reload fires, then restarts from the config. Polling
     * resumes only when a new in-progress state arrives.
     */
    @Override
    public void onPullRefresh() {
        if (refreshTimer != null && !refreshTimer.isDisposed()) refreshTimer.dispose();
        refreshIfAiEnabled();
    }

    @Override
    public View onCreateView() {
        binding = FileListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Forwards the flag to the view model's runAiTask. The flag is true for a follow-up page and
     * false for a fresh load.
     */
    public final void loadAlbums(boolean nextPage) {
        viewModel.runAiTask(nextPage);
    }

    /**
     * The flag is not read. It asks the view model to load all albums, and the list observed
     * through state.albumList is shown by onAlbumListLoaded.
     */
    public final void hideAiProgress(boolean force) {
        viewModel.loadAllAlbums();
    }

    /**
     * Starts recognition through the view model unless refreshPaused is set.
     */
    public final void tryRefreshAlbums() {
        if (!refreshPaused) {
            viewModel.openAiRecognition();
        }
    }

    /**
     * With AI open it shows the scroll content and starts three loads: the first page of owned
     * albums, the full album list and the recognition state. With AI closed, or no config yet, it
     * shows the detail container instead.
     */
    public final void refreshAiConfig() {
        if (isAiOpen()) {
            toggleEmptyView(false);
            loadAlbums(false);
            hideAiProgress(false);
            reloadAiState();
        } else {
            toggleEmptyView(true);
        }
    }

    /**
     * Fills the toolbar banner. The button label is chosen once here by login state, but the click
     * handler checks login and device support again at click time, so a login made later is still
     * honoured.
     */
    public final void setupLoginBanner() {
        binding.toolbarInclude.icon.setImageResource(R.drawable.icon_ai_toolbar);
        binding.toolbarInclude.title.setText(R.string.album_empty_ai_title);
        binding.toolbarInclude.subtitle.setText(R.string.album_empty_ai_tips);
        if (TextUtils.isEmpty(AppSettings.getUserId())) {
            binding.toolbarInclude.button.setText(R.string.album_empty_more_btn);
        } else {
            binding.toolbarInclude.button.setText(R.string.album_empty_more_btn_open);
        }

        binding.toolbarInclude.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(AppSettings.getUserId())) {
                    showLoginDialog(false);
                } else if (isAiEnabled()) {
                    tryRefreshAlbums();
                } else {
                    ToastUtils.show("当前设备版本不支持智能相簿");
                }
            }
        });

    }

    /**
     * False until a config has arrived.
     */
    public final boolean isAiOpen() {
        return aiConfig != null && aiConfig.isAIOpen();
    }

    /**
     * For each incoming album, searches the owned list linearly by id and copies relation and
     * relation type into the first match only. Ids missing from the list are skipped, and the
     * shared list is left unchanged.
     */
    public final void updateRelations(List<HiPhotoAlbumListBean> relationList) {
        if (relationList == null || ownedAdapter == null) return;
        List<HiPhotoAlbumListBean> pagerList = ownedAdapter.getData();
        Iterator<HiPhotoAlbumListBean> it = relationList.iterator();
        while (it.hasNext()) {
            HiPhotoAlbumListBean app = it.next();
            int i = 0;
            while (i < pagerList.size()) {
                HiPhotoAlbumListBean item = pagerList.get(i);
                if (item.getAlbumId() == app.getAlbumId()) {
                    item.setRelation(app.getRelation());
                    item.setRelationType(app.getRelationType());
                    ownedAdapter.notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }
    }

    public final void initRecyclerViews() {
        onVisibleChanged();
    }
    
    /**
     * The handlers read the adapters at click time, so they can be bound before initRecyclerViews
     * creates the adapters. Each handler opens its screen only when its list is not empty.
     */
    public final void bindViewListeners() {
        binding.listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ownedAdapter.getData().size() > 0) {
                    startFragment(new FigureAlbumsFragment());
                }
            }
        });
        
        binding.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HiPhotoAlbumListBean> shareList = sharedAdapter.getData();
                if(shareList.size() > 0) {
                    AlbumShareFragment smartFragment = AlbumShareFragment.newAlbumInstance(shareList);
                    startFragment(smartFragment);
                }
            }
        });

        binding.iconFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the progress banner. updateAiProgress shows this icon only in the error
                // state.
                binding.uploadLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Routes by source type: 6 patches the owned row and 7 the shared row, and any other type is
     * ignored. true clears the item's share and false copies the event's share into the first item
     * with the same album id.
     */
    public final void updateShareState(HiPhotoAlbumListBean event, boolean shareType) {
        if (event == null) return;
        if (event.getSourceType() == 6) {
            if (ownedAdapter == null) return;
            List<HiPhotoAlbumListBean> pagerList = ownedAdapter.getData();
            for (int i = 0; i < pagerList.size(); i++) {
                HiPhotoAlbumListBean item = pagerList.get(i);
                if (item.getAlbumId() == event.getAlbumId()) {
                    if (shareType) {
                        item.setShare(null);
                    } else {
                        item.setShare(event.getShare());
                    }
                    ownedAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (event.getSourceType() == 7) {
            if (sharedAdapter == null) return;
            List<HiPhotoAlbumListBean> pagerList = sharedAdapter.getData();
            for (int i = 0; i < pagerList.size(); i++) {
                HiPhotoAlbumListBean item = pagerList.get(i);
                if (item.getAlbumId() == event.getAlbumId()) {
                    if (shareType) {
                        item.setShare(null);
                    } else {
                        item.setShare(event.getShare());
                    }
                    sharedAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Same routing as updateShareState (6 owned, 7 shared, others ignored), but it patches the
     * enjoy value: true clears it and false copies it from the event.
     */
    public final void updateEnjoyState(HiPhotoAlbumListBean event, boolean shareType) {
        if (event == null) return;
        if (event.getSourceType() == 6) {
            if (ownedAdapter == null) return;
            List<HiPhotoAlbumListBean> pagerList = ownedAdapter.getData();
            for (int i = 0; i < pagerList.size(); i++) {
                HiPhotoAlbumListBean item = pagerList.get(i);
                if (item.getAlbumId() == event.getAlbumId()) {
                    if (shareType) {
                        item.setEnjoy(null);
                    } else {
                        item.setEnjoy(event.getEnjoy());
                    }
                    ownedAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (event.getSourceType() == 7) {
            if (sharedAdapter == null) return;
            List<HiPhotoAlbumListBean> pagerList = sharedAdapter.getData();
            for (int i = 0; i < pagerList.size(); i++) {
                HiPhotoAlbumListBean item = pagerList.get(i);
                if (item.getAlbumId() == event.getAlbumId()) {
                    if (shareType) {
                        item.setEnjoy(null);
                    } else {
                        item.setEnjoy(event.getEnjoy());
                    }
                    sharedAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Renames the first owned item with a matching id. The shared row is not searched.
     */
    public final void updateAlbumName(HiPhotoAlbumListBean event) {
        if (event == null || ownedAdapter == null) return;
        List<HiPhotoAlbumListBean> pagerList = ownedAdapter.getData();
        for (int i = 0; i < pagerList.size(); i++) {
            HiPhotoAlbumListBean item = pagerList.get(i);
            if (item.getAlbumId() == event.getAlbumId()) {
                item.setName(event.getName());
                ownedAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Copies only the cover picture list into the matching shared item.
     */
    public final void updateSharedHomePicList(HiPhotoAlbumListBean event) {
        if (event != null && sharedAdapter != null) {
            List<HiPhotoAlbumListBean> pagerList = sharedAdapter.getData();

            for (int i = 0; i < pagerList.size(); ++i) {
                HiPhotoAlbumListBean item = pagerList.get(i);
                if (item.getAlbumId() == event.getAlbumId()) {
                    item.setHomePicList(event.getHomePicList());
                    sharedAdapter.notifyItemChanged(i);
                    break;
                }
            }

        }
    }

    /**
     * Unlike the shared variant, it also copies the cover face.
     */
    public final void updateOwnedHomePicList(HiPhotoAlbumListBean event) {
        if (event != null && ownedAdapter != null) {
            List<HiPhotoAlbumListBean> pagerList = ownedAdapter.getData();

            for (int i = 0; i < pagerList.size(); ++i) {
                HiPhotoAlbumListBean item = pagerList.get(i);
                if (item.getAlbumId() == event.getAlbumId()) {
                    item.setHomePicList(event.getHomePicList());
                    item.setCoverFace(event.getCoverFace());
                    ownedAdapter.notifyItemChanged(i);
                    break;
                }
            }

        }
    }

    /**
     * With no user id it returns false without a database lookup. Otherwise it reads the device
     * record for the current uid and account; a missing record gives false.
     */
    public final boolean isAiEnabled() {
        String account = AppSettings.getUserId();
        if (TextUtils.isEmpty(account)) {
            return false;
        } else {
            DeviceInfo box = TransferDao.getDeviceInfo(AccountManager.getInstance().getCurrentUid(), account);
            // the lowest feature bit marks support for the smart album
            return box != null && (box.getHeight() & 1) == 1;
        }
    }
    
    /**
     * Redraws the banner from aiState. Statuses accepted by isValidRelationType show progress and
     * schedule the next poll two seconds later; status 4 shows an error when it carries info; any
     * other status hides the banner and schedules nothing, which ends polling.
     */
    public final void updateAiProgress() {
        if (aiState == null) {
            binding.uploadLayout.setVisibility(View.GONE);
            return;
        }
        // Hidden first so that only the error branch can show the close icon.
        binding.iconFirst.setVisibility(View.GONE);
        // only the clustering and scene stages also reload the album lists
        boolean showRefresh = false;
        if (viewModel.isValidRelationType(aiState.getStatus())) {
            binding.uploadLayout.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.iconSecond.setVisibility(View.GONE);
            int total = 0;
            int doneTotal = 0;
            switch (aiState.getStatus()) {
                case 0:
                    binding.hintText.setText("排队等待中");
                    // A queue position of 0 with info shows the server's info text; otherwise it
                    // shows how many are ahead.
                    if ((aiState.getNumber() == 0) && (aiState.getInfo() != null)) {
                        binding.statusText.setText(aiState.getInfo());
                    } else {
                        binding.statusText.setText("前面还有" + aiState.getNumber() + "人执行中");
                    }
                    break;
                case 1:
                    // Each stage's counters default to 0/0 when its block is missing. Example:
                    // faceFeats with total 120 and success 45 shows "45/120" before the hint.
                    if (aiState.getFaceFeats() != null) {
                        total = aiState.getFaceFeats().getTotal();
                        doneTotal = aiState.getFaceFeats().getSuccess();
                    }
                    binding.hintText.setText("特征提取中");
                    binding.statusText.setText(doneTotal + "/" + total + "张，识别过程需要一定时间，请耐心等待");
                    break;
                case 2:
                    if (aiState.getCluster() != null) {
                        total = aiState.getCluster().getTotal();
                        doneTotal = aiState.getCluster().getSuccess();
                    }
                    binding.hintText.setText("人物聚类中");
                    binding.statusText.setText(doneTotal + "/" + total + "张，识别过程需要一定时间，请耐心等待");
                    showRefresh = true;
                    break;
                case 3:
                    if (aiState.getSceneDetect() != null) {
                        total = aiState.getSceneDetect().getTotal();
                        doneTotal = aiState.getSceneDetect().getSuccess();
                    }
                    binding.hintText.setText("场景分类中");
                    binding.statusText.setText(doneTotal + "/" + total + "张，识别过程需要一定时间，请耐心等待");
                    showRefresh = true;
                    break;
                case 5:
                    binding.hintText.setText("正在重新识别");
                    binding.statusText.setText("请耐心等待");
                    break;
            }

            // Runs for every accepted status, including any not listed in the switch, whose texts
            // then keep their previous values.
            scheduleRefresh(2000L);
            // Statuses 2 and 3 set this flag, so during those stages each poll also reloads the
            // owned first page and the full list.
            if (showRefresh) {
                loadAlbums(false);
                hideAiProgress(false);
            }
        } else if (aiState.getStatus() == 4) {
            if (aiState.getInfo() != null) {
                binding.uploadLayout.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
                binding.iconSecond.setVisibility(View.VISIBLE);
                binding.hintText.setText("异常");
                binding.statusText.setText(aiState.getInfo());
                binding.iconFirst.setVisibility(View.VISIBLE);
            } else {
                binding.uploadLayout.setVisibility(View.GONE);
            }
        } else {
            binding.uploadLayout.setVisibility(View.GONE);
        }

    }
    
    /**
     * Exactly one of the two containers is visible: true shows the detail container and false
     * shows the scroll content.
     */
    public final void toggleEmptyView(boolean b) {
        binding.detailContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        binding.scrollView.setVisibility(b ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Spacing is set first because updateRecyclerHeight and both item decorations read it. The row
     * height starts fixed, and the detail container is shown unless a user is signed in on a
     * device that supports the feature.
     */
    @Override
    public void bindListeners() {
        this.itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 5);
        this.edgeSpacing = QMUIDisplayHelper.dp2px(getActivity(), 13);
        setupPullRefresh(binding.refreshLayout);
        bindViewListeners();
        updateRecyclerHeight(false);
        initRecyclerViews();
        setupLoginBanner();
        if (TextUtils.isEmpty(AppSettings.getUserId())) {
            toggleEmptyView(true);
        } else {
            if (isAiEnabled()) {
                toggleEmptyView(false);
            } else {
                toggleEmptyView(true);
            }
        }
    }
    
    
    @Override
    public void loadData() {
        // Repeated by RxBus selection indices 1, 2 and 4 to reload everything.
        refreshIfAiEnabled();
    }
    
    /**
     * The view model is registered as a lifecycle observer and given this fragment as its
     * lifecycle provider.
     */
    @Override
    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumAiViewModel.class);
        this.getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }
    
    /**
     * LiveData observers use this fragment as owner. Each RxBus stream below is bound until
     * DESTROY and delivered through RxUtils.schedulersTransformer.
     */
    @Override
    public void observeData() {
        viewModel.state.albumPage.observe(this, this::onAiAlbumResult);
        viewModel.state.loadStatus.observe(this, this::onLoadStateMessage);
        viewModel.state.albumList.observe(this, this::onAlbumListLoaded);
        viewModel.state.aiState.observe(this, this::onAiStateChanged);
        viewModel.state.aiConfig.observe(this, this::onAiConfigChanged);
        viewModel.state.aiOpenStatus.observe(this, this::onRefreshResumed);
        viewModel.state.album.observe(this, this::onAlbumHomePicChanged);
        viewModel.state.shareStatus.observe(this, this::onLoadingDismissed);

        RxBus.getDefault().toObservable(AlbumSelection.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumSelection>() {
                    @Override
                    public void accept(AlbumSelection selection) throws Exception {
                        if (selection != null) {
                            // Indices 1, 2 and 4 reload from the config, 3 reloads the first owned
                            // page, 6 renames an owned album and 7 updates relations; other
                            // indices are ignored.
                            if (selection.getIndex() == 2 || selection.getIndex() == 1 || selection.getIndex() == 4) {
                                loadData();
                            } else if (selection.getIndex() == 3) {
                                loadAlbums(false);
                            } else if (selection.getIndex() == 6) {
                                HiPhotoAlbumListBean album = selection.getAlbum();
                                if (album != null) {
                                    updateAlbumName(album);
                                }
                            } else if (selection.getIndex() == 7) {
                                List<HiPhotoAlbumListBean> albumList = selection.getAlbums();
                                if (albumList != null) {
                                    updateRelations(albumList);
                                }
                            }
                        }
                    }
                }, error -> handleAlbumError(error));

        RxBus.getDefault().toObservable(AlbumTask.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumTask>() {
                    @Override
                    public void accept(AlbumTask homePicEvent) throws Exception {
                        if (homePicEvent != null) {
                            // Type 12 updates the shared row's cover pictures and type 11 the
                            // owned row's; an album is required in both cases.
                            if (homePicEvent.getType() == 12) {
                                if (homePicEvent.getAlbum() != null) {
                                    updateSharedHomePicList(homePicEvent.getAlbum());
                                }
                            } else if (homePicEvent.getType() == 11 && homePicEvent.getAlbum() != null) {
                                updateOwnedHomePicList(homePicEvent.getAlbum());
                            }

                        }
                    }
                }, error -> handleShareError(error));

        RxBus.getDefault().toObservable(AlbumChoice.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumChoice>() {
                    @Override
                    public void accept(AlbumChoice itemEvent) throws Exception {
                        if (itemEvent != null) {
                            // A selected event clears the enjoy value; an unselected one copies it
                            // from the event's album.
                            if (itemEvent.isSelected()) {
                                updateEnjoyState(itemEvent.getAlbum(), true);
                            } else {
                                updateEnjoyState(itemEvent.getAlbum(), false);
                            }

                        }
                    }
                }, error -> handleAlbumStatusError(error));

        RxBus.getDefault().toObservable(AlbumToggle.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumToggle>() {
                    @Override
                    public void accept(AlbumToggle shareEvent) throws Exception {
                        if (shareEvent != null) {
                            // A selected event clears the share value; an unselected one copies it
                            // from the event's album.
                            if (shareEvent.isSelected()) {
                                updateShareState(shareEvent.getAlbum(), true);
                            } else {
                                updateShareState(shareEvent.getAlbum(), false);
                            }

                        }
                    }
                }, error -> handleEnjoyError(error));


    }
}
