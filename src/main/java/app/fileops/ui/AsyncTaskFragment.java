/*
 * Shows the list of background file tasks that the fragment's AsyncTaskViewModel loads, and keeps
 * it current with one-second timers. View-model events drive the screen: a full list replaces the
 * adapter data, a single task's detail is copied into its existing row, and pause, restore or "ok"
 * results schedule one delayed reload of the whole list. A running task is re-queried every second
 * until it leaves the running state, and then the list reloads. Finished move or import tasks set
 * flags, and onPause turns them into bus messages and, for imports, a photo sync. The view model
 * and adapter must exist before any of these callbacks run.
 */
package app.fileops.ui;

import app.model.CodeMessage;
import app.model.AlbumTask;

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
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseFragment2;

import app.util.ResourceUtils;
import app.util.FileUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.file.AsyncTaskViewModel;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import app.binding.RefreshListNewBinding;

import app.photos.PhotoSyncManager;

import me.goldze.mvvmhabit.bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;

import com.trello.rxlifecycle3.android.FragmentEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 异步任务列表 Fragment
 */
public class AsyncTaskFragment extends BaseFragment2 {

    // common
    public AsyncTaskViewModel viewModel;
    public Disposable pollDisposable; //轮询的计时器
    /**
     * Holds the one-shot timer from schedulePoll that reloads the whole list; schedulePoll cancels
     * the previous one before starting a new one.
     */
    public Disposable refreshDisposable;

    // ui
    public View footerView; //无数据时展示的view
    /**
     * Only the value 2 changes anything here: setupViews hides the header for it.
     */
    public int mode; // 页面模式
    /**
     * Both flags are set by a finished move or import task, either seen while polling or finished
     * within the last minute of a list load; onPause consumes and clears them.
     */
    public boolean moveDone; // 是否有移动事件
    public boolean importDone; // 是否有导入事件

    /**
     * Created in onCreateView; every view method below reads it, so it must run first.
     */
    public RefreshListNewBinding binding;
    /**
     * Stays null until setupRecycler runs. indexOfTask checks for null, but findTaskById,
     * hasRunningTasks and hasWaitingTasks do not.
     */
    public TaskAdapter adapter;


    // 构建模式
    public static AsyncTaskFragment newInstance(int mode){
        // The mode goes straight into the field, not into a fragment argument Bundle.
        AsyncTaskFragment fragment = new AsyncTaskFragment();
        fragment.setMode(mode);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return "AsyncTaskFragment";
    }

