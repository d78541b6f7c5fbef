/*
 * Lets a user browse one folder's files in a RecyclerView and act on them, as an abstract fragment
 * whose subclasses supply loading (initData, reloadFiles), child-folder fragments, device and
 * owner ids and an optional bottom bar view. Setup in onViewCreated creates the view models, then
 * subclass views and data, then RxBus and LiveData observers that turn FileViewModel results into
 * adapter updates, dialogs and navigation. User actions enter through row clicks, long-press popup
 * menus, a bottom grid sheet and a select-mode bottom bar. Each path passes through shared helpers
 * that check FilePermissionManager rules, confirm or show a loading dialog, and then call
 * FileViewModel or MainViewModel. Selection lives in each FileInfoBean's select flag plus the
 * selectMode and bottomBarShown fields, so enterSelectMode and exitSelectMode must stay paired to
 * keep the adapter, this fragment's bottom bar and the main activity's bottom bar in step.
 */
package app.fileops.ui;

import app.model.CodeMessage;
import app.model.FileEntry;
import app.model.ShareFileResult;
import app.model.StringListHolder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment2;

import app.fileui.LocalFileFragment;
import app.fileui.LocalFileContainerFragment;
import app.fileui.SelectLocalImageBucketFragment;
import app.fileui.LocalDocFragment;

import app.util.FileUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;

import app.account.AppSettings;
import app.db.TransferDao;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import jaldetra.api.DeviceRepository;
import app.dialog.ActionDialog;
import app.dialog.FileDetailDialog;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;
import app.dialog.MemberSelectDialog;
import app.dialog.PopupList;
import app.dialog.ShareOptionsDialog;
import app.dialog.ShareSettingsDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.filelist.FileListAdapter;
import app.frp.download.FrpTabsFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import app.callback.ViewModelCallback;
import app.photos.VideoPlayCache;
import app.filetask.AccountManager;
import com.obderix.jaldetra.view.HiBottomItemWidthCalculator;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import app.share.ConfigManager;

import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.bus.RxBus;

import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.obderix.jaldetra.activity.AudioPlayActivity;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.ShareBean;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.fragment.photo.PhotoListShowFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.view.MyItemViewFactory;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;
import com.obderix.jaldetra.R;

/**
 * 共用的文件夹浏览(本地和云端文件)
 */
public abstract class FileBrowserFragment extends BaseFragment2 {
    public static final String TAG = FileBrowserFragment.class.getSimpleName();

    /**
     * Created by createAdapter at the start of initListWithEmptyText; many methods here
     * (getSelectedFiles, selectAll, onFileRenamed, updateEnjoy) read it without a null check, so a
     * subclass must call initList or initListWithEmptyText before any of them can run.
     */
    public FileListAdapter adapter;
    /**
     * Scoped to this fragment through ViewModelProvider(this), while mainViewModel is scoped to
     * the hosting activity and so is shared with any other fragment that asks the same activity;
     * both stay null when initViewModel finds no activity.
     */
    public FileViewModel fileViewModel;
    public MainViewModel mainViewModel;
    public Unbinder unbinder;

    /**
     * Parent folder id handed to the activity's add-action dialog when the empty area is tapped,
     * and posted in a CodeMessage after a new folder arrives; subclasses are expected to overwrite
     * the "-1" start value.
     */
    public String folderFid = "-1";
    public String folderPath;

    /* 选择模式 */
    public boolean selectMode = false;

    /**
     * The empty-state views below all come from the header inflated in initListWithEmptyText;
     * emptyVisible and emptyMessage keep the first choice so showEmptyView can restore it after
     * showLoadFailedView has swapped the image and text.
     */
    public TextView emptyText;
    public boolean emptyVisible;
    public LinearLayout emptyLayout;
    public String emptyMessage;
    public ImageView emptyImage;

    /**
     * Set from getActivity() in onViewCreated(View); a weak reference does not keep the activity
     * alive after the fragment outlives it.
     */
    public WeakReference<FragmentActivity> activityRef;

    /**
     * Despite its name this holds the folder's total count: onTotalCountChanged copies the
     * fileCount value into it, onFilesShown resets it to 0 for a null list, and removeFilesById
     * subtracts one per removed row before notifying onListCountChanged.
     */
    public int selectedCount = 0;
    /**
     * Shown as the location suffix in showFileInfo; setRootPath replaces it.
     */
    public String rootPath = "/";

    /**
     * Branches on three values: 1 hides share and send entries and switches the bottom bar to
     * download plus quick download, 2 lets copy through for items that are not writable, and
     * showFileInfo maps 0, 2 and 1 to the private, enjoy and share section labels.
     */
    public int viewMode;
    /**
     * Destination passed to fileViewModel.saveShareContent by both quick-download paths (the popup
     * item and the bottom button).
     */
    public String targetFid;

    /**
     * Both input dialogs are kept in fields because their confirm listeners read the typed text
     * back from the field; each show call replaces the previous instance.
     */
    public InputDialog2 newFolderDialog;
    public InputDialog2 renameDialog;
    /**
     * At most one tracked loading dialog; showLoadingDialog and dismissLoadingDialog are the only
     * writers, and result observers dismiss it.
     */
    public QMUITipDialog loadingDialog;

    /**
     * downloadAllowed and qdMode together with AccountManager rights decide whether the
     * quick-download popup item and bottom button appear and are enabled; see canFrpDownload for
     * the full rule.
     */
    public boolean downloadAllowed = false;
    public boolean qdMode = false;
    /**
     * Only read and written through isShareEnabled and setShareEnabled in this class.
     */
    public boolean shareEnabled = false;
    /**
     * True while this fragment's own bottom bar is up; isEnabled uses it to leave select mode
     * instead of deferring to the base class.
     */
    public boolean bottomBarShown = false;

    /**
     * Button views keyed by the tag string given to addBottomButton; the set*Enabled methods look
     * buttons up here and do nothing when a key is missing, e.g. setMoveEnabled in viewMode 1
     * where showBottomBar adds no move button.
     */
    public Map<String, View> bottomButtons = new HashMap<>();

    /**
     * Returns the fragment to open for a folder row; onFileClick starts nothing when this returns
     * null.
     */
    public abstract com.qmuiteam.qmui.arch.QMUIFragment createChildFragment(FileInfoBean fileInfo);

    /**
     * Called in onViewCreated after initViewModel and initViews, so fileViewModel and
     * mainViewModel are already available here when an activity exists.
     */
    public abstract void initData();

    /**
     * Called last in onViewCreated, after all observers have been registered.
     */
    public abstract void initListeners();

    /**
     * Same as initListWithEmptyText with the default "folder has no files" string as the empty
     * message.
     */
    public void initList(RecyclerView rv, boolean isOpen) {
        initListWithEmptyText(rv, isOpen, ResourceUtils.getString2(R.string.nofile_dir_tips));
    }

