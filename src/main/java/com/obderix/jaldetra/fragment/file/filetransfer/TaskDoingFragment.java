/*
 * Shows one transfer direction's running and finished tasks in a single RecyclerView, rebuilt from
 * each view-model snapshot and then patched in place from TransferV2Event messages on the RxBus.
 * The adapter list is laid out as an optional running-section head (type 2, HEAD_DOING_ID),
 * running rows (type 1), an optional finished-section head (type 2, HEAD_FINISH_ID) and finished
 * rows (type 3), and most helpers find a section by scanning for these head ids. Folding a section
 * moves its rows out of the adapter into foldDoingTask or foldFinishTask, so every lookup first
 * checks isFoldDoing or isFoldFinish to know where the rows live. A task's state is kept as a
 * string in TransferFileInfo.uploadUrl ("wait", "running", "pause", "stop", "error", "finished"),
 * and user actions write that state, hand the entity to TransferManager and the database, then
 * redraw the affected rows and head. The protected hooks isUploadTransfer, onFileListIsEmpty and
 * getEmptyViewTips return defaults here.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.AudioPlayActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.bean.TransferListBean;
import com.obderix.jaldetra.dialog.HiBottomSheetListDialog;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.dialog.HiTransferDupDialog;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.event.TransferV2Event;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.fragment.add.LocalPhotoShowFragment;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import transfer.TransferManager;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.FfmpegCommon;
import com.obderix.jaldetra.utils.FileUtil;
import app.util.IntentUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import com.obderix.jaldetra.view.MaskTransformation;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileTransferViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.shangyun.util.RenameUtils;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

//  传输列表 -- 正在传输
public class TaskDoingFragment extends BaseVMFragment<FileTransferViewModel> implements IMoreFunction {
    private final static String TAG = "TaskDoingFragment";

    /**
     * Message code that mHandler answers by showing the loading dialog, provided the fragment is
     * still attached to a context.
     */
    private final static int SHOWLOADING_FLAG = 1001;

    /**
     * Created in initView as a LoadMoreAdapter; its data list is the single source of positions
     * for every notifyItemChanged, addData and removeAt call in this class, so rows held in the
     * fold lists have no position.
     */
    BaseMultiItemQuickAdapter<TransferListBean, BaseViewHolder> adapter;

    /**
     * Holds the RxBus subscription made in initViewModelObserve; it is disposed in onDestroy, so
     * progress events keep arriving while the fragment is paused.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    @BindView(R.id.rv_task_doing)
    RecyclerView rvTaskDoing;
    @BindView(R.id.transfer_harddisk_size)
    TextView transferHarddiskSize;
    @BindView(R.id.transfer_harddisk_label)
    TextView transferHarddiskLabel;

    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;

    //正在传输列表
    private List<TransferFileInfo> doingEntityList = new ArrayList<>();

    //完成传输
    private List<UploadFileInfo> uploadFinishList = null;
    private List<DownloadFileInfoEntity> downloadFinishList = null;
    /**
     * Number of finished upload rows, reset from each snapshot and adjusted on finish or single
     * delete; it feeds the finished head's count and the negative id given to rows without a task
     * id.
     */
    private int uploadFinishSize = 0;
    /**
     * Download counterpart of uploadFinishSize, used the same way when the snapshot is not a full
     * load.
     */
    private int downloadFinishSize = 0;

    /**
     * Tip dialog shown by showTips and cleared by dismissTips; a null value means no tip is open.
     */
    QMUITipDialog mTipDialog;
    /**
     * Loading dialog opened in initView and closed when the first snapshot arrives or the fragment
     * is destroyed.
     */
    private HiTipsIconDialog hiTipsIconDialog;
    /**
     * Bind code posts here instead of removing rows itself; postValue delivers on the main thread
     * later, so the removal runs after the adapter finishes the current bind rather than inside
     * it.
     */
    public SingleLiveEvent<TransferListBean> removeDoingItemEvent = new SingleLiveEvent<>();

    /**
     * Running-section rows held outside the adapter while that section is folded, in their
     * original order so unfolding can reinsert them after the head.
     */
    private List<TransferListBean> foldDoingTask = new ArrayList<>();
    /**
     * Finished-section rows held outside the adapter while that section is folded; new finishes
     * are inserted at index 0 so the list stays newest first.
     */
    private List<TransferListBean> foldFinishTask = new ArrayList<>();
    /**
     * Queue of running rows waiting to be removed; filled during binding and drained by
     * removeDoingItem.
     */
    private List<TransferListBean> removeItemList = new ArrayList<>();
    /**
     * True while the running section is folded; decides whether running rows are looked up in the
     * adapter or in foldDoingTask.
     */
    private boolean isFoldDoing = false;
    /**
     * True while the finished section is folded; set by the header click or by a snapshot with
     * more than 30 running tasks.
     */
    private boolean isFoldFinish = false;

    protected boolean isUploadTask;
    /**
     * Set on pause so the next onResume redraws the whole list, covering rows whose entities were
     * changed by bus events while the view was not in front.
     */
    private boolean refreshAdapterResume = false;
    /**
     * Counts finishes since the last forced full redraw; onTaskFinish resets it and calls
     * notifyDataSetChanged on every sixth finish.
     */
    private int cFinishTaskNum = 0;

    /**
     * Current device id, read once in initView and passed with server icon names to build
     * thumbnail URLs.
     */
    private String did;

    MainViewModel mainViewModel;

    /**
     * Main-thread style handler whose only case shows the loading dialog for SHOWLOADING_FLAG.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWLOADING_FLAG) {
                Log.i("testloadtime", "---initView-3---:");
                if (getContext() == null) {
                    return;
                }

                showLoadingDialog();
            }
        }
    };

    @Override
    protected void initViewModel() {
        // The transfer view model is scoped to this fragment and observes its lifecycle; the
        // lifecycle provider lets it bind its own Rx work to this fragment.
        vm = new ViewModelProvider(this).get(FileTransferViewModel.class);
        getLifecycle().addObserver(vm);
        vm.injectLifecycleProvider(this);

        // MainViewModel comes from the activity's store, so the instance is shared with other
        // fragments of the same activity.
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The device id is read before the adapter is built because thumbnail binding uses it; the
        // adapter must exist before initRecycleview attaches it, and the loading dialog stays up
        // until the snapshot observer hides it.
        did = DeviceRepository.getInstance().getCurrenDevice();
        initPullRefresh(pullToRefresh);

        adapter = new LoadMoreAdapter();
        initRecycleview(rvTaskDoing, adapter);

        showLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus subscription so no event handler touches the adapter after destroy, then
        // closes any loading dialog still showing.
        compositeDisposable.dispose();
        hideLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs once per resume after a pause; the flag is cleared so later resumes without a pause
        // do not redraw again.
        if (refreshAdapterResume) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            refreshAdapterResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshAdapterResume = true;
    }

    /**
     * The label view is null until ButterKnife binds the layout, so calls made earlier are
     * ignored.
     */
    protected void setHarddiskLabel(String hardLabel) {
        if (transferHarddiskLabel != null) {
            transferHarddiskLabel.setText(hardLabel);
        }
    }

    /**
     * Same null guard as setHarddiskLabel, for the size text.
     */
    protected void setHarddiskSize(String hardSize) {
        if (transferHarddiskSize != null) {
            transferHarddiskSize.setText(hardSize);
        }
    }

    @Override
    protected View onCreateView() {
        // Inflated with no parent and bound with ButterKnife; the unbinder is kept by the base
        // class.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_transfer_task_doing, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Builds a new non-cancellable loading dialog on each call and replaces the stored reference,
     * so only the last one built can be hidden by hideLoadingDialog.
     */
    private void showLoadingDialog() {
        String dataLoadingTips = ResourcesUtils.getString(R.string.loading_text);
        hiTipsIconDialog = new HiTipsIconDialog.Builder()
                .setTips(dataLoadingTips)
                .setType(HiTipsIconDialog.TYPE_LOADING)
                .setCanceledOnTouchOutside(false)
                .build(getActivity());
        hiTipsIconDialog.show();
    }

    private void hideLoadingDialog() {
        // Dismisses only when the dialog is showing; the reference is cleared so a second call
        // does nothing.
        if (hiTipsIconDialog != null && hiTipsIconDialog.isShowing()) {
            hiTipsIconDialog.dismiss();
            hiTipsIconDialog = null;
        }
    }

    @Override
    protected void initViewModelObserve() {
        // Every snapshot first hides the loading dialog, then rebuilds the whole list; this is the
        // only path that replaces the list wholesale from view-model data.
        vm.events.snapshots.observe(TaskDoingFragment.this, new Observer<FileTransferViewModel.TransferSnapshot>() {
            @Override
            public void onChanged(FileTransferViewModel.TransferSnapshot event) {
                hideLoadingDialog();
                onFileTransferListEventChange(event);
            }
        });

        vm.events.uploadGroups.observe(TaskDoingFragment.this, model -> {
            String eventComplete = model.getTitle();
            List<TransferFileInfo> newFileList = model.getItems();
            if (eventComplete.equals("event_complete")) {
                if (newFileList != null) {
                    newFileList.size();
                }
            }
        });

        //监听传输任务的状态变化
        Disposable disposable = RxBus.getDefault().toObservable(TransferV2Event.class)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(taskEvent -> {
                    // Events for the other direction are dropped; with isUploadTransfer false
                    // here, only download events go on.
                    if (isUploadTransfer() != taskEvent.isUpload()) {
                        return;
                    }

                    TransferListBean bean;
                    // Single-slot array used as an out parameter; getItem writes the found adapter
                    // position into slot 0 and leaves -1 when nothing matched.
                    int foundIndex[] = new int[1];
                    foundIndex[0] = -1;

                    // While the running section is folded its rows are not in the adapter, so the
                    // bean is taken from foldDoingTask and foundIndex stays -1; the notify calls
                    // below are skipped in that state.
                    if (isFoldDoing) {
                        bean = getItemFromFoldDoingList(taskEvent.getId());
                    } else {
                        bean = getItem(taskEvent.getId(), foundIndex);
                    }

                    if (bean == null) {
                        return;
                    }

                    TransferFileInfo transferEntity = bean.getTransferEntity();
                    if (transferEntity == null) {
                        return;
                    }

                    // The message string chooses the update; any message other than the four
                    // handled here leaves the row unchanged.
                    switch (taskEvent.getMessage()) {
                        case "OnTaskFinish":
                            onTaskFinish(bean, taskEvent);
                            break;
                        case "OnTaskProgress":
                            // A late progress event must not pull a task the user paused or
                            // stopped back into the running state.
                            if (TextUtils.equals(transferEntity.getUploadUrl(), "pause") ||
                                    TextUtils.equals(transferEntity.getUploadUrl(), "stop")) {
                                //转到暂停或者停止状态的任务，不需要转到“进行中”状态
                                return;
                            }

                            // The event's progress is stored as the transferred size; the row
                            // later divides it by the file size, so 512 of 2048 shows 25%.
                            transferEntity.setUploadedSize(taskEvent.getProgress());
                            transferEntity.setUploadUrl("running");

                            // Only a row in the adapter can be redrawn; a folded row keeps the new
                            // values and shows them when unfolded.
                            if (!isFoldDoing) {
                                try {
                                    if (foundIndex[0] >= 0) {
                                        adapter.notifyItemChanged(foundIndex[0]);
                                    } else {
                                        // Fallback when the position is unknown; redraws every row
                                        // instead of one.
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        case "onTaskStart":
                            // Only a paused task keeps its state on start; a stopped or waiting
                            // task is switched to running.
                            if (TextUtils.equals(transferEntity.getUploadUrl(), "pause")) {
                                //转到暂停状态的任务，不需要转到“进行中”状态
                                return;
                            }

                            transferEntity.setUploadUrl("running");

                            if (!isFoldDoing) {
                                try {
                                    if (foundIndex[0] >= 0) {
                                        adapter.notifyItemChanged(foundIndex[0]);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;

                        case "onTaskError":
                            // The error code is stored in the retry-count field; getErrorText
                            // chooses the row text from it and parseItemClick chooses the click
                            // action from it.
                            transferEntity.setUploadUrl("error");
                            transferEntity.setRetryCount(taskEvent.getErrorCode());

                            if (!isFoldDoing) {
                                try {
                                    if (foundIndex[0] >= 0) {
                                        adapter.notifyItemChanged(foundIndex[0]);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                    }
                });
        compositeDisposable.add(disposable);


        // Runs removeDoingItem on the main thread after a bind has queued a finished or vanished
        // row.
        removeDoingItemEvent.observe(this, key -> {
            removeDoingItem(key);
        });
    }

    //传输列表刷新
    private synchronized void onFileTransferListEventChange(FileTransferViewModel.TransferSnapshot event) {
        // Fold state is reset on each snapshot, so a section the user folded opens again unless
        // the size rule below folds the finished section.
        resetFoldList();
        removeItemList.clear();
        // Lets the adapter show the empty view when the rebuilt list has no rows.
        adapter.setUseEmpty(true);

        // A null snapshot clears the running list and both finished counts, shows an empty list
        // and asks for the transfer icon to refresh.
        if (event == null) {
            doingEntityList.clear();
            uploadFinishSize = 0;
            downloadFinishSize = 0;
            onFileListIsEmpty();
            adapter.setList(null);
            FileTransferEvent.sendRefreshTransferIcon();
            return;
        }

        //设置进行中的列表数据
        List<TransferListBean> beanList = new ArrayList<>();
        List<TransferFileInfo> fileList = event.getUploadList();
        doingEntityList.clear();
        if (fileList != null && fileList.size() > 0) {
            // More than 30 running tasks starts the finished section folded; with 31 running tasks
            // the finished rows go to foldFinishTask and only their head is added.
            isFoldFinish = fileList.size() > 30;
            doingEntityList.addAll(fileList);

            //head
            TransferListBean head = new TransferListBean();
            head.setId(TransferListBean.HEAD_DOING_ID);
            head.setMyItemType(2);
            head.setTaskNum(fileList.size());
            head.setDoing(true);
            // The snapshot's isFullLoad flag is what marks these beans as upload, and it also
            // picks which finished list is read below.
            head.setUpload(event.isFullLoad());

            if (event.isFullLoad()) {
                // stopAll is true while TransferManager still holds tasks of this direction; the
                // head then offers pause-all, otherwise resume-all.
                head.setStopAll(TransferManager.getInstance().hasUploadTasks());
            } else {
                head.setStopAll(TransferManager.getInstance().hasDownloadTasks());
            }

            beanList.add(head);

            // Each running entity becomes a type 1 row whose id is the file id, which bus events
            // and removal helpers later match against.
            for (TransferFileInfo transferEntity : fileList) {
                TransferListBean bean = new TransferListBean();
                bean.setId(transferEntity.getFileId());
                bean.setMyItemType(1);
                bean.setTransferEntity(transferEntity);
                bean.setTransferType(transferEntity.getStatusMessage());
                bean.setUpload(event.isFullLoad());
                beanList.add(bean);
            }
        } else {
            // With no running tasks only the transfer icon is refreshed; no running head is added.
            FileTransferEvent.sendRefreshTransferIcon();
        }

        //设置完成列表的数据
        if (event.isFullLoad()) {
            // The count is reset before reading so a snapshot with an empty finished list leaves
            // it at zero.
            uploadFinishSize = 0;

            List<UploadFileInfo> uploadList = event.getTransferList();
            if (uploadList != null && uploadList.size() > 0) {
                uploadFinishSize = uploadList.size();

                //head
                TransferListBean head = new TransferListBean();
                head.setId(TransferListBean.HEAD_FINISH_ID);
                head.setMyItemType(2);
                head.setTaskNum(uploadList.size());
                head.setUpload(true);
                head.setDoing(false);
                // The head's fold flag matches isFoldFinish so its arrow is drawn folded when the
                // rows were routed to foldFinishTask.
                head.setFold(isFoldFinish);
                beanList.add(head);

                for (int i = 0; i < uploadList.size(); i++) {
                    UploadFileInfo uploadFinishItem = uploadList.get(i);

                    TransferListBean bean = new TransferListBean();

                    String tidStr = uploadFinishItem.getTaskId();
                    if (!TextUtils.isEmpty(tidStr)) {
                        // A numeric task id becomes the row id; when it is empty the row gets -3
                        // minus its index, so index 0 gets -3 and index 2 gets -5, keeping these
                        // rows distinct for getItem and the DiffUtil callback.
                        bean.setId(parseTaskId(tidStr));
                    } else {
                        //taskId为空时使用负数作为id
                        bean.setId((long) (-3 - i));
                    }

                    bean.setMyItemType(3);
                    bean.setUploadFileInfoEntity(uploadFinishItem);
                    bean.setTransferType("upload");
                    bean.setUpload(true);
                    bean.setDoing(false);
                    // Folded finished rows are kept out of the adapter; only the head added above
                    // is shown.
                    if (isFoldFinish) {
                        foldFinishTask.add(bean);
                    } else {
                        beanList.add(bean);
                    }
                }
            }
        } else {
            // Download branch, built the same way from the download records with the description
            // as the task id.
            downloadFinishSize = 0;

            List<DownloadFileInfoEntity> downloadList = event.getDownloadList();
            if (downloadList != null && downloadList.size() > 0) {
                downloadFinishSize = downloadList.size();

                //head
                TransferListBean head = new TransferListBean();
                head.setId(TransferListBean.HEAD_FINISH_ID);
                head.setMyItemType(2);
                head.setTaskNum(downloadList.size());
                head.setUpload(false);
                head.setDoing(false);
                head.setFold(isFoldFinish);
                beanList.add(head);

                for (int i = 0; i < downloadList.size(); i++) {
                    DownloadFileInfoEntity downloadFinishItem = downloadList.get(i);

                    TransferListBean bean = new TransferListBean();

                    // The download record's description field carries the task id string used for
                    // the row id.
                    String tidStr = downloadFinishItem.getDescription();
                    if (!TextUtils.isEmpty(tidStr)) {
                        bean.setId(parseTaskId(tidStr));
                    } else {
                        //taskId为空时使用负数作为id
                        bean.setId((long) (-3 - i));
                    }

                    bean.setMyItemType(3);
                    bean.setDownloadFileInfoEntity(downloadFinishItem);
                    bean.setTransferType("download");
                    bean.setUpload(false);
                    bean.setDoing(false);
                    if (isFoldFinish) {
                        foldFinishTask.add(bean);
                    } else {
                        beanList.add(bean);
                    }
                }
            }
        }

        // setList goes through the DiffUtil callback set in initRecycleview, matching old and new
        // rows by id.
        adapter.setList(beanList);
    }


    //上传或下载任务完成
    private synchronized void onTaskFinish(TransferListBean doingBeanItem, TransferV2Event taskEvent) {
        // Finishes a running row: removes it, updates or drops the running head, then adds a
        // finished row at the top of the finished section, creating the section head when it is
        // missing.
        TransferListBean bean;
        int pos;

        //移除这条数据
        removeItemFromAdapter(doingBeanItem, true);

        TransferFileInfo transferEntity = doingBeanItem.getTransferEntity();
        // The entity is taken from the bean before the list entry is removed, because it also
        // decides below whether the finished record is upload or download.
        removeDoingList(transferEntity);

        //通知进行中Head
        int[] foundIndex = new int[1];
        foundIndex[0] = -1;
        // When the last running task finishes the running head is removed; otherwise its count is
        // set to the remaining size.
        bean = getItem(TransferListBean.HEAD_DOING_ID, foundIndex);
        if (bean != null) {
            if (doingEntityList.size() > 0) {
                //修改count
                bean.setTaskNum(doingEntityList.size());
                try {
                    if (foundIndex[0] >= 0) {
                        adapter.notifyItemChanged(foundIndex[0]);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                adapter.remove(bean);
            }
        }

        //插入到完成列表
        if ("upload".equals(transferEntity.getStatusMessage())) {
            UploadFileInfo uploadFinishItem = taskEvent.getUploadFileInfoEntity();
            if (uploadFinishItem != null) {
                //插入
                bean = new TransferListBean();
                String tidStr = uploadFinishItem.getTaskId();
                if (!TextUtils.isEmpty(tidStr)) {
                    bean.setId(parseTaskId(tidStr));
                } else {
                    //taskId为空时使用负数作为id
                    bean.setId((long) (-3 - uploadFinishSize));
                }
                bean.setMyItemType(3);
                bean.setUploadFileInfoEntity(uploadFinishItem);
                bean.setTransferType("upload");
                bean.setUpload(true);
                bean.setDoing(false);
                uploadFinishSize++;

                int[] foundFinishIdx = new int[1];
                foundFinishIdx[0] = -1;
                // The finished head is searched from near the end of the running rows rather than
                // from position 0; see getFinishHeadItem.
                TransferListBean finishHeadIndex = getFinishHeadItem(TransferListBean.HEAD_FINISH_ID, foundFinishIdx);
                if (finishHeadIndex != null && finishHeadIndex.getItemType() == 2) {
                    finishHeadIndex.setTaskNum(uploadFinishSize);
                    pos = foundFinishIdx[0];
                    try {
                        if (pos >= 0) {
                            adapter.notifyItemChanged(pos);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        if (isFoldFinish) {
                            addItemToFoldFinishList(bean);
                        } else {
                            // Inserting at pos + 1 puts the new finished row directly under its
                            // head, so the finished section shows newest first.
                            adapter.addData(pos + 1, bean);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // No finished head exists yet, so a new head and then the row are appended at
                    // the end of the list, after any running rows.
                    TransferListBean head = new TransferListBean();
                    head.setId(TransferListBean.HEAD_FINISH_ID);
                    head.setMyItemType(2);
                    head.setTaskNum(uploadFinishSize);
                    head.setUpload(true);
                    head.setDoing(false);
                    head.setFold(isFoldFinish);
                    adapter.addData(head);
                    if (isFoldFinish) {
                        addItemToFoldFinishList(bean);
                    } else {
                        adapter.addData(bean);
                    }
                }
            }
        } else {
            // Download branch of the same insertion, using the download record and
            // downloadFinishSize.
            DownloadFileInfoEntity downloadFinishItem = taskEvent.getDownloadFileInfoEntity();
            if (downloadFinishItem != null) {
                //插入
                bean = new TransferListBean();
                String tidStr = downloadFinishItem.getDescription();
                if (!TextUtils.isEmpty(tidStr)) {
                    bean.setId(parseTaskId(tidStr));
                } else {
                    //taskId为空时使用负数作为id
                    bean.setId((long) (-3 - downloadFinishSize));
                }
                bean.setMyItemType(3);
                bean.setDownloadFileInfoEntity(downloadFinishItem);
                bean.setTransferType("download");
                bean.setUpload(false);
                bean.setDoing(false);
                downloadFinishSize++;

                int[] foundFinishIdx = new int[1];
                foundFinishIdx[0] = -1;
                TransferListBean finishHeadIndex = getFinishHeadItem(TransferListBean.HEAD_FINISH_ID, foundFinishIdx);
                if (finishHeadIndex != null && finishHeadIndex.getItemType() == 2) {
                    finishHeadIndex.setTaskNum(downloadFinishSize);
                    pos = foundFinishIdx[0];
                    try {
                        if (pos >= 0) {
                            adapter.notifyItemChanged(pos);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        if (isFoldFinish) {
                            addItemToFoldFinishList(bean);
                        } else {
                            adapter.addData(pos + 1, bean);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    TransferListBean head = new TransferListBean();
                    head.setId(TransferListBean.HEAD_FINISH_ID);
                    head.setMyItemType(2);
                    head.setTaskNum(downloadFinishSize);
                    head.setUpload(false);
                    head.setDoing(false);
                    head.setFold(isFoldFinish);
                    adapter.addData(head);
                    if (isFoldFinish) {
                        addItemToFoldFinishList(bean);
                    } else {
                        adapter.addData(bean);
                    }
                }
            }
        }

        // Counts finishes and forces a full redraw on the sixth, e.g. counts 1 to 5 do nothing and
        // count 6 redraws and resets to 0.
        cFinishTaskNum++;
        if (cFinishTaskNum > 5) {
            cFinishTaskNum=0;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after running rows are removed: updates the running head's count and pause/resume
     * action, or removes the head and clears the running fold state when no running task is left.
     */
    private void refleshDoingHeadAfterDel() {
        int[] ret = new int[1];
        ret[0] = -1;
        TransferListBean bean = getItem(TransferListBean.HEAD_DOING_ID, ret);
        if (bean != null && bean.getItemType() == 2) {
            if (doingEntityList.size() > 0) {
                bean.setTaskNum(doingEntityList.size());

                if (isUploadTransfer()) {
                    bean.setStopAll(TransferManager.getInstance().hasUploadTasks());
                } else {
                    bean.setStopAll(TransferManager.getInstance().hasDownloadTasks());
                }

                try {
                    if (ret[0] >= 0) {
                        adapter.notifyItemChanged(ret[0]);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                isFoldDoing = false;
                clearFoldDoingItem();
                // ret holds the position getItem found for the head, so the head row itself is
                // removed.
                adapter.removeAt(ret[0]);
            }
        }
    }

    /**
     * Refreshes only the running head's pause/resume action from TransferManager, leaving its
     * count unchanged.
     */
    private void refleshDoingHeadActionText() {
        int[] ret = new int[1];
        ret[0] = -1;
        TransferListBean bean = getItem(TransferListBean.HEAD_DOING_ID, ret);
        if (bean != null && bean.getItemType() == 2) {
            if (isUploadTransfer()) {
                bean.setStopAll(TransferManager.getInstance().hasUploadTasks());
            } else {
                bean.setStopAll(TransferManager.getInstance().hasDownloadTasks());
            }

            try {
                if (ret[0] >= 0) {
                    adapter.notifyItemChanged(ret[0]);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Redraws the adapter row whose id matches the bean; a folded row has no position, so nothing
     * is redrawn for it.
     */
    private void refreshItem(TransferListBean bean) {
        if (bean == null) {
            return;
        }

        int[] foundIdx = new int[1];
        foundIdx[0] = -1;
        TransferListBean item = getItem(bean.getId(), foundIdx);
        if (item != null) {
            try {
                if (foundIdx[0] >= 0) {
                    adapter.notifyItemChanged(foundIdx[0]);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears both fold lists and flags; any rows still held in them are dropped, so callers
     * rebuild the adapter list afterwards.
     */
    private void resetFoldList() {
        foldDoingTask.clear();
        foldFinishTask.clear();
        isFoldDoing = false;
        isFoldFinish = false;
    }

    /**
     * Clears only the running section's fold state, leaving the finished section as it is.
     */
    private void resetDoingFoldList() {
        foldDoingTask.clear();
        isFoldDoing = false;
    }

    /**
     * Folding cuts a section's rows out of the adapter into its fold list; unfolding inserts the
     * saved rows back right after the section head.
     */
    private synchronized void changeFold(boolean isFold, boolean isDoing) {
        int i, pos;
        List<TransferListBean> list;

        if (isDoing) {
            //折叠正在传输任务
            if (isFold) {
                foldDoingTask.clear();

                List<TransferListBean> sourceList = adapter.getData();
                if (sourceList.size() > 1) {
                    Log.i("changeFold", "-doing--aaa----:");
                    long st = System.currentTimeMillis();

                    pos = -1;
                    // Position 0 is taken to be the running head; rows are collected until the
                    // finished head, e.g. [doingHead, r1, r2, finishHead, f1] saves [r1, r2] and
                    // keeps [doingHead, finishHead, f1].
                    for (i = 1; i < sourceList.size(); i++) {  //从1开始，0对应Head数据
                        TransferListBean item = sourceList.get(i);
                        Long id = item.getId();
                        if (TransferListBean.HEAD_FINISH_ID.equals(id)) {
                            //找到完成列表的Head
                            pos = i;
                            break;
                        }

                        foldDoingTask.add(item);
                    }

                    long st2 = System.currentTimeMillis();
                    Log.i("changeFold", "-doing--sss----:" + (st2-st));
                    list = new ArrayList<>();
                    list.add(sourceList.get(0));
                    // pos stays -1 when there is no finished head, and then only the running head
                    // is kept.
                    if (pos > 0) {
                        for (i = pos; i < sourceList.size(); i++) {
                            list.add(sourceList.get(i));
                        }
                    }
                    adapter.setList(list);
                    Log.i("changeFold", "-doing--times:" + (System.currentTimeMillis()-st2));
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Unfolding inserts the saved rows at position 1 in their saved order and empties
                // the fold list so they cannot be inserted twice.
                if (foldDoingTask.size() > 0) {
                    //在Head后面插入
                    adapter.addData(1, foldDoingTask);
                    foldDoingTask.clear();
                }
            }
        } else {
            final int[] ret = new int[1];
            ret[0] = -1;
            // The finished section is located by its head; without a head nothing is folded or
            // unfolded.
            TransferListBean headBean = getItem(TransferListBean.HEAD_FINISH_ID, ret); //获取完成列表的Head
            if (headBean != null && headBean.getItemType() == 2) {
                pos = ret[0];

                //折叠已完成任务
                if (isFold) {
                    foldFinishTask.clear();

                    List<TransferListBean> sourceList = adapter.getData();
                    if (sourceList.size() > 1) {
                        Log.i("changeFold", "-finish--aa----:");
                        // Every row after the finished head is saved, e.g. head at 3 in a list of
                        // 6 saves positions 4 and 5, and positions 0 to 3 stay.
                        int start = pos + 1;
                        for (i = start; i < sourceList.size(); i++) {
                            TransferListBean item = sourceList.get(i);
                            foldFinishTask.add(item);
                        }

                        Log.i("changeFold", "-finish--ss----:");
                        long st1 = System.currentTimeMillis();
                        list = new ArrayList<>();
                        for (i = 0; i < start; i++) {
                            list.add(sourceList.get(i));
                        }
                        adapter.setList(list);
                        Log.i("changeFold", "-finish--time:" + (System.currentTimeMillis()-st1));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (foldFinishTask.size() > 0) {
                        //在Head后面插入
                        adapter.addData(pos + 1, foldFinishTask);
                        foldFinishTask.clear();
                    }
                }
            }
        }

    }

    /**
     * Removes a row from wherever its section currently keeps it: the adapter when unfolded, or
     * the matching fold list when folded.
     */
    private synchronized void removeItemFromAdapter(TransferListBean item, boolean isDoing) {
        if (isDoing) {
            if (isFoldDoing) {
                removeFoldDoingItem(item);
            } else {
                adapter.remove(item);
            }
        } else {
            if (isFoldFinish) {
                removeFoldFinishItem(item);
            } else {
                adapter.remove(item);
            }
        }
    }

    //进行中折叠列表
    private void clearFoldDoingItem() {
        // Empties the running fold list without changing isFoldDoing.
        foldDoingTask.clear();
    }

    /**
     * Returns the running section's rows: the fold list itself (not a copy) when folded, or a new
     * list of adapter rows from position 0 up to the finished head, which includes the running
     * head bean; callers skip that bean because it has no transfer entity.
     */
    private List<TransferListBean> getDoingItemList() {
        if (isFoldDoing) {
            return foldDoingTask;
        }

        List<TransferListBean> sourceList = adapter.getData();
        List<TransferListBean> list = new ArrayList<>();
        for (int i = 0; i < sourceList.size(); i++) {
            TransferListBean item = sourceList.get(i);
            // Stops at once when position 0 is not the running head, so a list with only a
            // finished section yields an empty list, e.g. [finishHead, f1] gives [].
            if (((i == 0 && !TransferListBean.HEAD_DOING_ID.equals(item.getId())) ||
                    (TransferListBean.HEAD_FINISH_ID.equals(item.getId())))) {
                //没有进行中的Head，或者到了完成列表的Head
                break;
            }

            list.add(item);
        }

        return list;
    }

    /**
     * Linear search of the folded running rows by id; rows with a null id are skipped and the
     * first match wins.
     */
    private TransferListBean getItemFromFoldDoingList(Long id) {
        if (foldDoingTask.size() > 0) {
            for (int i = 0; i < foldDoingTask.size(); i++) {
                TransferListBean item = foldDoingTask.get(i);
                Long idx = item.getId();
                if (idx != null && idx.equals(id)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Removes the first folded running row with the same id as the given bean; a null bean leaves
     * the list unchanged.
     */
    private void removeFoldDoingItem(TransferListBean item) {
        if (item == null) {
            return;
        }

        if (foldDoingTask != null && foldDoingTask.size() > 0) {
            Iterator<TransferListBean> iterator = foldDoingTask.iterator();
            while (iterator.hasNext()) {
                TransferListBean i = iterator.next();
                if (i != null) {
                    Long id = i.getId();

                    if (id != null && id.equals(item.getId())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }



    //已完成折叠列表
    private void clearFoldFinishItem() {
        // Empties the finished fold list without changing isFoldFinish.
        foldFinishTask.clear();
    }

    /**
     * Returns the finished rows: the fold list itself when folded, otherwise a new list of every
     * adapter row after the finished head, or an empty list when there is no such head.
     */
    private List<TransferListBean> getFinishItemList() {
        if (isFoldFinish) {
            return foldFinishTask;
        }

        List<TransferListBean> sourceList = adapter.getData();
        List<TransferListBean> list = new ArrayList<>();
        boolean isBeginAdd = false;
        for (int i = 0; i < sourceList.size(); i++) {
            TransferListBean item = sourceList.get(i);
            if (isBeginAdd) {
                list.add(item);
            } else {
                if (TransferListBean.HEAD_FINISH_ID.equals(item.getId())) {
                    isBeginAdd = true;
                }
            }
        }

        return list;
    }

    private void addItemToFoldFinishList(TransferListBean item) {
        //添加到第一个位置
        foldFinishTask.add(0, item);
    }

    /**
     * Removes the first folded finished row with the same id as the given bean.
     */
    private void removeFoldFinishItem(TransferListBean item) {
        if (item == null) {
            return;
        }

        if (foldFinishTask != null && foldFinishTask.size() > 0) {
            Iterator<TransferListBean> iterator = foldFinishTask.iterator();
            while (iterator.hasNext()) {
                TransferListBean i = iterator.next();
                if (i != null) {
                    Long id = i.getId();

                    if (id != null && id.equals(item.getId())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Removes the first running entity with the same file id; entities are matched by id, so a
     * different instance of the same task is also removed.
     */
    private void removeDoingList(TransferFileInfo transferEntity) {
        if (transferEntity == null) {
            return;
        }

        if (transferEntity != null && doingEntityList != null && doingEntityList.size() > 0) {
            Iterator<TransferFileInfo> iterator = doingEntityList.iterator();
            while (iterator.hasNext()) {
                TransferFileInfo i = iterator.next();
                if (i != null) {
                    Long id = i.getFileId();

                    if (id != null && id.equals(transferEntity.getFileId())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    //移除已经完成的任务
    private void removeDoingItem(TransferListBean item1) {
        // The posted bean is not read; every bean queued in removeItemList is processed, so rows
        // queued by several binds before the event is delivered are removed in one pass.
        Log.i(TAG, "------removeDoingItem-----i---" + doingEntityList.size());
        try {
            TransferListBean item;

            Iterator<TransferListBean> iterator = removeItemList.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item != null) {
                    // Each bean is taken off the queue before it is handled, so the same bean is
                    // not removed twice if the event fires again.
                    iterator.remove();

                    //从列表中移除
                    removeItemFromAdapter(item, true);

                    TransferFileInfo transferEntity = item.getTransferEntity();
                    Log.i(TAG, "------removeDoingItem---i-:" + transferEntity.getServicePath());
                    removeDoingList(transferEntity);

                    // The running head is refreshed after each removal, so it can be dropped as
                    // soon as the last running row goes.
                    refleshDoingHeadAfterDel();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.i(TAG, "------removeDoingItem----:" + doingEntityList.size());
    }

    /**
     * 找到时把位置写入 index[0]，没有找到返回null
     */
    private TransferListBean getItem(Long id, int[] index) {
        // Linear scan of adapter rows for the first with an equal id; slot 0 of index is written
        // only on a match, so callers set it to -1 first to tell a miss.
        List<TransferListBean> list = adapter.getData();
        if (list.size() > 0) {
            int i;
            for (i = 0; i < list.size(); i++) {
                TransferListBean item = list.get(i);
                Long idx = item.getId();
                if (idx != null && idx.equals(id)) {
                    index[0] = i;
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Searches for the finished head starting at the running-list size minus one when the running
     * section is unfolded, or at 0 when it is folded; with 3 running tasks the scan starts at 2
     * and finds [head, r1, r2, r3, finishHead] at 4, and a negative start is clamped to 0.
     */
    private TransferListBean getFinishHeadItem(Long id, int[] index) {
        List<TransferListBean> list = adapter.getData();

        if (list.size() > 0) {
            int i;
            int pos = 0;
            if (!isFoldDoing) {
                pos = doingEntityList.size() - 1;
            }

            if (pos < 0) {
                pos = 0;
            }

            for (i = pos; i < list.size(); i++) {
                TransferListBean item = list.get(i);
                Long idx = item.getId();
                if (idx != null && idx.equals(id)) {
                    index[0] = i;
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * True when the rows do not all fit in view, e.g. 10 rows with 0 to 6 fully visible gives 6 +
     * 1 != 10, so true; false only when row 0 and the last row are both fully visible.
     */
    private boolean isFullScreen() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvTaskDoing.getLayoutManager();
        //当前RecyclerView显示区域最后一条完全可见的ItemPosition
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        //数据集的条数
        int itemCount = adapter.getItemCount();
        return lastCompletelyVisibleItemPosition + 1 != itemCount || firstCompletelyVisibleItemPosition != 0;
    }

    //数据集合
    public class LoadMoreAdapter extends BaseMultiItemQuickAdapter<TransferListBean, BaseViewHolder> {
        /**
         * Registers the three row layouts: 1 for running rows, 2 for section heads, 3 for finished
         * rows; TransferListBean's item type chooses among them.
         */
        public LoadMoreAdapter() {
            super();
            addItemType(1, R.layout.adapter_transfer_del_item);
            addItemType(2, R.layout.adapter_transfer_head);
            addItemType(3, R.layout.adapter_transfer_finish);
        }

        @Override
        protected void convert(BaseViewHolder holder, TransferListBean transferListBean) {
            // Dispatches on the holder's view type; a type other than 1, 2 or 3 is left unbound.
            if (holder.getItemViewType() == 2) {
                bindViewHolder_Header(holder, transferListBean);
            } else if (holder.getItemViewType() == 3) {
                bindViewHolder_ItemFinish(holder, transferListBean);
            } else if (holder.getItemViewType() == 1) {
                bindViewHolder_ItemDoing(holder, transferListBean);
            }
        }

        @Override
        public void onViewRecycled(BaseViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
        }


        /**
         * Binds a section head: fold arrow, title with task count, and an action that pauses or
         * resumes all running tasks or clears the finished ones.
         */
        private void bindViewHolder_Header(BaseViewHolder holder, TransferListBean transferListBean) {
            TextView actiionText = (TextView) holder.findView(R.id.adapter_head_action);
            final ImageView foldIcon = (ImageView) holder.findView(R.id.adapter_head_foldicon);
            if (foldIcon != null) {
                // Rotation 0 marks a folded section and 90 an expanded one.
                foldIcon.setRotation((transferListBean.isFold()) ? 0 : 90);
            }
            final boolean isDoing = transferListBean.isDoing();
            final boolean isUpload = transferListBean.isUpload();

            // The fold flag is updated before changeFold moves the rows, so later lookups through
            // isFoldDoing or isFoldFinish look in the place the rows are moved to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isFold = !transferListBean.isFold();

                    if (isDoing) {
                        isFoldDoing = isFold;
                    } else {
                        isFoldFinish = isFold;
                    }

                    transferListBean.setFold(isFold);
                    foldIcon.setRotation((transferListBean.isFold()) ? 0 : 90);
                    changeFold(isFold, isDoing);
                }
            });
            actiionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps rejected by CallThrottle.isRecentCall are ignored.
                    if (CallThrottle.isRecentCall(v)) {
                        return;
                    }

                    // On the running head the action follows stopAll: pause all when
                    // TransferManager still holds tasks, otherwise start all; on the finished head
                    // it opens the clear dialog for its direction.
                    if (isDoing) {
                        if (transferListBean.isStopAll()) {
                            stopAllTask((isUpload) ? "upload" : "download");
                        } else {
                            startAllTask((isUpload) ? "upload" : "download");
                        }
                    } else {
                        if (isUpload) {
                            clearUploadFinishDialog();
                        } else {
                            clearDownloadFinishDialog();
                        }
                    }
                }
            });

            // The head title is a format string filled with the task count, chosen by section and
            // direction.
            int taskNum = transferListBean.getTaskNum();
            if (isDoing) {
                if (isUpload) {
                    holder.setText(R.id.adapter_head_title, strFormat(ResourcesUtils.getString(R.string.taskdoing_head_doing_title_up), taskNum));
                } else {
                    holder.setText(R.id.adapter_head_title, strFormat(ResourcesUtils.getString(R.string.taskdoing_head_doing_title_down), taskNum));
                }

                if (transferListBean.isStopAll()) {
                    holder.setText(R.id.adapter_head_action, ResourcesUtils.getString(R.string.taskdoing_tab_all_pause));
                } else {
                    holder.setText(R.id.adapter_head_action, ResourcesUtils.getString(R.string.taskdoing_tab_all_resume));
                }
            } else {
                holder.setText(R.id.adapter_head_title, strFormat(ResourcesUtils.getString(R.string.taskdoing_head_finish_title), taskNum));
                holder.setText(R.id.adapter_head_action, ResourcesUtils.getString(R.string.taskdoing_head_clear));
            }
        }

        /**
         * Binds a running row: icon, name, progress or status text, and the delete and click
         * listeners; a row whose status is "finished" is queued for removal at the end.
         */
        private void bindViewHolder_ItemDoing(BaseViewHolder holder, TransferListBean bean) {
            TransferFileInfo entity = bean.getTransferEntity();
            if (entity == null) {
                return;
            }

            String retryTips;
            boolean isIconFromShangyunFileIcon = false;
            String transferType;
            // A download row takes its thumbnail from the server icon path in the entity's url; an
            // upload row uses the local file.
            if (TextUtils.equals("download", entity.getStatusMessage())) {
                isIconFromShangyunFileIcon = true;
                retryTips = getString(R.string.filetransfer_download);
                transferType = "download";
            } else {
                retryTips = getString(R.string.filetransfer_upload);
                transferType = "upload";
            }

            String fileName = entity.getServicePath();
            boolean isUpload = bean.isUpload();
            String statusType = entity.getUploadUrl();

            String localFileName = entity.getTitle();
            // The entity's title is used as the local path, and its existence decides whether a
            // local thumbnail can be shown.
            boolean isLocalExists = new File(localFileName).exists();
            iconView(holder, FileUtil.getFileType(fileName), isLocalExists, localFileName, fileName, isIconFromShangyunFileIcon, entity.getUrl());

            TextView tranferInfo = ((TextView) holder.findView(R.id.tv_file_transfer_info));
            View itemLayout = holder.findView(R.id.rl_file_item);

            holder.setText(R.id.tv_file_name, fileName);

            holder.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(bean, transferType);
                }
            });

            long fileSize = entity.getUploadedSize();
            long totalSize = entity.getFileSize();

            holder.setTextColor(R.id.tv_file_transfer_info, getResources().getColor(R.color.texttips_color, null));

            // A running task shows the progress bar and transferred/total sizes; other states hide
            // the bar and show a state icon.
            if (TextUtils.equals("running", statusType)) {
                QMUIProgressBar prgBar = ((QMUIProgressBar) holder.getView(R.id.prgbar_transfer_state));
                prgBar.setVisibility(View.VISIBLE);
                holder.setGone(R.id.transfer_state_iv, true);

                // The bar's text is the percentage of its own value against its maximum, e.g.
                // value 30 of max 100 shows "30%".
                prgBar.setQMUIProgressBarTextGenerator((progressBar, value, maxValue) -> (value * 100 / maxValue) + "%");

                // Integer percent of transferred bytes, e.g. 512 of 2048 gives 25; a zero total
                // gives 0 and avoids dividing by zero.
                int progress = (totalSize == 0) ? 0 : (int) (fileSize * 100 / totalSize);

                prgBar.setTextColor(Color.BLACK);
                prgBar.setProgress(progress, false);

                String sizeInfo = FileUtil.fileSizeMsg(fileSize) + "/" + FileUtil.fileSizeMsg(totalSize);
                holder.setText(R.id.tv_file_transfer_info, retryTips + ":" + sizeInfo);

                // At 100% the task may have left TransferManager without a finish event reaching
                // this row, so checkDoingFinish decides whether to remove it.
                if (progress >= 100) {
                    checkDoingFinish(bean);
                }
            } else {
                holder.setGone(R.id.prgbar_transfer_state, true);
                ImageView prgIcon = (ImageView) holder.getView(R.id.transfer_state_iv);
                prgIcon.setVisibility(View.VISIBLE);

                // States other than the five listed fall to the default case and show the error
                // icon.
                switch (statusType) {
                    case "error":
                        prgIcon.setImageResource(R.drawable.transfer_doing_icon_error);
                        holder.setTextColor(R.id.tv_file_transfer_info, getResources().getColor(R.color.transfer_error_color, null));
                        break;
                    case "finished":
                        break;
                    case "wait":
                        if (isUpload) {
                            prgIcon.setImageResource(R.drawable.transfer_doing_icon_upload);
                        } else {
                            prgIcon.setImageResource(R.drawable.transfer_doing_icon_down);
                        }
                        break;
                    case "pause":
                    case "stop":
                        prgIcon.setImageResource(R.drawable.transfer_doing_icon_pause);
                        break;
                    default:
                        prgIcon.setImageResource(R.drawable.transfer_doing_icon_error);
                        break;
                }

                // getInfoText can itself change state or queue removal for waiting tasks that
                // TransferManager no longer holds.
                String infoText = getInfoText(statusType, retryTips, entity.getRetryCount(), entity, bean);
                holder.setText(R.id.tv_file_transfer_info, infoText);

                //set icon pause
                if (TextUtils.equals(infoText, ResourcesUtils.getString(R.string.taskdoing_pause_msg))) {
                    prgIcon.setImageResource(R.drawable.transfer_doing_icon_pause);
                }
            }

            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CallThrottle.isRecentCall(v)) {
                        return;
                    }

                    parseItemClick(bean, bean.getTransferEntity());
                }
            };
            if (itemLayout != null) {
                itemLayout.setOnClickListener(itemClickListener);
                // Clears any long-click listener on the row; a tap goes through parseItemClick
                // with the throttle check.
                itemLayout.setOnLongClickListener(null);
            }


            // Rows bound in the finished state are queued and removed after this bind through
            // removeDoingItemEvent.
            if (TextUtils.equals("finished", statusType)) {
                removeItemList.add(bean);
                removeDoingItemEvent.postValue(bean);
            }
        }

        /**
         * Binds a finished row: upload records give local path, update time, size and name from
         * their own fields, while download records keep the local path in url and take the name
         * from its last segment.
         */
        private void bindViewHolder_ItemFinish(BaseViewHolder holder, TransferListBean bean) {
            String retryTips;
            long idLastTime;
            long idFileSize;
            String localFileName;
            String fileName;

            if (bean.isUpload()) {
                retryTips = getString(R.string.taskfinish_upload_time);
                UploadFileInfo entity = bean.getUploadFileInfoEntity();
                localFileName = entity.getLocalPath();
                idLastTime = entity.getLastUpdateTime();
                idFileSize = entity.getFileSize();
                fileName = entity.getExtra();
            } else {
                retryTips = getString(R.string.taskfinish_download_time);
                DownloadFileInfoEntity entity = bean.getDownloadFileInfoEntity();
                localFileName = entity.getUrl();
                idLastTime = entity.getTimestamp();
                idFileSize = entity.getSize();
                fileName = "";
                if (!TextUtils.isEmpty(localFileName)) {
                    // Everything after the last slash is the name, e.g. "/sdcard/Download/a.mp4"
                    // gives "a.mp4"; a path without a slash is used whole.
                    fileName = localFileName.substring(localFileName.lastIndexOf("/") + 1);
                }
            }

            boolean isLocalExists = new File(localFileName).exists();
            iconView(holder, FileUtil.getFileType(fileName), isLocalExists, localFileName, fileName, false, null);

            holder.setText(R.id.tv_file_name, fileName);

            // Text is the direction's time label, the formatted time, two spaces, then the
            // formatted size.
            String finishTimeSize = retryTips + FileUtil.getModifiedTime(idLastTime) + "  " + FileUtil.fileSizeMsg(idFileSize);
            holder.setText(R.id.tv_file_modified_date, finishTimeSize);

            // Deleting a finished row goes straight to delSingleFinishTask with no confirmation.
            holder.findView(R.id.delete).setOnClickListener(view -> {
                delSingleFinishTask(bean);
            });

            // Tapping the row opens the local file through openFiles.
            holder.findView(R.id.filelist_item_layout_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFiles(bean);
                }
            });
        }

        //绑定图标
        private void iconView(BaseViewHolder holder, String fileType, boolean isLocalExists, String smalliconUrl, String fullFileName, boolean isUseShangyunUrl, String shangyunFileName) {
            // Thumbnails are loaded only while the fragment has a context, because Glide and the
            // dp conversions below need it.
            if (TaskDoingFragment.this.getContext() == null) {
                return;
            }

            ImageView fileIcon = (ImageView) holder.findView(R.id.iv_file_type);
            ViewGroup.LayoutParams params = fileIcon.getLayoutParams();
            // Pictures and videos get a 40x55 dp thumbnail when the local file exists or a server
            // icon is used; every other case gets a 31x31 dp type icon.
            if ((isLocalExists || isUseShangyunUrl) && (fileType.equals("PIC") || fileType.equals("VIDEO"))) {
                params.height = QMUIDisplayHelper.dp2px(TaskDoingFragment.this.getContext(), 55);
                params.width = QMUIDisplayHelper.dp2px(TaskDoingFragment.this.getContext(), 40);
                fileIcon.setLayoutParams(params);

                String iconUrl;
                // For server icons the URL is built from the entity's icon path and the current
                // device id; otherwise the local path is loaded directly.
                if (isUseShangyunUrl) {
                    iconUrl = FileViewModel.getRealIconUrl(FfmpegCommon.getSmallImageByIcon(shangyunFileName), did);
                    Log.i("sssssss", "--imagePath:" + iconUrl);
                } else {
                    iconUrl = smalliconUrl;
                }

                // Videos are drawn with a play-button mask and fall back to the video type icon on
                // load failure; pictures fall back to the default image.
                if (fileType.equals("VIDEO")) {
                    Glide.with(TaskDoingFragment.this.getContext())
                            .load(iconUrl)
                            .transform(new MaskTransformation(getActivity(), R.drawable.photo_play_icon))
                            .error(R.drawable.icon_filetype_video)
                            .placeholder(R.drawable.icon_filetype_video)
                            .into(fileIcon);
                } else {
                    Glide.with(TaskDoingFragment.this.getContext())
                            .load(iconUrl)
                            .error(R.drawable.image_default)
                            .placeholder(R.drawable.image_default)
                            .into(fileIcon);
                }
            } else {
                params.width = QMUIDisplayHelper.dp2px(TaskDoingFragment.this.getContext(), 31);
                params.height = QMUIDisplayHelper.dp2px(TaskDoingFragment.this.getContext(), 31);
                fileIcon.setLayoutParams(params);
                //没有对应的小图标，使用默认的文件类型图标
                int imgSource = FileUtil.getFileImageResid(fullFileName);
                // The icon resource is chosen from the file name's type.
                holder.setImageResource(R.id.iv_file_type, imgSource);
            }
        }
    }

    //判断正在传输是否已完成
    private void checkDoingFinish(TransferListBean bean) {
        // When TransferManager no longer holds the task and the database has no record for its
        // file id, the row is queued for removal.
        if (bean == null || bean.getTransferEntity() == null) {
            return;
        }

        TransferFileInfo transferEntity = bean.getTransferEntity();
        if (!isInTaskList(transferEntity.getFileId(), transferEntity.getStatusMessage())) {
            Log.i(TAG, "------removeDoingItem--2------" + transferEntity.getServicePath());
            //查询数据库
            TransferFileInfo entityFromData = ObderixDbHelper.getTransferEntityById(transferEntity.getFileId());
            if (entityFromData == null) {
                Log.i(TAG, "------removeDoingItem--3------");
                removeItemList.add(bean);
                removeDoingItemEvent.postValue(bean);
            }
        }
    }

    //下方文字
    private String getInfoText(String statusType, String retryTips, int errorCode, TransferFileInfo transferEntity, TransferListBean bean) {
        // Returns an empty string once the fragment has no activity, since the strings below are
        // read from resources.
        if (getActivity() == null) {
            return "";
        }

        String infoText = "";
        switch (statusType) {
            case "pause":
            case "stop":
                infoText = ResourcesUtils.getString(R.string.taskdoing_pause_msg);
                break;
            case "running":
                break;
            case "error":
                infoText = getErrorText(errorCode, retryTips);
                break;
            case "finished":
                infoText = strFormat(ResourcesUtils.getString(R.string.filetransfer_finished_msg), retryTips);
                break;
            // A waiting task absent from TransferManager is checked against the database: no
            // record queues removal and shows the pause text; a record also in "wait" shows the
            // pause text; another state is copied into the entity and the text is computed again
            // for that state.
            case "wait":
                if (!isInTaskList(transferEntity.getFileId(), transferEntity.getStatusMessage())) {
                    TransferFileInfo entity = ObderixDbHelper.getTransferEntityById(transferEntity.getFileId());
                    Log.i(TAG, "------removeDoingItem--4------");
                    if (entity == null) {
                        Log.i(TAG, "------removeDoingItem--5------");
                        removeItemList.add(bean);
                        removeDoingItemEvent.postValue(bean);
                        infoText = ResourcesUtils.getString(R.string.taskdoing_pause_msg);
                    } else {
                        Log.i(TAG, "------removeDoingItem--6------");
                        if (TextUtils.equals(entity.getUploadUrl(), statusType)) {
                            infoText = ResourcesUtils.getString(R.string.taskdoing_pause_msg);
                        } else {
                            transferEntity.setUploadUrl(entity.getUploadUrl());
                            transferEntity.setRetryCount(entity.getRetryCount());
                            Log.i(TAG, "------removeDoingItem--7------");
                            // The recursive call passes the database state, which differs from
                            // "wait" here, so it cannot re-enter this branch and recurses at most
                            // once.
                            infoText = getInfoText(entity.getUploadUrl(), retryTips, entity.getRetryCount(), transferEntity, bean);
                        }
                    }
                } else {
                    // A waiting task still held by TransferManager shows transferred and total
                    // sizes, e.g. "0B/10MB" in FileUtil's format.
                    infoText = getFilesizeInfoText(transferEntity.getUploadedSize(), transferEntity.getFileSize());
                }
                break;
            default:
                // Any state not listed above shows the retry message for the direction.
                infoText = strFormat(ResourcesUtils.getString(R.string.filetransfer_retry_msg), retryTips);
                break;
        }

        return infoText;
    }

    /**
     * Guards against a missing format string; otherwise String.format fills the placeholders in
     * order.
     */
    private String strFormat(String format, Object... args) {
        if (format == null) {
            return "";
        }

        return String.format(format, args);
    }

    //taskId转换为Long，无法转换时返回null
    private static Long parseTaskId(String taskId) {
        // "12" gives 12 and a value that is not a number gives null instead of throwing.
        try {
            return Long.valueOf(taskId);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Maps the error code stored in the retry-count field to the text shown under the row; codes
     * not listed fall back to the retry message for the direction.
     */
    private String getErrorText(int errorCode, String retryTips) {
        String errorText;

        switch (errorCode) {
            case -2024:
                errorText = strFormat(ResourcesUtils.getString(R.string.filetransfer_retry_msg), retryTips);
                // These two codes show the retry message with a fixed suffix appended.
                errorText += "43";
                break;
            case -2026:
                errorText = strFormat(ResourcesUtils.getString(R.string.filetransfer_retry_msg), retryTips);
                errorText += "9";
                break;
            case -2022:
            case -2021:
                errorText = strFormat(ResourcesUtils.getString(R.string.taskdoing_device_error), retryTips);
                break;
            case -2011:
                errorText = ResourcesUtils.getString(R.string.filetransfer_repeat_msg);
                break;
            case -2012:
                errorText = ResourcesUtils.getString(R.string.taskdoing_dstfolder_notexists);
                break;
            case -2019:
                //目标文件不存在
                errorText = ResourcesUtils.getString(R.string.taskdoing_downloadfile_notexists);
                break;
            case -2017:
                errorText = ResourcesUtils.getString(R.string.taskdoing_devicesize_full);
                break;
            case -2025:
                errorText = ResourcesUtils.getString(R.string.taskdoing_uploadfile_notexists);
                break;
            case -2015:
                errorText = ResourcesUtils.getString(R.string.taskdoing_rename_16);
                break;
            default:
                errorText = strFormat(ResourcesUtils.getString(R.string.filetransfer_retry_msg), retryTips);
                break;
        }

        return errorText;
    }

    private String getFilesizeInfoText(long fileSize, long totalSize) {
        // Transferred and total sizes joined by a slash.
        return FileUtil.fileSizeMsg(fileSize) + "/" + FileUtil.fileSizeMsg(totalSize);
    }

    protected void loadMore() {
    }

    @Override
    protected void refreshAdapter() {
    }

    protected int caculatePageIndex() {
        // Rows divided by a page size of 20, e.g. 45 rows gives page index 2.
        return (adapter.getData().size() / Integer.valueOf("20"));
    }

    protected boolean isUploadTransfer() {
        // Default direction is download; the bus filter, head refresh and bulk actions all read
        // this value.
        return false;
    }

    //底部显示弹窗或者其他
    protected void onFileListIsEmpty() {
    }

    protected String getEmptyViewTips() {
        return null;
    }

    //点击每个文件
    private void parseItemClick(TransferListBean bean, TransferFileInfo entity) {
        // A tap acts on the task's stored state: paused or stopped tasks resume, failed tasks go
        // to the duplicate dialog or the retry dialog, running tasks pause, and waiting tasks
        // resume only when TransferManager no longer holds them.
        String statusType = entity.getUploadUrl();
        Log.i(TAG, "----click statusType:" + statusType);
        switch (statusType) {
            case "pause":
            case "stop":
                //继续当前任务
                resumeTask(bean, entity);
                break;
            case "error":
                int errCode = entity.getRetryCount();
                if (errCode == -2011) {
                    //文件重复
                    showDupBottomDialog(bean);
                } else if (errCode == -2025) {
                    //上传时，本地文件丢失了
                    File checkFile = new File(entity.getTitle());
                    // The file is checked before the retry dialog is offered, so a task whose
                    // local file is gone only shows a toast.
                    if (!checkFile.exists()) {
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.taskdoing_uploadfile_notexists));
                        return;
                    }

                    showRetryDialog(bean, entity);
                } else {
                    showRetryDialog(bean, entity);
                }
                break;
            case "finished":
                break;
            case "running":
                // A running task whose transferred size has reached the file size is not paused.
                if (entity.getUploadedSize() >= entity.getFileSize()) {
                    //已经传输完，但是还没有转移到完成列表
                    break;
                }

                doPauseTask(bean, entity);
                break;
            case "wait":
                if (!isInTaskList(entity.getFileId(), entity.getStatusMessage())) {
                    resumeTask(bean, entity);
                }
                break;
        }
    }

    //删除单个任务
    private void showDeleteDialog(TransferListBean bean, String transferType) {
        // Removes the row at once without asking, then updates the lists and stops the task
        // through delTask.
        adapter.remove(bean);
        delTask(bean.getTransferEntity(), transferType);
    }

    private void delTask(TransferFileInfo entity, String transferType) {
        // The list and head are updated first; cancelling the task, deleting a download's temp
        // file and deleting the database record follow in the Rx task.
        removeDoingList(entity);
        refleshDoingHeadAfterDel();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //先停止任务
                if (TextUtils.equals(transferType, "upload")) {
                    // The task is cancelled in TransferManager before its database record is
                    // deleted below.
                    TransferManager.getInstance().cancelUpload(entity);
                } else if (TextUtils.equals(transferType, "download")) {
                    TransferManager.getInstance().cancelDownload(entity);

                    //删除临时文件
                    String localpath = entity.getTitle();
                    String tempPath;
                    try {
                        tempPath = RenameUtils.getDownloadTempPath(entity.getTitle(), entity.getFileId());
                        File file = new File(tempPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //从数据库中移除
                ObderixDbHelper.deleteTransferEntityById(entity.getFileId());

                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String info) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // The icon refresh is requested at once, before the Rx task has finished.
        FileTransferEvent.sendRefreshTransferIcon();
    }

    //重新启动任务
    private void resumeTask(TransferListBean bean, TransferFileInfo entity) {
        // The entity is stored as "wait" with a cleared error code before it is handed to
        // TransferManager, then the row and the running head action are redrawn.
        String transferType = entity.getStatusMessage();

        //先把状态改为wait状态
        entity.setUploadUrl("wait");
        entity.setRetryCount(0);
        long st1 = System.currentTimeMillis();
        vm.updateTransferEntity(entity);
        long st2 = System.currentTimeMillis();
        List<TransferFileInfo> transferList = new ArrayList<>();
        transferList.add(entity);
        if (TextUtils.equals(transferType, "upload")) {
            TransferManager.getInstance().addUploadTasks(transferList);
        } else {
            TransferManager.getInstance().addDownloadTasks(transferList);
        }

        refreshItem(bean);
        refleshDoingHeadActionText();
        long st3 = System.currentTimeMillis();

        Log.i("resumeTask", "----" + (st2 - st1) + "," + (st3 - st2));
    }

    //调整到暂停状态，pause
    private void doPauseTask(TransferListBean bean, TransferFileInfo entity) {
        // The paused state is stored first, then TransferManager pauses the task for the entity's
        // direction, then the row and head action are redrawn.
        entity.setUploadUrl("pause");
        entity.setRetryCount(0);
        vm.updateTransferEntity(entity);
        if (TextUtils.equals(entity.getStatusMessage(), "upload")) {
            TransferManager.getInstance().pauseUpload(entity);
        } else {
            TransferManager.getInstance().pauseDownload(entity);
        }

        refreshItem(bean);
        refleshDoingHeadActionText();
    }

    //文件重复弹窗
    public void showDupBottomDialog(TransferListBean transferListBean) {
        if (getActivity() == null) {
            return;
        }

        // Applies the chosen duplicate handling either to this task or, when isAllDup is set, to
        // every running task stopped by the same error.
        new HiTransferDupDialog.Builder().setDupClickListener(new HiTransferDupDialog.onHiDupClickListener() {
            @Override
            public void onClick(Dialog dialog, String dupType, boolean isAllDup) {
                if (isAllDup) {
                    dealAllDup(dupType);
                } else {
                    TransferFileInfo transferEntity = transferListBean.getTransferEntity();
                    switch (dupType) {
                        case "rename":
                            //改名继续
                            transferEntity.setFileExtension("rename");
                            resumeTask(transferListBean, transferEntity);
                            break;
                        case "cover":
                            //覆盖
                            transferEntity.setFileExtension("cover");
                            resumeTask(transferListBean, transferEntity);
                            break;
                        case "cancel":
                            //取消
                            adapter.remove(transferListBean);
                            removeDoingList(transferEntity);
                            refleshDoingHeadAfterDel();
                            //删除数据库记录
                            ObderixDbHelper.deleteTransferEntityById(transferEntity.getFileId());
                            break;
                    }
                }
            }
        }).build(getActivity()).show();
    }

    /**
     * Walks the running rows in the adapter up to the finished head, moves those in error with the
     * duplicate code to "wait" with the chosen resolution, then deletes them for "cancel" or saves
     * and requeues them otherwise.
     */
    private void dealAllDup(String dupType) {
        Observable.create(new ObservableOnSubscribe<List<TransferListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferListBean>> emitter) throws Exception {
                List<TransferListBean> items = adapter.getData();
                List<TransferListBean> itemList = new ArrayList<>();
                List<TransferFileInfo> transferList = new ArrayList<>();
                if (items != null) {
                    for (TransferListBean item : items) {
                        Long id = item.getId();
                        if (TransferListBean.HEAD_FINISH_ID.equals(id)) {
                            //到了完成列表的Head
                            break;
                        }

                        TransferFileInfo transferEntity = item.getTransferEntity();
                        if (transferEntity == null) {
                            continue;
                        }

                        // Only rows in error with the same code parseItemClick sends to the
                        // duplicate dialog are changed.
                        if (TextUtils.equals(transferEntity.getUploadUrl(), "error") &&
                                transferEntity.getRetryCount() == -2011) {
                            //需要变成wait状态
                            transferEntity.setUploadUrl("wait");
                            transferEntity.setRetryCount(0);
                            transferEntity.setFileExtension(dupType);
                            transferList.add(transferEntity);
                            itemList.add(item);
                        }
                    }

                    if (transferList.size() > 0) {
                        // For "cancel" the records are deleted and nothing is queued; the rows are
                        // removed in onNext.
                        if (TextUtils.equals("cancel", dupType)) {
                            ObderixDbHelper.delTransferEntityForList(transferList);
                        } else {
                            ObderixDbHelper.updataTransferEntityForList(transferList);
                            if (isUploadTransfer()) {
                                TransferManager.getInstance().addUploadTasks(transferList);
                            } else {
                                TransferManager.getInstance().addDownloadTasks(transferList);
                            }
                        }
                    }
                    emitter.onNext(itemList);
                }

                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferListBean>>() {
                    @Override
                    public void onNext(List<TransferListBean> entityList) {
                        // An empty result changes nothing; for "cancel" each row and running
                        // entity is removed and the head updated once, otherwise the list is
                        // redrawn to show the new states.
                        if (entityList != null && entityList.size() > 0) {
                            if (TextUtils.equals("cancel", dupType)) {
                                for (TransferListBean item : entityList) {
                                    adapter.remove(item);
                                    removeDoingList(item.getTransferEntity());
                                }
                                refleshDoingHeadAfterDel();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes any tip dialog whether the work ends in error or completes.
                        dismissTips();
                    }

                    @Override
                    public void onComplete() {
                        dismissTips();
                    }
                });
    }

    //重启弹框
    private void showRetryDialog(TransferListBean bean, TransferFileInfo entity) {
        // Asks before retrying; on confirm the entity is stored as "wait" with a cleared error
        // code and queued for its direction, then the row is redrawn.
        String transferType = entity.getStatusMessage();

        String typeName = TextUtils.equals(transferType, "upload") ? getString(R.string.filetransfer_upload) : getString(R.string.filetransfer_download);
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.retry))
                .setTips(String.format(getString(R.string.taskdoing_restart), typeName))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        //先把状态改为wait状态
                        entity.setUploadUrl("wait");
                        entity.setRetryCount(0);
                        vm.updateTransferEntity(entity);
                        List<TransferFileInfo> list = new ArrayList<>();
                        list.add(entity);
                        if (TextUtils.equals(transferType, "upload")) {
                            TransferManager.getInstance().addUploadTasks(list);
                        } else {
                            TransferManager.getInstance().addDownloadTasks(list);
                        }
                        refreshItem(bean);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity()).show();
    }

    /**
     * Sets up the list: vertical layout, swipe-to-delete touch handling, an empty view with the
     * subclass tip and the upload button hidden, and an id-based diff callback.
     */
    private void initRecycleview(RecyclerView recyclerView, BaseMultiItemQuickAdapter<TransferListBean, BaseViewHolder> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, recyclerView, false);
        LinearLayout ll_upload = emptyView.findViewById(R.id.ll_upload);
        TextView tv_hint = emptyView.findViewById(R.id.tv_hint);
        tv_hint.setText(getEmptyViewTips());
        ll_upload.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
        adapter.setDiffCallback(new DiffUtil.ItemCallback<TransferListBean>() {
            @Override
            public boolean areItemsTheSame(TransferListBean oldItem, TransferListBean newItem) {
                // Rows are matched by id, so the negative ids given to finished rows without a
                // task id keep them distinct.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(TransferListBean oldItem, TransferListBean newItem) {
                // Contents are reported as changed for every matched row, so each row is rebound
                // after setList.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        //设置动画时长，关闭change动画，并添加滚动条
        try {
            // Short remove and move animations keep the list responsive during bulk removals, and
            // without change animations the frequent progress redraws update rows in place without
            // a cross-fade.
            recyclerView.getItemAnimator().setRemoveDuration(10);
            recyclerView.getItemAnimator().setMoveDuration(10);
            SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            defaultItemAnimator.setSupportsChangeAnimations(false);

            // Adds a fading draggable scroll bar; failures here are logged and do not stop the
            // list from working.
            final HiDraggableScrollBarRev scrollBar = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
            scrollBar.setEnableScrollBarFadeInOut(true);//允许滚动条自动淡入/淡出
            scrollBar.setEnableScrollBar(true);//显示滚动条
            scrollBar.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.photo_draggable_bar, null));
            scrollBar.attachToRecyclerView(recyclerView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //删除单个已完成任务
    private synchronized void delSingleFinishTask(TransferListBean bean) {
        // Deletes one finished record through the view model, removes its row, then sets the
        // finished head's count or removes the head when the count reaches zero, e.g. 1 finished
        // upload becomes 0 and the head goes.
        if (bean == null) {
            return;
        }

        int finishTaskNum = -1;

        if (bean.isUpload()) {
            UploadFileInfo uploadFinishItem = bean.getUploadFileInfoEntity();
            if (uploadFinishItem != null) {
                uploadFinishSize--;
                finishTaskNum = uploadFinishSize;
                vm.deleteTransferItem(uploadFinishItem);
            }
        } else {
            DownloadFileInfoEntity downloadFinishItem = bean.getDownloadFileInfoEntity();
            if (downloadFinishItem != null) {
                downloadFinishSize--;
                finishTaskNum = downloadFinishSize;
                vm.deleteDownloadItem(downloadFinishItem);
            }
        }

        adapter.remove(bean);

        //通知已完成Head
        final int[] ret = new int[1];
        ret[0] = -1;
        TransferListBean finishHeadIndex = getItem(TransferListBean.HEAD_FINISH_ID, ret);
        if (finishHeadIndex != null && finishHeadIndex.getItemType() == 2) {
            if (finishTaskNum > 0) {
                finishHeadIndex.setTaskNum(finishTaskNum);
                try {
                    if (ret[0] >= 0) {
                        adapter.notifyItemChanged(ret[0]);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                adapter.removeAt(ret[0]);
            }
        }
    }


    //更多
    protected void showMoreFunctionDialog(String transferType) {
        // The three bulk actions are shown disabled when there is no running task.
        if (getActivity() == null) {
            return;
        }

        HiBottomSheetListDialog.Builder builder = new HiBottomSheetListDialog.Builder();
        builder.setClickListener(new HiBottomSheetListDialog.OnHiSheetListClickListener() {
            @Override
            public void onClick(Dialog dialog, String action) {
                dialog.dismiss();
                switch (action) {
                    case "delAllDoingTask":
                        delAllDoingTask(transferType);
                        break;
                    case "retryFailTaskList":
                        retryFailTaskList(transferType);
                        break;
                    case "deleteFailTasks":
                        // A tip is shown before deleteFailTasks, which dismisses it on every path.
                        showTips(getString(R.string.taskdoing_tip_deleting));
                        deleteFailTasks(transferType);
                        break;
                }
            }
        });

        boolean isDisable = false;
        if (doingEntityList.size() <= 0) {
            isDisable = true;
        }

        if (isUploadTransfer()) {
            builder.addItem(getString(R.string.taskdoing_tab_all_del_upload), "delAllDoingTask", isDisable);
        } else {
            builder.addItem(getString(R.string.taskdoing_tab_all_del_download), "delAllDoingTask", isDisable);
        }

        builder.addItem(getString(R.string.taskdoing_retry_fail), "retryFailTaskList", isDisable);
        builder.addItem(getString(R.string.taskdoing_tab_clear_failed_item), "deleteFailTasks", isDisable);

        builder.build(getActivity()).show();
    }

    //开始全部任务
    private void startAllTask(String transferType) {
        // Queues every running row that is not in error and not already held by TransferManager,
        // after moving it to "wait" with a cleared error code; the changed entities are then saved
        // to the database after the list is redrawn.
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                List<TransferListBean> beanList = getDoingItemList();
                List<TransferFileInfo> entityList = new ArrayList<>();
                Log.i("startAllTask", "----adapter size:" + beanList.size());

                if (beanList != null) {
                    for (TransferListBean bean : beanList) {
                        if (bean == null) {
                            continue;
                        }

                        TransferFileInfo transferEntity = bean.getTransferEntity();
                        if (transferEntity == null) {
                            continue;
                        }

                        Log.i("startAllTask", "----stypr:" + transferEntity.getUploadUrl());
                        // Failed tasks are left alone here; they are restarted only through retry.
                        if (!TextUtils.equals(transferEntity.getUploadUrl(), "error") &&
                                !isInTaskList(transferEntity.getFileId(), transferEntity.getStatusMessage())) {
                            transferEntity.setUploadUrl("wait");
                            transferEntity.setRetryCount(0);
                            entityList.add(transferEntity);
                        }
                    }

                    if (entityList.size() > 0) {
                        Log.i("startAllTask", "----updataTransferEntityForList-" + entityList.size());
                        if ("upload".equals(transferType)) {
                            TransferManager.getInstance().addUploadTasks(entityList);
                        } else {
                            TransferManager.getInstance().addDownloadTasks(entityList);
                        }
                    }
                    emitter.onNext(entityList);
                }

                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {
                    @Override
                    public void onNext(List<TransferFileInfo> entityList) {
                        Log.i("startAllTask", "----onNext-------------");
                        adapter.notifyDataSetChanged();
                        refleshDoingHeadActionText();
                        // The database update runs as its own Rx task after the list and head
                        // action have been redrawn.
                        updateTransferEntityDb(entityList);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //停止全部任务
    private void stopAllTask(String transferType) {
        // Clears TransferManager's tasks for the direction, waits 10 ms, then moves every waiting
        // or running row to "stop" with a cleared error code and saves those entities after
        // redrawing.
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                if ("upload".equals(transferType)) {
                    TransferManager.getInstance().clearUploads(false);
                } else {
                    TransferManager.getInstance().clearDownloads(false);
                }

                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }

                List<TransferListBean> beanList = getDoingItemList();
                List<TransferFileInfo> entityList = new ArrayList<>();
                Log.i("startAllTask", "----adapter size:" + beanList.size());

                if (beanList != null) {
                    for (TransferListBean bean : beanList) {
                        if (bean == null) {
                            continue;
                        }

                        TransferFileInfo transferEntity = bean.getTransferEntity();
                        if (transferEntity == null) {
                            continue;
                        }

                        Log.i("startAllTask", "----stypr:" + transferEntity.getUploadUrl());
                        // Paused and failed rows keep their state; only waiting and running rows
                        // are stopped.
                        if (TextUtils.equals(transferEntity.getUploadUrl(), "wait") ||
                                TextUtils.equals(transferEntity.getUploadUrl(), "running")) {
                            transferEntity.setUploadUrl("stop");
                            transferEntity.setRetryCount(0);
                            entityList.add(transferEntity);
                        }
                    }

                    if (entityList.size() > 0) {
                        Log.i("startAllTask", "----updataTransferEntityForList-" + entityList.size());
                    }
                    emitter.onNext(entityList);
                }

                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {
                    @Override
                    public void onNext(List<TransferFileInfo> entityList) {
                        Log.i("startAllTask", "----onNext-------------");
                        adapter.notifyDataSetChanged();
                        refleshDoingHeadActionText();
                        updateTransferEntityDb(entityList);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Saves a list of changed entities in an Rx task; an empty or null list does nothing.
     */
    private void updateTransferEntityDb(List<TransferFileInfo> fileTransList) {
        if (fileTransList == null || fileTransList.size() == 0) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                if (fileTransList.size() > 0) {
                    ObderixDbHelper.updataTransferEntityForList(fileTransList);
                }

                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {
                    @Override
                    public void onNext(List<TransferFileInfo> entityList) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //清空全部任务
    private void delAllDoingTask(String transferType) {
        // Asks for confirmation before removing every running task of the direction.
        if (getActivity() == null) {
            return;
        }

        new HiTipsDialog.Builder().setTitle(ResourcesUtils.getString(R.string.delete)).setTips(ResourcesUtils.getString(R.string.taskdoing_delete_all_dialog_msg)).setOkClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                doDelAllDoingTask(transferType);
            }
        }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).build(getActivity()).show();
    }

    //正式删除所有任务
    private void doDelAllDoingTask(String transferType) {
        //先更新界面，再在后台删除
        List<TransferListBean> transferItemList = new ArrayList<>(getDoingItemList());
        // The running rows are copied before the running list and fold state are cleared, because
        // getDoingItemList returns the fold list itself when folded and resetDoingFoldList would
        // empty it.
        doingEntityList.clear();
        resetDoingFoldList();

        List<TransferListBean> finishList = new ArrayList<>();
        int[] foundIdx = new int[1];
        foundIdx[0] = -1;
        // Only the finished section, from its head to the end, is kept in the adapter; with no
        // finished head the list becomes empty.
        TransferListBean item = getItem(TransferListBean.HEAD_FINISH_ID, foundIdx);
        if (item != null && item.getItemType() == 2) {
            int i = foundIdx[0];
            List<TransferListBean> list = adapter.getData();
            for (; i < list.size(); i++) {
                finishList.add(list.get(i));
            }
        }
        adapter.setList(finishList);
        FileTransferEvent.sendRefreshTransferIcon();

        Observable.create(new ObservableOnSubscribe<List<TransferListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferListBean>> emitter) throws Exception {
                boolean isUpload = "upload".equals(transferType);
                if (isUpload) {
                    // TransferManager drops every task of the direction, then the database clears
                    // that direction's records for the current user and device.
                    TransferManager.getInstance().clearUploads(true);
                    ObderixDbHelper.clearAllUploadTransferEntityTask(MySharedUtils.getUserId(), DeviceRepository.getInstance().getCurrenDevice());
                } else {
                    TransferManager.getInstance().clearDownloads(true);
                    ObderixDbHelper.clearAllDownloadTransferEntityTask(MySharedUtils.getUserId(), DeviceRepository.getInstance().getCurrenDevice());
                }

                List<TransferListBean> items = new ArrayList<>();
                if (transferItemList != null) {
                    for (TransferListBean item : transferItemList) {
                        if (item == null) {
                            continue;
                        }

                        TransferFileInfo transferEntity = item.getTransferEntity();
                        if (transferEntity == null) {
                            continue;
                        }

                        // Downloads also delete each task's temp file; a path that cannot be built
                        // is logged and skipped.
                        if (!isUpload) {
                            //临时文件删除
                            String tempPath;
                            try {
                                tempPath = RenameUtils.getDownloadTempPath(transferEntity.getTitle(), transferEntity.getFileId());
                                File file = new File(tempPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferListBean>>() {
                    @Override
                    public void onNext(List<TransferListBean> list) {
                        Log.i("startAllTask", "----onNext-------------");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //重试
    private void retryFailTaskList(String transferType) {
        // Every failed running row is moved to "wait" with a cleared error code and zero
        // transferred size, saved to the database, then queued for the direction; the list is
        // redrawn in onNext.
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                List<TransferListBean> beanList = getDoingItemList();
                List<TransferFileInfo> entityList = new ArrayList<>();
                Log.i("retryFailTaskList", "----adapter size:" + beanList.size());

                if (beanList != null) {
                    for (TransferListBean bean : beanList) {
                        if (bean == null) {
                            continue;
                        }

                        TransferFileInfo transferEntity = bean.getTransferEntity();
                        if (transferEntity == null) {
                            continue;
                        }

                        Log.i("retryFailTaskList", "----stypr:" + transferEntity.getUploadUrl());
                        if (TextUtils.equals(transferEntity.getUploadUrl(), "error")) {
                            transferEntity.setUploadUrl("wait");
                            transferEntity.setRetryCount(0);
                            transferEntity.setUploadedSize(0L);
                            entityList.add(transferEntity);
                        }
                    }

                    if (entityList.size() > 0) {
                        Log.i("retryFailTaskList", "----updataTransferEntityForList-" + entityList.size());
                        ObderixDbHelper.updataTransferEntityForList(entityList);
                        if ("upload".equals(transferType)) {
                            TransferManager.getInstance().addUploadTasks(entityList);
                        } else {
                            TransferManager.getInstance().addDownloadTasks(entityList);
                        }
                    }
                    emitter.onNext(entityList);
                }

                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {
                    @Override
                    public void onNext(List<TransferFileInfo> entityList) {
                        Log.i("retryFailTaskList", "----onNext-------------");
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Splits the running rows into failed and others; when any failed, the running list keeps only
     * the others, the failed rows leave the adapter or fold list, and their temp files and records
     * are deleted in an Rx task.
     */
    private void deleteFailTasks(String transferType) {
        //列表
        List<TransferListBean> beanList = getDoingItemList();
        List<TransferFileInfo> failEntityList = new ArrayList<>();
        List<TransferFileInfo> entityList = new ArrayList<>();
        List<TransferListBean> newBeanList = new ArrayList<>();

        if (beanList != null) {
            for (TransferListBean bean : beanList) {
                if (bean == null) {
                    continue;
                }

                TransferFileInfo transferEntity = bean.getTransferEntity();
                if (transferEntity == null) {
                    continue;
                }

                if (TextUtils.equals(transferEntity.getUploadUrl(), "error")) {
                    failEntityList.add(transferEntity);
                } else {
                    entityList.add(transferEntity);
                    newBeanList.add(bean);
                }
            }

            if (failEntityList.size() > 0) {
                // doingEntityList is rebuilt from the rows that are not in error, so the head
                // count matches what remains.
                doingEntityList.clear();
                doingEntityList.addAll(entityList);

                // Unfolded rows are removed straight from the adapter's data list with its
                // iterator, stopping at the finished head; a folded section has its fold list
                // replaced with the remaining rows.
                if (!isFoldDoing) {
                    //把error状态的移除
                    List<TransferListBean> list = adapter.getData();
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        TransferListBean item = (TransferListBean) iterator.next();
                        if (item == null) {
                            continue;
                        }

                        Long id = item.getId();
                        if (TransferListBean.HEAD_FINISH_ID.equals(id)) {
                            //到了完成列表的Head
                            break;
                        }

                        TransferFileInfo transferEntity = item.getTransferEntity();
                        if (transferEntity == null) {
                            continue;
                        }

                        if (TextUtils.equals(transferEntity.getUploadUrl(), "error")) {
                            iterator.remove();
                        }
                    }
                } else {
                    //把error状态的移除
                    foldDoingTask.clear();
                    foldDoingTask.addAll(newBeanList);
                }
                // A full redraw is needed because the adapter's data list was changed directly
                // rather than through remove calls.
                adapter.notifyDataSetChanged();
                //修改count
                refleshDoingHeadAfterDel();
                FileTransferEvent.sendRefreshTransferIcon();

                Observable.create(new ObservableOnSubscribe<List<TransferListBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<TransferListBean>> emitter) throws Exception {
                        // Download temp files are deleted before the records; the tip dialog is
                        // closed on any outcome.
                        if (failEntityList.size() > 0) {
                            if ("download".equals(transferType)) {
                                for (TransferFileInfo entity : failEntityList) {
                                    //删除临时文件
                                    String localpath = entity.getTitle();
                                    String tempPath;
                                    try {
                                        tempPath = RenameUtils.getDownloadTempPath(entity.getTitle(), entity.getFileId());
                                        File file = new File(tempPath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            ObderixDbHelper.delTransferEntityForList(failEntityList);
                        }
                        emitter.onComplete();
                    }
                })
                        .compose(RxUtils.bindUntilEvent(TaskDoingFragment.this, FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new DisposableObserver<List<TransferListBean>>() {
                            @Override
                            public void onNext(List<TransferListBean> entityList) {
                                dismissTips();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissTips();
                            }

                            @Override
                            public void onComplete() {
                                dismissTips();
                            }
                        });
            } else {
                // Nothing failed, so the tip shown by the caller is closed without changing the
                // list.
                dismissTips();
            }
        } else {
            dismissTips();
        }
    }


    //清空已完成
    protected void clearUploadFinishDialog() {
        // Confirms clearing finished uploads and then runs clearFinishTask for uploads.
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(ResourcesUtils.getString(R.string.taskfinish_clear_upload))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        clearFinishTask(true);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity()).show();
    }

    protected void clearDownloadFinishDialog() {
        // Confirms clearing finished downloads and then runs clearFinishTask for downloads.
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(ResourcesUtils.getString(R.string.downover_hint_delete_all))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        clearFinishTask(false);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity()).show();
    }

    //清除所有
    private synchronized void clearFinishTask(boolean isUpload) {
        // Without a running head the list can hold only finished rows, so it is emptied wholesale;
        // otherwise the list is cut at the finished head, or the head alone is removed when its
        // rows are folded away, and in both cases the view model is told the direction.
        TransferListBean bean;

        final int[] ret = new int[1];
        ret[0] = -1;
        bean = getItem(TransferListBean.HEAD_DOING_ID, ret);
        if (bean == null) {
            Log.i("clearFinishTask", "----null----");
            adapter.setList(null);
            resetFoldList();
            if (isUpload) {
                uploadFinishSize = 0;
            } else {
                downloadFinishSize = 0;
            }
            vm.startTransferByType(isUpload ? "transfer_type_upload" : "transfer_type_download");
        } else {
            //清除所有已完成列表
            final int[] retFinish = new int[1];
            retFinish[0] = -1;
            getItem(TransferListBean.HEAD_FINISH_ID, retFinish);
            if (retFinish[0] != -1) {
                Log.i("clearFinishTask", "--------" + retFinish[0]);
                // Folded finished rows are not in the adapter, so dropping the fold list and
                // removing the head clears the section.
                if (isFoldFinish) {
                    clearFoldFinishItem();
                    isFoldFinish = false;
                    adapter.removeAt(retFinish[0]);
                } else {
                    List<TransferListBean> fromList = adapter.getData();
                    List<TransferListBean> toList = new ArrayList<>();
                    // Keeps positions before the finished head, e.g. head at 4 keeps 0 to 3.
                    for (int i = 0; i < retFinish[0]; i++) {
                        toList.add(fromList.get(i));
                    }
                    adapter.setList(toList);
                }

                if (isUpload) {
                    uploadFinishSize = 0;
                } else {
                    downloadFinishSize = 0;
                }
                adapter.notifyDataSetChanged();
                vm.startTransferByType(isUpload ? "transfer_type_upload" : "transfer_type_download");
            }
        }
    }

    /**
     * dismissTips clears mTipDialog first, so each call replaces any open tip with a new one.
     */
    public void showTips(String tips) {
        dismissTips();

        if (mTipDialog == null) {
            mTipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord(tips)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                    .create(true);
            mTipDialog.show();
        }
    }

    /**
     * Safe to call when no tip is open; the reference is cleared either way.
     */
    public void dismissTips() {
        if (mTipDialog != null) {
            mTipDialog.dismiss();
        }

        mTipDialog = null;
    }

    @Override
    public void doMoreFunction() {

    }

    /**
     * Asks TransferManager whether it holds the file id for the given direction; a direction other
     * than "upload" or "download" gives false.
     */
    private boolean isInTaskList(Long id, String transferType) {
        if (TextUtils.equals(transferType, "upload")) {
            return TransferManager.getInstance().containsUploadTask(id);
        } else if (TextUtils.equals(transferType, "download")) {
            return TransferManager.getInstance().containsDownloadTask(id);
        }

        return false;
    }

    //打开文件
    private void openFiles(TransferListBean bean) {
        // Opens a finished file: audio and video go to the app's players with a one-item path
        // list, pictures open the photo fragment, and other types use an external viewer intent
        // whose launch failure is logged.
        if (bean == null || getActivity() == null) {
            return;
        }

        String fileName;
        String localPath;
        if (bean.isUpload()) {
            UploadFileInfo uploadFinishItem = bean.getUploadFileInfoEntity();
            fileName = uploadFinishItem.getExtra();
            localPath = uploadFinishItem.getLocalPath();
        } else {
            DownloadFileInfoEntity entity = bean.getDownloadFileInfoEntity();
            localPath = entity.getUrl();
            fileName = "";
            if (!TextUtils.isEmpty(localPath)) {
                fileName = localPath.substring(localPath.lastIndexOf("/") + 1);
            }
        }

        // A missing local file only shows a toast and opens nothing.
        File checkFile = new File(localPath);
        if (!checkFile.exists()) {
            ToastUtils.showToast(getActivity(), getString(R.string.taskfinish_no_file));
            return;
        }

        String fileType = FileUtil.getFileType(fileName);
        // The host activity must be a QMUIFragmentActivity, since the picture case pushes a
        // fragment through it.
        QMUIFragmentActivity mActivity = (QMUIFragmentActivity) getActivity();
        ArrayList<String> list = new ArrayList<>();
        list.add(localPath);

        if (fileType.equals("AUDIO")) {
            //音频文件直接在app中打开
            Intent intentAduio = new Intent(getActivity(), AudioPlayActivity.class);
            intentAduio.putStringArrayListExtra("pathList", list);
            startActivity(intentAduio);
        } else if (fileType.equals("VIDEO")) {
            //视频文件直接在app中打开
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putStringArrayListExtra("pathList", list);
            startActivity(intent);
        } else if (fileType.equals("PIC")) {
            SelectImageSectionItem item = new SelectImageSectionItem();
            item.setDisplayName(fileName);
            item.setFilePath(localPath);
            mActivity.startFragment(LocalPhotoShowFragment.getInstance(item));
        } else {
            //其他文件使用系统提供的应用打开
            Intent pdfFileIntent = IntentUtils.getOpenIntent(localPath);
            try {
                startActivity(pdfFileIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
