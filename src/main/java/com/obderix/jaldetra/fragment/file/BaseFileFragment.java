/*
 * Shared base for the app's file-list screens. It runs a RecyclerView adapter of FileInfoBean rows
 * with paging, an empty view and multi-select. It also offers a bottom sheet of file operations
 * gated by FilePermissionManager, plus confirm and edit dialogs that pass the work to
 * FileViewModel. Subclasses supply the view, the first load, refreshFiles and the fragment that
 * opens a folder. Results come back as uiChangeObservable LiveData events, which patch the adapter
 * rows in place and post ServiceFileRefreshEvent, ServiceFileDeleteEvent or PhotosRefreshEvent on
 * RxBus so other screens can follow. Selection state lives in the isSelectState field, the
 * adapter's own flag and each bean's select flag, and these must change together.
 */
package com.obderix.jaldetra.fragment.file;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.AudioPlayActivity;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.callbacks.FileCallback;
import com.obderix.jaldetra.dialog.HiEditTextDialog;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.event.BabyFavEvent;
import com.obderix.jaldetra.event.PhotosRefreshEvent;
import com.obderix.jaldetra.event.ServiceFileDeleteEvent;
import com.obderix.jaldetra.event.ServiceFileRefreshEvent;
import app.base.BaseFragment;
import com.obderix.jaldetra.fragment.photo.PhotoListShowFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.strategy.ILoadMoreStrategy;
import com.obderix.jaldetra.utils.FfmpegCommon;
import com.obderix.jaldetra.utils.FileUtil;
import app.util.UrlCacheKey;
import com.obderix.jaldetra.utils.PermissionUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.view.HiBottomItemWidthCalculator;
import com.obderix.jaldetra.view.MaskTransformation;
import com.obderix.jaldetra.view.MyItemViewFactory;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract file-list fragment; it listens for the multi-select popup buttons itself through
 * onClick, which is why it implements View.OnClickListener.
 */
