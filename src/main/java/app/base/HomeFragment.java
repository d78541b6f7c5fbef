/*
 * Shows the top-level file list as sticky sections, merging shared items and folder contents from
 * a fragment-scoped HomeViewModel into one FileSectionAdapter through a FileSelectionManager.
 * Loading starts in initListeners or reloadFiles: startRefresh requests the share list and sets
 * refreshing, and startLoading is called with dataPending set. The LiveData observers registered
 * in observeEvents push results into sectionWrapper and clear those flags. updateShareEmptyView
 * then decides between the empty view and the list, but only once neither flag is set. RxBus
 * subscriptions made in observeViewModel stay alive until DESTROY; they trigger reloads, open
 * shared content, clear per-file state and check the user guide. initViewModel must run before
 * observeEvents, and initData must run before any event reaches sectionWrapper or adapter2.
 */
package app.base;

import app.filetask.AccountManager;
import app.account.AppSettings;
import app.filetask.AsyncTaskApi;
import app.album.AlbumPickerFragment;
import app.binding.StickySection3Binding;
import app.dialog.ConfirmDialog;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import app.dialog.UserGuideDialog;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.bus.RxBus;
import app.fileops.ui.ContainerFragment;
import app.fileops.ui.FileBrowserFragment;
import app.fileops.ui.FileGitFragment;
import app.fileops.ui.FileListFragment;
import app.fileops.ui.FileMoveFragment;
import app.fileops.ui.FileSearchFragment;
import app.filelist.FileSectionAdapter;
import app.filelist.FileSelectionManager;
import com.qmuiteam.qmui.arch.QMUINavFragment;
import app.fragment.FragmentProvider;
import app.model.CodeMessage;
import app.model.CommandHolder;
import app.model.CounterHolder;
import app.model.EmptyBean;
import app.model.FileChoice;
import app.model.FileListResult;
import app.model.FileShareStatus;
import app.model.NumberHolder;
import app.model.RefreshEvent;
import app.model.ShareFileResult;
import app.model.StringListHolder;
import app.model.TokenHolder;
import app.selectimage.CountProvider;
import app.share.ConfigManager;
import app.db.TransferDao;
import app.transfer.ActionEvent;
import app.util.DebounceHelper;
import com.obderix.jaldetra.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.callback.ViewModelCallback;
import com.obderix.jaldetra.view.HiDraggableScrollBar;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.HomeViewModel;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.PhotoListShowViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.trello.rxlifecycle3.android.FragmentEvent;

import jaldetra.api.DeviceRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * File browser screen for the folder id "0", supplying the base class with its bottom bar
 * container, child fragment factory and page loader, and routing every list change through
 * adapter2 and sectionWrapper.
 */
public class HomeFragment extends FileBrowserFragment {

    public StickySection3Binding binding;
    public HomeViewModel homeViewModel;
    public FileSectionAdapter adapter2;
    public FileSelectionManager sectionWrapper;
    /**
     * Drives the label of firstText. When true, the next tap selects everything and relabels the
     * button to selectall. When false, the next tap clears the selection and relabels it to
     * unselect_ll. setEditUi(true) forces it back to true on entering select mode.
     */
    public boolean editMode;
    /**
     * Text shown in secondText whenever select mode is off; initData sets it once from the
     * mydesktop string.
     */
    public String title;
    /**
     * Swipe handler for list rows. enterSelectMode removes it and exitSelectMode adds it back, so
     * rows do not swipe open while they are being selected.
     */
    public SwipeItemLayout.OnSwipeItemTouchListener touchListener;
    /**
     * Main-looper handler used to delay the reload that follows a TokenHolder event.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set just before startLoading is called and cleared when sectionsData or errorData arrives.
     * While it is set, updateShareEmptyView returns early, so a load that is still running never
     * shows the empty view.
     */
    public boolean dataPending = false;
    /**
     * Counterpart of dataPending for the share list: startRefresh sets it only when homeViewModel
     * exists, and onFilesShown clears it.
     */
    public boolean refreshing = false;
    /**
     * Set when onResume launches the picker, a search or the upload screen. While it is set,
     * checkUserGuide shows nothing. The next onResume clears it and runs checkUserGuide once.
     */
    public boolean resumePending = false;
    /**
     * Inflated on the first empty result and reused afterwards; updateShareEmptyView adds it to or
     * removes it from headerLayout.
     */
    public View emptyView;
    /**
     * Gate for the first-run guide: checkUserGuide shows the guide only when this is set and its
     * count is 0, so while it is null the guide never appears.
     */
    public CountProvider userGuide;
    /**
     * Created in observeViewModel. Bus-driven reloads call its triggerCallback, whose callback is
     * reloadFiles, instead of calling reloadFiles directly.
     */
    public DebounceHelper refreshHelper;
    /**
     * Placeholder header that addBottomBar inserts during initData and onLoadFinished removes once
     * the first load result or error comes back.
     */
    public View headerView;


    public void setUserGuide(CountProvider fragment) {
        this.userGuide = fragment;
    }

    @Override
    public String getFolderFid() {
        return folderFid;
    }

    @Override
    public ViewGroup getBottomBarView() {
        return binding.firstRow;
    }

    @Override
    public boolean hasBottomBar() {
        return true;
    }

    @Override
    public QMUIFragment createChildFragment(FileInfoBean item) {
        return FileListFragment.newInstance(item, null, null, null, 0, false, false, null, AccountManager.getInstance().canDownload());
    }

    @Override
    public ViewModelCallback<FileInfoBean> getPageLoader() {
        return new ViewModelCallback<FileInfoBean>() {
            @Override
            public void loadPage(BaseViewModel viewModel, String first, String second) {
                if (viewModel instanceof PhotoListShowViewModel) {
                    PhotoListShowViewModel photoViewModel = (PhotoListShowViewModel) viewModel;
                    FileViewModel.SortConfig params = new FileViewModel.SortConfig();
                    params.setQuery("0");
                    photoViewModel.loadFolderPage(params, first, second);
                }
            }
        };
    }


    public void addBottomBar() {
        // Inflating with attachToRoot false and then calling addView keeps a reference in
        // headerView, so onLoadFinished can remove this exact view later.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_header, binding.headerLayout, false);
        binding.headerLayout.addView(headerView);
    }

    @Override
    public void removeFilesById(List<String> fids) {
        // Recomputes the empty view right after removal, so deleting the last row switches the
        // screen to the empty state.
        sectionWrapper.removeFilesById(fids);
        updateShareEmptyView();
    }

    @Override
    public void enterSelectMode() {
        FileSectionAdapter adapter = this.adapter2;
        // Returns early when the adapter is missing or already selecting, so repeated calls do not
        // toggle the bars or the swipe listener a second time.
        if (null == adapter || adapter.isSelectModeOn()) {
            return;
        }
        setMainBottomBarVisible(false);
        showBottomBar();
        adapter.setSelectMode(true);
        // Pull-to-refresh is disabled while selecting; exitSelectMode turns it back on.
        binding.refreshLayout.setEnabled(false);
        sectionWrapper.setTouchListenerEnabled(true);
        binding.sectionLayout.getRecyclerView().removeOnItemTouchListener(touchListener);
        setEditUi(true);
    }

    @Override
    public void exitSelectMode() {
        // The main bottom bar is restored before the guard, so it becomes visible even when select
        // mode was never on.
        setMainBottomBarVisible(true);
        FileSectionAdapter adapter = this.adapter2;
        if (null == adapter || !adapter.isSelectModeOn()) {
            return;
        }
        // The selection is cleared before select mode is turned off, so the selection count drops
        // to zero while the adapter still reports select mode.
        sectionWrapper.selectAll(false);
        adapter.setSelectMode(false);
        sectionWrapper.setTouchListenerEnabled(false);
        binding.sectionLayout.getRecyclerView().addOnItemTouchListener(touchListener);
        binding.refreshLayout.setEnabled(true);
        hideBottomBar();
        setEditUi(false);
    }

