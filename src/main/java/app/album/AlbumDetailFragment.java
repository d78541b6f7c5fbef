/*
 * Shows one photo album as a three-column grid of time-grouped sections, and drives its paging,
 * selection, sharing, member access, cover and a pending save task. A factory sets album,
 * albumMode and sometimes albumId before attach. bindListeners then builds the adapters, grid,
 * header and footer in a fixed order, and observeData routes view-model LiveData and RxBus events
 * into handlers that update the shared album object and redraw views. Two selection flows share
 * the grid adapter: multi-select, with a bottom bar of bulk actions, and pin-to-top, which
 * collects up to nine photos in a draggable strip whose order saveAlbumOrder sends. The tags on
 * btnExit and btnSelectAll record which flow the header buttons belong to, so every path that
 * changes mode resets them.
 */
package app.album;

import app.model.AlbumChoice;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.model.AsyncTaskResult;
import app.model.TransferProgress;
import app.model.TimestampHolder;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.account.AppSettings;
import app.album.ui.PhotoSectionAdapter2;
import app.album.ui.PhotoSelectController;
import app.binding.FragmentPhotoAlbumDetailBinding;
import app.cloud.model.TransferFileInfo;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.R;
import app.dialog.AlbumInfoDialog;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;
import app.dialog.MemberSelectDialog;
import app.dialog.PopupList;
import app.dialog.ShareOptionsDialog;
import app.dialog.ShareSettingsDialog;
import app.frp.download.ShareMemberFragment;
import app.image.ImageLoader;
import app.photos.PhotoUtils;
import app.photos.VideoPlayCache;
import com.obderix.jaldetra.timepicker.DateInfo;
import app.share.ConfigManager;
import app.share.ShareHelper;
import app.filetask.AccountManager;
import app.filetask.AsyncTaskApi;
import app.util.FileUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;
import app.util.TimeUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.ClassifyCountBean;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.fragment.photo.HiFiPhotoShowListFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.timepicker.PickerDialog;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumDetailViewModel;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.section.QMUISection;

import me.goldze.mvvmhabit.bus.RxBus;
import jaldetra.api.DeviceRepository;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Overrides the lifecycle hooks of BasePhotoFragment (initViewModel, bindListeners, observeData,
 * loadData, onPullRefresh, exitEditMode). It also sets the editing flag it inherits, which is true
 * while the function bar or the pin strip is open.
 */
public class AlbumDetailFragment extends BasePhotoFragment {
    /**
     * Generated view binding, created in onCreateView. Every view access in this class goes
     * through it, so no method that touches views may run before onCreateView.
     */
    public FragmentPhotoAlbumDetailBinding binding;
    /**
     * Created in initViewModel with this fragment as scope. Every album load, rename, share,
     * permission, delete and sort request goes through it, and its LiveData answers arrive in
     * observeData.
     */
    public HiPhotoAlbumDetailViewModel viewModel;
    /**
     * Activity-scoped view model, shared with other screens of the same activity. This class uses
     * it only for downloadPhotos.
     */
    public MainViewModel mainViewModel;

    /**
     * Loading footer under the grid. It is non-null only between showFooterView and
     * removeFooterView, and removeFooterView uses the null check to avoid a second removal.
     */
    public View footerView;

    /**
     * Album being shown. A factory sets it before attach, and the RxBus handlers, renameLocal,
     * updateEnjoy and applyShare change it in place. Most methods dereference it without a check;
     * initData, bindListeners and loadData fall back to scheduleRefresh when it is null.
     */
    public HiPhotoAlbumListBean album;
    /**
     * Latest share info from shareInfo. Null means the album is not shared or the info has not
     * arrived, and then updateShareCount hides the visitor count and the expiry hint. cancelShare
     * sets it back to null.
     */
    public HiShareRespBean<List<HiPhotoAlbumListBean>> shareResponse;
    /**
     * Latest state of the album's async save task. It is set from asyncTaskResult, updated in
     * place by AsyncTaskResult events, and set to null when the task ends. While it is null,
     * refreshUploadStatus only schedules another poll.
     */
    public FileAsyncTaskRespBean uploadTask;

    /**
     * Selection controller wrapped around mediaGridAdapter. It holds the loaded sections and the
     * selected items that refreshSelectState, the counts and the function bar read. It is rebuilt
     * together with the grid adapter in onVisibleChanged.
     */
    public PhotoSelectController mediaSelectAdapter;
    /**
     * Section grid adapter, rebuilt in onVisibleChanged. Its select mode and pick mode flags tell
     * the other methods which selection flow is active.
     */
    public PhotoSectionAdapter2 mediaGridAdapter;
    /**
     * Kept in a field so the confirm and cancel listeners can read and dismiss the dialog they
     * belong to. Each call to showRenameDialog replaces it.
     */
    public InputDialog2 editDialog;//重命名/创建相册对话框

    /**
     * Horizontal strip of photos picked in pin-to-top mode. setupPhotoList creates it lazily on
     * the first entry and empties it on later entries. Its size caps picks at nine, and its list
     * order is what saveAlbumOrder sends.
     */
    public BaseQuickAdapter<ObdeRixPhotoBean, BaseViewHolder> photoAdapter;

    /**
     * Pixel inset applied on all four sides of each photo cell. It stays 0 until bindListeners
     * converts 1dp, so cells laid out before that get no gap.
     */
    public int itemSpacing = 0;

    /**
     * Weak reference to the activity, created together with photoAdapter and passed to ImageLoader
     * for every strip thumbnail.
     */
    public WeakReference<FragmentActivity> activityRef;

    /**
     * Bottom-bar views keyed by their action tag. showFunctionViews fills it and hideFunctionViews
     * clears it, so the set*Enabled methods do nothing while the bar is closed.
     */
    public Map<String, View> functionViews = new HashMap<String, View>();

    /**
     * Album mode read by isDefaultMode (0), isOwnerMode (1), isShareMode (2) and isMemberMode (3).
     * It decides which menu items, share controls and avatar rows appear.
     */
    public int albumMode = 0;
    /**
     * Timer for the next async-task query. scheduleAsyncQuery disposes any earlier one, so at most
     * one query waits at a time.
     */
    public Disposable pollDisposable = null;
    /**
     * Tip dialog shown while a share request runs. dismissLoadingDialog closes it and sets the
     * field back to null.
     */
    public QMUITipDialog loadingDialog;
    /**
     * These two observers are registered with observeForever, which ignores the fragment
     * lifecycle. They live in fields so onDestroy can pass the same instances to removeObserver.
     */
    private final Observer removedObserver = photos -> handleRemoveResult((List) photos);
    private final Observer homePicObserver = path -> onCoverChanged((String) path);
    /**
     * Set to true only by newInstance. newInstanceForMode leaves it false.
     */
    public boolean fromNew = false;
    /**
     * Stays -1 unless newInstance supplies an id. It is passed with album to every
     * startAlbumLoadTask call.
     */
    public long albumId = -1;

