/*
 * Shows one transfer page (upload or download, chosen by the subclass's isUploadPage) as a
 * RecyclerView with a "doing" section and a "finished" section, each under a foldable header row.
 * rebuildTransferList builds the whole list from each FileTransferViewModel snapshot. RxBus
 * UploadTask events then update single rows in place, and finished tasks move into the finished
 * section. Folding a section moves its rows out of the adapter into doingItems or finishedItems,
 * so most lookups check isDoingFolded or isFinishFolded to choose the adapter data or the side
 * list. Bulk actions run off a background Observable, call TransferManager and TransferDao, and
 * post RxBus events, while doingEntities keeps the doing header's count.
 */
package app.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import jaldetra.api.AppConfig;
import jaldetra.api.DeviceRepository;
import app.base.BaseViewModelFragment;
import me.goldze.mvvmhabit.bus.RxBus;
import app.db.TransferDao;
import app.binding.RefreshRecyclerBinding;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import app.dialog.StatusDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;
import app.errors.ErrorCodes;
import app.model.PhotoInfoList;
import app.model.RefreshEvent;
import app.model.TransferProgress;
import app.model.TransferTask;
import app.model.UploadTask;
import app.image.ImageLoader;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import app.photos.PhotoUtils;
import app.photos.VideoPlayCache;
import io.reactivex.observers.DisposableObserver;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import com.trello.rxlifecycle3.android.FragmentEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.storage.DownloadFileNamer;
import com.qmuiteam.qmui.widget.dialog.QMUIBaseDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import transfer.TransferManager;
import app.util.CallThrottle;
import app.util.FileUtils;
import app.util.IntentUtils;
import app.storage.Logger;
import app.util.ResourceUtils;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import app.image.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.AudioPlayActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.bean.TransferListBean;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.fragment.add.LocalPhotoListShowFragment;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileTransferViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses choose the page through isUploadPage, getHeaderTitle and onListCleared. The base
 * versions give a download page with no empty-view title and do nothing on a cleared list.
 */
public abstract class TransferListFragment extends BaseViewModelFragment<FileTransferViewModel> implements FileTransferEntry {

    /**
     * Assigned in onCreateView. initView reads refreshLayout and recyclerView from it, so
     * onCreateView has to run before initView.
     */
    public RefreshRecyclerBinding binding;
    public BaseMultiItemQuickAdapter<TransferListBean, BaseViewHolder> adapter;
    public MainViewModel mainViewModel;
    /**
     * Holds the two RxBus subscriptions made in initViewObserver. onDestroy disposes them; the
     * one-shot Observables elsewhere are bound to the DESTROY event instead.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Entities of the in-progress tasks for this page. Its size becomes the doing header's task
     * count in updateDoingHeader and onTaskFinished. showMoreMenu treats an empty list as "nothing
     * in progress".
     */
    public List<TransferFileInfo> doingEntities = new ArrayList<>();
    public List<UploadFileInfo> uploadFileInfos = null;
    public List<DownloadFileInfoEntity> downloadFileInfos = null;
    /**
     * Count of finished upload rows, shown on the finished header. onTaskFinished increments it
     * and removeTaskItemInternal decrements it, and before each increment it also feeds the
     * negative placeholder id -3 - count.
     */
    public int uploadFinishCount = 0;
    public int downloadFinishCount = 0;
    /**
     * The observer set in initViewObserver calls flushRemovedItems. Binding code queues rows in
     * itemsToRemove and posts here, so the actual removal runs later, outside the adapter's bind
     * pass.
     */
    public SingleLiveEvent<TransferListBean> removeSubject = new SingleLiveEvent<>();
    /**
     * Rows of the doing section, held here while that section is folded. toggleFold fills it and
     * puts it back into the adapter at index 1.
     */
    public List<TransferListBean> doingItems = new ArrayList<>();
    /**
     * Rows of the finished section, held here while that section is folded. New finished rows go
     * to index 0, so the newest comes first when the section is unfolded.
     */
    public List<TransferListBean> finishedItems = new ArrayList<>();
    public StatusDialog loadingDialog;
    /**
     * Queue of doing rows to drop. getStatusText, bindDoingItem and moveCompletedItem add to it,
     * and flushRemovedItems drains it. The same row can be queued more than once across binds.
     */
    public List<TransferListBean> itemsToRemove = new ArrayList<>();
    /**
     * True while the doing rows sit in doingItems instead of the adapter. When it is set,
     * getDoingItemList returns doingItems, and onTaskEvent skips adapter notifications.
     */
    public boolean isDoingFolded = false;
    public boolean isFinishFolded = false;
    public QMUITipDialog tipDialog;
    /**
     * Set in onPause so that the next onResume does one full rebind. A first resume without an
     * earlier pause does not rebind.
     */
    public boolean isPaused = false;
    /**
     * Counts onTaskFinished calls. On the sixth call it resets to 0 and the adapter gets a full
     * notifyDataSetChanged.
     */
    public int refreshCounter = 0;


    /**
     * The adapter is created here and handed to setupRecycler, which installs the empty view, diff
     * callback and animator settings. The adapter field has to be set before any snapshot arrives,
     * because rebuildTransferList writes into it.
     */
    @Override
    public void initView() {
        setupPullRefresh(binding.refreshLayout);
        adapter = new TransferListAdapter();
        setupRecycler(binding.recyclerView, adapter);

        // The loading dialog stays up until the first transferList emission arrives in
        // initViewObserver.
        showLoadingDialog();
    }

    @Override
    public View onCreateView() {
        // Inflates the layout and keeps the binding in one expression; initView depends on this
        // field.
        return (binding = RefreshRecyclerBinding.inflate(getLayoutInflater())).getRoot();
    }

    @Override
    public void onViewCreated(final View view) {
        super.onViewCreated(view);
    }

