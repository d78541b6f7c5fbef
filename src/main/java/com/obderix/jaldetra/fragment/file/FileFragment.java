/*
 * Shows the files of one folder on the current device, or the device root when no folder bean is
 * given. initArguments picks the folder, title, path and sort order. initView builds the list,
 * pull refresh, scroll bar and a loading overlay. initData, refreshFiles and loadMore all go
 * through loadDatas, which turns sortTag and folderFid into a FileGetOption for fileViewModel.
 * RxBus events for server refreshes, finished uploads, device renames and transfer changes refresh
 * the list, title or transfer icon. Entering or leaving select state swaps the top bar between
 * navigation buttons and select-all and cancel.
 */
package com.obderix.jaldetra.fragment.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.event.DeviceNameChangeEvent;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.event.FileUpLoadFinishedEvent;
import com.obderix.jaldetra.event.ServiceFileRefreshEvent;
import com.obderix.jaldetra.fragment.file.filetransfer.FileTransferStateFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.strategy.ILoadMoreStrategy;
import com.obderix.jaldetra.utils.AcceptRefreshUtil;
import app.util.CallThrottle;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.PhotoListShowViewModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * Description: 文件列表界面
 */
public class FileFragment extends BaseFileFragment {

    /**
     * Sort codes used as the bottom sheet item tags, as the value stored through
     * setCurrentFileSortType, and as the switch keys in creatFileGetOption.
     */
    static final int TAG_SORT_TYPE_NAME = 0;
    static final int TAG_SORT_TYPE_MODIFIEDTIME = 1;
    static final int TAG_SORT_TYPE_CREATETIME = 2;

    /**
     * Top bar title: the bean's special name when set, otherwise its name, or the device name at
     * the root.
     */
    String mTitle;

    /**
     * Null means this fragment lists the device root; the back button and select-state logic test
     * this.
     */
    FileInfoBean fileInfo;

