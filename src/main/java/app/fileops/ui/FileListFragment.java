/*
 * Shows one folder's file list for a device, or the root list when no folder is given, and builds
 * child and search pages that carry the same settings. Rows load through the file view model, and
 * the stored view preference picks between a list layout and a three-column grid. RxBus events
 * (code messages, tokens, refresh labels, view-mode markers, file choices) either trigger a
 * DebounceHelper whose callback calls reloadFiles, or rebuild the layout, or refresh the title-bar
 * icon. Selection mode turns swipe handling, pull-to-refresh and the top buttons on or off, and
 * selectMode3 tracks whether the select-all label selects or unselects. When the folder's first
 * saveto entry has an unfinished async task, its status is polled every second until the task
 * ends, and then the list reloads.
 */
package app.fileops.ui;

import app.model.CodeMessage;
import app.model.FileChoice;
import app.model.MarkerBean;
import app.model.RefreshEvent;
import app.model.TokenHolder;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CallThrottle;
import app.util.DebounceHelper;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.PhotoListShowViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import app.album.AlbumPickerFragment;
import app.binding.HomeListBinding;
import app.dialog.PopupList;
import app.account.AppSettings;
import app.transfer.ActionEvent;
import app.db.TransferDao;

import jaldetra.api.DeviceRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.base.BaseViewModel;

import io.reactivex.observers.DisposableObserver;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.bus.RxBus;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import app.recycler.SelectionHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.filetask.AccountManager;
import app.filetask.AsyncTaskApi;
import com.trello.rxlifecycle3.android.FragmentEvent;
import app.callback.ViewModelCallback;

public class FileListFragment extends FileBrowserFragment {

    /**
     * Latest async-task response from the view model's live data. The footer click listeners read
     * this field when tapped, not when they were set, so they always act on the newest response.
     */
    public FileAsyncTaskRespBean    asyncTask;
    public long                     lastRefreshTime = 0L;
    /**
     * Handler on the main looper, used to post the delayed token-triggered refresh back onto the
     * UI thread.
     */
    public Handler                  mainHandler     = new Handler(Looper.getMainLooper());

    /**
     * Passed unchanged to every view-model load and returned by getSavePath; child and search
     * pages receive the same value.
     */
    public String parentPath;
    /**
     * Device id for this page, returned by getOwnerDid and handed on to child and search pages.
     */
    public String rootId;
    public HomeListBinding binding;
    /**
     * Title shown in statusText outside selection mode; initViews fills it and onExitSelectMode
     * restores it after the selected-count text.
     */
    public String displayName;
    /**
     * Folder being listed; null means the root list. Null hides the back button, routes loads to
     * loadRootFiles, skips opening search and leaves the add items out of the sort menu.
     */
    public FileInfoBean fileInfo;
    /**
     * True means the next main_version tap selects every row; false means it unselects them. Each
     * tap flips it together with the subtitle label.
     */
    public boolean selectMode3 = false;
    /**
     * Grid spacing decoration, created on the first grid layout and kept so list mode can remove
     * the same instance.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Pixel value of 8dp, set in initData and used for all four offsets of each grid cell.
     */
    public int itemSpacing = 0;

    /**
     * Single listener shared by the title-bar views so every tap goes through onViewClicked's
     * throttle and id switch.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };
    /**
     * Created in observeViewModel and released in onDestroy; its callback reloads the list
     * non-silently.
     */
    public DebounceHelper                    refreshHelper;
    public long pendingTime = 0;
    public boolean pendingFlag = false;

    public int                              viewMode2 = 0;
    /**
     * Built in initSelectionHelper; select mode turns it on and off through setSelectEnabled.
     */
    public SelectionHelper                  selectionHelper;
    /**
     * Attached in initSelectionHelper, removed on entering select mode and added back on leaving
     * it, so rows cannot be swiped while selecting.
     */
    public SwipeItemLayout.OnSwipeItemTouchListener swipeListener;

    /**
     * Builds a page from explicit settings. The root path is only set when a folder is given; it
     * is the parent's root path plus the folder name and a slash, e.g. "/Docs/" with folder "A"
     * gives "/Docs/A/".
     */
    public static FileListFragment newInstance(FileInfoBean fileInfoBean, String path, String rootId, String rootPath, int viewMode, boolean download, boolean includeAll, String fid, boolean isVideoCast) {
        FileListFragment fragment = new FileListFragment();
        fragment.setFileInfo(fileInfoBean);
        fragment.setParentPath(path);
        fragment.setRootId(rootId);
        fragment.setViewMode(viewMode);
        fragment.setDownloadAllowed(download);
        fragment.setQdMode(includeAll);
        fragment.setTargetFid(fid);
        fragment.setShareEnabled(isVideoCast);

        // rootPath is expected to end in "/"; without it the names run together, e.g. "/Docs" and
        // "A" give "/DocsA/".
        if (fileInfoBean != null) {
            String rPath = rootPath + fileInfoBean.getName() + "/";
            fragment.setRootPath(rPath);
        }
        return fragment;
    }