    @Override
    public void initViewModel() {
        // The fragment-scoped view model is registered as a lifecycle observer and given this
        // fragment as its lifecycle provider before initViewObserver subscribes to its events.
        this.viewModel = new ViewModelProvider(this).get(FileTransferViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);

        // MainViewModel is taken from the activity's ViewModelProvider, so other fragments of the
        // same activity share the instance. getActivity() must be non-null at this point.
        this.mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    @Override
    public void initViewObserver() {
        // Each snapshot replaces the whole list. The first one also closes the loading dialog that
        // initView opened; later calls find loadingDialog already null and do nothing.
        viewModel.events.snapshots.observe(this, transferList -> {
            dismissLoadingDialog();
            rebuildTransferList(transferList);
        });

        viewModel.events.uploadGroups.observe(this, group -> onTransferEvent(group));

        // Both bus handlers run through RxUtils.schedulersTransformer and drop events meant for
        // the other page type. Their disposables are kept in disposables so that onDestroy can end
        // them.
        Disposable subscribeUp = RxBus.getDefault().toObservable(UploadTask.class).compose(RxUtils.schedulersTransformer()).subscribe(this::onTaskEvent);
        Disposable subscribePhoto = RxBus.getDefault().toObservable(PhotoInfoList.class).compose(RxUtils.schedulersTransformer()).subscribe(this::onPhotoInfoLoaded);

        disposables.add(subscribeUp);
        disposables.add(subscribePhoto);

        // The posted item is not used to choose what to remove: flushRemovedItems drains every
        // queued entry in itemsToRemove.
        removeSubject.observe(this, this::flushRemovedItems);
    }

    /**
     * 处理传输事件
     */
    public static void onTransferEvent(FileTransferViewModel.TransferGroup group) {
        String type = group.getTitle();
        List<TransferFileInfo> items = group.getItems();

        switch (type) {
            case "event_complete":
                if (items != null) {
                    items.size();
                }
                break;
            case "event_fail":
                break;
            case "event_end":
                break;
        }
    }

    //处理eventbus传来的任务事件
    private void onTaskEvent(UploadTask task) throws Exception {
        // Each task event carries isActive, and only events whose isActive equals isUploadPage()
        // belong to this page; the rest return here. The row is then looked up, and the event
        // title chooses how its entity changes. An event for an id not in the list is ignored.
        if (isUploadPage() != task.isActive()) {
            return;
        }
        int[] pos = new int[]{-1};
        TransferListBean item = null;
        // While the doing section is folded, the row lives in doingItems, so it is found there
        // without an index. The entity is still updated, but every branch below skips adapter
        // notifications; the new state shows once the section is unfolded and rebound.
        if (isDoingFolded) {
            item = findDoingItemById(task.getTaskId());
        } else {
            item = findItemById(task.getTaskId(), pos);
        }

        if (item != null) {
            TransferFileInfo transferEntity = item.getTransferEntity();
            if (transferEntity == null) {
                return;
            }
            String title = task.getTitle();
            switch (title) {
                case "OnTaskProgress":
                    // Status 3 or 5 is left alone on a progress event; otherwise the line below
                    // would overwrite it with 6 and switch a paused row back to the progress bar.
                    if (transferEntity.getRetryTimes() == 3 || transferEntity.getRetryTimes() == 5) {
                        break;
                    }
                    transferEntity.setUploadedSize(task.getSize());
                    // Status 6 is what bindDoingItem draws as a progress bar with "uploaded/total"
                    // text.
                    transferEntity.setRetryTimes(6);
                    if (!isDoingFolded) {
                        int index = pos[0];
                        try {
                            // notifyItemChanged rebinds only this row. Adapter exceptions are
                            // caught so that they cannot leave this consumer; the subscription has
                            // no error handler, and an error would end it.
                            if (index >= 0) {
                                adapter.notifyItemChanged(index);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "OnTaskFinish":
                    // A finish moves the row from the doing section to the finished section; see
                    // onTaskFinished.
                    onTaskFinished(item, task);
                    break;
                case "onTaskError":
                    // Status 1 marks the row as failed, and the event's count is stored as
                    // retryCount. getStatusText then passes retryCount to getErrorMessage as the
                    // error code.
                    transferEntity.setRetryTimes(1);
                    transferEntity.setRetryCount(task.getCount());
                    if (!isDoingFolded) {
                        int index = pos[0];
                        try {
                            if (index >= 0) {
                                adapter.notifyItemChanged(index);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "onTaskStart":
                    // A start event is ignored only for status 3. A row in status 5 switches to 6
                    // here.
                    if (transferEntity.getRetryTimes() == 3) {
                        break;
                    }
                    transferEntity.setRetryTimes(6);
                    if (!isDoingFolded) {
                        int index = pos[0];
                        try {
                            if (index >= 0) {
                                adapter.notifyItemChanged(index);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "onDownPhotoResp": {
                    // Copies title, servicePath and fileSize from the event's entity into the
                    // row's entity, so that the row's name, thumbnail path and total size follow
                    // the server data.
                    TransferFileInfo updateEntity = task.getInfo();
                    if (updateEntity == null) {
                        break;
                    }
                    transferEntity.setTitle(updateEntity.getTitle());
                    transferEntity.setServicePath(updateEntity.getServicePath());
                    transferEntity.setFileSize(updateEntity.getFileSize());

                    if (!isDoingFolded) {
                        int index = pos[0];
                        try {
                            if (index >= 0) {
                                adapter.notifyItemChanged(index);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Photo details matter only on the download page, so the upload page returns at once. A null
     * or empty photo list changes nothing.
     */
    private void onPhotoInfoLoaded(PhotoInfoList photoInfoList) throws Exception {
        if (isUploadPage()) {
            return;
        }
        List<HiFiPhotoInfoBean> infos = photoInfoList.getPhotos();
        if (infos != null && infos.size() != 0) {
            fillPhotoInfo(infos);
        }
    }

    /**
     * Removes the first doingItems entry whose id equals item's id, skipping null entries and null
     * ids. Long.equals is used, so a null id on item matches nothing.
     */
    public final void removeDoingItem(TransferListBean item) {
        if (item == null) {
            return;
        }

        if (doingItems != null && doingItems.size() > 0) {
            Iterator<TransferListBean> it = doingItems.iterator();
            while (it.hasNext()) {
                TransferListBean litem = it.next();
                if (litem == null) {
                    continue;
                }
                Long itemId = litem.getId();
                if (itemId == null) {
                    continue;
                }

                if (itemId.equals(item.getId())) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * Index 0 keeps the newest finished row first. When the section is unfolded, the whole list is
     * inserted right under the finished header.
     */
    public final void addFinishedItemAtHead(TransferListBean item) {
        finishedItems.add(0, item);
    }

    /**
     * Binds a header row, either the doing header or the finished header. The arrow turns -90
     * degrees when folded. Click handlers are set again on every bind, so they always use the
     * current item.
     */
    public final void bindHeader(BaseViewHolder holder, TransferListBean item) {
        TextView tvAction = holder.findView(R.id.transfer_header_action);
        ImageView imgArrow = holder.findView(R.id.transfer_header_arrow);
        if (imgArrow != null) {
            imgArrow.setRotation(item.isFold() ? -90f : 0f);
        }

        boolean isDoing = item.isDoing();
        boolean isUpload = item.isUpload();

        // Clicking the header flips the fold. The new value is written to the matching section
        // flag and to the item before toggleFold moves rows, because toggleFold and other lookups
        // read those flags.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newFold = !item.isFold();
                if (isDoing) {
                    isDoingFolded = newFold;
                } else {
                    isFinishFolded = newFold;
                }
                item.setFold(newFold);
                imgArrow.setRotation(item.isFold() ? -90f : 0f);
                toggleFold(newFold, isDoing);
            }
        });

        // The action text is throttled through CallThrottle.isRecentCall. On the doing header,
        // stopAll true calls resumeAllByType and false calls startAllTasksByType. On the finished
        // header it asks whether to clear the upload or download history.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CallThrottle.isRecentCall(v)) {
                    return;
                }
                if (isDoing) {
                    if (item.isStopAll()) {
                        resumeAllByType(isUpload ? "upload" : "download");
                    } else {
                        startAllTasksByType(isUpload ? "upload" : "download");
                    }

                } else {
                    if (isUpload) {
                        confirmClearUpload();
                    } else {
                        confirmClearDownload();
                    }
                }
            }
        });

        // The task count is the only argument given to the format string in formatText. The doing
        // header's action label follows stopAll, using the same two strings that showMoreMenu
        // uses.
        int taskNum = item.getTaskNum();
        if (isDoing) {
            if (isUpload) {
                holder.setText(R.id.transfer_header_text, formatText(ResourceUtils.getString2(R.string.transfer_uploading_task), taskNum));
            } else {
                holder.setText(R.id.transfer_header_text, formatText(ResourceUtils.getString2(R.string.transfer_downloading_task), taskNum));
            }

            if (item.isStopAll()) {
                holder.setText(R.id.transfer_header_action, ResourceUtils.getString2(R.string.transfer_resume_downloading));
            } else {
                holder.setText(R.id.transfer_header_action, ResourceUtils.getString2(R.string.transfer_stop_downloading));
            }
        } else {
            holder.setText(R.id.transfer_header_text, formatText(ResourceUtils.getString2(R.string.transfer_finished_task), taskNum));
            holder.setText(R.id.transfer_header_action, ResourceUtils.getString2(R.string.transfer_clean));
        }
    }

    //折叠或展开传输中/已完成的分组
    public final synchronized void toggleFold(boolean fold, boolean isDoing) {
        // Folding moves rows from the adapter into a side list, and unfolding puts them back. The
        // doing header is expected at index 0. Example with adapter [D, a, b, F, x, y]: folding
        // doing gives doingItems [a, b] and adapter [D, F, x, y]; folding finished instead gives
        // finishedItems [x, y] and adapter [D, a, b, F]. The method is synchronized with the other
        // list-editing methods.
        int finishIndex = -1;
        int start = 0;
        int index = 1;
        if (isDoing) {
            if (fold) {
                doingItems.clear();
                List<TransferListBean> list = adapter.getData();
                // With only the header in the list there is nothing to fold, and the fold branch
                // just leaves doingItems empty.
                if (list.size() > 1) {
                    long startTime = System.currentTimeMillis();
                    for (; index < list.size(); index++) {
                        TransferListBean bean = list.get(index);
                        Long id = bean.getId();
                        // The scan stops at the finished header, so only rows between the two
                        // headers are stored. Without a finished header, finishIndex stays -1 and
                        // the new list keeps just the doing header.
                        if (TransferListBean.HEAD_FINISH_ID.equals(id)) {
                            finishIndex = index;
                            break;
                        }
                        doingItems.add(bean);
                    }
                    long splitTime = System.currentTimeMillis();
                    new StringBuilder().append("-doing--sss----:").append(splitTime - startTime);
                    List<TransferListBean> newList = new ArrayList<>();
                    newList.add(list.get(0));
                    // finishIndex is greater than 0 only when the finished header was found; the
                    // finished section is then copied after the doing header.
                    if (finishIndex > 0) {
                        for (; finishIndex < list.size(); finishIndex++) {
                            newList.add(list.get(finishIndex));
                        }
                    }
                    adapter.setList(newList);
                    long endTime = System.currentTimeMillis();
                    new StringBuilder().append("-doing--times:").append(endTime - splitTime);
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else if (doingItems.size() > 0) {
                // The folded rows go back right under the doing header at index 0. The side list
                // is then cleared so that a later unfold cannot insert them twice.
                adapter.addData(1, doingItems);
                doingItems.clear();
            }
        } else {
            int[] finishPos = {-1};
            TransferListBean finishHeader = findItemById(TransferListBean.HEAD_FINISH_ID, finishPos);
            // Folding the finished section needs a real header row of type 2; without one, the
            // method does nothing.
            if (finishHeader != null && finishHeader.getItemType() == 2) {
                int headerIndex = finishPos[0];
                if (fold) {
                    finishedItems.clear();
                    List<TransferListBean> list = adapter.getData();
                    if (list.size() > 1) {
                        // keepCount includes the header itself. With the header at index 3, rows 0
                        // to 3 stay and rows 4 and up go to finishedItems.
                        int keepCount = headerIndex + 1;
                        for (int i = keepCount; i < list.size(); i++) {
                            finishedItems.add(list.get(i));
                        }
                        long startTime = System.currentTimeMillis();
                        List<TransferListBean> newList = new ArrayList<>();
                        for (; start < keepCount; start++) {
                            newList.add(list.get(start));
                        }
                        adapter.setList(newList);
                        long endTime = System.currentTimeMillis();
                        new StringBuilder().append("-finish--time:").append(endTime - startTime);
                        adapter.notifyDataSetChanged();
                    }
                } else if (finishedItems.size() > 0) {
                    // The finished rows are put back right after the header, in their stored
                    // order, so rows added at the head while folded come first.
                    adapter.addData(headerIndex + 1, finishedItems);
                    finishedItems.clear();
                }
            }
        }
    }

    public class TransferListAdapter extends BaseMultiItemQuickAdapter<TransferListBean, BaseViewHolder> {


        public TransferListAdapter() {
            // Type 1 is a doing row, type 2 a header and type 3 a finished row. These numbers
            // match the values that rebuildTransferList and onTaskFinished give to setMyItemType,
            // and the getItemType() == 2 checks elsewhere.
            addItemType(1, R.layout.layout_transfer_item_doing);
            addItemType(2, R.layout.layout_transfer_header);
            addItemType(3, R.layout.layout_transfer_item_finish);
        }

        @Override
        public void convert(BaseViewHolder holder, TransferListBean item) {
            // convert sends each row to its binder by view type. getItemPosition looks the item up
            // in the adapter data, and the count and position are passed on to the binders.
            int totalCount = getItemCount();
            int localShowIndex;
            if (holder.getItemViewType() == 2) {
                bindHeader(holder, item);
            } else if (holder.getItemViewType() == 3) {
                localShowIndex = getItemPosition(item);
                bindFinishedItem(holder, item, totalCount, localShowIndex);
            } else if (holder.getItemViewType() == 1) {
                localShowIndex = getItemPosition(item);
                bindDoingItem(holder, item, totalCount, localShowIndex);
            }
        }


        @Override
        public void onViewRecycled(@NonNull final BaseViewHolder holder) {
            super.onViewRecycled(holder);

        }

        @Override
        public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);

        }
    }

    /**
     * Sets up the list. The empty view is a list header showing getHeaderTitle() with its "more"
     * area hidden, and SwipeItemLayout's touch listener handles the swipe rows.
     */
    public final void setupRecycler(RecyclerView recyclerView, BaseMultiItemQuickAdapter<TransferListBean, BaseViewHolder> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_header, recyclerView, false);
        LinearLayout layout = header.findViewById(R.id.ll_more_item);
        TextView tv = header.findViewById(R.id.tv_list_title);


        tv.setText(getHeaderTitle());
        ImageView iv = header.findViewById(R.id.transfer_header_icon);
        if (iv != null) {
            iv.setImageResource(R.drawable.iocn_shouye_xiangru);
        }
        layout.setVisibility(View.GONE);
        adapter.setEmptyView(header);

        // Both callbacks use TransferListBean.equals, so a row whose fields change counts as a
        // different item, not as the same item with new content.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<TransferListBean>() {

            @Override
            public boolean areItemsTheSame(@NonNull TransferListBean oldItem, @NonNull TransferListBean newItem) {
                return areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull TransferListBean oldItem, @NonNull TransferListBean newItem) {

                return oldItem.equals(newItem);
            }
        });
        recyclerView.setAdapter(adapter);

        // Remove and move animations are shortened to 10 ms and change animations are turned off,
        // so the frequent notifyItemChanged calls from progress events do not cross-fade rows. Any
        // exception, for example from a missing or different item animator, is caught, and the
        // scroll bar setup after it is then skipped.
        try {
            recyclerView.getItemAnimator().setRemoveDuration(10L);
            recyclerView.getItemAnimator().setMoveDuration(10L);
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The draggable scroll bar is 2 dp wide, converted with QMUIDisplayHelper, uses the
            // layout_divider drawable and fades in and out.
            HiDraggableScrollBarRev dConfig = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
            dConfig.setEnableScrollBarFadeInOut(true);
            dConfig.setEnableScrollBar(true);
            dConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.layout_divider, null));

            dConfig.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除传输中的一项数据
    public final void removeTransferItem(TransferListBean item, String type) {
        // The row is removed from the adapter first, and deleteTransferEntity then cancels the
        // task and removes its stored data. type is "upload" or "download", taken from
        // bindDoingItem.
        adapter.remove(item);
        TransferFileInfo transferEntity = item.getTransferEntity();
        deleteTransferEntity(transferEntity, type);
    }

    //删除任务及其数据库记录
    public final void deleteTransferEntity(TransferFileInfo info, String type) {
        // removeDoingEntity runs before updateDoingHeader, so the header shows the reduced count;
        // when the count reaches zero, updateDoingHeader removes the header and resets the doing
        // fold.
        removeDoingEntity(info);
        updateDoingHeader();
        // The cancel and cleanup run on the RxUtils schedulers and are disposed if the fragment
        // reaches DESTROY first. onError is empty, so failures in this block are ignored.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    //如果是正在上传
                    if (TextUtils.equals(type, "upload")) {
                        TransferManager.getInstance().cancelUpload(info);
                        // An upload that had sent bytes posts TransferProgress type 5 with its
                        // offset before its temporary file is deleted.
                        if (info.getOffset() > 0) {
                            RxBus.getDefault().post(new TransferProgress(5, info.getOffset(), info));
                        }
                        FileUtils.deleteTempFile(info);
                    } else if (TextUtils.equals(type, "download")) {
                        TransferManager.getInstance().cancelDownload(info);
                        String path = info.getTitle();
                        try {
                            // A download's partial file is found by the name
                            // DownloadFileNamer.buildDownloadingName builds from title and fileId.
                            // It is deleted only if present, and exceptions are printed, not
                            // rethrown.
                            File downFile = new File(DownloadFileNamer.buildDownloadingName(info.getTitle(), info.getFileId()));
                            if (downFile.exists()) {
                                downFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // TransferTask with status -1 is posted for every removed task, and then its
                    // database row is deleted, whatever the type.
                    RxBus.getDefault().post(new TransferTask(info.getFileId(), -1));
                    TransferDao.deleteTransferById(info.getFileId());
                    emitter.onComplete();
                }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // The refresh event is posted right away on the calling thread, before the background
        // cancel and database delete have finished.
        RefreshEvent.postTransferRefresh();
    }

    //删除失败的任务
    public final void deleteFinishedTasks(String type) {
        // Although the method is named for finished tasks, it removes the failed ones: doing rows
        // with status 1. It also posts two bus maps built over all doing rows. The tip dialog that
        // showMoreMenu opened is dismissed on every path, including the background completion.
        List<TransferListBean> listItems = getDoingItemList();
        final List<TransferFileInfo> infos = new ArrayList<>();
        List<TransferFileInfo> finishInfos = new ArrayList<>();
        //与finishInfos同样的数量
        List<TransferListBean> finishItems = new ArrayList<>();

        if (listItems != null) {
            Map<Long, Long> progressMap = null;
            Map<Long, Integer> originMap = null;
            for (TransferListBean item : listItems) {
                if (item == null) {
                    continue;
                }
                TransferFileInfo transferEntity = item.getTransferEntity();
                if (transferEntity == null) {
                    continue;
                }

                // Status 1 rows go to infos for removal, and all other rows go to finishInfos and
                // finishItems, which are kept. The two lists stay the same length.
                if (transferEntity.getRetryTimes() == 1) {
                    infos.add(transferEntity);
                    if (progressMap == null) {
                        progressMap = new HashMap<>();
                    }
                    // Only failed entities that report isCompleted or isDeleted are listed in
                    // progressMap, which is posted as TransferTask type 3.
                    if (transferEntity.isCompleted() || transferEntity.isDeleted()) {
                        progressMap.put(transferEntity.getFileId(), transferEntity.getFileId());
                    }
                } else {
                    finishInfos.add(transferEntity);
                    finishItems.add(item);
                }

                if (transferEntity.getOffset() > 0) {
                    if (originMap == null) {
                        originMap = new HashMap<>();
                    }
                    // originMap is keyed by the offset value and counts the entities that share
                    // it, for failed and kept rows alike. Offsets 10, 10 and 4 give {10: 2, 4: 1}.
                    // It is posted as TransferProgress type 7.
                    Integer originSize = originMap.get(transferEntity.getOffset());
                    if (originSize == null) {
                        originMap.put(transferEntity.getOffset(), 1);       //原始总数的个数
                    } else {
                        originSize += 1;
                        originMap.put(transferEntity.getOffset(), originSize);
                    }
                }
            }

            if (progressMap != null && progressMap.size() > 0) {
                RxBus.getDefault().post(new TransferTask(3, progressMap));
            }
            //更新原始大小
            if (originMap != null) {
                RxBus.getDefault().post(new TransferProgress(7, originMap));
            }
            // Nothing is removed when no row failed; the dialog is just dismissed.
            if (infos.size() > 0) {
                //立即移除掉
                doingEntities.clear();
                // doingEntities is replaced by the kept entities at once, so the header count
                // below leaves out the failed rows.
                doingEntities.addAll(finishInfos);
                if (!isDoingFolded) {
                    //删除传输中的列表
                    Iterator<TransferListBean> it = adapter.getData().iterator();
                    // The failed rows are removed through the iterator of the adapter's backing
                    // list, stopping at the finished header. This does not tell the adapter
                    // anything, so the full notifyDataSetChanged follows.
                    while (it.hasNext()) {
                        TransferListBean bean = it.next();
                        if (bean == null) {
                            continue;
                        }
                        Long itemId = bean.getId();
                        if (TransferListBean.HEAD_FINISH_ID.equals(itemId)) {
                            break;
                        }
                        TransferFileInfo item = bean.getTransferEntity();
                        if (item == null) {
                            continue;
                        }
                        if (item.getRetryTimes() == 1) {
                            //移除
                            it.remove();
                        }
                    }
                } else {
                    doingItems.clear();
                    // While folded, the kept rows replace doingItems in the same order.
                    doingItems.addAll(finishItems);
                }
                adapter.notifyDataSetChanged();
                // Recomputes the header count from doingEntities. If no doing rows remain, the
                // header itself is removed.
                updateDoingHeader();
                RefreshEvent.postTransferRefresh();

                // Background cleanup of the failed tasks. For downloads, each partial file and
                // temporary file is deleted first. Then the failed tasks' transfer records are
                // deleted for both types.
                Observable.create((ObservableOnSubscribe<List<TransferListBean>>) emitter -> {

                            if (infos.size() > 0) {
                                if ("download".equals(type)) {
                                    for (TransferFileInfo info : infos) {
                                        String path = info.getTitle();
                                        try {
                                            File downFile = new File(DownloadFileNamer.buildDownloadingName(info.getTitle(), info.getFileId()));
                                            if (downFile.exists()) {
                                                downFile.delete();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        FileUtils.deleteTempFile(info);
                                    }
                                }
                                //移除数据库中的下载和上传进度
                                TransferDao.deleteTransfers(infos);
                            }
                            emitter.onComplete();
                        }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new DisposableObserver<List<TransferListBean>>() {
                            @Override
                            public void onNext(List<TransferListBean> items) {
                                // The dialog is dismissed in onNext, onError and onComplete alike,
                                // so it closes however the cleanup ends.
                                dismissTipDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissTipDialog();
                            }

                            @Override
                            public void onComplete() {
                                dismissTipDialog();
                            }
                        });
            } else {
                dismissTipDialog();
            }
        } else {
            dismissTipDialog();
        }
    }

    /**
     * Empties both fold side lists and unfolds both sections. rebuildTransferList calls it first,
     * because its rows replace any that were folded away.
     */
    public final void clearAllLists() {
        doingItems.clear();
        finishedItems.clear();
        isDoingFolded = false;
        isFinishFolded = false;
    }

    //清除掉上传或下载的已完成数据
    public final synchronized void resetTransferList(final boolean isUpload) {
        // Clears the finished history and asks the view model to reload. Without a doing header,
        // the whole adapter is emptied. With a doing header and a finished header, only the
        // finished part is dropped. With a doing header but no finished header found, nothing
        // changes and no reload is requested.
        int[] doingPos = new int[]{-1};
        TransferListBean doingHeader = findItemById(TransferListBean.HEAD_DOING_ID, doingPos);
        if (doingHeader == null) {
            adapter.setList(null);
            clearAllLists();
            if (isUpload) {
                uploadFinishCount = 0;
            } else {
                downloadFinishCount = 0;
            }
            //再次加载数据
            viewModel.startTransferByType(isUpload ? "transfer_type_upload" : "transfer_type_download");
        } else {
            //处理已完成的头部
            int[] finishPos = new int[]{-1};
            findItemById(TransferListBean.HEAD_FINISH_ID, finishPos);
            if (finishPos[0] != -1) {
                new StringBuilder().append("--------").append(finishPos[0]);
                if (isFinishFolded) {
                    // When the finished section is folded, its rows are only in finishedItems, so
                    // clearing that list and removing the header row is enough.
                    clearFinishedItems();
                    isFinishFolded = false;
                    adapter.removeAt(finishPos[0]);
                } else {
                    List<TransferListBean> items = adapter.getData();
                    List<TransferListBean> doings = new ArrayList<>();
                    // Rows before the finished header are the doing header and any unfolded doing
                    // rows; they are kept, and everything from the header on is dropped.
                    for (int i = 0; i < finishPos[0]; i++) {
                        doings.add(items.get(i));
                    }
                    adapter.setList(doings);
                }
                if (isUpload) {
                    uploadFinishCount = 0;
                } else {
                    downloadFinishCount = 0;
                }
                adapter.notifyDataSetChanged();
                //再次加载数据
                viewModel.startTransferByType(isUpload ? "transfer_type_upload" : "transfer_type_download");
            }
        }
    }

    //把未失败且未在队列中的任务重新加入传输队列
    public final void startAllTasksByType(final String type) {
        // Puts doing rows back into the transfer queue. Rows with status 1 and rows
        // TransferManager already holds are skipped. The rest are set to status 0 with retryCount
        // 0, handed to TransferManager, and then saved by saveEntities in onNext.
        Observable.create((ObservableOnSubscribe<List<TransferFileInfo>>) emitter -> {
                    List<TransferListBean> listItems = getDoingItemList();
                    List<TransferFileInfo> updateList = new ArrayList<>();
                    Logger.log("startAllTask", "----adapter size:" + listItems.size());
                    Map<Long, Long> deleteMap = null;
                    for (TransferListBean item : listItems) {
                        if (item == null) {
                            continue;
                        }

                        TransferFileInfo info = item.getTransferEntity();
                        if (info == null) {
                            continue;
                        }
                        Logger.log("startAllTask", "----stypr:" + info.getRetryTimes());
                        int status = info.getRetryTimes();
                        //跳过失败的任务和已在队列中的任务
                        if (status == 1 || isTaskRunning(info.getFileId(), info.getStatusMessage())) {
                            continue;
                        }

                        info.setRetryTimes(0);
                        info.setRetryCount(0);

                        updateList.add(info);

                        // Completed or deleted entities among the restarted ones are listed in a
                        // map and posted as TransferTask type 1 before enqueueing.
                        if (info.isCompleted() || info.isDeleted()) {
                            if (deleteMap == null) {
                                deleteMap = new HashMap<>();
                            }
                            deleteMap.put(info.getFileId(), info.getFileId());
                        }
                    }
                    if (updateList.size() > 0) {
                        Logger.log("startAllTask", "----updataTransferEntityForList-" + updateList.size());
                        if (deleteMap != null) {
                            RxBus.getDefault().post(new TransferTask(1, deleteMap));
                        }

                        if ("upload".equals(type)) {
                            TransferManager.getInstance().addUploadTasks(updateList);
                        } else {
                            TransferManager.getInstance().addDownloadTasks(updateList);
                        }
                    }
                    // onNext is sent even when nothing was restarted. saveEntities returns at once
                    // for an empty list, but the adapter and header are still refreshed.
                    emitter.onNext(updateList);
                    emitter.onComplete();
                }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {

                    @Override
                    public void onNext(List<TransferFileInfo> doings) {
                        adapter.notifyDataSetChanged();
                        refreshDoingHeader();     //刷新状态
                        //保存数据库
                        saveEntities(doings);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //暂停单个正在传输的任务
    public final void pauseTask(final TransferListBean item, final TransferFileInfo info) {
        // Status 3 is the state that onTaskEvent's progress and start handlers leave unchanged, so
        // late events from the paused task do not switch the row back to 6.
        info.setRetryTimes(3);
        info.setRetryCount(0);
        RxBus.getDefault().post(new TransferTask(info.getFileId(), 3));
        // The bus event, the view model's deleteUploadItem and the TransferManager pause run in
        // that order, and then the row and the header are rebound.
        viewModel.deleteUploadItem(info);
        if (TextUtils.equals(info.getStatusMessage(), "upload")) {
            TransferManager.getInstance().pauseUpload(info);
        } else {
            TransferManager.getInstance().pauseDownload(info);
        }
        refreshItemInAdapter(item);
        refreshDoingHeader();     //刷新状态
    }

    //是否在进行中的任务，upload或download下面的
    public final boolean isTaskRunning(Long fileId, String type) {
        // A type other than "upload" or "download", including null, counts as not running.
        if (TextUtils.equals(type, "upload")) {
            return TransferManager.getInstance().containsUploadTask(fileId);
        }
        if (TextUtils.equals(type, "download")) {
            return TransferManager.getInstance().containsDownloadTask(fileId);
        }
        return false;
    }


    //清空传输队列，并把等待中和传输中的任务置为状态5
    public final void resumeAllByType(final String type) {
        // This is what the doing header's "resume" state and the menu's "pauseAll" entry call. It
        // empties TransferManager's queue of this type with argument false, waits 10 ms, then
        // moves every doing row in status 0 or 6 to status 5 with retryCount 0 and saves them in
        // onNext.
        Observable.create((ObservableOnSubscribe<List<TransferFileInfo>>) emitter -> {
                    if ("upload".equals(type)) {
                        TransferManager.getInstance().clearUploads(false);
                    } else {
                        TransferManager.getInstance().clearDownloads(false);
                    }

                    try {
                        // The 10 ms sleep runs on the background thread before the rows are read;
                        // an interrupt is swallowed and the method carries on.
                        Thread.sleep(10L);
                    } catch (Exception e) {
                    }

                    List<TransferListBean> items = getDoingItemList();
                    List<TransferFileInfo> updateEntities = new ArrayList<>();
                    Logger.log("startAllTask", "----adapter size:" + items.size());

                    Map<Long, Long> updateMap = null;

                    for (TransferListBean item : items) {
                        if (item == null) {
                            continue;
                        }

                        TransferFileInfo info = item.getTransferEntity();
                        if (info == null) {
                            continue;
                        }
                        Logger.log("startAllTask", "----stypr:" + info.getRetryTimes());
                        int status = info.getRetryTimes();
                        // Only statuses 0 and 6 change. Failed rows (1), status 2 and paused rows
                        // (3 or 5) keep their state.
                        if (status != 0 && status != 6) {
                            continue;
                        }

                        info.setRetryTimes(5);
                        info.setRetryCount(0);
                        updateEntities.add(info);

                        if (info.isCompleted() || info.isDeleted()) {
                            if (updateMap == null) {
                                updateMap = new HashMap<>();
                            }
                            updateMap.put(info.getFileId(), info.getFileId());
                        }
                    }
                    if (updateMap != null) {
                        // Completed or deleted entities that changed are posted in a map as
                        // TransferTask type 2.
                        RxBus.getDefault().post(new TransferTask(2, updateMap));
                    }
                    if (updateEntities.size() > 0) {
                        Logger.log("startAllTask", "----updataTransferEntityForList-" + updateEntities.size());
                    }

                    emitter.onNext(updateEntities);
                    emitter.onComplete();
                }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {

                    @Override
                    public void onNext(List<TransferFileInfo> doings) {
                        adapter.notifyDataSetChanged();
                        refreshDoingHeader();     //刷新状态
                        //保存数据库
                        saveEntities(doings);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //从Adapter中找出数据
    public final TransferListBean findItemById(Long fileId, int[] indexPos) {
        // Linear scan of the adapter data only; rows folded into side lists are not found. On a
        // match it writes the index into indexPos[0] and returns the first matching row; otherwise
        // indexPos keeps its -1 and the result is null. The header ids are found the same way.
        List<TransferListBean> list = adapter.getData();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TransferListBean item = list.get(i);
                Long id = item.getId();
                if (id == null) {
                    continue;
                }
                if (id.equals(fileId)) {
                    indexPos[0] = i;
                    return item;
                }
            }
        }
        return null;
    }

    //当折叠了正在传输的任务时，从折叠列表中查找
    public final TransferListBean findDoingItemById(Long fileId) {
        // Same search over doingItems, for when the doing section is folded; no index is reported
        // because those rows are not in the adapter.
        if (doingItems.size() > 0) {
            for (int i = 0; i < doingItems.size(); i++) {
                TransferListBean item = doingItems.get(i);
                Long id = item.getId();
                if (id == null) {
                    continue;
                }
                if (id.equals(fileId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 刷新Adapter中的某一条数据
     */
    public final void refreshItemInAdapter(TransferListBean item) {
        // Rows that are not in the adapter, for example while folded, are skipped. Adapter
        // exceptions are printed, not rethrown.
        if (item == null) {
            return;
        }
        int[] pos = new int[]{-1};
        if (findItemById(item.getId(), pos) != null) {
            try {
                if (pos[0] >= 0) {
                    adapter.notifyItemChanged(pos[0]);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //查找索引
    public static int indexOfImage(List<SelectImageSectionItem> items, String filePath, String filaName) {
        // Returns the position matching both path and display name. Empty inputs and no match both
        // return 0, so the viewer then opens at the first image.
        if (items == null || items.size() == 0 || TextUtils.isEmpty(filePath)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            SelectImageSectionItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(filePath, item.getFilePath()) && TextUtils.equals(filaName, item.getDisplayName())) {
                return i;
            }
        }
        return 0;
    }

    //加载已完成列表中的本地图片
    public final List<SelectImageSectionItem> collectImageItems(boolean isUpload) {
        // Collects the image rows of the finished section in adapter order: type 3 rows whose file
        // exists and whose category is "PIC". Finished rows folded into finishedItems are not in
        // the adapter and are not collected.
        List<SelectImageSectionItem> items = new ArrayList<>();
        if (adapter != null) {
            List<TransferListBean> all = adapter.getData();
            for (TransferListBean item : all) {
                if (3 == item.getItemType()) {
                    String filePath = null;
                    String fileName = null;
                    if (isUpload) {
                        UploadFileInfo info = item.getUploadFileInfoEntity();
                        fileName = info.getExtra();
                        filePath = info.getLocalPath();
                    } else {
                        DownloadFileInfoEntity info = item.getDownloadFileInfoEntity();
                        filePath = info.getUrl();
                        if (!TextUtils.isEmpty(filePath)) {
                            // A download's name is the part after the last '/': "/a/b/c.jpg" gives
                            // "c.jpg", and a path with no '/' gives the whole string.
                            int lastPos = filePath.lastIndexOf("/");
                            fileName = filePath.substring(lastPos + 1);
                        } else {
                            fileName = "";
                        }
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        continue;
                    }
                    String type = FileUtils.getFileCategory(fileName);
                    if (!"PIC".equals(type)) {
                        continue;
                    }

                    SelectImageSectionItem ssItem = new SelectImageSectionItem();
                    ssItem.setDisplayName(fileName);
                    ssItem.setFilePath(filePath);
                    items.add(ssItem);
                }
            }
        }
        return items;
    }

    //传输中的数据列表（折叠时为折叠保存的列表）
    public final List<TransferListBean> getDoingItemList() {
        // Returns null without an adapter. While folded it returns doingItems itself, not a copy,
        // so callers that clear or change it act on the side list.
        if (adapter == null) {
            return null;
        }
        if (isDoingFolded) {
            return doingItems;
        }
        List<TransferListBean> all = adapter.getData();
        List<TransferListBean> doings = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            TransferListBean item = all.get(i);
            // Unfolded, the result holds the adapter rows up to the finished header, the doing
            // header included. [D, a, b, F, x] gives [D, a, b], and [F, x] gives an empty list
            // because row 0 is not the doing header. Callers skip the header because it has no
            // transfer entity.
            if (i == 0 && !TransferListBean.HEAD_DOING_ID.equals(item.getId())
                    || TransferListBean.HEAD_FINISH_ID.equals(item.getId())) {
                break;
            }
            doings.add(item);
        }
        return doings;
    }

    //已完成数据格式化
    public final void bindFinishedItem(BaseViewHolder holder, TransferListBean item, int count, int index) {
        // Fills a finished row. Upload rows take their path, name, time and size from
        // UploadFileInfo (name from getExtra); download rows take the URL as path and the last
        // path segment as name. The thumbnail is local only, since isRemote is false.
        long lastTime = 0;
        long size = 0;
        String filePath = null;
        String displayName = null;
        String actionTxt = null;
        if (item.isUpload()) {
            actionTxt = getString(R.string.transfer_upload_single);
            UploadFileInfo uploadFileInfo = item.getUploadFileInfoEntity();
            filePath = uploadFileInfo.getLocalPath();
            lastTime = uploadFileInfo.getLastUpdateTime();      //获取更新时间
            size = uploadFileInfo.getFileSize();
            displayName = uploadFileInfo.getExtra();
        } else {
            actionTxt = getString(R.string.transfer_download_single);
            DownloadFileInfoEntity downloadFileInfo = item.getDownloadFileInfoEntity();
            filePath = downloadFileInfo.getUrl();
            lastTime = downloadFileInfo.getTimestamp();
            size = downloadFileInfo.getSize();
            if (!TextUtils.isEmpty(filePath)) {
                int lastPos = filePath.lastIndexOf("/");
                displayName = filePath.substring(lastPos + 1);
            } else {
                displayName = "";
            }
        }

        File file = new File(filePath);
        boolean fileExsits = file.exists();
        String fileType = FileUtils.getFileCategory(displayName);
        bindThumbnail(holder, fileType, fileExsits, filePath, displayName, false, null, null);

        holder.setText(R.id.transfer_item_name, displayName);
        // The second line reads action text, formatted date, two spaces and formatted size.
        String dateSize = actionTxt + FileUtils.formatDate(lastTime) + "  " + FileUtils.formatFileSize(size);
        holder.setText(R.id.transfer_date, dateSize);


        View vDelete = holder.findView(R.id.iv_more_item);
        // The delete icon removes this finished record; see removeTaskItemInternal.
        vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTaskItemInternal(item);
            }
        });

        //跳转到文件查看
        View layContent = holder.findView(R.id.ll_go_to_details);
        layContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalFile(item);
            }
        });
    }

    /**
     * Opens a finished file. Audio and video get a one-item playlist in VideoPlayCache before
     * their activity starts. Pictures open the local viewer over all finished images, positioned
     * on this one. Any other type goes to IntentUtils' open intent. A missing file shows a toast
     * instead.
     */
    public final void openLocalFile(TransferListBean item) {
        if (item == null || getActivity() == null) {
            return;
        }
        String filePath = null;
        String displayName = null;
        if (item.isUpload()) {
            UploadFileInfo uploadFileInfo = item.getUploadFileInfoEntity();
            displayName = uploadFileInfo.getExtra();
            filePath = uploadFileInfo.getLocalPath();
        } else {
            DownloadFileInfoEntity downloadFileInfo = item.getDownloadFileInfoEntity();
            filePath = downloadFileInfo.getUrl();
            if (!TextUtils.isEmpty(filePath)) {
                int lastPos = filePath.lastIndexOf("/");
                displayName = filePath.substring(lastPos + 1);
            } else {
                displayName = "";
            }
        }

        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.show(getString(R.string.localfile_not_exists));
            return;
        }

        String fileType = FileUtils.getFileCategory(displayName);
        // The cast needs the host activity to be a QMUIFragmentActivity; only the picture branch
        // uses it.
        QMUIFragmentActivity baseActivity = (QMUIFragmentActivity) getActivity();
        if ("AUDIO".equals(fileType)) {
            ArrayList<VideoPlayBean> localList = new ArrayList<>();
            VideoPlayBean videoInfo = new VideoPlayBean();
            videoInfo.setPlayUrl(filePath);
            videoInfo.setVideoName(displayName);
            videoInfo.setLocalVideo(true);
            localList.add(videoInfo);
            VideoPlayCache.getInstance().setPlayList(localList);

            Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
            startActivity(intent);
        } else if ("VIDEO".equals(fileType)) {
            ArrayList<VideoPlayBean> localList = new ArrayList<>();
            VideoPlayBean videoInfo = new VideoPlayBean();
            videoInfo.setPlayUrl(filePath);
            videoInfo.setVideoName(displayName);
            videoInfo.setLocalVideo(true);

            localList.add(videoInfo);

            // Video uses setBackupPlayList and audio uses setPlayList; each player activity reads
            // the list that VideoPlayCache holds.
            VideoPlayCache.getInstance().setBackupPlayList(localList);
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            startActivity(intent);
        } else if ("PIC".equals(fileType)) {
            List<SelectImageSectionItem> items = collectImageItems(item.isUpload());
            // If no finished image file can be found, nothing opens.
            if (items.size() > 0) {
                int index = indexOfImage(items, filePath, displayName);
                LocalPhotoListShowFragment fragment = LocalPhotoListShowFragment.newInstance(items, index);
                baseActivity.startFragment(fragment);
            }
        } else {
            Intent intent = IntentUtils.getOpenIntent(filePath);

            // A failure to start the open intent, such as having no app for the file type, is
            // printed and ignored.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes from the adapter or from the folded side list of the given section, depending on
     * that section's fold flag. Synchronized with the other list-editing methods.
     */
    public final synchronized void removeFromAdapter(TransferListBean item, boolean isDoing) {
        if (isDoing) {
            if (isDoingFolded) {
                removeDoingItem(item);
            } else {
                adapter.remove(item);
            }
        } else {
            if (isFinishFolded) {
                removeFinishedItem(item);
            } else {
                adapter.remove(item);
            }
        }
    }

    /**
     * Removes the first finishedItems entry with item's id, skipping null entries and null ids.
     */
    public final void removeFinishedItem(TransferListBean item) {
        if (item == null) {
            return;
        }

        if (finishedItems != null && finishedItems.size() > 0) {
            Iterator<TransferListBean> it = finishedItems.iterator();
            while (it.hasNext()) {
                TransferListBean litem = it.next();
                if (litem == null) {
                    continue;
                }
                Long itemId = litem.getId();
                if (itemId == null) {
                    continue;
                }

                if (itemId.equals(item.getId())) {
                    it.remove();
                    return;
                }
            }
        }
    }

    public final void clearDoingItems() {
        doingItems.clear();
    }

    public final void clearFinishedItems() {
        finishedItems.clear();
    }

    //删除一条已完成的记录
    public final synchronized void removeTaskItemInternal(TransferListBean item) {
        // Deletes one finished record. It decrements the matching counter, asks the view model to
        // delete the stored entity, removes the row, and then updates or removes the finished
        // header. The row is expected to be in the adapter, because only shown rows have this
        // click handler.
        if (item == null) {
            return;
        }
        //删除该Item
        int remainCount = -1;
        // With count 3, removal leaves 2 and the header shows 2. With count 1 it leaves 0 and the
        // header is removed. If the row has no entity, remainCount stays -1 and the header is
        // removed as well.
        if (item.isUpload()) {
            UploadFileInfo info = item.getUploadFileInfoEntity();
            if (info != null) {
                --uploadFinishCount;
                remainCount = uploadFinishCount;

                viewModel.deleteTransferItem(info);
            }
        } else {
            DownloadFileInfoEntity info = item.getDownloadFileInfoEntity();
            if (info != null) {
                --downloadFinishCount;
                remainCount = downloadFinishCount;

                viewModel.deleteDownloadItem(info);
            }
        }
        adapter.remove(item);

        //更新头部信息
        int[] finishPos = new int[]{-1};
        TransferListBean finishHeader = findItemById(TransferListBean.HEAD_FINISH_ID, finishPos);
        if (finishHeader != null && finishHeader.getItemType() == 2) {
            //remainCount<=0 说明该上传或者下载的个数为0，则移除头部
            if (remainCount > 0) {
                finishHeader.setTaskNum(remainCount);
                //刷新头部
                int index = finishPos[0];
                try {
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //移除掉该头部
                adapter.removeAt(finishPos[0]);
            }
        }

    }

    //从传输中的实体列表中删除
    public final void removeDoingEntity(TransferFileInfo info) {
        // Removes the first entity with the same fileId, skipping null entries and null ids; a
        // null info does nothing.
        if (info == null) {
            return;
        }

        if (doingEntities != null && doingEntities.size() > 0) {
            Iterator<TransferFileInfo> it = doingEntities.iterator();
            while (it.hasNext()) {
                TransferFileInfo linfo = it.next();
                if (linfo == null) {
                    continue;
                }
                Long infoId = linfo.getFileId();
                if (infoId == null) {
                    continue;
                }
                if (infoId.equals(info.getFileId())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Reads stopAll from the doing header. That value comes from TransferManager.hasUploadTasks or
     * hasDownloadTasks, so it is true when the manager holds tasks of this page's type. Without a
     * doing header the result is false.
     */
    public final boolean isDoingAllPaused() {
        int[] headPos = new int[]{-1};
        TransferListBean item = findItemById(TransferListBean.HEAD_DOING_ID, headPos);
        if (item != null && item.getItemType() == 2) {
            return item.isStopAll();
        }
        return false;
    }


    /**
     * Unfolds the doing section and drops its side list. deleteAllDoingTasks calls it after taking
     * its own copy of the rows.
     */
    public final void resetDoingState() {
        doingItems.clear();
        isDoingFolded = false;
    }

    /**
     * The empty view's title; null leaves the text empty.
     */
    public String getHeaderTitle() {
        return null;
    }

    /**
     * False makes this a download page: bus events with isActive false are accepted, and photo
     * info is applied.
     */
    public boolean isUploadPage() {
        return false;
    }

    /**
     * Hook run when a null snapshot clears the list.
     */
    public void onListCleared() {

    }

    /**
     * Rebuilds the whole adapter from one snapshot. The order is the doing header, one type 1 row
     * per in-progress entity, then the finished header and type 1 rows of finished records.
     * transferList.isFullLoad() picks the upload side throughout. Old fold state is dropped first.
     * A null snapshot empties everything, resets both counters and calls onListCleared.
     */
    public final synchronized void rebuildTransferList(FileTransferViewModel.TransferSnapshot transferList) {
        //清空上一次传输的列表的信息
        clearAllLists();
        itemsToRemove.clear();
        // setUseEmpty(true) lets the adapter show the empty view from setupRecycler when the built
        // list is empty.
        adapter.setUseEmpty(true);
        if (transferList == null) {
            doingEntities.clear();
            uploadFinishCount = 0;
            downloadFinishCount = 0;
            onListCleared();
            adapter.setList(null);
            RefreshEvent.postTransferRefresh();
            return;
        }

        List<TransferListBean> list = new ArrayList<>();

        List<TransferFileInfo> uploadInfos = null;
        uploadInfos = transferList.getUploadList();


        doingEntities.clear();
        if (uploadInfos != null && uploadInfos.size() > 0) {
            new StringBuilder().append("-----transfer-doing:").append(uploadInfos.size());
            // The finished section starts folded when there are more than 30 in-progress entities:
            // 31 doing rows put all finished rows into finishedItems. With no doing rows the flag
            // stays false from clearAllLists.
            isFinishFolded = uploadInfos.size() > 30;
            doingEntities.addAll(uploadInfos);
            TransferListBean items = new TransferListBean();
            items.setId(TransferListBean.HEAD_DOING_ID);        //传输中的头部ID
            items.setMyItemType(2);
            items.setTaskNum(uploadInfos.size());
            items.setDoing(true);
            items.setUpload(transferList.isFullLoad());
            if (transferList.isFullLoad()) {
                // The doing header's stopAll follows whether TransferManager holds upload tasks
                // (upload page) or download tasks (download page).
                items.setStopAll(TransferManager.getInstance().hasUploadTasks());
            } else {
                items.setStopAll(TransferManager.getInstance().hasDownloadTasks());
            }

            list.add(items);

            for (TransferFileInfo info : uploadInfos) {
                TransferListBean listItem = new TransferListBean();
                listItem.setId(info.getFileId());
                listItem.setMyItemType(1);
                listItem.setTransferEntity(info);
                // Each doing row records the entity's statusMessage as its transfer type and the
                // page side as its upload flag.
                listItem.setTransferType(info.getStatusMessage());
                listItem.setUpload(transferList.isFullLoad());
                list.add(listItem);
            }
        } else {
            // The refresh event is also posted when there is nothing in progress.
            RefreshEvent.postTransferRefresh();
        }

        if (transferList.isFullLoad()) {
            uploadFinishCount = 0;
            List<UploadFileInfo> uploadFileInfos = transferList.getTransferList();
            if (uploadFileInfos != null && uploadFileInfos.size() > 0) {
                uploadFinishCount = uploadFileInfos.size();

                TransferListBean items = new TransferListBean();
                items.setId(TransferListBean.HEAD_FINISH_ID);        //已完成的头部ID
                items.setMyItemType(2);
                items.setTaskNum(uploadFileInfos.size());
                items.setUpload(true);
                items.setDoing(false);
                //设置已完成为折叠状态
                items.setFold(isFinishFolded);
                list.add(items);

                for (int i = 0; i < uploadFileInfos.size(); i++) {
                    UploadFileInfo info = uploadFileInfos.get(i);
                    TransferListBean listItem = new TransferListBean();
                    // Finished row ids use Long.getLong on a non-empty taskId. Otherwise they get
                    // -3 - i: the first three rows without one get -3, -4 and -5.
                    String servicePath = info.getTaskId();
                    if (!TextUtils.isEmpty(servicePath)) {
                        listItem.setId(Long.getLong(servicePath));
                    } else {
                        listItem.setId((long) (-3 - i));
                    }
                    listItem.setMyItemType(3);
                    listItem.setUploadFileInfoEntity(info);
                    listItem.setTransferType("upload");
                    listItem.setUpload(true);
                    listItem.setDoing(false);

                    // Rows of a folded finished section go straight into finishedItems; the header
                    // row is still added, marked as folded.
                    if (isFinishFolded) {
                        finishedItems.add(listItem);
                    } else {
                        list.add(listItem);
                    }
                }
            }
        } else {
            downloadFinishCount = 0;
            List<DownloadFileInfoEntity> downloadFileInfos = transferList.getDownloadList();

            if (downloadFileInfos != null && downloadFileInfos.size() > 0) {
                downloadFinishCount = downloadFileInfos.size();
                TransferListBean items = new TransferListBean();
                items.setId(TransferListBean.HEAD_FINISH_ID);        //已完成的头部ID
                items.setMyItemType(2);
                items.setTaskNum(downloadFileInfos.size());
                items.setUpload(false);
                items.setDoing(false);
                //设置已完成为折叠状态
                items.setFold(isFinishFolded);
                list.add(items);

                for (int i = 0; i < downloadFileInfos.size(); i++) {
                    DownloadFileInfoEntity info = downloadFileInfos.get(i);
                    TransferListBean listItem = new TransferListBean();
                    String servicePath = info.getDescription();
                    if (!TextUtils.isEmpty(servicePath)) {
                        listItem.setId(Long.getLong(servicePath));
                    } else {
                        listItem.setId((long) (-3 - i));
                    }
                    listItem.setMyItemType(3);
                    listItem.setDownloadFileInfoEntity(info);
                    listItem.setTransferType("download");
                    listItem.setUpload(false);
                    listItem.setDoing(false);

                    if (isFinishFolded) {
                        finishedItems.add(listItem);
                    } else {
                        list.add(listItem);
                    }
                }
            }

        }
        // The adapter gets the whole new list in one setList call at the end.
        adapter.setList(list);
    }

    /**
     * Builds the overflow menu. The pause or resume entry appears only when there are in-progress
     * entities. For each entry, the trailing boolean is isListEmpty, or !canClear for clearFinish,
     * which flags the entry when it has nothing to act on. Clicks are sent by the key string
     * passed first to each PopupList.Item.
     */
    public void showMoreMenu(View anchor, final String currentType) {
        if (getActivity() == null) {
            return;
        }

        boolean isListEmpty = (doingEntities.size() <= 0);
        List<PopupList.Item> items = new ArrayList<>();
        if (!isListEmpty) {
            // When isDoingAllPaused is true, the entry is keyed "pauseAll" with the resume label;
            // otherwise it is keyed "resumeAll" with the stop label. The click switch below maps
            // the keys to resumeAllByType and startAllTasksByType in the same way as the doing
            // header's action text.
            if (isDoingAllPaused()) {
                items.add(new PopupList.Item("pauseAll", ResourceUtils.getString2(R.string.transfer_resume_downloading), R.drawable.icon_beijingqishu_jinxingzhong));
            } else {
                items.add(new PopupList.Item("resumeAll", ResourceUtils.getString2(R.string.transfer_stop_downloading), R.drawable.icon_beijingqishu_jixujinxing));
            }
        }
        items.add(new PopupList.Item("retryFailTaskList", ResourceUtils.getString2(R.string.transfer_retry_fail_list), R.drawable.icon_beijingqishu_shibaichongshi, isListEmpty));
        items.add(new PopupList.Item("deleteFailTasks", ResourceUtils.getString2(R.string.transfer_delete_fail_list), R.drawable.icon_beijingqishu_shibchushi, isListEmpty));
        //是否存在已完成的数据
        boolean canClear = hasFinishTasks();
        items.add(new PopupList.Item("clearFinish", ResourceUtils.getString2(R.string.transfer_clear_all_finished), R.drawable.icon_beijingqishu_qingkongyiwancheng, !canClear));
        String delText;
        if (isUploadPage()) {
            delText = ResourceUtils.getString2(R.string.transfer_clear_all_doing_upload);
        } else {
            delText = ResourceUtils.getString2(R.string.transfer_clear_all_doing_download);
        }
        PopupList.Item deleteItem = new PopupList.Item("delAllDoingTask", delText, R.drawable.iocn_shouye_shanchu, isListEmpty);
        deleteItem.setTextGravity(getResources().getColor(R.color.colorDanger, null));
        items.add(deleteItem);


        PopupList.Builder itemBuilder = new PopupList.Builder();
        PopupList dialog = itemBuilder.addItems(items).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList list, PopupList.Item item) {
                list.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    switch (item.getTitle()) {
                        case "delAllDoingTask":
                            confirmDeleteAllDoing(currentType);
                            break;
                        case "clearFinish":
                            if (isUploadPage()) {
                                confirmClearUpload();
                            } else {
                                confirmClearDownload();
                            }
                            break;
                        case "resumeAll":
                            startAllTasksByType(currentType);
                            break;
                        case "deleteFailTasks":
                            // The tip dialog opens before the deletion starts; deleteFinishedTasks
                            // dismisses it on each of its paths.
                            showTipDialog(getString(R.string.transfer_delete_fail_task_tip));
                            deleteFinishedTasks(currentType);
                            break;
                        case "retryFailTaskList":
                            retryFailTasks(currentType);
                            break;
                        case "pauseAll":
                            resumeAllByType(currentType);
                            break;
                    }
                }
            }
        }).create(getActivity());
        dialog.show(anchor);
    }

    //重试失败的任务
    public final void retryFailTasks(String type) {
        // Requeues the failed rows only (status 1): status and retryCount go to 0 and uploadedSize
        // to 0 so the progress restarts from zero. They are written with
        // TransferDao.updateTransfers on the background thread and then handed to TransferManager.
        // onNext only rebinds the list; the header is not refreshed here.
        Observable.create((ObservableOnSubscribe<List<TransferFileInfo>>) emitter -> {
                    List<TransferListBean> listItems = getDoingItemList();
                    List<TransferFileInfo> updateList = new ArrayList<>();
                    new StringBuilder().append("----adapter size:").append(listItems.size());
                    Map<Long, Long> deleteMap = null;
                    for (TransferListBean item : listItems) {
                        if (item == null) {
                            continue;
                        }

                        TransferFileInfo info = item.getTransferEntity();
                        if (info == null) {
                            continue;
                        }
                        new StringBuilder().append("----stypr:").append(info.getRetryTimes());
                        if (info.getRetryTimes() == 1) {
                            //改变存储在内存当中的状态
                            info.setRetryTimes(0);
                            info.setRetryCount(0);
                            info.setUploadedSize(0L);
                            updateList.add(info);

                            // Completed or deleted entities among the retried ones are posted in a
                            // map as TransferTask type 1, the same event startAllTasksByType uses.
                            if (info.isCompleted() || info.isDeleted()) {
                                if (deleteMap == null) {
                                    deleteMap = new HashMap<>();
                                }
                                deleteMap.put(info.getFileId(), info.getFileId());
                            }
                        }
                    }

                    if (deleteMap != null) {
                        RxBus.getDefault().post(new TransferTask(1, deleteMap));
                    }
                    if (updateList.size() > 0) {
                        new StringBuilder().append("----updataTransferEntityForList-").append(updateList.size());
                        TransferDao.updateTransfers(updateList);
                        if ("upload".equals(type)) {
                            TransferManager.getInstance().addUploadTasks(updateList);
                        } else {
                            TransferManager.getInstance().addDownloadTasks(updateList);
                        }
                    }
                    emitter.onNext(updateList);
                    emitter.onComplete();
                }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {

                    @Override
                    public void onNext(List<TransferFileInfo> doings) {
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

    //是否存在已完成的数据
    public final boolean hasFinishTasks() {
        // True when a finished header row is shown with a count above zero. The header is searched
        // with findItemByIdFromIndex, which skips most doing rows.
        int[] pos = new int[]{-1};
        TransferListBean item = findItemByIdFromIndex(TransferListBean.HEAD_FINISH_ID, pos);
        if (item != null && item.getItemType() == 2) {
            return item.getTaskNum() > 0;
        }
        return false;
    }

    //跳过传输中的条目开始查找
    public final TransferListBean findItemByIdFromIndex(Long fileId, int[] indexPos) {
        // Starts the scan at doingEntities.size() - 1 while the doing section is unfolded, which
        // is before the finished header. With 3 doing entities the adapter is [D, a, b, c, F,
        // ...], F sits at 4 and the scan starts at 2. While folded, or with no entities, it starts
        // at 0. Otherwise it works like findItemById.
        List<TransferListBean> list = adapter.getData();
        if (list.size() > 0) {
            int start = 0;
            if (!isDoingFolded) {
                start = doingEntities.size() - 1;
            }
            start = start >= 0 ? start : 0;

            for (int i = start; i < list.size(); i++) {
                TransferListBean item = list.get(i);
                Long id = item.getId();
                if (id == null) {
                    continue;
                }
                if (id.equals(fileId)) {
                    indexPos[0] = i;
                    return item;
                }
            }
        }
        return null;
    }

    //保存到数据库
    public final void saveEntities(List<TransferFileInfo> doings) {
        // Writes the entities with TransferDao.updateTransfers off the UI thread. A null or empty
        // list does nothing. Errors are ignored, and the work is dropped if the fragment is
        // destroyed first.
        if (doings == null || doings.size() == 0) {
            return;
        }
        Observable.create((ObservableOnSubscribe<List<TransferFileInfo>>) emitter -> {
                    if (doings.size() > 0) {
                        TransferDao.updateTransfers(doings);
                    }
                    emitter.onComplete();
                }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> doings) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });

    }

    //移除已完成的传输中条目
    public final void flushRemovedItems(TransferListBean item) {
        // Drains every entry queued in itemsToRemove, whatever item was posted. Each entry is
        // removed from the doing section, its entity from doingEntities, and the header is
        // updated. An exception ends the pass, and entries not yet reached stay queued for the
        // next post.
        new StringBuilder().append("------removeDoingItem-----i---").append(doingEntities.size());

        try {
            Iterator<TransferListBean> it = itemsToRemove.iterator();
            while (it.hasNext()) {
                TransferListBean titem = it.next();
                if (titem == null) {
                    continue;
                }
                // The entry leaves the queue before it is processed, so an entry that throws is
                // not retried.
                it.remove();

                //删除doing列表中的
                removeFromAdapter(titem, true);

                TransferFileInfo info = titem.getTransferEntity();
                new StringBuilder().append("------removeDoingItem---i-:").append(info.getServicePath());
                removeDoingEntity(info);
                updateDoingHeader();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder().append("------removeDoingItem----:").append(doingEntities.size());
    }

    //把任务状态重置为0并重新加入传输队列
    public final void startTransfer(TransferListBean item, TransferFileInfo info) {
        // Restarts one task: status 0, retryCount 0, a TransferTask with status 0 on the bus, the
        // view model's deleteUploadItem, and then a single-item enqueue in TransferManager chosen
        // by the entity's statusMessage. The row and the doing header are rebound after that.
        String type = info.getStatusMessage();
        info.setRetryTimes(0);
        info.setRetryCount(0);
        RxBus.getDefault().post(new TransferTask(info.getFileId(), 0));
        long currentTime = System.currentTimeMillis();
        viewModel.deleteUploadItem(info);
        long currentTime1 = System.currentTimeMillis();

        List<TransferFileInfo> infos = new ArrayList<>();
        infos.add(info);
        if (TextUtils.equals(type, "upload")) {
            TransferManager.getInstance().addUploadTasks(infos);
        } else {
            TransferManager.getInstance().addDownloadTasks(infos);
        }

        refreshItemInAdapter(item);
        refreshDoingHeader();
        long currentTime2 = System.currentTimeMillis();
        new StringBuilder().append("----").append(currentTime1 - currentTime).append(",").append(currentTime2 - currentTime1);
    }

    //刷新传输中头部的全部暂停状态
    public final void refreshDoingHeader() {
        // Refreshes only the doing header's stopAll flag from TransferManager and rebinds that
        // row; the task count is left as it is.
        int[] headPos = new int[]{-1};
        TransferListBean item = findItemById(TransferListBean.HEAD_DOING_ID, headPos);
        if (item != null && item.getItemType() == 2) {
            if (isUploadPage()) {
                item.setStopAll(TransferManager.getInstance().hasUploadTasks());
            } else {
                item.setStopAll(TransferManager.getInstance().hasDownloadTasks());
            }
            int index = headPos[0];
            try {
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the doing header's count from doingEntities and its stopAll from TransferManager. When
     * no entities remain, it unfolds the doing section, drops doingItems and removes the header
     * row. It does nothing if the header is not in the adapter.
     */
    public final void updateDoingHeader() {
        int[] headPos = new int[]{-1};
        TransferListBean item = findItemById(TransferListBean.HEAD_DOING_ID, headPos);
        //说明头部还处于显示状态
        if (item != null && item.getItemType() == 2) {
            if (doingEntities.size() > 0) {
                item.setTaskNum(doingEntities.size());

                if (isUploadPage()) {
                    item.setStopAll(TransferManager.getInstance().hasUploadTasks());
                } else {
                    item.setStopAll(TransferManager.getInstance().hasDownloadTasks());
                }

                //刷新头部
                int index = headPos[0];
                try {
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //移除头部和正在上传的所有任务
                isDoingFolded = false;
                clearDoingItems();
                adapter.removeAt(headPos[0]);
            }
        }
    }

    /**
     * Fills in server details for doing rows whose entity isDeleted and has no servicePath yet.
     * Photos are keyed by md5, a later duplicate md5 wins, and each entity's localPath is looked
     * up in that map. A match sets servicePath to the photo's name, sets fileSize, and appends the
     * name to the title: title "x" and name "y" give "xy".
     */
    public final void fillPhotoInfo(List<HiFiPhotoInfoBean> infoBeans) {
        if (infoBeans == null || infoBeans.size() == 0) {
            return;
        }
        Map<String, HiFiPhotoInfoBean> infoMap = new HashMap<>();
        for (HiFiPhotoInfoBean bean : infoBeans) {
            infoMap.put(bean.getMd5(), bean);
        }

        List<TransferListBean> listItems = getDoingItemList();
        if (listItems == null || listItems.size() <= 0) {
            return;
        }
        boolean isUpdate = false;
        for (TransferListBean listItem : listItems) {
            TransferFileInfo info = listItem.getTransferEntity();
            if (info == null) {
                continue;
            }
            if (info.isDeleted()) {
                if (TextUtils.isEmpty(info.getServicePath())) {
                    HiFiPhotoInfoBean infoBean = infoMap.get(info.getLocalPath());
                    if (infoBean != null) {
                        info.setServicePath(infoBean.getName());
                        info.setFileSize(infoBean.getSize());
                        info.setTitle(info.getTitle() + infoBean.getName());
                        isUpdate = true;
                    }
                }
            }
        }
        // The list is rebound only if some entity changed and the doing section is not folded;
        // folded rows show the change once they are unfolded.
        if (isUpdate) {
            if (!isDoingFolded) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Maps a status code to the status line. Status 0 is resolved against TransferManager and the
     * database and can queue the row for removal. 1 gives the error text for count, 2 the waiting
     * text, 3 and 5 the pause text, 6 an empty string, and any other value the generic fail text.
     * Without an activity it returns "".
     */
    public final String getStatusText(int status, String actionText, int count, TransferFileInfo info, TransferListBean item, boolean isUpload) {
        if (getActivity() == null) {
            return "";
        }
        switch (status) {
            case 0:
                // A status 0 task that TransferManager holds shows "uploaded/total" sizes from
                // formatProgress.
                if (isTaskRunning(info.getFileId(), info.getStatusMessage())) {
                    return formatProgress(info.getUploadedSize(), info.getFileSize());
                }
                // If an upload or download record exists under getFileIdText, the row is queued
                // for removal from the doing section and shows the pause text for the moment.
                if (isTaskExists(info.getFileIdText(), isUpload)) {
                    new StringBuilder().append("------removeDoingItem--5555------").append(info.getServicePath());
                    itemsToRemove.add(item);
                    removeSubject.postValue(item);

                    return ResourceUtils.getString2(R.string.transfer_downloading_pause);
                }
                //重新在数据库中获取对应的ID，查看是否在上传或者下载中
                TransferFileInfo tInfo = TransferDao.getTransferById(info.getFileId());
                new StringBuilder().append("------removeDoingItem--4------").append(info.getServicePath());
                if (tInfo == null) {
                    itemsToRemove.add(item);
                    removeSubject.postValue(item);
                    return ResourceUtils.getString2(R.string.transfer_downloading_pause);
                } else {
                    new StringBuilder().append("------removeDoingItem--6------").append(info.getServicePath());
                }

                // If the stored status differs, the row takes it and the text is computed for that
                // status. The recursion is at most one level deep, because the new status is not
                // 0, and only status 0 reaches this point.
                if (tInfo.getRetryTimes() != status) {
                    info.setRetryTimes(tInfo.getRetryTimes());
                    info.setRetryCount(tInfo.getRetryCount());
                    return getStatusText(tInfo.getRetryTimes(), actionText, tInfo.getRetryCount(), info, item, isUpload);
                }
                return ResourceUtils.getString2(R.string.transfer_downloading_pause);
            case 1:
                return getErrorMessage(count, actionText);
            case 2:
                return formatText(ResourceUtils.getString2(R.string.transfer_status_waitting), actionText);
            case 3:
            case 5:
                return ResourceUtils.getString2(R.string.transfer_downloading_pause);
            case 6:
                return "";
        }
        return formatText(ResourceUtils.getString2(R.string.upload_status_fail), actionText);
    }

    //按文件标识查询数据库中是否存在对应记录
    public final boolean isTaskExists(String fileMd5, boolean isUpload) {
        // An empty key returns false without a query. isUpload picks the upload table or the
        // download table, and any record found counts.
        if (TextUtils.isEmpty(fileMd5)) {
            return false;
        }
        if (isUpload) {
            UploadFileInfo info = TransferDao.getUploadFileInfoByTaskId(fileMd5);
            return info != null;
        } else {
            DownloadFileInfoEntity info = TransferDao.getDownloadFileInfoByTaskId(fileMd5);
            return info != null;
        }
    }

    /**
     * Each known negative code maps to its own string, and most get "(" + hexCodeOf(code) + ")"
     * appended. -2041 and -2040 return without that suffix. Unknown codes get the generic fail
     * text with actionText and the suffix.
     */
    public final String getErrorMessage(int errorCode, String actionText) {
        String hex = ErrorCodes.hexCodeOf(errorCode);
        String suffix = "(" + hex + ")";

        switch (errorCode) {
            case -2042:
                return ResourceUtils.getString2(R.string.host_error_partition_error) + suffix;
            case -2041:
                return ResourceUtils.getString2(R.string.host_error_transcode_fail);
            case -2040:
                return ResourceUtils.getString2(R.string.host_error_no_plugin);
            case -2031:
                return ResourceUtils.getFormattedString(R.string.upload_status_part_fail, actionText) + suffix;
            case -2026:
                return ResourceUtils.getFormattedString(R.string.upload_status_fail, actionText) + suffix;
            case -2025:
                return ResourceUtils.getString2(R.string.transfer_error_file_not_exists) + suffix;
            case -2024:
                return ResourceUtils.getFormattedString(R.string.upload_status_fail, actionText) + suffix;
            case -2022:
            case -2021:
                return ResourceUtils.getFormattedString(R.string.transfer_upload_path_error, actionText) + suffix;
            case -2017:
                return ResourceUtils.getString2(R.string.transfer_account_change) + suffix;
            case -2015:
                return ResourceUtils.getString2(R.string.transfer_network_change) + suffix;
            case -2012:
                return ResourceUtils.getString2(R.string.transfer_open_file_fail) + suffix;
            case -2011:
                return ResourceUtils.getString2(R.string.transfer_invalid_request) + suffix;
            case -2019:
                return ResourceUtils.getString2(R.string.transfer_path_has_space) + suffix;
        }
        return ResourceUtils.getFormattedString(R.string.upload_status_fail, actionText) + suffix;
    }

    /**
     * A null format, as from a missing resource string, returns "" instead of passing null to
     * String.format.
     */
    public final String formatText(String format, Object... args) {
        if (format == null) {
            return "";
        }
        return String.format(format, args);
    }

    /**
     * Formats both sizes with FileUtils.formatFileSize as "done/total".
     */
    public final String formatProgress(long success, long total) {
        return FileUtils.formatFileSize(success) + "/" + FileUtils.formatFileSize(total);
    }

    /**
     * Integer percent for the progress bar text: value 37 of 200 gives 3700 / 200 = 18, shown as
     * "18%".
     */
    public static String formatProgressText(QMUIProgressBar qmuiProgressBar, int value, int maxValue) {
        return (value * 100 / maxValue) + "%";
    }

    /**
     * The old tip dialog is dismissed and the field cleared first, so a new dialog with the given
     * message is created and shown on each call.
     */
    public void showTipDialog(String message) {
        dismissTipDialog();
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord(message).setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO).create(true);
            tipDialog.show();
        }
    }

    /**
     * Safe to call when no tip dialog exists; the field is cleared either way.
     */
    public void dismissTipDialog() {
        QMUIBaseDialog dialog = tipDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        tipDialog = null;
    }

    /**
     * Creates and shows a new loading dialog that cannot be cancelled by tapping outside; a dialog
     * already in the field is replaced without being dismissed.
     */
    public final void showLoadingDialog() {
        String desc = ResourceUtils.getString2(R.string.loading_hint);
        loadingDialog = new StatusDialog.Builder().setMessage(desc).setIconType(StatusDialog.ICON_TEXT).setCanceledOnTouchOutside3(false)
                .create(getActivity());
        loadingDialog.show();
    }

    /**
     * The field is cleared only when the dialog was showing.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Only message code 1001 acts, and only while the fragment has a context; it shows the loading
     * dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            if (msg.what == 1001) {
                if (getContext() == null) {
                    return;
                }
                showLoadingDialog();
            }
        }
    };

    /**
     * Asks before clearing the upload history; the single danger-coloured item runs
     * resetTransferList(true).
     */
    public void confirmClearUpload() {
        ListDialog dialog = new ListDialog.Builder2().setMessage(ResourceUtils.getString2(R.string.transfer_clear_upload_finished_tip)).addItem(ResourceUtils.getString2(R.string.transfer_clean), "clear", getResources().getColor(R.color.colorDanger, null)).setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final Dialog dialog, final ListDialog.ListItem item) {
                dialog.dismiss();
                resetTransferList(true);
            }

        }).create(getActivity());
        dialog.show();
    }

    /**
     * Same confirmation for the download history; the item runs resetTransferList(false).
     */
    public void confirmClearDownload() {
        ListDialog dialog = new ListDialog.Builder2().setMessage(ResourceUtils.getString2(R.string.transfer_clear_download_finished_tip))
                .addItem(ResourceUtils.getString2(R.string.transfer_clean), "clear", getResources().getColor(R.color.colorDanger, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(final Dialog dialog, final ListDialog.ListItem item) {
                        dialog.dismiss();
                        resetTransferList(false);
                    }

                })
                .create(getActivity());
        dialog.show();
    }

    /**
     * Asks before removing every in-progress task of the given type; nothing happens without an
     * activity.
     */
    public final void confirmDeleteAllDoing(final String type) {
        if (getActivity() == null) {
            return;
        }
        ListDialog dialog = new ListDialog.Builder2().setMessage(ResourceUtils.getString2(R.string.transfer_delete_all_doing_tip))
                .addItem(ResourceUtils.getString2(R.string.confirm_delete), "clear", getResources().getColor(R.color.colorDanger, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(final Dialog dialog, final ListDialog.ListItem item) {
                        dialog.dismiss();
                        deleteAllDoingTasks(type);
                    }

                })
                .create(getActivity());
        dialog.show();
    }

    //删除全部传输中的任务
    public final void deleteAllDoingTasks(final String type) {
        // The doing rows are copied first, because resetDoingState clears doingItems, which is the
        // list getDoingItemList returns while folded. The UI is then cut to the finished section
        // at once, and the queue, database rows and files are cleared in the background.
        List<TransferListBean> doingList = new ArrayList<>(getDoingItemList());
        doingEntities.clear();
        resetDoingState();
        List<TransferListBean> remaining = new ArrayList<>();
        int[] finishPos = {-1};
        TransferListBean finishHeader = findItemById(TransferListBean.HEAD_FINISH_ID, finishPos);
        if (finishHeader != null && finishHeader.getItemType() == 2) {
            // The adapter keeps the finished header and all rows after it; without a finished
            // header it becomes empty.
            List<TransferListBean> all = adapter.getData();
            for (int i = finishPos[0]; i < all.size(); i++) {
                remaining.add(all.get(i));
            }
        }
        adapter.setList(remaining);
        RefreshEvent.postTransferRefresh();
        Observable.create((ObservableOnSubscribe<List<TransferListBean>>) emitter -> {
                    boolean isUpload = "upload".equals(type);
                    if (isUpload) {
                        // Argument true is passed here, unlike resumeAllByType's false. Stored
                        // transfers of this type are then deleted for the current user and device
                        // from AppSettings and DeviceRepository, and for uploads the temporary
                        // folder is cleared.
                        TransferManager.getInstance().clearUploads(true);
                        TransferDao.deleteUploadTransfers(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                        FileUtils.clearTempFolder();
                    } else {
                        TransferManager.getInstance().clearDownloads(true);
                        TransferDao.deleteDownloadTransfers(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                    }
                    ArrayList<TransferListBean> result = new ArrayList<>();
                    if (doingList != null) {
                        boolean hasOffset = false;
                        Map<Long, Long> deleteMap = new HashMap<>();
                        for (TransferListBean item : doingList) {
                            if (item == null) {
                                continue;
                            }
                            TransferFileInfo info = item.getTransferEntity();
                            if (info == null) {
                                continue;
                            }
                            // Completed or deleted entities are collected for one TransferTask
                            // type 3 post after the loop.
                            if (info.isCompleted() || info.isDeleted()) {
                                deleteMap.put(info.getFileId(), info.getFileId());
                            }
                            if (!isUpload) {
                                String path = info.getTitle();
                                try {
                                    File downFile = new File(DownloadFileNamer.buildDownloadingName(info.getTitle(), info.getFileId()));
                                    if (downFile.exists()) {
                                        downFile.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Download rows only get their partial file deleted and skip the
                                // offset check, so TransferProgress type 6 is posted only when
                                // some upload had an offset above zero.
                                continue;
                            }
                            if (info.getOffset() > 0L) {
                                hasOffset = true;
                            }
                        }
                        if (deleteMap.size() > 0) {
                            RxBus.getDefault().post(new TransferTask(3, deleteMap));
                        }
                        if (hasOffset) {
                            RxBus.getDefault().post(new TransferProgress(6));
                        }
                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferListBean>>() {
                    @Override
                    public void onNext(List<TransferListBean> items) {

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
     * Despite the delete wording in its message, confirming resets the task to status 0 and puts
     * it back into TransferManager, as startTransfer does. The bus post and deleteUploadItem run
     * before enqueueing, and only the row is rebound afterwards, not the doing header.
     */
    public final void confirmDeleteTask(TransferListBean item, final TransferFileInfo info) {
        String type = info.getStatusMessage();
        String actionTxt = TextUtils.equals(type, "upload") ? getString(R.string.transfer_upload) : getString(R.string.transfer_download);
        String msg = String.format(getString(R.string.transfer_fail_delete_tip), actionTxt);
        ListDialog dialog = new ListDialog.Builder2().setMessage(msg)
                .addItem(ResourceUtils.getString2(R.string.confirm_clear), "clear", getResources().getColor(R.color.colorPrimary, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(final Dialog dialog, final ListDialog.ListItem listItem) {
                        dialog.dismiss();
                        info.setRetryTimes(0);
                        info.setRetryCount(0);
                        RxBus.getDefault().post(new TransferTask(info.getFileId(), 0));

                        viewModel.deleteUploadItem(info);

                        List<TransferFileInfo> infos = new ArrayList<>();
                        infos.add(info);
                        if (TextUtils.equals(type, "upload")) {
                            TransferManager.getInstance().addUploadTasks(infos);
                        } else {
                            TransferManager.getInstance().addDownloadTasks(infos);
                        }
                        refreshItemInAdapter(item);
                    }
                })
                .create(getActivity());
        dialog.show();
    }

    /**
     * Disposes the RxBus subscriptions and closes a loading dialog that is still showing. The
     * one-shot Observables are ended separately by bindUntilEvent(DESTROY).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();

        dismissLoadingDialog();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void onRefreshData() {

    }

    @Override
    public void initViewObservable() {

    }

    /**
     * Loads a picture or video thumbnail with Glide when the local file exists or isRemote is set.
     * For remote rows the path is built from url and deviceId through PhotoUtils.buildFullFileUrl
     * and FileViewModel.buildDownloadUrl. Other files get the static icon from
     * FileUtils.getListIconResId. Nothing happens without a context or image view.
     */
    public final void bindThumbnail(BaseViewHolder holder, String fileType, boolean isExists, String filePath, String displayName, boolean isRemote, String url, String deviceId) {
        if (getContext() == null) {
            return;
        }
        final ImageView iv = holder.findView(R.id.transfer_item_image);
        if (iv == null) {
            return;
        }

        if ((isExists || isRemote) && ("PIC".equals(fileType) || "VIDEO".equals(fileType))) {
            String path = filePath;
            if (isRemote) {
                path = FileViewModel.buildDownloadUrl(PhotoUtils.buildFullFileUrl(url), deviceId);
            }
            if (fileType.equals("VIDEO")) {
                // Video thumbnails go through GlideRoundTransform with the play icon and use the
                // default video drawable as placeholder and error image; pictures use the error
                // drawable for both.
                Glide.with(getContext()).load(path).transform(new GlideRoundTransform(getActivity(), R.drawable.icon_video_play)).error(R.drawable.icon_file_video_default).placeholder(R.drawable.icon_file_video_default).into(iv);
            } else {
                Glide.with(getContext()).load(path).error(R.drawable.icon_file_video_error).placeholder(R.drawable.icon_file_video_error).into(iv);
            }
        } else {
            int fileResId = FileUtils.getListIconResId(displayName, true);
            holder.setImageResource(R.id.transfer_item_image, fileResId);
        }
    }

    /**
     * 任务完成后从传输中列表移除，并加入已完成列表
     */
    public final synchronized void onTaskFinished(TransferListBean item, UploadTask task) {
        // Moves a finished task from the doing section to the finished section. The doing row and
        // its entity are removed, the doing header's count is updated or the header removed, and
        // then a finished row is built from the event's record and placed under the finished
        // header. Synchronized with the other list-editing methods.
        removeFromAdapter(item, true);

        //从实体列表中移除
        TransferFileInfo itemInfo = item.getTransferEntity();
        removeDoingEntity(itemInfo);


        int[] pos = new int[]{-1};
        TransferListBean listItem = findItemById(TransferListBean.HEAD_DOING_ID, pos);
        // The doing header is rebound with the new count while entities remain; otherwise it is
        // removed from the adapter.
        if (listItem != null) {

            if (doingEntities.size() > 0) {
                listItem.setTaskNum(doingEntities.size());
                //刷新头部
                int index = pos[0];
                try {
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //移除头部
                adapter.remove(listItem);
            }
        }

        // The entity's statusMessage decides the branch. Uploads take the record from
        // task.getStatus() and downloads from task.getKind(); a null record adds no finished row.
        if ("upload".equals(itemInfo.getStatusMessage())) {
            UploadFileInfo info = task.getStatus();
            if (info != null) {
                TransferListBean finishItem = new TransferListBean();
                String serv = info.getTaskId();
                if (!TextUtils.isEmpty(serv)) {
                    finishItem.setId(Long.getLong(serv));
                } else {
                    // The placeholder id uses the count before it is incremented: with 2 finished
                    // uploads the new row gets -5.
                    finishItem.setId((long) (-3 - uploadFinishCount));
                }
                finishItem.setMyItemType(3);
                finishItem.setUploadFileInfoEntity(info);
                finishItem.setTransferType("upload");
                finishItem.setUpload(true);
                finishItem.setDoing(false);


                ++uploadFinishCount;
                //更新已完成的数量,强制刷新一次
                int[] finishPos = new int[]{-1};
                Long finishHeaderId = TransferListBean.HEAD_FINISH_ID;
                // findItemByIdFromIndex starts its scan near the end of the doing rows, which
                // saves a walk over the whole doing section on each finish.
                TransferListBean finishListItem = findItemByIdFromIndex(finishHeaderId, finishPos);
                if (finishListItem != null && finishListItem.getItemType() == 2) {
                    finishListItem.setTaskNum(uploadFinishCount);     //更新完成的个数

                    int index = finishPos[0];
                    try {
                        if (index >= 0) {
                            adapter.notifyItemChanged(index);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        if (isFinishFolded) {
                            addFinishedItemAtHead(finishItem);
                        } else {
                            // index + 1 puts the new row right under the header, so the newest
                            // finish is listed first, matching addFinishedItemAtHead in the folded
                            // case.
                            adapter.addData(index + 1, finishItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //否则，添加头部和该数据
                    TransferListBean header = new TransferListBean();
                    header.setId(finishHeaderId);
                    header.setMyItemType(2);
                    header.setTaskNum(uploadFinishCount);
                    header.setUpload(true);
                    header.setDoing(false);
                    //设置已完成为折叠状态
                    header.setFold(isFinishFolded);
                    // Without a finished header, addData appends the header and then the row at
                    // the end of the adapter, after any remaining doing rows.
                    adapter.addData(header);
                    if (isFinishFolded) {
                        addFinishedItemAtHead(finishItem);
                    } else {
                        adapter.addData(finishItem);
                    }
                }
            }
        } else {
            DownloadFileInfoEntity info = task.getKind();
            if (info != null) {
                TransferListBean finishItem = new TransferListBean();
                String serv = info.getDescription();
                if (!TextUtils.isEmpty(serv)) {
                    finishItem.setId(Long.getLong(serv));
                } else {
                    finishItem.setId((long) (-3 - downloadFinishCount));
                }
                finishItem.setMyItemType(3);
                finishItem.setDownloadFileInfoEntity(info);
                finishItem.setTransferType("upload");
                finishItem.setUpload(false);
                finishItem.setDoing(false);


                ++downloadFinishCount;
                //更新已完成的数量,强制刷新一次
                int[] finishPos = new int[]{-1};
                Long finishHeaderId = TransferListBean.HEAD_FINISH_ID;
                TransferListBean finishListItem = findItemByIdFromIndex(finishHeaderId, finishPos);
                if (finishListItem != null && finishListItem.getItemType() == 2) {
                    // Same update as the upload branch, using downloadFinishCount for the header
                    // count.
                    finishListItem.setTaskNum(downloadFinishCount);     //更新完成的个数

                    int index = finishPos[0];
                    try {
                        if (index >= 0) {
                            adapter.notifyItemChanged(index);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        if (isFinishFolded) {
                            addFinishedItemAtHead(finishItem);
                        } else {
                            adapter.addData(index + 1, finishItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //否则，添加头部和该数据
                    TransferListBean header = new TransferListBean();
                    header.setId(finishHeaderId);
                    header.setMyItemType(2);
                    header.setTaskNum(downloadFinishCount);
                    header.setUpload(false);
                    header.setDoing(false);
                    //设置已完成为折叠状态
                    header.setFold(isFinishFolded);
                    adapter.addData(header);
                    if (isFinishFolded) {
                        addFinishedItemAtHead(finishItem);
                    } else {
                        adapter.addData(finishItem);
                    }
                }
            }
        }

        //每处理几次完成事件整体刷新一次
        ++refreshCounter;
        // The counter goes 1 to 5 without a full refresh; the sixth finish triggers
        // notifyDataSetChanged and resets it to 0.
        if (refreshCounter > 5) {
            refreshCounter = 0;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one in-progress row. It picks the thumbnail source, shows either the progress bar
     * (status 6) or a status icon and text (any other status), wires delete and click handlers,
     * and can queue the row for removal. Every visible state is set on each bind because holders
     * are recycled.
     */
    public final void bindDoingItem(BaseViewHolder holder, TransferListBean item, int listSize, int localShowIndex) {
        TransferFileInfo info = item.getTransferEntity();
        if (info == null) {
            return;
        }
        String type;
        boolean isUploadMode;
        String actionText;
        // isUploadMode is true for downloads. It is passed as isRemote, so the thumbnail comes
        // from the server URL, and its inverse is passed as isUpload for the hash lookup.
        if (TextUtils.equals("download", info.getStatusMessage())) {
            actionText = getString(R.string.transfer_download);
            type = "download";
            isUploadMode = true;
        } else {
            actionText = getString(R.string.transfer_upload);
            type = "upload";
            isUploadMode = false;
        }

        // The servicePath is used as the display name and the file-type source; when it is empty,
        // the name falls back to the local path.
        String title = info.getServicePath();
        boolean isUploadPage = item.isUpload();
        int status = info.getRetryTimes();
        // Entities flagged isDeleted load their thumbnail through bindVideoThumb's URL rules; the
        // others check for a local file at the title path first.
        if (info.isDeleted()) {
            bindVideoThumb(holder, info);
        } else {
            String filePath = info.getTitle();
            boolean isExists = false;
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                isExists = file.exists();
            }

            String fileType = FileUtils.getFileCategory(title);
            bindThumbnail(holder, fileType, isExists, filePath, title, isUploadMode, info.getUrl(), info.getDeviceId());
        }

        TextView textStatus = holder.findView(R.id.transfer_item_status);
        View transferItemLayout = holder.findView(R.id.transfer_item_click_layout);
        String displayName = TextUtils.isEmpty(title) ? info.getLocalPath() : title;
        holder.setText(R.id.transfer_item_name, displayName);


        View vDelete = holder.findView(R.id.iv_more_item);
        // The delete icon cancels and removes this task with the type chosen above; see
        // removeTransferItem.
        vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                removeTransferItem(item, type);
            }
        });

        long successSize = info.getUploadedSize();
        long totalSize = info.getFileSize();
        // The status colour is reset on every bind because failed rows switch it to the error
        // colour and holders are reused.
        holder.setTextColor(R.id.transfer_item_status, getResources().getColor(R.color.textview_color, null));
        switch (status) {
            case 6:       //正在传输中[只更新进度条]
                QMUIProgressBar progressBar = (QMUIProgressBar) holder.getView(R.id.transfer_item_progress);
                progressBar.setVisibility(View.VISIBLE);
                holder.setGone(R.id.transfer_item_status_icon, true);
                progressBar.setQMUIProgressBarTextGenerator((qmuiProgressBar, value, maxValue) -> formatProgressText(qmuiProgressBar, value, maxValue));
                // Percent is computed in long arithmetic: 512 of 2048 bytes gives 51200 / 2048 =
                // 25. A total of 0 gives 0 instead of dividing by zero.
                int progress = (totalSize == 0L) ? 0 : (int) ((successSize * 100L) / totalSize);
                progressBar.setTextColor(Color.BLACK);
                progressBar.setProgress(progress, false);
                String sizeText = FileUtils.formatFileSize(successSize) + "/" + FileUtils.formatFileSize(totalSize);
                holder.setText(R.id.transfer_item_status, actionText + ":" + sizeText);

                // A row that reaches 100 percent is checked by moveCompletedItem and may be queued
                // for removal.
                if (progress >= 100) {
                    moveCompletedItem(item);
                }
                break;
            default:        //其他的全部只需要更新状态
                // Outside status 6 the progress bar is hidden and the status icon shown. The inner
                // switch picks the icon, and status 2 keeps the icon it already has.
                holder.setGone(R.id.transfer_item_progress, true);
                ImageView imvWaitting = (ImageView) holder.getView(R.id.transfer_item_status_icon);
                imvWaitting.setVisibility(View.VISIBLE);
                switch (status) {
                    case 0:
                        if (isUploadPage) {
                            imvWaitting.setImageResource(R.drawable.icon_shangchuan_shibai);
                        } else {
                            imvWaitting.setImageResource(R.drawable.icon_xiazai_shibai);
                        }
                        break;
                    case 1:           //失败的情况
                        imvWaitting.setImageResource(R.drawable.icon_shangchuang_shibaiyichang);
                        holder.setTextColor(R.id.transfer_item_status, getResources().getColor(R.color.transfer_error_status, null));
                        break;
                    case 2:
                        break;
                    case 3:
                    case 5:
                        imvWaitting.setImageResource(R.drawable.icon_shangchuan_jixutubiao);
                        break;
                    default:
                        imvWaitting.setImageResource(R.drawable.icon_shangchuang_shibaiyichang);
                        break;
                }
                //设置状态显示
                String statusTxt = getStatusText(status, actionText, info.getRetryCount(), info, item, !isUploadMode);
                // The status text can queue the row for removal, because getStatusText may post to
                // removeSubject for status 0.
                holder.setText(R.id.transfer_item_status, statusTxt);

                // Any row whose text equals the pause string, including status 0 rows that fell
                // back to it, gets the continue icon.
                if (TextUtils.equals(statusTxt, ResourceUtils.getString2(R.string.transfer_downloading_pause))) {
                    imvWaitting.setImageResource(R.drawable.icon_shangchuan_jixutubiao);
                }
                break;
        }
        // Clicks are throttled. handleItemClick reads the entity when the click happens, not when
        // the row was bound.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (CallThrottle.isRecentCall(v)) {
                    return;
                }
                handleItemClick(item, item.getTransferEntity());
            }
        };

        if (transferItemLayout != null) {
            transferItemLayout.setOnClickListener(onClick);
            // Clears any long-click handler a reused holder may carry.
            transferItemLayout.setOnLongClickListener(null);
        }


        // Rows in status 2 are queued for removal on each bind, and flushRemovedItems removes them
        // when the posted value is observed.
        if (status == 2) {
            itemsToRemove.add(item);

            removeSubject.postValue(item);
        }
    }

    /**
     * Picks the thumbnail URL from the entity: encrypted entities use PhotoUtils.resolveThumbUrl
     * on buildImageUrlType3, a non-empty md5 is used directly as the URL, and otherwise the path
     * from buildImageUrlTypes1And2 is joined to AppConfig's value for the device. The URL is then
     * passed through ImageLoader.createAuthorizedUrl for Glide.
     */
    public final void bindVideoThumb(BaseViewHolder holder, TransferFileInfo info) {
        if (getContext() == null) {
            return;
        }
        final ImageView iv = holder.findView(R.id.transfer_item_image);
        if (iv == null) {
            return;
        }

        String url;
        if (info.isEncrypted()) {
            url = PhotoUtils.resolveThumbUrl(PhotoUtils.buildImageUrlType3(info.getLocalPath(), info.getRemark()), info.getDeviceId());
        } else if (!TextUtils.isEmpty(info.getMd5())) {
            url = info.getMd5();
        } else {
            String newPath = PhotoUtils.buildImageUrlTypes1And2(info.getLocalPath(), info.getRemark());
            url = PhotoUtils.joinPaths(AppConfig.getConfigValue(info.getDeviceId()), newPath);
        }
        // getUserName() equal to "VIDEO" selects the video transform and drawables.
        if ("VIDEO".equals(info.getUserName())) {
            Glide.with(getContext()).load(ImageLoader.createAuthorizedUrl(url, info.getDeviceId())).transform(new GlideRoundTransform(getActivity(), R.drawable.icon_video_play)).error(R.drawable.icon_file_video_default).placeholder(R.drawable.icon_file_video_default).into(iv);
        } else {
            Glide.with(getContext()).load(ImageLoader.createAuthorizedUrl(url, info.getDeviceId())).error(R.drawable.icon_file_video_error).placeholder(R.drawable.icon_file_video_error).into(iv);
        }
    }

    /**
     * Called when a row's progress reaches 100. The row is queued for removal only if
     * TransferManager no longer holds the task and the database no longer has its record;
     * otherwise it stays until the finish event arrives.
     */
    public final void moveCompletedItem(final TransferListBean item) {
        if (item == null || item.getTransferEntity() == null) {
            return;
        }
        TransferFileInfo info = item.getTransferEntity();

        //如果正在传输列表中不存在，更新adapter
        if (!isTaskRunning(info.getFileId(), info.getStatusMessage())) {
            new StringBuilder().append("------removeDoingItem--2------").append(info.getServicePath());
            if (TransferDao.getTransferById(info.getFileId()) == null) {          //当前最新的数据库中不存在此ID
                itemsToRemove.add(item);
                removeSubject.postValue(item);
            }
        }
    }

    /**
     * Click action by status: 0 starts the task unless already queued, 3 and 5 restart it, and 6
     * pauses it unless all bytes are done. For 1, code -2011 does nothing, -2025 with a missing
     * file at the title path shows a toast, and any other code asks to retry through
     * confirmDeleteTask. Status 2 and other values do nothing.
     */
    public final void handleItemClick(TransferListBean item, final TransferFileInfo info) {
        int status = info.getRetryTimes();
        new StringBuilder().append("----click statusType:").append(status);
        switch (status) {
            case 0:
                if (!isTaskRunning(info.getFileId(), info.getStatusMessage())) {
                    startTransfer(item, info);
                }
                break;
            case 1: {
                int errorCode = info.getRetryCount();
                if (errorCode != -2011) {
                    //文件不存在，无法重新传输
                    if (errorCode == -2025 && !new File(info.getTitle()).exists()) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.transfer_error_file_not_exists));
                        return;
                    }
                    //确认重传任务
                    confirmDeleteTask(item, info);
                }
            }
            break;
            case 3:
            case 5:
                startTransfer(item, info);
                break;
            case 6:
                if (info.getUploadedSize() >= info.getFileSize()) {
                    return;
                }
                pauseTask(item, info);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the fragment was paused, so the next resume rebinds every row and shows
        // entity changes made in the meantime.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause triggers the full rebind, and the flag is cleared so
        // later resumes need a new pause first.
        if (isPaused) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            isPaused = false;
        }
    }
}