    /**
     * Swaps the toolbar between the select layout (select-all and cancel texts) and the normal
     * layout (back and more buttons). On exit, updateTitleCount(0) runs after the adapter has
     * already left select mode, so secondText falls back to title.
     */
    public final void setEditUi(boolean edit) {
        if (edit) {
            binding.backButton.setVisibility(View.GONE);
            binding.moreButton.setVisibility(View.GONE);
            binding.firstText.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            editMode = true;
            binding.firstText.setText(R.string.unselect_ll);
        } else {
            binding.backButton.setVisibility(View.VISIBLE);
            binding.moreButton.setVisibility(View.VISIBLE);
            updateTitleCount(0);
            binding.firstText.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadFiles() {
        // Starts both loads. refreshing is set inside startRefresh and dataPending here, so the
        // empty view waits for both the share list and the section list.
        Logger.debug("homefragment", "----refreshFiles-----");
        startRefresh();
        dataPending = true;
        homeViewModel.startLoading(null, false);
    }


    @Override
    public void onFileRenamed(final String fid, final String fileName, FileInfoBean file) {
        // A null file means the caller has nothing to patch in, so the whole list reloads.
        // Otherwise the row is updated in place by fid, and an empty fid with a non-null file does
        // nothing.
        if (file == null) {
            reloadFiles();
        } else if (!TextUtils.isEmpty(fid)) {
            sectionWrapper.updateFileByPath(fid, fileName, file);
        }
    }

    @Override
    public void updateEnjoy(FileInfoBean file) {
        sectionWrapper.updateEnjoy(file);
    }

    /**
     * Chooses the secondText caption. Worked cases: select mode with 3 items gives select_n
     * formatted with 3, select mode with 0 gives the selection tips string, and outside select
     * mode it shows title. adapter2 must already exist.
     */
    public final void updateTitleCount(int count) {
        if (adapter2.isSelectModeOn()) {
            if (count == 0) {
                binding.secondText.setText(R.string.file_list_select_tips);
            } else {
                String selectText = ResourceUtils.getFormattedString(R.string.select_n, count);
                binding.secondText.setText(selectText);
            }
        } else {
            binding.secondText.setText(title);
        }
    }

    @Override
    public View onCreateView() {
        // binding is created here and every other method depends on it, so nothing may touch the
        // views before this runs.
        binding = StickySection3Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Detaches the observers on the file and home view models by owner; exceptions are
     * swallowed so teardown continues.
     */
    @Override
    public void removeObservers() {
        Logger.debug("homefragment", "----removeObservers-----");
        try {
            FileViewModel viewModel = fileViewModel;
            if (viewModel != null && viewModel.liveData != null) {
                viewModel.liveData.deletedIds.removeObservers(this);
                fileViewModel.liveData.shareResult.removeObservers(this);
                fileViewModel.liveData.downloadFiles.removeObservers(this);
                fileViewModel.liveData.syncInfoResult.removeObservers(this);
                fileViewModel.liveData.downloadTask.removeObservers(this);
            }
            HomeViewModel homeModel = this.homeViewModel;
            if (homeModel != null && homeModel.liveData != null) {
                homeModel.liveData.shareSectionsData.removeObservers(this);
                this.homeViewModel.liveData.sectionsData.removeObservers(this);
                this.homeViewModel.liveData.filesData.removeObservers(this);
                this.homeViewModel.liveData.errorData.removeObservers(this);
                this.homeViewModel.liveData.unshareData.removeObservers(this);
                this.homeViewModel.liveData.shareInfoData.removeObservers(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        Logger.debug("homefragment", "----initData-----");
        //数据获取与填充
        startRefresh();
        dataPending = true;
        homeViewModel.startLoading(null, false);
    }


    @Override
    public void initData() {
        // The folder id and title are set before the views are wired up, because the add-menu
        // actions and getFolderFid read folderFid.
        folderFid = "0";
        title = ResourceUtils.getString2(R.string.mydesktop);
        binding.secondText.setText(title);
        initPullRefresh(binding.refreshLayout);
        // Tapping the title text while selecting leaves select mode.
        binding.titleText.setOnClickListener(v -> {
            exitSelectMode();
        });


        binding.firstText.setOnClickListener(v -> {
            if (editMode) {
                editMode = false;
                binding.firstText.setText(R.string.selectall);
                sectionWrapper.selectAll(true);
            } else {
                editMode = true;
                binding.firstText.setText(R.string.unselect_ll);
                sectionWrapper.selectAll(false);
            }
        });

        // The back button opens the add menu with hasPrivate false, so the menu it shows depends
        // on whether the sections are empty; see showAddMenu.
        binding.backButton.setOnClickListener(v -> showAddMenu(v, false));
        binding.moreButton.setOnClickListener(v -> {
            // A detached fragment has no activity to start the next screen from, so the tap is
            // ignored.
            if (getActivity() == null) {
                return;
            }
            ((BaseFragmentActivity) getActivity()).startFragment(new ActionEvent(0));
        });

        // Scroll bar attached to the sticky section layout; its drag callbacks here take no
        // action.
        HiDraggableScrollBar placeholderConfig = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        placeholderConfig.setEnableScrollBarFadeInOut(true);
        placeholderConfig.setEnableScrollBar(true);
        placeholderConfig.setEnableTimeText(true);
        placeholderConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.ic_list_divider, null));
        placeholderConfig.setCallback(new HiDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
            }

            @Override
            public void onDragEnd() {
            }

            @Override
            public void onDragToPercent(float progress) {
            }
        });
        placeholderConfig.attachToStickSectionLayout(binding.sectionLayout);
        binding.sectionLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // initAdapters must come before initRecyclerView, which attaches adapter2 to the section
        // layout.
        initAdapters();
        initRecyclerView();

        // Schedules the first check of the sync icon on the more button, 1.5 seconds later.
        scheduleRefresh();

        addBottomBar();

        // Shows or hides the back and more buttons depending on whether a user id is present.
        refreshEmptyState();
    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.sectionLayout.setLayoutManager(linearLayoutManager);
        binding.sectionLayout.setAdapter(adapter2, true);

        // The swipe listener is kept in a field so that select mode can detach it and attach it
        // again.
        touchListener = new SwipeItemLayout.OnSwipeItemTouchListener(getContext());
        binding.sectionLayout.getRecyclerView().addOnItemTouchListener(touchListener);
    }

    /**
     * 初始化适配器
     */
    public final void initAdapters() {
        this.adapter2 = new FileSectionAdapter();
        adapter2.setActivity(getActivity());
        adapter2.setFragment(this);
        adapter2.setFilterKeyword("0");
        adapter2.setHomeAdapterClickListener(new FileSectionAdapter.ClickListener() {
            @Override
            public HiShareRespBean<List<FileInfoBean>> getShareInfo(String shareId) {
                // Share details come from homeViewModel's lookup by share id, the same lookup that
                // openShareFile and showShareMenu use.
                return homeViewModel.getShareResponse(shareId);
            }

            @Override
            public void onDataChanged() {
                // The adapter reports a data change, and the selection manager is asked to recount
                // the selected items.
                sectionWrapper.updateSelectCount();
            }

            @Override
            public void onFooterClick(View v) {
                showAddMenu(v, true);
            }

            @Override
            public void onItemClick(FileInfoBean file, int section, final int position) {
                // A share item is checked before the directory test, so a shared folder opens
                // through the share path. The row position is passed as the folder type argument
                // of openFileFragment.
                if (file == null) return;
                if (file.isShareItem()) {
                    openShareFile(file);
                } else if (file.isDir()) {
                    openFileFragment(file, position);
                } else {
                    openFile(file);
                }
            }

            @Override
            public boolean onItemLongClick(View v, FileInfoBean item, int sectionIndex, FileSectionHeader header, QMUISection<FileSectionHeader, FileInfoBean> qmuiSection) {
                if (header.isSectionShare()) {
                    showShareMenu(v, item);
                } else if (header.isSectionGroup()) {
                    if (item.isUdisk()) {
                        confirmUnmount(item);
                    } else if (item.getEnjoy() != null) {
                        showFileContextMenu(v, item);
                    } else {
                        int type = header.getSectionType();
                        showFileInfoMenu(v, item, type);
                    }
                } else {
                    if (FilePermissionManager.isHideMoreFunction(item)) {
                        int type = header.getSectionType();
                        showFileInfoMenu(v, item, type);
                    } else {
                        showFileMenu(v, item, true, qmuiSection, sectionIndex);
                    }
                }
                return true;
            }

            @Override
            public void onItemMore(final FileInfoBean fileInfo, int section, final int position) {
                onMoreClick(fileInfo);
            }

            @Override
            public void onItemOption(final FileInfoBean file, int section, final int position) {
                // Files the user cannot write to get a no-permission toast. Otherwise the single
                // file is wrapped in a one-element list for the shared delete confirmation.
                if (FilePermissionManager.selfNotWritable(file)) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.operation_no_permission));
                } else {
                    List<FileInfoBean> deleteList = new ArrayList<>();
                    deleteList.add(file);
                    confirmDelete(deleteList);
                }
            }

            @Override
            public void onItemShare(FileInfoBean file, int section, int position) {
                // A share item asks to quit the share; any other file asks to clear its own share.
                // Null files are ignored.
                if (file != null) {
                    if (file.isShareItem()) {
                        confirmQuitShare(file);
                    } else {
                        confirmClearShare(file);
                    }
                }
            }


            @Override
            public void onHeaderClick() {
                // Search always starts at this screen's root path with folder type 0 and no share
                // context.
                FileSearchFragment fragment = FileSearchFragment.newInstance(null, null, null, getRootPath(),
                        0, false, false, null,
                        AccountManager.getInstance().canDownload());
                startFragment(fragment);
            }

            @Override
            public void onSectionSelect(int sectionType, boolean selected) {
                // Section type 1 toggles expansion of the share section and type 2 the folder
                // section; any other type is ignored.
                if (sectionType == 1) {
                    homeViewModel.setShareExpanded(selected);
                } else if (sectionType == 2) {
                    homeViewModel.setExpandFolders(selected);
                }
            }
        });