    public void setFileInfo(FileInfoBean fileInfoBean) {
        this.fileInfo = fileInfoBean;
    }

    public void setParentPath(String path) {
        parentPath = path;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    @Override
    public QMUIFragment createChildFragment(FileInfoBean fileInfoBean) {
        return newInstance(fileInfoBean, parentPath, rootId, getRootPath(), getViewMode(), isDownloadAllowed(), isQdMode(), getTargetFid(), isShareEnabled());
    }

    /**
     * Search page gets the same argument list as a child page, so it lists under the same device,
     * path and flags.
     */
    public QMUIFragment createSearchFragment(FileInfoBean fileInfoBean) {
        return FileSearchFragment.newInstance(fileInfoBean, parentPath, rootId, getRootPath(), getViewMode(), isDownloadAllowed(), isQdMode(), getTargetFid(), isShareEnabled());
    }

    @Override
    public FileInfoBean getSelectFolderInfo() {
        return fileInfo;
    }

    @Override
    public void loadNextPage() {
        Logger.debug("filetest", "-----loadMore()-----");
        loadFiles(true, false);
    }

    /**
     * 加载文件
     */
    public void loadFiles(boolean silentMode, boolean showLoading) {
        if (fileInfo == null) {
            loadRootFiles();
        } else {
            fileViewModel.loadFiles(fileInfo, silentMode, parentPath, true);
        }
    }

    /** The root's rows: a listing with no folder, on this page's device. */
    public void loadRootFiles() {
        // A null folder asks the view model for the root listing under parentPath.
        fileViewModel.loadFiles(null, false, parentPath, true);
    }

    @Override
    public String getOwnerDid() {
        return rootId;
    }

    @Override
    public String getSavePath() {
        return parentPath;
    }

    @Override
    public String getFolderFid() {
        return folderFid;
    }

    @Override
    public void reloadFiles() {
        loadFiles(false, false);
    }

    @Override
    public void onFilesPreprocess(List<FileInfoBean> list) {
        if (list != null && list.size() > 0) {
            boolean isGrid = AppSettings.isFilelistGridView();
            int viewItemType = isGrid ? 2 : 1;
            
            for (FileInfoBean fileInfoBean : list) {
                if (fileInfoBean != null && !fileInfoBean.isDividingLine()) {
                    fileInfoBean.setViewItemType(viewItemType);
                }
            }
        }
    }

    @Override
    public void onFolderCreated(FileInfoBean folderBean) {
        if (folderBean != null && !folderBean.isDividingLine()) {
            boolean isGrid = AppSettings.isFilelistGridView();
            folderBean.setViewItemType(isGrid ? 2 : 1);
        }
    }

    @Override
    public void importToAlbum(List<FileInfoBean> list) {
        if (getContext() != null && getActivity() != null) {
            String name;
            if (list.size() == 1 && list.get(0).isDir()) {
                name = list.get(0).getName();
            } else {
                name = fileInfo == null ? ResourceUtils.getString2(R.string.filelist_dividing_title) : fileInfo.getName();
            }
            ((BaseFragmentActivity) getActivity()).startFragment(AlbumPickerFragment.newInstanceWithFiles("file_to_album", list, name));
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("onBackPressed fragment = " + this);
        super.onBackPressed();
    }

    @Override
    public boolean supportsVersionHistory() {
        return false;
    }

    @Override
    public View onCreateView() {
        binding = HomeListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        bindClickListeners();
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 8);
        updateTitleVisibility();
        updateRecyclerLayout();

        // 分割线
        HiDraggableScrollBarRev decoration = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        decoration.setEnableScrollBarFadeInOut(true);
        decoration.setEnableScrollBar(true);
        // 设置分割线的颜色
        Drawable divider = getContext().getResources().getDrawable(R.drawable.item_divider_split, null);
        decoration.setScrollBarDrawable(divider);

        decoration.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {
            }
            @Override
            public void onDragEnd() {
            }
        });
        decoration.attachToRecyclerView(binding.itemList);