    /**
     * Factory that also carries an explicit albumId and sets fromNew. The setters only write
     * fields, so the values are in place before any lifecycle hook reads them.
     */
    public static AlbumDetailFragment newInstance(HiPhotoAlbumListBean album, int albumMode, long albumId) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setAlbum(album);
        fragment.setAlbumMode(albumMode);
        fragment.setAlbumId(albumId);
        fragment.setFromNew(true);
        return fragment;
    }

    /**
     * Factory without an album id: albumId stays -1 and fromNew stays false.
     */
    public static AlbumDetailFragment newInstanceForMode(HiPhotoAlbumListBean album, int albumMode) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setAlbum(album);
        fragment.setAlbumMode(albumMode);
        return fragment;
    }

    /**
     * One listener serves both copies of each header button, for example btnMenu and btnMenu2 or
     * btnShare and btnShare2, and dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_enjoy || id == R.id.layout_enjoy_members) {
                showEnjoyDialog(album);
            } else if (id == R.id.btn_menu || id == R.id.btn_menu2) {
                showAlbumMenu(view);
            } else if (id == R.id.btn_share || id == R.id.btn_share2) {
                shareAlbum();
            } else if (id == R.id.tv_share_count) {
                showShareQrCode();
            } else if (id == R.id.btn_exit || id == R.id.btn_exit2) //点击退出编辑模式
            {
                // With the "setTop" tag, exit leaves pin-to-top without saving the strip order.
                // Otherwise exit only acts while multi-select is on, through exitEditMode.
                if ("setTop".equals(binding.btnExit.getTag()))//置顶模式
                {
                    endSelectMode();
                } else if (mediaGridAdapter.isSelectMode())//多选模式，按返回
                {
                    exitEditMode();
                }
            } else if (id == R.id.btn_select_all || id == R.id.btn_select_all2) { //点击全选
                // The tag on btnSelectAll picks the action. "setTop" ends pin-to-top and then
                // saves the strip order; "selectall" selects everything and flips the tag to
                // "cancelall"; any other tag clears the selection and flips back. The else branch
                // only clears the selection and leaves select mode on.
                Object tagObj = binding.btnSelectAll.getTag();
                if ("setTop".equals(tagObj))//置顶模式
                {
                    endSelectMode();
                    saveAlbumOrder();//完成保存
                } else if ("selectall".equals(tagObj))//全选
                {
                    // The tag, not the label, decides the next click, so both are changed together
                    // here. btnSelectAll2 receives only the label.
                    binding.btnSelectAll.setTag("cancelall");
                    binding.btnSelectAll.setText(R.string.tab_cancel_all);
                    binding.btnSelectAll2.setText(R.string.tab_cancel_all);
                    selectAllItems();
                }
                else {
                    binding.btnSelectAll.setTag("selectall");
                    binding.btnSelectAll.setText(R.string.tab_select_all);
                    binding.btnSelectAll2.setText(R.string.tab_select_all);
                    exitSelectMode();
                }
            } else if (id == R.id.btn_back || id == R.id.btn_back2) {
                // Back from the header pops this fragment. It does not run exitEditMode first.
                popBackStack();
            }
        }
    };

    /**
     * Handles the child view with id view_7f090546 inside a strip item. It clears that photo's
     * select flag, redraws the grid so the tick disappears, recounts, and only then removes the
     * item from the strip.
     */
    private void onSelectedChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.view_7f090546) {
            // getItem can return null when position is out of range, which is why the flag update
            // is guarded. The removal below still uses the same position.
            ObdeRixPhotoBean f = (ObdeRixPhotoBean) adapter.getItem(position);
            if (f != null) {
                f.setSelect(false);
            }

            mediaGridAdapter.notifyDataSetChanged();
            refreshSelectState();

            // Removal comes last. After removeAt, the same position would refer to the next photo.
            photoAdapter.removeAt(position);
        }
    }

    /**
     * A first page replaces all sections, and a load-more page appends to them. While more pages
     * remain (the view model sets hasMore once the last page is in), reloadAlbumData is called.
     * The footer is always removed first, so a failed page does not leave a spinner behind.
     */
    private void handlePhotoPage(HiPhotoAlbumDetailViewModel.PhotoPageData event) {
        removeFooterView();
        if (!event.isLoadMore()) {
            List<ObdeRixPhotoBean> data = event.getPhotos();
            // An empty first page leaves the sections already in the controller in place rather
            // than clearing them.
            if (data != null && data.size() > 0) {
                // groupByTime gets 1 for the news album and 2 for any other album. The resulting
                // sections replace the controller's whole list.
                List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> itemsList = PhotoUtils.groupByTime(data, album.isNewsPhotoAlbum() ? 1 : 2);

                mediaSelectAdapter.setSections(itemsList);
            }
            // After a reload in select mode, the title and button states are recomputed from the
            // controller's selection, and btnSelectAll returns to its "selectall" label and tag.
            if (mediaGridAdapter.isSelectMode()) {
                refreshSelectState();
                selectAllTitle();
            }

            // The follow-up page request, reloadAlbumData, starts from viewModel.getLastIndex()
            // and is issued when isHasMore() returns false, on both the first-page and load-more
            // paths.
            if (!event.isHasMore()) {
                reloadAlbumData();
            }
            // An empty or null first page collapses the app bar.
            if (data == null || data.size() == 0) {
                binding.appBarLayout.setExpanded(false);
            }
            // The last argument to updateEmptyView is false on page results and true on the status
            // path in handleLoadState.
            updateEmptyView(binding.sectionLayout, mediaSelectAdapter, false);
        } else {
            // A load-more page appends sections through addItems and leaves the select-mode labels
            // alone.
            List<ObdeRixPhotoBean> data = event.getPhotos();
            if (data != null && data.size() > 0) {
                List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> itemsList = PhotoUtils.groupByTime(data, album.isNewsPhotoAlbum() ? 1 : 2);

                mediaSelectAdapter.addItems(itemsList);
            }

            if (!event.isHasMore()) {
                reloadAlbumData();
            }
        }
        Logger.debug("HiPullRefreshLayout", "-------offset:" + binding.sectionLayout.getRecyclerView().computeVerticalScrollOffset());
    }

    /**
     * Reacts to status strings from pageStatus. A failed first load runs loadData again, which
     * posts the request 150 ms later. A failed load-more retries the next page from the last
     * index. Any other value ends loading.
     */
    private void handleLoadState(String event) {
        if (TextUtils.equals(event, "all_loaddata_fail")) {
            loadData();
        } else if (TextUtils.equals(event, "all_loadmore_fail")) {
            reloadAlbumData();
        } else {
            removeFooterView();

            // When no sections are loaded at all, the grid is redrawn and the app bar collapsed
            // before the empty view is updated.
            if (mediaSelectAdapter.getSections() == null || mediaSelectAdapter.getSections().size() == 0) {
                mediaGridAdapter.notifyDataSetChanged();
                binding.appBarLayout.setExpanded(false);
            }

            updateEmptyView(binding.sectionLayout, mediaSelectAdapter, true);
        }
    }

    /**
     * Closes a polling loop: scheduleStatusPoll queries the task, the answer comes back here
     * through asyncTaskResult, and refreshUploadStatus may schedule the next poll one second
     * later.
     */
    private void onUploadTaskChanged(FileAsyncTaskRespBean event) {
        uploadTask = event;
        refreshUploadStatus();
    }

    /**
     * The album owner is returned as the backup directory the base class asks for.
     */
    @Override
    public String getBackupDir() {
        return album.getOwner();
    }

    /**
     * When nothing is uploading and the server total differs from album.getCount(), posts
     * AlbumTask type 8 with this album id on RxBus. Example: count 40, total 42, uploading 0 →
     * post; uploading 1 → no post.
     */
    private void onCountChanged(Integer event) {
        if (album != null && album.getUploadingNum() <= 0 && event.intValue() != album.getCount()) {
            RxBus.getDefault().post(new AlbumTask(8, album.getAlbumId()));
        }
    }

    /**
     * A null list from removedFromAlbum means the removal failed, and only a toast is shown.
     * Otherwise AlbumTask type 8 is posted and the returned entries are removed from the grid by
     * md5.
     */
    private void handleRemoveResult(List event) {
        Logger.debug("hiPhotoAlbumDelEvent", "------observe------");
        if (event == null) {
            ToastUtils.show("移出失败");
        } else {
            RxBus.getDefault().post(new AlbumTask(8, album.getAlbumId()));
            removePhotosFromAlbum(event);
        }
    }

    private void onHiFiPhotosLoaded(List event) {
        addHiFiPhotos(event);
    }

    /**
     * Any value on shareStatus closes the loading dialog that showShareDialog opened. The value
     * itself is not read.
     */
    private void onLoadingFinished(String event) {
        dismissLoadingDialog();
    }

    /**
     * Any value on homePicStatus reloads the cover from album.getHomePicList(). The value itself
     * is not read.
     */
    private void onCoverChanged(String event) {
        loadCoverImage();
    }

    /**
     * A null response is ignored, so a failed share-info load keeps the count and hint from the
     * last good response.
     */
    private void onShareResponse(HiShareRespBean event) {
        if (event != null) {
            shareResponse = event;
            updateShareCount();
        }
    }

    /**
     * Server-side photo and video counts replace the ones counted from loaded sections.
     */
    private void onClassifyCounts(ClassifyCountBean event) {
        updateClassifyCounts(event);
    }

    /**
     * sortStatus "ok", which follows saveAlbumOrder, reloads from the first page so the grid shows
     * the new pinned order. Other values change nothing.
     */
    private void onConfirmResult(String event) {
        if (TextUtils.equals("ok", event)) {
            onPullRefresh();
        }
    }

    /**
     * Without an album nothing can load. Scheduling a refresh on the refresh layout is the
     * fallback used here, in bindListeners and in loadData.
     */
    @Override
    public void initData() {
        super.initData();
        if (album == null) {
            scheduleRefresh(binding.refreshLayout);
        }
    }

    /**
     * Sets up the collapsing header: title, colours, cover, counts and share controls.
     * bindListeners calls it after setupRecyclerView, because updateCountTexts reads the
     * mediaSelectAdapter that onVisibleChanged creates.
     */
    @Override
    public void onInitDone() {
        super.onInitDone();
        binding.collapsingTopBar.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        binding.collapsingTopBar.addOnOffsetUpdateListener(new QMUICollapsingTopBarLayout.OnOffsetUpdateListener() {
            @Override
            public void onOffsetChanged(QMUICollapsingTopBarLayout layout, int verticalOffset, float progress) {
                // 完全折叠时显示顶部标题栏
                if (progress >= 1) {
                    // At progress 1 the collapsing bar's own title is cleared and layoutTopTitle
                    // shown instead. Below 1, layoutTopTitle is hidden and the bar title restored.
                    if (binding.layoutTopTitle != null) {
                        binding.layoutTopTitle.setVisibility(View.VISIBLE);
                    }
                    binding.collapsingTopBar.setTitle("");
                } else {
                    if (binding.layoutTopTitle != null) {
                        binding.layoutTopTitle.setVisibility(View.GONE);
                    }
                    updateToolbarTitle();
                }
            }
        });

        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0)
                // and the pin strip is hidden. Example: offset -120 disables it, and returning to
                // 0 enables it again.
                if (binding.layoutSelectedPhotos.getVisibility() == View.GONE) {
                    binding.refreshLayout.setCanPullRefresh(verticalOffset >= 0);
                }
            }
        });

        // The three listeners above are attached even without an activity, but the colours and
        // content below need the activity's resources.
        if (getActivity() == null) {
            return;
        }

        // The expanded title and the status-bar scrim use the same white; the collapsed title uses
        // the normal title colour.
        binding.collapsingTopBar.setExpandedTitleColor(getActivity().getResources().getColor(R.color.collapsing_title_white, null));
        binding.collapsingTopBar.setCollapsedTitleTextColor(getActivity().getResources().getColor(R.color.text_title, null));
        binding.collapsingTopBar.setStatusBarScrimColor(getActivity().getResources().getColor(R.color.collapsing_title_white, null));

        updateTitle();
        loadCoverImage();

        updateCountTexts();
        refreshShareVisibility();
        // The owner hint is written only in mode 1. In other modes tvHint is driven by the share
        // expiry in updateExpiration.
        if (isOwnerMode()) {
            updateHint();
        }
    }

    /**
     * Three columns. A position whose getItemIndex is negative is a section header and takes the
     * whole row.
     */
    public final void setupGridLayout() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 分组标题占满一行
                return mediaGridAdapter.getItemIndex(position) < 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        binding.sectionLayout.setLayoutManager(layoutManager);
    }

    /**
     * Builds the grid: three-column layout, cell spacing, adapter and a draggable scroll bar. It
     * binds mediaGridAdapter, so onVisibleChanged must have run first.
     */
    public void setupRecyclerView() {
        setupGridLayout();
        ((SimpleItemAnimator) binding.sectionLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        RecyclerView.ItemDecoration itemSpace = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only item views whose root is a ConstraintLayout get itemSpacing on every side.
                // Any other item view gets zero offsets.
                if (view instanceof ConstraintLayout) {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        };
        binding.sectionLayout.getRecyclerView().addItemDecoration(itemSpace);

        binding.sectionLayout.setAdapter(mediaGridAdapter, false);
        // Scroll bar with a 2dp parameter. While it is dragged it shows time and year text, with
        // fade-in and fade-out. It shows no count text and does not check for load-more.
        com.obderix.jaldetra.view.HiDraggableScrollBar placeholderConfig = new com.obderix.jaldetra.view.HiDraggableScrollBar(0, 0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), 2));
        placeholderConfig.setEnableScrollBarFadeInOut(true);
        placeholderConfig.setEnableScrollBar(true);
        placeholderConfig.setEnableTimeText(true);
        placeholderConfig.setEnableYearText(true);
        placeholderConfig.setCheckLoadMore(false);
        placeholderConfig.setEnableCountText(false);
        placeholderConfig.setYunAdapter(mediaGridAdapter);
        placeholderConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.photo_placeholder, null));
        placeholderConfig.setCallback(new com.obderix.jaldetra.view.HiDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
                try {
                    // While the thumb is dragged, the adapter is marked as syncing and
                    // pull-to-refresh is blocked. onDragEnd reverses both and redraws the grid.
                    // Each callback catches and prints its own exceptions.
                    mediaGridAdapter.setSyncing(true);
                    binding.refreshLayout.setCanPullRefresh(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragEnd() {
                try {
                    // Pull-to-refresh is restored only when the pin strip is hidden, the same rule
                    // as the app-bar listener.
                    if (binding.layoutSelectedPhotos.getVisibility() == View.GONE) {
                        binding.refreshLayout.setCanPullRefresh(true);
                    }

                    mediaGridAdapter.setSyncing(false);
                    mediaGridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragToPercent(float progress) {
            }
        });
        placeholderConfig.attachToStickSectionLayout(binding.sectionLayout);
    }

    /**
     * Attaches the shared clickListener to all header buttons. tvShareCount and the enjoy views
     * are included here, and their visibility is set elsewhere.
     */
    public void bindClickListeners() {
        binding.btnMenu.setOnClickListener(clickListener);
        binding.btnMenu2.setOnClickListener(clickListener);

        binding.btnExit.setOnClickListener(clickListener);
        binding.btnExit2.setOnClickListener(clickListener);
        binding.btnSelectAll.setOnClickListener(clickListener);
        binding.btnSelectAll2.setOnClickListener(clickListener);

        binding.btnBack.setOnClickListener(clickListener);
        binding.btnBack2.setOnClickListener(clickListener);

        binding.btnShare.setOnClickListener(clickListener);
        binding.btnShare2.setOnClickListener(clickListener);
        binding.tvShareCount.setOnClickListener(clickListener);
        binding.btnEnjoy.setOnClickListener(clickListener);
        binding.layoutEnjoyMembers.setOnClickListener(clickListener);
    }

    @Override
    public void bindListeners() {
        // The layout is shared with PhotoAlbumDetailFragment: its back icon (top bar) has no
        // listener here, so this page shows only its own back button.
        binding.topBarView.setVisibility(View.GONE);
        // Without an album, no view is wired and only a refresh is scheduled.
        if (album == null) {
            scheduleRefresh(binding.refreshLayout);
            return;
        }
        bindClickListeners();
        // The spacing must be set before setupRecyclerView, because the item decoration reads
        // itemSpacing at layout time.
        itemSpacing = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getActivity(), 1);
        setupPullRefresh(binding.refreshLayout);
        // Order matters here: onVisibleChanged creates the adapters, setupRecyclerView binds the
        // grid adapter, and onInitDone counts from the controller.
        onVisibleChanged();
        setupRecyclerView();
        onInitDone();
        setBottomButtonsVisible(true);
        updateUploadingInfo();
        showFooterView();
        // Share info is requested only for a shared album in default or member mode. Otherwise the
        // visitor count and its row are hidden straight away.
        if (album.getShare() != null && (isDefaultMode() || isMemberMode())) {
            viewModel.loadShareInfo(album.getShare().getShareId());
        } else {
            binding.tvShareCount.setVisibility(View.GONE);
            binding.layoutShareCount.setVisibility(View.GONE);
        }
        updateMemberAvatars();
        // Checks for an unfinished save task 50 ms after setup. Later polls use one-second delays.
        scheduleStatusPoll(50L);
    }

    /**
     * Each set*Enabled method looks up its view by tag in functionViews. selected gives the
     * enabled look and clickable gates the click. A missing entry, as when the bar is closed, is
     * ignored.
     */
    public final void setAddToAlbumEnabled(boolean enabled) {
        View addAlbum = functionViews.get("addToAlbum");
        if (addAlbum != null) {
            addAlbum.setSelected(enabled);
            addAlbum.setClickable(enabled);
        }
    }

    public final void setShareEnabled(boolean enabled) {
        View share = functionViews.get("share");
        if (share != null) {
            share.setSelected(enabled);
            share.setClickable(enabled);
        }
    }

    public final void setDownloadEnabled(boolean enabled) {
        View download = functionViews.get("download");
        if (download != null) {
            download.setSelected(enabled);
            download.setClickable(enabled);
        }
    }

    public final void setMoveOutEnabled(boolean enabled) {
        View moveout = functionViews.get("moveout");
        if (moveout != null) {
            moveout.setSelected(enabled);
            moveout.setClickable(enabled);
        }
    }

    /**
     * Share is allowed for 1 to 20 selected items. Examples: null or 0 → false, 20 → true, 21 →
     * false.
     */
    public final boolean isSmallSelection(List<ObdeRixPhotoBean> selected) {
        return selected != null && selected.size() != 0 && selected.size() <= 20;
    }

    /**
     * Pull-to-refresh reloads from the first page: isLoadMore is false and no start index is
     * passed.
     */
    @Override
    public void onPullRefresh() {
        viewModel.startAlbumLoadTask(false, album, null, albumId);
    }

    /**
     * The detail view model is scoped to this fragment and added as a lifecycle observer.
     * MainViewModel is taken from the activity, so getActivity() must be non-null when this runs.
     */
    @Override
    public void initViewModel() {
        super.initViewModel();
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumDetailViewModel.class);
        //  监听状态变化
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    public void setAlbum(HiPhotoAlbumListBean event) {
        album = event;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setFromNew(boolean event) {
        fromNew = event;
    }

    public boolean isDefaultMode() {
        return albumMode == 0;
    }

    public boolean isOwnerMode() {
        return albumMode == 1;
    }

    public boolean isShareMode() {
        return albumMode == 2;
    }

    public boolean isMemberMode() {
        return albumMode == 3;
    }

    /**
     * Only mode 1 checks the album's enjoy permissions for the current user id. Every other mode
     * counts as writable.
     */
    public boolean canWrite() {
        if (isOwnerMode()) {
            return EnjoyBean.isWirtable(album.getEnjoy(), AppSettings.getUserId());
        }
        return true;
    }

    public void setAlbumMode(int mode) {
        albumMode = mode;
    }

    /**
     * Unlike onPullRefresh, the first load is posted to run 150 ms later on the refresh layout
     * rather than at once.
     */
    @Override
    public void loadData() {
        if (album == null) {
            scheduleRefresh(binding.refreshLayout);
            return;
        }
        binding.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.startAlbumLoadTask(false, album, null, albumId);
            }
        }, 150);
    }

    /**
     * Shows or hides both back buttons together. It does nothing before the album is set.
     */
    public final void setBottomButtonsVisible(boolean visible) {
        if (album == null) {
            return;
        }
        if (visible) {
            binding.btnBack.setVisibility(View.VISIBLE);
            binding.btnBack2.setVisibility(View.VISIBLE);
        } else {
            binding.btnBack.setVisibility(View.GONE);
            binding.btnBack2.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView() {
        binding = FragmentPhotoAlbumDetailBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Counts photos and videos over the loaded sections. countPhotosAndVideos fills index 0 with
     * photos and index 1 with videos; with no sections both texts show 0. updateClassifyCounts may
     * later overwrite these with server counts.
     */
    public final void updateCountTexts() {
        int photoCount = 0;
        int videoCount = 0;

        if (mediaSelectAdapter.getSections() != null && mediaSelectAdapter.getSections().size() != 0) {
            int[] classifyArray = new int[2];
            PhotoUtils.countPhotosAndVideos(mediaSelectAdapter.getSections(), classifyArray);
            photoCount = classifyArray[0];
            videoCount = classifyArray[1];
        }
        if (binding.tvImageCount != null) {
            binding.tvImageCount.setText(ResourceUtils.getFormattedString(R.string.albumdetail_photonum_text, photoCount));
        }
        if (binding.tvVideoCount != null) {
            binding.tvVideoCount.setText(ResourceUtils.getFormattedString(R.string.albumdetail_videonum_text, videoCount));
        }
    }

    /**
     * Server counts from classifyCount. A null bean leaves the texts as they are.
     */
    public final void updateClassifyCounts(ClassifyCountBean event) {
        if (event == null) {
            return;
        }
        int image = event.getImageCount();
        int video = event.getVideoCount();
        if (binding.tvImageCount != null) {
            binding.tvImageCount.setText(ResourceUtils.getFormattedString(R.string.albumdetail_photonum_text, image));
        }
        if (binding.tvVideoCount != null) {
            binding.tvVideoCount.setText(ResourceUtils.getFormattedString(R.string.albumdetail_videonum_text, video));
        }
    }

    /**
     * Member row for modes 0 and 2, never shown for the news album. With no enjoy data only the
     * invite button shows. Otherwise up to three avatars are drawn, plus a "+N" badge for the
     * rest.
     */
    public final void updateMemberAvatars() {
        if (isShareMode() || isDefaultMode()) {
            if (album.isNewsPhotoAlbum()) {
                return;
            }

            binding.layoutEnjoy.setVisibility(View.VISIBLE);
            if (album.getEnjoy() == null) {
                binding.btnEnjoy.setVisibility(View.VISIBLE);
                binding.layoutEnjoyMembers.setVisibility(View.GONE);
            } else {
                binding.btnEnjoy.setVisibility(View.GONE);
                binding.layoutEnjoyMembers.setVisibility(View.VISIBLE);

                EnjoyBean enjoy = album.getEnjoy();
                // All avatars and the badge are hidden first, so a list that got shorter leaves no
                // stale avatar on screen.
                binding.ivAvatar1.setVisibility(View.GONE);
                binding.ivAvatar2.setVisibility(View.GONE);
                binding.ivAvatar3.setVisibility(View.GONE);
                binding.layoutMemberCount.setVisibility(View.GONE);

                List<EnjoyBean.DetailPermissionBean> permission_list = enjoy.getDetailPermission();

                // Explicit permission list: more than three entries show three avatars and
                // "+rest", for example 5 entries → three avatars and "+2". One to three entries
                // show that many avatars and no badge.
                if (permission_list != null && permission_list.size() > 0) {
                    String uid = null;
                    int size = permission_list.size();

                    int shown = 0;
                    if (size > 3) {
                        binding.ivAvatar1.setVisibility(View.VISIBLE);
                        binding.ivAvatar2.setVisibility(View.VISIBLE);
                        binding.ivAvatar3.setVisibility(View.VISIBLE);

                        binding.layoutMemberCount.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.layoutMemberCount.getLayoutParams();
                        // The badge gets a 60dp left margin when it follows three avatars. The
                        // group case with no other members resets the margin to 0.
                        layoutParams.leftMargin = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getActivity(), 60);
                        binding.layoutMemberCount.setLayoutParams(layoutParams);

                        shown = 3;
                        int left = size - shown;

                        String leftStr = "+" + left;
                        binding.tvMemberCount.setText(leftStr);
                    } else {
                        shown = size;

                        if (shown == 3) {
                            binding.ivAvatar1.setVisibility(View.VISIBLE);
                            binding.ivAvatar2.setVisibility(View.VISIBLE);
                            binding.ivAvatar3.setVisibility(View.VISIBLE);
                        } else if (shown == 2) {
                            binding.ivAvatar1.setVisibility(View.VISIBLE);
                            binding.ivAvatar2.setVisibility(View.VISIBLE);
                        } else {
                            binding.ivAvatar1.setVisibility(View.VISIBLE);
                        }
                    }

                    // The first `shown` entries fill avatars 1, 2 and 3 in list order. Each avatar
                    // URL is looked up by uid, and Glide uses the default avatar as both
                    // placeholder and error image.
                    for (int idx = 0; idx < shown; ++idx) {
                        QMUIRadiusImageView iv = null;
                        if (idx == 0) {
                            iv = binding.ivAvatar1;
                        } else if (idx == 1) {
                            iv = binding.ivAvatar2;
                        } else if (idx == 2) {
                            iv = binding.ivAvatar3;
                        }
                        EnjoyBean.DetailPermissionBean bean = permission_list.get(idx);
                        uid = bean.getUid();
                        String avatar_url = AccountManager.getInstance().getUserHeadImg(uid);
                        Glide.with(this).load(avatar_url).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv);
                    }
                } else {
                    // Without a permission list, the whole group stands in, minus the current
                    // user, so size - 1 is the member count. A null list or a group of at most one
                    // user shows only "+0" and no avatars.
                    List<GroupUserBean> groupUserBeans = AccountManager.getInstance().getUsers();
                    if (groupUserBeans == null || groupUserBeans.size() <= 1) {
                        binding.layoutMemberCount.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.layoutMemberCount.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        binding.layoutMemberCount.setLayoutParams(layoutParams);
                        binding.tvMemberCount.setText("+0");

                        return;
                    }

                    int size = groupUserBeans.size();

                    int shown = 0;
                    // Example: 6 users → 5 others → three avatars and "+2". 3 users → 2 others →
                    // two avatars and no badge.
                    if (size - 1 > 3) {
                        binding.ivAvatar1.setVisibility(View.VISIBLE);
                        binding.ivAvatar2.setVisibility(View.VISIBLE);
                        binding.ivAvatar3.setVisibility(View.VISIBLE);

                        binding.layoutMemberCount.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.layoutMemberCount.getLayoutParams();
                        layoutParams.leftMargin = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getActivity(), 60);
                        binding.layoutMemberCount.setLayoutParams(layoutParams);

                        shown = 3;
                        int left = size - 1 - shown;

                        String leftStr = "+" + left;
                        binding.tvMemberCount.setText(leftStr);
                    } else {
                        size = size - 1;
                        shown = size;

                        if (size == 3) {
                            binding.ivAvatar1.setVisibility(View.VISIBLE);
                            binding.ivAvatar2.setVisibility(View.VISIBLE);
                            binding.ivAvatar3.setVisibility(View.VISIBLE);
                        } else if (size == 2) {
                            binding.ivAvatar1.setVisibility(View.VISIBLE);
                            binding.ivAvatar2.setVisibility(View.VISIBLE);
                        } else {
                            binding.ivAvatar1.setVisibility(View.VISIBLE);
                        }
                    }

                    int count = 0;
                    for (int idx = 0; idx < groupUserBeans.size(); ++idx) {
                        // Skips the current user's entry and stops as soon as `shown` avatars are
                        // filled, so group members past the first three others are never loaded.
                        GroupUserBean userBean = groupUserBeans.get(idx);
                        //去除自己
                        if (TextUtils.equals(userBean.getUid(), AppSettings.getUserId())) {
                            continue;
                        }

                        QMUIRadiusImageView iv = null;
                        if (count == 0) {
                            iv = binding.ivAvatar1;
                        } else if (count == 1) {
                            iv = binding.ivAvatar2;
                        } else if (count == 2) {
                            iv = binding.ivAvatar3;
                        }
                        ++count;

                        String avatar_url = userBean.getHead_img_url();
                        Glide.with(this).load(avatar_url).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv);

                        if (count == shown) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * In select mode both titles show the "select files" text at 0 or the formatted count
     * otherwise. Outside it, tvTitle returns to the album name or the news title, and tvTitle2 is
     * cleared.
     */
    public final void updateSelectCount(int selectCount) {
        if (binding.tvTitle != null) {
            if (mediaGridAdapter.isSelectMode()) {
                if (selectCount == 0) {
                    binding.tvTitle.setText(R.string.popup_selectfile_tilte);
                    binding.tvTitle2.setText(R.string.popup_selectfile_tilte);
                } else {
                    String tip = ResourceUtils.getFormattedString(R.string.selectimage_topnum_sel, selectCount);
                    binding.tvTitle.setText(tip);
                    binding.tvTitle2.setText(tip);
                }
            } else {
                if (album.isNewsPhotoAlbum()) {
                    binding.tvTitle.setText(R.string.hiphoto_albumlist_newstitle);
                } else {
                    binding.tvTitle.setText(album.getName());
                }
                binding.tvTitle2.setText("");
            }
        }
    }

    /**
     * Selects every item through selectAll(true).
     */
    public void selectAllItems() {
        mediaSelectAdapter.selectAll(true);
    }

    /**
     * Shows the "N uploading" strip while album.getUploadingNum() is positive and hides it
     * otherwise.
     */
    public final void updateUploadingInfo() {
        if (album != null && binding.layoutUploading != null) {
            if (album.getUploadingNum() > 0) {
                binding.layoutUploading.setVisibility(View.VISIBLE);
                binding.tvUploading.setText(ResourceUtils.getFormattedString(R.string.hiphoto_albumdetail_local_tips, album.getUploadingNum()));
            } else {
                binding.layoutUploading.setVisibility(View.GONE);
            }
        }
        // The hook runs on every call, even when there is no album or no strip view.
        onUploadingInfoUpdated();
    }

    /**
     * Shows the first home-pic path as the cover, or the default album art when the list is empty
     * or the path is empty.
     */
    public final void loadCoverImage() {
        List<String> covers = album.getHomePicList();
        if (binding.coverImage == null) {
            return;
        }

        String path = null;
        if (covers != null && covers.size() > 0) {
            path = covers.get(0);
        }

        // The tag is cleared and the default image set before any load. The tag is then set to the
        // current path, so the view always carries the path of its latest request.
        binding.coverImage.setTag(R.id.image_path_tag, "");
        binding.coverImage.setImageResource(R.drawable.album_default);

        if (TextUtils.isEmpty(path)) {
            return;
        }

        binding.coverImage.setTag(R.id.image_path_tag, path);

        // Three URL variants (type 3, type 1, and types 2 and 0) are built from the path and the
        // owner. Each is resolved against the current device id, and the raw type 2/0 URL is
        // passed alongside them.
        String albumOwner = album.getOwner();
        String did = DeviceRepository.getInstance().getCurrentDeviceId();
        String type3 = PhotoUtils.buildImageUrlType3(path, albumOwner);
        String typeN3 = PhotoUtils.resolveThumbUrl(type3, did);
        String type1 = PhotoUtils.buildImageUrlType1(path, albumOwner);
        String type1N = PhotoUtils.resolveThumbUrl(type1, did);
        String type02 = PhotoUtils.buildImageUrlTypes2And0(path, albumOwner);
        String type20 = PhotoUtils.resolveThumbUrl(type02, did);
        ImageLoader.loadThumbnailImage(getActivity(), binding.coverImage, type20, type02, R.drawable.image_default, type1N, typeN3, did);
    }

    /**
     * Visitor count is the size of shareResponse.getVisitors().getList(), and 0 when any level of
     * it is null. The count and the expiry hint are both hidden when there is no share response.
     */
    public final void updateShareCount() {
        updateExpiration();
        if (shareResponse == null) {
            binding.tvShareCount.setVisibility(View.GONE);
            binding.layoutShareCount.setVisibility(View.GONE);
        } else {
            binding.tvShareCount.setVisibility(View.VISIBLE);
            binding.layoutShareCount.setVisibility(View.VISIBLE);

            int cnt = 0;
            if (shareResponse != null && shareResponse.getVisitors() != null && shareResponse.getVisitors().getList() != null) {
                cnt = shareResponse.getVisitors().getList().size();
            }
            if (binding.tvShareCount != null) {
                binding.tvShareCount.setText(ResourceUtils.getFormattedString(R.string.albumdetail_visitornum_text, cnt));
            }
        }
    }

    /**
     * Besides the title, this resets btnSelectAll's tag to "selectall".
     */
    public final void updateTitle() {
        if (album.isNewsPhotoAlbum()) {
            binding.tvTitle.setText(R.string.hiphoto_albumlist_newstitle);
        } else {
            binding.tvTitle.setText(album.getName());
        }
        binding.btnSelectAll.setTag("selectall");
        // The collapsing bar title is set only while layoutTopTitle is hidden, the same rule as
        // the offset listener in onInitDone.
        if (binding.layoutTopTitle.getVisibility() != View.VISIBLE) {
            updateToolbarTitle();
        }
    }

    /**
     * The news album uses the fixed news title string. Every other album uses its name.
     */
    public final void updateToolbarTitle() {
        if (album.isNewsPhotoAlbum()) {
            binding.collapsingTopBar.setTitle(ResourceUtils.getString2(R.string.hiphoto_albumlist_newstitle));
        }
        else {
            binding.collapsingTopBar.setTitle(album.getName());
        }
    }

    /**
     * An expiration of null or -1 means the link never expires. Any other value is formatted by
     * FileUtils.formatDateTime into the expiry text.
     */
    public final void updateExpiration() {
        if (shareResponse == null) {
            binding.tvHint.setVisibility(View.GONE);
        } else {
            binding.tvHint.setVisibility(View.VISIBLE);

            Long expiration = null;
            if (shareResponse.getBasic() != null) {
                expiration = shareResponse.getBasic().getExpiration();
            }
            if (expiration == null || expiration == -1) {
                binding.tvHint.setText(ResourceUtils.getString2(R.string.share_valid_link_forever_tips));
            } else {
                String expirationTime = FileUtils.formatDateTime(expiration);
                binding.tvHint.setText(ResourceUtils.getFormattedString(R.string.albumdetail_expirationtime_text, expirationTime));
            }
        }
    }

    /**
     * The field is cleared even when the dialog was not showing, so showLoadingDialog builds a new
     * dialog every time.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Runs one viewModel.queryAsyncTask after delay ms, through RxUtils' schedulers transformer.
     * It is bound to DESTROY, so nothing fires once the fragment is destroyed. Any pending query
     * is disposed first.
     */
    public final void scheduleAsyncQuery(long delay, String asyncId) {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        // Timer errors go to onTimerError, which is empty, so a failed timer only ends this poll.
        pollDisposable = io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS).compose(RxUtils.schedulersTransformer()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long v) throws Exception {
                viewModel.queryAsyncTask(asyncId, AccountManager.getInstance().getCurrentUid());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                onTimerError(error);
            }
        });
    }

    // 保存任务未成功时，延时查询其状态
    public final void scheduleStatusPoll(long delayMs) {
        boolean scheduled = false;
        // Only the first SavetoBean is checked. Status 1 counts as done; any other status queries
        // its asyncId after delayMs.
        if (album != null && album.getSavetoBeans() != null && album.getSavetoBeans().size() > 0) {
            final SavetoBean savetoBean = album.getSavetoBeans().get(0);
            if (savetoBean != null && savetoBean.getStatus() != 1) {
                scheduled = true;
                scheduleAsyncQuery(delayMs, savetoBean.getAsyncId());
            }
        }
        // With nothing to poll, the task bar is hidden.
        if (!scheduled) {
            binding.layoutTask.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the task bar from uploadTask. With no task yet it only polls again after one second,
     * and a finished or stopped task hides the bar.
     */
    public final void refreshUploadStatus() {
        FileAsyncTaskRespBean task = uploadTask;
        if (task == null) {
            scheduleStatusPoll(1000L);
            return;
        }
        if (task != null && !task.isStatusFinish() && !uploadTask.isStatusStop()) {
            LinearLayout layout = binding.layoutTask;
            int success = 0;
            layout.setVisibility(View.VISIBLE);
            // The button listeners are reassigned on every refresh and read uploadTask when
            // clicked, so they act on the latest task id.
            binding.btnTaskPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = binding.btnTaskPause.getTag();
                    if (tag instanceof String) {
                        String state = (String) tag;
                        if (TextUtils.equals("pasue", state)) {
                            AsyncTaskApi.getInstance().cancelTask(uploadTask.getId());
                        } else if (TextUtils.equals("resume", state)) {
                            AsyncTaskApi.getInstance().deleteTask(uploadTask.getId());
                        }
                    }
                }
            });
            binding.btnTaskCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AsyncTaskApi.getInstance().stopTask(uploadTask.getId());
                }
            });
            // Waiting, running and stopping states poll again every second. Paused, error and
            // unknown states stop polling until an AsyncTaskResult event arrives.
            if (uploadTask.isStatusWait()) {
                binding.tvTaskStatus.setText(ResourceUtils.getString2(R.string.asynctask_wait_text));
                binding.btnTaskPause.setTag("pasue");
                binding.btnTaskPause.setText(ResourceUtils.getString2(R.string.pause_text));
                scheduleStatusPoll(1000L);
            } else if (uploadTask.isStatusPause()) {
                // Progress text is the label followed by "success/total". Without a note object it
                // reads "0/0"; for example, 12 of 30 done gives "… 12/30".
                int total;
                if (uploadTask.getNoteObj() != null) {
                    total = uploadTask.getNoteObj().getTotal();
                    success = uploadTask.getNoteObj().getSuccess();
                } else {
                    total = 0;
                }
                String status = ResourceUtils.getString2(R.string.asynctask_pause_text) + " " + success + "/" + total;
                binding.tvTaskStatus.setText(status);
                binding.btnTaskPause.setTag("resume");
                binding.btnTaskPause.setText(ResourceUtils.getString2(R.string.btn_continue));
            } else if (uploadTask.isStatusRuning()) {
                int total;
                if (uploadTask.getNoteObj() != null) {
                    total = uploadTask.getNoteObj().getTotal();
                    success = uploadTask.getNoteObj().getSuccess();
                } else {
                    total = 0;
                }
                String status = ResourceUtils.getString2(R.string.asynctask_running_text) + " " + success + "/" + total;
                binding.tvTaskStatus.setText(status);
                binding.btnTaskPause.setTag("pasue");
                binding.btnTaskPause.setText(ResourceUtils.getString2(R.string.pause_text));
                scheduleStatusPoll(1000L);
            } else if (uploadTask.isStatusError()) {
                binding.tvTaskStatus.setText(ResourceUtils.getString2(R.string.asynctask_task_error_text));
                binding.btnTaskPause.setTag("pasue");
                binding.btnTaskPause.setText(ResourceUtils.getString2(R.string.pause_text));
            } else if (uploadTask.isStatusStoping()) {
                binding.tvTaskStatus.setText(ResourceUtils.getString2(R.string.stoping_text));
                binding.btnTaskPause.setTag("pasue");
                binding.btnTaskPause.setText(ResourceUtils.getString2(R.string.pause_text));
                scheduleStatusPoll(1000L);
            } else {
                // An unknown status shows the raw status value after the "other" label.
                binding.tvTaskStatus.setText(ResourceUtils.getString2(R.string.other_text) + uploadTask.getStatus());
                binding.btnTaskPause.setTag("pasue");
                binding.btnTaskPause.setText(ResourceUtils.getString2(R.string.pause_text));
            }
        } else {
            binding.layoutTask.setVisibility(View.GONE);
        }
    }

    /**
     * Turns one finished upload into a single-photo section and appends it to the grid, then
     * recounts. A null info is ignored.
     */
    public final void addUploadedPhoto(TransferFileInfo info) {
        if (info == null) {
            return;
        }
        final ObdeRixPhotoBean photo = new ObdeRixPhotoBean();
        photo.setSourceType(2);
        photo.setShootingTimestamp(info.getChunkSize());
        photo.setModifyTime(info.getCreateTime());
        photo.setMd5(info.getLocalPath());

        // The category of the service path decides the type: "PIC" in any case gives 2, anything
        // else gives 1.
        String mimeType = FileUtils.categoryOf(info.getServicePath());
        int type = "PIC".equalsIgnoreCase(mimeType) ? 2 : 1;
        photo.setType(type);

        List<ObdeRixPhotoBean> one = new ArrayList<ObdeRixPhotoBean>();
        one.add(photo);

        // The single photo is grouped with mode 2 and appended, even when its date already has a
        // section in the grid.
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> itemsList = PhotoUtils.groupByTime(one, 2);
        if (itemsList != null && itemsList.size() > 0)
        {
            mediaSelectAdapter.addItems(itemsList);
            updateCountTexts();
        }
    }

    /**
     * Rebuilds the bottom bar from scratch with share, download, add-to-album and move-out. Each
     * item is registered in functionViews so the set*Enabled methods can find it.
     */
    public final void showFunctionViews() {
        try {
            binding.layoutFunctions.setVisibility(View.VISIBLE);
            binding.layoutFunctionBar.setVisibility(View.VISIBLE);
            binding.layoutFunctions.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        View shareView = addFunctionView(ResourceUtils.getString2(R.string.share_send_title), R.drawable.ic_function_send, "share");
        functionViews.put("share", shareView);

        View downloadView = addFunctionView(ResourceUtils.getString2(R.string.popup_download_phone_tilte), R.drawable.ic_function_download, "download");
        functionViews.put("download", downloadView);

        View addAlbum = addFunctionView(ResourceUtils.getString2(R.string.photo_addto_album_title), R.drawable.ic_function_add_album, "addToAlbum");
        functionViews.put("addToAlbum", addAlbum);

        // In the news album the move-out item is labelled delete, and addFunctionView routes its
        // tag to deletePhotos.
        String removeTxt = ResourceUtils.getString2(album.isNewsPhotoAlbum() ? R.string.delete : R.string.hiphoto_albumdetail_del_title);
        View moveOut = addFunctionView(removeTxt, R.drawable.ic_function_delete, "moveout");
        functionViews.put("moveout", moveOut);

        // editing stays true until hideFunctionViews or hideSelectViews runs.
        editing = true;
    }

    /**
     * Creates a new grid adapter and selection controller each time, replacing the earlier pair.
     * bindListeners calls it before setupRecyclerView, which binds the new grid adapter to the
     * section layout.
     */
    @Override
    public void onVisibleChanged() {
        super.onVisibleChanged();
        mediaGridAdapter = new PhotoSectionAdapter2();
        mediaGridAdapter.setFolderPath(album.getOwner());
        // Every change in the controller's selection count refreshes the title and the bottom
        // buttons.
        mediaSelectAdapter = new PhotoSelectController(getActivity(), binding.sectionLayout, mediaGridAdapter, new PhotoSelectController.SelectCountListener() {
            @Override
            public void onSelectCountChanged(int count) {//选择个数更新回调
                refreshSelectState();
            }
        });
        mediaSelectAdapter.setLifecycleProvider(this);
        // Grid events: checkbox changes recount, a tap opens the photo, a long press opens the
        // photo menu, and the two pick callbacks feed the pin-to-top strip.
        mediaGridAdapter.setAdapterClickListener(new PhotoSectionAdapter2.PhotoSectionListener() {
            @Override
            public void onSelectionChanged() {
                mediaSelectAdapter.updateSelectCount();
            }

            @Override
            public void onPhotoOpen(ObdeRixPhotoBean photo) {
                openPhoto(photo);
            }

            @Override
            public void onPhotoLongPress(View view, ObdeRixPhotoBean photo, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int position) {
                showPhotoMenu(view, photo, section, position);
            }

            @Override
            public void onHeaderPick(QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int sectionPosition) {
                // Header tap in pin-to-top mode. If nothing in the section is picked, its photos
                // go into the strip until nine are held; otherwise all of them are unpicked.
                if (section == null || photoAdapter == null) {
                    return;
                }
                ObdeRixPhotoSectionHeader head = section.getHeader();
                if (head == null) {
                    return;
                }
                // A header that is fully or partly selected counts as checked, so a tap on it
                // clears the whole section.
                boolean isChecked = !head.isSelectedAll() && !head.isSelectedPortion();
                int sectionSize = section.getItemCount();
                int count = 0;
                for (int idx = 0; idx < sectionSize; ++idx) {
                    final ObdeRixPhotoBean photo = section.getItemAt(idx);
                    if (isChecked) {
                        // Example: strip holds 7 and the section has 4 photos. Two are added, the
                        // third trips the limit and shows the toast, and the header becomes partly
                        // selected.
                        int left = photoAdapter.getData().size();
                        // 最多选择9张
                        if (left >= 9) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.settop_max_tips));
                            break;
                        } else {
                            ++count;
                            photoAdapter.addData(photo);
                            int lastIdx = photoAdapter.getData().size();
                            lastIdx = lastIdx - 1;
                            if (lastIdx >= 0) {
                                binding.rvSelectedPhotos.scrollToPosition(lastIdx);
                            }
                        }
                    } else {
                        photoAdapter.remove(photo);
                    }
                    // The flag is set after the strip update. The photo that hit the limit breaks
                    // out first, so it keeps its old flag.
                    photo.setSelect(isChecked);
                }
                // Full selection needs every photo of the section added in this pass. Anything
                // less marks the header as partial.
                if (isChecked) {
                    if (count == sectionSize) {
                        head.setSelectedAll();
                    } else {
                        head.setSelectedPortion();
                    }
                } else {
                    head.setSelectedNo();
                }

                mediaGridAdapter.refreshRangeFrom(sectionPosition);
                mediaSelectAdapter.updateSelectCount();
            }

            @Override
            public void onPhotoPick(ObdeRixPhotoBean photo, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int sectionPosition) {
                // Single-photo pick, which only works once the strip exists. Picking when nine are
                // already held shows a toast and leaves the photo unticked.
                if (photoAdapter == null) {
                    return;
                }
                final boolean selected = photo.isSelect();
                if (selected) {
                    photoAdapter.remove(photo);
                } else {
                    int size = photoAdapter.getData().size();
                    if (size >= 9) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.settop_max_tips));
                        return;
                    }

                    photoAdapter.addData(photo);

                    // After adding, the strip scrolls to its newest item.
                    int lastIdx = photoAdapter.getData().size();
                    lastIdx = lastIdx - 1;
                    if (lastIdx >= 0) {
                        binding.rvSelectedPhotos.scrollToPosition(lastIdx);
                    }
                }
                if (selected) {
                    photo.setSelect(false);
                } else {
                    photo.setSelect(true);
                }
                //刷新这个数据项
                mediaGridAdapter.refreshItem(sectionPosition);
                mediaGridAdapter.refreshSelectState(section, sectionPosition);
                mediaSelectAdapter.updateSelectCount();
            }

            @Override
            public void onSpecialPhotoClick(ObdeRixPhotoBean photo) {}
        });
        mediaGridAdapter.setActivity(getActivity());
        // Pick mode is on from the start. Only endSelectMode turns it off.
        mediaGridAdapter.setPickMode(true);
    }

    /**
     * LiveData observers are bound to the fragment. removedFromAlbum and homePicStatus use
     * observeForever without an owner, so onDestroy removes those two by hand.
     */
    @Override
    public void observeData() {
        super.observeData();
        viewModel.liveData.photoPages.observe(this, event -> handlePhotoPage(event));
        viewModel.liveData.pageStatus.observe(this, event -> handleLoadState(event));
        viewModel.liveData.totalItemCount.observe(this, event -> onCountChanged(event));
        viewModel.liveData.removedFromAlbum.observeForever(removedObserver);
        viewModel.liveData.faceInfoList.observe(this, scans -> onHiFiPhotosLoaded(scans));
        viewModel.liveData.shareStatus.observe(this, result -> onLoadingFinished(result));
        viewModel.liveData.homePicStatus.observeForever(homePicObserver);
        viewModel.liveData.shareInfo.observe(this, response -> onShareResponse(response));
        viewModel.liveData.classifyCount.observe(this, count -> onClassifyCounts(count));
        viewModel.liveData.sortStatus.observe(this, status -> onConfirmResult(status));
        viewModel.liveData.asyncTaskResult.observe(this, info -> onUploadTaskChanged(info));
        final FragmentEvent lifecycleEvent = FragmentEvent.DESTROY;
        // RxBus subscriptions use RxUtils' schedulers and end at DESTROY. TransferProgress events
        // are matched by getTimestamp against this album's id: type 3 updates the uploading strip,
        // 2 reloads, and 4 appends the uploaded file and refreshes the empty view.
        RxBus.getDefault().toObservable(TransferProgress.class).compose(RxUtils.bindUntilEvent(this, lifecycleEvent)).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<TransferProgress>() {
            @Override
            public void accept(TransferProgress transfer) throws Exception {
                if (transfer != null) {
                    final long correction = transfer.getTimestamp();
                    if (correction == album.getAlbumId()) {
                        if (transfer.getType() == 3) {
                            updateUploadingInfo();
                        } else if (transfer.getType() == 2) {
                            onPullRefresh();
                        } else if (transfer.getType() == 4) {
                            addUploadedPhoto(transfer.getInfo());
                            updateEmptyView(binding.sectionLayout, mediaSelectAdapter, false);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                onPhotoEventError(error);
            }
        });

        // A TimestampHolder whose value equals this album's id refreshes the uploading strip.
        RxBus.getDefault().toObservable(TimestampHolder.class).compose(RxUtils.bindUntilEvent(this, lifecycleEvent)).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<TimestampHolder>() {
            @Override
            public void accept(TimestampHolder holder) throws Exception {
                if (holder != null) {
                    if (holder.getValue() == album.getAlbumId()) {
                        updateUploadingInfo();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                onTimestampError(error);
            }
        });

        // AlbumToggle for this album: selected clears the local share state, unselected copies the
        // event album's share and loads its info.
        RxBus.getDefault().toObservable(AlbumToggle.class).compose(RxUtils.bindUntilEvent(this, lifecycleEvent)).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<AlbumToggle>() {
            @Override
            public void accept(AlbumToggle toggle) throws Exception {
                if (toggle != null && toggle.getAlbum() != null && toggle.getAlbum().getAlbumId() == album.getAlbumId()) {
                    if (toggle.isSelected()) {
                        cancelShare(toggle.getAlbum());
                    } else {
                        applyShare(toggle.getAlbum());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                onSelectEventError(error);
            }
        });

        // AlbumTask type 10 renames locally, and type 13 updates the type and param and then
        // reloads. Other types, including the type 8 this class posts, are ignored here.
        RxBus.getDefault().toObservable(AlbumTask.class).compose(RxUtils.bindUntilEvent(this, lifecycleEvent)).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<AlbumTask>() {
            @Override
            public void accept(AlbumTask event) throws Exception {
                if (event != null) {
                    if (event.getType() == 10) {
                        // This local variable shadows the field, hence
                        // AlbumDetailFragment.this.album in the id comparison.
                        HiPhotoAlbumListBean album = event.getAlbum();
                        if (album != null && album.getAlbumId() == AlbumDetailFragment.this.album.getAlbumId()) {
                            renameLocal(album);
                        }
                    } else if (event.getType() == 13) {
                        HiPhotoAlbumListBean album = event.getAlbum();
                        if (album != null && album.getAlbumId() == AlbumDetailFragment.this.album.getAlbumId()) {
                            updateAlbumTypeParam(album);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                onAlbumTaskError(error);
            }
        });

        RxBus.getDefault().toObservable(AlbumChoice.class).compose(RxUtils.bindUntilEvent(this, lifecycleEvent)).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<AlbumChoice>() {
            @Override
            public void accept(AlbumChoice event) throws Exception {
                // AlbumChoice is ignored in mode 1. For this album, the selected flag goes to
                // updateEnjoy, which then redraws the avatar row.
                if (event != null && !isOwnerMode() && event.getAlbum() != null && event.getAlbum().getAlbumId() == album.getAlbumId()) {
                    if (event.isSelected()) {
                        updateEnjoy(event.getAlbum(), true);
                    } else {
                        updateEnjoy(event.getAlbum(), false);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                onAlbumChoiceError(error);
            }
        });

        // AsyncTaskResult events only matter while a task is tracked. A state-one event whose
        // message equals the task id drops the task, redraws the bar (which starts polling again)
        // and reloads the grid.
        RxBus.getDefault().toObservable(AsyncTaskResult.class).compose(RxUtils.bindUntilEvent(this, lifecycleEvent)).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<AsyncTaskResult>() {
            @Override
            public void accept(AsyncTaskResult event) throws Exception {
                if (event != null && uploadTask != null) {
                    if (event.isStateOne()) {
                        if (TextUtils.equals(uploadTask.getId(), event.getMessage())) {
                            uploadTask = null;
                            refreshUploadStatus();
                            AlbumDetailFragment.this.onPullRefresh();
                        }
                    } else {
                        // Other events carry a task. When its id matches, the status comparison
                        // runs before the local copy is updated, so it sees the old status.
                        FileAsyncTaskRespBean task = event.getTask();
                        if (TextUtils.equals(uploadTask.getId(), task.getId())) {
                            // A status change posts AlbumTask type 8 and reloads the grid.
                            // Progress-only updates just redraw the bar.
                            if (uploadTask.getStatus() != task.getStatus()) {
                                RxBus.getDefault().post(new AlbumTask(8, album.getAlbumId()));

                                AlbumDetailFragment.this.onPullRefresh();
                            }
                            uploadTask.setStatus(task.getStatus());
                            uploadTask.setNoteObj(task.getNoteObj());
                            refreshUploadStatus();
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                onAsyncTaskError(error);
            }
        });
    }

    /**
     * Each error consumer is empty, so a subscriber error is dropped instead of reaching RxJava's
     * global handler, and it ends that subscription.
     */
    public static void onPhotoEventError(Object error) throws Exception {
    }

    public static void onTimestampError(Object error) throws Exception {
    }

    public static void onSelectEventError(Object error) throws Exception {
    }

    public static void onAlbumTaskError(Object error) throws Exception {
    }

    public static void onAlbumChoiceError(Object error) throws Exception {
    }

    public static void onAsyncTaskError(Object error) throws Exception {
    }

    public static void onTimerError(Throwable throwable) throws Exception {
    }

    /**
     * Copies the share from the event album into album, updates the share buttons, and requests
     * share info by its id. The event album's share must be non-null.
     */
    public final void applyShare(HiPhotoAlbumListBean albumShared) {
        if (albumShared == null)
            return;

        album.setShare(albumShared.getShare());
        refreshShareVisibility();
        viewModel.loadShareInfo(albumShared.getShare().getShareId());
    }

    /**
     * Clears the share locally and resets the count and hint. The argument is only checked for
     * null.
     */
    public final void cancelShare(HiPhotoAlbumListBean albumShared) {
        if (albumShared == null) {
            return;
        }
        album.setShare(null);
        refreshShareVisibility();
        shareResponse = null;
        updateShareCount();
    }

    /**
     * The share buttons show only while the album is not shared.
     */
    public final void refreshShareVisibility() {
        if (album != null) {
            if (album.getShare() == null) {
                setEnjoyVisible(true);
            } else {
                setEnjoyVisible(false);
            }
        }
    }

    /**
     * Controls btnShare and btnShare2: visible only when asked for, not for the news album, and
     * only in member or default mode.
     */
    public final void setEnjoyVisible(boolean visible) {
        if (album != null) {
            if (visible && !album.isNewsPhotoAlbum() && (isMemberMode() || isDefaultMode())) {
                binding.btnShare.setVisibility(View.VISIBLE);
                binding.btnShare2.setVisibility(View.VISIBLE);
            } else {
                binding.btnShare.setVisibility(View.GONE);
                binding.btnShare2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A true flag clears the album's enjoy data, so the avatar row falls back to the invite
     * button. False takes the enjoy data from the event album.
     */
    public final void updateEnjoy(HiPhotoAlbumListBean albumRet, boolean enjoyGroup) {
        if (album != null && albumRet != null) {
            if (enjoyGroup)
            {
                album.setEnjoy(null);
            } else {
                album.setEnjoy(albumRet.getEnjoy());
            }
            updateMemberAvatars();
        }
    }

    /**
     * After copying the type and param from the event album, the grid reloads from the first page.
     */
    public final void updateAlbumTypeParam(HiPhotoAlbumListBean albumRet) {
        if (albumRet != null) {
            album.setType(albumRet.getType());
            album.setParam(albumRet.getParam());
            onPullRefresh();
        }
    }

    /**
     * Only the name is copied. updateTitle also resets btnSelectAll's tag to "selectall".
     */
    public final void renameLocal(HiPhotoAlbumListBean albumRet) {
        if (albumRet != null) {
            album.setName(albumRet.getName());

            updateTitle();
        }
    }

    /**
     * Opens the pin-to-top strip. The adapter, layout, spacing, empty text and drag helper are
     * built once; later entries only empty the strip. Both paths then preload the first nine
     * photos.
     */
    public final void setupPhotoList() {
        if (getActivity() == null) {
            return;
        }
        // editing is set before the fragment check on later calls would matter; hideSelectViews
        // clears it again.
        editing = true;
        binding.layoutSelectedPhotos.setVisibility(View.VISIBLE);

        binding.layoutSelectedPhotosBar.setVisibility(View.VISIBLE);
        // The helper and decoration are attached only on first creation, so reopening the strip
        // does not stack extra decorations or touch helpers.
        if (photoAdapter == null) {
            activityRef = new WeakReference<FragmentActivity>(getActivity());
            photoAdapter = new BaseQuickAdapter<ObdeRixPhotoBean, BaseViewHolder>(R.layout.album_detail_fragment) {
                @Override
                public void convert(@NonNull BaseViewHolder helper, ObdeRixPhotoBean file) {
                    ImageView ivContent = (ImageView) helper.findView(R.id.iv_content);

                    // The view is tagged with the md5 and reset to the default image before
                    // loading, so a recycled view does not show its previous photo while the new
                    // one loads.
                    ivContent.setTag(R.id.image_path_tag, file.getMd5());

                    ivContent.setImageResource(R.drawable.image_default);

                    ImageLoader.loadPhotoWithListener(activityRef, null, ivContent, file.getMd5(), AccountManager.getInstance().getCurrentUid(), R.drawable.image_default, false, AppSettings.getUserId());
                }
            };
            // Only the child view with id view_7f090546 triggers onSelectedChildClick.
            photoAdapter.addChildClickViewIds(R.id.view_7f090546);
            photoAdapter.setOnItemChildClickListener((adapter, view, position) -> onSelectedChildClick(adapter, view, position));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            binding.rvSelectedPhotos.setLayoutManager(layoutManager);
            binding.rvSelectedPhotos.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // The side gaps are 7 raw pixels, while the top and bottom gaps are 16dp and
                    // 9dp converted to pixels.
                    int left = 7;
                    int right = 7;
                    int top = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(AlbumDetailFragment.this.getActivity(), 16);
                    int bottom = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(AlbumDetailFragment.this.getActivity(), 9);
                    outRect.set(left, top, right, bottom);
                }
            });
            //没有数据的时候显示
            TextView empty7 = new TextView(getActivity());
            // Shown by the adapter when the strip is empty, for example after every pick has been
            // removed.
            empty7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            empty7.setText("请选择照片");
            empty7.setGravity(Gravity.CENTER);
            photoAdapter.setEmptyView(empty7);
            binding.rvSelectedPhotos.setAdapter(photoAdapter);

            //拖拽排序
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP) {
                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    // The callback's constructor sets drag to left and right and swipe to up. A
                    // drag start scales the item to 1.2x, and clearView scales it back to 1.0x
                    // over 200 ms.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        ViewCompat.animate(viewHolder.itemView).setDuration(200L).scaleX(1.2f).scaleY(1.2f).start();
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                /**
                 * 滑动删除
                 */
                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    // Swipe removal follows the same order as onSelectedChildClick: untick, redraw
                    // the grid, recount, then remove by position.
                    int position = viewHolder.getBindingAdapterPosition();
                    ObdeRixPhotoBean f = photoAdapter.getItem(position);
                    if (f != null) {
                        f.setSelect(false);
                    }

                    mediaGridAdapter.notifyDataSetChanged();
                    refreshSelectState();
                    photoAdapter.removeAt(position);
                }

                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    ViewCompat.animate(viewHolder.itemView).setDuration(200L).scaleX(1.0f).scaleY(1.0f).start();
                    super.clearView(recyclerView, viewHolder);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    // The backing list is reordered in place by swapPhotos and a single move is
                    // notified, so the strip's list order is the order saveAlbumOrder sends.
                    int fromPos = viewHolder.getBindingAdapterPosition();
                    int toPos = target.getBindingAdapterPosition();

                    List<ObdeRixPhotoBean> photos = photoAdapter.getData();
                    swapPhotos(photos, fromPos, toPos);

                    photoAdapter.notifyItemMoved(fromPos, toPos);
                    return true;
                }
            };
            new ItemTouchHelper(simpleCallback).attachToRecyclerView(binding.rvSelectedPhotos);
        } else {
            // On re-entry the earlier picks are dropped from the strip before the first nine are
            // picked again.
            photoAdapter.setList(null);
        }

        selectFirstNine();
    }

    /**
     * Takes the section returned by findAllSection and picks its first nine non-null photos into
     * the strip, ticking each one. Example: 15 photos → 9 picked, 4 photos → 4 picked.
     */
    public final void selectFirstNine() {
        QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> sectionRet = mediaSelectAdapter.findAllSection();
        if (sectionRet == null) {
            return;
        }

        int sectionSize = sectionRet.getItemCount();
        int count = 0;
        for (int idx = 0; idx < sectionSize; ++idx) {
            ObdeRixPhotoBean photo = sectionRet.getItemAt(idx);
            // Null photos are skipped and not counted, so nine real photos are picked when that
            // many exist.
            if (photo == null) {
                continue;
            }
            ++count;
            photo.setSelect(true);
            photoAdapter.addData(photo);

            if (count == 9) {
                break;
            }
        }
        // The header is marked all-selected whenever at least one photo is picked, even if the
        // section holds more than nine.
        if (count > 0) {
            ObdeRixPhotoSectionHeader head = sectionRet.getHeader();
            if (head != null) {
                head.setSelectedAll();
            }

            mediaGridAdapter.notifyDataSetChanged();
            refreshSelectState();
        }
    }

    /**
     * Builds the album menu by mode. The news album gets export; mode 1 gets add-photo only when
     * writable; other modes get add, share or share settings, enjoy or enjoy settings, pin-to-top,
     * export and rename. Info is the last item.
     */
    public final void showAlbumMenu(View anchor) {
        boolean isEmptyAlbum = mediaSelectAdapter.isEmpty();
        List<PopupList.Item> items = new ArrayList<PopupList.Item>();

        PopupList.Item selectItem = new PopupList.Item("select", ResourceUtils.getString2(R.string.menu_item_select_title), R.drawable.ic_popup_select);
        // Select and pin-to-top stay listed but are disabled for an empty album.
        if (isEmptyAlbum) {
            selectItem.setDisabled(true);
        }
        items.add(selectItem);

        if (album.isNewsPhotoAlbum()) {
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.album_export_tofile_text), R.drawable.ic_popup_export));
        }
        else if (isOwnerMode()) {
            if (canWrite()) {
                items.add(new PopupList.Item("addPhoto", ResourceUtils.getString2(R.string.menu_item_addphoto_title), R.drawable.ic_popup_add));
            }
        }
        else {
            items.add(new PopupList.Item("addPhoto", ResourceUtils.getString2(R.string.menu_item_addphoto_title), R.drawable.ic_popup_add));
            // A shared album offers share settings in place of share. An album with enjoy data
            // offers enjoy settings in place of enjoy.
            if (album.getShare() != null) {
                items.add(new PopupList.Item("shareSetting", ResourceUtils.getString2(R.string.share_setting_title), R.drawable.ic_popup_share_setting));
            }
            else {
                items.add(new PopupList.Item("share", ResourceUtils.getString2(R.string.menu_share_album_title), R.drawable.ic_popup_send));
            }
            if (album.getEnjoy() != null) {
                items.add(new PopupList.Item("enjoySetting", ResourceUtils.getString2(R.string.enjoy_dialog_title), R.drawable.ic_popup_enjoy_setting));
            }
            else {
                items.add(new PopupList.Item("enjoy", ResourceUtils.getString2(R.string.basefile_tab_group), R.drawable.ic_popup_enjoy));
            }
            PopupList.Item sortItem = new PopupList.Item("setTop", ResourceUtils.getString2(R.string.menu_item_settop_photo_title), R.drawable.ic_popup_set_top);
            if (isEmptyAlbum) {
                sortItem.setDisabled(true);
            }
            items.add(sortItem);
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.album_export_tofile_text), R.drawable.ic_popup_export));
            items.add(new PopupList.Item("rename", ResourceUtils.getString2(R.string.popup_rename_title), R.drawable.ic_popup_rename));
        }

        // Album info is added in every mode.
        items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.album_info_title), R.drawable.ic_popup_info));
        new PopupList.Builder().addItems(items).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popup, PopupList.Item item) {
                popup.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    // Items are dispatched by their key, the first constructor argument read back
                    // through getTitle, not by the text shown.
                    switch (item.getTitle()) {

                        case "select":
                            // Multi-select from the menu collapses the app bar 500 ms later.
                            enterSelectModeFromMenu();
                            refreshSelectState();
                            binding.refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    binding.appBarLayout.setExpanded(false);
                                }
                            }, 500);
                            break;
                        case "addPhoto": {
                            // Adding photos opens PhotoAlbumAddFragment for this album on top of
                            // this one.
                            PhotoAlbumAddFragment fragment = PhotoAlbumAddFragment.newInstance(album);
                            AlbumDetailFragment.this.startFragment(fragment);
                            break;
                        }
                        case "share":
                            showShareDialog(album);
                            break;

                        case "shareSetting":
                            // The share settings dialog's dismiss callback cancels the share
                            // through the view model.
                            showDeleteAlbumDialog(album);
                            break;
                        case "rename":
                            renameAlbum();
                            break;
                        case "enjoySetting":
                        case "enjoy":
                            showEnjoyDialog(album);
                            break;
                        case "setTop":
                            // setTop enters pin-to-top, which is different from "select" above.
                            enterSelectMode();
                            break;
                        case "exportToFile": {
                            // Export takes an id array, here holding only this album.
                            long[] ids = new long[1];
                            ids[0] = album.getAlbumId();
                            exportAlbums(ids);
                            break;
                        }
                        case "fileinfo":
                            showAlbumInfo();
                            break;
                        case "baby_set":
                            setBabyBirthday();
                            break;
                        case "baby_cancel":
                            viewModel.setAlbumType(album, false, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        }).create(getActivity()).show(anchor);
    }

    /**
     * Enters pin-to-top: select and pick modes on, pull-to-refresh off, header buttons tagged
     * setTop, then the strip with the first nine photos. An empty album only gets a toast.
     */
    public final void enterSelectMode() {
        if (mediaSelectAdapter.isEmpty()) {
            ToastUtils.show(ResourceUtils.getString2(R.string.photo_all_empty));
            return;
        }
        startSelectMode();
        mediaGridAdapter.notifyDataSetChanged();
        refreshSelectState();
        // The app bar collapses 500 ms later, as in the menu's select path.
        binding.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.appBarLayout.setExpanded(false);
            }
        }, 500L);
    }

    /**
     * Dialog showing the album's details, built from the owner, the current device id and the
     * album itself.
     */
    public final void showAlbumInfo() {
        String owner = album.getOwner();
        String rootdir = DeviceRepository.getInstance().getCurrentDeviceId();

        String devPath = ResourceUtils.getString2(R.string.albumlist_private_title);
        // In mode 1 the type label is the shared-album title and the owner's nickname is shown
        // first. Otherwise the private label is used and no owner line is passed.
        boolean otherAlbum = isOwnerMode();
        if (otherAlbum) {
            devPath = ResourceUtils.getString2(R.string.albumlist_enjoy_title);
        }
        new AlbumInfoDialog.AlbumInfoBuilder().setActivity(getActivity()).setImageSign(rootdir).setImageKey(owner).setTypeLabel(devPath).setInfoFirst(otherAlbum ? AccountManager.getInstance().getUserNickname(album.getOwner()) : null).setAlbum(album).build(getActivity()).show();
    }

    /**
     * With a birthday already stored (greater than 0), the type is set at once with a null param.
     * Otherwise a date picker opens.
     */
    public final void setBabyBirthday() {
        if (album.getBabyBrithday() > 0) {
            viewModel.setAlbumType(album, true, null);
        } else {
            PickerDialog.showPicker(getActivity(), "设置宝宝生日", true, new PickerDialog.OnTimePickerListener() {
                @Override
                public void onTimeSelected(DateInfo date) {
                    if (date == null) {
                        return;
                    }
                    // The chosen date text is parsed as yyyy-MM-dd into a timestamp, which
                    // getBabyBirthdayParam turns into the param. A null date does nothing.
                    long timestamp = TimeUtils.parseTimestamp(date.getDateText(), "yyyy-MM-dd");
                    String jsonParam = album.getBabyBirthdayParam(timestamp);
                    viewModel.setAlbumType(album, true, jsonParam);
                }
            });
        }
    }

    /**
     * The news album cannot be renamed and only gets a toast.
     */
    public final void renameAlbum() {
        if (!album.isNewsPhotoAlbum()) {
            showRenameDialog(album, true);
            return;
        }
        ToastUtils.show("默认相簿不可重命名");
    }

    /**
     * Shared by rename and create. Rename pre-fills the current name; create uses the default name
     * as default text. A null context does nothing.
     */
    public void showRenameDialog(final HiPhotoAlbumListBean current, final boolean rename) {
        if (getContext() == null) {
            return;
        }
        String title = null;
        if (rename) {
            title = ResourceUtils.getString2(R.string.hiphoto_albumrename_title);
        } else {
            title = ResourceUtils.getString2(R.string.hiphoto_newalbum_defname);
        }
        String hint = ResourceUtils.getString2(R.string.hiphoto_newalbum_tips);
        String btnRight = null;
        if (!rename) {
            btnRight = ResourceUtils.getString2(R.string.hiphoto_newalbum_defname);
        }
            editDialog = new InputDialog2.InputDialogBuilder().setTitle(title).setNote(hint).setDefaultText(btnRight).setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editDialog == null) {
                        return;
                    }

                    String inputRet = null;
                    // When the dialog shows its tag, the tag text is used as the input in place of
                    // the typed text.
                    if (editDialog.isTagShown()) {
                        inputRet = editDialog.getTagText();
                    } else {
                        inputRet = editDialog.getInputText();
                    }
                    // Empty input, and when renaming an unchanged name, is refused with a toast
                    // and keeps the dialog open.
                    if (inputRet == null || inputRet.length() <= 0) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.hiphoto_newalbum_hint));
                        return;
                    }
                    // Only a rename sends a request and dismisses the dialog. With rename false a
                    // valid input leaves the dialog open.
                    if (rename) {
                        if (TextUtils.equals(inputRet, current.getName())) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.hiphoto_albumrename_same));
                            return;
                        }
                        editDialog.dismiss();
                        viewModel.renameAlbum(current, inputRet);
                    }
                }
            }).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editDialog == null) {
                        return;
                    }
                    editDialog.dismiss();
                }
            }).create(getActivity());
        editDialog.show();

        //修改名字时再设置
        if (rename) {
            // The name is set after show so the input view exists, and the cursor goes to its end;
            // a null name puts the cursor at 0.
            String name = current.getName();
            editDialog.getInputView().setText(name);
            editDialog.getInputView().setSelection(name == null ? 0 : name.length());
        }
        editDialog.showKeyboard();
    }

    /**
     * Long-press menu for one photo. Every action below works on a one-item list, so the list
     * methods serve both this menu and the function bar.
     */
    public final void showPhotoMenu(View anchor, final ObdeRixPhotoBean photo, final QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> sectionRet, final int sectionPosition) {
        if (photo == null) {
            return;
        }
        List<PopupList.Item> items = new ArrayList<PopupList.Item>();
        items.add(new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.menu_item_select_more_title), R.drawable.ic_popup_select));

        items.add(new PopupList.Item("send", ResourceUtils.getString2(R.string.share_send_title), R.drawable.ic_popup_send));
        // changecover is offered only outside the news album and outside mode 1.
        boolean canAddArticle = album.isNewsPhotoAlbum() || isOwnerMode();
        int changeCover = !canAddArticle ? 1 : 0;
        if (changeCover != 0) {
            items.add(new PopupList.Item("changecover", ResourceUtils.getString2(R.string.popup_cover_title), R.drawable.ic_popup_cover));
        }
        items.add(new PopupList.Item("download", ResourceUtils.getString2(R.string.popup_download_phone_tilte), R.drawable.ic_popup_download));
        items.add(new PopupList.Item("addToAlbum", ResourceUtils.getString2(R.string.photo_addto_album_title), R.drawable.ic_popup_add_album));

        // News-album photos get a red delete after a header spacer. Other albums get a red
        // move-out, and only when canWrite is true.
        if (album.isNewsPhotoAlbum()) {
            PopupList.Item spacerView = new PopupList.Item();
            spacerView.setHeader(true);
            items.add(spacerView);
            PopupList.Item deleteItem= null;
            deleteItem = new PopupList.Item("del", ResourceUtils.getString2(R.string.popup_del_tilte), R.drawable.ic_popup_delete);
            deleteItem.textColor = getResources().getColor(R.color.warning_red, null);
            items.add(deleteItem);
        } else {
            boolean canRemove = canWrite();
            if (canRemove) {
                PopupList.Item spacerView = new PopupList.Item();
                spacerView.setHeader(true);
                items.add(spacerView);
                PopupList.Item deleteItem= null;
                deleteItem = new PopupList.Item("moveout", ResourceUtils.getString2(R.string.hiphoto_albumdetail_del_title), R.drawable.ic_popup_delete);
                deleteItem.textColor = getResources().getColor(R.color.warning_red, null);
                items.add(deleteItem);
            }
        }

        new PopupList.Builder().addItems(items).setOutsideTouchable(true).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popup, PopupList.Item item) {
                popup.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    List<ObdeRixPhotoBean> one = new ArrayList<ObdeRixPhotoBean>();
                    one.add(photo);
                    switch (item.getTitle()) {
                        case "send": {
                            // A video goes through the video share path, and a photo through
                            // sendPhotos.
                            if (photo.isVideoFile()) {
                                openPhotos(one, true);
                            } else {
                                sendPhotos(one);
                            }
                            break;
                        }
                        case "download":
                        {
                            downloadPhotos(one);
                            break;
                        }
                        case "moveout": {
                            List<String> md5s = new ArrayList<String>();
                            // The md5 list built here is what moveOutPhotos and the view model
                            // work with.
                            for (ObdeRixPhotoBean one1 : one) {
                                md5s.add(one1.getMd5());
                            }
                            moveOutPhotos(md5s);
                            break;
                        }
                        case "del": {
                            deletePhotos(one);
                            break;
                        }
                        case "addToAlbum": {
                            if (isOwnerMode()) {
                                // In mode 1 the picker also receives the album owner, through
                                // newInstanceWithPhotoSave.
                                AlbumPickerFragment fragment1 = AlbumPickerFragment.newInstanceWithPhotoSave("photo_to_album", one, album.getOwner());
                                startFragment(fragment1);
                            } else {
                                AlbumPickerFragment fragment1 = AlbumPickerFragment.newInstanceWithPhotos("photo_to_album", one);
                                startFragment(fragment1);
                            }
                            break;
                        }
                        case "changecover": {
                            List<String> md5s = new ArrayList<String>();
                            md5s.add(photo.getMd5());
                            changeCover(md5s);
                            break;
                        }
                        case "selectMore": {
                            // The pressed photo is ticked before multi-select starts, so it begins
                            // selected; then its section and the count are refreshed.
                            photo.setSelect(true);

                            enterSelectModeFromMenu();
                            mediaGridAdapter.refreshSelectState(sectionRet, sectionPosition);
                            mediaSelectAdapter.updateSelectCount();

                            binding.refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    binding.appBarLayout.setExpanded(false);
                                }
                            }, 500);

                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }).create(getActivity()).show(anchor);
    }

    /**
     * Sets the given md5s as the cover. The answer comes back on homePicStatus, which reloads the
     * cover image.
     */
    public void changeCover(List<String> photos) {
        viewModel.setHomePicsWithEvent(album, photos, false, false);
    }

    /**
     * Confirms through a one-option list dialog and then deletes by md5 through the view model. An
     * empty or null list, or a detached fragment, is ignored.
     */
    public void deletePhotos(final List<ObdeRixPhotoBean> photos) {
        if (photos == null || photos.size() == 0 || getActivity() == null) {
            return;
        }

        int color = getActivity().getResources().getColor(R.color.warning_red, null);
        ListDialog.ListItem jaldeTra = new ListDialog.ListItem(ResourceUtils.getString2(R.string.photo_del_jaldetra), "jaldetra", color);

        new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.photo_del_title)).setMessage(ResourceUtils.getString2(R.string.photo_del_tips)).addItem(jaldeTra).setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                dialog.dismiss();

                // Only the "jaldetra" value triggers deletion. Any other value only closes the
                // dialog.
                switch (item.getValue()) {
                    case "jaldetra": {
                        List<String> md5s = new ArrayList<String>();
                        for (ObdeRixPhotoBean one : photos) {
                            md5s.add(one.getMd5());
                        }
                        viewModel.deletePhotos(md5s);
                    }
                    break;
                }
            }
        }).create(getActivity()).show();
    }

    /**
     * Two red choices in one dialog. The result comes back through removedFromAlbum and
     * handleRemoveResult.
     */
    public void moveOutPhotos(final List<String> md5s) {
        if (md5s == null || md5s.size() == 0 || getActivity() == null) {
            return;
        }

        ListDialog.ListItem only = new ListDialog.ListItem(ResourceUtils.getString2(R.string.photo_moveout_only), "move_only", getActivity().getResources().getColor(R.color.warning_red, null));
        ListDialog.ListItem both = new ListDialog.ListItem(ResourceUtils.getString2(R.string.photo_moveout_both), "move_both", getActivity().getResources().getColor(R.color.warning_red, null));
        String title = ResourceUtils.getString2(R.string.photo_moveout_title);
        new ListDialog.Builder2().setTitle(title).setMessage(ResourceUtils.getString2(R.string.photo_del_tips)).addItem(only).addItem(both).setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                dialog.dismiss();

                // move_only passes false and move_both passes true as the last argument of
                // deletePhotosFromAlbum.
                switch (item.getValue()) {
                    case "move_only": {
                        viewModel.deletePhotosFromAlbum(album.getAlbumId(), md5s, false);
                        break;
                    } case "move_both": {
                        viewModel.deletePhotosFromAlbum(album.getAlbumId(), md5s, true);
                        break;
                    }
                }
            }
        }).create(getActivity()).show();
    }

    /**
     * Stops without a message when storage permission is missing. Otherwise it queues the download
     * and shows a toast straight away.
     */
    public void downloadPhotos(List<ObdeRixPhotoBean> photos) {
        if (!PermissionUtils.checkStoragePermission(getActivity())) {
            return;
        }

        // The app name is passed as the title, with a literal fallback when the string resolves
        // empty.
        String title = ResourceUtils.getString2(com.obderix.jaldetra.R.string.app_name);
        if (TextUtils.isEmpty(title)) {
            title = "JaldeTra";
        }
        mainViewModel.downloadPhotos(photos, title, album.getOwner(), null, album.getAlbumId());

        String msg = ResourceUtils.getString2(R.string.hiphoto_adddownload_tips);
        ToastUtils.show(msg);
    }

    public void sendPhotos(List<ObdeRixPhotoBean> photos) {
        openPhotos(photos, false);
    }

    /**
     * Shares selected media. With video true, only the first item is used.
     */
    public final void openPhotos(List<ObdeRixPhotoBean> photos, boolean video) {
        if (video) {
            // A video stored by the app is shared with the album owner and id; any other video is
            // shared as a content URI for its local file.
            ObdeRixPhotoBean photo = photos.get(0);
            if (photo.isJaldeTraPhoto()) {
                ConfigManager.getInstance().shareVideo(photo, getActivity(), album.getOwner(), album.getAlbumId(), -1);
            } else {
                ShareHelper.shareVideoUri(ConfigManager.videoUriFor(getActivity(), photo.getLocalFilePath()), getActivity());
            }
        } else {
            // Photos are shared as a list with the album owner and id.
            ConfigManager.getInstance().sharePhotos(photos, getActivity(), album.getOwner(), album.getAlbumId(), -1);
        }
    }

    /**
     * Does nothing until onVisibleChanged has created the grid adapter.
     */
    public final void startSelectMode() {
        if (mediaGridAdapter != null)
        {
            mediaGridAdapter.setSelectMode(true);
            mediaGridAdapter.setPickMode(true);

            // Pull-to-refresh is blocked while in pin-to-top mode. endSelectMode restores it.
            binding.refreshLayout.setCanPullRefresh(false);
            switchSelectMode(true, true);
            setupPhotoList();
        }
    }

    /**
     * Swaps the header buttons between normal and select states. Nothing happens when tvTitle is
     * null.
     */
    public final void switchSelectMode(boolean selectMode, boolean setTop) {
        if (binding.tvTitle != null) {
            if (selectMode) {
                binding.btnExit.setVisibility(View.VISIBLE);
                binding.btnExit2.setVisibility(View.VISIBLE);
                binding.btnSelectAll.setVisibility(View.VISIBLE);
                binding.btnSelectAll2.setVisibility(View.VISIBLE);
                // With setTop, the right-hand button reads "done" and both buttons carry the
                // "setTop" tag that clickListener checks.
                if (setTop) {
                    binding.btnExit.setTag("setTop");
                    binding.btnSelectAll.setTag("setTop");
                    binding.btnSelectAll.setText("完成");
                    binding.btnSelectAll2.setText("完成");
                } else {
                    // Plain multi-select leaves btnExit untagged and gives btnSelectAll the
                    // "selectall" tag.
                    binding.btnExit.setTag(null);
                    binding.btnSelectAll.setTag("selectall");
                    binding.btnSelectAll.setText(R.string.tab_select_all);
                    binding.btnSelectAll2.setText(R.string.tab_select_all);
                }

                binding.btnMenu.setVisibility(View.GONE);
                binding.btnMenu2.setVisibility(View.GONE);

                setBottomButtonsVisible(false);
                setEnjoyVisible(false);
            } else {
                binding.btnExit.setVisibility(View.GONE);
                binding.btnExit2.setVisibility(View.GONE);
                binding.btnExit.setTag(null);

                binding.btnSelectAll.setTag("selectall");
                binding.btnSelectAll.setVisibility(View.GONE);
                binding.btnSelectAll2.setVisibility(View.GONE);

                // Leaving select mode hides exit and select-all, restores the title and menu, and
                // shows share only while the album is not shared. The setTop flag is not read on
                // this path.
                if (album.isNewsPhotoAlbum()) {
                    binding.tvTitle.setText(R.string.hiphoto_albumlist_newstitle);
                } else {
                    binding.tvTitle.setText(album.getName());
                }

                binding.btnMenu.setVisibility(View.VISIBLE);
                binding.btnMenu2.setVisibility(View.VISIBLE);
                setBottomButtonsVisible(true);
                if (album.getShare() == null) {
                    setEnjoyVisible(true);
                } else {
                    setEnjoyVisible(false);
                }
            }
        }
    }

    /**
     * Resets btnSelectAll to its "select all" label and tag. btnSelectAll2 receives only the
     * label.
     */
    public final void selectAllTitle() {
        if (binding.btnSelectAll != null) {
            binding.btnSelectAll.setTag("selectall");
            binding.btnSelectAll.setText(R.string.tab_select_all);
            binding.btnSelectAll2.setText(R.string.tab_select_all);
        }
    }

    /**
     * Inflates one bar item, tags it with its action key and appends it to layoutFunctions. It
     * returns the view so showFunctionViews can register it.
     */
    public final View addFunctionView(String name, int drawableId, String tag) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.album_detail_fragment_3, binding.layoutFunctions, false);
        TextView t = v.findViewById(R.id.text_view);
        ImageView iv = v.findViewById(R.id.image_view);
        t.setText(name);
        iv.setImageResource(drawableId);
        v.setTag(tag);
        // The click listener reads the selection at click time, not when the bar was built.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = null;
                Logger.debug("addFunctionView", "-----tag:" + view.getTag());

                if (getActivity() == null) {
                    return;
                }

                try {
                    // Tag to action: download 0, share 1, changecover 2, moveout 3, addToAlbum 4.
                    // Any other tag leaves -1, and nothing happens.
                    int action = -1;
                    List<ObdeRixPhotoBean> selectedItems = mediaSelectAdapter.getSelectedItems();
                    tag = (String) view.getTag();
                    if ("download".equals(tag)) {
                        action = 0;
                    } else if ("share".equals(tag)) {
                        action = 1;
                    } else if ("changecover".equals(tag)) {
                        action = 2;
                    } else if ("moveout".equals(tag)) {
                        action = 3;
                    } else if ("addToAlbum".equals(tag)) {
                        action = 4;
                    }

                    switch (action) {
                        case 0: {
                            // Each action returns early with no selection, leaving edit mode on.
                            // Otherwise it ends edit mode as part of the action.
                            if (selectedItems == null || selectedItems.size() == 0) {
                                return;
                            }
                            downloadPhotos(selectedItems);
                            exitEditMode();
                        }
                        break;
                        case 1: {
                            if (selectedItems == null || selectedItems.size() == 0) {
                                return;
                            }
                            ObdeRixPhotoBean photo = selectedItems.get(0);
                            // A single video goes through video sharing; anything else is sent as
                            // photos. exitEditMode runs before sharing in both cases.
                            if (selectedItems.size() == 1 && photo.isVideoFile()) {
                                exitEditMode();
                                openPhotos(selectedItems, true);
                            } else {
                                exitEditMode();
                                sendPhotos(selectedItems);
                            }
                        }
                        break;
                        case 2: {
                            if (selectedItems == null || selectedItems.size() == 0) {
                                return;
                            }
                            List<String> md5s = new ArrayList<String>();
                            for (ObdeRixPhotoBean selectedItem : selectedItems) {
                                md5s.add(selectedItem.getMd5());
                            }
                            exitEditMode();
                            changeCover(md5s);
                        }
                        break;
                        case 3: {
                            if (selectedItems == null || selectedItems.size() == 0) {
                                return;
                            }
                            // In the news album moveout deletes; elsewhere it removes from the
                            // album. Both only open a confirm dialog, so edit mode ends before the
                            // user chooses.
                            if (album.isNewsPhotoAlbum()) {
                                deletePhotos(selectedItems);
                            } else {
                                List<String> md5s = new ArrayList<String>();
                                for (ObdeRixPhotoBean selectedItem : selectedItems) {
                                    md5s.add(selectedItem.getMd5());
                                }
                                moveOutPhotos(md5s);
                            }
                            exitEditMode();
                        }
                        break;
                        case 4: {
                            if (selectedItems == null || selectedItems.size() == 0) {
                                return;
                            }
                            // In mode 1 the picker also receives the album owner, the same as the
                            // single-photo menu.
                            if (isOwnerMode()) {
                                AlbumPickerFragment fragment1 = AlbumPickerFragment.newInstanceWithPhotoSave("photo_to_album", selectedItems, album.getOwner());
                                startFragment(fragment1);
                            } else {
                                AlbumPickerFragment fragment1 = AlbumPickerFragment.newInstanceWithPhotos("photo_to_album", selectedItems);
                                startFragment(fragment1);
                            }
                            exitEditMode();
                        }
                        break;
                    }
                } catch (Exception e) {
                }
            }
        });
        binding.layoutFunctions.addView(v);

        return v;
    }

    /**
     * Shows the owner's nickname in the hint, or hides the hint when the nickname is empty.
     */
    public final void updateHint() {
        String owner = album.getOwner();
        String name = AccountManager.getInstance().getUserNickname(owner);
        if (!TextUtils.isEmpty(name)) {
            String hint = ResourceUtils.getFormattedString(R.string.share_wx_file_admin_tips, name);
            binding.tvHint.setVisibility(View.VISIBLE);
            binding.tvHint.setText(hint);
        } else {
            binding.tvHint.setVisibility(View.GONE);
        }
    }

    /**
     * Opens member selection seeded with the album's enjoy data. Confirming sends the chosen
     * members and type to setAlbumPermission.
     */
    public void showEnjoyDialog(final HiPhotoAlbumListBean album) {
        new MemberSelectDialog.MemberSelectDialogBuilder().setEnjoyBean(album.getEnjoy()).setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
            @Override
            public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int type) {
                dialog.dismiss();
                viewModel.setAlbumPermission(album, members, type);
            }
        }).setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
            @Override
            public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int type) {
                dialog.dismiss();
                viewModel.deleteAlbum(album);
            }
        }).create(getActivity()).show();
    }

    /**
     * Toggles sharing: an unshared album opens the share options, and a shared one asks to cancel.
     * The news album only gets a toast.
     */
    public final void shareAlbum() {
        if (album == null) {
            return;
        }
        if (album.isNewsPhotoAlbum()) {
            ToastUtils.show("该相簿不支持分享");
            return;
        }

        // A null share means not shared yet, so the share dialog opens.
        boolean share = album.getShare() == null;
        if (share) {
            showShareDialog(album);
        } else {
            showUnshareDialog(album);
        }
    }

    /**
     * Confirm dialog for ending a share. The result comes back through the AlbumToggle and
     * share-info paths.
     */
    public final void showUnshareDialog(final HiPhotoAlbumListBean album) {
        if (getActivity() == null) {
            return;
        }
        String title = ResourceUtils.getString2(R.string.file_share_cancel_share);
        String right = ResourceUtils.getString2(R.string.share_cancel_tips);
        new ConfirmDialog.Builder().setTitle(title).setMessage(right).setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The positive button dismisses the dialog and then asks the view model to cancel
                // the share. The negative button only dismisses.
                viewModel.cancelShare(album);
            }
        }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick2(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create(getActivity()).show();
    }

    /**
     * Share options for the album, previewing its first home pic. A detached fragment does
     * nothing.
     */
    public final void showShareDialog(final HiPhotoAlbumListBean album) {
        if (getActivity() == null) {
            return;
        }

        List<String> homePicList = album.getHomePicList();
        String coverPath = null;
        // With no home pics the preview URL is null.
        if (homePicList != null && homePicList.size() > 0) {
            coverPath = homePicList.get(0); //封面
        }
        new ShareOptionsDialog.ShareOptionsBuilder().setTitle(album.getName()).setSubtitle(ResourceUtils.getString2(R.string.hiphoto_album_title)).setActivity(getActivity()).setImageUrl(coverPath).setPublic(false).setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(Dialog dialog, View view, int selected, boolean checked) {
                // The loading dialog opens before the request, and shareStatus closes it when the
                // view model answers.
                showLoadingDialog(getActivity(), ResourceUtils.getString2(R.string.shareing_tips));
                viewModel.shareAlbum(album, selected, checked, getActivity());
                dialog.dismiss();
            }
        }).build(getActivity()).show();
    }

    /**
     * Opens the share member page only once share info has loaded. Otherwise the tap does nothing.
     */
    public final void showShareQrCode() {
        if (shareResponse != null) {
            ShareMemberFragment fragment = ShareMemberFragment.newInstance(shareResponse, true, true);
            startFragment(fragment);
        }

    }

    /**
     * Replaces any open dialog. Because dismissLoadingDialog nulls the field, the null check below
     * always passes.
     */
    public final void showLoadingDialog(Context context, String hint) {
        if (context == null) {
            return;
        }
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(hint).create(true);
            loadingDialog.show();
        }
    }

    /**
     * Opens the share settings for the album. Its dismiss callback cancels the share through the
     * view model.
     */
    public final void showDeleteAlbumDialog(final HiPhotoAlbumListBean album) {
        if (getActivity() == null) {
            return;
        }
        new ShareSettingsDialog.ShareDialogBuilder().setExpired(false).setAlbumInfo(album).setActivity(getActivity()).setDismissListener(new ShareSettingsDialog.ShareDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {
                dialog.dismiss();
                viewModel.cancelShare(album);
            }
        }).build(getActivity()).show();
    }

    /**
     * Results from faceInfoList are merged into the loaded items through applyCloudVideoInfo. Null
     * or empty lists are ignored.
     */
    public final void addHiFiPhotos(List<HiFiPhotoInfoBean> faces) {
        if (faces == null || faces.size() == 0) {
            return;
        }
        mediaSelectAdapter.applyCloudVideoInfo(faces, true);
    }

    /**
     * Opens a tapped item. Videos play in VideoPlayActivity; photos open the viewer over every
     * loaded image.
     */
    public final void openPhoto(ObdeRixPhotoBean clickedPhoto) {
        if (getActivity() == null) {
            return;
        }
        if (clickedPhoto == null) {
            return;
        }
        // The play URL comes from the preview URL for the md5 and owner, resolved against the
        // current device id. The whole album's video list is stored in VideoPlayCache before the
        // activity starts.
        if (clickedPhoto.isVideoFile()) {
            String path = PhotoUtils.buildPreviewUrl(clickedPhoto.getMd5(), album.getOwner());
            String rootdir = DeviceRepository.getInstance().getCurrentDeviceId();
            String playUrl = FileViewModel.buildDownloadUrl(path, rootdir);
            Logger.debug("openFile", "--playurl:" + playUrl);
            VideoPlayCache.getInstance().setPlayList(buildVideoPlayList());

            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putExtra("currentPath", playUrl);

            startActivity(intent);
        } else {
            // Each image bean is tagged with the album id, name, type and write flags before the
            // viewer opens. The news album uses the fixed news title as its name.
            List<ObdeRixPhotoBean> allPhotos = mediaSelectAdapter.getImageFiles();

            String albumName = album.getName();
            if (album.isNewsPhotoAlbum()) {
                albumName = ResourceUtils.getString2(R.string.hiphoto_albumlist_newstitle);
            }
            boolean isOwner = isOwnerMode();
            boolean canWrite = canWrite();
            List<ObdeRixPhotoBean> list = new ArrayList<>();
            for (ObdeRixPhotoBean item : allPhotos) {
                item.setAlbumPhoto(true);
                item.setAlbumId(album.getAlbumId());
                item.setAlbumName(albumName);
                item.setAlbumType(album.getType());
                item.setEnjoyWirtable(canWrite);
                item.setOtherEnjoy(isOwner);
                list.add(item);
            }
            // The viewer starts at the index of the clicked photo's md5 in the list and gets this
            // fragment as its parent reference.
            HiFiPhotoShowListFragment fragment = HiFiPhotoShowListFragment.newInstance(list, PhotoUtils.indexOfMd5(list, clickedPhoto));
            fragment.setParentRef(this);
            startFragment(fragment);
        }
    }

    /**
     * Builds the play list from every loaded video in section order, using the same URL scheme as
     * openPhoto.
     */
    public final ArrayList<VideoPlayBean> buildVideoPlayList() {
        ArrayList<VideoPlayBean> videos = new ArrayList<VideoPlayBean>();
        String rootdir = DeviceRepository.getInstance().getCurrentDeviceId();
        List<ObdeRixPhotoBean> videoFiles = mediaSelectAdapter.getVideoFiles();
        // Each entry stores the play URL, file name, md5 and owning device id, and is flagged as a
        // photo video.
        for (ObdeRixPhotoBean photo : videoFiles)
        {
            String path = PhotoUtils.buildPreviewUrl(photo.getMd5(), album.getOwner());
            String playUrl = FileViewModel.buildDownloadUrl(path, rootdir);

            VideoPlayBean bean = new VideoPlayBean();
            bean.setPlayUrl(playUrl);
            bean.setVideoName(photo.getFileName());
            bean.setMd5(photo.getMd5());
            bean.setPhotoVideo(true);
            bean.setOwnerDid(rootdir);
            videos.add(bean);
        }

        return videos;
    }

    /**
     * Inflates the loading footer into footerContainer. removeFooterView takes it out when a page
     * or a load status arrives.
     */
    public void showFooterView() {
        if (binding.footerContainer == null) {
            return;
        }
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.album_detail_fragment_2, binding.footerContainer, false);
        binding.footerContainer.addView(footerView);
    }

    /**
     * Removes the footer once and nulls the field. If the container is missing, the field is kept.
     */
    public void removeFooterView() {
        if (footerView != null) {
            ViewGroup vg = binding.footerContainer;
            if (vg != null) {
                vg.removeView(footerView);
                footerView = null;
            }
        }
    }

    /**
     * Turns the controller's current selection into the title count and the bottom button states.
     */
    public final void refreshSelectState() {
        List<ObdeRixPhotoBean> selectedPhotos = mediaSelectAdapter.getSelectedItems();

        int selectCount = selectedPhotos.size();
        updateSelectCount(selectCount);
        updateBottomButtons(selectedPhotos);
    }

    //通过最新计算的选择数量，更新按钮
    public final void updateBottomButtons(List<ObdeRixPhotoBean> files) {
        // Move-out needs a selection and write access; download and add need any selection; share
        // needs 1 to 20 items.
        boolean move = files.size() > 0 && canWrite();
        setMoveOutEnabled(move);

        boolean download = files.size() > 0;
        setDownloadEnabled(download);

        boolean sent = isSmallSelection(files);
        setShareEnabled(sent);

        boolean added = files.size() > 0;
        setAddToAlbumEnabled(added);
    }

    /**
     * Only clears the selection. Select mode and the views stay as they are.
     */
    public void exitSelectMode() {
        mediaSelectAdapter.selectAll(false);
    }

    /**
     * Enters multi-select once: function bar, select mode, the controller's touch listener, then
     * header buttons in their non-setTop form. Calls made while already selecting do nothing.
     */
    public void enterSelectModeFromMenu() {
        if (mediaGridAdapter != null && !mediaGridAdapter.isSelectMode()) {
            showFunctionViews();
            mediaGridAdapter.setSelectMode(true);
            mediaSelectAdapter.setTouchListenerEnabled(true);

            switchSelectMode(true, false);
        }
    }

    /**
     * Undoes whichever selection flow is active.
     */
    @Override
    public void exitEditMode() {
        // An open pin strip means pin-to-top is active, and it ends without saving.
        if (binding.layoutSelectedPhotos.getVisibility() == View.VISIBLE) {
            endSelectMode();
        } else if (mediaGridAdapter != null && mediaGridAdapter.isSelectMode()) {
            mediaGridAdapter.setSelectMode(false);
            mediaSelectAdapter.setTouchListenerEnabled(false);
            exitSelectMode(); //清空图被选择状态
            hideFunctionViews();
            switchSelectMode(false, false);
        }
    }

    /**
     * Leaves pin-to-top: select and pick modes off, pull-to-refresh back on, selection cleared,
     * and the strip hidden.
     */
    public final void endSelectMode() {
        if (mediaGridAdapter != null) {
            mediaGridAdapter.setSelectMode(false);
            mediaGridAdapter.setPickMode(false);
            binding.refreshLayout.setCanPullRefresh(true);
            exitSelectMode(); //清空图被选择状态
            switchSelectMode(false, true);
            hideSelectViews();
        }
    }

    /**
     * Sends the strip's md5s in their current dragged order. The reload after sortStatus "ok"
     * shows the result.
     */
    public final void saveAlbumOrder() {
        if (photoAdapter != null) {
            List<String> md5s = new ArrayList<String>();
            List<ObdeRixPhotoBean> sorted = photoAdapter.getData();
            for (ObdeRixPhotoBean photo : sorted)
            {
                md5s.add(photo.getMd5());
            }
            viewModel.setAlbumSortTop(album.getAlbumId(), md5s);
        }
    }

    /**
     * Hides the strip and its bar. The strip's contents stay until setupPhotoList runs again.
     */
    public final void hideSelectViews() {
        binding.layoutSelectedPhotos.setVisibility(View.GONE);
        binding.layoutSelectedPhotosBar.setVisibility(View.GONE);
        editing = false;
    }

    /**
     * Closes the bar and empties functionViews, so later set*Enabled calls do nothing.
     */
    public final void hideFunctionViews() {
        if (binding.layoutFunctions != null) {
            binding.layoutFunctions.setVisibility(View.GONE);
            binding.layoutFunctionBar.setVisibility(View.GONE);
            functionViews.clear();
            editing = false;
        }
    }

    /**
     * Requests the next page, starting from the view model's last index.
     */
    public final void reloadAlbumData() {
        viewModel.startAlbumLoadTask(true, album, viewModel.getLastIndex(), albumId);
    }

    /**
     * Removes the given md5s from the loaded sections, then recounts and refreshes the empty view.
     */
    public final void removePhotosFromAlbum(List<String> md5s) {
        if (md5s == null || md5s.size() == 0) {
            return;
        }
        // The controller is created together with the grid adapter, so this check also covers
        // mediaSelectAdapter.
        if (mediaGridAdapter == null) {
            return;
        }
        mediaSelectAdapter.removeItemsByMd5(md5s);

        updateCountTexts();
        updateEmptyView(binding.sectionLayout, mediaSelectAdapter, false);
    }

    // 逐位交换，把拖动的项移到目标位置
    public final void swapPhotos(List<ObdeRixPhotoBean> photos, int fromPos, int toPos) {
        // Successive adjacent swaps move one item and shift the run between the two positions.
        // Example: [A,B,C,D] with 0→2 gives [B,C,A,D]. Lists shorter than two are left alone.
        if (photos == null || photos.size() < 2) {
            return;
        }
        // Moving forward bubbles the item right, and moving back bubbles it left. When fromPos
        // equals toPos, neither loop runs.
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; ++i) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; --i) {
                Collections.swap(photos, i, i - 1);
            }
        }
    }

    /**
     * Closes any loading dialog, removes the two forever observers, and then runs the base
     * teardown.
     */
    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        try {
            // An exception while removing observers is printed and does not stop super.onDestroy.
            HiPhotoAlbumDetailViewModel model = viewModel;
            if (model != null) {
                HiPhotoAlbumDetailViewModel.LiveDataHolder events = model.liveData;
                if (events != null) {
                    events.removedFromAlbum.removeObserver(removedObserver);
                    viewModel.liveData.homePicStatus.removeObserver(homePicObserver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void onUploadingInfoUpdated() {
    }
}
