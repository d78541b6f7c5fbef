/*
 * Shows the photo library as a sectioned grid with pull-to-refresh, a filter menu, a multi-select
 * footer bar and per-item popup menus, and keeps the list current from LiveData and RxBus events.
 * Loading goes from loadPhotoData, which reads the filters from AppSettings and calls
 * allViewModel.initData, to the sectionsData observer onPhotosLoaded, which hands the sections to
 * photoManager and refreshes the count text and empty view. photoManager holds the sections and
 * the selection, and its count callback drives the toolbar title and the footer buttons kept in
 * actionViews. onVisibleChanged must build photoAdapter and photoManager before setupRecyclerView
 * and refreshBackupSwitch use them. The four observeForever observers stay live until
 * unregisterObservers runs in onDestroy.
 */
package app.album;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.account.AppSettings;
import app.album.ui.PhotoSectionAdapter2;
import app.album.ui.PhotoSelectController;
import app.binding.PullRefreshBinding;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import app.db.CloudDao;
import app.dialog.ConfirmDialog;
import app.selectimage.DialogCallback;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import app.dialog.UserGuideDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.model.CommandHolder;
import app.model.CounterHolder;
import app.model.PhotoHolder;
import app.model.PhotoPage;
import app.model.PositionHolder;
import app.model.StateHolder;
import app.model.StatusCode;
import app.model.TransferTask;
import app.photos.PhotoSyncManager;
import app.photos.PhotoUtils;
import app.photos.VideoPlayCache;
import app.selectimage.CountProvider;
import app.share.ConfigManager;
import app.share.ShareHelper;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;
import transfer.TransferManager;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.fragment.photo.HiFiPhotoShowListFragment;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.ObdeRixPhotoAllViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import jaldetra.api.DeviceRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Overrides the BasePhotoFragment hooks bindListeners, initViewModel, observeData, onInitDone,
 * onVisibleChanged, loadData, onPullRefresh and exitEditMode; the inherited editing flag is set
 * true by showActionButtons and false by exitSelectionMode.
 */
public class PhotoAllFragment extends BasePhotoFragment {

    /**
     * Set in onCreateView; every view access goes through it, so no method that touches views can
     * run before onCreateView.
     */
    public PullRefreshBinding binding;
    public ObdeRixPhotoAllViewModel allViewModel;
    public MainViewModel mainViewModel;

    /**
     * One dp in pixels, computed at the start of bindListeners; the item decoration reads it on
     * every layout pass and applies it to all four sides of each grid cell.
     */
    public int itemSpacing = 0;
    /**
     * Rebuilt on each onVisibleChanged call; the same instance is passed to photoManager, the
     * sticky section layout and the scroll bar, so replacing it later leaves those holding the old
     * one.
     */
    public PhotoSectionAdapter2 photoAdapter;
    /**
     * Holds the current section list and the selection; getSections and getSelectedItems on it are
     * what the count text, empty view, footer buttons and view-mode switches read.
     */
    public PhotoSelectController photoManager;
    /**
     * The empty-state view, inflated once by updateEmptyView and then added to or removed from
     * stickySectionLayout as the list empties or fills; footerText and footerImage are its
     * children.
     */
    public View footerView;
    public TextView footerText;
    public ImageView footerImage;
    /**
     * View type in effect at the last setupGridLayout call; rebuildViewMode compares it with the
     * requested type before setupGridLayout overwrites it.
     */
    public int viewMode = 0;

    /**
     * Cleared by onPhotosLoaded; while it is true, showUserGuideIfNeeded does not show the guide
     * and sets guidePending instead.
     */
    public boolean initPending;
    /**
     * Set when the guide was deferred; onPhotosLoaded clears it and retries the guide once.
     */
    public boolean guidePending;

    /**
     * The guide is shown only while this provider reports a count of exactly 1; with no provider
     * set the guide never shows.
     */
    public CountProvider userGuide;

    /**
     * Stamped with the wall-clock time just before a handler-triggered pull refresh.
     */
    public long lastRefreshTime;

    /**
     * The observers are fields, not inline lambdas, so unregisterObservers can pass the same
     * instances to removeObserver; observeForever is not tied to the lifecycle and would otherwise
     * stay attached.
     */
    private final Observer<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>> sectionsObserver = this::onPhotosLoaded;
    private final Observer<PhotoPage> libraryObserver = this::onSyncStateChanged;
    private final Observer<List<HiFiPhotoInfoBean>> photoInfosObserver = this::onPhotoListChanged;
    private final Observer<String> notBackupObserver = this::applySearchText;

    /**
     * Message what 1 records the refresh time and runs onPullRefresh; any other what value is
     * ignored.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                lastRefreshTime = System.currentTimeMillis();
                onPullRefresh();
            }
        }
    };

    /**
     * Maps a footer action tag ("send", "download", "backup", "addToAlbum", "del") to its button;
     * filled by showActionButtons and emptied by exitSelectionMode, and each setXxxEnabled call is
     * a no-op for a missing key.
     */
    public Map<String, View> actionViews = new HashMap<>();
    public DialogCallback callbackHolder = new DialogCallback() {
    };

    /**
     * Attached to the title, status text and icon views by bindToolbarClicks and dispatches on the
     * clicked view's id.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Menus and selection changes need a host activity, so clicks that arrive while
            // detached are dropped.
            if (getActivity() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.list_title_text:
                    // Tapping the title leaves select mode only when it is active; outside select
                    // mode it does nothing.
                    if (photoAdapter.isSelectMode()) {
                        exitEditMode();
                    }
                    break;
                case R.id.status_image:
                    showFilterMenu(v);
                    break;
                case R.id.status_text:
                    // The status text's tag records what the next tap will do: "selectall" selects
                    // every item and flips the tag and label to cancel, and any other tag
                    // deselects and flips back.
                    if ("selectall".equals(binding.statusText.getTag())) {
                        binding.statusText.setTag("cancelall");
                        binding.statusText.setText(R.string.cancel_select_all);
                        photoManager.selectAll(true);
                    } else {
                        binding.statusText.setTag("selectall");
                        binding.statusText.setText(R.string.select_all);
                        photoManager.selectAll(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: spacing is computed, then onVisibleChanged creates photoAdapter and
     * photoManager, and only then do setupRecyclerView and refreshBackupSwitch, which dereference
     * the adapter, run.
     */
    @Override
    public void bindListeners() {
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 1);
        bindToolbarClicks();
        onInitDone();
        onVisibleChanged();
        setupRecyclerView();
        setupPullRefresh(binding.pullRefreshLayout);
        binding.pullRefreshLayout.setShowSyncText(true);
        refreshBackupSwitch();
        // The banner is shown only for a logged-in user with a non-empty token; onPhotosLoaded
        // hides it once the first sections arrive.
        if (!TextUtils.isEmpty(AppSettings.getUserToken())) {
            showBanner();
        }
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        // Scoped to this fragment and registered as a lifecycle observer, so it follows this
        // fragment's lifecycle events.
        allViewModel = new ViewModelProvider(this).get(ObdeRixPhotoAllViewModel.class);
        getLifecycle().addObserver(allViewModel);
        allViewModel.injectLifecycleProvider(this);