        Logger.debug("homefragment", "----HiFileSectionWrapper-----");
        // Each change in the selection count refreshes the title caption and the bottom bar, which
        // keeps both in step with the rows being checked.
        sectionWrapper = new FileSelectionManager(getActivity(), binding.sectionLayout, adapter2,
                new FileSelectionManager.SelectCountListener() {
                    @Override
                    public void onSelectCountChanged(int count) {
                        updateTitleCount(count);
                        updateBottomBar(false);
                    }
                });

        // This branch only logs which interface the fragment implements; it does not change
        // behavior.
        if (this instanceof FragmentProvider) {
            Logger.debug("homefragment", "----initData instanceof provider-----");
        } else {
            Logger.debug("homefragment", "----initData not instanceof provider-----");
        }
    }

    @Override
    public void observeViewModel() {
        // refreshHelper is created before any subscription, because the CodeMessage and
        // TokenHolder handlers call it.
        super.observeViewModel();
        refreshHelper = new DebounceHelper(new DebounceHelper.Callback() {
            @Override
            public void onTriggered() {
                reloadFiles();
            }
        });

        // A CodeMessage with code 1 always triggers a reload. Any other code triggers one only
        // when its message equals the id "0". Null events are ignored.
        RxBus.getDefault().toObservable(CodeMessage.class)
                .compose(RxUtils.bindUntilEvent(HomeFragment.this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<CodeMessage>() {

                    @Override
                    public void onEvent(final CodeMessage s) {
                        if (s == null) return;
                        if (s.getCode() == 1) {
                            refreshHelper.triggerCallback();
                            return;
                        }
                        String fid = s.getMessage();
                        LogUtils.d("refresh fid = " + fid);
                        if ("0".equals(fid)) {
                            LogUtils.d("refresh files");
                            refreshHelper.triggerCallback();
                        }
                    }
                });


        // A token equal to "0" triggers a reload after 500 ms on the main handler; other tokens
        // are ignored.
        RxBus.getDefault().toObservable(TokenHolder.class)
                .compose(RxUtils.bindUntilEvent(HomeFragment.this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<TokenHolder>() {
                    @Override
                    public void onEvent(final TokenHolder token){
                        if ("0".equals(token.getToken())) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshHelper.triggerCallback();
                                }
                            }, 500);
                        }
                    }

                });


        // Refresh events are filtered in onTransferEvent, and stream errors go to a no-op handler.
        RxBus.getDefault().toObservable(RefreshEvent.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(this::onTransferEvent, HomeFragment::ignoreEvent);

        RxBus.getDefault().toObservable(EmptyBean.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<EmptyBean>() {
                    @Override
                    public void accept(EmptyBean emptyBean) throws Exception {
                    }
                }, HomeFragment::ignoreError);


        // Status two starts a share refresh, then after one second, if the main screen is in the
        // foreground, posts NumberHolder(0) and opens the shared content. Status one waits 500 ms
        // and, under the same foreground check, posts the same event and searches by the status
        // message.
        RxBus.getDefault().toObservable(FileShareStatus.class)
                .compose(RxUtils.bindUntilEvent(HomeFragment.this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<FileShareStatus>() {
                    @Override
                    public void accept(final FileShareStatus fileShareStatus) throws Exception {

                        if (fileShareStatus == null) return;

                        if (fileShareStatus.isStatusTwo()) {
                            try {
                                startRefresh();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (MainFragment.isForeground) {
                                            NumberHolder holder = new NumberHolder(0);
                                            RxBus.getDefault().post(holder);
                                            openSharedContent(fileShareStatus.getResult());
                                        }
                                    }
                                }, 1000);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (fileShareStatus.isStatusOne()) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (MainFragment.isForeground) {
                                            NumberHolder holder = new NumberHolder(0);
                                            RxBus.getDefault().post(holder);
                                            searchFiles(fileShareStatus.getMessage());
                                        }
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, HomeFragment::ignoreShareError);


        // A selected choice clears the file's share marker; an unselected one clears its enjoy
        // marker.
        RxBus.getDefault().toObservable(FileChoice.class)
                .compose(RxUtils.bindUntilEvent(HomeFragment.this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<FileChoice>() {
                    @Override
                    public void accept(FileChoice event) throws Exception {
                        if (null == event) {
                            return;
                        }

                        if (event.isSelected()) {
                            sectionWrapper.clearShare(event.getFile());
                        } else {
                            sectionWrapper.clearEnjoy(event.getFile());
                        }
                    }
                }, HomeFragment::ignoreSearchError);


        // Resets the screen. The buttons follow the login state, the sections are emptied before
        // the reload so old rows are not shown, the sync icon check is rescheduled, and then the
        // tasks are notified and released.
        RxBus.getDefault().toObservable(CommandHolder.class)
                .compose(RxUtils.bindUntilEvent(HomeFragment.this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<CommandHolder>() {
                    @Override
                    public void accept(CommandHolder command) throws Exception {
                        if (command == null) return;
                        refreshEmptyState();
                        sectionWrapper.setSections(null);//清空数据
                        scheduleRefresh();
                        reloadFiles();
                        AsyncTaskApi.getInstance().onTasksChanged();
                        AsyncTaskApi.getInstance().release();
                    }

                }, HomeFragment::ignoreCacheError);

        Logger.debug("HomeFragment", "-----onResume-git---------");

        // A CounterHolder event re-runs the user guide check; null events are ignored.
        RxBus.getDefault().toObservable(CounterHolder.class)
                .compose(RxUtils.bindUntilEvent(HomeFragment.this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<CounterHolder>() {
                    @Override
                    public void accept(CounterHolder count) throws Exception {
                        Logger.debug("testresume", "---HomeFragment onResume-PageChangeEvent---");
                        if (null == count) {
                            return;
                        }
                        checkUserGuide();
                    }
                }, HomeFragment::ignoreGitError);
    }

    /**
     * Waits 1.5 seconds and then updates the sync icon. The timer's error handler also updates the
     * icon, so the icon is updated once either way. The timer is disposed on DESTROY.
     */
    public final void scheduleRefresh() {
        HomeFragment self = this;
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        updateSyncIcon();
                    }
                }, throwable -> {
                    self.retryLoadOnError(throwable);
                });
    }

    private void retryLoadOnError(Throwable throwable) throws Exception {
        updateSyncIcon();
    }

    /**
     * Emits false when there is no current device id. Otherwise it emits whether the transfer
     * table holds a record for this user and device, and the more button shows the sync variant of
     * the icon only on true. Errors are dropped.
     */
    public final void updateSyncIcon() {
        try {
            Observable
                    .create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
                            if (TextUtils.isEmpty(deviceId)) {
                                emitter.onNext(false);
                            } else {
                                boolean hasRecord = TransferDao.hasTransferRecord(AppSettings.getUserId(), deviceId);
                                emitter.onNext(hasRecord);
                            }
                            emitter.onComplete();
                        }
                    })
                    .compose(RxUtils.bindUntilEvent(HomeFragment.this, FragmentEvent.DESTROY))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (null != aBoolean && aBoolean) {
                                binding.moreButton.setImageResource(R.drawable.ic_file_more_sync);
                            } else {
                                binding.moreButton.setImageResource(R.drawable.ic_file_more);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These no-op handlers are passed as onError callbacks, so a failing bus stream does not fall
     * through to the default handler RxJava uses when no onError callback is given.
     */
    public static void ignoreEvent(Object t) throws Exception {
    }

    public static void ignoreError(Throwable t) throws Exception {
    }

    public static void ignoreShareError(Object t) throws Exception {
    }

    public static void ignoreSearchError(Object t) throws Exception {
    }

    public static void ignoreCacheError(Object t) throws Exception {
    }

    public static void ignoreGitError(Object t) throws Exception {
    }


    private void onTransferEvent(RefreshEvent event) throws Exception {
        // Only the label "transfer_refresh_btn" reschedules the sync icon check; other refresh
        // labels are ignored.
        if (TextUtils.equals(event.getLabel(), "transfer_refresh_btn")) {
            scheduleRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("testresume", "---HomeFragment onResume----");
        // test records whether the previous resume launched something. In that case the guide
        // check runs at the end of this resume, after resumePending has been cleared.
        boolean test = false;
        if (resumePending) {
            test = true;
            resumePending = false;
        }
        // The three pending actions are checked in priority order and only the first one set is
        // handled. Each flag is cleared before acting, so the action runs once. Example: with the
        // picker flag set, the stored response is opened, then cleared, and resumePending becomes
        // true.
        if (ConfigManager.getInstance().isShowPicker()) {
            ConfigManager.getInstance().setShowPicker(false);
            openSharedContent(ConfigManager.getInstance().getFileListResp());
            ConfigManager.getInstance().setFileListResp(null);
            resumePending = true;
        } else if (ConfigManager.getInstance().isFromCloud()) {
            ConfigManager.getInstance().setFromCloud(false);
            searchFiles(ConfigManager.getInstance().getCurrentPath());
            resumePending = true;
        } else if (ConfigManager.getInstance().isReplaced()) {
            ConfigManager.getInstance().setReplaced(false);
            // Upload needs a device id; without one the pending files are dropped and a login
            // toast is shown instead.
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                ConfigManager.getInstance().setLocalFileItems(null);
                MainViewModel.showLoginRequiredToast();
            } else {
                // The upload flow opens the move screen with folder id "0" and operation type
                // "upload"; resumePending is set only when an activity was present to start it.
                Bundle params = new Bundle();
                params.putString("folderFid", "0");
                params.putString("operatType", "upload");
                QMUINavFragment fragment = ContainerFragment.newInstance(FileMoveFragment.class, params);
                BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                if (null != activity) {
                    activity.startFragment(fragment);
                    resumePending = true;
                }
            }
        }
        if (test) {
            checkUserGuide();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Releases AsyncTaskApi each time the view is created; the CommandHolder handler does the
        // same after notifying it.
        AsyncTaskApi.getInstance().release();
    }

    public final void checkUserGuide() {
        // The guide needs a provider with count 0, no pending resume action, a logged-in user and
        // the guide-file setting still on; all four must hold.
        if (userGuide != null && userGuide.getCount() == 0 && !resumePending) {
            if (!TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid()) && AppSettings.needGuideFile()) {
                showUserGuide();
            }
        }
    }

    public final void refreshIfNeeded() {
        // Reloads only when no save-to item is present in the sections; onRefreshResult calls this
        // after a save result of "ok".
        if (!sectionWrapper.hasSaveToItem()) {
            reloadFiles();
        }
    }

    @Override
    public void onLoadFinished() {
        // The null check makes later calls no-ops, so only the first load result or error removes
        // the placeholder header.
        if (null != headerView) {
            binding.headerLayout.removeView(headerView);
            headerView = null;
        }
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        // The view model is scoped to this fragment and registered as a lifecycle observer. It
        // must exist before observeEvents, initListeners or startRefresh use it.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        getLifecycle().addObserver(homeViewModel);
        homeViewModel.injectLifecycleProvider(this);
    }

    @Override
    public void observeEvents() {
        super.observeEvents();
        HomeFragment self = this;

        // These observers, like the file view model's below, are registered with this fragment as
        // owner, so removeObservers detaches them by owner.
        homeViewModel.liveData.shareSectionsData.observe(this, list -> self.onFilesShown(list));
        homeViewModel.liveData.sectionsData.observe(this, sectionList -> self.onFileListLoaded(sectionList));
        homeViewModel.liveData.filesData.observe(this, sectionList -> self.onLoadMore(sectionList));
        homeViewModel.liveData.errorData.observe(this, error -> self.onHomeDataReady(error));
        homeViewModel.liveData.unshareData.observe(this, file -> self.onItemUpdated(file));
        homeViewModel.liveData.shareInfoData.observe(this, shareInfo -> self.openSharedFile(shareInfo));
        homeViewModel.liveData.saveToData.observe(this, shareId -> self.onRefreshResult(shareId));

        fileViewModel.liveData.renamedFile.observe(this, fileInfo -> self.onNewFolderCreated(fileInfo));
        fileViewModel.liveData.permissionFile.observe(this, fileInfo -> self.onFileChanged(fileInfo));
        fileViewModel.liveData.deletedIds.observe(this, removedEntries -> self.postFileListEvent(removedEntries));
        fileViewModel.liveData.rejectedFiles.observe(this, downloadList -> self.onDownloadRequest(downloadList));
        fileViewModel.liveData.canceledShareFid.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String fid) {
                if (TextUtils.isEmpty(fid)) return;
                List<String> fids = new ArrayList<>();
                fids.add(fid);
                removeFilesById(fids);
            }
        });
        fileViewModel.liveData.operationDone.observe(this, msg -> self.onRefreshFinished(msg));
        fileViewModel.liveData.shareResult.observe(this, result -> self.onPathChanged(result));
        fileViewModel.liveData.downloadFiles.observe(this, files -> self.onFolderFilesLoaded(files));
        fileViewModel.liveData.syncInfoResult.observe(this, result -> self.onShareInfoResult(result));
        fileViewModel.liveData.downloadTask.observe(this, listFiles -> self.onShareDetailLoaded(listFiles));
        fileViewModel.liveData.saveShareState.observe(this, result -> self.onSaveResult(result));
    }

    /**
     * On a load error, the section list falls back to HomeViewModel's empty section list when no
     * private section exists. dataPending is then cleared and the empty view is recomputed. The
     * error text itself is not read.
     */
    private void onHomeDataReady(String error) {
        onLoadFinished();
        if (!sectionWrapper.hasPrivateSection()) {
            sectionWrapper.setSections(HomeViewModel.emptySectionList());
        }
        dataPending = false;
        updateShareEmptyView();
    }

    /**
     * Only the back and more buttons change here: both are hidden when no user id is set and shown
     * otherwise.
     */
    public final void refreshEmptyState() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
            binding.backButton.setVisibility(View.GONE);
            binding.moreButton.setVisibility(View.GONE);
        } else {
            binding.backButton.setVisibility(View.VISIBLE);
            binding.moreButton.setVisibility(View.VISIBLE);
        }
    }

    private void onRefreshResult(String shareId) {
        // Only the literal "ok" counts as success; any other value is ignored.
        if (TextUtils.equals("ok", shareId)) {
            refreshIfNeeded();
        }
    }

    private void onLoadMore(List load_more_list) {
        Logger.debug("homefragment", "----loadMoreData-----");
        // Appends the next page to the existing sections instead of replacing them.
        sectionWrapper.addFiles(load_more_list);
    }

    /**
     * Replaces all sections, clears dataPending and then recomputes the empty view; the order
     * matters because updateShareEmptyView returns early while dataPending is set.
     */
    private void onFileListLoaded(List docsections) {
        onLoadFinished();
        sectionWrapper.setSections(docsections);
        dataPending = false;
        updateShareEmptyView();
    }

    /**
     * Merges the share sections into the list, then clears refreshing so that updateShareEmptyView
     * can proceed.
     */
    private void onFilesShown(List shareSections) {
        Logger.debug("homefragment", "----loadShareFileListEvent-----");
        sectionWrapper.updateShareSections(shareSections);
        refreshing = false;
        updateShareEmptyView();
    }

    private void onItemUpdated(FileInfoBean file) {
        sectionWrapper.removeSharedFile(file);
        updateShareEmptyView();
    }

    private void onFileChanged(FileInfoBean fileInfo) {
        // Redraws every row so that a changed permission shows up on the affected file.
        adapter2.notifyDataSetChanged();
    }

    private void onNewFolderCreated(FileInfoBean fileInfo) {
        dismissLoadingDialog();
        Logger.debug("newFolderEvent", "---folderFid-" + folderFid);
        // Posts the current folder id on the bus before adding the folder row locally, so other
        // subscribers, including this fragment's CodeMessage handler, can react.
        CodeMessage c = new CodeMessage(folderFid);
        RxBus.getDefault().post(c);
        onFolderAdded(fileInfo);
    }

    /**
     * Step after downloadShareFile. A null result or a missing name or parent name ends with an
     * error toast and closes the loading dialog. Otherwise the dialog stays open while download
     * task files are requested.
     */
    private void onShareInfoResult(FileListResult result) {
        if (null == result) {
            dismissLoadingDialog();
            ToastUtils.show(ResourceUtils.getString2(R.string.load_info_error));
            return;
        }
        if (TextUtils.isEmpty(result.getParentName()) || TextUtils.isEmpty(result.getName())) {
            dismissLoadingDialog();
            ToastUtils.show(ResourceUtils.getString2(R.string.load_info_error));
            return;
        }
        fileViewModel.downloadTaskFiles(result);//去请求下载资源
    }

    private void onShareDetailLoaded(FileListResult result) {
        dismissLoadingDialog();
        // Always closes the loading dialog. A null result gives load_info_error, and an empty or
        // missing file list gives share_unavail_hint. Otherwise the files go to the main view
        // model with the result's folder, path, names and thumbnail.
        if (result == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.load_info_error));
        } else {
            if (null == result.getFiles() || result.getFiles().size() == 0) {
                ToastUtils.show(ResourceUtils.getString2(R.string.share_unavail_hint));
                return;
            }
            //有结果这回调到activity中下载
            mainViewModel.downloadFileInfoList(result.getFiles(), AppSettings.getUserId(), result.getFolder(), result.getPath(), result.getName(), result.getParentName(), result.getThumbnail());
        }

    }

    private void onFolderFilesLoaded(List files) {
        dismissLoadingDialog();
        // Closes the loading dialog and then hands the file list, unchanged, to downloadToLocal.
        downloadToLocal(files);
    }

    private void onRefreshFinished(String isok) {
        dismissLoadingDialog();
    }

    private void onSaveResult(String ok) {
        dismissLoadingDialog();
        if (TextUtils.equals("ok", ok)) {
            showFrpTaskAddedDialog();
        }
    }

    private void onPathChanged(ShareFileResult result) {
        // A null result is ignored. Otherwise its share response and files are passed to
        // updateShareInfo, which forwards them to the selection manager.
        if (null == result) {
            return;
        }
        updateShareInfo(result.getShareResult(), result.getFiles());
    }

    private void onDownloadRequest(List files) {
        dismissLoadingDialog();
        // The dialog is closed even when the list is null; a non-null list goes to
        // confirmDeletePermanently.
        if (null == files) {
            return;
        }
        confirmDeletePermanently(files);
    }

    private void postFileListEvent(List entries) {
        dismissLoadingDialog();
        if (null == entries) {
            return;
        }
        // Re-broadcasts the id list as a StringListHolder event after closing the dialog; a null
        // list posts nothing.
        RxBus.getDefault().post(new StringListHolder(entries));
    }

    public final void openFileFragment(FileInfoBean file, int folderType) {
        // Git folders open in FileGitFragment and all others in FileListFragment; both get the
        // root path and the given folder type.
        if (file.isGitFolder()) {
            FileGitFragment fileGitFragment = FileGitFragment.newInstance(file, getRootPath(), folderType, true);
            startFragment(fileGitFragment);
        } else {
            FileListFragment fileListFragment = FileListFragment.newInstance(file, null, null, getRootPath(), folderType, false, false, null, AccountManager.getInstance().canDownload());
            startFragment(fileListFragment);
        }
    }

    private void openSharedFile(FileInfoBean file) {
        // Folders opened from the share info result always use folder type 0.
        openFileFragment(file, 0);
    }


    @Override
    public List<FileInfoBean> getSelectedFiles() {
        return sectionWrapper.getSelectedItems();
    }


    @Override
    public void importToAlbum(List<FileInfoBean> entries) {
        // Album name rule: a single directory gives that directory's name, and anything else,
        // including an empty list, gives the default album name. Example: one folder named Trip
        // gives Trip, and two files give custome_album_name.
        if (getContext() == null || getActivity() == null) return;
        String albumName = "";
        if (entries.size() == 1 && entries.get(0).isDir()) {
            albumName = entries.get(0).getName();
        } else {
            albumName = ResourceUtils.getString2(R.string.custome_album_name);
        }
        AlbumPickerFragment albumfragment = AlbumPickerFragment.newInstanceWithFiles("file_to_album", entries, albumName);
        ((BaseFragmentActivity) getActivity()).startFragment(albumfragment);
    }


    @Override
    public List<FileInfoBean> getPictureList() {
        return sectionWrapper.getPrivateImages();
    }
    @Override
    public ArrayList<VideoPlayBean> getVideoPlayList() {
        return sectionWrapper.getMediaVideos();
    }

    @Override
    public ArrayList<VideoPlayBean> getAudioPlayList() {
        return sectionWrapper.getPrivateVideos();
    }


    public final void updateListMode() {
        // An empty private area shows the footer and hides the header; otherwise the reverse. The
        // adapter is set again so the layout picks up the change.
        if (sectionWrapper.isPrivateEmpty()) {
            adapter2.setFooterEnabled(true);
            adapter2.setHeaderEnabled(false);
            binding.sectionLayout.setAdapter(adapter2, true);
        } else {
            adapter2.setFooterEnabled(false);
            adapter2.setHeaderEnabled(true);
            binding.sectionLayout.setAdapter(adapter2, true);
        }
    }

    public final synchronized void updateShareEmptyView() {

        // Nothing happens until both loads have reported back, so a section list that arrives
        // before the share list cannot briefly show the empty view.
        if (dataPending || refreshing) return;

        if (sectionWrapper.isEmpty()) {

            if (null == emptyView) {
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, binding.headerLayout, false);
                // The empty button asks a logged-out user to log in and otherwise opens the add
                // menu in its private form.
                emptyView.findViewById(R.id.empty_button).setOnClickListener(v -> {
                    if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                        showLoginPrompt(false);
                    } else {
                        showAddMenu(v, true);
                    }
                });
            }
            TextView t1 = (TextView) emptyView.findViewById(R.id.empty_tip);
            TextView t2 = (TextView) emptyView.findViewById(R.id.state_action);
            if (null != t1) {
                if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                    t1.setText(R.string.empty_home_2);
                } else {
                    t1.setText(R.string.desktop_files_empty);
                }
            }
            if (null != t2) {
                if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                    t2.setText(R.string.empty_home_button_2);
                } else {
                    t2.setText(R.string.transit_file_action);
                }
            }
            // The index check stops a second copy of the empty view being added when this runs
            // again while the screen is still empty.
            if (binding.headerLayout.indexOfChild(emptyView) == -1) {
                binding.headerLayout.addView(emptyView);
            }

            // Stale sections are cleared whenever the empty view is shown.
            sectionWrapper.clearSections();//清空文件

            // The adapter is reset only when the footer was on, so repeated empty updates do not
            // rebind the list each time.
            if (adapter2.isFooterEnabled()) {
                adapter2.setFooterEnabled(false);
                adapter2.setHeaderEnabled(false);
                binding.sectionLayout.setAdapter(adapter2, true);
            }
        } else {
            // Leaving the empty state removes the empty view if one was ever inflated and then
            // applies the header or footer mode.
            if (null != emptyView) {
                binding.headerLayout.removeView(emptyView);
            }
            updateListMode();
        }
    }

    public final void startRefresh() {
        // refreshing is set only when the share list request is actually made, so an early call
        // before initViewModel leaves the flag false.
        if (homeViewModel != null) {
            refreshing = true;
            homeViewModel.requestShareList();
        }
    }

    @Override
    public void onSectionSelectMore(QMUISection<FileSectionHeader, FileInfoBean> qmuiSection, int selectIndex) {
        // The adapter updates the header's selection state first, and then the selection manager
        // recounts.
        adapter2.updateHeaderSelection(qmuiSection, selectIndex);
        sectionWrapper.updateSelectCount();
    }

    public final void searchFiles(String keyword) {
        // Empty or null keywords are ignored; any other keyword requests the share info for that
        // key.
        if (!TextUtils.isEmpty(keyword)) {
            homeViewModel.requestShareInfo(keyword);
        }
    }

    @Override
    public void updateShareInfo(HiShareRespBean<List<FileInfoBean>> bean, List<FileInfoBean> files) {
        sectionWrapper.updateShareInfo(bean, files);
    }

    public final void openShareFile(FileInfoBean file) {
        // Opens nothing only when the share's device is known and offline. A missing response,
        // basic info or device still falls through, and openSharedContent ignores a null response.
        HiShareRespBean<List<FileInfoBean>> bean = homeViewModel.getShareResponse(file.getItemFileShareId());
        if (null != bean && bean.getBasic() != null) {
            if (null != bean.getBasic().getDevice() && !bean.getBasic().getDevice().isOnline()) {
                return;
            }
        }
        openSharedContent(bean);
    }

    /**
     * Only the first content item is opened, as a FileListFragment with folder type 1. The owner
     * id becomes its root path. When the device is missing, the device id is null and all three
     * support flags are false.
     */
    public final void openSharedContent(HiShareRespBean<List<FileInfoBean>> shareResult) {
        if (null != shareResult && shareResult.getBasic() != null) {
            List<FileInfoBean> fls = shareResult.getBasic().getContent();
            if (fls != null && fls.size() > 0) {
                FileInfoBean shareItem = fls.get(0);
                if (null != shareItem) {
                    String shareDevice = null;
                    String rootPath = null;
                    if (null != shareResult.getBasic().getOwner()) {
                        rootPath = shareResult.getBasic().getOwner().getId();
                    }
                    String shareId = shareResult.getBasic().getShare_id();
                    boolean support_qd_1 = false;
                    boolean support_qd_2 = false;
                    boolean isSupportSearch = false;
                    if (shareResult.getBasic().getDevice() != null) {
                        shareDevice = shareResult.getBasic().getDevice().getId();
                        support_qd_1 = shareResult.getBasic().getDevice().isSupportQd_1();
                        support_qd_2 = shareResult.getBasic().getDevice().isSupportQd_2();
                        isSupportSearch = shareResult.getBasic().getDevice().isSupportSearch();
                    }
                    FileListFragment fileListFragment = FileListFragment.newInstance(shareItem, shareDevice, rootPath, getRootPath(), 1, support_qd_1, support_qd_2, shareId, isSupportSearch);
                    startFragment(fileListFragment);
                }
            }
        }
    }

    /**
     * The device id and file name default to empty strings when absent, so saveToFolder is still
     * called as long as the basic info exists.
     */
    public final void saveShareFile(HiShareRespBean<List<FileInfoBean>> shareResult) {
        if (null != shareResult && shareResult.getBasic() != null) {
            String shareDevice = "";
            if (null != shareResult.getBasic().getDevice()) {
                shareDevice = shareResult.getBasic().getDevice().getId();
            }
            String shareId = shareResult.getBasic().getShare_id();
            List<FileInfoBean> fls = shareResult.getBasic().getContent();
            String fileName = "";
            if (fls != null && fls.size() > 0) {
                FileInfoBean shareItem = fls.get(0);
                if (null != shareItem) {
                    fileName = shareItem.getName();
                }
            }
            homeViewModel.saveToFolder(shareId, shareDevice, fileName);
        }
    }

    public final void confirmQuitShare(FileInfoBean file) {
        // A file without a share id cannot be unshared, so no dialog is shown.
        if (null == file || TextUtils.isEmpty(file.getItemFileShareId())) {
            return;
        }
        HiShareRespBean<List<FileInfoBean>> bean = homeViewModel.getShareResponse(file.getItemFileShareId());
        String fileName = "";
        if (null != bean && bean.getBasic() != null) {
            List<FileInfoBean> fls = bean.getBasic().getContent();
            if (fls != null && fls.size() > 0) {
                FileInfoBean shareItem = fls.get(0);
                if (null != shareItem) {
                    fileName = shareItem.getName();
                }
            }
        }
        // One-item dialog with a red entry; tapping it closes the dialog and asks the view model
        // to unshare the file.
        new ListDialog.Builder2()
                .setMessage(ResourceUtils.getString2(R.string.quit_share_msg))
                .addItem(ResourceUtils.getString2(R.string.quit_share), "cancelenjoy", getResources().getColor(R.color.red_normal, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        homeViewModel.unshareFile(file);
                    }
                })
                .create(getActivity())
                .show();
    }


    public final void showAddMenu(View v, boolean hasPrivate) {
        // With hasPrivate set, or when the sections are empty, the menu holds only the five add
        // actions. Otherwise it adds a select entry first, then a divider and three sort entries.
        // For example, the back button on a non-empty list gets ten items.
        boolean onlyPrivateEmpty = sectionWrapper.isEmpty();
        List<PopupList.Item> items = new ArrayList<>();
        PopupList.Builder builder = new PopupList.Builder();
        if (hasPrivate || onlyPrivateEmpty) {
            PopupList.Item item1 = new PopupList.Item("newfolder", ResourceUtils.getString2(R.string.new_dir_home), R.drawable.ic_button_new_folder);
            PopupList.Item item2 = new PopupList.Item("addphoto", ResourceUtils.getString2(R.string.add_photo), R.drawable.ic_button_new_photo);
            PopupList.Item item3 = new PopupList.Item("addvideo", ResourceUtils.getString2(R.string.add_video), R.drawable.ic_button_new_video);
            PopupList.Item item4 = new PopupList.Item("addfile", ResourceUtils.getString2(R.string.add_file), R.drawable.ic_button_upload);
            PopupList.Item item5 = new PopupList.Item("addword", ResourceUtils.getString2(R.string.add_text), R.drawable.ic_button_new_file);
            items.add(item1);
            items.add(item2);
            items.add(item3);
            items.add(item4);
            items.add(item5);
        } else {
            PopupList.Item item5 = new PopupList.Item("select", ResourceUtils.getString2(R.string.selectfile), R.drawable.ic_button_select_file,
                    R.drawable.ic_file_blank);
            PopupList.Item item1 = new PopupList.Item("newfolder", ResourceUtils.getString2(R.string.new_dir_home), R.drawable.ic_button_new_folder
                    , R.drawable.ic_file_blank);
            PopupList.Item item2 = new PopupList.Item("addphoto", ResourceUtils.getString2(R.string.add_photo), R.drawable.ic_button_new_photo, R.drawable.ic_file_blank);
            PopupList.Item item3 = new PopupList.Item("addvideo", ResourceUtils.getString2(R.string.add_video), R.drawable.ic_button_new_video, R.drawable.ic_file_blank);
            PopupList.Item item4 = new PopupList.Item("addfile", ResourceUtils.getString2(R.string.add_file), R.drawable.ic_button_upload, R.drawable.ic_file_blank);
            PopupList.Item item8 = new PopupList.Item("addword", ResourceUtils.getString2(R.string.add_text), R.drawable.ic_button_new_file, R.drawable.ic_file_blank);

            PopupList.Item header = new PopupList.Item();
            header.setHeader(true);

            PopupList.Item item6 = new PopupList.Item("sortName", ResourceUtils.getString2(R.string.sortbyname));
            PopupList.Item item7 = new PopupList.Item("sortSize", ResourceUtils.getString2(R.string.sortbysize));
            PopupList.Item item11 = new PopupList.Item("sortTime", ResourceUtils.getString2(R.string.sortbydate));

            item6.setLeftIconRes(R.drawable.ic_file_blank);
            item7.setLeftIconRes(R.drawable.ic_file_blank);
            item11.setLeftIconRes(R.drawable.ic_file_blank);
            int sortType = AppSettings.getFilelistSortType();
            boolean up_arrow = AppSettings.isFilelistAscending();
            // A stored sort type of 1 ticks the date entry, 3 ticks the size entry, and any other
            // value ticks the name entry. The ticked entry shows an up or down arrow from the
            // ascending setting.
            if (sortType == 1) {
                item11.setLeftIconRes(R.drawable.ic_file_ok);
                item11.setRightIconRes(up_arrow ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
            } else if (sortType == 3) {
                item7.setLeftIconRes(R.drawable.ic_file_ok);
                item7.setRightIconRes(up_arrow ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
            } else {
                item6.setLeftIconRes(R.drawable.ic_file_ok);
                item6.setRightIconRes(up_arrow ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
            }

            items.add(item5);
            items.add(item1);
            items.add(item2);
            items.add(item3);
            items.add(item4);
            items.add(item8);
            items.add(header);
            items.add(item6);
            items.add(item7);
            items.add(item11);
        }
        // The popup closes on an outside touch only when it was opened with hasPrivate.
        PopupList operateList = builder.addItems(items).setOutsideTouchable(hasPrivate).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList list, PopupList.Item item) {
                list.dismiss();
                // Every action first requires a user id; without one the login prompt appears and
                // nothing else runs.
                boolean notlogged = TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid());
                if (notlogged) {
                    showLoginPrompt(false);
                    return;
                }
                if (!TextUtils.isEmpty(item.getTitle())) {
                    switch (item.getTitle()) {
                        case "addphoto":
                        case "addvideo":
                        case "addfile":
                        case "addword":
                        case "newfolder":
                            // All add actions target the folder id "0" and the current user, and
                            // pass the item's key to onAddAction as the action type.
                            onAddAction("0", null, null
                                    , AppSettings.getUserId(), null, item.getTitle());
                            break;
                        case "select":
                            enterSelectMode();
                            break;
                        case "sortName":
                        case "sortSize":
                        case "sortTime":
                            onSortAction(item.getTitle());
                            break;
                        default:
                            break;
                    }
                }
            }
        }).create(getActivity());
        operateList.show(v);
    }


    /**
     * The guide highlight is placed at the back button's current position and size, so the button
     * must already be laid out when this runs.
     */
    public final void showUserGuide() {
        Logger.debug("UserGuide", "-----------x:" + binding.backButton.getX());
        Logger.debug("UserGuide", "-----------y:" + binding.backButton.getY());
        new UserGuideDialog.Builder()
                .setStep(1)
                .setGuideX(binding.backButton.getX())
                .setGuideY(binding.backButton.getY())
                .setHintHeight(binding.backButton.getHeight())
                .setHintWidth(binding.backButton.getWidth())
                .build(getContext()).show();
    }

    public final void downloadShareFile(HiShareRespBean<List<FileInfoBean>> shareResult) {
        // Builds a FileListResult from the share, using the device id as its folder and the owner
        // id as its path, then requests sync info while a loading dialog is shown. A null response
        // or missing basic info only shows a toast.
        if (null == shareResult) {
            ToastUtils.show(ResourceUtils.getString2(R.string.load_info_error));
            return;
        }
        if (shareResult.getBasic() != null) {
            FileListResult fileListResult = new FileListResult();
            if (null != shareResult.getBasic().getDevice()) {
                fileListResult.setFolder(shareResult.getBasic().getDevice().getId());
            }
            if (null != shareResult.getBasic().getOwner()) {
                fileListResult.setPath(shareResult.getBasic().getOwner().getId());
            }
            fileListResult.setFiles(shareResult.getBasic().getContent());
            //下载过程中显示正在loading
            showLoadingDialog(ResourceUtils.getString2(R.string.loading));
            fileViewModel.fillSyncInfo(fileListResult);
        } else {
            ToastUtils.show(ResourceUtils.getString2(R.string.load_info_error));
        }
    }

    /**
     * Long-press menu for items with enjoy data: info, copy, import to album (left out when the
     * file is not importable) and download.
     */
    public final void showFileContextMenu(View view, final FileInfoBean fileInfo) {
        List<PopupList.Item> items = new ArrayList<>();
        items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.info), R.drawable.ic_file_info));
        items.add(new PopupList.Item("copy", ResourceUtils.getString2(R.string.copy), R.drawable.ic_file_copy));
        boolean can_import = true;//可以导入相册
        if (FilePermissionManager.selfNotImportable(fileInfo)) {
            can_import = false;
        }
        if (can_import) {
            items.add(new PopupList.Item("importToAlbum", ResourceUtils.getString2(R.string.import_photo), R.drawable.ic_file_import));
        }
        items.add(new PopupList.Item("download", ResourceUtils.getString2(R.string.download), R.drawable.ic_file_download));
        new PopupList.Builder()
                .addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList l, PopupList.Item s) {
                        l.dismiss();
                        if (!TextUtils.isEmpty(s.getTitle())) {
                            switch (s.getTitle()) {
                                case "fileinfo": {
                                    String deviceName = AccountManager.getInstance().getUserNickname(fileInfo.getOwner());
                                    String folderPath = ResourceUtils.getString2(R.string.location) + getRootPath();
                                    String deviceId = AccountManager.getInstance().getCurrentUid();
                                    showFileDetailDialog(fileInfo, deviceId, folderPath, deviceName, null, ResourceUtils.getString2(R.string.location));
                                    break;
                                }
                                case "copy": {
                                    List<FileInfoBean> selected = new ArrayList<>();
                                    selected.add(fileInfo);
                                    // Copy opens the move screen with the single file's id, no
                                    // target and the current folder id as the source.
                                    List<String> fileIds = extractFids(selected);
                                    Bundle params = new Bundle();
                                    params.putParcelable("target_fileInfo", null);
                                    params.putStringArrayList("source_fileIds", (ArrayList<String>) fileIds);
                                    params.putString("folderFid", getFolderFid());
                                    params.putString("operatType", "copy");
                                    QMUINavFragment fragment = ContainerFragment.newInstance(FileMoveFragment.class, params);
                                    ((BaseFragmentActivity) getActivity()).startFragment(fragment);
                                    break;
                                }
                                case "importToAlbum":
                                    List<FileInfoBean> selected = new ArrayList<>();
                                    selected.add(fileInfo);
                                    importToAlbum(selected);
                                    break;
                                case "download":
                                    selected = new ArrayList<>();
                                    selected.add(fileInfo);
                                    downloadFiles(selected);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }).create(getActivity()).show(view);
    }


    /**
     * The share state is looked up once, when the menu is built. The save and download entries get
     * a flag that is true when the sharing device is not known to be online.
     */
    public final void showShareMenu(View view, final FileInfoBean file) {
        List<PopupList.Item> items = new ArrayList<>();
        HiShareRespBean<List<FileInfoBean>> shareResult = homeViewModel.getShareResponse(file.getItemFileShareId());
        boolean online = false;
        boolean support_qd_2 = false;
        if (shareResult != null && shareResult.getBasic() != null) {
            if (shareResult.getBasic().getDevice() != null) {
                online = shareResult.getBasic().getDevice().isOnline();
                support_qd_2 = shareResult.getBasic().getDevice().isSupportQd_2();
            }
        }
        items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.info), R.drawable.ic_file_info));
        items.add(new PopupList.Item("saveto", ResourceUtils.getString2(R.string.save_to_gallery), R.drawable.ic_share_save, !online));
        items.add(new PopupList.Item("download", ResourceUtils.getString2(R.string.download), R.drawable.ic_file_download, !online));
        boolean qd_enable = AccountManager.getInstance().canUpload();
        // The extra download entry appears only when device deletion is allowed and the device
        // supports it. Its flag is true unless the device is online and uploads are allowed.
        if (AccountManager.getInstance().canDeleteDevice() && support_qd_2) {
            items.add(new PopupList.Item("qd_download", ResourceUtils.getString2(R.string.qd_download), R.drawable.ic_file_qd_download, !(online && qd_enable)));
        }
        PopupList.Item header = new PopupList.Item();
        header.setHeader(true);
        items.add(header);
        PopupList.Item item4 = new PopupList.Item("quitshare", ResourceUtils.getString2(R.string.quit_share), R.drawable.ic_file_delete);
        item4.setTextGravity(getResources().getColor(R.color.red_normal, null));
        items.add(item4);
        new PopupList.Builder()
                .addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList l, PopupList.Item s) {
                        l.dismiss();
                        if (!TextUtils.isEmpty(s.getTitle())) {
                            switch (s.getTitle()) {
                                // Details use the first shared item. The owner's nickname is used,
                                // or a masked phone number when the nickname is empty, and the
                                // device id comes from the share.
                                case "fileinfo": {
                                    if (null != shareResult && shareResult.getBasic() != null) {
                                        List<FileInfoBean> fls = shareResult.getBasic().getContent();
                                        if (fls != null && fls.size() > 0) {
                                            FileInfoBean shareItem = fls.get(0);
                                            if (null != shareItem) {
                                                String deviceName = null;
                                                String deviceId = null;
                                                if (null != shareResult.getBasic().getOwner()) {
                                                    String ownerId = shareResult.getBasic().getOwner().getId();
                                                    String ownernickName = shareResult.getBasic().getOwner().getNickname();
                                                    if (TextUtils.isEmpty(ownernickName)) {
                                                        ownernickName = PhoneUtils.hidePhoneNum(shareResult.getBasic().getOwner().getTelephone());
                                                    }
                                                    deviceName = ownernickName;
                                                }
                                                if (null != shareResult.getBasic().getDevice()) {
                                                    deviceId = shareResult.getBasic().getDevice().getId();
                                                }
                                                String folderPath = ResourceUtils.getString2(R.string.share_to) + getRootPath();
                                                showFileDetailDialog(shareItem, deviceId, folderPath, null, deviceName, ResourceUtils.getString2(R.string.share_to));
                                            }
                                        }
                                    }
                                    break;
                                }
                                case "saveto":
                                    // Saving needs a current device id; without one the
                                    // save-specific login prompt is shown instead.
                                    if (TextUtils.isEmpty(DeviceRepository.getInstance().getCurrentDeviceId())) {
                                        showLoginPrompt(true);
                                        return;
                                    }
                                    saveShareFile(shareResult);
                                    break;
                                case "quitshare":
                                    confirmQuitShare(file);
                                    break;
                                case "download":
                                    downloadShareFile(shareResult);
                                    break;
                                case "qd_download":
                                    // The first shared item is saved by share id with a loading
                                    // indicator; a missing response or empty content does nothing.
                                    if (null != shareResult && shareResult.getBasic() != null) {
                                        List<FileInfoBean> fls = shareResult.getBasic().getContent();
                                        if (fls != null && fls.size() > 0) {
                                            FileInfoBean shareItem = fls.get(0);
                                            if (null != shareItem) {
                                                String shareid = shareResult.getBasic().getShare_id();
                                                List<FileInfoBean> saveList = new ArrayList<>();
                                                saveList.add(shareItem);
                                                showLoading();
                                                fileViewModel.saveShareContent(shareid, saveList);
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }).create(getActivity()).show(view);
    }



    /**
     * save_to picks the save-to-gallery title and message; otherwise the import prompt text is
     * used. Only the positive button goes on to login.
     */
    public final void showLoginPrompt(boolean save_to) {
        if (this.getActivity() == null) return;
        String title = "";
        String message = "";
        if (save_to) {
            title = ResourceUtils.getString2(R.string.save_to_gallery);
            message = ResourceUtils.getString2(R.string.save_to_gallery_need_hint2);
        } else {
            title = ResourceUtils.getString2(R.string.import_photo_please);
            message = ResourceUtils.getString2(R.string.import_photo_need_hint2);
        }
        new ConfirmDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setNegativeText(ResourceUtils.getString2(R.string.custome_later))
                .setPositiveText(ResourceUtils.getString2(R.string.send_verify_now))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        toLogin();
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                })
                .create(getActivity())
                .show();
    }

    /**
     * Info-only menu. The location prefix depends on the section type: 0 gives share_from_field, 2
     * gives location, 1 gives share_to, and any other type gives an empty prefix before the root
     * path.
     */
    public final void showFileInfoMenu(View v, final FileInfoBean file, final int type) {
        List<PopupList.Item> items = new ArrayList<>();
        items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.info), R.drawable.ic_file_info));
        new PopupList.Builder()
                .addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList l, PopupList.Item s) {
                        l.dismiss();
                        if (!TextUtils.isEmpty(s.getTitle())) {
                            switch (s.getTitle()) {
                                case "fileinfo": {
                                    String folderPath = getRootPath();
                                    String folderName = "";
                                    if (type == 0) {
                                        folderName = ResourceUtils.getString2(R.string.share_from_field);
                                    } else if (type == 2) {
                                        folderName = ResourceUtils.getString2(R.string.location);
                                    } else if (type == 1) {
                                        folderName = ResourceUtils.getString2(R.string.share_to);
                                    }
                                    folderPath = folderName + folderPath;
                                    String deviceId = AccountManager.getInstance().getCurrentUid();
                                    showFileDetailDialog(file, deviceId, folderPath, null, null, folderName);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }).create(getActivity()).show(v);
    }
}