    @Override
    public View onCreateView() {
        // Inflates the layout that holds the header, pull-refresh layout, recycler view and root
        // container.
        binding = RefreshListNewBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // Order matters: the view model must exist before observers attach to its events, and
        // setupViews creates the adapter that every event callback reads.
        initViewModel();  // 初始化状态仓库
        observeViewModel();  // 初始化事件回调
        setupViews();  // 初始化控件
        addFooterView();  // 添加底部无数据页面
        // The first load is posted on the root container so it runs on the main thread 150 ms
        // after the view is set up.
        binding.rootContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadTasks();
            }
        }, 150);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are also bound to the DESTROY event through bindUntilEvent; disposing them
        // here stops any pending tick as well.
        cancelPoll();
        cancelRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each flag is cleared before posting, so a later pause posts again only if a new finish
        // has been recorded since.
        if (moveDone) {
            moveDone = false;
            RxBus.getDefault().post(new CodeMessage(1));
        }
        if (importDone) {
            importDone = false;
            RxBus.getDefault().post(new AlbumTask(9));
            // 重启同步代码
            PhotoSyncManager.syncCurrentLibraryDiff();
        }
    }

    public final void initViewModel(){
        // The view model is scoped to this fragment, follows its lifecycle as an observer, and
        // gets the fragment as its lifecycle provider.
        viewModel = new ViewModelProvider(this).get(AsyncTaskViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public final void observeViewModel(){
        // 列表数据
        viewModel.events.tasks.observe(this, this::onTaskListChanged);
        // deletedIds carries the ids of tasks whose rows should be removed.
        viewModel.events.deletedIds.observe(this, this::onPendingListChanged);
        // 更新Item
        viewModel.events.taskDetailById.observe(this, this::onTaskUpdated);
        // 更新进度
        viewModel.events.taskDetail.observe(this, this::onTaskProgress);
        // pausedTask and restoredTask results go through the same path: the task is passed to
        // deleteTask, then a full reload is scheduled.
        viewModel.events.pausedTask.observe(this, this::onTaskDeleted);
        viewModel.events.restoredTask.observe(this, this::onTaskAborted);
        // Only the exact string "ok" acts, and it schedules a delayed reload.
        viewModel.events.message.observe(this, this::handleResult);
    }

    public final void setupViews(){
        // In mode 2 the back button is hidden along with the rest of the header.
        if (mode == 2) {
            // 隐藏header
            binding.headerLayout.setVisibility(View.GONE);
        }
        // The adapter must exist before the pull-refresh listener can reload into it.
        bindClickListeners();
        setupRecycler(); // 初始化列表容器
        setupPullRefresh(binding.refreshLayout);
    }

    private void handleResult(String result){
        // TextUtils.equals also accepts null, so a null message is ignored without an exception.
        if(TextUtils.equals("ok", result)) {
            schedulePoll();
        }
    }

    private void onTaskListChanged(List<FileAsyncTaskRespBean> list){
        // The placeholder footer shows only until the first list arrives; after that the adapter's
        // own empty view takes over.
        removeFooterView();
        adapter.setUseEmpty(true);
        adapter.setList(list);
        // hasRunningTasks also requests a detail for each running task, which starts their poll
        // chains. Waiting tasks are checked only when nothing is running, and hasWaitingTasks
        // schedules its own reload, so its result is not needed here.
        if(!hasRunningTasks()){
            // 是否有等待执行的，如果有则进入轮询
            hasWaitingTasks();
        }
        // 检查最近有没有完成的任务
        checkRecentFinished(list);
    }

    private void onPendingListChanged(List<String> list){
        // Removes the rows whose ids the view model reported.
        updateTaskItems(list);
    }

    private void onTaskUpdated(FileAsyncTaskRespBean bean){
        // A null detail is ignored, so it neither reloads nor polls.
        if(bean != null){
            // The row is updated before the branch, so the screen shows the latest progress even
            // for a task that has just finished. Example: a move task reported finished sets
            // moveDone and reloads the list, and the next onPause posts CodeMessage(1).
            updateTaskItem(bean);
            if(bean.isStatusRuning()){
                // 进入轮询
                pollTask(bean.getId(), AsyncTaskViewModel.isSaveTo(bean));
            }else {
                // Only a finished state sets the flags; any other non-running state just reloads
                // the list.
                if(bean.isStatusFinish()){
                    if("move".equals(bean.getClazz())){
                        moveDone = true;
                    }else if("import".equals(bean.getClazz())) {
                        importDone = true;
                    }
                }
                // A full reload brings in the next task's state, which may be waiting or running.
                loadTasks();
            }
        }
    }

    private void onTaskProgress(FileAsyncTaskRespBean bean){
        if(bean != null){
            // Progress events only refresh the row; unlike onTaskUpdated they never start polling
            // or a reload.
            updateTaskItem(bean);
        }
    }

    private void onTaskDeleted(FileAsyncTaskRespBean bean){
        // Handles pausedTask events.
        deleteTask(bean);
        schedulePoll();
    }

    private void onTaskAborted(FileAsyncTaskRespBean bean){
        // Handles restoredTask events.
        deleteTask(bean);
        schedulePoll();
    }

    public final void loadTasks(){
        // Same delegate as reloadTasks; this one is used by timers, pull-to-refresh and finished
        // tasks.
        viewModel.loadTasks();
    }

    /**
     * Static bridge used by the schedulePoll timer and the pull listener.
     */
    private static void refreshFromPull(AsyncTaskFragment fragment) {
        fragment.loadTasks();
    }

    public final void queryTaskStatus(String taskId, boolean saveTo){
        // saveTo comes from AsyncTaskViewModel.isSaveTo for the task being queried.
        viewModel.loadTaskDetailById(taskId, saveTo);
    }

    private static void pollTaskStatus(AsyncTaskFragment fragment, String taskId, boolean saveTo) {
        fragment.queryTaskStatus(taskId, saveTo);
    }

    public final void queryTasks(List<String> taskIds, boolean saveTo, boolean poll){
        // Passes the ids, the saveTo flag and the poll flag to viewModel.deleteTasks.
        viewModel.deleteTasks(taskIds, saveTo, poll);
    }

    public final void resumeTask(FileAsyncTaskRespBean bean){
        // Called for a tap on a running row; it forwards to viewModel.pauseTask.
        viewModel.pauseTask(bean);
    }

    public final void pauseTask(FileAsyncTaskRespBean bean){
        // Called for a tap on a paused row; it forwards to viewModel.restoreTask.
        viewModel.restoreTask(bean);
    }

    public final void deleteTask(FileAsyncTaskRespBean bean){
        // Forwards the bean to viewModel.loadTaskDetail; the pause and restore handlers call this.
        viewModel.loadTaskDetail(bean);
    }

    public final void pollTask(final String taskId, final boolean saveTo) {
        // Fires once after one second on the main thread and is dropped at DESTROY. Each call
        // overwrites the field, so with several running tasks cancelPoll can only stop the timer
        // started last.
        pollDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        pollTaskStatus(AsyncTaskFragment.this, taskId, saveTo);
                    }
                }, error -> {
                    // Timer errors go to an empty handler and are dropped.
                    onPollError(error);
                });
    }

    public static void onPollError(Throwable error) throws Exception {

    }

    /**
     * 延迟刷新
     */
    public final void schedulePoll() {
        //开始轮询，移除之前的
        cancelRefresh();
        // Because the pending refresh is cancelled first, calls that come close together collapse
        // into one reload. Example: three events 200 ms apart give a single reload about one
        // second after the third.
        refreshDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // After the delay, reloads the whole list through loadTasks.
                        refreshFromPull(AsyncTaskFragment.this);
                    }
                }, error -> {
                    onRefreshError(error);
                });
    }

    public static void onRefreshError(Throwable error) throws Exception {

    }

    /**
     * 取消轮询
     */
    public final void cancelPoll() {
        // A dispose call on a null or already disposed timer is skipped.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    public final void cancelRefresh() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    /**
     * Scans the adapter data in order and returns the first row with the same id. It returns -1
     * when the adapter is null, the id is missing or the scan throws. TextUtils.equals lets a null
     * id match a row whose id is null.
     */
    public int indexOfTask(String taskId) {
        try {
            BaseQuickAdapter current = adapter;
            if (current == null) {
                return -1;
            }
            List<FileAsyncTaskRespBean> list = current.getData();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FileAsyncTaskRespBean bean = list.get(i);
                    if(TextUtils.equals(bean.getId(), taskId)){
                        return i;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return - 1;
    }

    /**
     * Each id is looked up again after the previous removal, so positions stay right as rows
     * shift. Example: ids A and C in [A, B, C]: A is removed at 0, leaving [B, C], then C is found
     * and removed at 1.
     */
    public final void updateTaskItems(List<String> taskIds) {
        if (adapter != null && taskIds != null && taskIds.size() != 0) {
            for (String taskId : taskIds) {
                int index = indexOfTask(taskId);
                if (index >= 0) {
                    adapter.removeAt(index);
                }
            }
        }
    }

    /**
     * 更新Item
     */
    public final void updateTaskItem(final FileAsyncTaskRespBean bean) {
        // Copies the new state into the row object the adapter already holds, so the list keeps
        // the same instance. Fields not copied, such as create time and class, keep their old
        // values. A bean whose id is not in the list changes nothing.
        if (bean != null) {
            // A one-element array lets findTaskById hand the row position back alongside the bean.
            int[] index = new int[]{-1};
            FileAsyncTaskRespBean oldBean = findTaskById(bean, index);
            if (oldBean != null) {
                oldBean.setProgress(bean.getProgress());
                oldBean.setStatus(bean.getStatus());
                oldBean.setNote(bean.getNote());
                oldBean.setPauseInfo(bean.getPauseInfo());

                oldBean.setNoteObj(bean.getNoteObj());
                oldBean.setPauseInfoObj(bean.getPauseInfoObj());

                oldBean.setParamObj(bean.getParamObj());
                try {
                    // findTaskById sets the index whenever it returns a row, so the full refresh
                    // is only a fallback.
                    if (index[0] >= 0) {
                        adapter.notifyItemChanged(index[0]);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs the adapter to exist. On a match it writes the position into index[0]; otherwise the
     * array is left as it was and null is returned.
     */
    public final FileAsyncTaskRespBean findTaskById(FileAsyncTaskRespBean bean, int[] index) {
        if(bean == null){
            return null;
        }
        List<FileAsyncTaskRespBean> list = adapter.getData();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileAsyncTaskRespBean item = list.get(i);
                if (item != null && TextUtils.equals(bean.getId(), item.getId())) {
                    index[0] = i;
                    return item;
                }
            }
        }
        return null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The placeholder is inflated without attaching and then added by hand to the root container,
     * where it stays until the first list arrives.
     */
    public void addFooterView() {
        // 添加
        if (binding.rootContainer != null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.file_operate_empty, binding.rootContainer, false);
            binding.rootContainer.addView(footerView);
        }
    }

    /**
     * Clearing the field makes later list updates skip the removal.
     */
    public void removeFooterView() {
        // 移除
        if (footerView != null) {
            if (binding.rootContainer != null) {
                binding.rootContainer.removeView(footerView);
                footerView = null;
            }
        }
    }

    /**
     * Does not stop at the first match: every running row gets its own detail request, so each one
     * starts its own poll chain. Returns true if at least one row is running.
     */
    public final boolean hasRunningTasks() {
        List<FileAsyncTaskRespBean> list = adapter.getData();
        int size = list.size();
        boolean isRunTask = false;
        if(size > 0){
            for(int i = 0; i < list.size(); i++){
                FileAsyncTaskRespBean bean = list.get(i);
                if(bean != null && bean.isStatusRuning()){
                    isRunTask = true;
                    queryTaskStatus(bean.getId(), AsyncTaskViewModel.isSaveTo(bean));
                }
            }
        }
        return isRunTask;
    }

    /**
     * Stops at the first waiting row; one scheduled reload covers every waiting task.
     */
    public final boolean hasWaitingTasks() {
        List<FileAsyncTaskRespBean> list = adapter.getData();
        if(list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                FileAsyncTaskRespBean bean = list.get(i);
                if(bean != null && bean.isStatusWait()){
                    schedulePoll();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks move or import tasks that finished less than 60 s ago, measured from updateTime
     * against the device clock in milliseconds. Example: a move updated 45,000 ms ago counts
     * because 45,000 < 60,000; one updated 90 s ago does not. An updateTime ahead of the clock
     * gives a negative gap and also counts.
     */
    public final void checkRecentFinished(List<FileAsyncTaskRespBean> list) {
        if(list != null && list.size() > 0){
            for(int i = 0 ; i < list.size(); i++){
                FileAsyncTaskRespBean bean = list.get(i);
                if(bean != null && bean.isStatusFinish()){
                    long updateTime = bean.getUpdateTime();
                    long time = System.currentTimeMillis() - updateTime;
                    if(time < 60 * 1000) {
                        if ("move".equals(bean.getClazz())) {
                            moveDone = true;
                        }else if("import".equals(bean.getClazz())) {
                            importDone = true;
                        }
                    }
                }
            }
        }
    }

    public final void setupRecycler(){
        adapter = new TaskAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only taps on the row container reach the child-click listener below.
        adapter.addChildClickViewIds(R.id.rootContainer);
        // Tapping a row pauses running tasks and restores paused tasks; other states do
        // nothing.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is read by position from the adapter passed in, using a raw-type cast.
            FileAsyncTaskRespBean item = (FileAsyncTaskRespBean)((BaseQuickAdapter)adapter).getItem(position);
            if (view.getId() == R.id.rootContainer) {
                if(item.isStatusRuning()){
                    resumeTask(item);
                }else if(item.isStatusPause()){
                    pauseTask(item);
                }
            }
        });

        // Routes touches through SwipeItemLayout's listener so the rows can be swiped.
        binding.recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        // The empty view is configured here but stays off: its container is hidden and
        // setUseEmpty(false) applies until onTaskListChanged turns it on.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_data_task, binding.recyclerView, false);
        LinearLayout emptyContainer = emptyView.findViewById(R.id.emptyContainer);
        TextView emptyTips = (TextView)emptyView.findViewById(R.id.emptyMessage);
        emptyTips.setText(R.string.empty_operation_list);
        ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.emptyImage);
        if (emptyIcon != null) {
            emptyIcon.setImageResource(R.drawable.non_data_);
        }
        emptyContainer.setVisibility(View.GONE); // 不显示空页面
        adapter.setEmptyView(emptyView);
        adapter.setUseEmpty(false);
        // Rows match by id, but contents are never reported equal, so any diff run with this
        // callback rebinds every matched row.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<FileAsyncTaskRespBean>(){
            @Override
            public boolean areItemsTheSame(@NonNull FileAsyncTaskRespBean oldItem, @NonNull FileAsyncTaskRespBean newItem) {
                return TextUtils.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull FileAsyncTaskRespBean oldItem, @NonNull FileAsyncTaskRespBean newItem) {
                return false;
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // The animator and scrollbar set-up sits in a try, so a missing or different item animator
        // is logged instead of crashing. Short durations and no change animation keep rows from
        // flashing when they are updated every second.
        try {
            binding.recyclerView.getItemAnimator().setChangeDuration(10);
            binding.recyclerView.getItemAnimator().setMoveDuration(10);
            ((SimpleItemAnimator) binding.recyclerView
                    .getItemAnimator())
                    .setSupportsChangeAnimations(false);
            // Adds a draggable scrollbar that fades in and out, using the common divider drawable,
            // with a 2 dp size argument.
            HiDraggableScrollBarRev decorationConfig = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
            decorationConfig.setEnableScrollBarFadeInOut(true);
            decorationConfig.setEnableScrollBar(true);
            decorationConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.common_divider, null));
            decorationConfig.attachToRecyclerView(binding.recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class so that row clicks can call the fragment's queryTasks.
     */
    public class TaskAdapter extends BaseQuickAdapter<FileAsyncTaskRespBean, BaseViewHolder> {

        public TaskAdapter() {
            // Starts with no data; rows come in later through setList.
            super(R.layout.file_lite_operate_item, null);
        }

        @Override
        public void convert(BaseViewHolder holder, FileAsyncTaskRespBean item) {
            // A null item leaves the recycled row as it was.
            if(item == null){
                return;
            }
            // Position is looked up on each bind and picks the corner shape. Example: with 3 rows,
            // row 0 gets top corners and no spacer, row 1 none, row 2 bottom corners; a single row
            // gets all four corners.
            int size = getItemCount();
            int position = getItemPosition(item);
            if (position == 0) {
                holder.setGone(R.id.spaceItem, true);
            }else {
                holder.setVisible(R.id.spaceItem, true);
            }
            if (size == 1) {
                //只有一个item，四周圆角
                holder.setBackgroundResource(R.id.rootContainer, R.drawable.shape_white_ripper_all_ripple);
            } else {
                if (position == 0) {
                    //第一个item，顶部圆角
                    holder.setBackgroundResource(R.id.rootContainer, R.drawable.shape_white_ripper_top_ripple);
                } else if (position == size - 1) {
                    //最后一个item，底部圆角
                    holder.setBackgroundResource(R.id.rootContainer, R.drawable.shape_white_ripper_bottom_ripple);
                } else {
                    //中间的item，无圆角
                    holder.setBackgroundResource(R.id.rootContainer, R.drawable.shape_white_ripper_non_ripper_ripple);
                }
            }
            // The name is cleared on every bind because recycled holders keep old text; only a
            // saveto task with a non-empty name sets it again.
            holder.setText(R.id.nameTv, "");
            // The label is chosen by task class; an unknown class shows its raw string.
            if("move".equals(item.getClazz())) {
                holder.setText(R.id.stateTv, R.string.operation_move);
            }else if("import".equals(item.getClazz())){
                holder.setText(R.id.stateTv, R.string.wait_import);
            }else if("copy".equals(item.getClazz())) {
                holder.setText(R.id.stateTv, R.string.operation_copy);
            }else if("saveto".equals(item.getClazz())) {
                if(item.getParamObj() != null) {
                    String fileName = item.getParamObj().getName();
                    if (!TextUtils.isEmpty(fileName)) {
                        holder.setText(R.id.nameTv, ResourceUtils.getFormattedString(R.string.operate_from_id, fileName));
                    }
                }
                // Type 1 means backup to cloud; any other type shows the local label.
                if(item.getType() == 1){
                    holder.setText(R.id.stateTv, R.string.backup_to_cloud);
                }else {
                    holder.setText(R.id.stateTv, R.string.backup_to_local);
                }
            }else if("export".equals(item.getClazz())){
                holder.setText(R.id.stateTv, R.string.operate_export);
            }else {
                holder.setText(R.id.stateTv, item.getClazz());
            }

            // 默认隐藏状态
            holder.setGone(R.id.finish_task, true);
            // All status widgets start hidden so a recycled row does not keep widgets from another
            // state.
            holder.setGone(R.id.failed_task, true);
            holder.setGone(R.id.resumeBtn, true);

            // The status text starts as the formatted create time, and each state branch appends
            // to it.
            String status = FileUtils.formatDate(item.getCreateTime());
            if (item.isStatusRuning()) {
                // 显示进度条
                holder.setVisible(R.id.run_task, true);
                // saveto tasks count from noteObj success and total, other classes from progress
                // now and total; when that source is missing the counts stay 0/0.
                int total = 0;
                int now = 0;
                if ("saveto".equals(item.getClazz())) {
                    // 显示行数进度
                    if (item.getNoteObj() != null) {
                        total = item.getNoteObj().getTotal();
                        now = item.getNoteObj().getSuccess();
                    }
                }else if(item.getProgress() != null){
                    total = item.getProgress().getTotal();
                    now = item.getProgress().getNow();
                }
                String runningInfo = now + "/" + total;
                String runInfo = ResourceUtils.getString2(R.string.task_running) + runningInfo;
                status += " " + runInfo;
                final QMUIProgressBar qmuiProgressBar = (QMUIProgressBar) holder.getView(R.id.run_task);
                // Shows an integer percent of maxValue, for example value 37 of 100 gives "37%".
                qmuiProgressBar.setQMUIProgressBarTextGenerator(new QMUIProgressBar.QMUIProgressBarTextGenerator() {
                    @Override
                    public String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
                        return (100 * value / maxValue) + "%";
                    }
                });
                // The check for a zero total avoids dividing by zero, and integer division
                // truncates. Example: now 3, total 8 gives 300 / 8 = 37.
                int progress = 0;
                if(total == 0){
                    progress = 0;
                }else {
                    progress = 100 * now / total;
                }
                qmuiProgressBar.setProgress(progress, false);
                if (progress == 0) {
                    qmuiProgressBar.invalidate();
                }
            } else {
                holder.setGone(R.id.run_task, true);
                // Paused counts come from noteObj first, then pauseInfoObj rowIndex and rowTotal,
                // and last from parsing the raw pauseInfo JSON. optInt gives 0 for a missing key,
                // and bad JSON leaves 0/0. Example: {"rowTotal":50,"rowIndex":20} shows the pause
                // label followed by 20/50.
                if (item.isStatusPause()) {
                    // 处理暂停显示
                    holder.setVisible(R.id.resumeBtn, true);
                    holder.setImageResource(R.id.resumeBtn, R.drawable.ic_task_pause2);
                    int total = 0;
                    int now = 0;
                    String totalStr = ResourceUtils.getString2(R.string.task_pause);
                    if(item.getNoteObj() != null) {
                        total = item.getNoteObj().getTotal();
                        now = item.getNoteObj().getSuccess();
                    } else {
                        if(item.getPauseInfoObj() != null) {
                            total = item.getPauseInfoObj().getRowTotal();
                            now = item.getPauseInfoObj().getRowIndex();
                        } else {
                            String pauseInfoStr = item.getPauseInfo();
                            try {
                                if (!TextUtils.isEmpty(pauseInfoStr)) {
                                    JSONObject jsonObject = new JSONObject(pauseInfoStr);
                                    total = jsonObject.optInt("rowTotal");
                                    now = jsonObject.optInt("rowIndex");
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    String pauseInfo = totalStr + now + "/" + total;
                    status += " " + pauseInfo;
                } else if(item.isStatusInit()) {
                    // An initial task gets the init label and a wait icon in the resume button
                    // slot.
                    String runStatus = ResourceUtils.getString2(R.string.task_init);
                    status += " " + runStatus;
                    // 开始有等待的图标显示
                    holder.setVisible(R.id.resumeBtn, true);
                    holder.setImageResource(R.id.resumeBtn, R.drawable.ic_task_wait);
                } else if (item.isStatusFinish()) {

                    holder.setVisible(R.id.finish_task, true);
                    // Counts come from noteObj, or else from the success and failure keys of the
                    // note JSON; a missing key or bad JSON leaves 0.
                    int success = 0;
                    int failed = 0;
                    if(item.getNoteObj() != null) {
                        success = item.getNoteObj().getSuccess();
                        failed = item.getNoteObj().getFailure();
                    }else {
                        String noteStr = item.getNote();
                        try{
                            if (!TextUtils.isEmpty(noteStr)) {
                                // 获取结果的展示
                                JSONObject jsonObject = new JSONObject(noteStr);
                                success = jsonObject.optInt("success");
                                failed = jsonObject.optInt("failure");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    holder.setText(R.id.finish_tv, ResourceUtils.getFormattedString(R.string.task_finish_num, success));
                    holder.setText(R.id.failed_tv, ResourceUtils.getFormattedString(R.string.failed_task_num, failed));
                    // 失败数量为0时取消选中状态
                    TextView failed_tv = (TextView) holder.findView(R.id.failed_tv);
                    // The failure label is selected only when failures are above zero, so its
                    // selected-state styling marks real failures.
                    if(failed_tv != null) {
                        if(failed == 0) {
                            failed_tv.setSelected(false);
                        }else {
                            failed_tv.setSelected(true);
                        }
                    }

                } else if(item.isStatusError()){
                    // An error task shows only the failure icon; its status text keeps just the
                    // date.
                    holder.setVisible(R.id.failed_task, true);
                }
            }
            holder.setText(R.id.statusText, status);


            // The listener is set again on every bind, so it always holds the item currently in
            // this holder.
            holder.findView(R.id.contentView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> list = new ArrayList<>();
                    list.add(item.getId());
                    // Tapping the content deletes this single task; the last flag (report "ok")
                    // is true only while the task is running.
                    queryTasks(list, AsyncTaskViewModel.isSaveTo(item), item.isStatusRuning());
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
        }
    }

    public final void bindClickListeners(){
        // The back button leaves this screen by popping the back stack.
        binding.backButton.setOnClickListener(view -> popBackStack());
    }

    public final void reloadTasks(){
        // Used for the first load after the view is created.
        viewModel.loadTasks();
    }

    /**
     * A pull reloads right away, and the spinner is dismissed after a fixed second whether or not
     * the load has finished. The 120 dp target offset is skipped when the fragment has no context.
     */
    public void setupPullRefresh(HiPullRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }, 1000);
                refreshFromPull(AsyncTaskFragment.this);
            }

            @Override
            public void onMoveTarget(int originScrollY) {

            }

            @Override
            public void onMoveRefreshView(int offsetY) {

            }
        });
        if (getContext() == null) {
            return;
        }
        refreshLayout.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }


}