    /**
     * Wires the adapter to this fragment: child click and long-click routing, a fid-based diff
     * callback, paging through loadNextPage, the empty header and Glide pausing while the list
     * flings. flag sets emptyVisible, which showEmptyView later uses to pick the empty layout's
     * visibility and text.
     */
    public void initListWithEmptyText(RecyclerView rv, boolean flag, String emptyResLogo) {
        createAdapter();
        adapter.setFragment(this);
        FragmentActivity fragmentActivity = getActivity();
        adapter.setActivity(fragmentActivity);
        // Gives the adapter callbacks for the viewer's device and owner ids, which come from the
        // overridable getDeviceId and getOwnerDid.
        adapter.setAdapterClickListener(new FileListAdapter.FileItemListener() {
            @Override
            public String getEnjoyId() {
                return getDeviceId();
            }

            @Override
            public String getOwnerId() {
                return FileBrowserFragment.this.getOwnerDid();
            }

            @Override
            public void onOpen(FileInfoBean item) {
                List<FileInfoBean> fileTmpList = new ArrayList<>();
                fileTmpList.add(item);
                deleteFiles(fileTmpList);
            }

            @Override
            public void onShare(FileInfoBean item) {
                confirmCancelEnjoy(item);
            }

            @Override
            public void onMore(FileInfoBean item) {
                confirmClearShare(item);
            }
        });
        // 添加子控件的 Item 事件
        adapter.addChildClickViewIds(R.id.view_7f09044c, R.id.bottom_layout_2);
        // Both registered child views behave the same: in select mode they toggle the row's select
        // flag, otherwise they open the file or folder; rows marked as dividing lines are ignored
        // entirely.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, position) -> {
            FileInfoBean fileBean = (FileInfoBean) baseQuickAdapter.getItem(position);
            if (fileBean.isDividingLine()) {
                return;
            }
            FileListAdapter recyclerAdapter = (FileListAdapter) baseQuickAdapter;
            // Reads select mode from the adapter rather than the selectMode field; enterSelectMode
            // and exitSelectMode set both so they agree.
            boolean selectMode = recyclerAdapter.isSelectMode();

            switch (view1.getId()) {
                case R.id.bottom_layout_2:
                case R.id.view_7f09044c:
                    if (selectMode) {
                        if (fileBean.isSelect()) {
                            fileBean.setSelect(false);
                        } else {
                            fileBean.setSelect(true);
                        }
                        // The select flag lives only on the bean, so the whole list is redrawn;
                        // updateBottomBar then recomputes every button from the full set of
                        // selected beans, not just the toggled one.
                        baseQuickAdapter.notifyDataSetChanged();
                        this.updateBottomBar(true);
                    } else {
                        onFileClick(fileBean);
                    }
                    break;
                case R.id.view_7f0902a9:
                    if (!selectMode) {
                        this.onMoreClick(fileBean);
                    }
                    break;
                default:
                    break;
            }
        });
        // 添加子控件的 ItemLong 事件
        adapter.addChildLongClickViewIds(R.id.view_7f09044c, R.id.bottom_layout_2);
        // Long presses on the same two child views go to onItemLongClick, which subclasses can
        // override.
        adapter.setOnItemChildLongClickListener((baseQuickAdapter, view1, position) -> onItemChildLongClick(baseQuickAdapter, view1, position));

        // When the adapter diffs a new list, rows match by fid, and because contents never compare
        // equal every matched row is rebound, so changed share or enjoy data always shows.
        adapter.setDiffCallback(new androidx.recyclerview.widget.DiffUtil.ItemCallback<FileInfoBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull FileInfoBean oldItem, @NonNull FileInfoBean newItem) {
                return TextUtils.equals(oldItem.getFid(), newItem.getFid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull FileInfoBean oldItem, @NonNull FileInfoBean newItem) {
                return false;
            }
        });

        // Fired by the adapter's load-more module near the list end; the base loadNextPage ends
        // paging at once, and subclasses override it to fetch the next page whose result arrives
        // through onLoadMoreEvent.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.debug("filetest", "-----loadMore2() adapter-----");
                loadNextPage();
            }
        });

        // rv is passed as parent with attach false so the header gets RecyclerView layout params
        // while the adapter adds it as its empty view.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.file_browser_fragment, rv, false);
        this.emptyLayout = (LinearLayout) headerView.findViewById(R.id.empty_layout_2);
        this.emptyText = (TextView) headerView.findViewById(R.id.fifteenth_label_text);
        this.emptyVisible = flag;
        this.emptyMessage = emptyResLogo;
        if (flag) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            //设置提示文字
            emptyText.setText(emptyResLogo);
        }

        // The image view is optional in the layout, so it is checked for null here and in the show
        // methods.
        this.emptyImage = (ImageView) headerView.findViewById(R.id.empty_image);
        if (this.emptyImage != null) {
            this.emptyImage.setImageResource(R.drawable.empty_folder_ic);
        }

        // Tapping the empty area opens the activity's add dialog for the current folder, the only
        // way to add content while the list is empty.
        emptyLayout.setOnClickListener(v -> onEmptyLayoutClick(v));
        adapter.setEmptyView(headerView);

        // Turning off change animations makes notifyItemChanged, used for selection, share and
        // enjoy updates, rebind a row in place instead of cross-fading it.
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) rv.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        // 控制上下拨动时图片不加载太多
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads pause while the list settles after a fling and resume once it is
                // idle or being dragged, so a fast fling does not queue a load for every row it
                // passes.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            // Glide.with on a fragment needs it attached, hence the context check;
                            // any remaining failure is only printed so scrolling never crashes.
                            if (getContext() != null) {
                                Glide.with(FileBrowserFragment.this).resumeRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (getContext() != null) {
                                Glide.with(FileBrowserFragment.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Casts the activity to MainActivity, so this fragment must be hosted there; the owner id is
     * null whenever getSelectFolderInfo returns null, as it does in this base class.
     */
    private void onEmptyLayoutClick(View view) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            String ownerDid = (getSelectFolderInfo() == null ? null : getSelectFolderInfo().getOwner());
            ((MainActivity) getActivity()).showFileActionDialog(folderFid, folderPath, getSelectFolderInfo(), ownerDid, null);
        }
    }

    private boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return onItemLongClick(adapter, view, position);
    }

    /**
     * Setup order matters. View models must exist before initData and the observers use them, and
     * listeners are attached last. A one-off view model event reaches only the first observer, so
     * a subclass's own observers (observeEvents) are registered before the list's.
     */
    @Override
    public void onViewCreated(@NonNull View rootView) {
        super.onViewCreated(rootView);

        FragmentActivity fragmentActivity = getActivity();
        // Captured before any subclass setup so later callbacks can reach the activity without
        // holding it strongly.
        this.activityRef = new WeakReference<>(fragmentActivity);

        initViewModel();
        initViews();
        initData();
        observeEvents();
        observeViewModel();
        initListeners();
    }

    /**
     * Lets FileViewModel bind its lifecycle-tied work to this fragment; it runs only when
     * initViewModel has already created the model, and repeats the injection that initViewModel
     * performs.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        BaseViewModel model = fileViewModel;
        if (model != null) {
            model.injectLifecycleProvider(this);
        }
    }

    /**
     * Leaves both view models null when no activity is attached; everything called afterwards in
     * onViewCreated assumes they exist.
     */
    public void initViewModel() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        fileViewModel = new ViewModelProvider(this).get(FileViewModel.class);
        // Registering the model as a lifecycle observer lets it react to this fragment's lifecycle
        // transitions in addition to the injected provider.
        getLifecycle().addObserver(fileViewModel);
        fileViewModel.injectLifecycleProvider(this);

        // Activity scope means downloads started through mainViewModel belong to the host activity
        // rather than to this fragment.
        mainViewModel = new ViewModelProvider(fragmentActivity).get(MainViewModel.class);
    }

    /* 设置数据 */
    public abstract void reloadFiles();

    /**
     * Hook run on each full list and each non-empty load-more page before the adapter receives it,
     * so subclasses can adjust the beans in place.
     */
    public void onFilesPreprocess(List<FileInfoBean> fileTmpList) {
    }

    /**
     * Handles each fileList emission in a fixed order: subclass preprocessing, the load-finished
     * hook, restoring the normal empty view, search highlighting, and then replacing the adapter
     * data.
     */
    private void onFilesShown(List<FileInfoBean> list) {
        Logger.debug("filetest", "-----filesShowEvent-----");

        onFilesPreprocess(list);
        onLoadFinished();
        showEmptyView();

        if (isSearchMode()) {
            adapter.setSearching(true);
            adapter.setSearchKey(getSearchKeyword());
        }

        // setUseEmpty(true) makes the adapter show the header built in initListWithEmptyText
        // whenever the new list is empty or null.
        adapter.setUseEmpty(true);
        adapter.setList(list);

        // Only a null list resets the count here; for a non-null list the count comes from the
        // separate fileCount observer.
        if (list == null) {
            selectedCount = 0;
            onListCountChanged();
        }
    }

    public void onLoadFinished() {
    }

    /**
     * A null count from the view model is treated as zero before onListCountChanged is notified.
     */
    private void onTotalCountChanged(Integer count) {
        if (count != null) {
            selectedCount = count;
        } else {
            selectedCount = 0;
        }
        onListCountChanged();
    }

    /**
     * Reached from the deviceFiles LiveData and feeds the list straight back into downloadFiles.
     */
    private void onDownloadListEvent(List<FileInfoBean> fileTmpList) {
        //下载文件
        downloadFiles(fileTmpList);
    }

    /**
     * Reached from targetDeviceFiles and feeds the list back into sendFiles with this fragment as
     * the caller.
     */
    private void onSendListEvent(List<FileInfoBean> fileTmpList) {
        //发给另外一台设备
        sendFiles(fileTmpList, this);
    }

    /**
     * Clears the spinner shown by downloadFiles and hands the resolved list to downloadToLocal,
     * which reports null or empty lists with a toast.
     */
    private void onLocalDownloadEvent(List<FileInfoBean> files1) {
        dismissLoadingDialog();
        downloadToLocal(files1);
    }

    /**
     * Closes the spinner shown before saveShareContent; only the exact code "ok" goes on to show
     * the task-added notice, any other code just closes it.
     */
    private void onTaskResult(String code) {
        dismissLoadingDialog();

        if (TextUtils.equals("ok", code)) {
            showFrpTaskAddedDialog();
        }
    }

    /**
     * Shown when loading fails: the message text is not used, the empty header switches to the
     * failure image and text, and the list is cleared so that header is what the user sees.
     */
    private void onDirectoryCleared(String message) {
        onLoadFinished();

        showLoadFailedView();

        adapter.setUseEmpty(true);
        adapter.setList(null);
    }

    /**
     * Maps the three event names onto the load-more module states; any other name changes nothing,
     * which would leave the module in its loading state.
     */
    private void onLoadMoreEvent(FileViewModel.FileEvent fileEvent) {
        String event = fileEvent.getEventName();
        Logger.debug("filetest", "-----fileLoadMoreEvent-----" + event);
        List<FileInfoBean> files2 = fileEvent.getItems();

        // 根据事件名称进行对应的事件处理
        switch (event) {
            case "event_complete":
                // 数据返回成功
                if (files2 != null && files2.size() > 0) {
                    // A page that arrives empty is not appended, but loadMoreComplete still runs
                    // so the module can ask for another page.
                    onFilesPreprocess(files2);
                    adapter.addData(files2);
                }
                adapter.getLoadMoreModule().loadMoreComplete();
                break;
            case "event_end":
                // 数据已加载完毕
                adapter.getLoadMoreModule().loadMoreEnd();
                break;
            case "event_fail":
                // 数据加载错误
                adapter.getLoadMoreModule().loadMoreFail();
                break;
            default:
                break;
        }
    }

    /**
     * Runs for each renamedFile emission: the subclass hook, appending the bean to the end of the
     * list, closing the new-folder spinner, posting a CodeMessage with this fragment's folderFid
     * on the RxBus, and finally the onFolderAdded hook.
     */
    private void onNewFolderEvent(FileInfoBean fileBean1) {
        onFolderCreated(fileBean1);
        //添加到列表中
        adapter.addData(fileBean1);
        Logger.debug("filetest", "-----newFolderEvent-----");
        LogUtils.d("folderFid = " + folderFid);

        dismissLoadingDialog();

        RxBus.getDefault().post(new CodeMessage(folderFid));

        onFolderAdded(fileBean1);
    }

    /**
     * Hook that runs after a new folder has been appended and announced.
     */
    public void onFolderAdded(FileInfoBean fileBean1) {
    }

    /**
     * Looks the bean up by fid; when it is found only that row rebinds, otherwise the whole list
     * redraws.
     */
    private void onItemUpdated(FileInfoBean fileBean1) {
        int where = findPosition(fileBean1);

        if (where >= 0) {
            adapter.notifyItemChanged(where);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removal is broadcast through the RxBus rather than applied here. Every browser, including
     * this one, removes the rows in its StringListHolder subscriber.
     */
    private void onFilesDeleted(List<String> fids) {
        // The spinner is dismissed before the null check, so a null result still clears it.
        dismissLoadingDialog();

        if (fids == null) {
            return;
        }

        RxBus.getDefault().post(new StringListHolder(fids));
    }

    /**
     * Closes the spinner and, for a non-null list, offers permanent deletion of the files through
     * confirmDeletePermanently.
     */
    private void onPermanentDeleteRequest(List<FileInfoBean> files) {
        dismissLoadingDialog();

        if (files == null) {
            return;
        }
        confirmDeletePermanently(files);
    }

    /**
     * The event string is not used; any operationDone emission only closes the loading dialog.
     */
    private void onProgressEvent(String event) {
        dismissLoadingDialog();
    }

    /**
     * Applies a share result delivered through LiveData the same way as the non-flag branch of the
     * RxBus ShareFileResult subscriber.
     */
    private void onShareResult(ShareFileResult fsr) {
        if (fsr != null) {
            updateShareInfo(fsr.getShareResult(), fsr.getFiles());
        }
    }

    /**
     * Used as the error consumer of the ShareFileResult subscription in observeEvents; it does
     * nothing with the throwable.
     */
    public static void onError(Object o) throws Exception {
    }

    /**
     * Static helpers that give other classes access to the share settings dialog and to the two
     * current input dialogs.
     */
    public static void showUnshareDialogFor(FileBrowserFragment fragment, FileInfoBean fileBean) {
        fragment.showShareSettings(fileBean);
    }

    public static InputDialog2 getNewFolderDialog(FileBrowserFragment fragment) {
        return fragment.newFolderDialog;
    }

    public static InputDialog2 getRenameDialog(FileBrowserFragment fragment) {
        return fragment.renameDialog;
    }

    /**
     * Default for subclasses without paging: reports that no more data exists, which stops further
     * load-more callbacks.
     */
    public void loadNextPage() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * Handles an add action chosen for a destination folder. The permission check on fileInfoBean
     * runs first, so a denied folder gets the toast even when action is null; the picker actions
     * also need storage permission. Each picker receives dstFid, dstPath, owner and trumpid, plus
     * dstFolderName when a folder bean is given.
     */
    public void onAddAction(String uiPathId,
                            String curPath,
                            FileInfoBean fileInfoBean,
                            String owner, String resId,
                            String action) {
        //判断是否有相应权限
        if (!FilePermissionManager.canShowAddDialog(fileInfoBean)) {
            ToastUtils.show(ResourceUtils.getString2(R.string.file_dir_nopermission));
            return;
        }

        if (action == null) {
            return;
        }

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        switch (action) {
            // uiPathId serves as the parent fid of the new folder.
            case "newfolder":
                showNewFolderDialog(uiPathId);
                break;
            // Photos and videos open the same bucket picker and differ only in the showType extra.
            case "addphoto":
                if (PermissionUtils.checkStoragePermission(fragmentActivity)) {
                    bundle.putString("showType", "show_image");
                    bundle.putString("dstFid", uiPathId);
                    bundle.putString("dstPath", curPath);
                    bundle.putString("owner", owner);
                    bundle.putString("trumpid", resId);
                    if (fileInfoBean != null) {
                        // A non-empty special name is preferred, so a folder whose special name is
                        // "Camera" and whose name is "dcim" is shown as "Camera".
                        String name = TextUtils.isEmpty(fileInfoBean.getSpecialName()) ? fileInfoBean.getName()
                                : fileInfoBean.getSpecialName();
                        bundle.putString("dstFolderName", name);
                    }

                    startFragment(LocalFileContainerFragment.newInstance(SelectLocalImageBucketFragment.class, bundle));
                }
                break;
            case "addvideo":
                if (PermissionUtils.checkStoragePermission(fragmentActivity)) {
                    bundle.putString("showType", "show_video");
                    bundle.putString("dstFid", uiPathId);
                    bundle.putString("dstPath", curPath);
                    bundle.putString("owner", owner);
                    bundle.putString("trumpid", resId);
                    if (fileInfoBean != null) {
                        String name = TextUtils.isEmpty(fileInfoBean.getSpecialName()) ? fileInfoBean.getName()
                                : fileInfoBean.getSpecialName();
                        bundle.putString("dstFolderName", name);
                    }

                    startFragment(LocalFileContainerFragment.newInstance(SelectLocalImageBucketFragment.class, bundle));
                }
                break;
            // Documents of any kind go to LocalFileFragment and office documents to
            // LocalDocFragment, both inside LocalFileContainerFragment.
            case "addfile":
                if (PermissionUtils.checkStoragePermission(fragmentActivity)) {
                    bundle.putString("dstFid", uiPathId);
                    bundle.putString("dstPath", curPath);
                    bundle.putString("owner", owner);
                    bundle.putString("trumpid", resId);
                    if (fileInfoBean != null) {
                        String name = TextUtils.isEmpty(fileInfoBean.getSpecialName()) ? fileInfoBean.getName()
                                : fileInfoBean.getSpecialName();
                        bundle.putString("dstFolderName", name);
                    }

                    startFragment(LocalFileContainerFragment.newInstance(LocalFileFragment.class, bundle));
                }
                break;
            case "addword":
                if (PermissionUtils.checkStoragePermission(fragmentActivity)) {
                    bundle.putString("dstFid", uiPathId);
                    bundle.putString("dstPath", curPath);
                    bundle.putString("owner", owner);
                    bundle.putString("trumpid", resId);
                    if (fileInfoBean != null) {
                        String name = TextUtils.isEmpty(fileInfoBean.getSpecialName()) ? fileInfoBean.getName()
                                    : fileInfoBean.getSpecialName();
                        bundle.putString("dstFolderName", name);
                    }

                    startFragment(LocalFileContainerFragment.newInstance(LocalDocFragment.class, bundle));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the active sort key flips the direction, tapping another key switches to it and
     * keeps the current direction; for example, with type 0 ascending, "sortName" makes it
     * descending, while "sortTime" sets type 1 and stays ascending. Each branch reloads the
     * folder.
     */
    public void onSortAction(String action) {
        if (action != null && getActivity() != null) {
            switch (action) {
                case "sortName":
                    if (AppSettings.getFilelistSortType() == 0) {
                        AppSettings.setFilelistAscending(!AppSettings.isFilelistAscending());
                    } else {
                        AppSettings.setFilelistSortType(0);
                    }
                    reloadFiles();
                    break;
                case "sortSize":
                    if (AppSettings.getFilelistSortType() == 3) {
                        AppSettings.setFilelistAscending(!AppSettings.isFilelistAscending());
                    } else {
                        AppSettings.setFilelistSortType(3);
                    }
                    reloadFiles();
                    break;
                case "sortTime":
                    if (AppSettings.getFilelistSortType() == 1) {
                        AppSettings.setFilelistAscending(!AppSettings.isFilelistAscending());
                    } else {
                        AppSettings.setFilelistSortType(1);
                    }
                    reloadFiles();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only read when isSearchMode returns true, to tell the adapter which text to highlight.
     */
    public String getSearchKeyword() {
        return null;
    }

    /**
     * Hook for sectioned lists; showFileMenu calls it after marking the pressed file selected and
     * entering select mode.
     */
    public void onSectionSelectMore(com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section, int itemPosition) {
    }

    /**
     * Receives the number of selected beans each time updateBottomBar runs.
     */
    public void onSelectedCountChanged(int count) {
    }

    // 新建文件夹
    public void onFolderCreated(FileInfoBean fileInfo) {
    }

    /**
     * Needs an attached activity; the dialog is built for the given file with setExpired(true).
     */
    public final void showShareSettings(FileInfoBean finalTap_file_bean) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        new ShareSettingsDialog.ShareDialogBuilder()
                .setExpired(true)
                .setFileInfo(finalTap_file_bean)
                .setDismissListener(new ShareSettingsDialog.ShareDismissListener() {
                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();

                        fileViewModel.addEnjoy(finalTap_file_bean);
                    }
                })
                .build(fragmentActivity)
                .show();
    }

    /**
     * Dividing-line rows and presses in select mode are consumed without any action; otherwise the
     * non-sectioned file menu opens anchored to the pressed view.
     */
    public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        FileInfoBean file = (FileInfoBean) adapter.getItem(position);
        if (file.isDividingLine()) {
            return true;
        }
        //长按事件
        FileListAdapter adapter1 = (FileListAdapter) adapter;
        if (!adapter1.isSelectMode()) {
            boolean sectioned = false;
            showFileMenu(view, file, sectioned, null, 0);
        }
        return true;
    }

    public void onEnterSelectMode() {
    }

    public void onExitSelectMode() {
    }

    /**
     * Registers three RxBus subscriptions that end when the fragment reaches DESTROY. The
     * StringListHolder one has no schedulersTransformer and so runs on the posting thread, while
     * the FileEntry and ShareFileResult ones go through RxUtils.schedulersTransformer.
     */
    public void observeEvents() {
        Observable observable =
                RxBus.getDefault().toObservable(StringListHolder.class);
        com.trello.rxlifecycle3.android.FragmentEvent destroyEvent = com.trello.rxlifecycle3.android.FragmentEvent.DESTROY;
        observable.compose(RxUtils.bindUntilEvent(this, destroyEvent))
                .subscribe(new RxBusSubscriber<StringListHolder>() {
                    @Override
                    public void onEvent(StringListHolder slh) {
                        List<String> ids = slh.getValues();
                        removeFilesById(ids);
                    }
                });

        RxBus.getDefault().toObservable(FileEntry.class)
                .compose(RxUtils.bindUntilEvent(this, destroyEvent))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<FileEntry>() {
                    @Override
                    public void onEvent(FileEntry entry) {
                        // Failure to read the file from the entry leaves it null, which makes
                        // onFileRenamed fall back to a full reload instead of patching the row.
                        if (entry != null) {
                            String path = entry.getKey();
                            String name = entry.getTitle();
                            FileInfoBean file = null;
                            try {
                                file = entry.getFile();
                            } catch (Exception e) {
                            }
                            // Entries without a path are dropped, because onFileRenamed finds the
                            // row by path.
                            if (!TextUtils.isEmpty(path)) {
                                onFileRenamed(path, name, file);
                            }
                        }
                    }
                });

        RxBus.getDefault().toObservable(ShareFileResult.class)
                .compose(RxUtils.bindUntilEvent(this, destroyEvent))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<ShareFileResult>() {
                    @Override
                    public void accept(ShareFileResult fsr) throws Exception {
                        if (fsr != null) {
                            // The flag picks between updating a single file's enjoy data and
                            // applying a share result to a list of files.
                            if (fsr.isFlag()) {
                                updateEnjoy(fsr.getFile());
                            } else {
                                updateShareInfo(fsr.getShareResult(), fsr.getFiles());
                            }
                        }
                    }
                }, o1 -> onError(o1));
    }

    /**
     * All observers are bound to this fragment. removeObservers also detaches several of them by
     * owner in onDestroy.
     */
    public void observeViewModel() {
        fileViewModel.liveData.fileList.observe(this, list -> onFilesShown(list));
        fileViewModel.liveData.fileCount.observe(this, count -> onTotalCountChanged(count));
        fileViewModel.liveData.loadState.observe(this, message -> onDirectoryCleared(message));
        fileViewModel.liveData.renamedFile.observe(this, fileBean -> onNewFolderEvent(fileBean));
        fileViewModel.liveData.permissionFile.observe(this, fileBean -> onItemUpdated(fileBean));
        fileViewModel.liveData.deletedIds.observe(this, fids -> onFilesDeleted(fids));
        fileViewModel.liveData.rejectedFiles.observe(this, files -> onPermanentDeleteRequest(files));
        fileViewModel.liveData.fileEvent.observe(this, fileEvent -> onLoadMoreEvent(fileEvent));
        fileViewModel.liveData.operationDone.observe(this, event -> onProgressEvent(event));
        fileViewModel.liveData.shareResult.observe(this, fsr -> onShareResult(fsr));
        // A canceled share removes the matching row from the list; an empty fid is ignored.
        fileViewModel.liveData.canceledShareFid.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String fid) {
                if (TextUtils.isEmpty(fid)) {
                    return;
                }
                List<String> ids = new ArrayList<>();
                ids.add(fid);
                removeFilesById(ids);
            }
        });
        // The last four observers route view-model lists and codes back into the send, download
        // and quick-download flows started from this fragment.
        fileViewModel.liveData.deviceFiles.observe(this, files -> onDownloadListEvent(files));
        fileViewModel.liveData.targetDeviceFiles.observe(this, files -> onSendListEvent(files));
        fileViewModel.liveData.downloadFiles.observe(this, files -> onLocalDownloadEvent(files));
        fileViewModel.liveData.saveShareState.observe(this, code -> onTaskResult(code));
    }

    // 删除或数量变化后回调
    public void onListCountChanged() {
    }

    /**
     * Null by default; passed to MainViewModel as the save location of downloads.
     */
    public String getSavePath() {
        return null;
    }

    /**
     * Hook that receives the list from importFiles once it holds at least one folder, photo or
     * video.
     */
    public void importToAlbum(List<FileInfoBean> albumList) {
    }

    /**
     * Accepts the whole list when at least one entry is a folder or has media type 1 or 2; for
     * example [a.txt, b.jpg with type 2] is passed on unchanged, text file included, while [a.txt]
     * alone, an empty list or null only shows the tips toast.
     */
    public void importFiles(List<FileInfoBean> albumList) {
        if (albumList != null && albumList.size() != 0) {
            // 不包含文件夹、照片、视频时不支持
            if (!containsFolderOrMedia(albumList)) {
                ToastUtils.show(ResourceUtils.getString2(R.string.file_import_tips));
                return;
            }
            importToAlbum(albumList);
            return;
        }
        ToastUtils.show(ResourceUtils.getString2(R.string.file_import_tips));
    }

    /**
     * Builds the long-press popup as up to three groups: general items in list, then sharing and
     * download items from items1, then delete from items2. Each non-empty later group is preceded
     * by a header item, so the order of the adds below is the order on screen.
     */
    public void showFileMenu(View v, FileInfoBean fileBean, boolean sectioned, com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section, int sectionIndex) {
        List<PopupList.Item> list = new ArrayList<>();
        list.add(new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.menu_item_select_more_title), R.drawable.ic_popup_select));
        list.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.file_info_title), R.drawable.ic_popup_info));
        //不具备更改权限的不显示重命名和移动
        boolean readOnly = FilePermissionManager.selfNotWritable(fileBean);
        if (!readOnly) {
            list.add(new PopupList.Item("rename", ResourceUtils.getString2(R.string.basefile_tab_rename), R.drawable.ic_popup_rename));
        }
        if (!readOnly) {
            list.add(new PopupList.Item("move", ResourceUtils.getString2(R.string.basefile_tab_move), R.drawable.ic_popup_move));
        }
        // Copy is also offered for read-only items that belong to someone else's enjoy group, and
        // in viewMode 2.
        if (!readOnly || fileBean.isOtherEnjoy() || viewMode == 2) {
            list.add(new PopupList.Item("copy", ResourceUtils.getString2(R.string.basefile_tab_copy), R.drawable.ic_popup_copy));
        }
        // Only subclasses that override supportsVersionHistory get the history entry, and only for
        // files.
        if (supportsVersionHistory() && fileBean.isFile()) {
            list.add(new PopupList.Item("historical_version", ResourceUtils.getString2(R.string.file_git_historical_version), R.drawable.ic_popup_history));
        }
        //不具备移入权限的不显示移入
        if (!FilePermissionManager.selfNotImportable(fileBean)) {
            // Import goes to folders and to media types 2 and 1, the same set
            // containsFolderOrMedia later accepts.
            if (fileBean.isDir() || fileBean.getMediaType() == 2 || fileBean.getMediaType() == 1)
                list.add(new PopupList.Item("import", ResourceUtils.getString2(R.string.photo_addto_album_title), R.drawable.ic_popup_add_album));
        }

        List<PopupList.Item> items1 = new ArrayList<>();
        // viewMode 1 gets neither share nor send; otherwise a folder gets share or share settings
        // depending on whether it already has a share, and a file gets send.
        if (viewMode != 1) {
            if (fileBean.isDir()) {
                //不具备分享权限的不显示分享
                if (!FilePermissionManager.selfNotShareable(fileBean)) {
                    if (fileBean.getShare() != null) {
                        items1.add(new PopupList.Item("shareSetting", ResourceUtils.getString2(R.string.share_setting_title), R.drawable.ic_popup_share_setting));
                    } else {
                        items1.add(new PopupList.Item("share", ResourceUtils.getString2(R.string.menu_share_file_title), R.drawable.ic_popup_send));
                    }
                }
            } else {
                String names = ResourceUtils.getString2(R.string.share_send_title);
                items1.add(new PopupList.Item("send", names, R.drawable.ic_popup_send));
            }
        }
        //只有自己的目录才能添加共享组
        if (fileBean.isDir() && TextUtils.equals(AppSettings.getUserId(), fileBean.getOwner())) {
            if (fileBean.getEnjoy() != null) {
                items1.add(new PopupList.Item("enjoySetting", ResourceUtils.getString2(R.string.enjoy_dialog_title), R.drawable.ic_popup_enjoy_setting));
            } else {
                items1.add(new PopupList.Item("enjoy", ResourceUtils.getString2(R.string.basefile_tab_group), R.drawable.ic_popup_enjoy));
            }
        }
        items1.add(new PopupList.Item("download", ResourceUtils.getString2(R.string.popup_download_phone_tilte), R.drawable.ic_popup_download));

        // Quick download joins the first group, which is possible because the headers and later
        // groups are appended afterwards. It needs canDeleteDevice in viewMode 1, and is shown
        // disabled rather than hidden when the rights do not fit.
        if (viewMode == 1 && AccountManager.getInstance().canDeleteDevice()) {
            if (qdMode) {
                // && binds tighter than ||, so the item is enabled with upload rights for any
                // item, or with delete-device rights for files only.
                boolean canQd = AccountManager.getInstance().canUpload() || AccountManager.getInstance().canDeleteDevice() && fileBean.isFile();
                list.add(new PopupList.Item("qd_download", ResourceUtils.getString2(R.string.frp_title), R.drawable.ic_popup_quick_download, !canQd));
            } else if (downloadAllowed) {
                //允许下载
                boolean canDownload = fileBean.isFile()
                        && (AccountManager.getInstance().canDeleteDevice() || AccountManager.getInstance().canUpload());
                list.add(new PopupList.Item("qd_download", ResourceUtils.getString2(R.string.frp_title), R.drawable.ic_popup_quick_download, !canDownload));
            }
        }

        List<PopupList.Item> items2 = new ArrayList<>();
        //不具备删除权限的不显示删除
        if (!readOnly) {
            PopupList.Item item = new PopupList.Item("del", ResourceUtils.getString2(R.string.basefile_tab_delete), R.drawable.ic_popup_delete);
            // The delete item is coloured warning red through setTextGravity.
            item.setTextGravity(getResources().getColor(R.color.warning_red, null));
            items2.add(item);
        }

        // Header items act as separators and are added only in front of a group that has entries.
        if (items1.size() > 0) {
            PopupList.Item mhead = new PopupList.Item();
            mhead.setHeader(true);
            list.add(mhead);
            list.addAll(items1);
        }
        if (items2.size() > 0) {
            PopupList.Item mhead2 = new PopupList.Item();
            mhead2.setHeader(true);
            list.add(mhead2);
            list.addAll(items2);
        }

        new PopupList.Builder()
                .addItems(list)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popupList, PopupList.Item item) {
                        // The popup closes first, then the switch matches the keys given as the
                        // first Item constructor argument above.
                        popupList.dismiss();
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            switch (item.getTitle()) {
                                // The loading dialog stays up until the saveShareState observer
                                // (onTaskResult) closes it.
                                case "qd_download": {
                                    List<FileInfoBean> tmpList4 = new ArrayList<>();
                                    tmpList4.add(fileBean);
                                    showLoading();
                                    fileViewModel.saveShareContent(getTargetFid(), tmpList4);
                                    break;
                                }
                                case "selectMore":
                                    // Both branches mark the file and enter select mode; only the
                                    // flat list redraws and updates the bottom bar here, while the
                                    // sectioned case leaves that to onSectionSelectMore.
                                    if (sectioned) {
                                        fileBean.setSelect(true);
                                        enterSelectMode();
                                        onSectionSelectMore(section, sectionIndex);
                                    } else {
                                        fileBean.setSelect(true);
                                        adapter.notifyDataSetChanged();
                                        enterSelectMode();
                                        updateBottomBar(true);
                                    }
                                    break;
                                case "import": {
                                    onAddAction("0", null, null, AppSettings.getUserId(), null, item.getTitle());

                                    List<FileInfoBean> tmpList5 = new ArrayList<>();
                                    tmpList5.add(fileBean);
                                    importFiles(tmpList5);
                                    break;
                                }
                                case "rename":
                                    // Rename uses the file's own name and fid; the result is not
                                    // applied here.
                                    showRenameDialog(fileBean.getName(), fileBean.getFid(), getRenameSource());
                                    break;
                                case "fileinfo":
                                    showFileInfo(fileBean);
                                    break;
                                case "del": {
                                    List<FileInfoBean> tmpList = new ArrayList<>();
                                    tmpList.add(fileBean);
                                    // Selections with USB files get the USB wording in the confirm
                                    // dialog; both dialogs end in deleteFiles.
                                    if (FilePermissionManager.hasUsbFile(tmpList)) {
                                        confirmDeleteUsb(tmpList);
                                    } else {
                                        confirmDelete(tmpList);
                                    }
                                    break;
                                }
                                case "copy":
                                case "move": {
                                    // The move picker gets the file's path as its only source, the
                                    // current folder fid and the search flag; the operation type
                                    // distinguishes move from copy.
                                    BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                                    ArrayList<String> fileIdList = new ArrayList<>();
                                    fileIdList.add(fileBean.getPath());
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("target_fileInfo", null);
                                    bundle.putStringArrayList("source_fileIds", fileIdList);
                                    bundle.putString("folderFid", getFolderFid());
                                    if (TextUtils.equals(item.getTitle(), "move")) {
                                        bundle.putString("operatType", "move");
                                    } else {
                                        bundle.putString("operatType", "copy");
                                    }
                                    bundle.putBoolean("isSearchFile", isSearchMode());
                                    fragmentActivity.startFragment(ContainerFragment.newInstance(FileMoveFragment.class, bundle));
                                    break;
                                }
                                case "send": {
                                    List<FileInfoBean> tmpList2 = new ArrayList<>();
                                    tmpList2.add(fileBean);
                                    sendFiles(tmpList2, FileBrowserFragment.this);
                                    break;
                                }
                                case "enjoy":
                                case "enjoySetting":
                                    showEnjoySettings(fileBean);
                                    break;
                                case "share": {
                                    List<FileInfoBean> temList4 = new ArrayList<>();
                                    temList4.add(fileBean);
                                    showShareDialog(temList4);
                                    break;
                                }
                                case "download": {
                                    List<FileInfoBean> tmpList3 = new ArrayList<>();
                                    tmpList3.add(fileBean);
                                    downloadFiles(tmpList3);
                                    break;
                                }
                                case "shareSetting":
                                    showUnshareDialogFor(FileBrowserFragment.this, fileBean);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }).
                create(getActivity()).
                show(v);
    }

    /**
     * A shorter menu with only move, copy and rename, under the same permission rules as
     * showFileMenu; when none apply a toast says there is nothing to do.
     */
    public void showItemMenu(View v, FileInfoBean fileBean) {
        List<PopupList.Item> list = new ArrayList<>();
        boolean readOnly = FilePermissionManager.selfNotWritable(fileBean);
        if (!readOnly) {
            list.add(new PopupList.Item("move", ResourceUtils.getString2(R.string.basefile_tab_move), R.drawable.ic_popup_move));
        }
        if (!readOnly || fileBean.isOtherEnjoy() || viewMode == 2) {
            list.add(new PopupList.Item("copy", ResourceUtils.getString2(R.string.basefile_tab_copy), R.drawable.ic_popup_copy));
        }
        if (!readOnly) {
            list.add(new PopupList.Item("rename", ResourceUtils.getString2(R.string.basefile_tab_rename), R.drawable.ic_popup_rename));
        }
        if (list.size() == 0) {
            ToastUtils.show("无可操作项");
            return;
        }
        new PopupList.Builder()
                .addItems(list)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popupList, PopupList.Item item) {
                        popupList.dismiss();
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            switch (item.getTitle()) {
                                case "rename":
                                    showRenameDialog(fileBean.getName(), fileBean.getFid(), getRenameSource());
                                    break;
                                case "copy":
                                case "move": {
                                    BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                                    ArrayList<String> fileIdList = new ArrayList<>();
                                    fileIdList.add(fileBean.getPath());
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("target_fileInfo", null);
                                    bundle.putStringArrayList("source_fileIds", fileIdList);
                                    bundle.putString("folderFid", getFolderFid());
                                    if (TextUtils.equals(item.getTitle(), "move")) {
                                        bundle.putString("operatType", "move");
                                    } else {
                                        bundle.putString("operatType", "copy");
                                    }
                                    bundle.putBoolean("isSearchFile", isSearchMode());
                                    fragmentActivity.startFragment(ContainerFragment.newInstance(FileMoveFragment.class, bundle));
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                })
                .create(getActivity())
                .show(v);
    }

    /**
     * Restores the normal empty state after a failure: folder image, and visibility and text from
     * the values saved in initListWithEmptyText. Exceptions are swallowed, covering a call before
     * the empty views exist.
     */
    public final void showEmptyView() {
        try {
            ImageView imageView = emptyImage;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.empty_folder_ic);
            }

            if (emptyVisible) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("");
            } else {
                emptyLayout.setVisibility(View.GONE);
                emptyText.setText(emptyMessage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches the empty header to the failure image and message; the layout is hidden as in the
     * non-visible empty state.
     */
    public final void showLoadFailedView() {
        try {
            ImageView imageView = emptyImage;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.empty_ic);
            }
            emptyLayout.setVisibility(View.GONE);
            emptyText.setText(ResourceUtils.getString2(R.string.file_loadfail_hint));
        } catch (Exception e) {
        }
    }

    /**
     * For each file in the result, the first row with the same fid gets a new ShareBean carrying
     * the result's share id and expiration and is rebound; files not in the list are skipped.
     * Nothing happens without a result, basic data or adapter.
     */
    public void updateShareInfo(HiShareRespBean<List<FileInfoBean>> result, List<FileInfoBean> fileList) {
        if (result == null || result.getBasic() == null || adapter == null) {
            return;
        }

        String shareId = result.getBasic().getShare_id();
        if (fileList != null && fileList.size() > 0) {
            for (FileInfoBean fbean : fileList) {
                List<FileInfoBean> list = adapter.getData();
                if (list.size() > 0) {
                    int i;
                    for (i = 0; i < list.size(); i++) {
                        FileInfoBean bean = list.get(i);
                        if (TextUtils.equals(bean.getFid(), fbean.getFid())) {
                            ShareBean shareBean = new ShareBean();
                            shareBean.setShareId(shareId);
                            shareBean.setShareExpire(result.getBasic().getExpiration());
                            bean.setShare(shareBean);

                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclasses return true to add the version-history entry for files in showFileMenu.
     */
    public boolean supportsVersionHistory() {
        return false;
    }

    /**
     * Base value "0" is sent as folderFid to the move picker and to both delete calls; subclasses
     * override it with their folder.
     */
    public String getFolderFid() {
        return "0";
    }

    /**
     * Asks for confirmation before calling fileViewModel.cancelShare on the item; onMoreClick
     * sends U-disk rows here instead of the action sheet.
     */
    public void confirmUnmount(FileInfoBean fileBean) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String itemTitle = ResourceUtils.getString2(R.string.basefile_unmount_dialog_message);
        new ListDialog.Builder2()
                .setMessage(itemTitle)
                .addItem(ResourceUtils.getString2(R.string.basefile_unmount_dialog_title), "unmount", getResources().getColor(R.color.warning_red, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        fileViewModel.cancelShare(fileBean);
                    }
                })
                .create(activity).show();
    }

    /**
     * Starts the move picker for a batch, using fids as sources; the ArrayList cast holds because
     * extractFids builds an ArrayList.
     */
    public void openMoveFragment(List<FileInfoBean> selectedItems) {
        if (getActivity() == null || selectedItems == null || selectedItems.size() == 0) {
            return;
        }

        BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
        List<String> fids = extractFids(selectedItems);

        Bundle bundle = new Bundle();
        bundle.putParcelable("target_fileInfo", null);
        bundle.putStringArrayList("source_fileIds", (ArrayList<String>) fids);
        bundle.putString("folderFid", getFolderFid());
        bundle.putBoolean("isSearchFile", isSearchMode());
        fragmentActivity.startFragment(ContainerFragment.newInstance(FileMoveFragment.class, bundle));
    }

    /**
     * Same USB or normal choice as the popup's delete, for a whole selection; nothing happens
     * without an activity or items.
     */
    public void confirmDeleteFiles(List<FileInfoBean> selectedItems) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }

        boolean hasUsbFile = FilePermissionManager.hasUsbFile(selectedItems);
        if (hasUsbFile) {
            confirmDeleteUsb(selectedItems);
        } else {
            confirmDelete(selectedItems);
        }
    }

    /**
     * Unlike deleteFiles this calls deleteFilesByName; both pass false and the current folder fid.
     */
    public void deleteFilesPermanently(List<FileInfoBean> selectedItems) {
        showLoadingDialog(getString(R.string.basefile_tip_delete));
        fileViewModel.deleteFilesByName(selectedItems, false, getFolderFid());
    }

    /**
     * The argument is stored as the root path shown by showFileInfo.
     */
    public void setRootPath(String pFid) {
        this.rootPath = pFid;
    }

    /**
     * Confirm step for the rejectedFiles path; tapping the red delete entry runs
     * deleteFilesPermanently on the same list.
     */
    public void confirmDeletePermanently(List<FileInfoBean> files) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (files == null || files.size() == 0) {
            return;
        }

        String itemTitle = ResourceUtils.getString2(R.string.diskfull_delfile_tips);
        new ListDialog.Builder2()
                .setTitle(itemTitle)
                .addItem(ResourceUtils.getString2(R.string.title_delete), "clear", getResources().getColor(R.color.warning_red, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        deleteFilesPermanently(files);
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * Removes each id's row and decrements the count once per row actually found. Positions are
     * looked up again for every id, so earlier removals cannot shift later ones: for ["a", "b",
     * "x"] with a and b present, two rows go, the count drops by 2 and onListCountChanged runs
     * once.
     */
    public void removeFilesById(List<String> changedIds) {
        if (adapter == null) {
            return;
        }
        if (changedIds == null || changedIds.size() == 0) {
            return;
        }

        boolean update = false;
        for (String fid : changedIds) {
            int idx = findPositionByFid(fid);
            if (idx >= 0) {
                selectedCount--;
                adapter.removeAt(idx);
                update = true;
            }
        }
        if (update) {
            onListCountChanged();
        }
    }

    /**
     * Confirm sends the chosen members and selected index to setFilePermission; cancel removes the
     * folder's enjoy group through cancelEnjoy.
     */
    public void showEnjoySettings(FileInfoBean fileBean) {
        new MemberSelectDialog.MemberSelectDialogBuilder()
                .setEnjoyBean(fileBean.getEnjoy())
                .setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int selectedIndex) {
                        dialog.dismiss();
                        fileViewModel.setFilePermission(fileBean, members, selectedIndex, isSearchMode());
                    }
                }).setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int selectedIndex) {
                        dialog.dismiss();
                        // 取消共享组
                        fileViewModel.cancelEnjoy(fileBean);
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * Null by default; subclasses browsing another owner's files return that owner's id.
     */
    public String getOwnerDid() {
        return null;
    }

    /**
     * Passes true for inTrash and false for trashWritable, so the sheet leaves out download,
     * share, send, delete and import and offers only move, copy, enjoy and rename; picking an item
     * leaves select mode through the listener.
     */
    public void showBatchMoreDialog() {
        // 批量多选的功能对话框
        showMoreActionSheet(getSelectedFiles(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitSelectMode();
            }
        }, true, false);
    }

    /**
     * Keeps the input order, one fid per item, duplicates included.
     */
    public List<String> extractFids(List<FileInfoBean> srcs) {
        List<String> fileIds = new ArrayList<>();
        for (FileInfoBean item : srcs) {
            fileIds.add(item.getFid());
        }
        return fileIds;
    }

    /**
     * Null by default, which makes the empty-area dialog get no folder info and no owner.
     */
    public FileInfoBean getSelectFolderInfo() {
        return null;
    }

    /**
     * Returns 0 for a null file, otherwise the grid or list variant of the more icon.
     */
    public int getViewTypeIcon(FileInfoBean file) {
        if (file != null) {
            return file.isGridViewType() ? R.drawable.icon_file_item_more_grid : R.drawable.icon_file_item_more;
        }
        return 0;
    }

    /**
     * Subclasses return true while showing search results; this turns on highlighting and is
     * forwarded to move, share and permission requests.
     */
    public boolean isSearchMode() {
        return false;
    }

    /**
     * 返回列表中的图片文件
     */
    public List<FileInfoBean> getPictureList() {
        List<FileInfoBean> list = new ArrayList<FileInfoBean>();
        if (adapter != null) {
            List<FileInfoBean> fs = adapter.getData();
            for (FileInfoBean file : fs) {
                if (TextUtils.equals("PIC", FileUtils.getFileCategory(file.getName())) || 2 == file.getMediaType()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    /**
     * The selection was already collected, so clearing the select flags in exitSelectMode does not
     * change the list being downloaded.
     */
    public void downloadSelectedFiles(List<FileInfoBean> albumList) {
        if (albumList == null || albumList.size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        exitSelectMode();
        downloadFiles(albumList);
    }

    public void downloadFileList(List<FileInfoBean> infoList) {
        if (getActivity() == null) {
            return;
        }
        if (infoList == null || infoList.size() == 0) {
            return;
        }

        downloadFiles(infoList);
    }

    /**
     * Select mode ends before the confirm dialog appears, so cancelling the dialog does not return
     * to the selection.
     */
    public void deleteSelected(List<FileInfoBean> selectedItems) {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        exitSelectMode();
        confirmDelete(selectedItems);
    }

    public String getRootPath() {
        return rootPath;
    }

    public void showLoading() {
        showLoadingDialog("加载中");
    }

    /**
     * dismissLoadingDialog always nulls the field, so the null check below always passes and a new
     * dialog with the new title replaces any earlier one.
     */
    public void showLoadingDialog(String title) {
        dismissLoadingDialog();

        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(title).create(true);
            loadingDialog.show();
        }
    }

    /* 显示分享选项 */
    public void showShareDialog(List<FileInfoBean> selectedItems) {
        if (getActivity() == null) {
            return;
        }

        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }

        String info = ResourceUtils.getFormattedString(R.string.share_wx_file_title, AppSettings.getUserNickname(), selectedItems.get(0).getName());
        String mTitle = ResourceUtils.getString2(R.string.share_wx_file_tips);
        new ShareOptionsDialog.ShareOptionsBuilder()
                .setTitle(selectedItems.get(0).getName())
                .setImageResId(R.drawable.icon_filetype_grid_folder)
                .setSubtitle(ResourceUtils.getString2(R.string.tab_files))
                .setPublic(true)
                .setActivity(getActivity())
                .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(Dialog dialog, View view, int expiration, boolean passwordProtected) {
                        showLoadingDialog(ResourceUtils.getString2(R.string.shareing_tips));
                        fileViewModel.createShareLink(info, mTitle, R.drawable.share_link_thumb,
                                selectedItems, expiration, passwordProtected, getActivity(), isSearchMode());

                        dialog.dismiss();
                    }
                })
                .build(getActivity())
                .show();
    }

    /**
     * 重新命名时的来源
     */
    public String getRenameSource() {
        // Tag handed to showRenameDialog; subclasses override it to mark where a rename came from.
        return "base";
    }

    /**
     * Shows the delete spinner and starts deletion; the deletedIds observer (onFilesDeleted)
     * closes it and broadcasts the removed ids.
     */
    public void deleteFiles(List<FileInfoBean> selectedItems) {
        showLoadingDialog(getString(R.string.basefile_tip_delete));
        fileViewModel.deleteFiles(selectedItems, false, getFolderFid());
    }

    /**
     * Does nothing outside select mode. Otherwise it clears every select flag, turns off adapter
     * select mode, hides this bar, runs the hook and gives the main bottom bar back.
     */
    public void exitSelectMode() {
        // 关闭多选模式
        if (selectMode) {
            selectMode = false;
            for (FileInfoBean fileBean : adapter.getData()) {
                fileBean.setSelect(false);
            }
            adapter.setSelectMode(false);
            hideBottomBar();
            onExitSelectMode();
            setMainBottomBarVisible(true);
            bottomBarShown = false;
        }
    }

    /**
     * Reverse of exitSelectMode: the main bar is hidden before this fragment's bar is shown.
     * Existing select flags are kept, so the long-pressed file stays selected.
     */
    public void enterSelectMode() {
        if (!selectMode) {
            selectMode = true;
            setMainBottomBarVisible(false);
            onEnterSelectMode();
            adapter.setSelectMode(true);
            showBottomBar();
        }
    }

    public String getTargetFid() {
        return targetFid;
    }

    public void setTargetFid(String fid) {
        targetFid = fid;
    }

    /**
     * Needs an activity and a file; same dialog as the menu's rename item.
     */
    public void renameFile(FileInfoBean fileBean) {
        if (getActivity() != null && fileBean != null) {
            String name = fileBean.getName();
            String fid = fileBean.getFid();
            String source = getRenameSource();
            showRenameDialog(name, fid, source);
        }
    }

    public String getDeviceId() {
        return null;
    }

    /**
     * While this fragment's bar is shown, the call is consumed by leaving select mode and returns
     * true; otherwise the base class decides.
     */
    @Override
    public boolean isEnabled() {
        if (bottomBarShown) {
            exitSelectMode();
            return true;
        }
        return super.isEnabled();
    }

    /**
     * The field is nulled even when the dialog was already hidden, so the next showLoadingDialog
     * starts fresh.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public boolean isDownloadAllowed() {
        return downloadAllowed;
    }

    public boolean isQdMode() {
        return qdMode;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setDownloadAllowed(boolean allowed) {
        downloadAllowed = allowed;
    }

    public void setQdMode(boolean mode) {
        qdMode = mode;
    }

    public void setShareEnabled(boolean enabled) {
        shareEnabled = enabled;
    }

    /**
     * 下载到本地
     */
    public void downloadToLocal(List<FileInfoBean> selectedItems) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (selectedItems == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.download_fail));
            return;
        }
        if (selectedItems.size() == 0) {
            ToastUtils.show(ResourceUtils.getString2(R.string.download_folder_empty));
            return;
        }

        if (PermissionUtils.checkStoragePermission(activity)) {
            String path_fid = getDeviceId();
            String path_did = getOwnerDid();
            if (TextUtils.isEmpty(path_fid)) {
                mainViewModel.downloadFiles(selectedItems, getActivity(), getSavePath());
            } else {
                mainViewModel.downloadFileInfoList(selectedItems, AppSettings.getUserId(), path_fid, path_did, fileViewModel.getDid(), fileViewModel.getInitString(), getSavePath());
            }
        }
    }

    /**
     * 显示底边栏
     */
    public void showBottomBar() {
        ViewGroup vp = getBottomBarView();
        if (vp == null) {
            return;
        }
        try {
            vp.setVisibility(View.VISIBLE);
            vp.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewMode == 1) {
            View downloadView = addBottomButton(vp, ResourceUtils.getString2(R.string.popup_download_phone_tilte), R.drawable.ic_function_download, "download");
            bottomButtons.put("download", downloadView);

            // The quick-download button exists only with delete-device rights and qdMode or
            // downloadAllowed; canFrpDownload then decides whether it is enabled.
            if (AccountManager.getInstance().canDeleteDevice()
                    && (qdMode || downloadAllowed)) {
                View quickView = addBottomButton(vp, ResourceUtils.getString2(R.string.frp_title), R.drawable.ic_function_quick_download, "frp_download");
                bottomButtons.put("frp_download", quickView);
            }
        } else {
            View sendView = addBottomButton(vp, ResourceUtils.getString2(R.string.share_send_title), R.drawable.ic_function_send, "send");
            bottomButtons.put("send", sendView);

            View downloadView = addBottomButton(vp, ResourceUtils.getString2(R.string.popup_download_phone_tilte), R.drawable.ic_function_download, "download");
            bottomButtons.put("download", downloadView);
            View moveView = addBottomButton(vp, ResourceUtils.getString2(R.string.basefile_tab_move), R.drawable.ic_function_move, "move");
            bottomButtons.put("move", moveView);
            View copyView = addBottomButton(vp, ResourceUtils.getString2(R.string.basefile_tab_copy), R.drawable.ic_function_copy, "copy");
            bottomButtons.put("copy", copyView);

            View deleteView = addBottomButton(vp, ResourceUtils.getString2(R.string.popup_del_tilte), R.drawable.ic_function_delete, "delView");
            bottomButtons.put("delView", deleteView);
        }
        bottomBarShown = true;
    }

    /**
     * Inflates one labelled icon button, tags it with key and adds it to group. On click it reads
     * the selected files at that moment and acts by tag; any exception is swallowed. showBottomBar
     * adds neither "importAlbum" nor "moreView", so those cases run only when some other caller
     * adds buttons with those keys.
     */
    public final View addBottomButton(ViewGroup group, String label, int iconRes, String key) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.album_detail_fragment_3, group, false);
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        textView.setText(label);
        imageView.setImageResource(iconRes);
        view.setTag(key);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("addFunctionView", "-----tag:" + v.getTag());
                if (getActivity() == null) {
                    return;
                }
                try {
                    List<FileInfoBean> list = getSelectedFiles();
                    String tag = (String) v.getTag();
                    switch (tag) {
                        case "download":
                            // downloadSelectedFiles and deleteSelected leave select mode
                            // themselves, which is why these two cases have no exitSelectMode
                            // here.
                            downloadSelectedFiles(list);
                            break;
                        case "send":
                            sendFiles(list, FileBrowserFragment.this);
                            exitSelectMode();
                            break;
                        case "importAlbum":
                            importFiles(list);
                            exitSelectMode();
                            break;
                        case "delView":
                            deleteSelected(list);
                            break;
                        case "moreView":
                            showBatchMoreDialog();
                            break;
                        case "copy":
                        case "move": {
                            BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                            List<String> fileIds = extractFids(list);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("target_fileInfo", null);
                            bundle.putStringArrayList("source_fileIds", (ArrayList<String>) fileIds);
                            bundle.putString("folderFid", getFolderFid());
                            if ("move".equals(tag)) {
                                bundle.putString("operatType", "move");
                            } else {
                                bundle.putString("operatType", "copy");
                            }
                            bundle.putBoolean("isSearchFile", isSearchMode());
                            fragmentActivity.startFragment(ContainerFragment.newInstance(FileMoveFragment.class, bundle));
                            exitSelectMode();
                            break;
                        }
                        // Select mode ends right away, while the loading dialog waits for the
                        // saveShareState result.
                        case "frp_download":
                            showLoading();
                            fileViewModel.saveShareContent(getTargetFid(), list);
                            exitSelectMode();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        group.addView(view);
        return view;
    }

    /**
     * Acts only when a subclass's hasBottomBar returns true and the host is MainActivity.
     */
    public void setMainBottomBarVisible(boolean shown) {
        if (!hasBottomBar()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onFragmentVisibilityChanged(shown);
        }
    }

    /**
     * 隐藏底边栏
     */
    public void hideBottomBar() {
        ViewGroup vp = getBottomBarView();
        if (vp != null) {
            vp.setVisibility(View.GONE);
            bottomButtons.clear();
            bottomBarShown = false;
        }
    }

    /**
     * Returns the selected beans in adapter order as a new list, so changing it does not touch the
     * adapter.
     */
    public List<FileInfoBean> getSelectedFiles() {
        List<FileInfoBean> list = new ArrayList<>();
        for (FileInfoBean fileBean : adapter.getData()) {
            if (fileBean.isSelect()) {
                list.add(fileBean);
            }
        }
        return list;
    }

    /**
     * Clears every flag and refreshes the bar but stays in select mode.
     */
    public void unselectAll() {
        for (FileInfoBean fileBean : adapter.getData()) {
            fileBean.setSelect(false);
        }
        adapter.notifyDataSetChanged();
        updateBottomBar(false);
    }

    /* 点击列表行 */
    public void onFileClick(FileInfoBean fileBean) {
        // 单击进入下级目录
        if (fileBean.isDir()) {
            com.qmuiteam.qmui.arch.QMUIFragment fragment = createChildFragment(fileBean);
            if (fragment != null)
                startFragment(fragment);
        } else {
            openFile(fileBean);
        }
    }

    /**
     * U-disk rows get the unmount confirmation in place of the action sheet; other rows get the
     * full single-item sheet with no trash limits.
     */
    public void onMoreClick(FileInfoBean fileBean) {
        if (fileBean.isUdisk()) {
            confirmUnmount(fileBean);
            return;
        }
        List<FileInfoBean> list = new ArrayList<>();
        list.add(fileBean);
        showMoreActionSheet(list, null, false, false);
    }

    /**
     * Dividing-line rows are never selected, so they never reach getSelectedFiles.
     */
    public void selectAll() {
        for (FileInfoBean fileBean : adapter.getData()) {
            if (!fileBean.isDividingLine()) {
                fileBean.setSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
        updateBottomBar(false);
    }

    /**
     * With nothing selected every button is disabled. Otherwise send follows setSendEnabled,
     * download follows canDownload, and delete and move need every item writable; copy also passes
     * in viewMode 2. The local count shadows the field of the same name, which this method does
     * not change.
     */
    public void updateBottomBar(boolean itemChecked) {
        // 根据选定的文件和目录权限，控制底栏按钮
        List<FileInfoBean> selectedItems = getSelectedFiles();

        int selectedCount = selectedItems.size();
        if (selectedCount == 0) {
            this.setSendEnabled(null);
            this.setDownloadEnabled(false);
            this.setDeleteEnabled(false);
            this.setMoveEnabled(false);
            this.setCopyEnabled(false);
        } else {
            this.setSendEnabled(selectedItems);
            this.setDownloadEnabled(FilePermissionManager.canDownload(selectedItems));
            boolean canWrite = FilePermissionManager.isAllWritable(selectedItems);
            this.setDeleteEnabled(canWrite);
            this.setMoveEnabled(canWrite);
            this.setCopyEnabled(canWrite || viewMode == 2);
        }
        setFrpDownloadEnabled(selectedItems);

        onSelectedCountChanged(selectedCount);
    }

    /**
     * Classifies in a fixed order: audio by name category or media type 3, video by media type 1
     * alone, pictures by name category or media type 2, and anything else opens in
     * FileOpenFragment. The MainActivity cast means the host must be MainActivity.
     */
    public void openFile(FileInfoBean fileBean) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(fileBean.getName())) {
            return;
        }
        String cateMedia = FileUtils.getFileCategory(fileBean.getName());
        MainActivity mainActivity = (MainActivity) getActivity();

        if (TextUtils.equals("AUDIO", cateMedia) || 3 == fileBean.getMediaType()) {
            String audioPath = getAudioPath(fileBean);
            ArrayList<VideoPlayBean> audioList = getAudioPlayList();
            // The audio player gets the folder's audio play list through VideoPlayCache, and the
            // video player gets its list as the backup list; both receive the tapped item's path
            // as currentPath.
            VideoPlayCache.getInstance().setPlayList(audioList);
            Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
            intent.putExtra("currentPath", audioPath);
            startActivity(intent);
        } else if (1 == fileBean.getMediaType()) {
            String videoPath = getVideoPath(fileBean);
            ArrayList<VideoPlayBean> videoList = getVideoPlayList();
            VideoPlayCache.getInstance().setBackupPlayList(videoList);
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putExtra("currentPath", videoPath);
            startActivity(intent);
        } else if (TextUtils.equals("PIC", cateMedia) || 2 == fileBean.getMediaType()) {
            List<FileInfoBean> piclist = getPictureList();
            // The viewer opens at the tapped picture's index in the list from getPictureList and
            // can ask this fragment for more through getPageLoader.
            PhotoListShowFragment fragment = PhotoListShowFragment.newInstance(piclist, FileViewModel.getFileIndex(piclist, fileBean.getFid()));
            fragment.setParentRef(this);
            fragment.setPageLoader(getPageLoader());
            mainActivity.startFragment(fragment);
        } else {
            long size = fileBean.getSize();
            // 104857600 bytes is 100 MiB; a 150 MiB file that is none of the types above only gets
            // a toast.
            if (size > 104857600L) {
                // 提示文件太大，无法在线查看
                ToastUtils.showLong(R.string.open_file_toolarge_tips);
                return;
            }
            mainActivity.startFragment(FileOpenFragment.newInstance(fileBean, getDeviceId()));
        }
    }

    /**
     * Null by default, which gives the picture viewer no page loader.
     */
    public ViewModelCallback<FileInfoBean> getPageLoader() {
        return null;
    }

    /**
     * Builds a remote URL from the base URL of this fragment's device, or the current device when
     * none is set, and replaces it with the local copy's path when one exists.
     */
    public String getAudioPath(FileInfoBean file) {
        String curDir = getDeviceId();
        String url = FileViewModel.getBaseUrl(TextUtils.isEmpty(curDir) ? DeviceRepository.getInstance().getCurrentDeviceId() : curDir);
        String path = FileViewModel.prefixPath(file.getPath(), url);
        String localPath = FileViewModel.getLocalFilePath(file);
        if (!TextUtils.isEmpty(localPath)) {
            path = localPath;
        }

        LogUtils.d("filepath = " + path);
        return path;
    }

    public String getVideoPath(FileInfoBean file) {
        String curDir = getDeviceId();
        String url = FileViewModel.getBaseUrl(TextUtils.isEmpty(curDir) ? DeviceRepository.getInstance().getCurrentDeviceId() : curDir);
        String path = FileViewModel.prefixPath(file.getPath(), url);
        String localPath = FileViewModel.getLocalFilePath(file);
        if (!TextUtils.isEmpty(localPath)) {
            path = localPath;
        }

        LogUtils.d("filepath = " + path);
        return path;
    }

    /**
     * Collects every audio entry by the same rules as openFile, in list order, each tagged with
     * the device id and flagged local when a local copy is used; returns an empty list without an
     * activity or data.
     */
    public ArrayList<VideoPlayBean> getAudioPlayList() {
        ArrayList<VideoPlayBean> audioBeanArrayList = new ArrayList<>();
        if (getActivity() == null) {
            return audioBeanArrayList;
        }

        String curDevice = getDeviceId();
        if (TextUtils.isEmpty(curDevice)) {
            curDevice = DeviceRepository.getInstance().getCurrentDeviceId();
        }

        //获取列表中的音频地址
        if (adapter != null && adapter.getData().size() > 0) {
            List<FileInfoBean> mediaFileModes = adapter.getData();

            String baseUrl = FileViewModel.getBaseUrl(curDevice);
            for (int i = 0; i < mediaFileModes.size(); i++) {
                FileInfoBean fileInfo = mediaFileModes.get(i);
                if (fileInfo != null && (TextUtils.equals(FileUtils.getFileCategory(fileInfo.getName()), "AUDIO")
                        || 3 == fileInfo.getMediaType())) {
                    VideoPlayBean audioBean = new VideoPlayBean();
                    audioBean.setOwnerDid(curDevice);
                    String url1 = FileViewModel.prefixPath(fileInfo.getPath(), baseUrl);
                    String localPath = FileViewModel.getLocalFilePath(fileInfo);
                    if (!TextUtils.isEmpty(localPath)) {
                        audioBean.setLocalVideo(true);
                        url1 = localPath;
                    }

                    audioBean.setPlayUrl(url1);
                    audioBean.setVideoName(fileInfo.getName());
                    audioBeanArrayList.add(audioBean);
                }
            }
        }
        return audioBeanArrayList;
    }

    /**
     * Like getAudioPlayList but for media type 1 only, matching how openFile recognises video.
     */
    public ArrayList<VideoPlayBean> getVideoPlayList() {
        ArrayList<VideoPlayBean> videoBeanArrayList = new ArrayList<>();
        if (getActivity() == null) {
            return videoBeanArrayList;
        }

        String curDevice = getDeviceId();
        if (TextUtils.isEmpty(curDevice)) {
            curDevice = DeviceRepository.getInstance().getCurrentDeviceId();
        }

        if (TextUtils.isEmpty(getOwnerDid())) {
            AppSettings.getUserId();
        }
        //获取列表中的视频地址
        if (adapter != null && adapter.getData().size() > 0) {
            List<FileInfoBean> mediaFileModes = adapter.getData();
            String baseUrl = FileViewModel.getBaseUrl(curDevice);
            for (int i = 0; i < mediaFileModes.size(); i++) {
                FileInfoBean fileInfo = mediaFileModes.get(i);
                if (fileInfo != null) {
                    FileUtils.getFileCategory(fileInfo.getName());
                    if (1 == fileInfo.getMediaType()) {
                        VideoPlayBean videoBean = new VideoPlayBean();
                        videoBean.setOwnerDid(curDevice);
                        String url1 = FileViewModel.prefixPath(fileInfo.getPath(), baseUrl);
                        String localPath = FileViewModel.getLocalFilePath(fileInfo);
                        if (!TextUtils.isEmpty(localPath)) {
                            videoBean.setLocalVideo(true);
                            url1 = localPath;
                        }
                        videoBean.setPlayUrl(url1);
                        videoBean.setVideoName(fileInfo.getName());
                        videoBeanArrayList.add(videoBean);
                    }
                }
            }
        }
        return videoBeanArrayList;
    }

    /**
     * Selected plus clickable together form the enabled look; the four enable setters below follow
     * the same pattern and do nothing when their button was not added.
     */
    public final void setMoveEnabled(boolean canMove) {
        // 更新选择按钮状态
        View btn = bottomButtons.get("move");
        if (btn != null) {
            if (canMove) {
                btn.setSelected(true);
                btn.setClickable(true);
            } else {
                btn.setSelected(false);
                btn.setClickable(false);
            }
        }
    }

    /**
     * The title is singular for one item and plural otherwise; tapping the red entry runs
     * deleteFiles on the same list.
     */
    public void confirmDelete(List<FileInfoBean> selectedItems) {
        if (getActivity() == null) {
            return;
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }

        String itemTitle;
        if (selectedItems.size() == 1) {
            itemTitle = ResourceUtils.getString2(R.string.hint_delete_file);
        } else {
            itemTitle = ResourceUtils.getString2(R.string.hint_delete_files);
        }

        new ListDialog.Builder2()
                .setTitle(itemTitle)
                .addItem(ResourceUtils.getString2(R.string.title_delete), "clear", getResources().getColor(R.color.warning_red, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        deleteFiles(selectedItems);
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * The dialog is rebuilt on every call and kept in newFolderDialog. Confirm reads the tag text
     * when a tag is shown, otherwise the typed text; an empty name keeps the dialog open with a
     * hint. A valid name shows the new-folder spinner and calls fileViewModel.renameFile with the
     * parent fid and name, and the renamedFile observer (onNewFolderEvent) appends the folder and
     * closes the spinner.
     */
    public void showNewFolderDialog(final String curFid) {
        if (getContext() == null) {
            return;
        }

        String title = ResourceUtils.getString2(R.string.new_folder);
        String notice = ResourceUtils.getString2(R.string.hint_new_folder);
        newFolderDialog = new InputDialog2.InputDialogBuilder()
                .setTitle(title)
                .setNote(notice)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (newFolderDialog != null) {
                            String name = null;
                            if (newFolderDialog.isTagShown()) {
                                name = newFolderDialog.getTagText();
                            } else {
                                name = newFolderDialog.getInputText();
                            }
                            if (name == null || name.length() <= 0) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.hint_new_folder));
                                return;
                            }

                            showLoadingDialog(getString(R.string.basefile_tip_newfolder));
                            fileViewModel.renameFile(curFid, name);
                            newFolderDialog.dismiss();
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (newFolderDialog != null) {
                            newFolderDialog.dismiss();
                        }
                    }
                })
                .create(getActivity());
        newFolderDialog.show();
        newFolderDialog.showKeyboard();
    }

    /**
     * Copy stays enabled for read-only selections in viewMode 2, as passed in by updateBottomBar.
     */
    public final void setCopyEnabled(boolean canCopy) {
        // 更新选择按钮状态
        View btn = bottomButtons.get("copy");
        if (btn != null) {
            if (canCopy) {
                btn.setSelected(true);
                btn.setClickable(true);
            } else {
                btn.setSelected(false);
                btn.setClickable(false);
            }
        }
    }

    /**
     * Finds the first row whose path equals the old path. With a new file it copies name, path,
     * enjoy and share onto the bean and rebinds that row; without one it reloads the whole folder.
     * A path not in the list changes nothing.
     */
    public void onFileRenamed(String path, String name, FileInfoBean newfile) {
        List<FileInfoBean> list = adapter.getData();
        int i;
        if (list.size() > 0) {
            for (i = 0; i < list.size(); i++) {
                FileInfoBean bean = list.get(i);
                if (TextUtils.equals(bean.getPath(), path)) {
                    if (newfile != null) {
                        bean.setName(newfile.getName());
                        bean.setPath(newfile.getPath());
                        bean.setEnjoy(newfile.getEnjoy());

                        bean.setShare(newfile.getShare());
                        adapter.notifyItemChanged(i);
                    } else {
                        reloadFiles();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Asks before calling fileViewModel.cancelEnjoy for the item; a null file does nothing.
     */
    public void confirmCancelEnjoy(FileInfoBean fileBean) {
        if (fileBean == null) {
            return;
        }
        new ListDialog.Builder2()
                .setMessage(ResourceUtils.getString2(R.string.enjoy_cancel_tips))
                .addItem(ResourceUtils.getString2(R.string.file_tab_cancle_enjoy), "clear", getResources().getColor(R.color.warning_red, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        fileViewModel.cancelEnjoy(fileBean);
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * On pull the reload starts at once, and the spinner is closed by a fixed 1000 ms timer that
     * does not wait for the load; the refresh target sits 120 dp down.
     */
    public void initPullRefresh(QMUIPullRefreshLayout pullRefreshLayout) {
        pullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                pullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefreshLayout != null) {
                            pullRefreshLayout.finishRefresh();
                        }
                    }
                }, 1000L);

                reloadFiles();
            }

            @Override
            public void onMoveTarget(int percent) {

            }

            @Override
            public void onMoveRefreshView(int percent) {

            }
        });

        if (getContext() == null) {
            return;
        }
        pullRefreshLayout.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }

    /**
     * Empty hook for subclasses.
     */
    public void setNewFolderDialogDismissed() {
    }

    /**
     * Drops the share data from the first row with the same fid and rebinds it; null file or
     * adapter does nothing.
     */
    public void clearShare(FileInfoBean fileBean) {
        if (fileBean == null || adapter == null) {
            return;
        }

        List<FileInfoBean> list = adapter.getData();
        if (list.size() > 0) {
            int i;
            for (i = 0; i < list.size(); i++) {
                FileInfoBean bean = list.get(i);
                if (TextUtils.equals(bean.getFid(), fileBean.getFid())) {
                    bean.setShare(null);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Same as clearShare but for the enjoy data.
     */
    public void clearEnjoy(FileInfoBean fileBean) {
        if (fileBean == null) {
            return;
        }
        List<FileInfoBean> list = adapter.getData();
        if (list.size() > 0) {
            int i;
            for (i = 0; i < list.size(); i++) {
                FileInfoBean bean = list.get(i);
                if (TextUtils.equals(bean.getFid(), fileBean.getFid())) {
                    bean.setEnjoy(null);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void confirmClearShare(FileInfoBean fileBean) {
        if (fileBean == null) {
            return;
        }
        new ListDialog.Builder2()
                .setMessage(ResourceUtils.getString2(R.string.share_cancel_file_tips))
                .addItem(ResourceUtils.getString2(R.string.file_share_cancel_share), "clear", getResources().getColor(R.color.warning_red, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        fileViewModel.addEnjoy(fileBean);
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * True as soon as one item is a folder or has media type 2 or 1; for [a.txt, clip with type 1]
     * the loop stops at the clip and returns true. Null or empty gives false.
     */
    public final boolean containsFolderOrMedia(List<FileInfoBean> selectedItems) {
        if (selectedItems == null || selectedItems.size() == 0) {
            return false;
        }

        boolean supportMore = false;
        for (FileInfoBean fileInfo : selectedItems) {
            if (fileInfo.isDir()
                    || fileInfo.getMediaType() == 2
                    || fileInfo.getMediaType() == 1) {
                supportMore = true;
                break;
            }
        }

        return supportMore;
    }

    /**
     * Enabled state comes from canFrpDownload for the current selection; without the button
     * nothing happens.
     */
    public final void setFrpDownloadEnabled(List<FileInfoBean> selectedItems) {
        View btn = bottomButtons.get("frp_download");
        if (btn != null) {
            boolean canDownload = canFrpDownload(selectedItems);
            if (canDownload) {
                btn.setSelected(true);
                btn.setClickable(true);
            } else {
                btn.setSelected(false);
                btn.setClickable(false);
            }
        }
    }

    /**
     * In qdMode, upload rights allow any selection, and delete-device rights alone allow files
     * only. Outside qdMode it needs downloadAllowed plus delete-device rights and again files
     * only; an empty selection is always false. For example, qdMode with only delete-device rights
     * and [file, folder] returns false at the folder.
     */
    public final boolean canFrpDownload(List<FileInfoBean> selectedItems) {
        if (selectedItems == null || selectedItems.size() == 0) {
            return false;
        }
        if (qdMode) {
            if (AccountManager.getInstance().canUpload()) {
                return true;
            } else if (AccountManager.getInstance().canDeleteDevice()) {
                for (FileInfoBean fileBean : selectedItems) {
                    if (fileBean.isDir()) {
                        return false;
                    }
                }
                return true;
            }
        } else if (downloadAllowed && AccountManager.getInstance().canDeleteDevice()) {
            for (FileInfoBean fileBean : selectedItems) {
                if (fileBean.isDir()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * False by default, which makes setMainBottomBarVisible a no-op.
     */
    public boolean hasBottomBar() {
        return false;
    }

    /**
     * Null means nothing is selected and disables the button. A selection with any folder, one
     * that fails canSend, or viewMode 1 also disables it.
     */
    public final void setSendEnabled(List<FileInfoBean> selectedItems) {
        View btn = bottomButtons.get("send");
        if (btn != null) {
            if (selectedItems == null) {
                btn.setSelected(false);
                btn.setClickable(false);
            } else {
                boolean folderIncluded = FilePermissionManager.hasDirFile(selectedItems);
                boolean canSend = !folderIncluded && FilePermissionManager.canSend(selectedItems);
                // 本地查看模式下不支持发送
                if (viewMode != 1 && canSend) {
                    btn.setSelected(true);
                    btn.setClickable(true);
                } else {
                    btn.setSelected(false);
                    btn.setClickable(false);
                }
            }
        }
    }

    /**
     * Shows the rename dialog filled with the current name and the cursor at its end. Confirm
     * reads the tag text when shown, otherwise the input, rejects an empty name with a hint, and
     * calls updateFileName with the file id.
     */
    public void showRenameDialog(String name, String fileId, String tag) {
        if (getActivity() == null) {
            return;
        }

        String title = ResourceUtils.getString2(R.string.title_rename);
        String notice = ResourceUtils.getString2(R.string.hint_rename);
        renameDialog = new InputDialog2.InputDialogBuilder()
                .setTitle(title)
                .setNote(notice)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (renameDialog != null) {
                            String newName = null;
                            if (renameDialog.isTagShown()) {
                                newName = renameDialog.getTagText();
                            } else {
                                newName = renameDialog.getInputText();
                            }
                            if (newName == null || newName.length() <= 0) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.hint_rename));
                                return;
                            }

                            fileViewModel.updateFileName(fileId, newName);
                            renameDialog.dismiss();
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (renameDialog != null) {
                            renameDialog.dismiss();
                        }
                    }
                })
                .create(getActivity());
        renameDialog.show();
        renameDialog.getInputView().setText(name);
        renameDialog.getInputView().setSelection(name == null ? 0 : name.length());
        renameDialog.showKeyboard();
    }

    /**
     * Copies the given bean's enjoy data onto the first row with the same fid and rebinds it.
     */
    public void updateEnjoy(FileInfoBean fileBean) {
        if (fileBean == null) {
            return;
        }
        List<FileInfoBean> list = adapter.getData();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileInfoBean bean = list.get(i);
                if (TextUtils.equals(bean.getFid(), fileBean.getFid())) {
                    bean.setEnjoy(fileBean.getEnjoy());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Same flow as confirmDelete with USB-specific wording; it still ends in deleteFiles.
     */
    public void confirmDeleteUsb(List<FileInfoBean> selectedItems) {
        if (getActivity() == null) {
            return;
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }

        String itemTitle;
        if (selectedItems.size() == 1) {
            itemTitle = ResourceUtils.getString2(R.string.hint_delete_usb_file);
        } else {
            itemTitle = ResourceUtils.getString2(R.string.hint_delete_usb_files);
        }

        new ListDialog.Builder2()
                .setTitle(itemTitle)
                .addItem(ResourceUtils.getString2(R.string.title_delete), "clear", getResources().getColor(R.color.warning_red, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        deleteFiles(selectedItems);
                    }
                })
                .create(getActivity())
                .show();
    }

    /**
     * When the setting turns off the notice only a toast appears. Otherwise the dialog's message
     * is the enjoy section label plus a fixed folder path, and its action opens FrpTabsFragment
     * whichever index is tapped.
     */
    public void showFrpTaskAddedDialog() {
        if (!AppSettings.needFrpShareAddDialog()) {
            ToastUtils.show("已添加到云闪存任务");
            return;
        }
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        String msg = ResourceUtils.getString2(R.string.file_section_enjoy) + "/public/NTDownload/";
        ActionDialog actionDialog = new ActionDialog.Builder()
                .setMessage(msg)
                .setListener(new ActionDialog.OnActionListener() {
                    @Override
                    public void onAction(Dialog dialog, View btn, int index) {
                        dialog.dismiss();
                        startFragment(new FrpTabsFragment(true));
                    }
                })
                .create(fragmentActivity);
        actionDialog.show();
    }

    public final void setDownloadEnabled(boolean canDownload) {
        // 更新选择按钮状态
        View btn = bottomButtons.get("download");
        if (btn != null) {
            if (canDownload) {
                btn.setSelected(true);
                btn.setClickable(true);
            } else {
                btn.setSelected(false);
                btn.setClickable(false);
            }
        }
    }

    public final void setDeleteEnabled(boolean canDelete) {
        View btn = bottomButtons.get("delView");
        if (btn != null) {
            if (canDelete) {
                btn.setSelected(true);
                btn.setClickable(true);
            } else {
                btn.setSelected(false);
                btn.setClickable(false);
            }
        }
    }

    /**
     * Detaches several observers by owner. Any failure is
     * logged and ignored, so onDestroy always continues.
     */
    public void removeObservers() {
        try {
            if (fileViewModel != null) {
                FileViewModel.FileLiveData fd = fileViewModel.liveData;
                if (fd != null) {
                    fd.fileList.removeObservers(this);
                    fileViewModel.liveData.fileCount.removeObservers(this);
                    fileViewModel.liveData.deletedIds.removeObservers(this);
                    fileViewModel.liveData.shareResult.removeObservers(this);
                    fileViewModel.liveData.deviceFiles.removeObservers(this);
                    fileViewModel.liveData.targetDeviceFiles.removeObservers(this);
                    fileViewModel.liveData.downloadFiles.removeObservers(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Observers are detached before the base class runs its destroy handling.
        removeObservers();
        super.onDestroy();
        Unbinder binder = unbinder;
        if (binder != null) {
            binder.unbind();
        }
    }

    /**
     * Leaving select mode first restores the main bottom bar before the fragment is popped.
     */
    @Override
    public void popBackStack() {
        exitSelectMode();
        super.popBackStack();
    }

    /**
     * Override to supply a FileListAdapter subclass; it runs at the start of initListWithEmptyText
     * before any adapter setup.
     */
    public void createAdapter() {
        adapter = new FileListAdapter();
    }

    /**
     * With a null name and the inclusive flag 1 the first call pops every entry of this fragment's
     * manager, then the parent is popped from its own manager; nothing happens without a parent.
     */
    public void closeParentFragment() {
        Fragment parentFragment = (com.qmuiteam.qmui.arch.QMUIFragment) getParentFragment();
        if (parentFragment != null) {
            getParentFragmentManager().popBackStack(null, 1);
            parentFragment.getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Picks the section label by view mode (0 private, 2 enjoy, 1 share, anything else empty) and
     * shows label plus rootPath as the location. With mode 2 and rootPath "/docs" the location is
     * the enjoy label followed by "/docs". The owner falls back to the current device when this
     * fragment has no device id.
     */
    public void showFileInfo(FileInfoBean fileBean) {
        String deviceId = getDeviceId();
        String ownerDid = TextUtils.isEmpty(deviceId) ? DeviceRepository.getInstance().getCurrentDeviceId() : deviceId;
        String path = getRootPath();
        int mode = getViewMode();
        String prefix;
        if (mode == 0) {
            prefix = ResourceUtils.getString2(R.string.file_section_private);
        } else if (mode == 2) {
            prefix = ResourceUtils.getString2(R.string.file_section_enjoy);
        } else if (mode == 1) {
            prefix = ResourceUtils.getString2(R.string.file_section_share);
        } else {
            prefix = "";
        }
        showFileDetailDialog(fileBean, ownerDid, prefix + path, null, null, prefix);
    }

    /**
     * The last three arguments go to the dialog's owner name, creator name and root path in that
     * order.
     */
    public void showFileDetailDialog(FileInfoBean fileBean, String ownerDid, String location, String extraPath, String extraName, String rootName) {
        new FileDetailDialog.Builder()
                .setFileInfo(fileBean)
                .setUserId(ownerDid)
                .setFragment(this)
                .setLocation(location)
                .setOwnerName(extraPath)
                .setCreatorName(extraName)
                .setRootPath(rootName)
                .create(getActivity())
                .show();
    }

    /**
     * Sends through ConfigManager with the host activity; the fragment argument is not forwarded.
     */
    public final void sendFilesToDevice(List<FileInfoBean> list, String ownerDid, String deviceId, String did, String initString, Fragment fragment) {
        ConfigManager.getInstance().shareFileInfos(list, getActivity(), ownerDid, deviceId, did, initString, -1);
    }

    /**
     * Checks sizes before sending: any single file over 104857600 bytes (100 MiB) or a total over
     * 1073741824 bytes (1 GiB) only shows a toast. Three 90 MiB files total 270 MiB and pass,
     * while twelve 90 MiB files total 1080 MiB and are refused. A null entry stops the whole send
     * without a message.
     */
    public void sendFiles(List<FileInfoBean> list, Fragment fragment) {
        if (getActivity() != null && list != null && list.size() != 0) {
            long totalSize = 0L;
            for (FileInfoBean fileBean : list) {
                if (fileBean == null) {
                    return;
                }
                totalSize += fileBean.getSize();
                if (fileBean.getSize() > 104857600L) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.file_send_toolarge));
                    return;
                }
            }
            if (totalSize > 1073741824L) {
                ToastUtils.show(ResourceUtils.getString2(R.string.file_send_toolarge));
                return;
            }
            String deviceId = getDeviceId();
            String ownerDid = getOwnerDid();
            // An empty device id means the list belongs to the local account device. Its
            // connection data comes from TransferDao, with empty strings when no record exists.
            if (TextUtils.isEmpty(deviceId)) {
                String localDeviceId = AccountManager.getInstance().getCurrentUid();
                String userDid = AppSettings.getUserId();
                DeviceInfo deviceInfo = TransferDao.getDeviceInfo(localDeviceId, userDid);
                String initString;
                String did;
                if (deviceInfo != null) {
                    did = deviceInfo.getName();
                    initString = deviceInfo.getTitle();
                } else {
                    did = "";
                    initString = "";
                }
                sendFilesToDevice(list, userDid, localDeviceId, did, initString, fragment);
            } else if (!TextUtils.isEmpty(fileViewModel.getDid()) && !TextUtils.isEmpty(fileViewModel.getInitString())) {
                sendFilesToDevice(list, ownerDid, deviceId, fileViewModel.getDid(), fileViewModel.getInitString(), fragment);
            } else {
                fileViewModel.loadTargetDeviceInfo(deviceId, list);
            }
        }
    }

    /**
     * Returns the first index whose fid matches, or -1 when none does, the list is empty, or an
     * exception such as a null adapter or bean is caught.
     */
    public final int findPosition(FileInfoBean fileBean) {
        int position = -1;
        try {
            List<FileInfoBean> list = adapter.getData();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getFid(), fileBean.getFid())) {
                        return i;
                    }
                }
                return position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Same search as findPosition for a bare fid; removeFilesById relies on its -1 result to skip
     * missing ids.
     */
    public int findPositionByFid(String fid) {
        int position = -1;
        try {
            List<FileInfoBean> list = adapter.getData();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getFid(), fid)) {
                        return i;
                    }
                }
                return position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Null or empty lists show the failure toast; without storage permission nothing happens.
     * Otherwise the upload spinner appears, and an empty device id or cached did and init string
     * go to downloadFilesByTree, while any other case asks loadDeviceInfo, and a list on
     * deviceFiles comes back here through onDownloadListEvent.
     */
    public void downloadFiles(List<FileInfoBean> list) {
        if (getActivity() == null) {
            return;
        }
        if (list != null && list.size() != 0) {
            if (PermissionUtils.checkStoragePermission(getActivity())) {
                String deviceId = getDeviceId();
                getOwnerDid();
                showLoadingDialog(ResourceUtils.getString2(R.string.file_upload_loading_tips));
                if (TextUtils.isEmpty(deviceId)) {
                    fileViewModel.downloadFilesByTree(list, deviceId);
                } else if (!TextUtils.isEmpty(fileViewModel.getDid()) && !TextUtils.isEmpty(fileViewModel.getInitString())) {
                    fileViewModel.downloadFilesByTree(list, deviceId);
                } else {
                    fileViewModel.loadDeviceInfo(deviceId, list);
                }
            }
            return;
        }
        ToastUtils.show(ResourceUtils.getString2(R.string.download_fail));
    }

    /**
     * Null by default, which makes showBottomBar and hideBottomBar do nothing.
     */
    public ViewGroup getBottomBarView() {
        return null;
    }

    /**
     * Hook called in onViewCreated after the view models and before initData.
     */
    public void initViews() {
    }

    /**
     * One bottom-sheet entry: icon, label and a code that the sheet's click handler reads back
     * from the view tag as an Integer to choose the action.
     */
    public static class ItemOption {
        public int iconResId;
        public String label;
        public Object value;

        public ItemOption(int iconResId, String label, Object value) {
            this.iconResId = iconResId;
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Builds the grid sheet for the given items. Options are added in a fixed order (download,
     * share or send, delete, move, copy, enjoy, rename, import), each behind its permission check;
     * inTrash removes download, share, send and import, and delete also needs trashWritable when
     * inTrash is set.
     */
    public void showMoreActionSheet(List<FileInfoBean> selectedItems, DialogInterface.OnDismissListener l,
                                    boolean inTrash, boolean trashWritable) {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        FileInfoBean firstFile = selectedItems.get(0);
        int selectedFileCount = selectedItems.size();

        boolean canWrite = FilePermissionManager.isAllWritable(selectedItems);
        com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder actionSheet = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
                .BottomGridSheetBuilder(getActivity());
        actionSheet.setItemViewFactory(
                new MyItemViewFactory());
        actionSheet.setItemWidthCalculator(
                new HiBottomItemWidthCalculator());
        actionSheet.setCancelText(getString(R.string.title_file_operation));

        List<ItemOption> optionItemList = new ArrayList<>();

        ItemOption moveItem = new ItemOption(R.drawable.icon_option_move, getString(R.string.basefile_tab_move), 2);
        ItemOption copyItem = new ItemOption(R.drawable.icon_option_copy, getString(R.string.basefile_tab_copy), 11);
        ItemOption renameItem = new ItemOption(R.drawable.icon_option_rename, getString(R.string.basefile_tab_rename), 4);
        ItemOption deleteItem = new ItemOption(R.drawable.icon_option_delete, getString(R.string.basefile_tab_delete), 5);
        ItemOption downloadItem = new ItemOption(R.drawable.icon_option_download, getString(R.string.popup_download_phone_tilte), 6);
        ItemOption importItem = new ItemOption(R.drawable.icon_option_import, getString(R.string.photo_addto_album_title), 9);

        // Download needs canDownload on the whole selection.
        if (FilePermissionManager.canDownload(selectedItems) && !inTrash) {
            optionItemList.add(downloadItem);
        }

        // Share or send is offered for one item only, outside viewMode 1: folders that canShare
        // get share or share settings, files get send.
        if (selectedItems.size() == 1) {
            if (!inTrash) {
                if (viewMode != 1) {
                    if (firstFile.isDir()) {
                        if (FilePermissionManager.canShare(selectedItems)) {
                            String names = ResourceUtils.getString2(R.string.popup_share_tilte);
                            if (firstFile.getShare() != null) {
                                names = ResourceUtils.getString2(R.string.share_setting_title);
                            }
                            optionItemList.add(new ItemOption(R.drawable.icon_option_share, names, 0));
                        }
                    } else {
                        String names = ResourceUtils.getString2(R.string.share_send_title);
                        optionItemList.add(new ItemOption(R.drawable.icon_option_send, names, 10));
                    }
                }
            }
        }

        // Delete and move need every item writable; copy also passes when all items belong to
        // another user's enjoy group.
        if (canWrite && (!inTrash || trashWritable)) {
            optionItemList.add(deleteItem);
        }

        if (canWrite) {
            optionItemList.add(moveItem);
        }

        if (canWrite || FilePermissionManager.isAllOtherEnjoy(selectedItems)) {
            optionItemList.add(copyItem);
        }
        // 只有目录能加入共享组
        if (selectedItems.size() == 1
                && (firstFile.isDir())
                && FilePermissionManager.canShareGroup(selectedItems)) {
            // The enjoy entry appears for a single folder that canShareGroup, titled as settings
            // when the folder already has an enjoy group.
            String names = ResourceUtils.getString2(R.string.basefile_tab_group);
            if (firstFile.getEnjoy() != null) {
                names = ResourceUtils.getString2(R.string.enjoy_dialog_title);
            }
            optionItemList.add(new ItemOption(R.drawable.icon_option_enjoy, names, 1));
        }

        // Rename needs exactly one writable item.
        if (selectedFileCount == 1 && canWrite) {
            optionItemList.add(renameItem);
        }

        if (FilePermissionManager.isAllCanImport(selectedItems) && !inTrash) {
            optionItemList.add(importItem);
        }

        // A toast replaces the sheet when nothing is allowed.
        if (0 == optionItemList.size()) {
            ToastUtils.show("无可操作项");
            return;
        }

        // 前四项放在第一行，其余放在第二行
        for (int index = 0; index < optionItemList.size(); index++) {
            ItemOption item = optionItemList.get(index);
            int section = 0;
            // Indices 0 to 3 fill the first row and the rest the second; with six options, the
            // first four go in row 0 and the last two in row 1.
            if (index > 3) {
                section = 1;
            }
            actionSheet.addItem(item.iconResId, item.label, item.value, section);
        }

        actionSheet.setAddCancelBtn(true).setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                .setOnSheetItemClickListener(new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet sheet, View v) {
                        // The sheet closes and the caller's listener runs before the activity
                        // check, so a batch sheet leaves select mode even if the activity is gone.
                        sheet.dismiss();
                        if (l != null) {
                            l.onDismiss(sheet);
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();
                        int tag = (Integer) v.getTag();
                        switch (tag) {
                            case 0:
                                // Code 0 opens the share dialog for an unshared folder and share
                                // settings for one already shared.
                                if (selectedItems.get(0).getShare() == null) {
                                    showShareDialog(selectedItems);
                                } else {
                                    showUnshareDialogFor(FileBrowserFragment.this, selectedItems.get(0));
                                }
                                break;
                            case 1:
                                showEnjoySettings(selectedItems.get(0));
                                break;
                            case 10:
                                // 发送到其它设备
                                sendFiles(selectedItems, FileBrowserFragment.this);
                                break;
                            case 2:
                            // Move and copy share one launch; only code 2 sets "move", and the
                            // sources are the items' fids.
                            case 11: {
                                List<String> fileIds = extractFids(selectedItems);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("target_fileInfo", null);
                                bundle.putStringArrayList("source_fileIds", (ArrayList<String>) fileIds);
                                bundle.putString("folderFid", getFolderFid());
                                if (tag == 2) {
                                    bundle.putString("operatType", "move");
                                } else {
                                    bundle.putString("operatType", "copy");
                                }
                                bundle.putBoolean("isSearchFile", isSearchMode());
                                fragmentActivity.startFragment(ContainerFragment.newInstance(FileMoveFragment.class, bundle));
                                break;
                            }
                            case 4:
                                showRenameDialog(firstFile.getName(), firstFile.getFid(), getRenameSource());
                                break;
                            case 5:
                                if (FilePermissionManager.hasUsbFile(selectedItems)) {
                                    confirmDeleteUsb(selectedItems);
                                } else {
                                    confirmDelete(selectedItems);
                                }
                                break;
                            case 6:
                                downloadFiles(selectedItems);
                                break;
                            case 9:
                                importFiles(selectedItems);
                                break;
                            default:
                                break;
                        }
                    }
                }).

                build().

                show();
    }
}