        // Scoped to the activity, so every fragment of the same activity shares this MainViewModel
        // instance.
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    /**
     * Four LiveData streams use observeForever and are detached only in unregisterObservers;
     * selectedPhoto uses a lifecycle-bound observe. Every RxBus stream is disposed at the
     * fragment's DESTROY event and passes through RxUtils.schedulersTransformer before reaching
     * its handler.
     */
    @Override
    public void observeData() {
        allViewModel.liveData.sectionsData.observeForever(sectionsObserver);
        allViewModel.liveData.libraryChanged.observeForever(libraryObserver);
        allViewModel.liveData.selectedPhoto.observe(this, this::onPhotoUpdated);
        allViewModel.liveData.photoInfos.observeForever(photoInfosObserver);
        allViewModel.liveData.notBackupNum.observeForever(notBackupObserver);


        // Position 0 redraws the existing cells, position 2 reloads the library, and any other
        // position is ignored.
        RxBus.getDefault().toObservable(PositionHolder.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<PositionHolder>() {
                    @Override
                    public void accept(PositionHolder event) throws Exception {
                        if (event != null) {
                            if (event.getPosition() == 0) {
                                photoAdapter.notifyDataSetChanged();
                            } else if (event.getPosition() == 2) {
                                loadPhotoData();
                            }
                        }
                    }
                }, error -> ignoreSubscribeError(error));

        // Transfer progress for one or many photos; handlePhotoTransferEvent picks the
        // photoManager update to apply.
        RxBus.getDefault().toObservable(TransferTask.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(task -> handlePhotoTransferEvent(task), error -> ignoreTransferError(error));

        // A single newly found photo, which onPhotoBeanEvent inserts if it passes the current
        // filters.
        RxBus.getDefault().toObservable(PhotoHolder.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(event -> onPhotoBeanEvent(event), error -> ignorePhotoError(error));

        // Upload state pages; onUploadStateChanged removes local entries by name.
        RxBus.getDefault().toObservable(PhotoPage.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(event -> onUploadStateChanged(event), error -> ignoreSyncError(error));

        // Backup switch and not-backed-up count changes, handled by onBackupStateChanged.
        RxBus.getDefault().toObservable(StateHolder.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(state -> onBackupStateChanged(state), error -> ignoreBackupError(error));

        // Any non-null command resets the backup switch, empties the list and then starts a fresh
        // load.
        RxBus.getDefault().toObservable(CommandHolder.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<CommandHolder>() {
                    @Override
                    public void accept(CommandHolder command) throws Exception {
                        if (command != null) {
                            refreshBackupSwitch();
                            // Clearing first also resets the count text to zero while the new load
                            // is in flight.
                            clearSections();
                            loadPhotoData();
                        }
                    }
                }, error -> ignoreMediaError(error));

        // Any non-null counter event only retries the user guide.
        RxBus.getDefault().toObservable(CounterHolder.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<CounterHolder>() {
                    @Override
                    public void accept(CounterHolder counter) throws Exception {
                        if (counter != null) {
                            showUserGuideIfNeeded();
                        }
                    }
                }, error -> ignoreFolderError(error));


        // Status events map to four reactions: reload only, resync status and reload, resync
        // status only, or update the pending count; the status-ten case retries the user guide.
        RxBus.getDefault().toObservable(StatusCode.class)
                .compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<StatusCode>() {
                    @Override
                    public void accept(StatusCode status) throws Exception {
                        if (status != null) {
                            if (status.isStatusThree()
                                    || status.isStatusSeven()) {
                                loadPhotoData();
                            } else if (status.isStatusTwo()
                                    || status.isStatusFour()) {
                                photoAdapter.refreshSyncStatus();
                                loadPhotoData();
                            } else if (status.isStatusOne()) {
                                photoAdapter.refreshSyncStatus();
                            } else if (status.isStatusEight()
                                    || status.isStatusNine()) {
                                // The adapter receives the pending merge count from
                                // PhotoSyncManager as its selected count.
                                photoAdapter.setSelectedCount(PhotoSyncManager.getPendingMergeCount());
                            } else if (status.isStatusTen()) {
                                showUserGuideIfNeeded();
                            }
                        }
                    }
                }, error -> ignoreStatusError(error));
    }

    /**
     * Forwards the cloud video info list from photoInfos to photoManager, with the boolean
     * argument passed as false.
     */
    private void onPhotoListChanged(List<HiFiPhotoInfoBean> photos) {
        photoManager.applyCloudVideoInfo(photos, false);
    }

    /**
     * Receives the string from the notBackupNum LiveData and shows it as the adapter's subtitle.
     */
    private void applySearchText(String text) {
        photoAdapter.setSubtitle(text);
    }

    /**
     * Sets the idle detail text and seeds the status tag with "selectall", so the first tap on the
     * status text selects everything.
     */
    @Override
    public void onInitDone() {
        super.onInitDone();
        binding.detailText.setText(R.string.select_item);
        binding.statusText.setTag("selectall");
    }

    /**
     * Creates a new adapter and selection controller; the controller's count callback keeps the
     * title and footer buttons in step with each selection change.
     */
    @Override
    public void onVisibleChanged() {
        super.onVisibleChanged();
        photoAdapter = new PhotoSectionAdapter2();
        photoManager = new PhotoSelectController(
                this.getActivity(), binding.stickySectionLayout, photoAdapter, new PhotoSelectController.SelectCountListener() {
                    @Override
                    public void onSelectCountChanged(int count) {
                        updateSelectionTitle(count);
                        updateSelectionButtons();
                    }
                });
        photoManager.setLifecycleProvider(this);

        photoAdapter.setAdapterClickListener(new PhotoSectionAdapter2.PhotoSectionListener() {

            // On dismiss the adapter is marked unbound and reattached; while unbound,
            // onBackupStateChanged ignores backup events.
            @Override
            public void onDismiss() {
                photoAdapter.setBoundFlag(false);
                binding.stickySectionLayout.setAdapter(photoAdapter, true);
            }

            // The adapter's select-all control toggles the device's auto-backup setting rather
            // than the selection.
            @Override
            public void onSelectAllClick() {
                toggleBackupSwitch();
            }

            @Override
            public void onSelectionChanged() {
                photoManager.updateSelectCount();
            }

            @Override
            public void onPhotoOpen(ObdeRixPhotoBean sibling) {
                openPhotoDetail(sibling);
            }

            @Override
            public void onPhotoLongPress(View anchor, ObdeRixPhotoBean photo,
                                         QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int slotIndex) {
                showItemMenu(anchor, photo, section, slotIndex);
            }

            // The special item switches the grid to view type 2 anchored on that photo.
            @Override
            public void onSpecialPhotoClick(ObdeRixPhotoBean photo) {
                switchToAllPhotos(photo);
            }
        });
        // Marked bound here so backup state events reach refreshBackupSwitch from the start.
        photoAdapter.setBoundFlag(true);
        // The adapter starts in the persisted view type, the same one setupGridLayout reads for
        // the column count.
        photoAdapter.setViewMode(AppSettings.getPhotoViewType());
        photoAdapter.setActivity(getActivity());
    }

    @Override
    public void onPullRefresh() {
        // Reloads the list first, then starts a sync only if none is running, no backup is active
        // and no photo checks are pending.
        reloadPhotoData();
        maybeStartSync();
    }

    @Override
    public void loadData() {
        Logger.log("photoinitData", "--------1----------");
        // The load is posted on the section layout with a 500 ms delay, so it runs on the main
        // thread after the current frame work.
        binding.stickySectionLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("photoinitData", "--------2----------");
                loadPhotoData();
            }
        }, 500L);
    }

    /**
     * A no-op when the adapter is missing or already in select mode. The footer is built before
     * the adapter switches mode, so actionViews is filled by the time the first count callback
     * enables buttons.
     */
    public void enterSelectionMode() {
        if (photoAdapter != null && !photoAdapter.isSelectMode()) {
            setMainBottomVisible(false);
            showActionButtons();
            photoAdapter.setSelectMode(true);
            photoManager.setTouchListenerEnabled(true);
            setSelectionMode(true);
        }
    }

    @Override
    public void exitEditMode() {
        // The main bottom bar is restored even when select mode was not active.
        setMainBottomVisible(true);
        if (photoAdapter != null && photoAdapter.isSelectMode()) {
            // Deselecting comes before leaving select mode, so no bean keeps a selected flag into
            // the next session.
            photoManager.selectAll(false);
            photoAdapter.setSelectMode(false);
            photoManager.setTouchListenerEnabled(false);
            exitSelectionMode();
            setSelectionMode(false);
        }
    }

    /**
     * Sorts the chosen photos by transfer state: beans that already have a transfer id restart
     * their download tasks, and beans without one are exported, after a confirmation when any of
     * them is a both-photo. Local-only beans fall into neither list and are skipped; without a
     * host activity or storage permission nothing happens.
     */
    public void processSelectedPhotos(List<ObdeRixPhotoBean> photos, boolean skipMessage) {
        if (getActivity() == null) {
            return;
        }
        if (!PermissionUtils.checkStoragePermission(getActivity())) {
            return;
        }
        List<ObdeRixPhotoBean> needClean = new ArrayList<>();
        List<ObdeRixPhotoBean> needDownload = new ArrayList<>();
        splitByTransferState(photos, needClean, needDownload);
        if (needDownload.size() > 0) {
            mainViewModel.restartDownloadTasks(needDownload);
        }
        if (needClean.size() > 0) {
            // Example: [both A, cloud B] with no transfer ids puts both in needClean, and A being
            // a both-photo triggers showConfirmExport; [cloud B] alone exports straight away.
            if (anyBoth(needClean)) {
                showConfirmExport(needClean, skipMessage);
            } else {
                exportPhotos(needClean, skipMessage);
            }
        }

    }