        // 监听滚动状态
        binding.itemList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        initPullRefresh(binding.pullRefreshLayout);
        // Adds the selection helper and attaches the swipe listener that select mode later
        // detaches.
        initSelectionHelper();
        // Refreshes the title-bar icon 1.5 seconds after setup.
        scheduleDelayedRefresh();
        // Placeholder header in searchLayout, removed again by onLoadFinished.
        addHeaderView();
        // Starts status polling only if the folder's first saveto entry is still running.
        queryAsyncIfNeeded();
    }

    /**
     * 设置点击监听
     */
    public final void bindClickListeners() {
        binding.backButton.setOnClickListener(clickListener);
        binding.moreButton.setOnClickListener(clickListener);
        binding.refreshButton.setOnClickListener(clickListener);
        binding.searchButton.setOnClickListener(clickListener);
        binding.subtitleText.setOnClickListener(clickListener);
        binding.titleText.setOnClickListener(clickListener);
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectMode();
                if (fileInfo != null) {
                    QMUIFragmentActivity activity = (BaseFragmentActivity) getActivity();
                    activity.startFragment(createSearchFragment(fileInfo));
                }
            }
        });
    }

    /**
     * Puts the UI into selection mode: swipe is detached, the selection helper is locked, and
     * pull-to-refresh and the top buttons are hidden.
     * onBottomBarHidden reverses each of these steps.
     */
    @Override
    public void onEnterSelectMode() {
        binding.itemList.removeOnItemTouchListener(swipeListener);
        if (selectionHelper != null) {
            selectionHelper.setSelectEnabled(true);
        }
        binding.pullRefreshLayout.setEnabled(false);
        binding.moreButton.setVisibility(View.GONE);
        // Passing false hides the share button whatever the selected count is.
        updateSelectBar(false);
        binding.refreshButton.setVisibility(View.GONE);
        // The back button is only touched for a folder, because at the root updateTitleVisibility
        // already keeps it gone.
        if (fileInfo != null) {
            binding.backButton.setVisibility(View.GONE);
        }
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.titleText.setVisibility(View.VISIBLE);
        // The label starts as select-all, so the first subtitle tap selects everything.
        selectMode3 = true;
        binding.subtitleText.setText(R.string.title_select_all);
    }

    @Override
    public void onExitSelectMode() {
        if (selectionHelper != null) {
            selectionHelper.setSelectEnabled(false);
        }
        binding.itemList.addOnItemTouchListener(swipeListener);
        binding.pullRefreshLayout.setEnabled(true);
        binding.moreButton.setVisibility(View.VISIBLE);
        binding.refreshButton.setVisibility(View.VISIBLE);
        updateSelectBar(true);
        if (fileInfo != null) {
            binding.backButton.setVisibility(View.VISIBLE);
        }
        binding.statusText.setText(displayName);
        binding.subtitleText.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.GONE);
    }

    @Override
    public void onSelectedCountChanged(int count) {
        if (count==0) {
            binding.statusText.setText(R.string.sg_search_quickoperate);
        }else {
            String text = this.getString(R.string.sg_already_selected, count);
            binding.statusText.setText(text);
        }
    }
    @Override
    public void onListCountChanged() {
        super.onListCountChanged();
        String title = ResourceUtils.getFormattedString(R.string.top_menu_title, selectedCount);
        binding.pullRefreshLayout.setPhotoNumText(title);
        setSelectBarVisible(selectedCount > 0);
    }

    /**
     * 显示选中文件的操作按钮
     * @param visible 是否显示
     */
    public final void setSelectBarVisible(boolean visible) {
        boolean shown = isSelectEnabled() && visible;
        setSelectBarShown(shown);
    }
    /**
     * 更新选中条目的操作按钮显示
     * @param visible 是否可见
     */
    public final void updateSelectBar(boolean visible) {
        setSelectBarVisible(visible && selectedCount > 0);
    }

    /**
     * 设置是否显示文件的操作按钮
     * @param visible 是否显示
     */
    public final void setSelectBarShown(boolean visible) {
        binding.shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFinished() {
        if (headerView != null) {
            binding.searchLayout.removeView(headerView);
            headerView = null;
        }
    }

    @Override
    public ViewGroup getBottomBarView() {
        return binding.toolbarLayout;
    }

    /**
     * Selection actions follow the share flag that newInstance sets from isVideoCast.
     */
    public boolean isSelectEnabled() {
        return isShareEnabled();
    }

    @Override
    public void initViews() {
        super.initViews();
        if (fileInfo != null) {
            String newTitle = fileInfo.getSpecialName();
            if (TextUtils.isEmpty(newTitle)) {
                newTitle = fileInfo.getName();
            }
            displayName = newTitle;
            rootPath = fileInfo.getPath();
            new StringBuilder().append("------mpath:").append(rootPath);
            folderFid = fileInfo.getFid();
        } else {
            displayName = "";
            rootPath = "";
            folderFid = "0";
        }
    }
    @Override
    public void initListeners() {
        // Load-more is off, so the list is filled by full loads. The first load is posted 200 ms
        // later on searchLayout so it runs on the UI thread after the view is laid out.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        binding.searchLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFiles(false, false);
            }
        }, 200);
    }
    @Override
    public ViewModelCallback<FileInfoBean> getPageLoader() {
        return new ViewModelCallback<FileInfoBean>() {
            @Override
            public void loadPage(BaseViewModel vm, String type, String action) {
                if (vm instanceof PhotoListShowViewModel) {
                    FileViewModel.SortConfig params = createViewModelParams();
                    ((PhotoListShowViewModel) vm).loadFolderPage(params, type, action);
                }
            }
        };
    }

    /**
     * Only the query is set, to folderFid, so every other sort field keeps the SortConfig default.
     */
    public final FileViewModel.SortConfig createViewModelParams() {
        FileViewModel.SortConfig params = new FileViewModel.SortConfig();
        params.setQuery(folderFid);
        return params;
    }

    /**
     * The answer arrives through liveData.asyncTask and reaches onAsyncTaskUpdated, which closes
     * the polling loop.
     */
    public final void queryAsyncTask(String asyncId) {
        fileViewModel.queryAsyncTask(asyncId, AccountManager.getInstance().getCurrentUid());
    }
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        refreshHelper = new DebounceHelper(new DebounceHelper.Callback() {
            @Override
            public void onTriggered() {
                reloadFiles();
            }
        });
        RxBus.getDefault().toObservable(CodeMessage.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<CodeMessage>() {
                    @Override
                    public void onEvent(CodeMessage messageObj) {
                        // Checked in order: code 1 always refreshes; then the safebox move-out
                        // message; otherwise the message is taken as a fid and refreshes only when
                        // it equals folderFid. Example: at the root folderFid is "0", so a message
                        // "0" refreshes.
                        if (messageObj == null) {
                            return;
                        }
                        int code = messageObj.getCode();
                        if (code == 1) {
                            // 刷新文件列表
                            refreshHelper.triggerCallback();
                            return;
                        }
                        String message = messageObj.getMessage();
                        if (TextUtils.equals("Safebox_moveOut_Refresh", message)) {
                            // 从保险柜移出文件后，刷新文件列表
                            refreshHelper.triggerCallback();
                            return;
                        }

                        String fid = messageObj.getMessage();
                        LogUtils.d("refresh fid = " + fid);
                        if (!TextUtils.isEmpty(fid) && fid.equals(folderFid)) {
                            LogUtils.d("refresh files");
                            refreshHelper.triggerCallback();
                        }
                    }
                });

        RxBus.getDefault().toObservable(TokenHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<TokenHolder>() {
                    @Override
                    public void onEvent(TokenHolder holder) {
                        // A matching fid queues a debounced refresh 500 ms later on the main
                        // handler; any other fid, or an empty one, is ignored.
                        String fid = holder.getToken();
                        long currentTime = System.currentTimeMillis();
                        boolean hasFid = !TextUtils.isEmpty(fid) && fid.equals(folderFid);

                        if (hasFid) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshHelper.triggerCallback();
                                }
                            }, 500);
                            lastRefreshTime = currentTime;
                        } 
                    }
                });

        // Transfer refresh events go to onTransferRefresh; errors go to a handler with an empty
        // body.
        RxBus.getDefault().toObservable(RefreshEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<RefreshEvent>() {
                    @Override
                    public void accept(RefreshEvent event) throws Exception {
                        onTransferRefresh(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onTransferError(e);
                    }
                });

        // 显示模式，列表/网格
        RxBus.getDefault().toObservable(MarkerBean.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<MarkerBean>() {
                    @Override
                    public void accept(MarkerBean marker) throws Exception {
                        onViewModeEvent(marker);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onViewModeError(e);
                    }
                });
        // FileViewModel posts a FileChoice after an enjoy is added from a share (true) or
        // cancelled (false); the matching row drops its share or its enjoy.
        RxBus.getDefault().toObservable(FileChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<FileChoice>() {
                    @Override
                    public void accept(FileChoice choice) throws Exception {
                        // A null choice is skipped, so only real choices reach clearShare or
                        // clearEnjoy.
                        if (choice != null) {
                            if (choice.isSelected()) {
                                clearShare(choice.getFile());
                            } else {
                                clearEnjoy(choice.getFile());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onAlbumError(e);
                    }
                });
    }


    @Override
    public void observeEvents() {
        super.observeEvents();
        fileViewModel.liveData.asyncTask.observe(this, this::onAsyncTaskUpdated);
    }
    public static void onAlbumError(Object data) throws Exception {}
    /**
     * The field must be stored before updateAsyncTaskView reads it; handleAsyncTaskStatus then
     * either schedules the next poll or reloads the list.
     */
    private void onAsyncTaskUpdated(FileAsyncTaskRespBean model) {
        asyncTask = model;
        updateAsyncTaskView();
        handleAsyncTaskStatus(model);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshHelper != null) {
            refreshHelper.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSortOption();
    }


    public void updateSortOption() { }

    /**
     * Ignores taps while detached and repeated taps on the same view id that CallThrottle reports
     * as recent. main_title leaves select mode; tb_exit also starts a fragment from
     * ActionEvent(0).
     */
    public final void onViewClicked(View view) {
        if (getActivity() == null) {
            return;
        }
        if (CallThrottle.isRecentCall(view.getId())) {
            return;
        }
        QMUIFragmentActivity activity = (BaseFragmentActivity) getActivity();
        switch (view.getId()) {
            case R.id.main_title:
                exitSelectMode();
                break;
            // Back here takes the page to the root list rather than popping the fragment: the page
            // becomes the page with no folder (initViews' values without a folder).
            case R.id.tb_goback: //返回
                // Clearing fileInfo before initViews makes it pick the root values, and
                // updateTitleVisibility then hides the back button.
                fileInfo = null;
                initViews();
                updateTitleVisibility();
                loadRootFiles();
                break;
            case R.id.tb_home: //更多操作
                showSortMenu(view);
                break;
            case R.id.tb_exit:
                exitSelectMode();
                activity.startFragment(new ActionEvent(0));
                break;
            case R.id.search_button:
                exitSelectMode();
                if (fileInfo != null) {
                    activity.startFragment(createSearchFragment(fileInfo));
                }
                break;
            case R.id.main_version:
                // With selectMode3 true the tap selects everything and the label changes to
                // cancel; the next tap unselects and restores the select-all label.
                if (selectMode3) {
                    selectMode3 = false;
                    binding.subtitleText.setText(R.string.title_cancal_selectall);
                    selectAll();
                } else {
                    selectMode3 = true;
                    binding.subtitleText.setText(R.string.title_select_all);
                    unselectAll();
                }
                break;
        }
    }

    /**
     * 表头显示
     */
    public void addHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_list_header, binding.searchLayout, false);
        binding.searchLayout.addView(headerView);
    }

    /**
     * 编辑视图类型监听
     */
    public static void onViewModeError(Object data) throws Exception {}
    /**
     * The marker's contents are not read; the current setting decides the view type.
     */
    private void onViewModeEvent(MarkerBean marker) throws Exception {
        updateItemViewTypes();
    }

    /**
     * 按当前显示模式更新条目类型并重建列表布局
     */
    public final void updateItemViewTypes() {
        if (adapter != null) {
            List<FileInfoBean> list = adapter.getData();
            if (list != null && list.size() > 0) {
                boolean isGrid = AppSettings.isFilelistGridView();
                for (FileInfoBean fileInfoBean : list) {
                    if (fileInfoBean != null && !fileInfoBean.isDividingLine()) {
                        fileInfoBean.setViewItemType(isGrid ? 2 : 1);
                    }
                }
            }
        }
        updateRecyclerLayout();
    }

    public View headerView;
    /**
     * 标题栏显示
     */
    public void updateTitleVisibility() {
        if (fileInfo == null) {
            binding.backButton.setVisibility(View.GONE);
        } else {
            binding.backButton.setVisibility(View.VISIBLE);
        }
        binding.statusText.setText(displayName);
    }

    /**
     * 更换视图
     */
    public final void updateRecyclerLayout() {
        if (AppSettings.isFilelistGridView()) {
            // 显示网格视图
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            binding.itemList.setLayoutManager(layoutManager);

            // The grid decoration is created once and reused, so the same instance can later be
            // removed in list mode. A grid rebuild removes it before adding it again, so it is
            // attached once.
            if (itemDecoration == null) {
                itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // The header gets 10dp above and below with no side inset. Every other
                        // cell gets itemSpacing on all sides, so two neighbours sit 8dp + 8dp =
                        // 16dp apart and the outer edge is 8dp.
                        if (view.getId() == R.id.item_file_list_header) {
                            Logger.debug("initlayout", "-----------------header-------------");
                            int space = QMUIDisplayHelper.dp2px(view.getContext(), 10);
                            outRect.set(0, space, 0, space);
                        } else {
                            // 让RecyclerView的边缘间距为8dp
                            outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                        }
                    }
                };
                binding.itemList.addItemDecoration(itemDecoration);
            } else {
                binding.itemList.removeItemDecoration(itemDecoration);
                binding.itemList.addItemDecoration(itemDecoration);
            }
        } else {
            // 显示列表视图
            binding.itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
            try {
                // Removal only happens if a grid layout was built before; a failure is printed and
                // the list layout still goes on.
                if (itemDecoration != null) {
                    binding.itemList.removeItemDecoration(itemDecoration);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (adapter != null) {
            List<FileInfoBean> oldLists = adapter.getData();
            initList(binding.itemList, false);
            binding.itemList.setAdapter(adapter);
            adapter.setNewData(oldLists);
        } else {
            initList(binding.itemList, false);
            binding.itemList.setAdapter(adapter);
        }
    }
    /**
     * 初始化列表条目的选择帮助类和侧滑监听
     */
    public final void initSelectionHelper() {
        // Maps positions to each row's isSelect flag. Rows flagged by IsSelectModeHidePoint cannot
        // change state, and each real change redraws that row and updates the bottom bar.
        selectionHelper = new SelectionHelper(binding.itemList, new SelectionHelper.SelectionCallback() {
                @Override
                public boolean isItemSelected(int position) {
                    if (adapter != null) {
                        FileInfoBean item = adapter.getItem(position);
                        if(item!=null) {
                            return item.isSelect();
                        }
                    }
                    return false;
                }

                @Override
                public void setItemSelected(int position, boolean isSelected) {
                    if (adapter != null) {
                        FileInfoBean item = adapter.getItem(position);
                        if (item == null) {
                            return;
                        }
                        if (item.IsSelectModeHidePoint()) {
                            return;
                        }
                        item.setSelect(isSelected);
                        adapter.notifyItemChanged(position);
                        updateBottomBar(false);
                    }
                }
        });
        swipeListener = new SwipeItemLayout.OnSwipeItemTouchListener(getContext());
        binding.itemList.addOnItemTouchListener(swipeListener);
    }

    /**
     * 显示异步任务进度
     */
    public final void updateAsyncTaskView() {
        if (asyncTask != null && !AsyncTaskApi.isTaskEnded(asyncTask.getStatus())) {
            binding.footerLayout.setVisibility(View.VISIBLE);
            // Listeners are set again on every update; they use asyncTask at tap time, so they
            // always target the newest task id.
            binding.countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = binding.countText.getTag();
                    if (object instanceof String) {
                        String action = (String) object;
                        if (TextUtils.equals("pasue", action)) {
                            AsyncTaskApi.getInstance().cancelTask(asyncTask.getId());
                        } else if (TextUtils.equals("resume", action)) {
                            AsyncTaskApi.getInstance().deleteTask(asyncTask.getId());
                        }
                    }
                }
            });
            binding.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AsyncTaskApi.getInstance().stopTask(asyncTask.getId());
                }
            });
            if (asyncTask.isStatusWait()) {
                binding.footerTitleText.setText(ResourceUtils.getString2(R.string.AsyncTaskStatusWait));
                binding.countText.setTag("pasue");
                binding.countText.setText(ResourceUtils.getString2(R.string.title_pause));
            } else if (asyncTask.isStatusPause()) {
                int total = 0;
                int success = 0;
                if (asyncTask.getNoteObj() != null) {
                    total = asyncTask.getNoteObj().getTotal();
                    success = asyncTask.getNoteObj().getSuccess();
                }
                String title = ResourceUtils.getString2(R.string.AsyncTaskStatusPause) + " " + success + "/" + total;
                binding.footerTitleText.setText(title);
                binding.countText.setTag("resume");
                binding.countText.setText(ResourceUtils.getString2(R.string.btn_resume));
            } else if (asyncTask.isStatusRuning()) {
                int total = 0;
                int success = 0;
                if (asyncTask.getNoteObj() != null) {
                    total = asyncTask.getNoteObj().getTotal();
                    success = asyncTask.getNoteObj().getSuccess();
                }
                String title = ResourceUtils.getString2(R.string.AsyncTaskStatusRuning) + " " + success + "/" + total;
                binding.footerTitleText.setText(title);
                binding.countText.setTag("pasue");
                binding.countText.setText(ResourceUtils.getString2(R.string.title_pause));
            } else {
                binding.footerTitleText.setText(ResourceUtils.getString2(R.string.AsyncTaskStatusOther) + asyncTask.getStatus());
                binding.countText.setTag("pasue");
                binding.countText.setText(ResourceUtils.getString2(R.string.title_pause));
            }
        } else {
            binding.footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After 1.5 seconds the title-bar icon is refreshed; if the timer errors, the icon is
     * refreshed right away instead. Bound to DESTROY so it never fires on a dead view.
     */
    public final void scheduleDelayedRefresh() {
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        updateFavoriteIcon();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onDelayedRefreshError(throwable);
                    }
                });
    }

    public static void onAsyncError(Throwable throwable) throws Exception {}
    /**
     * Asks TransferDao whether the current user has a transfer record on the current device. True
     * switches the refresh button to the delete icon, false or null to the collect icon. Errors
     * from the query reach an empty onError, and the icon stays as it was.
     */
    public final void updateFavoriteIcon() {
        try {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            String owner = AppSettings.getUserId();
                            boolean result = TransferDao.hasTransferRecord(owner, DeviceRepository.getInstance().getCurrentDeviceId());
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean result) {
                            if (result != null && result) {
                                if (binding.refreshButton != null) {
                                    binding.refreshButton.setImageResource(R.drawable.common_title_icon_delete);
                                }
                            } else {
                                if (binding.refreshButton != null) {
                                    binding.refreshButton.setImageResource(R.drawable.common_title_icon_collect);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 处理文件的异步任务
    public final void handleAsyncTaskStatus(FileAsyncTaskRespBean model) {
        if (model != null) {
            int status = model.getStatus();
            if (fileInfo != null && fileInfo.getSavetoBeans() != null && fileInfo.getSavetoBeans().size() > 0) {
                SavetoBean savetoBean = fileInfo.getSavetoBeans().get(0);
                if (savetoBean != null) {
                    savetoBean.setStatus(status);
                }
            }

            if (!AsyncTaskApi.isTaskEnded(status)) {
                // 任务进行中，延时继续查询状态
                scheduleAsyncQuery(model.getId());
            } else {
                // 任务结束，刷新列表
                reloadFiles();
            }
        }
    }

    /**
     * 当前目录有进行中的异步任务时查询其状态
     */
    public final void queryAsyncIfNeeded() {
        if (fileInfo != null && fileInfo.getSavetoBeans() != null && fileInfo.getSavetoBeans().size() > 0) {
            SavetoBean savetoBean = fileInfo.getSavetoBeans().get(0);
            if (savetoBean != null && !AsyncTaskApi.isTaskEnded(savetoBean.getStatus())) {
                queryAsyncTask(savetoBean.getAsyncId());
            }
        }
    }

    /**
     * 延时查询异步任务进度
     */
    public final void scheduleAsyncQuery(final String asyncId) {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        queryAsyncTask(asyncId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onAsyncError(throwable);
                    }
                });
    }

    public static void onTransferError(Object data) throws Exception {}
    /**
     * Only the "transfer_refresh_btn" label is acted on, by scheduling the delayed icon refresh;
     * every other label is ignored.
     */
    private void onTransferRefresh(RefreshEvent refreshEvent) throws Exception {
        if (TextUtils.equals(refreshEvent.getLabel(), "transfer_refresh_btn")) {
            scheduleDelayedRefresh();
            return;
        }
    }

    /**
     * Refreshes the icon directly, with no delay, when the delay timer fails.
     */
    private void onDelayedRefreshError(Throwable e) throws Exception {
        updateFavoriteIcon();
    }

    /**
     * Builds the popup from the page state. "select" appears only when there are rows. The five
     * add items appear only for a folder whose children are writable, and get a right icon only
     * when rows exist (-1 otherwise). The sort and view sections appear only with rows. Sort type
     * 3 marks size, 1 marks time, any other value marks name; the arrow follows the ascending
     * flag. View type 1 marks grid, any other value marks list.
     */
    public final void showSortMenu(View view) {
        int sortType;
        boolean ascending;

        ArrayList<PopupList.Item> lists = new ArrayList<>();
        boolean hadFiles = false;
        if (adapter != null && adapter.getData().size() > 0) {
            hadFiles = true;
        }
        if (hadFiles) {
            // 多选
            PopupList.Item item = new PopupList.Item("select", ResourceUtils.getString2(R.string.action_select), R.drawable.operate_btn_select, R.drawable.point_delete_icon_n);
            lists.add(item);
        }

        // 如果有写权限，才能新建文件夹/添加文件/添加图
        if (fileInfo != null && !FilePermissionManager.childNotWritable(fileInfo)) {
            PopupList.Item item = new PopupList.Item("newfolder", ResourceUtils.getString2(R.string.action_add_folder), R.drawable.operate_btn_newadd,
                    hadFiles ? R.drawable.point_delete_icon_n : -1);
            lists.add(item);
            item = new PopupList.Item("addphoto", ResourceUtils.getString2(R.string.filelist_addphoto), R.drawable.operate_btn_addphoto,
                    hadFiles ? R.drawable.point_delete_icon_n : -1);
            lists.add(item);
            item = new PopupList.Item("addvideo", ResourceUtils.getString2(R.string.filelist_addvideo), R.drawable.operate_btn_addvideo,
                    hadFiles ? R.drawable.point_delete_icon_n : -1);
            lists.add(item);
            item = new PopupList.Item("addfile", ResourceUtils.getString2(R.string.filelist_addfile), R.drawable.operate_btn_addfile,
                    hadFiles ? R.drawable.point_delete_icon_n : -1);
            lists.add(item);
            item = new PopupList.Item("addword", ResourceUtils.getString2(R.string.filelist_addword), R.drawable.operate_btn_addword,
                    hadFiles ? R.drawable.point_delete_icon_n : -1);
            lists.add(item);
        }

        if (hadFiles) {
            PopupList.Item dividingBean = new PopupList.Item();
            dividingBean.setHeader(true);
            lists.add(dividingBean);

            PopupList.Item item = new PopupList.Item("sortName", ResourceUtils.getString2(R.string.title_sort_name));
            PopupList.Item item1 = new PopupList.Item("sortSize", ResourceUtils.getString2(R.string.title_sort_size));
            PopupList.Item item2 = new PopupList.Item("sortTime", ResourceUtils.getString2(R.string.title_sort_time));
            item.setLeftIconRes(R.drawable.point_delete_icon_n);
            item1.setLeftIconRes(R.drawable.point_delete_icon_n);
            item2.setLeftIconRes(R.drawable.point_delete_icon_n);

            sortType = AppSettings.getFilelistSortType();
            ascending = AppSettings.isFilelistAscending();
            switch (sortType) {
                case 3:
                    item1.setLeftIconRes(R.drawable.point_delete_select_icon_s);
                    item1.setRightIconRes(ascending ? R.drawable.icon_direction_up : R.drawable.icon_direction_down);
                    break;
                case 1:
                    item2.setLeftIconRes(R.drawable.point_delete_select_icon_s);
                    item2.setRightIconRes(ascending ? R.drawable.icon_direction_up : R.drawable.icon_direction_down);
                    break;
                default:
                    item.setLeftIconRes(R.drawable.point_delete_select_icon_s);
                    item.setRightIconRes(ascending ? R.drawable.icon_direction_up : R.drawable.icon_direction_down);
                    break;
            }
            lists.add(item);
            lists.add(item1);
            lists.add(item2);

            dividingBean = new PopupList.Item();
            dividingBean.setHeader(true);
            lists.add(dividingBean);

            item = new PopupList.Item("viewList", ResourceUtils.getString2(R.string.filelist_list), R.drawable.operate_btn_list, R.drawable.point_delete_icon_n);
            item1 = new PopupList.Item("viewGrid", ResourceUtils.getString2(R.string.filelist_grid), R.drawable.operate_btn_grid, R.drawable.point_delete_icon_n);
            sortType = AppSettings.getFilelistViewType();
            switch (sortType) {
                case 1:
                    item1.setLeftIconRes(R.drawable.point_delete_select_icon_s);
                    break;
                default:
                    item.setLeftIconRes(R.drawable.point_delete_select_icon_s);
                    break;
            }
            lists.add(item);
            lists.add(item1);
        }

        // At the root with no rows every section is skipped, so a toast replaces the menu.
        if (lists.size() == 0) {
            ToastUtils.show("无可操作项");
            return;
        }
        PopupList.Builder builder = new PopupList.Builder().addItems(lists);
        builder.setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item item) {
                // The popup is dismissed first, and each item's title string serves as its action
                // key.
                popupList.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    String action = item.getTitle();
                    switch (action) {
                        case "newfolder":
                        case "addphoto":
                        case "addvideo":
                        case "addfile":
                        case "addword":
                            // Add actions target this folder's fid, path and owner; at the root
                            // the owner is null.
                            String owner2 = fileInfo == null ? null : fileInfo.getOwner();
                            onAddAction(folderFid, rootPath, fileInfo, owner2, null, item.getTitle());
                            break;
                        case "sortName":
                        case "sortSize":
                        case "sortTime":
                            onSortAction(item.getTitle());
                            break;
                        case "viewList":
                            // Stores the choice before posting the marker, so updateItemViewTypes
                            // in each subscribed page reads the new setting.
                            AppSettings.setFilelistViewType(0);
                            RxBus.getDefault().post(new MarkerBean());
                            break;
                        case "viewGrid":
                            AppSettings.setFilelistViewType(1);
                            RxBus.getDefault().post(new MarkerBean());
                            break;
                        case "select":
                            // 多选，文件编辑模式
                            enterSelectMode();
                            break;
                    }
                }
            }
        }).create(getActivity())
                .show(view);
    }
}