public abstract class BaseFileFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = BaseFileFragment.class.getSimpleName();

    /**
     * Id posted in ServiceFileRefreshEvent after a folder is created; the default "-1" is posted
     * unless it is reassigned.
     */
    protected String folderFid = "-1";
    /**
     * Fragment-side copy of the selection mode; enterSelectState and exitSelectState flip it
     * together with LoadMoreAdapter's own flag and use it to ignore repeated calls.
     */
    protected boolean isSelectState = false;
    /**
     * True between showPopupWindow and dismissPopupWindow; isEnabled reads it to leave select mode
     * instead of handing the call to the parent.
     */
    protected boolean mIsShowing = false;//是否弹出

    /**
     * Scoped to this fragment and also registered as a lifecycle observer in initViewModel; every
     * list observer hangs off its uiChangeObservable.
     */
    protected FileViewModel fileViewModel;
    /**
     * Taken from the activity's ViewModelProvider, so the same instance is shared by all fragments
     * in that activity; used here for downloads.
     */
    protected MainViewModel mainViewModel;

    /**
     * Null until initAdapter runs; only deleteItems, getPicFiles and the audio/video list builders
     * check for null, so the rest assume initAdapter was called from initView.
     */
    protected BaseQuickAdapter<FileInfoBean, BaseViewHolder> adapter;

    /**
     * Released in onDestroy only when something has assigned it.
     */
    protected Unbinder unbinder;

    /**
     * Kept as a field so the OK listener can read the typed text from the same dialog instance;
     * replaced on every showNewFolderDialog call.
     */
    private HiEditTextDialog newFolderDialog;
    private HiEditTextDialog reNameDialog;
    /**
     * The single loading tip; null means none is on screen. showTip and hideTip keep it that way.
     */
    private QMUITipDialog qmuiTipDialog;
    private LinearLayout emptyAddLayout;
    private TextView emptyViewHintTv;

    /**
     * The two values passed to initAdapter, stored so resetEmptyView can restore the normal empty
     * view after the load-failure view has changed it.
     */
    private String emptyHintText;
    private boolean isShowAddLayout;

    /**
     * Setup order matters: initViewModel must come before initViewModelObserve because the
     * observers dereference fileViewModel, and initArguments runs before the view and data are
     * built so subclasses can read their arguments first. initRxbus comes before initData, so the
     * bus subscriptions already exist when the first load starts.
     */
    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        initViewModel();
        initArguments();
        initViewModelObserve();
        initView();
        initRxbus();
        initData();
    }

    /**
     * Standard Fragment hook; it binds the view model to this lifecycle provider and passes the
     * current connection type. The null check covers initViewModel having returned early for lack
     * of an activity.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fileViewModel != null) {
            fileViewModel.injectLifecycleProvider(this);
            fileViewModel.setNetType(getNetType());
        }
    }

    /**
     * Releases view bindings only when a subclass stored an Unbinder.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Hook for subclasses to read fragment arguments; runs before initViewModelObserve and
     * initView.
     */
    protected void initArguments() {
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Without an activity both view models stay null, and the later initViewModelObserve call
     * would then fail on fileViewModel.
     */
    protected void initViewModel() {
        if (getActivity() == null) {
            return;
        }
        fileViewModel = new ViewModelProvider(this).get(FileViewModel.class);
        getLifecycle().addObserver(fileViewModel);
        fileViewModel.injectLifecycleProvider(this);
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    /**
     * Each observer is bound to this fragment's lifecycle, so events reach the adapter only while
     * the fragment is at least started; by then initView must have created the adapter.
     */
    protected void initViewModelObserve() {
        // A full listing replaces the adapter contents. resetEmptyView runs first so that an
        // earlier failure message does not stay on the empty view when the new list is empty.
        fileViewModel.uiChangeObservable.filesShowEvent.observe(this, data -> {
            hideLoadingView();
            resetEmptyView();
            adapter.setUseEmpty(true);
            adapter.setList(data);
        });

        // Load failure clears the list and, through the empty view, shows the load-fail hint with
        // the add layout hidden.
        fileViewModel.uiChangeObservable.filesShowFailEvent.observe(this, empty -> {
            hideLoadingView();
            showFileLoadFailEmptyView();
            adapter.setUseEmpty(true);
            adapter.setList(null);
        });

        // A row with the same fid is replaced in place, otherwise the folder is appended. The
        // loading tip from showNewFolderDialog is closed, listeners for folderFid are told to
        // refresh, and then the onNewFolder hook runs.
        fileViewModel.uiChangeObservable.newFolderEvent.observe(this, newFileInfo -> {
            int pos = getFilePositionInAdapter(newFileInfo);
            if (pos >= 0) {
                adapter.setData(pos, newFileInfo);
            } else {
                adapter.addData(newFileInfo);
            }
            KLog.i("folderFid = " + folderFid);
            hideTip();
            RxBus.getDefault().post(new ServiceFileRefreshEvent(folderFid));
            onNewFolder(newFileInfo);
        });
        // Removes the first row with the same fid; nothing happens when the file is not listed.
        fileViewModel.uiChangeObservable.fileRemoveEvent.observe(this, fileInfoBean -> {
            int pos = getFilePositionInAdapter(fileInfoBean);
            if (pos >= 0) {
                adapter.removeAt(pos);
            }
        });

        // A null list only closes the delete tip. Otherwise the ids are broadcast; this fragment's
        // own ServiceFileDeleteEvent subscription in initRxbus receives the post too, and that is
        // where the rows are actually removed.
        fileViewModel.uiChangeObservable.fileListRemoveEvent.observe(this, fidList -> {
            if (fidList == null) {
                hideTip();
            } else {
                hideTip();
                RxBus.getDefault().post(new ServiceFileDeleteEvent(fidList));
            }
        });

        //刷新数据
        fileViewModel.uiChangeObservable.fileRefreshEvent.observe(this, unused -> {
            // Subclass reloads the current listing.
            refreshFiles();
        });
        //通知照片界面刷新
        fileViewModel.uiChangeObservable.babyPhotosRefreshEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                // The baby photo set changed, so this list is reloaded and the photo library is
                // told to refresh as well.
                refreshFiles();
                notifyPhotosRefresh();
            }
        });
        // Paging results arrive as an event name plus an optional page. "event_complete" appends
        // and lets the load-more footer fire again, "event_end" stops further paging, and
        // "event_fail" shows the retry state. Any other name is ignored.
        fileViewModel.uiChangeObservable.fileLoadMoreEvent.observe(this, event -> {
            String e = event.getEvent();
            List<FileInfoBean> fileList = event.getFileList();
            switch (e) {
                case "event_complete":
                    // A null or empty page still marks the load as complete, so the footer resets
                    // without adding rows.
                    if (fileList != null && fileList.size() > 0)
                        adapter.addData(fileList);
                    adapter.getLoadMoreModule().loadMoreComplete();
                    break;
                case "event_end":
                    adapter.getLoadMoreModule().loadMoreEnd();
                    break;
                case "event_fail":
                    adapter.getLoadMoreModule().loadMoreFail();
                    break;

            }
        });

        fileViewModel.uiChangeObservable.fileRenameEvent.observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // The bundle carries "fid", "name" and optionally a serialized "fileinfo". If the
                // cast fails, fileInfo stays null and rename falls back to the name-only path. An
                // empty fid ignores the event.
                String fid = bundle.getString("fid");
                String name = bundle.getString("name");
                FileInfoBean fileInfo = null;
                try {
                    fileInfo = (FileInfoBean) bundle.getSerializable("fileinfo");
                } catch (Exception e) {

                }

                if (!TextUtils.isEmpty(fid)) {
                    rename(fid, name, fileInfo);
                }
            }
        });

        fileViewModel.uiChangeObservable.unmountEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String fid) {
                // The fid of an unmounted drive is removed from the list through deleteItems as a
                // one-element list; an empty fid is ignored.
                if (TextUtils.isEmpty(fid)) {
                    return;
                }
                List<String> fidList = new ArrayList<>();
                fidList.add(fid);
                deleteItems(fidList);
            }
        });


    }

    //注册Rxbus事件
    protected void initRxbus() {
        //监听有文件被删除的事件
        RxBus.getDefault()
                .toObservable(ServiceFileDeleteEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ServiceFileDeleteEvent>() {
                    @Override
                    public void onEvent(ServiceFileDeleteEvent event) {
                        // Subscriptions are disposed at DESTROY, so no bus event touches the
                        // adapter after that. Ids deleted on any screen, this one included, are
                        // dropped from this list when present.
                        List<String> fidList = event.getFidList();
                        deleteItems(fidList);
                    }
                });
        //监听宝宝收藏/取消收藏事件
        RxBus.getDefault()
                .toObservable(BabyFavEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<BabyFavEvent>() {
                    @Override
                    protected void onEvent(BabyFavEvent babyFavEvent) {
                        // Any favourite change elsewhere triggers a full reload, because the rows'
                        // baby flags may be stale.
                        refreshFiles();
                    }
                });
    }

    /**
     * Must reload the current folder; called after pull-to-refresh, favourite changes and
     * fileRefreshEvent.
     */
    public abstract void refreshFiles();

    /**
     * Linear scan for the first row whose fid equals the bean's fid; returns -1 when there is no
     * match. Any exception during the scan, for example a row with a null fid, is printed and also
     * yields -1. Example: rows with fids [a, b, c] and a bean with fid b give 1.
     */
    private int getFilePositionInAdapter(FileInfoBean fileInfoBean) {
        int pos = -1;
        try {
            List<FileInfoBean> list = adapter.getData();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FileInfoBean fileInfo = list.get(i);
                    if (fileInfo.getFid().equals(fileInfoBean.getFid())) {
                        pos = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    /**
     * 删除通知的文件
     */
    public void deleteItems(List<String> fidList) {
        // Each fid is looked up again right before removal because removeAt shifts later
        // positions. Example: rows [a, b, c, d] and ids [b, c]; b is at 1 and removed, leaving [a,
        // c, d], and c is then found at 1. A duplicate id finds nothing the second time and is
        // skipped.
        if (adapter == null) {
            return;
        }
        if (fidList == null || fidList.size() == 0) {
            return;
        }

        for (String fid : fidList) {
            int pos = getFilePositionInAdapter(fid);
            if (pos >= 0) {
                adapter.removeAt(pos);
            }
        }
    }

    /**
     * Hook run after a new folder row is placed in the adapter and the refresh event is posted.
     */
    protected void onNewFolder(FileInfoBean newFolderInfo) {

    }

    /**
     * 传入目录id
     */
    public void notifyCacheFilesRefresh(List<String> idList) {
        // A null or empty list posts the literal key "Safebox_moveOut_Refresh" instead of folder
        // ids. Otherwise duplicates are removed while keeping first-seen order, and one refresh
        // event is posted per distinct id; for example, [x, y, x] posts x and then y. Only the
        // first id is logged.
        if (idList == null || idList.isEmpty()) {
            RxBus.getDefault().post(new ServiceFileRefreshEvent("Safebox_moveOut_Refresh"));
            return;
        }
        KLog.i("notifyCacheFilesRefresh  parentIdList = " + idList.get(0));

        List<String> newList = new ArrayList<>();
        for (String id : idList) {
            if (!newList.contains(id)) {
                newList.add(id);
            }
        }

        for (String id : newList) {
            RxBus.getDefault().post(new ServiceFileRefreshEvent(id));
        }

    }

    /**
     * 通知图片库刷新数据
     */
    public void notifyPhotosRefresh() {
        // Listeners of PhotosRefreshEvent reload their picture data; it carries no payload.
        RxBus.getDefault().post(new PhotosRefreshEvent());
    }


    /**
     * Updates only the first row whose fid matches. A supplied bean has its name, fid and path
     * copied onto that row. Without a bean, the row gets the new name and the last segment of its
     * path is replaced through subPath. setData rebinds the row. The adapter must already exist.
     */
    private void rename(String fid, String name, FileInfoBean fileInfo) {
        List<FileInfoBean> list = adapter.getData();
        if (list.size() > 0) {
            Log.i(TAG, "---list.size():" + list.size() + ",name:" + name);
            for (int i = 0; i < list.size(); i++) {
                FileInfoBean fileInfoBean = list.get(i);
                Log.i(TAG, "---getFile_id:" + fileInfoBean.getFid() + ",fid:" + fid);
                if (fileInfoBean.getFid().equals(fid)) {
                    if (fileInfo != null) {
                        fileInfoBean.setFileName(fileInfo.getName());
                        fileInfoBean.setFid(fileInfo.getFid());
                        fileInfoBean.setAbsolutePath(fileInfo.getPath());
                    } else {
                        fileInfoBean.setName(name);
                        String absolutePath = fileInfoBean.getPath();
                        String newAbsolutePath = subPath(absolutePath, name);
                        fileInfoBean.setPath(newAbsolutePath);
                    }
                    adapter.setData(i, fileInfoBean);
                    break;
                }
            }
        }
    }

    /**
     * Keeps everything up to and including the last slash and appends the new name, so
     * "/a/b/old.txt" with "new.txt" becomes "/a/b/new.txt". With no slash, lastIndexOf gives -1,
     * the prefix is empty and only the name is returned. An empty path or name returns the path
     * unchanged.
     */
    private String subPath(String path, String name) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return path;
        }
        try {
            int index = path.lastIndexOf("/");
            String newPath = path.substring(0, index + 1);
            newPath += name;
            Log.i("subPath", "newPath-" + newPath);
            return newPath;
        } catch (Exception e) {
            return path;
        }
    }

    /**
     * Same fid scan as the bean overload, used by deleteItems. An empty list, a missing fid or any
     * exception during the scan returns -1.
     */
    public int getFilePositionInAdapter(String fid) {
        int pos = -1;
        try {
            List<FileInfoBean> list = adapter.getData();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FileInfoBean fileInfo = list.get(i);
                    if (fileInfo.getFid().equals(fid)) {
                        pos = i;
                        break;
                    }
                }
                return pos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    /**
     * Variant with an empty hint text, for screens that show the add layout in the empty view.
     */
    protected void initAdapter(RecyclerView rv, boolean isShowAddLayout) {
        initAdapter(rv, isShowAddLayout, "");
    }

    /**
     * Connection type reported by MainActivity; an empty string when detached or hosted by any
     * other activity. The value is passed to fileViewModel.setNetType.
     */
    public String getNetType() {
        if (getActivity() == null) {
            return "";
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            return mainActivity.getConnectType();
        }
        return "";
    }

    /**
     * Builds the adapter and wires clicks, long clicks, paging and the empty view, and pauses
     * image loading during flings. Must run before any list event is observed because every
     * observer uses the adapter.
     */
    protected void initAdapter(RecyclerView rv, boolean isShowAddLayout, String emptyHintText) {
        // LoadMoreAdapter supplies both the select-mode flag read by the click handler and the
        // load-more module used for paging.
        adapter = new LoadMoreAdapter();
        adapter.addChildClickViewIds(R.id.rl_file_item, R.id.imgBtn_function);
        // Dividing-line rows never react. Select mode is read from the adapter rather than the
        // fragment field; enterSelectState and exitSelectState keep the two equal.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileInfoBean fileInfoBean = ((BaseQuickAdapter<FileInfoBean, ?>) adapter).getItem(position);
            if (fileInfoBean.isDividingLine()) {
                return;
            }
            boolean isSelectState = ((LoadMoreAdapter) adapter).isSelectState();
            switch (view.getId()) {
                case R.id.rl_file_item:
                    if (isSelectState) {
                        // Rows flagged to hide the selection mark cannot be toggled, matching
                        // selectAllFiles, which skips them too.
                        if (fileInfoBean.IsSelectModeHidePoint()) {//选择模式不可点击，过滤
                            break;
                        }

                        // Flip the row's flag and redraw, then recount. refreshSelectNumText(true)
                        // leaves select mode once the last selected row is cleared.
                        if (fileInfoBean.isSelect()) {
                            fileInfoBean.setSelect(false);
                        } else {
                            fileInfoBean.setSelect(true);
                        }
                        adapter.notifyDataSetChanged();

                        refreshSelectNumText(true);
                    } else {
                        // Outside select mode a tap opens a folder or a file.
                        dealWithFileClick(fileInfoBean);
                    }
                    break;
                case R.id.imgBtn_function:
                    // The function button is inert while selecting so the per-file sheet cannot
                    // open over the multi-select popup.
                    if (!isSelectState) {
                        dealWithFunctionButtonClick(fileInfoBean);
                    }
                    break;
            }
        });
        adapter.addChildLongClickViewIds(R.id.rl_file_item);
        // Long press is routed through an overridable method so subclasses can change which rows
        // may start selection.
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> onAdapterItemLongClick(adapter, view, position));


        // Rows are matched by fid, and contents are never reported equal, so any diff-based update
        // rebinds every matched row; the beans are mutated in place, so comparing old and new
        // fields would not detect changes.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<FileInfoBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull FileInfoBean oldItem, @NonNull FileInfoBean newItem) {
                return TextUtils.equals(oldItem.getFid(), newItem.getFid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull FileInfoBean oldItem, @NonNull FileInfoBean newItem) {
                return false;
            }
        });
        // The footer's load request goes to loadMore; the default implementation ends paging at
        // once.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        //创建空数据的view
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, rv, false);
        // The empty view either shows the add layout or a hint text, chosen by the flag; in the
        // add-layout branch the hint view keeps its layout text.
        emptyAddLayout = emptyView.findViewById(R.id.ll_upload);
        emptyViewHintTv = emptyView.findViewById(R.id.tv_hint);
        this.isShowAddLayout = isShowAddLayout;
        this.emptyHintText = emptyHintText;
        if (isShowAddLayout) {
            emptyAddLayout.setVisibility(View.VISIBLE);
        } else {
            emptyAddLayout.setVisibility(View.GONE);
            emptyViewHintTv.setText(emptyHintText);
        }

        // Tapping the add area opens MainActivity's add sheet; the cast expects that host
        // activity.
        emptyAddLayout.setOnClickListener(v -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showAddBottomDialog();
            }
        });
        adapter.setEmptyView(emptyView);

        // Disabling change animations stops the cross-fade that setData and notifyDataSetChanged
        // would otherwise play on every select toggle.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        // Glide requests are paused while the list settles after a fling and resumed when it is
        // dragged or idle. The context check and the catch avoid failures from Glide.with on a
        // detached fragment.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 设置滑动状态的监听
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //当滑动初始或者滑动结束的时候去加载图片
                        try {
                            if (getContext() != null)
                                Glide.with(BaseFileFragment.this).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //当在滑动过程中的时候去暂停加载图片
                        try {
                            if (getContext() != null)
                                Glide.with(BaseFileFragment.this).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Restores the empty view chosen in initAdapter. In add-layout mode the hint is cleared so an
     * earlier failure text disappears. Exceptions, such as null views before initAdapter, are
     * silently ignored.
     */
    private void resetEmptyView() {
        try {
            if (isShowAddLayout) {
                emptyAddLayout.setVisibility(View.VISIBLE);
                emptyViewHintTv.setText("");
            } else {
                emptyAddLayout.setVisibility(View.GONE);
                emptyViewHintTv.setText(emptyHintText);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Load-failure variant: hides the add layout and shows the fail string; errors are ignored the
     * same way.
     */
    private void showFileLoadFailEmptyView() {
        try {
            emptyAddLayout.setVisibility(View.GONE);
            emptyViewHintTv.setText(ResourcesUtils.getString(R.string.file_loadfail_hint));
        } catch (Exception e) {

        }
    }

    /**
     * Runtime override of the empty hint; a no-op before initAdapter. The next resetEmptyView
     * replaces it with the stored hint.
     */
    public void setEmptyViewHint(String hint) {
        if (emptyViewHintTv != null) {
            emptyViewHintTv.setText(hint);
        }
    }

    /**
     * Returns true on every path so the long press is consumed. Dividing lines, public, backup,
     * drive and shared folders never start selection. The row is marked selected before
     * refreshSelectNumText(true) so the count is at least one and select mode is not left
     * immediately.
     */
    protected boolean onAdapterItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        FileInfoBean fileInfoBean = (FileInfoBean) adapter.getItem(position);

        //排除分割线、公盘、系统目录
        if (fileInfoBean.isDividingLine()
                || fileInfoBean.isPublic()
                || fileInfoBean.isPhoneBackupDir()
                || fileInfoBean.isPcBackupDir()
                || fileInfoBean.isUdisk()
                || (fileInfoBean.isSharedDir()
        )
        ) {
            return true;
        }

        fileInfoBean.setSelect(true);
        adapter.notifyDataSetChanged();
        enterSelectState();
        refreshSelectNumText(true);
        return true;
    }

    /**
     * Default for screens without paging: the first load-more request is answered with "end", so
     * the footer stops asking.
     */
    protected void loadMore() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * Paging strategy handed to PhotoListShowFragment; null by default.
     */
    protected ILoadMoreStrategy<FileInfoBean> getLoadMoreStrategy() {
        return null;
    }

    /**
     * 下拉刷新操作
     */
    protected void initPullRefresh(QMUIPullRefreshLayout pullRefresh) {
        // Pull-to-refresh calls refreshFiles and hides the spinner after 1000 ms, whether or not
        // loading has finished. The listener is set even when detached; only the 120 dp trigger
        // offset needs a context.
        pullRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                pullRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefresh != null)
                            pullRefresh.finishRefresh();
                    }
                }, 1000);
                refreshFiles();
            }
        });
        if (getContext() == null) {
            return;
        }
        pullRefresh.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }

    /**
     * Optional hooks; hideLoadingView is called by both list observers, so a subclass that shows a
     * spinner should hide it there.
     */
    protected void initTopbar() {

    }

    protected void showLoadingView() {

    }

    protected void hideLoadingView() {

    }


    /**
     * Fragment to open for a folder row; returning null leaves the tap without effect.
     */
    protected abstract QMUIFragment getFolderEnterFragment(FileInfoBean fileInfoBean);

    /**
     * Folders navigate through getFolderEnterFragment; any other row goes to openFiles.
     */
    protected void dealWithFileClick(FileInfoBean fileInfoBean) {
        if (fileInfoBean.isDir()) {
            QMUIFragment fragment = getFolderEnterFragment(fileInfoBean);
            if (fragment != null) {
                startFragment(fragment);
            }
        } else {
            openFiles(fileInfoBean);
        }
    }

    /**
     * A drive row's button asks to unmount. Other rows get the operation sheet for that single
     * file, with showMoreFunction false so delete and download may be offered, and
     * showFunctionMenu false so the baby entry may be offered.
     */
    protected void dealWithFunctionButtonClick(FileInfoBean fileInfoBean) {
        if (fileInfoBean.isUdisk()) {
            showUnmountDialog(fileInfoBean);
        } else {
            List<FileInfoBean> fileList = new ArrayList<>();
            fileList.add(fileInfoBean);
            showFileOperationBottomDialog(fileList, null, false, false);
        }

    }

    /**
     * The kind is taken from the file name's type or from mediaType (3 audio, 1 video, 2 picture,
     * as the render code labels them). Audio and video build a playlist with the tapped file first
     * and then the other files of that kind in list order. Example: rows [a.mp3, b.txt, c.mp3,
     * d.mp3] and a tap on c give [c, a, d]. Pictures open the viewer over every picture row at the
     * tapped index; anything else opens FileOpenFragment. The host must be MainActivity.
     */
    protected void openFiles(FileInfoBean fileInfoBean) {
        if (getActivity() == null) {
            return;
        }


        if (TextUtils.isEmpty(fileInfoBean.getName())) {
            return;
        }

        String type = FileUtil.getFileType(fileInfoBean.getName());
        String fid = fileInfoBean.getFid();
        MainActivity mainActivity = (MainActivity) getActivity();

        if (TextUtils.equals("AUDIO", type) || 3 == fileInfoBean.getMediaType()) {
            //顺序播放
            ArrayList<String> pathList = getAudioVideoPathList(fileInfoBean);
            ArrayList<String> otherPathList = getOtherAudioList(fileInfoBean);
            pathList.addAll(otherPathList);
            Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
            intent.putStringArrayListExtra("pathList", pathList);
            startActivity(intent);
        } else if (TextUtils.equals("VIDEO", type) || 1 == fileInfoBean.getMediaType()) {
            ArrayList<String> pathList = getAudioVideoPathList(fileInfoBean);
            ArrayList<String> otherPathList = getOtherVideoList(fileInfoBean);
            pathList.addAll(otherPathList);
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putStringArrayListExtra("pathList", pathList);
            startActivity(intent);
        } else if (TextUtils.equals("PIC", type) || 2 == fileInfoBean.getMediaType()) {
            List<FileInfoBean> picFileInfoBeanList = getPicFiles();
            PhotoListShowFragment f = PhotoListShowFragment.getInstance(picFileInfoBeanList, fileViewModel.getFilePositionFromList(picFileInfoBeanList, fid));
            f.setBaseFileFragment(this);
            f.setLoadMoreStrategy(getLoadMoreStrategy());
            mainActivity.startFragment(f);
        } else {
            mainActivity.startFragment(FileOpenFragment.getInstance(fileInfoBean));
        }

    }

    /**
     * The file's path is turned into an unencoded HTTP URL on the current real IP. When
     * isFileDownLoad returns a non-empty value, that value is used instead. A mutable one-element
     * list is returned so callers can append the rest of the playlist.
     */
    private ArrayList<String> getAudioVideoPathList(FileInfoBean fi) {
        String realIp = FileViewModel.getRealIp();
        String absolutePath = fi.getPath();
        String filepath = FileViewModel.getPathHttpUrlByIpNoEncode(absolutePath, realIp);

        String downloadUrl = FileViewModel.isFileDownLoad(fi);
        if (!TextUtils.isEmpty(downloadUrl)) {
            filepath = downloadUrl;
        }

        KLog.i("filepath = " + filepath);
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(filepath);
        return pathList;
    }

    /**
     * 获取列表中的所有图片文件
     */
    protected List<FileInfoBean> getPicFiles() {
        // Uses the same picture test as openFiles, so the index computed from this list matches
        // the viewer's list. Empty when the adapter is null.
        List<FileInfoBean> fileInfoBeanList = new ArrayList<>();
        if (adapter != null) {
            for (FileInfoBean fi : adapter.getData()) {
                if (TextUtils.equals("PIC", FileUtil.getFileType(fi.getName())) || 2 == fi.getMediaType()) {
                    fileInfoBeanList.add(fi);
                }
            }
        }
        return fileInfoBeanList;
    }

    /**
     * Ids are returned in the order of the given list, one per file, duplicates kept.
     */
    protected List<String> getFileIds(List<FileInfoBean> fileList) {
        List<String> list = new ArrayList<>();
        for (FileInfoBean file : fileList) {
            list.add(file.getFid());
        }
        return list;
    }

    private List<FileInfoBean> getPicFiles(List<FileInfoBean> fileList) {
        List<FileInfoBean> list = new ArrayList<>();
        for (FileInfoBean file : fileList) {
            if (2 == file.getMediaType()) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Only rows with mediaType 2 or 1 are kept; used so that moving into baby photos sends no
     * other kinds of file.
     */
    private List<FileInfoBean> getPicAndVideoFiles(List<FileInfoBean> fileList) {
        List<FileInfoBean> list = new ArrayList<>();
        for (FileInfoBean file : fileList) {
            if (2 == file.getMediaType() || 1 == file.getMediaType()) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Other audio rows in adapter order, excluding the tapped file by fid and skipping null rows,
     * each resolved to a URL the same way as getAudioVideoPathList. Empty when detached or the
     * list is empty.
     */
    private ArrayList<String> getOtherAudioList(FileInfoBean openFileInfo) {
        ArrayList<String> pathList = new ArrayList<>();
        if (getActivity() == null) {
            return pathList;
        }

        if (adapter != null && adapter.getData().size() > 0) {
            List<FileInfoBean> fileInfoBeanList = adapter.getData();
            String realIp = FileViewModel.getRealIp();

            for (int i = 0; i < fileInfoBeanList.size(); i++) {
                FileInfoBean fi = fileInfoBeanList.get(i);
                if (fi != null &&
                        (TextUtils.equals(FileUtil.getFileType(fi.getName()), "AUDIO") || 3 == fi.getMediaType())
                        && !TextUtils.equals(fi.getFid(), openFileInfo.getFid())) {
                    String absolutePath = fi.getPath();
                    String filepath = FileViewModel.getPathHttpUrlByIpNoEncode(absolutePath, realIp);

                    String downloadUrl = FileViewModel.isFileDownLoad(fi);
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        filepath = downloadUrl;
                    }
                    pathList.add(filepath);
                }
            }
        }
        return pathList;
    }

    /**
     * Video counterpart of getOtherAudioList, using the "VIDEO" type or mediaType 1.
     */
    private ArrayList<String> getOtherVideoList(FileInfoBean openFileInfo) {
        ArrayList<String> pathList = new ArrayList<>();
        if (getActivity() == null) {
            return pathList;
        }
        if (adapter != null && adapter.getData().size() > 0) {
            List<FileInfoBean> fileInfoBeanList = adapter.getData();
            String realIp = FileViewModel.getRealIp();

            for (int i = 0; i < fileInfoBeanList.size(); i++) {
                FileInfoBean fi = fileInfoBeanList.get(i);
                if (fi != null &&
                        (TextUtils.equals(FileUtil.getFileType(fi.getName()), "VIDEO") || 1 == fi.getMediaType())
                        && !TextUtils.equals(fi.getFid(), openFileInfo.getFid())) {
                    String absolutePath = fi.getPath();
                    String filepath = FileViewModel.getPathHttpUrlByIpNoEncode(absolutePath, realIp);

                    String downloadUrl = FileViewModel.isFileDownLoad(fi);
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        filepath = downloadUrl;
                    }
                    pathList.add(filepath);
                }
            }
        }
        return pathList;
    }


    /**
     * @param showMoreFunction 是否显示更多操作
     * @param showFunctionMenu true 不显示baby
     */
    public void showFileOperationBottomDialog(List<FileInfoBean> fileInfoBeanList, DialogInterface.OnDismissListener dismiss,
                                              boolean showMoreFunction, boolean showFunctionMenu) {
        // Nothing is shown for a null or empty list or when detached.
        if (fileInfoBeanList == null || fileInfoBeanList.size() == 0 || getActivity() == null) {
            return;
        }

        // The first file stands in for the whole selection wherever one target is needed: the
        // share target, the rename target, the downloaded label and the backup-folder check.
        FileInfoBean fileInfoBean = fileInfoBeanList.get(0);
        int count = fileInfoBeanList.size();

        String shareUserId = fileInfoBean.getOwner();
        String userId = MySharedUtils.getUserId();
        boolean reanmShare = false;
        if (shareUserId != null && !shareUserId.equalsIgnoreCase("all")) {
            reanmShare = shareUserId.contains(userId);
        }
        boolean isShare = fileInfoBean.getFileType() != 3 && fileInfoBean.isSharedDir();

        // If any file is in the safebox, group sharing, move and baby are hidden; the other
        // entries are gated only by their own permission checks.
        boolean isSafeFile = FilePermissionManager.hasSafeBoxFile(fileInfoBeanList);
        boolean isDir = fileInfoBean.isDir();

        // Grid sheet using the app's item view and width calculator.
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        builder.setItemViewFactory(new MyItemViewFactory());
        builder.setItemWidthCalculator(new HiBottomItemWidthCalculator());
        builder.setTitle(getString(R.string.title_file_operation));

        List<FileOperationItem> list = new ArrayList<>();

        // Each item's tag (0 to 8) is the key the click switch below dispatches on. The safebox
        // and baby items keep one tag but switch icon or title depending on whether every file is
        // already inside.
        FileOperationItem shareItem = new FileOperationItem(R.drawable.icon_more_operation_share, getString(R.string.basefile_tab_share), 0);
        FileOperationItem shareGroupItem = new FileOperationItem(R.drawable.icon_more_operation_group, getString(R.string.basefile_tab_group), 1);
        FileOperationItem moveItem = new FileOperationItem(R.drawable.icon_more_operation_move, getString(R.string.basefile_tab_move), 2);
        FileOperationItem safeboxItem;
        if (isAllInSafeBox(fileInfoBeanList)) {
            safeboxItem = new FileOperationItem(R.drawable.icon_more_operation_out_safebox, getString(R.string.basefile_tab_moveout_safebox), 3);
        } else {
            safeboxItem = new FileOperationItem(R.drawable.icon_more_operation_safebox, getString(R.string.basefile_tab_moveto_safebox), 3);
        }

        FileOperationItem babyItem;
        if (isAllInBabyPhotos(fileInfoBeanList)) {
            babyItem = new FileOperationItem(R.drawable.icon_more_operation_baby_fav, getString(R.string.basefile_tab_move_out_babyfav), 7);
        } else {
            babyItem = new FileOperationItem(R.drawable.icon_more_operation_baby_fav, getString(R.string.basefile_tab_move_in_babyfav), 7);
        }
        FileOperationItem renameItem = new FileOperationItem(R.drawable.icon_more_operation_rename, getString(R.string.basefile_tab_rename), 4);
        FileOperationItem removeItem = new FileOperationItem(R.drawable.icon_more_operation_remove, getString(R.string.basefile_tab_delete), 5);
        FileOperationItem downloadItem = new FileOperationItem(R.drawable.icon_more_operation_download, getString(R.string.basefile_tab_download), 6);
        // A single file that is already downloaded keeps tag 6 but shows the "downloaded" title.
        if (count == 1 && !TextUtils.isEmpty(FileViewModel.isFileDownLoad(fileInfoBean))) {
            downloadItem = new FileOperationItem(R.drawable.icon_more_operation_download, getString(R.string.basefile_tab_downloaded), 6);
        }

        FileOperationItem adjustItem = new FileOperationItem(R.drawable.icon_more_operation_adjust, getString(R.string.basefile_tab_backup_sort), 8);


        if (!isSafeFile && FilePermissionManager.canShare(fileInfoBeanList)) {

        }

        // Each entry is added only when FilePermissionManager allows it for the whole list, in a
        // fixed display order.
        if (!isSafeFile && FilePermissionManager.canShareGroup(fileInfoBeanList)) {
            list.add(shareGroupItem);
        }

        if (!isSafeFile && FilePermissionManager.canMove(fileInfoBeanList)) {
            list.add(moveItem);
        }

        if (FilePermissionManager.canSafeBox(fileInfoBeanList)) {
            list.add(safeboxItem);
        }

        // showFunctionMenu set to true hides the baby entry.
        if (!isSafeFile && FilePermissionManager.canBaby(fileInfoBeanList) && !showFunctionMenu) {
            list.add(babyItem);
        }

        if (FilePermissionManager.canRename(fileInfoBeanList)) {
            list.add(renameItem);
        }

        if (FilePermissionManager.canDelete(fileInfoBeanList)) {
            // Delete is listed unless the sheet comes from the multi-select "more" button
            // (showMoreFunction true), since that popup has its own delete button;
            // showFunctionMenu true brings it back.
            if (!showMoreFunction || showFunctionMenu) {
                list.add(removeItem);

            }
        }

        if (FilePermissionManager.canDownload(fileInfoBeanList)) {
            // Download is left out of the multi-select "more" sheet; the popup has its own
            // download button.
            if (!showMoreFunction)
                list.add(downloadItem);
        }

        // A single backup folder gets only the sort entry, replacing everything added above.
        if (count == 1 && (fileInfoBean.isPcBackupDir() || fileInfoBean.isPhoneBackupDir())) {
            list.clear();
            list.add(adjustItem);
        }

        // With no permitted entry no sheet is shown at all.
        if (list.size() == 0) {
            return;
        }

        // The first four items go on row 0 and the rest on row 1; for example, six items give rows
        // of four and two.
        for (int i = 0; i < list.size(); i++) {
            FileOperationItem item = list.get(i);
            int row = 0;
            if (i > 3) {
                row = 1;
            }
            builder.addItem(item.imageRes, item.title, item.tag, row);
        }
        builder.setAddCancelBtn(true).setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed and the caller's dismiss listener runs
                        // (exitSelectState for the multi-select sheet) before the detach check, so
                        // select mode ends even if no action follows.
                        dialog.dismiss();
                        if (dismiss != null)
                            dismiss.onDismiss(dialog);
                        if (getActivity() == null) {
                            return;
                        }
                        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                        // The tag set through addItem comes back from the item view and selects
                        // the action.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0: {
                                // Share info opens for the first file only.
                                activity.startFragment(FileShareInfoFragment.getInstance(fileInfoBean));
                                break;
                            }
                            case 1: {
                                activity.startFragment(FileGroupFragment.getInstance(fileInfoBeanList));
                                break;
                            }
                            case 2: {
                                // The move screen receives the source ids, no preset target and
                                // the current folder from getFolderFid. The cast works because
                                // getFileIds builds an ArrayList.
                                List<String> sourceIds = getFileIds(fileInfoBeanList);
                                Bundle fragmentArgs = new Bundle();
                                fragmentArgs.putParcelable("target_fileInfo", null);
                                fragmentArgs.putStringArrayList("source_fileIds", (ArrayList<String>) sourceIds);
                                fragmentArgs.putString("folderFid", getFolderFid());
                                activity.startFragment(FileMoveNavFragment.getInstance(FilemoveFragment.class, fragmentArgs));
                                break;
                            }
                            case 3: {
                                // After a 200 ms timer the callback runs on an io thread and is
                                // disposed if the fragment is destroyed first. isAllInSafeBox is
                                // checked again at that point to choose moving out or in.
                                Observable.timer(200, TimeUnit.MILLISECONDS)
                                        .observeOn(Schedulers.io())
                                        .subscribeOn(Schedulers.io())
                                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                if (isAllInSafeBox(fileInfoBeanList)) {
                                                    fileViewModel.moveOutSafeBox(fileInfoBeanList);
                                                } else {
                                                    fileViewModel.moveToSafeBox(fileInfoBeanList);
                                                }
                                            }
                                        });
                                break;
                            }
                            case 4: {
                                // getFragmentUseType decides whether the plain or the safebox
                                // rename call is used.
                                showRenameDialog(fileInfoBean.getName(), fileInfoBean.getFid(), getFragmentUseType());
                                break;
                            }
                            case 5: {
                                // If any file is on a USB drive the USB wording is used, and
                                // deletion passes true as deleteFile's flag.
                                if (FilePermissionManager.hasUsbFile(fileInfoBeanList)) {
                                    showDelUsbFileDialog(fileInfoBeanList);
                                } else {
                                    showRemoveDialog(fileInfoBeanList);
                                }
                                break;
                            }
                            case 6: {
                                // Download starts only when the storage permission check passes;
                                // otherwise nothing further happens here.
                                if (PermissionUtils.checkStoragePermission(getActivity())) {

                                    mainViewModel.downloadFiles(fileInfoBeanList, getActivity());

                                }
                                break;
                            }
                            case 7: {
                                // If every file is already in baby photos, all are moved out;
                                // otherwise only the picture and video files are moved in.
                                if (isAllInBabyPhotos(fileInfoBeanList)) {
                                    fileViewModel.moveOutBabyPhotos(fileInfoBeanList);
                                } else {
                                    fileViewModel.moveToBabyPhotos(getPicAndVideoFiles(fileInfoBeanList));
                                }
                                break;
                            }
                            case 8: {
                                // The server's sort status comes back through fileCallback, which
                                // picks the matching dialog.
                                fileViewModel.queryAutobackOrganizing(fileCallback);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                })
                .build().show();
    }


    /**
     * True for an empty list, since no file fails the check; false as soon as one file is outside
     * the safebox.
     */
    public boolean isAllInSafeBox(List<FileInfoBean> fileInfoBeanList) {
        for (FileInfoBean fileInfo : fileInfoBeanList) {
            if (!fileInfo.isSafeBoxFile()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Same rule as isAllInSafeBox for the baby flag: empty gives true, one non-baby file gives
     * false.
     */
    public boolean isAllInBabyPhotos(List<FileInfoBean> fileInfoBeanList) {
        for (FileInfoBean fileInfo : fileInfoBeanList) {
            if (!fileInfo.isBaby()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new dialog replaces the field on every call. OK with a non-empty name shows the loading
     * tip, asks the view model for the folder and closes the dialog; the tip is closed later by
     * the newFolderEvent observer. An empty name shows a toast and leaves the dialog open. Names
     * are not trimmed.
     */
    public void showNewFolderDialog(final String folderId) {
        if (getContext() == null) {
            return;
        }
        newFolderDialog = new HiEditTextDialog.Builder()
                .setEdittexHint(getResources().getString(R.string.hint_new_folder))
                .setTitle(getResources().getString(R.string.new_folder))
                .setOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (newFolderDialog != null) {
                            String folderName = newFolderDialog.getEdittextText();
                            if (folderName != null && folderName.length() > 0) {
                                showTip(getString(R.string.basefile_tip_newfolder));
                                fileViewModel.newFolder(folderId, folderName);
                                newFolderDialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), R.string.hint_new_folder, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (newFolderDialog != null) {
                            newFolderDialog.dismiss();
                        }
                    }
                }).build(getActivity());
        newFolderDialog.show();
        newFolderDialog.showSoftInput();
    }

    public void showRenameDialog(final String fileName, String fid, String fragmentUseType) {
        // fileName must be non-null because its length places the cursor at the end of the
        // pre-filled text. On OK, "base" calls rename and "safebox" calls safeBoxRename; any other
        // type just closes the dialog. An empty name shows a toast and keeps the dialog open. The
        // result arrives through fileRenameEvent.
        Log.i(TAG, "---rename getFile_id:" + fid + ",name:" + fileName);
        if (getActivity() == null) {
            return;
        }
        reNameDialog = new HiEditTextDialog.Builder()
                .setEdittexHint(getResources().getString(R.string.hint_rename))
                .setTitle(getResources().getString(R.string.title_rename))
                .setOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reNameDialog != null) {
                            String newName = reNameDialog.getEdittextText();
                            if (newName != null && newName.length() > 0) {
                                if ("base".equals(fragmentUseType)) {
                                    fileViewModel.rename(fid, newName);

                                } else if ("safebox".equals(fragmentUseType)) {
                                    fileViewModel.safeBoxRename(fid, newName);
                                }
                                reNameDialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), R.string.hint_rename, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reNameDialog != null) {
                            reNameDialog.dismiss();
                        }
                    }
                }).build(getActivity());
        reNameDialog.show();
        reNameDialog.getEdittextView().setText(fileName);
        reNameDialog.getEdittextView().setSelection(fileName.length());
        reNameDialog.showSoftInput();
    }


    /**
     * Current folder id passed to the move screen; "0" unless overridden.
     */
    protected String getFolderFid() {
        return "0";
    }

    /**
     * "base" by default; "safebox" changes the rename call, the delete call and the delete
     * wording.
     */
    protected String getFragmentUseType() {
        return "base";
    }

    /**
     * Icon for each row's function button; convert sets it only when the value is positive.
     */
    protected int getFunctionImageRes(FileInfoBean fileInfoBean) {
        return R.drawable.icon_item_more;
    }

    public void showRemoveDialog(List<FileInfoBean> fileInfoBeanList) {
        // Wording depends on the count (one file or several) and on the safebox use type. OK
        // dismisses, starts the delete with false as the flag and shows the loading tip, which
        // fileListRemoveEvent closes.
        if (getActivity() == null || fileInfoBeanList == null || fileInfoBeanList.size() == 0) {
            return;
        }
        String tips = "";
        if (TextUtils.equals("safebox", getFragmentUseType())) {
            tips = fileInfoBeanList.size() == 1 ? ResourcesUtils.getString(R.string.hint_delete_safebox_file) : ResourcesUtils.getString(R.string.hint_delete_safebox_files);
        } else {
            tips = fileInfoBeanList.size() == 1 ? ResourcesUtils.getString(R.string.hint_delete_file) : ResourcesUtils.getString(R.string.hint_delete_files);
        }

        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(tips)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (TextUtils.equals("safebox", getFragmentUseType())) {
                            fileViewModel.deleteSafeboxFile(fileInfoBeanList, false);
                        } else {
                            fileViewModel.deleteFile(fileInfoBeanList, false);
                        }
                        showTip(getString(R.string.basefile_tip_delete));
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();
    }

    public void showDelUsbFileDialog(List<FileInfoBean> fileInfoBeanList) {
        // USB variant: same flow, but the wording differs and deleteFile gets true.
        if (getActivity() == null || fileInfoBeanList == null || fileInfoBeanList.size() == 0) {
            return;
        }
        String tips = fileInfoBeanList.size() == 1 ? ResourcesUtils.getString(R.string.hint_delete_usb_file) : ResourcesUtils.getString(R.string.hint_delete_usb_files);

        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(tips)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        fileViewModel.deleteFile(fileInfoBeanList, true);
                        showTip(getString(R.string.basefile_tip_delete));
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();
    }

    public void showDeletePicDialog(List<FileInfoBean> fileInfoBeanList) {
        // Confirmation with fixed duplicate-picture wording; it does not check the list, and
        // deleteFile gets false.
        if (getActivity() == null) {
            return;
        }
        String tips = ResourcesUtils.getString(R.string.delete_duppic_tips);

        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(tips)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        fileViewModel.deleteFile(fileInfoBeanList, false);
                        showTip(getString(R.string.basefile_tip_delete));
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();
    }

    /**
     * 显示提示
     */
    protected void showTip(String text) {
        // Any earlier tip is closed first, which also nulls the field, so a new tip is built with
        // the given text and only one is ever on screen.
        hideTip();
        if (qmuiTipDialog == null) {
            qmuiTipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(text)
                    .create(true);
            qmuiTipDialog.show();
        }
    }

    /**
     * 隐藏提示
     */
    protected void hideTip() {
        // Dismisses only a tip that is showing, but always clears the reference so the next
        // showTip builds a fresh one.
        if (qmuiTipDialog != null && qmuiTipDialog.isShowing()) {
            qmuiTipDialog.dismiss();
        }
        qmuiTipDialog = null;
    }

    public void showUnmountDialog(FileInfoBean fileInfoBean) {
        // On OK the view model unmounts the drive; the row is removed when unmountEvent delivers
        // its fid.
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.basefile_unmount_dialog_title))
                .setTips(ResourcesUtils.getString(R.string.basefile_unmount_dialog_message))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        fileViewModel.unmountUdisk(fileInfoBean);
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();
    }

    public void showRedownloadDialog(FileInfoBean fileInfoBean) {
        // On OK the shared MainViewModel downloads the file again.
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.basefile_redownload_dialog_tiltle))
                .setTips(ResourcesUtils.getString(R.string.basefile_redownload_dialog_message))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        mainViewModel.reDownLoadFile(fileInfoBean, getActivity());
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();
    }


    /**
     * Shared by queryAutobackOrganizing and arrangeBackupFiles. A successful arrange request shows
     * the in-progress dialog. Query status 2 shows the finished dialog, 1 the in-progress dialog
     * and 0 the dialog offering to start; other codes are ignored.
     */
    private FileCallback fileCallback = new FileCallback() {
        @Override
        public void onAdjustAutobackSuccess(String id) {
            KLog.i("onAdjustAutobackSuccess");
            showAdjustAutobackingDialog();
        }

        @Override
        public void onAdjustAutobackFailure(int errorcode, String id) {
            KLog.i("onAdjustAutobackFailure");
            ToastUtils.showShortSafe(R.string.basefile_tab_backup_sort_fail_message);
        }

        @Override
        public void onQueryAutobackStatus(int status) {

            switch (status) {
                case 2://整理完毕
                    showAdjustAutobackFinishDialog();
                    break;
                case 1://整理中
                    showAdjustAutobackingDialog();
                    break;
                case 0://未整理
                    showAdjustAutobackDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public void showAdjustAutobackDialog() {
        // Offer to start sorting; OK sends "phone" to arrangeBackupFiles, and success or failure
        // comes back through fileCallback.
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.basefile_tab_backup_sort))
                .setTips(ResourcesUtils.getString(R.string.basefile_tab_backup_sort_message))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        fileViewModel.arrangeBackupFiles("phone", fileCallback);
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();
    }

    public void showAdjustAutobackingDialog() {
        // Informational in-progress dialog; both buttons only dismiss it.
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.basefile_tab_backup_sort))
                .setTips(ResourcesUtils.getString(R.string.basefile_tab_backup_sort_doing_message))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();

    }

    public void showAdjustAutobackFinishDialog() {
        // Informational finished dialog; both buttons only dismiss it.
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.basefile_tab_backup_sort))
                .setTips(ResourcesUtils.getString(R.string.basefile_tab_backup_sort_finish_message))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        })
                .build(getActivity()).show();
    }

    public void finishNavFragment() {
        // Only for a nested fragment. The null name with POP_BACK_STACK_INCLUSIVE pops every entry
        // of this fragment's manager, then one entry is popped from the parent's own manager, so
        // the whole nested flow closes.
        QMUIFragment parentFragment = (QMUIFragment) getParentFragment();
        if (parentFragment != null) {
            getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            parentFragment.getParentFragmentManager().popBackStack();
        }
    }

    //////////////////////////////////多选//////////////////////////////////////////////
    /*--------------------------popupwindow---------------------------*/
    private WindowManager.LayoutParams params;
    /**
     * Created once by initPopup and reused; params is the activity window's attribute object, set
     * back to full alpha on show and dismiss.
     */
    private PopupWindow popupWindow;
    private QMUIFragmentActivity parentActivity;
    /**
     * Popup buttons; their selected and clickable flags are set from the current selection by the
     * setXxxAble methods.
     */
    protected LinearLayout popupDownLl, popupShareLl, popupDelLl, popupMoreFunctionLl;

    /**
     * 显示popupwindow
     */
    public void showPopupWindow() {
        // The popup is built on first use. Repeated calls are ignored while mIsShowing, and the
        // window is anchored to the bottom of the QMUI activity's content view.
        if (getActivity() == null) {
            return;
        }
        // 创建弹出窗口
        if (popupWindow == null) {
            initPopup();
        }
        // 判断窗口是否显示
        if (mIsShowing) {
            return;
        }
        // 设置背景透明度
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
        int contextViewId = parentActivity.getContextViewId();
        // 在底部显示窗口
        popupWindow.showAtLocation((View) getActivity().findViewById(contextViewId), Gravity.BOTTOM, 0, 0);
        mIsShowing = true;
    }

    /**
     * 创建popuwindow
     */
    private void initPopup() {
        // The host must be a QMUIFragmentActivity because getContextViewId supplies the anchor.
        // Touches outside are not delivered to the popup, so it stays open until select mode ends.
        if (getActivity() == null) {
            return;
        }
        parentActivity = (QMUIFragmentActivity) getActivity();
        params = getActivity().getWindow().getAttributes();
        View view = View.inflate(getActivity(), R.layout.popup_files_function, null);
        initPopupView(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 动画效果 从底部弹起
        popupWindow.setAnimationStyle(R.style.BottomDialog_AnimationStyle);
        mIsShowing = false;
    }

    /**
     * 初始化popupwindow 中的view
     * 设置选中事件
     */
    private void initPopupView(View view) {
        //初始化View
        popupDownLl = view.findViewById(R.id.popup_down_ll);
        popupShareLl = view.findViewById(R.id.popup_share_ll);
        popupDelLl = view.findViewById(R.id.popup_del_ll);
        popupMoreFunctionLl = view.findViewById(R.id.popup_more_function_ll);
        //添加Listener
        popupDownLl.setOnClickListener(this);
        popupShareLl.setOnClickListener(this);
        popupDelLl.setOnClickListener(this);
        popupMoreFunctionLl.setOnClickListener(this);
        // Must run after setOnClickListener, which makes the views clickable again, or download
        // and share would start out active.
        resetPopItem();
    }

    /**
     * 初始化底部选项
     */
    public void resetPopItem() {
        // Starting state: download and share neither selected nor clickable, delete and more
        // marked selected with their clickability left unchanged.
        popupDownLl.setSelected(false);
        popupDownLl.setClickable(false);
        popupShareLl.setSelected(false);
        popupShareLl.setClickable(false);
        popupDelLl.setSelected(true);
        popupMoreFunctionLl.setSelected(true);
    }

    /**
     * 恢复底部选项
     */
    public void enableBottomBtn() {
        // Clears selected and clickable on download, share and delete; the more button is not
        // touched.
        popupDownLl.setSelected(false);
        popupDownLl.setClickable(false);
        popupShareLl.setSelected(false);
        popupShareLl.setClickable(false);
        popupDelLl.setSelected(false);
        popupDelLl.setClickable(false);
    }

    /**
     * Selected and clickable move together, so the look matches whether a tap is accepted.
     */
    private void setDownAble(boolean enable) {
        if (enable) {
            popupDownLl.setSelected(true);
            popupDownLl.setClickable(true);
        } else {
            popupDownLl.setSelected(false);
            popupDownLl.setClickable(false);
        }
    }

    private void setShareAble(boolean enable) {

        popupShareLl.setSelected(false);
        popupShareLl.setClickable(false);
    }

    /**
     * Same pairing as setDownAble for the delete button.
     */
    private void setDelAble(boolean enable) {
        if (enable) {
            popupDelLl.setSelected(true);
            popupDelLl.setClickable(true);
        } else {
            popupDelLl.setSelected(false);
            popupDelLl.setClickable(false);
        }
    }


    /**
     * popupwindow 消失
     */
    public void dismissPopupWindow() {
        // Only acts on a popup opened through showPopupWindow; resets the flag and the window
        // alpha.
        if (getActivity() == null) {
            return;
        }
        if (popupWindow != null && mIsShowing) {
            popupWindow.dismiss();
            mIsShowing = false;
            //设置背景透明度
            params.alpha = 1f;
            getActivity().getWindow().setAttributes(params);
        }
    }


    /**
     * Shows the popup if hidden or dismisses it, without touching mIsShowing; a no-op before the
     * popup is built.
     */
    private void popupWindowShow(boolean load) {
        if (getActivity() == null) {
            return;
        }
        if (popupWindow != null) {
            if (load) {
                if (!popupWindow.isShowing()) {
                    int contextViewId = parentActivity.getContextViewId();
                    // 在底部显示窗口
                    popupWindow.showAtLocation((View) getActivity().findViewById(contextViewId), Gravity.BOTTOM, 0, 0);
                }
            } else {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every button reads the selection at tap time from the adapter flags.
        switch (v.getId()) {
            case R.id.popup_del_ll:
                delFiles(getSelectedFiles());
                break;
            case R.id.popup_down_ll:
                downLoadFiles(getSelectedFiles());
                break;
            case R.id.popup_more_function_ll:
                popupMoreFunctionLl.setSelected(true);
                onShowMorefunction();
                break;
            case R.id.popup_share_ll:
                shareFile(getSelectedFiles());
                break;
            default:
                break;
        }
    }

    /**
     * Opens the sheet with showMoreFunction true for the current selection; closing it ends select
     * mode.
     */
    protected void onShowMorefunction() {
        showFileOperationBottomDialog(getSelectedFiles(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitSelectState();
            }
        }, true, false);
    }

    /**
     * 获取当前选中的文件
     */
    public List<FileInfoBean> getSelectedFiles() {
        // Selected rows in adapter order; the adapter must exist.
        List<FileInfoBean> selectedFiles = new ArrayList<>();
        List<FileInfoBean> fileInfoBeanList = adapter.getData();
        for (FileInfoBean fileInfoBean : fileInfoBeanList) {
            if (fileInfoBean.isSelect()) {
                selectedFiles.add(fileInfoBean);
            }
        }

        return selectedFiles;
    }

    /**
     * 选择所有文件
     */
    public void selectAllFiles() {
        // Rows that hide the mark and dividing lines are skipped. refreshSelectNumText(false) only
        // hides the popup when nothing could be selected, instead of leaving select mode.
        List<FileInfoBean> fileInfoBeanList = adapter.getData();
        for (FileInfoBean fi : fileInfoBeanList) {
            if (fi.IsSelectModeHidePoint()) {//选择模式不可点击，过滤
                continue;
            }

            if (fi.isDividingLine()) {
                continue;
            }

            fi.setSelect(true);
        }

        adapter.notifyDataSetChanged();
        refreshSelectNumText(false);
    }

    /**
     * 取消选择所有文件
     */
    public void cancelSelectAllFiles() {
        // Clears every row; with false passed, a zero count hides the popup but keeps select mode
        // on.
        List<FileInfoBean> fileInfoBeanList = adapter.getData();
        for (FileInfoBean fi : fileInfoBeanList) {
            fi.setSelect(false);
        }
        adapter.notifyDataSetChanged();
        refreshSelectNumText(false);
    }

    /**
     * 下载文件
     */
    public void downLoadFiles(List<FileInfoBean> selectedFiles) {
        // A single folder in the selection aborts with a toast and keeps select mode. Otherwise
        // select mode ends first; the list was built beforehand, so clearing the flags does not
        // empty it.
        if (selectedFiles == null || selectedFiles.size() == 0 || getActivity() == null) {
            return;
        }

        //文件夹不能下载
        for (FileInfoBean fileInfoBean : selectedFiles) {
            if (fileInfoBean.isDir()) {
                ToastUtils.showShortSafe("文件夹不支持下载");
                return;
            }
        }

        exitSelectState();
        if (PermissionUtils.checkStoragePermission(getActivity())) {

            mainViewModel.downloadFiles(selectedFiles, getActivity());

        }
    }

    /**
     * 文件分享
     */
    public void shareFile(List<FileInfoBean> selectedFiles) {
        // Runs only for exactly one file; select mode ends before the share screen starts, and
        // start errors are printed.
        if (selectedFiles == null || selectedFiles.size() != 1 || getActivity() == null) {
            return;
        }
        exitSelectState();
        try {
            FileInfoBean fileInfoBean = selectedFiles.get(0);
            ((BaseFragmentActivity) getActivity()).startFragment(FileShareInfoFragment.getInstance(fileInfoBean));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除文件
     */
    public void delFiles(List<FileInfoBean> selectedFiles) {
        // The list is captured before exitSelectState clears the flags, so the confirmation still
        // gets every chosen file.
        if (selectedFiles == null || selectedFiles.size() == 0 || getActivity() == null) {
            return;
        }
        exitSelectState();
        showRemoveDialog(selectedFiles);
    }

    /**
     * 退出选择状态
     */
    public void exitSelectState() {
        // No-op when not selecting. Clears every row flag before the adapter flag's
        // notifyDataSetChanged, so the redraw shows no marks; then the popup closes, the hook runs
        // and the bottom bar returns.
        if (isSelectState) {
            //恢复文件为非选中状态
            isSelectState = false;
            List<FileInfoBean> fileInfoBeanList = adapter.getData();
            for (FileInfoBean fileInfoBean : fileInfoBeanList) {
                fileInfoBean.setSelect(false);
            }

            ((LoadMoreAdapter) adapter).setSelectState(false);

            dismissPopupWindow();
            onExitSelectState();
            showOrHideBottomBar(true);
        }
    }

    /**
     * 进入选择状态
     */
    public void enterSelectState() {
        // No-op when already selecting. Hides the bottom bar, runs the hook, redraws rows with
        // marks and shows the popup.
        if (!isSelectState) {
            isSelectState = true;
            showOrHideBottomBar(false);
            onEnterSelectState();
            ((LoadMoreAdapter) adapter).setSelectState(true);
            showPopupWindow();
        }

    }

    /**
     * 刷新选择文件数，在选择选、取消选择情况下
     *
     * @param isRefreshSelectFiles true 无选中文件时退出选择状态
     */
    private void refreshSelectNumText(boolean isRefreshSelectFiles) {
        // Example: clearing the last selected row with true leaves select mode and skips
        // onSelectNumChange. With two rows selected the popup is shown and its buttons are set
        // from the permissions of both files, then the hook receives 2.
        List<FileInfoBean> selectedFiles = getSelectedFiles();
        int count = selectedFiles.size();

        if (isRefreshSelectFiles && count == 0) {
            exitSelectState();
            return;
        } else {
            if (count == 0) {
                popupWindowShow(false);
            } else {
                popupWindowShow(true);
                setShareAble(FilePermissionManager.canShare(selectedFiles));
                setDownAble(FilePermissionManager.canDownload(selectedFiles));
                setDelAble(FilePermissionManager.canDelete(selectedFiles));
            }
        }
        onSelectNumChange(count);

    }

    protected void onEnterSelectState() {

    }

    protected void onExitSelectState() {

    }

    /**
     * 选择的文件数发生变化时回调
     *
     * @param selectNum 选择的文件数
     */
    protected void onSelectNumChange(int selectNum) {

    }

    /**
     * 显示或隐藏底部导航栏
     *
     * @param show true 显示底部栏
     */
    protected void showOrHideBottomBar(boolean show) {
        // Only MainActivity has the bottom bar; other hosts are ignored.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).bottomBarLayoutShow(show);
        }
    }

    @Override
    public boolean isEnabled() {
        // While the popup is up, this call leaves select mode and reports true instead of the
        // parent's answer.
        if (mIsShowing) {
            exitSelectState();
            return true;
        }
        return super.isEnabled();
    }

    @Override
    public void popBackStack() {
        // Select mode ends first so the popup is dismissed and the bottom bar restored before the
        // fragment leaves.
        exitSelectState();
        super.popBackStack();
    }

    /**
     * One bottom-sheet entry: icon, title and the tag the sheet click switch reads back.
     */
    class FileOperationItem {
        public FileOperationItem(int imageRes, String title, Object tag) {
            this.imageRes = imageRes;
            this.title = title;
            this.tag = tag;
        }

        int imageRes;
        String title;

        Object tag;
    }

    /**
     * Implementing LoadMoreModule is what gives this adapter the load-more module used for paging;
     * the select-mode flag here controls the marks drawn by convert.
     */
    public class LoadMoreAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> implements LoadMoreModule {


        private boolean isSelectState = false;

        public LoadMoreAdapter() {
            super(R.layout.adapter_file_item);
        }

        public boolean isSelectState() {
            return isSelectState;
        }

        /**
         * Redraws all rows so the marks appear or disappear at once.
         */
        public void setSelectState(boolean selectState) {
            isSelectState = selectState;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, FileInfoBean item) {
            // Normal rows show the file layout and hide the divider; divider rows do the reverse
            // in the else branch.
            if (!item.isDividingLine()) {
                helper.setGone(R.id.filelist_item_layout_rl, false);
                helper.setGone(R.id.filelist_dividingline, true);


                int fileType = item.getMediaType();
                boolean isFolder = item.isDir();
                boolean isSelected = item.isSelect();

                // The icon is reset to 31 dp on every bind because recycled views may still carry
                // the 40 by 55 dp size set for a video or picture row.
                ImageView iv = helper.findView(R.id.iv_file_type);
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                int wdpx = QMUIDisplayHelper.dp2px(BaseFileFragment.this.getContext(), 40);
                int hdpx = QMUIDisplayHelper.dp2px(BaseFileFragment.this.getContext(), 55);
                layoutParams.width = QMUIDisplayHelper.dp2px(BaseFileFragment.this.getContext(), 31);
                layoutParams.height = QMUIDisplayHelper.dp2px(BaseFileFragment.this.getContext(), 31);
                iv.setLayoutParams(layoutParams);

                // Rows that hide the mark use setVisible, which keeps its space, while outside
                // select mode the mark is removed from the layout.
                if (isSelectState) {
                    if (item.IsSelectModeHidePoint()) {
                        helper.setVisible(R.id.iv_select_state, false);
                    } else {

                        helper.setGone(R.id.iv_select_state, false);
                        if (isSelected) {
                            helper.setImageResource(R.id.iv_select_state, R.drawable.icon_listitem_selected);
                        } else {
                            helper.setImageResource(R.id.iv_select_state, R.drawable.icon_listitem_nomal);
                        }
                    }
                } else {
                    helper.setGone(R.id.iv_select_state, true);
                }

                // Folders, public and shared rows all use the folder icon, with the same test as
                // the date text below.
                if (isFolder || item.isPublic() || item.isSharedDir()) {
                    Glide.with(BaseFileFragment.this)
                            .load(R.drawable.icon_filetype_folder)
                            .placeholder(R.drawable.icon_filetype_folder)
                            .into(iv);
                } else {
                    switch (fileType) {
                        case 1://VIDEO
                            layoutParams.height = hdpx;
                            layoutParams.width = wdpx;
                            iv.setLayoutParams(layoutParams);
                            // Safebox and USB videos get the generic icon. Others load the small
                            // thumbnail derived from the icon value with the play mask, falling
                            // back to the video icon when the URL is empty or loading fails.
                            if (item.isSafeBoxFile() || item.isUsbFile()) {
                                Glide.with(BaseFileFragment.this)
                                        .load(R.drawable.icon_filetype_video)
                                        .placeholder(R.drawable.icon_filetype_video)
                                        .into(iv);
                            } else {
                                String icon = item.getIcon();
                                String small = FfmpegCommon.getSmallImageByIcon(icon);
                                String url = FileViewModel.getRealIconUrl(small);

                                if (!TextUtils.isEmpty(url)) {
                                    Glide.with(BaseFileFragment.this)
                                            .load(new UrlCacheKey(url))
                                            .transform(new MaskTransformation(getActivity(), R.drawable.photo_play_icon))
                                            .error(R.drawable.icon_filetype_video)
                                            .placeholder(R.drawable.icon_filetype_video)
                                            .into(iv);
                                } else {
                                    Glide.with(BaseFileFragment.this)
                                            .load(R.drawable.icon_filetype_video)
                                            .placeholder(R.drawable.icon_filetype_video)
                                            .into(iv);
                                }
                            }
                            break;
                        case 2://MEDIA_TYPE_PIC
                            layoutParams.height = hdpx;
                            layoutParams.width = wdpx;
                            iv.setLayoutParams(layoutParams);
                            // USB pictures load the file itself over HTTP, sized to the 40 by 55
                            // dp box.
                            if (item.isUsbFile()) {
                                String usbPath = FileViewModel.getPathHttpUrl(item.getPath());
                                Glide.with(BaseFileFragment.this)
                                        .load(new UrlCacheKey(usbPath))
                                        .override(wdpx, hdpx)
                                        .error(R.drawable.icon_filetype_pic)
                                        .placeholder(R.drawable.icon_filetype_pic)
                                        .into(iv);
                            } else {
                                String url;
                                // Safebox pictures and pictures without an icon value get the
                                // generic picture icon instead of a thumbnail.
                                if (item.isSafeBoxFile()) {
                                    url = "";
                                } else {
                                    if (!TextUtils.isEmpty(item.getIcon())) {
                                        String icon = item.getIcon();
                                        String small = FfmpegCommon.getSmallImageByIcon(icon);
                                        url = FileViewModel.getRealIconUrl(small);
                                    } else {
                                        url = "";
                                    }
                                }

                                if (!TextUtils.isEmpty(url)) {
                                    Glide.with(BaseFileFragment.this)
                                            .load(new UrlCacheKey(url))
                                            .error(R.drawable.icon_filetype_pic)
                                            .placeholder(R.drawable.icon_filetype_pic)
                                            .into(iv);
                                } else {
                                    Glide.with(BaseFileFragment.this)
                                            .load(R.drawable.icon_filetype_pic)
                                            .placeholder(R.drawable.icon_filetype_pic)
                                            .into(iv);
                                }
                            }
                            break;
                        case 3://AUDIO
                            Glide.with(BaseFileFragment.this)
                                    .load(R.drawable.icon_filetype_audio)
                                    .placeholder(R.drawable.icon_filetype_audio)
                                    .into(iv);
                            break;
                        // Types 4 and 5 take an icon chosen from the file name's extension.
                        case 4:
                        case 5:
                            //按文件名选择图标
                            int fileImageId = FileUtil.getFileImageResid(item.getName());
                            Glide.with(BaseFileFragment.this)
                                    .load(fileImageId)
                                    .placeholder(fileImageId)
                                    .into(iv);
                            break;
                        default:
                            Glide.with(BaseFileFragment.this)
                                    .load(R.drawable.icon_filetype_other)
                                    .placeholder(R.drawable.icon_filetype_other)
                                    .into(iv);
                            break;
                    }
                }

                // A non-empty special name is shown instead of the real name.
                String specialName = item.getSpecialName();
                helper.setText(R.id.tv_file_name, TextUtils.isEmpty(specialName) ? item.getName() : specialName);
                String modifiedTime = FileUtil.getModifiedTime(item.getModifyTime());
                String fileSize = FileUtil.fileSizeMsg(item.getSize());

                // Folder-like rows show only the time and hide the line when it is empty. Files
                // show the time, three spaces, then the size; the line is hidden only when both
                // are empty, so a file with only a size shows "   " before it.
                if (isFolder || item.isPublic() || item.isSharedDir()) {
                    if (TextUtils.isEmpty(modifiedTime)) {
                        helper.setGone(R.id.tv_file_modified_date, true);
                    } else {
                        helper.setVisible(R.id.tv_file_modified_date, true);
                        helper.setText(R.id.tv_file_modified_date, modifiedTime);
                    }

                } else {
                    if (TextUtils.isEmpty(modifiedTime) && TextUtils.isEmpty(fileSize)) {
                        helper.setGone(R.id.tv_file_modified_date, true);
                    } else {
                        helper.setVisible(R.id.tv_file_modified_date, true);
                        helper.setText(R.id.tv_file_modified_date, modifiedTime + "   " + fileSize);
                    }
                }


                // The function icon comes from getFunctionImageRes; zero or less keeps the
                // layout's icon.
                int imgId = getFunctionImageRes(item);
                if (imgId > 0)
                    helper.setImageResource(R.id.imgBtn_function, imgId);
                // Public, shared and phone-backup rows have no function button.
                if (item.isPublic() || item.isSharedDir() || item.isPhoneBackupDir()) {
                    helper.setGone(R.id.imgBtn_function, true);
                } else {
                    helper.setGone(R.id.imgBtn_function, false);
                }

                QMUIRelativeLayout rl_file_item = helper.getView(R.id.rl_file_item);
                // The row dims while pressed.
                rl_file_item.setChangeAlphaWhenPress(true);
            } else {
                // Divider rows show only the divider; no icon, text or marks are bound.
                helper.setGone(R.id.filelist_item_layout_rl, true);
                helper.setGone(R.id.filelist_dividingline, false);
            }

        }


    }

}