    /**
     * Refreshes the not-backed-up count and requests sections for the current user and device
     * using the persisted source, media and view types and the backup flag; the result arrives
     * through sectionsData and onPhotosLoaded.
     */
    public final void loadPhotoData() {
        Logger.log("photoinitData", "--------3----------");
        allViewModel.refreshNotBackupNum();
        allViewModel.initData(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId(),
                AppSettings.getPhotoSourceType(), AppSettings.getPhotoMediaType(),
                AppSettings.getPhotoViewType(),
                AppSettings.isPhotoBackuped());
    }

    /**
     * Same request as loadPhotoData without the log line; onPullRefresh uses this one.
     */
    public final void reloadPhotoData() {
        allViewModel.refreshNotBackupNum();
        allViewModel.initData(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId(),
                AppSettings.getPhotoSourceType(), AppSettings.getPhotoMediaType(),
                AppSettings.getPhotoViewType(),
                AppSettings.isPhotoBackuped());
    }

    public final void loadPhotosIfAllowed() {
        // local sources need the storage permission before loading
        if (AppSettings.getPhotoSourceType() != 1 && AppSettings.getPhotoSourceType() != 3) {
            // Source types 0 and 2, all and cloud in the filter menu, load without a permission
            // check; for 1 and 3 nothing loads until permission is granted.
            loadData();
        } else if (PermissionUtils.checkStoragePermission(getActivity())) {
            loadData();
        }
    }

    /**
     * Supplies the counter that showUserGuideIfNeeded checks for a count of exactly 1.
     */
    public void setUserGuide(CountProvider userGuide) {
        this.userGuide = userGuide;
    }

    private void onPhotosLoaded(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> photosBeans) {
        Logger.log("photoinitData", "--------6----------");
        // Cleared before the guide retry below, so showUserGuideIfNeeded can show it instead of
        // deferring again.
        initPending = false;
        hideBanner();
        // The new sections replace photoManager's list; the count text and empty view both read
        // that list, so they must run after this.
        photoManager.setSections(photosBeans);
        updatePhotoCountText();
        updateEmptyView();
        if (guidePending) {
            guidePending = false;
            showUserGuideIfNeeded();
        }
    }

    private void onSyncStateChanged(PhotoPage page) {
        // Only pages flagged hasMore are applied, merged by photoManager at the page number they
        // carry.
        if (page != null && page.isHasMore()) {
            photoManager.updateItemsAfterSync(page.getPhotos(), page.getPage());
        }
    }

    private void onPhotoUpdated(ObdeRixPhotoBean bean) {
        if (bean != null) {
            // Scrolls the adapter to the bean's cell; rebuildViewMode posts the first visible bean
            // to selectedPhoto so the list returns to the same place after a relayout.
            photoAdapter.scrollToSectionItem(null, bean, false);
        }
    }

    /**
     * Fills a two-slot array from the sections and formats its slots into the two placeholders of
     * photo_num_format in order; with a null or empty list both slots are written as 0.
     */
    public final void updatePhotoCountText() {
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections = photoManager.getSections();
        Integer zero = 0;
        if (sections != null && photoManager.getSections().size() != 0) {
            int[] counts = new int[2];
            PhotoUtils.countPhotosAndVideos(photoManager.getSections(), counts);
            String text = ResourceUtils.getFormattedString(R.string.photo_num_format, counts[0], counts[1]);
            binding.pullRefreshLayout.setPhotoNumText(text);
        } else {
            String text = ResourceUtils.getFormattedString(R.string.photo_num_format, zero, zero);
            binding.pullRefreshLayout.setPhotoNumText(text);
        }
    }

    /**
     * In select mode, 0 shows the "please select" prompt and n shows the formatted count, e.g. 3
     * gives selected_item with 3; outside select mode the idle text returns.
     */
    public final void updateSelectionTitle(int count) {
        if (photoAdapter.isSelectMode()) {
            if (count == 0) {
                binding.detailText.setText(R.string.please_select);
            } else {
                String content = ResourceUtils.getFormattedString(R.string.selected_item, count);
                binding.detailText.setText(content);
            }
        } else {
            binding.detailText.setText(R.string.select_item);
        }
    }