    /**
     * Path recorded into fileViewModel on every resume.
     */
    String mPath;


    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rv_files)
    RecyclerView rvFiles;
    @BindView(R.id.file_cancel_tv)
    TextView fileCancelTv;
    @BindView(R.id.file_selectall_tv)
    TextView fileSelectallTv;
    @BindView(R.id.rl_file_seach)
    QMUIRoundRelativeLayout rlFileSeach;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.tv_file_path)
    TextView tvFilePath;
    @BindView(R.id.imgBtn_file_sort)
    QMUIAlphaImageButton imgBtnFileSort;
    @BindView(R.id.imgBtn_file_transfer)
    QMUIAlphaImageButton imgBtnFileTransfer;
    @BindView(R.id.imgBtn_back)
    QMUIAlphaImageButton imgBtnBack;
    @BindView(R.id.file_list_rl)
    RelativeLayout fileListRl;

    /**
     * One of the TAG_SORT_TYPE_* codes. The dialog overwrites it, and it is read each time a
     * FileGetOption is built.
     */
    int sortTag = 0;
    private long refreshTime = 0;
    /**
     * Posts delayed work onto the UI thread from bus callbacks.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private AcceptRefreshUtil acceptRefreshUtil;
    /**
     * Non-null only while the loading overlay sits in fileListRl.
     */
    private View loadingView;

    public FileFragment() {
        super();
    }

    /**
     * A null bean leaves the fragment without arguments, so initArguments takes the root branch.
     */
    public static FileFragment getInstance(FileInfoBean fileInfoBean) {
        FileFragment fragment = new FileFragment();
        if (fileInfoBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fileinfo", fileInfoBean);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file,
                null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        Bundle arguments = getArguments();
        // getInstance attaches a bundle only together with a bean, so a bundle here carries
        // "fileinfo".
        if (arguments != null) {
            fileInfo = (FileInfoBean) arguments.getSerializable("fileinfo");
            String specialName = fileInfo.getSpecialName();
            mTitle = TextUtils.isEmpty(specialName) ? fileInfo.getName() : specialName;
            mPath = FileViewModel.getUserPath(fileInfo.getPath());
            Log.i("filefragmentpath", "------mpath:" + mPath);
            folderFid = fileInfo.getFid();
        } else {
            fileInfo = null;
            // The root folder uses fid "0". The device-rename handler checks for this value, so
            // only the root title follows the device name.
            mTitle = fileViewModel.getCurrentDeviceName();
            mPath = FileViewModel.getDefaultRootPath();
            folderFid = "0";
        }

        sortTag = fileViewModel.getCurrentFileSortType();
        // A negative stored sort type falls back to sorting by name.
        if (sortTag < 0) {
            sortTag = TAG_SORT_TYPE_NAME;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, including a return from a child folder, this folder's path, fid and
        // title are written back into the shared view model and MainActivity.
        setCurrentFileRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (acceptRefreshUtil != null) {
            acceptRefreshUtil.deInit();
        }
    }

    protected void setCurrentFileRecord() {
        fileViewModel.setCurrentFilePath(mPath);
        fileViewModel.setCurrentFileId(folderFid);
        fileViewModel.setCurrentFileTitle(mTitle);
        setCurrentFileInfoBean();
    }

    /**
     * Only a MainActivity host receives the bean; any failure is printed and ignored.
     */
    public void setCurrentFileInfoBean() {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setCurrentFileInfoBean(fileInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileInfo) {
        return getInstance(fileInfo);
    }

    @Override
    protected String getFolderFid() {
        return folderFid;
    }

    /**
     * Subclasses can return false to hide the search row in initView.
     */
    protected boolean isSearchBarVisible() {
        return true;
    }

    @Override
    protected void initRxbus() {
        super.initRxbus();
        // Every refresh request below goes through acceptRefreshUtil, whose listener ends in
        // refreshFiles. onDestroy calls deInit on it.
        acceptRefreshUtil = new AcceptRefreshUtil(new AcceptRefreshUtil.OnRefreshListen() {
            @Override
            public void Onfresh() {
                refreshFiles();
            }
        });
        RxBus.getDefault().toObservable(ServiceFileRefreshEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<ServiceFileRefreshEvent>() {
                    @Override
                    protected void onEvent(ServiceFileRefreshEvent fileRefreshEvent) {
                        if (fileRefreshEvent == null) return;
                        // This marker fid refreshes every open folder, whatever its folderFid.
                        if (TextUtils.equals("Safebox_moveOut_Refresh", fileRefreshEvent.getFid())) {
                            acceptRefreshUtil.acceptRefresh();
                            return;
                        }
                        String refreshFid = fileRefreshEvent.getFid();
                        KLog.i("refresh fid = " + refreshFid);
                        // Other refresh events apply only to the folder whose fid matches.
                        if (!TextUtils.isEmpty(refreshFid) && refreshFid.equals(folderFid)) {
                            KLog.i("refresh files");
                            acceptRefreshUtil.acceptRefresh();
                        }
                    }
                });
        RxBus.getDefault().toObservable(FileUpLoadFinishedEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<FileUpLoadFinishedEvent>() {
                    @Override
                    protected void onEvent(FileUpLoadFinishedEvent finishedEvent) {
                        String finishFid = finishedEvent.getFid();
                        long currentTimeMillis = System.currentTimeMillis();
                        if (!TextUtils.isEmpty(finishFid) && finishFid.equals(folderFid)) {
                            // The refresh is posted 500 ms later through the main-looper handler,
                            // so it runs on the UI thread whichever thread delivered the event.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    acceptRefreshUtil.acceptRefresh();
                                }
                            }, 500);
                            refreshTime = currentTimeMillis;
                        }
                    }
                });
        RxBus.getDefault().toObservable(DeviceNameChangeEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<DeviceNameChangeEvent>() {
                    @Override
                    protected void onEvent(DeviceNameChangeEvent changeEvent) {
                        // Only the root folder shows the device name, so subfolders ignore
                        // renames.
                        if (!"0".equals(folderFid)) {
                            return;
                        }
                        if (changeEvent != null && TextUtils.equals(changeEvent.getChangeDid(),
                                DeviceRepository.getInstance().getCurrenDevice())) {
                            mTitle = fileViewModel.getCurrentDeviceName();
                            // In select state the title shows the selection count, so the new name
                            // is only stored; onExitSelectState then shows it.
                            if (!isSelectState) {
                                tvFilePath.setText(mTitle);
                            }
                        }
                    }
                });

        RxBus.getDefault().toObservable(FileTransferEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(event -> {
                    // Only the "transfer_refresh_btn" message re-reads the transfer state.
                    if (TextUtils.equals(event.getMessage(),
                            "transfer_refresh_btn")) {
                        initTransferBtnIcon();
                    }
                });
    }

    @Override
    protected void initView() {
        initTopbar();
        rvFiles.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter(rvFiles, true);
        rvFiles.setAdapter(adapter);
        // Draggable scroll bar with a 2 dp size argument that fades in and out and is tied to
        // rvFiles.
        HiDraggableScrollBarRev barRev = new HiDraggableScrollBarRev(0, 0,
                QMUIDisplayHelper.dp2px(getContext(), 2));
        barRev.setEnableScrollBarFadeInOut(true);
        barRev.setEnableScrollBar(true);
        barRev.setScrollBarDrawable(getContext().getResources().getDrawable(
                R.drawable.photo_draggable_bar, null));
        barRev.attachToRecyclerView(rvFiles);
        initPullRefresh(pullToRefresh);
        if (isSearchBarVisible()) {
            rlFileSeach.setVisibility(View.VISIBLE);
        } else {
            rlFileSeach.setVisibility(View.GONE);
        }
        // The transfer icon is checked 1.5 s after setup, and the loading overlay stays until
        // hideLoadingView removes it.
        initBtnIconDelay();
        showLoadingView();
    }

    @Override
    protected void showLoadingView() {
        // The overlay is inflated without attaching and then added by hand, so it can be removed
        // again by reference.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.file_loading_view,
                fileListRl, false);
        fileListRl.addView(loadingView);
    }

    @Override
    protected void hideLoadingView() {
        if (loadingView != null) {
            fileListRl.removeView(loadingView);
            // Clearing the reference makes repeated calls do nothing.
            loadingView = null;
        }
    }

    private void initBtnIconDelay() {
        // The timer is bound to DESTROY, so a fragment destroyed within 1.5 s never runs the icon
        // check.
        Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {
                        initTransferBtnIcon();
                    }
                });
    }
    @Override
    protected void initTopbar() {
        // The root has no parent folder, so it shows no back button.
        if (fileInfo == null) {
            imgBtnBack.setVisibility(View.GONE);
        } else {
            imgBtnBack.setVisibility(View.VISIBLE);
        }
        tvFilePath.setText(mTitle);
    }

    @Override
    protected void onExitSelectState() {
        imgBtnFileSort.setVisibility(View.VISIBLE);
        imgBtnFileTransfer.setVisibility(View.VISIBLE);
        if (fileInfo != null) {
            imgBtnBack.setVisibility(View.VISIBLE);
        }
        tvFilePath.setText(mTitle);
        fileSelectallTv.setVisibility(View.GONE);
        fileCancelTv.setVisibility(View.GONE);
    }

    @Override
    protected void onEnterSelectState() {
        imgBtnFileSort.setVisibility(View.GONE);
        imgBtnFileTransfer.setVisibility(View.GONE);
        // The back button stays hidden at the root, so only subfolders toggle it.
        if (fileInfo != null) {
            imgBtnBack.setVisibility(View.GONE);
        }
        fileSelectallTv.setVisibility(View.VISIBLE);
        fileCancelTv.setVisibility(View.VISIBLE);
        // Each entry into select state resets the toggle so that the button offers select all.
        isSelectAllType = true;
        fileSelectallTv.setText(R.string.tab_select_all);
    }

    @Override
    protected void onSelectNumChange(int selectNum) {
        // Zero selected shows the prompt. For example, 3 selected formats selectimage_topnum_sel
        // with 3.
        if (selectNum == 0) {
            tvFilePath.setText(R.string.popup_selectfile_tilte);
        } else {
            String title = getString(R.string.selectimage_topnum_sel, selectNum);
            tvFilePath.setText(title);
        }
    }

    @Override
    protected void initData() {
        // The adapter's empty view is turned off before the first load, which is neither a
        // load-more nor a refresh.
        adapter.setUseEmpty(false);
        loadDatas(false, false);
    }

    /**
     * True while the select-all button offers "select all"; each tap flips it and swaps the label.
     */
    private boolean isSelectAllType = false;

    @OnClick({R.id.file_cancel_tv, R.id.file_selectall_tv, R.id.imgBtn_back,
            R.id.imgBtn_file_sort, R.id.imgBtn_file_transfer, R.id.tv_search})
    public void onViewClicked(View view) {
        if (getActivity() == null) {
            return;
        }
        // Repeated taps on the same view id within the throttle window are dropped.
        if (CallThrottle.isRecentCall(view.getId())) {
            return;
        }
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        switch (view.getId()) {
            case R.id.file_cancel_tv:
                exitSelectState();
                break;
            case R.id.file_selectall_tv:
                if (isSelectAllType) {
                    isSelectAllType = false;
                    fileSelectallTv.setText(R.string.tab_cancel_all);
                    selectAllFiles();
                } else {
                    isSelectAllType = true;
                    fileSelectallTv.setText(R.string.tab_select_all);
                    cancelSelectAllFiles();
                }
                break;
            case R.id.imgBtn_back:
                popBackStack();
                break;
            case R.id.imgBtn_file_sort:
                // Sort, transfer and search first leave select state, which restores the normal
                // top bar.
                exitSelectState();
                showSortBottomDialog();
                break;
            case R.id.imgBtn_file_transfer:
                exitSelectState();
                activity.startFragment(new FileTransferStateFragment(0));
                break;
            case R.id.tv_search:
                exitSelectState();
                activity.startFragment(SearchFragment.getInstance());
                break;
            default:
                break;
        }
    }

    public void showSortBottomDialog() {
        if (getActivity() == null) {
            return;
        }
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .setTitle(getString(R.string.file_sort_type))
                .addItem(R.drawable.icon_sort_name, getString(R.string.file_sort_by_name),
                        TAG_SORT_TYPE_NAME, 0)
                .addItem(R.drawable.icon_sort_modified_time, getString(R.string.file_sort_by_mtime),
                        TAG_SORT_TYPE_MODIFIEDTIME, 0)
                .addItem(R.drawable.icon_sort_upload_time, getString(R.string.file_sort_by_ctime),
                        TAG_SORT_TYPE_CREATETIME, 0)
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The item tag is the sort code given to addItem, e.g. the modified-time
                        // item yields 1. It is stored in the view model before the list reloads.
                        int tag = (int) itemView.getTag();
                        sortTag = tag;
                        fileViewModel.setCurrentFileSortType(sortTag);
                        refreshFiles();
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void loadMore() {
        // Load-more and refresh both set the net type first. They differ only in the flags passed
        // to loadDatas.
        fileViewModel.setNetType(getNetType());
        loadDatas(true, false);
    }

    @Override
    public void refreshFiles() {
        fileViewModel.setNetType(getNetType());
        loadDatas(false, true);
    }

    @Override
    protected ILoadMoreStrategy<FileInfoBean> getLoadMoreStrategy() {
        return new ILoadMoreStrategy<FileInfoBean>() {
            @Override
            public void loadMoreData(BaseViewModel viewModel, String cursorid, String createtime) {
                // Only a PhotoListShowViewModel gets a next page, built from the current sort
                // option plus the cursor id and create time; any other view model is left alone.
                if (viewModel instanceof PhotoListShowViewModel) {
                    ((PhotoListShowViewModel) viewModel).getDirPhotos(creatFileGetOption(),
                            cursorid, createtime);
                }
            }
        };
    }

    public void loadDatas(boolean isLoadMore, boolean isRefresh) {
        FileViewModel.FileGetOption fileGetOption = creatFileGetOption();
        // fileInfo is null at the root; the fid inside the option still points at "0".
        fileViewModel.getDirFiles(fileInfo,
                fileGetOption, isLoadMore, isRefresh);
    }

    /**
     * Maps sortTag to server sort fields. For example, 1 gives "mtime" with "dec", and 0 gives
     * "showname" with "asc". A code outside 0 to 2 leaves both fields unset, and the fid is set in
     * every case.
     */
    private FileViewModel.FileGetOption creatFileGetOption() {
        FileViewModel.FileGetOption fileGetOption = new FileViewModel.FileGetOption();
        final int sort = sortTag;
        switch (sort) {
            case TAG_SORT_TYPE_NAME:
                fileGetOption.setSorttype("showname");
                fileGetOption.setSortby("asc");
                break;
            case TAG_SORT_TYPE_MODIFIEDTIME:
                fileGetOption.setSorttype("mtime");
                fileGetOption.setSortby("dec");
                break;
            case TAG_SORT_TYPE_CREATETIME:
                fileGetOption.setSorttype("ctime");
                fileGetOption.setSortby("dec");
                break;
        }
        fileGetOption.setFid(folderFid);
        return fileGetOption;
    }

    @Override
    protected void onBackPressed() {
        KLog.i("onBackPressed fragment = " + this);
        super.onBackPressed();
    }

    private void initTransferBtnIcon() {
        try {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    // Checks the local database for a pending transfer of this user on the current
                    // device.
                    boolean hasTransferTask =
                            ObderixDbHelper.isHasTransferTask(MySharedUtils.getUserId(),
                                    DeviceRepository.getInstance().getCurrenDevice());
                    e.onNext(hasTransferTask);
                    e.onComplete();
                }
            }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean hasTransferTask) {
                            // A red icon marks a pending transfer. The null checks cover the
                            // button no longer being bound when the result arrives.
                            if (hasTransferTask != null && hasTransferTask) {
                                if (imgBtnFileTransfer != null) {
                                    imgBtnFileTransfer.setImageResource(
                                            R.drawable.icon_file_transfer_red);
                                }
                            } else if (imgBtnFileTransfer != null) {
                                imgBtnFileTransfer.setImageResource(R.drawable.icon_file_transfer);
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

    @Override
    protected boolean canDragBack() {
        // Swipe-back is turned off for this fragment.
        return false;
    }
}