    /**
     * Removes beans from the caller's list in place: with removeLocal true every local photo goes,
     * otherwise every bean whose isJaldeTraPhoto is true goes, and null entries stay. Example:
     * [local L, both B, cloud C] with true leaves [B, C], and with false leaves [L, B].
     */
    public final void removeBySource(List<ObdeRixPhotoBean> photos, boolean removeLocal) {
        if (photos != null && photos.size() > 0) {
            Iterator<ObdeRixPhotoBean> iterator = photos.iterator();
            while (iterator.hasNext()) {
                ObdeRixPhotoBean bean = iterator.next();
                if (bean != null) {
                    if (removeLocal) {
                        if (bean.isLocalPhoto()) {
                            iterator.remove();
                        }
                        // The continue keeps the local branch from also running the cloud check
                        // below.
                        continue;
                    }
                    if (bean.isJaldeTraPhoto()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public final void exitSelectionMode() {
        // Nothing is reset when the footer layout is absent, so actionViews and editing stay as
        // they were.
        if (binding.footerLayout != null) {
            binding.footerLayout.setVisibility(View.GONE);
            // After this, the setXxxEnabled calls find no buttons and do nothing until
            // showActionButtons runs again.
            actionViews.clear();
            editing = false;
        }
    }

    public final void setSelectionMode(boolean enable) {
        // Entering select mode resets the status toggle to "selectall", so a stale "cancelall" tag
        // from an earlier session cannot invert the first tap.
        if (enable) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setTag("selectall");
            binding.statusText.setText(R.string.select_all);
            binding.iconImage.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.GONE);
            binding.statusText.setVisibility(View.GONE);
            binding.iconImage.setVisibility(View.VISIBLE);
            binding.detailText.setText(R.string.select_item);
        }
    }

    /**
     * Rebuilds each footer button's enabled state from the current selection: with nothing
     * selected all are off, delete and add-to-album are on for any selection, and send needs 1 to
     * 20 items.
     */
    public final void updateSelectionButtons() {
        List<ObdeRixPhotoBean> selected = photoManager.getSelectedItems();
        if (selected.size() == 0) {
            resetActionButtons();
        } else {
            int selectType = AppSettings.getPhotoSourceType();
            // Source 1, local in the filter menu, never allows download; otherwise download needs
            // at least one cloud or both-photo.
            if (selectType == 1) {
                setDownloadEnabled(false);
            } else {
                setDownloadEnabled(anyCloudOrBoth(selected));
            }
            // Source 2, cloud in the filter menu, never allows backup; otherwise backup needs at
            // least one local photo.
            if (selectType == 2) {
                setBackupEnabled(false);
            } else {
                setBackupEnabled(anyLocal(selected));
            }
            setDeleteEnabled(true);
            setAddToAlbumEnabled(true);
            setSendEnabled(isSmallSelection(selected));
        }
    }

    /**
     * True at the first local photo; false for an empty list.
     */
    public final boolean anyLocal(List<ObdeRixPhotoBean> selected) {
        for (ObdeRixPhotoBean bean : selected) {
            if (bean.isLocalPhoto()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the caller's lists and never clears them. Only both-photos and isJaldeTraPhoto
     * beans are sorted: with no transfer id they go to cleanPhotos, with one they go to
     * retryPhotos, and local-only beans are skipped.
     */
    public final void splitByTransferState(List<ObdeRixPhotoBean> selected, List<ObdeRixPhotoBean> cleanPhotos, List<ObdeRixPhotoBean> retryPhotos) {
        if (selected == null || selected.size() == 0) {
            return;
        }
        for (ObdeRixPhotoBean bean : selected) {
            if (bean.isBothPhoto() || bean.isJaldeTraPhoto()) {
                if (bean.getTransferId() == null) {
                    cleanPhotos.add(bean);
                } else {
                    retryPhotos.add(bean);
                }
            }
        }
    }

    /**
     * Mirror of splitByTransferState for upload: local photos without a transfer id go to
     * uploadPhotos, those with one go to retryPhotos, and all others are skipped.
     */
    public final void splitLocalPhotos(List<ObdeRixPhotoBean> selected, List<ObdeRixPhotoBean> uploadPhotos, List<ObdeRixPhotoBean> retryPhotos) {
        if (selected == null || selected.size() == 0) {
            return;
        }
        for (ObdeRixPhotoBean bean : selected) {
            if (bean.isLocalPhoto()) {
                if (bean.getTransferId() == null) {
                    uploadPhotos.add(bean);
                } else {
                    retryPhotos.add(bean);
                }
            }
        }
    }

    /**
     * Sending is limited to 1 to 20 items: 20 gives true, 21 gives false, and null or empty gives
     * false.
     */
    public final boolean isSmallSelection(List<ObdeRixPhotoBean> selected) {
        if (selected != null && selected.size() != 0) {
            return selected.size() <= 20;
        }
        return false;
    }

    /**
     * True when any bean is an isJaldeTraPhoto or both-photo; false for an empty list.
     */
    public final boolean anyCloudOrBoth(List<ObdeRixPhotoBean> selected) {
        for (ObdeRixPhotoBean bean : selected) {
            if (bean.isJaldeTraPhoto() || bean.isBothPhoto()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any bean is a both-photo; false for an empty list.
     */
    public final boolean anyBoth(List<ObdeRixPhotoBean> selected) {
        for (ObdeRixPhotoBean bean : selected) {
            if (bean.isBothPhoto()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an empty list, since no bean fails the local check; showSaveOptions only calls it
     * with a non-empty list.
     */
    public final boolean allLocal(List<ObdeRixPhotoBean> photos) {
        for (ObdeRixPhotoBean bean : photos) {
            if (!bean.isLocalPhoto()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for an empty list as well; a single non-matching bean makes it false.
     */
    public final boolean allJaldeTra(List<ObdeRixPhotoBean> photos) {
        for (ObdeRixPhotoBean bean : photos) {
            if (!bean.isJaldeTraPhoto()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Multi-item share path: the whole list goes to ConfigManager.sharePhotos.
     */
    public void sharePhotos(List<ObdeRixPhotoBean> photos) {
        sharePhotosOrVideo(photos, false);
    }

    /**
     * Called when the selection becomes empty; leaves every footer button unselected and
     * unclickable.
     */
    public void resetActionButtons() {
        setDownloadEnabled(false);
        setSendEnabled(false);
        setDeleteEnabled(false);
        setAddToAlbumEnabled(false);
        setBackupEnabled(false);
    }

    /**
     * The selected state drives the button's enabled look and clickable blocks taps; the four
     * setters below follow the same pattern for their own tags.
     */
    public final void setDownloadEnabled(boolean enabled) {
        View button = actionViews.get("download");
        if (button != null) {
            button.setSelected(enabled);
            button.setClickable(enabled);
        }
    }

    public final void setAddToAlbumEnabled(boolean enabled) {
        View button = actionViews.get("addToAlbum");
        if (button != null) {
            button.setSelected(enabled);
            button.setClickable(enabled);
        }
    }

    public final void setBackupEnabled(boolean enabled) {
        View button = actionViews.get("backup");
        if (button != null) {
            button.setSelected(enabled);
            button.setClickable(enabled);
        }
    }

    public final void setDeleteEnabled(boolean enabled) {
        View button = actionViews.get("del");
        if (button != null) {
            button.setSelected(enabled);
            button.setClickable(enabled);
        }
    }

    public final void setSendEnabled(boolean enabled) {
        View button = actionViews.get("send");
        if (button != null) {
            button.setSelected(enabled);
            button.setClickable(enabled);
        }
    }

    /**
     * Needs storage permission. New local photos are queued for upload and local photos with an
     * existing transfer id restart their tasks; beans that are not local are ignored.
     */
    public void backupPhotos(List<ObdeRixPhotoBean> photos) {
        if (!PermissionUtils.checkStoragePermission(getActivity())) {
            return;
        }
        List<ObdeRixPhotoBean> uploadPhotos = new ArrayList<>();
        List<ObdeRixPhotoBean> retryPhotos = new ArrayList<>();
        splitLocalPhotos(photos, uploadPhotos, retryPhotos);
        if (uploadPhotos.size() > 0) {
            mainViewModel.uploadPhotos(uploadPhotos);
        }
        if (retryPhotos.size() > 0) {
            mainViewModel.restartUploadTasks(retryPhotos);
        }
    }

    /**
     * Shows or hides the empty-state view from the size of photoManager's sections. The view is
     * inflated once, added only if it is not already a child, and its text and image follow the
     * media filter and, for the local source, the storage permission state.
     */
    public final void updateEmptyView() {
        boolean listEmpty = photoManager.getSections() == null
                || photoManager.getSections().size() == 0;
        if (listEmpty) {
            if (footerView == null) {
                footerView = LayoutInflater.from(getContext()).inflate(
                        R.layout.empty_layout, binding.stickySectionLayout, false);
                footerText = footerView.findViewById(R.id.empty_text);
                footerImage = footerView.findViewById(R.id.empty_image);
            }
            // indexOfChild guards against adding the same view twice, since this runs after every
            // load.
            if (binding.stickySectionLayout.indexOfChild(footerView) == -1) {
                binding.stickySectionLayout.addView(footerView);
            }

            int textId = R.string.empty_tips;
            int imageId = R.drawable.empty_ic;
            int mediaType = AppSettings.getPhotoMediaType();
            // Example: media type 2 gives empty_tips_1 with the default image; type 1 gives
            // empty_tips_2 with the movie image; anything else keeps empty_tips with the default
            // image.
            if (mediaType == 2) {
                textId = R.string.empty_tips_1;
            } else if (mediaType == 1) {
                textId = R.string.empty_tips_2;
                imageId = R.drawable.empty_movie_ic;
            }

            LinearLayout authorization = footerView.findViewById(R.id.authorization_layout);
            if (authorization != null) {
                // The authorization block appears only for source 1 while the NoshowDialog variant
                // of the permission check fails; it then overrides the text, hides the avatar
                // tips, retitles the view and requests permission on tap.
                if (AppSettings.getPhotoSourceType() != 1) {
                    authorization.setVisibility(View.GONE);
                } else {
                    boolean showing = !PermissionUtils.checkStoragePermissionNoshowDialog(getActivity());
                    if (showing) {
                        authorization.setVisibility(View.VISIBLE);
                        textId = R.string.storage_permission_text;
                        View messageView = footerView.findViewById(R.id.no_avatar_tips);
                        TextView title = footerView.findViewById(R.id.tips);
                        if (messageView != null) {
                            messageView.setVisibility(View.GONE);
                        }
                        if (title != null) {
                            title.setText(R.string.storage_permission_title);
                        }
                        authorization.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionUtils.requestStoragePermission(getActivity());
                            }
                        });
                    } else {
                        authorization.setVisibility(View.GONE);
                    }
                }
            }

            if (footerText != null) {
                footerText.setText(ResourceUtils.getString2(textId));
            }
            if (footerImage != null) {
                footerImage.setImageResource(imageId);
            }
        } else {
            // With a non-empty list the empty view is only detached and is kept for reuse.
            if (footerView != null) {
                binding.stickySectionLayout.removeView(footerView);
            }
        }
    }

    /**
     * Offers a login; the positive button dismisses and opens login through toLogin, the negative
     * one only dismisses.
     */
    public final void showLoginPrompt() {
        if (getActivity() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog.Builder()
                .setTitle(ResourceUtils.getString2(R.string.title_tips))
                .setMessage(ResourceUtils.getString2(R.string.login_no_swich))
                .setNegativeText(ResourceUtils.getString2(R.string.cancel))
                .setPositiveText(ResourceUtils.getString2(R.string.login_btn))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        toLogin();
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create(getActivity());
        dialog.show();
    }

    /**
     * Hides the header banner only when it is currently visible; a no-op while detached.
     */
    public final void hideBanner() {
        if (getActivity() == null) {
            return;
        }
        if (binding.headerLayout != null) {
            if (binding.headerLayout.getVisibility() == View.VISIBLE) {
                binding.headerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the header banner when the binding has one; a no-op while detached.
     */
    public final void showBanner() {
        if (getActivity() == null) {
            return;
        }
        if (binding.headerLayout != null) {
            binding.headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties photoManager's list and resets the count text to zero; the grid and empty view are
     * not refreshed here.
     */
    public final void clearSections() {
        photoManager.setSections(null);
        updatePhotoCountText();
    }

    /**
     * Reads the auto-backup flag for the current device id on every call and sets the adapter's
     * header state and label to match.
     */
    public final void refreshBackupSwitch() {
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (AppSettings.isAutoBackup(deviceId)) {
            photoAdapter.setAllSelected(true);
            photoAdapter.setTitle(ResourceUtils.getString2(R.string.photo_backup_label_open));
        } else {
            photoAdapter.setAllSelected(false);
            photoAdapter.setTitle(ResourceUtils.getString2(R.string.photo_backup_label_close));
        }
    }

    /**
     * With no current device id the login prompt opens instead. Turning backup off resets the
     * upload state; turning it on schedules an upload check after 3000 ms. The setting is saved
     * before refreshBackupSwitch so the label reads the new value.
     */
    public final void toggleBackupSwitch() {
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            showLoginPrompt();
        } else {
            if (AppSettings.isAutoBackup(deviceId)) {
                AppSettings.setAutoBackup(false, deviceId);
                refreshBackupSwitch();
                TransferManager.getInstance().resetUploadState();
            } else {
                AppSettings.setAutoBackup(true, deviceId);
                refreshBackupSwitch();
                TransferManager.getInstance().scheduleUploadCheck(3000L);
            }
        }
    }

    /**
     * Inflates one footer action, stores the tag on the view and adds it to the footer; the click
     * handler reads the tag back to pick the action.
     */
    public final View createFunctionView(String label, int iconRes, String tag) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.action_menu_item, binding.footerLayout, false);
        TextView title = root.findViewById(R.id.text);
        ImageView icon = root.findViewById(R.id.image);
        title.setText(label);
        icon.setImageResource(iconRes);
        root.setTag(tag);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown by a case is caught below, so a failing action ends the
                // click without leaving the handler.
                Logger.log("addFunctionView", "-----tag:" + v.getTag());
                if (getActivity() == null) {
                    return;
                }
                try {
                    String mTag = (String) v.getTag();
                    switch (mTag) {
                        // Selection is read before exitEditMode, because exiting deselects
                        // everything and would empty getSelectedItems.
                        case "download":
                            List<ObdeRixPhotoBean> selected = photoManager.getSelectedItems();
                            if (selected != null && selected.size() != 0) {
                                processSelectedPhotos(selected, false);
                                exitEditMode();
                            }
                            break;
                        case "backup":
                            List<ObdeRixPhotoBean> photos2 = photoManager.getSelectedItems();
                            if (photos2 != null && photos2.size() != 0) {
                                backupPhotos(photos2);
                                exitEditMode();
                            }
                            break;
                        case "send":
                            List<ObdeRixPhotoBean> photos3 = photoManager.getSelectedItems();
                            if (photos3 != null && photos3.size() != 0) {
                                ObdeRixPhotoBean bean = photos3.get(0);
                                // A single video goes through the video share path; anything else,
                                // including one photo, uses sharePhotos. Edit mode is left before
                                // sharing in both branches.
                                if (photos3.size() == 1 && bean.isVideoFile()) {
                                    exitEditMode();
                                    sharePhotosOrVideo(photos3, true);
                                } else {
                                    exitEditMode();
                                    sharePhotos(photos3);
                                }
                            }
                            break;
                        case "addToAlbum":
                            // Without a login token a toast is shown and edit mode is still left;
                            // with a token but an empty selection the handler returns and select
                            // mode stays on.
                            if (TextUtils.isEmpty(AppSettings.getUserToken())) {
                                MainViewModel.showLoginRequiredToast();
                            } else {
                                List<ObdeRixPhotoBean> selected2 = photoManager.getSelectedItems();
                                if (selected2 == null || selected2.size() == 0) {
                                    return;
                                }
                                startFragment(AlbumPickerFragment.newInstanceWithPhotos(
                                        "photo_to_album", selected2));
                            }
                            exitEditMode();
                            break;
                        case "del":
                            // Delete stays in select mode here; showSaveOptions leaves it once an
                            // option is chosen.
                            List<ObdeRixPhotoBean> selected3 = photoManager.getSelectedItems();
                            if (selected3 == null || selected3.size() == 0) {
                                break;
                            }
                            showSaveOptions(selected3);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        binding.footerLayout.addView(root);
        return root;
    }

    /**
     * removeAllViews comes first, so repeated calls rebuild the footer instead of stacking
     * buttons. Buttons appear in creation order (send, download, backup, add to album, delete) and
     * each is registered in actionViews under the tag its click handler reads.
     */
    public final void showActionButtons() {
        try {
            binding.footerLayout.setVisibility(View.VISIBLE);
            binding.footerLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        View viewSend = createFunctionView(ResourceUtils.getString2(R.string.send),
                R.drawable.ic_send, "send");
        actionViews.put("send", viewSend);
        View viewDownload = createFunctionView(ResourceUtils.getString2(R.string.photo_download),
                R.drawable.ic_download, "download");
        actionViews.put("download", viewDownload);
        View viewBackup = createFunctionView(ResourceUtils.getString2(R.string.photo_backup),
                R.drawable.ic_backup, "backup");
        actionViews.put("backup", viewBackup);
        View viewAddAlbum = createFunctionView(ResourceUtils.getString2(R.string.photo_add_album),
                R.drawable.ic_album, "addToAlbum");
        actionViews.put("addToAlbum", viewAddAlbum);
        View delete = createFunctionView(ResourceUtils.getString2(R.string.photo_delete),
                R.drawable.ic_del, "del");
        actionViews.put("del", delete);
        editing = true;
    }

    /**
     * All three header views share one listener, which dispatches on the clicked view's id.
     */
    public final void bindToolbarClicks() {
        binding.titleText.setOnClickListener(toolbarClickListener);
        binding.statusText.setOnClickListener(toolbarClickListener);
        binding.iconImage.setOnClickListener(toolbarClickListener);
    }

    public final void switchToAllPhotos(ObdeRixPhotoBean photo) {
        // View type 2, month in the filter menu, is saved and pushed to the adapter before the
        // reload so both agree.
        AppSettings.setPhotoViewType(2);
        photoAdapter.setViewMode(AppSettings.getPhotoViewType());
        // The current sections are flattened and regrouped for type 2 with the tapped photo as
        // anchor, and the grid is then rebuilt with 5 columns.
        allViewModel.reloadPhotos(2, PhotoUtils.flattenSections(photoManager.getSections()), photo);
        setupGridLayout();
    }

    //查看图片
    public final void openPhotoDetail(ObdeRixPhotoBean photo) {
        // Needs a host activity and a photo. A video plays through VideoPlayActivity from a
        // one-entry playlist placed in VideoPlayCache; an image opens the image viewer over every
        // image file photoManager holds, positioned at this photo.
        if (getActivity() == null) {
            return;
        }
        if (photo == null) {
            return;
        }
        if (photo.isVideoFile()) {
            ArrayList<VideoPlayBean> audioPlayBeans = new ArrayList<>();
            List<VideoPlayBean> videoDetailBeans = new ArrayList<>();
            // An isJaldeTraPhoto video streams from a URL built from its md5 and the user id and
            // then wrapped with the current device id; any other video plays from its local file
            // path.
            if (photo.isJaldeTraPhoto()) {
                String previewUrl = PhotoUtils.buildPreviewUrl(photo.getMd5(), AppSettings.getUserId());
                String url = FileViewModel.buildDownloadUrl(previewUrl, DeviceRepository.getInstance().getCurrentDeviceId());
                VideoPlayBean videoPlayBean = new VideoPlayBean();
                videoPlayBean.setPlayUrl(url);
                videoPlayBean.setVideoName(photo.getFileName());
                videoPlayBean.setMd5(photo.getMd5());
                videoPlayBean.setPhotoVideo(true);
                videoPlayBean.setOwnerDid(DeviceRepository.getInstance().getCurrentDeviceId());
                audioPlayBeans.add(videoPlayBean);
            } else {
                VideoPlayBean videoPlayBean = new VideoPlayBean();
                videoPlayBean.setPlayUrl(photo.getLocalFilePath());
                videoPlayBean.setVideoName(photo.getFileName());
                videoPlayBean.setMd5(photo.getMd5());
                videoPlayBean.setLocalVideo(true);
                audioPlayBeans.add(videoPlayBean);
            }
            VideoPlayCache.getInstance().setBackupPlayList(audioPlayBeans);
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            startActivity(intent);
        } else {
            List<ObdeRixPhotoBean> imageFiles = photoManager.getImageFiles();
            // The index comes from PhotoUtils.indexOfItemId over the image list, so the viewer
            // pages across all images rather than only the tapped section.
            int index = PhotoUtils.indexOfItemId(imageFiles, photo);
            HiFiPhotoShowListFragment fragment = HiFiPhotoShowListFragment.newInstance(imageFiles, index);
            fragment.setParentRef(this);
            this.startFragment(fragment);
        }
    }

    /**
     * With fromClick true only the first bean is shared, as a video: an isJaldeTraPhoto bean goes
     * through ConfigManager.shareVideo and any other through a content URI made from its local
     * path. With false the whole list goes to ConfigManager.sharePhotos.
     */
    public final void sharePhotosOrVideo(List<ObdeRixPhotoBean> photos, boolean fromClick) {
        if (fromClick) {
            ObdeRixPhotoBean bean = photos.get(0);
            if (bean.isJaldeTraPhoto()) {
                ConfigManager.getInstance().shareVideo(bean, getActivity(), AppSettings.getUserId(), -1L, -1);
            } else {
                ShareHelper.shareVideoUri(
                        ConfigManager.videoUriFor(getActivity(), bean.getLocalFilePath()), getActivity());
            }
        } else {
            ConfigManager.getInstance().sharePhotos(photos, getActivity(), AppSettings.getUserId(), -1L, -1);
        }
    }

    /**
     * Falls back to "JaldeTra" when the app name resource is empty. The toast is shown only when
     * skipMessage is true.
     */
    public final void exportPhotos(List<ObdeRixPhotoBean> photos, boolean skipMessage) {
        String source = ResourceUtils.getString2(com.obderix.jaldetra.R.string.app_name);
        if (TextUtils.isEmpty(source)) {
            source = "JaldeTra";
        }
        // The download request carries the source label, the user id, a null argument and -1 for
        // its long parameter.
        mainViewModel.downloadPhotos(photos, source, AppSettings.getUserId(), null, -1L);
        if (skipMessage) {
            ToastUtils.show(ResourceUtils.getString2(R.string.photo_move_success_tips));
        }
    }

    /**
     * Builds a per-photo popup: select, send, add to album, then backup for a local photo or
     * download for any other, a divider, and a red delete item. The clicked item's title string
     * picks the action, applied to a one-element list holding this bean.
     */
    public final void showItemMenu(View anchor, ObdeRixPhotoBean bean, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int index) {
        if (bean == null) {
            return;
        }
        List<PopupList.Item> items = new ArrayList<>();
        items.add(new PopupList.Item("select",
                ResourceUtils.getString2(R.string.photo_select),
                R.drawable.album_filter_select_ic));
        items.add(new PopupList.Item("send",
                ResourceUtils.getString2(R.string.send),
                R.drawable.ic_popup_send));
        items.add(new PopupList.Item("addToAlbum",
                ResourceUtils.getString2(R.string.photo_add_album),
                R.drawable.ic_add_album));
        if (bean.isLocalPhoto()) {
            items.add(new PopupList.Item("backup",
                    ResourceUtils.getString2(R.string.photo_backup),
                    R.drawable.ic_popup_backup));
        } else {
            items.add(new PopupList.Item("download",
                    ResourceUtils.getString2(R.string.photo_download),
                    R.drawable.ic_popup_download));
        }
        PopupList.Item divider = new PopupList.Item();
        divider.setHeader(true);
        items.add(divider);
        PopupList.Item del = new PopupList.Item("del",
                ResourceUtils.getString2(R.string.photo_delete),
                R.drawable.ic_delete);
        // Delete is coloured red to set it apart from the non-destructive items above the divider.
        del.textColor = getResources().getColor(R.color.text_color_red, null);
        items.add(del);
        new PopupList.Builder().addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList pop, PopupList.Item item) {
                        pop.dismiss();
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            List<ObdeRixPhotoBean> photos = new ArrayList<>();
                            photos.add(bean);
                            switch (item.getTitle()) {
                                case "select":
                                    // The bean is marked before entering select mode and
                                    // recounting, so the first count callback already includes it;
                                    // refreshSelectState redraws just that cell.
                                    bean.setSelect(true);
                                    enterSelectionMode();
                                    photoAdapter.refreshSelectState(section, index);
                                    photoManager.updateSelectCount();
                                    break;
                                case "send":
                                    if (bean.isVideoFile()) {
                                        sharePhotosOrVideo(photos, true);
                                    } else {
                                        sharePhotos(photos);
                                    }
                                    break;
                                case "backup":
                                    backupPhotos(photos);
                                    break;
                                case "download":
                                    processSelectedPhotos(photos, false);
                                    break;
                                case "addToAlbum":
                                    // Adding to an album needs a login token; otherwise only the
                                    // login-required toast appears.
                                    if (TextUtils.isEmpty(AppSettings.getUserToken())) {
                                        MainViewModel.showLoginRequiredToast();
                                    } else {
                                        startFragment(AlbumPickerFragment.newInstanceWithPhotos(
                                                "photo_to_album", photos));
                                    }
                                    break;
                                case "del":
                                    showSaveOptions(photos);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                })
                .create(getActivity())
                .show(anchor);
    }

    /**
     * Offers delete from phone, from cloud, or from both. An all-local selection leaves only the
     * phone option enabled, an all-isJaldeTraPhoto selection leaves only the cloud option, and a
     * mixed one enables all three. Choosing any option dismisses the dialog and leaves select mode
     * first.
     */
    public void showSaveOptions(List<ObdeRixPhotoBean> photos) {
        if (photos == null || photos.size() == 0 || getActivity() == null) {
            return;
        }
        ListDialog.ListItem item1 = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.only_delete_phone),
                "phone",
                getActivity().getResources().getColor(R.color.text_color_red, null));
        ListDialog.ListItem item2 = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.only_delete_cloud),
                "jaldetra",
                getActivity().getResources().getColor(R.color.text_color_red, null));
        ListDialog.ListItem item3 = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.delete_phone_cloud),
                "both",
                getActivity().getResources().getColor(R.color.text_color_red, null));
        if (allLocal(photos)) {
            item2.setDisabled(true);
            item3.setDisabled(true);
        } else if (allJaldeTra(photos)) {
            item3.setDisabled(true);
            item1.setDisabled(true);
        }
        ListDialog.Builder2 builder = new ListDialog.Builder2();
        ListDialog dialog = builder.setTitle(ResourceUtils.getString2(R.string.prompt_delete))
                .setMessage(ResourceUtils.getString2(R.string.ask_delete_photo))
                .addItem(item1)
                .addItem(item2)
                .addItem(item3)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        exitEditMode();
                        String option = item.getValue();
                        // Cloud deletion first drops the local photos from the list and deletes
                        // the rest with operation 2 straight away; phone deletion drops the
                        // isJaldeTraPhoto beans and asks to confirm with operation 1; both asks to
                        // confirm with operation 0.
                        switch (option) {
                            case "jaldetra":
                                removeBySource(photos, true);
                                allViewModel.deletePhotos(photos, 2, getActivity());
                                break;
                            case "both":
                                showDeleteDialog(photos, 0);
                                break;
                            case "phone":
                                removeBySource(photos, false);
                                showDeleteDialog(photos, 1);
                                break;
                            default:
                                break;
                        }
                    }
                }).create(getActivity());
        dialog.show();
    }

    /**
     * Builds a three-group filter popup (view type, source, media type) after a select entry; in
     * each group the current setting gets the checked icon, and a tap saves the new value and
     * either rebuilds the grid or reloads the data.
     */
    public final void showFilterMenu(View anchor) {
        List<PopupList.Item> items = new ArrayList<>();
        items.add(new PopupList.Item("select",
                ResourceUtils.getString2(R.string.select_album), R.drawable.album_filter_select_ic, R.drawable.album_filter_right_uncheck_ic));
        PopupList.Item dividerTop = new PopupList.Item();
        dividerTop.setHeader(true);
        items.add(dividerTop);
        PopupList.Item standToolsItem = new PopupList.Item("viewStandard",
                ResourceUtils.getString2(R.string.view_standard), R.drawable.album_filter_standard_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item dayStandItem = new PopupList.Item("viewDay",
                ResourceUtils.getString2(R.string.view_day), R.drawable.album_filter_day_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item monthStandItem = new PopupList.Item("viewMonth",
                ResourceUtils.getString2(R.string.view_month), R.drawable.album_filter_month_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item yearStandItem = new PopupList.Item("viewYear",
                ResourceUtils.getString2(R.string.view_year), R.drawable.album_filter_year_ic, R.drawable.album_filter_right_uncheck_ic);
        int viewType = AppSettings.getPhotoViewType();
        // View types 1, 2 and 3 check day, month and year; any other value, including 0, checks
        // standard.
        switch (viewType) {
            case 1:
                dayStandItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            case 2:
                monthStandItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            case 3:
                yearStandItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            default:
                standToolsItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
        }
        items.add(standToolsItem);
        items.add(dayStandItem);
        items.add(monthStandItem);
        items.add(yearStandItem);
        PopupList.Item dividerMid = new PopupList.Item();
        dividerMid.setHeader(true);
        items.add(dividerMid);
        PopupList.Item photoSourceItem = new PopupList.Item("sourceAll",
                ResourceUtils.getString2(R.string.photo_source_all), R.drawable.album_filter_source_all_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item uploadSourceItem = new PopupList.Item("sourceHifi",
                ResourceUtils.getString2(R.string.photo_backup_cloud), R.drawable.album_filter_source_cloud_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item backItem = new PopupList.Item("sourceLocal",
                ResourceUtils.getString2(R.string.photo_local), R.drawable.album_filter_source_back_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item noBackItem = new PopupList.Item("sourceNobackup",
                ResourceUtils.getString2(R.string.photo_unbackup), R.drawable.album_filter_source_unback_ic, R.drawable.album_filter_right_uncheck_ic);
        int photoSource = AppSettings.getPhotoSourceType();
        // Source 1 checks local, 2 checks cloud backup, 3 checks not-backed-up; any other value
        // checks all.
        switch (photoSource) {
            case 1:
                backItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            case 2:
                uploadSourceItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            case 3:
                noBackItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            default:
                photoSourceItem.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
        }
        items.add(photoSourceItem);
        items.add(uploadSourceItem);
        items.add(backItem);
        items.add(noBackItem);
        PopupList.Item dividerBottom = new PopupList.Item();
        dividerBottom.setHeader(true);
        items.add(dividerBottom);
        PopupList.Item allPicAndVideo = new PopupList.Item("mediaAll",
                ResourceUtils.getString2(R.string.photo_type_all), R.drawable.album_filter_type_all_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item picture = new PopupList.Item("mediaImage",
                ResourceUtils.getString2(R.string.picture), R.drawable.album_filter_preview_type_ic, R.drawable.album_filter_right_uncheck_ic);
        PopupList.Item video = new PopupList.Item("mediaVideo",
                ResourceUtils.getString2(R.string.photo_video), R.drawable.album_filter_type_video_ic, R.drawable.album_filter_right_uncheck_ic);
        int photoMedia = AppSettings.getPhotoMediaType();
        // Media type 1 checks video, 2 checks picture; any other value checks all.
        switch (photoMedia) {
            case 1:
                video.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            case 2:
                picture.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
            default:
                allPicAndVideo.setLeftIconRes(R.drawable.album_filter_right_checked_ic);
                break;
        }
        items.add(allPicAndVideo);
        items.add(picture);
        items.add(video);
        new PopupList.Builder().addItems(items)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList pop, PopupList.Item item) {
                        pop.dismiss();
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            switch (item.getTitle()) {
                                case "select":
                                    // Selecting from view type 3 first switches to type 2; every
                                    // other view type enters select mode unchanged.
                                    if (AppSettings.getPhotoViewType() == 3) {
                                        AppSettings.setPhotoViewType(2);
                                        rebuildViewMode(2);
                                    }
                                    enterSelectionMode();
                                    break;
                                case "viewStandard":
                                    AppSettings.setPhotoViewType(0);
                                    rebuildViewMode(0);
                                    break;
                                case "viewDay":
                                    AppSettings.setPhotoViewType(1);
                                    rebuildViewMode(1);
                                    break;
                                case "viewMonth":
                                    AppSettings.setPhotoViewType(2);
                                    rebuildViewMode(2);
                                    break;
                                case "viewYear":
                                    AppSettings.setPhotoViewType(3);
                                    rebuildViewMode(3);
                                    break;
                                case "sourceAll":
                                    // Source and media changes persist the setting and then reload
                                    // through loadPhotosIfAllowed, so local sources still need
                                    // storage permission.
                                    AppSettings.setPhotoSourceType(0);
                                    loadPhotosIfAllowed();
                                    break;
                                case "sourceHifi":
                                    AppSettings.setPhotoSourceType(2);
                                    loadPhotosIfAllowed();
                                    break;
                                case "sourceLocal":
                                    AppSettings.setPhotoSourceType(1);
                                    loadPhotosIfAllowed();
                                    break;
                                case "sourceNobackup":
                                    AppSettings.setPhotoSourceType(3);
                                    loadPhotosIfAllowed();
                                    break;
                                case "mediaAll":
                                    AppSettings.setPhotoMediaType(0);
                                    loadPhotosIfAllowed();
                                    break;
                                case "mediaImage":
                                    AppSettings.setPhotoMediaType(2);
                                    loadPhotosIfAllowed();
                                    break;
                                case "mediaVideo":
                                    AppSettings.setPhotoMediaType(1);
                                    loadPhotosIfAllowed();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                })
                .create(getActivity())
                .show(anchor);
    }

    /**
     * Sets up the grid, spacing, adapter and draggable scroll bar, then starts the adapter with
     * null data and a full redraw until the first load arrives.
     */
    public void setupRecyclerView() {
        setupGridLayout();
        ((SimpleItemAnimator) binding.stickySectionLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        binding.stickySectionLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                //设置item的间隙
                if (view instanceof ConstraintLayout) {
                    // ConstraintLayout views get the spacing on every side, giving a 2 dp gap
                    // between neighbouring cells.
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                } else {
                    //header不设置
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        binding.stickySectionLayout.setAdapter(photoAdapter, true);
        // The scroll bar is bound to photoAdapter and the section layout, with fade, time and year
        // labels on, the count label off and load-more checks off.
        com.obderix.jaldetra.view.HiDraggableScrollBar config = new com.obderix.jaldetra.view.HiDraggableScrollBar(0, 0,
                QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setEnableTimeText(true);
        config.setEnableYearText(true);
        config.setCheckLoadMore(false);
        config.setEnableCountText(false);
        config.setYunAdapter(photoAdapter);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.no_sync_right_ic, null));
        config.setCallback(new com.obderix.jaldetra.view.HiDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
                try {
                    // While the thumb is dragged the adapter is put in its syncing state; on
                    // release the state is cleared and every cell is redrawn.
                    photoAdapter.setSyncing(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragEnd() {
                try {
                    photoAdapter.setSyncing(false);
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragToPercent(float seek) {

            }
        });
        config.attachToStickSectionLayout(binding.stickySectionLayout);
        photoAdapter.setData(null);
        photoAdapter.notifyDataSetChanged();
    }

    public final void setupGridLayout() {
        // Column count follows the saved view type: 0 or any unknown value gives 3, 1 gives 2, 2
        // gives 5, 3 gives 9. Example: year view (3) lays out nine thumbnails per row.
        viewMode = AppSettings.getPhotoViewType();
        int spanCount = 3;
        switch (viewMode) {
            case 1:
                spanCount = 2;
                break;
            case 2:
                spanCount = 5;
                break;
            case 3:
                spanCount = 9;
                break;
            default:
                break;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section headers take the full row
                int type = photoAdapter.getItemIndex(position);
                // getItemIndex below 0 marks a header, which takes the full span count; every
                // photo cell takes one column.
                return type < 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        binding.stickySectionLayout.setLayoutManager(layoutManager);
    }

    /**
     * Captures the first visible bean before switching, so the list can return to it. Between
     * types 0 and 1 only the layout is rebuilt and the bean is posted to selectedPhoto, which
     * onPhotoUpdated scrolls to; any change involving 2 or 3 regroups the flattened sections in
     * the view model with the bean as anchor.
     */
    public final void rebuildViewMode(int viewMode) {
        ObdeRixPhotoBean startBean = null;
        try {
            RecyclerView.LayoutManager layoutManager = binding.stickySectionLayout.getRecyclerView().getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                startBean = photoAdapter.getSectionItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoAdapter.setViewMode(viewMode);
        // this.viewMode still holds the old type here because setupGridLayout has not run yet.
        // Example: 0 to 1 relayouts only, while 1 to 2 reloads.
        if (this.viewMode <= 1 && viewMode <= 1) {
            setupGridLayout();
            allViewModel.liveData.selectedPhoto.setValue(startBean);
        } else {
            allViewModel.reloadPhotos(viewMode, PhotoUtils.flattenSections(photoManager.getSections()), startBean);
            setupGridLayout();
        }
    }

    /**
     * Without storage permission a toast names the missing storage permission and nothing is
     * deleted; otherwise a confirmation calls deletePhotos with the given operation only on the
     * positive button.
     */
    public final void showDeleteDialog(List<ObdeRixPhotoBean> photos, final int operation) {
        if (getActivity() == null) {
            return;
        }
        if (!PermissionUtils.checkStoragePermission(getActivity())) {
            String text = ResourceUtils.getFormattedString(R.string.need_permission_tips,
                    ResourceUtils.getString2(R.string.file_storage));
            ToastUtils.show(text);
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        ConfirmDialog dialog = builder.setTitle(ResourceUtils.getString2(R.string.photo_delete_title))
                .setMessage(ResourceUtils.getString2(R.string.photo_delete_tip))
                .setPositiveText(ResourceUtils.getString2(R.string.photo_delete_yes))
                .setTextColor(ResourceUtils.getColor2(R.color.text_color_black2))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        allViewModel.deletePhotos(photos, operation, getActivity());
                    }
                }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create(getActivity());
        dialog.show();
    }

    /**
     * A sync version check starts only when neither media-store nor HiFi sync is running, no
     * backup is active and CloudDao reports no pending photo checks for this user and device.
     */
    public final void maybeStartSync() {
        if (PhotoSyncManager.isMediaStoreSyncing() || PhotoSyncManager.isHiFiSyncing()) {
            return;
        }
        if (TransferManager.getInstance().hasActiveBackup()) {
            return;
        }
        boolean mHandlerAdd = CloudDao.hasPhotoChecks(AppSettings.getUserId(),
                DeviceRepository.getInstance().getCurrentDeviceId());
        if (mHandlerAdd) {
            return;
        }
        allViewModel.checkVersion();
    }

    /**
     * Confirms before exporting photos that include a both-photo; the negative button only
     * dismisses and nothing is exported.
     */
    public final void showConfirmExport(List<ObdeRixPhotoBean> photos, boolean skipMessage) {
        if (getActivity() == null) {
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        ConfirmDialog dialog = builder.setTitle(ResourceUtils.getString2(R.string.add_to_phone_title))
                .setMessage(ResourceUtils.getString2(R.string.add_to_phone_tip))
                .setPositiveText(ResourceUtils.getString2(R.string.add_to_phone_yes))
                .setTextColor(ResourceUtils.getColor2(R.color.text_color_black2))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        exportPhotos(photos, skipMessage);
                    }
                }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create(getActivity());
        dialog.show();
    }


    /**
     * The guide shows only when the provider count is exactly 1, the activity is not blocking, a
     * login token exists and AppSettings says the photo guide is needed; while initPending is set,
     * it is deferred to onPhotosLoaded instead.
     */
    public final void showUserGuideIfNeeded() {
        if (userGuide != null && userGuide.getCount() == 1) {
            if (!isBlockedByActivity()
                    && !TextUtils.isEmpty(AppSettings.getUserToken())) {
                if (AppSettings.needGuidePhoto()) {
                    if (!initPending) {
                        showUserGuide();
                    } else {
                        guidePending = true;
                    }

                }
            }
        }
    }

    /**
     * Anchors step 2 of the guide at the adapter's header view, lifting it by the pull-refresh
     * layout's y minus 20 px; with no header view the guide is placed at (0, 0).
     */
    public final void showUserGuide() {
        float x = 0;
        float y = 0;
        View headerView = photoAdapter.getHeaderView();
        if (headerView != null) {
            x = headerView.getX();
            y = headerView.getY() + binding.pullRefreshLayout.getY() - 20;
        }
        Logger.log("UserGuide", "-----------y:" + y);
        new UserGuideDialog.Builder()
                .setStep(2)
                .setGuideX(x)
                .setGuideY(y).build(getContext()).show();
    }

    /**
     * Blocks the guide until the storage permission has been checked, then while the host
     * activity's loading flag is set; a host that is not a BaseFragmentActivity fails the cast,
     * which is caught, and the method returns false.
     */
    public final boolean isBlockedByActivity() {
        if (!AppSettings.isStoragePermissionChecked()) {
            return true;
        }
        try {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            if (activity != null) {
                return activity.loading;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public View onCreateView() {
        // The binding is inflated here, and every other method reads views through it.
        binding = PullRefreshBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Observers are detached before super.onDestroy, while allViewModel and its liveData are
        // still reachable.
        unregisterObservers();
        super.onDestroy();
        Logger.log("photoinitData", "--------10----------");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("ObdeRixPhotoAllFragment", "--------onResume----------");
    }

    /**
     * Removes the four forever observers by the same field instances that observeData registered;
     * the lifecycle-bound selectedPhoto observer is left to the lifecycle.
     */
    public final void unregisterObservers() {
        try {
            if (allViewModel != null) {
                if (allViewModel.liveData != null) {
                    allViewModel.liveData.sectionsData.removeObserver(sectionsObserver);
                    allViewModel.liveData.libraryChanged.removeObserver(libraryObserver);
                    allViewModel.liveData.photoInfos.removeObserver(photoInfosObserver);
                    allViewModel.liveData.notBackupNum.removeObserver(notBackupObserver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error consumers for the RxBus subscriptions; each takes the error without action, and by
     * RxJava rules that error still ends its subscription.
     */
    public static void ignoreSubscribeError(Object err) throws Exception {

    }

    /**
     * A page size other than -1 means a batch update of status counts. Otherwise a finished task
     * updates one item by task id and sort order with its info, and an unfinished one updates by
     * path when one is given, or by task id.
     */
    private void handlePhotoTransferEvent(TransferTask event) throws Exception {
        if (event == null) {
            return;
        }
        Logger.log("phototest", "-----PhotoTransferEvent-------" + event.getSortOrder());
        if (event.getPageSize() != -1) {
            photoManager.updateTransferStatus(event.getPageSize(), event.getCounts());
        } else {
            if (event.isFinished()) {
                photoManager.onTransferOneChanged(event.getTaskId(), event.getSortOrder(), true, event.getInfo());
            } else {
                if (event.getPath() != null) {
                    photoManager.updateTransferByPath(event.getPath(), event.getSortOrder());
                } else {
                    photoManager.onTransferOneChanged(event.getTaskId(), event.getSortOrder(), false, null);
                }
            }
        }
    }

    public static void ignoreTransferError(Object err) throws Exception {

    }

    /**
     * Adds a newly reported photo unless the source filter is 2, its file type does not match a
     * media filter of 1 or 2, or photoManager already holds its local path. Example: media filter
     * 2 with a bean of type 1 is dropped.
     */
    private void onPhotoBeanEvent(PhotoHolder event) throws Exception {
        if (event == null) {
            return;
        }
        if (AppSettings.getPhotoSourceType() == 2) {
            return;
        }
        ObdeRixPhotoBean bean = event.getPhoto();
        if (bean == null) {
            return;
        }
        int mediaType = AppSettings.getPhotoMediaType();
        int type = bean.getFileType();
        if (mediaType == 2 && type != 2) {
            return;
        }
        if (mediaType == 1 && type != 1) {
            return;
        }
        if (photoManager.containsLocalPath(bean.getLocalFilePath())) {
            return;
        }
        List<ObdeRixPhotoBean> photos = new ArrayList<>();
        photos.add(bean);
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sectionsData;
        int viewType = AppSettings.getPhotoViewType();
        // The single photo is grouped the same way as the current view: type 2 by month, 3 by
        // year, and any other type by time with argument 3, and the resulting sections are merged
        // into photoManager.
        if (viewType == 2) {
            sectionsData = PhotoUtils.groupByMonth(photos);
        } else if (viewType == 3) {
            sectionsData = PhotoUtils.groupByYear(photos);
        } else {
            sectionsData = PhotoUtils.groupByTime(photos, 3);
        }
        if (sectionsData != null && sectionsData.size() > 0) {
            photoManager.addItems(sectionsData);
        }
    }

    public static void ignorePhotoError(Object err) throws Exception {

    }

    private void onUploadStateChanged(PhotoPage event) throws Exception {
        // Local files are removed by name only when the event's total is exactly 1.
        if (event != null && event.getTotal() == 1) {
            photoManager.removeLocalFiles(event.getNames());
        }
    }

    public static void ignoreSyncError(Object err) throws Exception {

    }

    private void onBackupStateChanged(StateHolder event) throws Exception {
        if (event != null) {
            // Events are ignored until the adapter exists and is bound. State one refreshes the
            // backup switch and state two refreshes the not-backed-up count.
            if (photoAdapter == null || !photoAdapter.isBound()) {
                return;
            }
            if (event.isStateOne()) {
                refreshBackupSwitch();
            } else if (event.isStateTwo()) {
                allViewModel.refreshNotBackupNum();
            }
        }
    }

    public static void ignoreBackupError(Object err) throws Exception {

    }

    public static void ignoreMediaError(Object err) throws Exception {

    }


    public static void ignoreFolderError(Object err) throws Exception {

    }

    public static void ignoreStatusError(Object err) throws Exception {

    }
}
