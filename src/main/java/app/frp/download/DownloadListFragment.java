package app.frp.download;

import app.model.FrpEvent;

import android.app.Dialog;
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

import app.base.BaseFragment2;
import app.dialog.DownloadDetailDialog;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import app.binding.RefreshListBinding;
import app.selectimage.ProgressListener;
import app.util.FileUtils;
import app.util.ResourceUtils;
import app.util.TimeUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.device.FrpViewModel;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import me.goldze.mvvmhabit.bus.RxBus;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import io.reactivex.disposables.Disposable;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadListFragment extends BaseFragment2 {

    public RefreshListBinding binding;
    public DownloadAdapter adapter;
    public FrpViewModel viewModel;
    public Disposable refreshDisposable = null;
    public boolean needRefresh = false;

    public ProgressListener countListener;

    public DownloadListFragment() {

    }

    public DownloadListFragment(boolean isRefresh) {
        this.needRefresh = isRefresh;
    }

    @Override
    public View onCreateView() {
        binding = RefreshListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(FrpViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public void subscribeEvents() {
        viewModel.uiState.pauseResumeResult.observe(this, this::onFrpEvent);
        viewModel.uiState.downloadEvent.observe(this, this::onTaskListChanged);
        RxBus.getDefault().toObservable(FrpEvent.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
          .compose(RxUtils.schedulersTransformer()).subscribe(new io.reactivex.functions.Consumer<FrpEvent>() {
              @Override
              public void accept(FrpEvent frpEvent) throws Exception {
                  if (frpEvent != null && frpEvent.isEventAdd()) {
                      //刷新任务
                      scheduleEvent(1000, "event_refresh");
                      needRefresh = true;
                  }
              }
          }, DownloadListFragment::ignoreValue);
    }

    private void onTaskListChanged(FrpEvent event) {
        updateTaskList(event);
    }

    /**
     * 处理更新列表逻辑
     *
     * @param event 事件类型
     */
    public final void updateTaskList(FrpEvent event) {
        // Re-enable the adapter's empty view only once the first reply arrives; initRecycler turns
        // it off so the empty header does not flash before data loads.
        adapter.setUseEmpty(true);
        if (event != null) {
            FrpDownloadTaskRespBean respBean = event.getTask();
            if (respBean != null) {
                List<FrpDownloadTaskRespBean.Downloadbean> downloadList = respBean.getDownload();
                if (downloadList != null && downloadList.size() > 0) {
                    // A non-empty reply ends the pending retry and instead schedules another
                    // update one second later, which keeps speeds and progress polling while tasks
                    // exist.
                    needRefresh = false;
                    scheduleEvent(1000, "event_update");
                    List<FrpDownloadTaskRespBean.Downloadbean> dataList = adapter.getData();
                    // The in-place path applies only when sizes match and the event asks for an
                    // update; each reply row is matched to a local row by gid and its fields are
                    // copied over, so only changed rows are redrawn instead of the whole list
                    // being replaced.
                    if (dataList.size() == downloadList.size() && event.isEventUpdate()) {
                        //本地数据列表和查询列表一致时，更新变化项
                        int count_one = 0;
                        for (int i = 0; i < downloadList.size(); i++) {
                            FrpDownloadTaskRespBean.Downloadbean downloadbean = downloadList.get(i);
                            for (int j = 0; j < dataList.size(); j++) {
                                FrpDownloadTaskRespBean.Downloadbean downloadGbean = dataList.get(j);
                                if (TextUtils.equals(downloadbean.getGid(), downloadGbean.getGid())) {
                                    //如果id相同，直接更新
                                    downloadGbean.setConnections(downloadbean.getConnections());
                                    downloadGbean.setDownloadSpeed(downloadbean.getDownloadSpeed());
                                    downloadGbean.setFileName(downloadbean.getFileName());
                                    downloadGbean.setCompletedLength(downloadbean.getCompletedLength());
                                    downloadGbean.setTotalLength(downloadbean.getTotalLength());
                                    downloadGbean.setStatus(downloadbean.getStatus());
                                    adapter.notifyItemChanged(j);
                                    count_one++;
                                    break;
                                }
                            }
                        }
                        // If any reply row found no gid match, for example one task finished and
                        // another was added so the size still matches, the patched list cannot be
                        // trusted and the whole reply replaces it.
                        if (count_one != downloadList.size()) {
                            adapter.setList(downloadList);
                        }
                    } else {
                        adapter.setList(downloadList);
                    }
                    binding.relativeContainer.setVisibility(View.VISIBLE);
                } else {
                    // With no rows, polling continues only while needRefresh is set, which happens
                    // after a task is added; otherwise an empty list stops the timer.
                    if (needRefresh) {
                        scheduleEvent(1000, "event_refresh");
                    }
                    adapter.setList(null);
                    binding.relativeContainer.setVisibility(View.GONE);
                }

                FrpDownloadTaskRespBean.Statbean statbean = respBean.getStat();
                if (statbean != null) {
                    String speed = FileUtils.formatFileSize(statbean.getDownloadSpeed()) + "/s";
                    binding.footerText.setText(speed);

                    //上面数目显示
                    int numActive = statbean.getNumActive();
                    int numWaiting = statbean.getNumWaiting();
                    int numStopped = statbean.getNumStopped();

                    // Active plus waiting feeds the running count badge, stopped feeds the other
                    // badge. The return skips the zero reset below, so the badges keep these
                    // numbers.
                    countListener.onProgress(numActive + numWaiting);
                    countListener.onError(numStopped);
                    return;
                }
            } else {
                if (needRefresh) {
                    scheduleEvent(1000, "event_refresh");
                }
                binding.footerText.setText("");
                adapter.setList(null);
                binding.relativeContainer.setVisibility(View.GONE);
            }
            // Reached when the reply has no task body or no stat block, so the running badge is
            // cleared to zero.
            if (countListener != null) {
                countListener.onProgress(0);
            }
        } else {
            if (needRefresh) {
                scheduleEvent(1000, "event_refresh");
            }
            binding.footerText.setText("");
            adapter.setList(null);
            binding.relativeContainer.setVisibility(View.GONE);
            if (countListener != null) {
                countListener.onProgress(0);
            }
        }
    }

    public static void ignoreValue(Object v) throws Exception {
    }

    public static void ignoreError(Throwable err) throws Exception {
    }

    /**
     * Pause or resume of all tasks only changes statuses, so an update is enough; clear or remove
     * changes the set of tasks and needs a full refresh.
     */
    private void onFrpEvent(String event) {
        if (TextUtils.equals("pause_all_ok", event) || TextUtils.equals("resume_all_ok", event)) {
            scheduleEvent(1000, "event_update");
        } else if (TextUtils.equals("clear_all_ok", event) || TextUtils.equals("remove_task_ok", event)) {
            scheduleEvent(1000, "event_refresh");
        }
    }

    /**
     * Only one timer is pending at a time: a new call cancels the previous one, so repeated
     * requests within the delay collapse into a single query of the latest event type.
     */
    public final void scheduleEvent(long time, String event) {
        //刷新任务
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        // The timer is bound to DESTROY so the query cannot fire into a destroyed fragment;
        // onDestroy also disposes it.
        refreshDisposable = io.reactivex.Observable.timer(time, TimeUnit.MILLISECONDS)
          .compose(RxUtils.schedulersTransformer()).compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
          .subscribe(new io.reactivex.functions.Consumer<Long>() {
              @Override
              public void accept(Long ms) throws Exception {
                  viewModel.queryTaskEvent(event);
              }
          }, DownloadListFragment::ignoreError);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        initViewModel();
        subscribeEvents();
        //初始化下拉刷新
        setupPullRefreshView();
        // 初始化任务列表
        initRecycler();
        refreshData();
    }

    public final void setupPullRefreshView() {
        setupPullRefresh(binding.refreshLayout);
    }

    public void setupPullRefresh(HiPullRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // The spinner is closed after a fixed second regardless of whether the query has
                // returned.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }, 1000);
                requestDelayedRefresh();
            }

            @Override
            public void onMoveTarget(int i) {
            }

            @Override
            public void onMoveRefreshView(int i) {
            }
        });
        if (getContext() == null) {
            return;
        }
        refreshLayout.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }

    public final void requestDelayedRefresh() {
        // A short delay still goes through scheduleEvent so it replaces any pending timer instead
        // of running alongside it.
        scheduleEvent(10, "event_refresh");
    }

    public final void initRecycler() {
        adapter = new DownloadAdapter();
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.addChildClickViewIds(R.id.contentView);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            onItemChildClick(baseQuickAdapter, view, i);
        });

        adapter.addChildLongClickViewIds(R.id.contentView);
        adapter.setOnItemChildLongClickListener((baseQuickAdapter, view, i) -> onItemChildLongClick(baseQuickAdapter, view, i));

        binding.listView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.empty_header_layout, binding.listView, false);
        TextView textView = headerView.findViewById(R.id.title);
        if (textView != null) {
            textView.setText(R.string.frp_no_task);
        }
        ImageView imageView = headerView.findViewById(R.id.icon);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.file);
        }
        LinearLayout linearLayout = headerView.findViewById(R.id.container);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
            ImageView imageView_1 = headerView.findViewById(R.id.icon_select);
            if (imageView_1 != null) {
                imageView_1.setVisibility(View.GONE);
            }
            TextView textView_1 = headerView.findViewById(R.id.empty_title);
            if (textView_1 != null) {
                textView_1.setText(R.string.frp_add_task);
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFragment(new FrpUnlockFragment());
                }
            });
        }
        adapter.setEmptyView(headerView);

        // Hold back the empty view until the first query result; updateTaskList turns it back on.
        adapter.setUseEmpty(false);
        adapter.setDiffCallback(new DiffUtil.ItemCallback<FrpDownloadTaskRespBean.Downloadbean>() {
            //按任务gid判断是否同一项
            @Override
            public boolean areItemsTheSame(@NonNull FrpDownloadTaskRespBean.Downloadbean oldItem, @NonNull FrpDownloadTaskRespBean.Downloadbean newItem) {
                return TextUtils.equals(oldItem.getGid(), newItem.getGid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull FrpDownloadTaskRespBean.Downloadbean oldItem, @NonNull FrpDownloadTaskRespBean.Downloadbean newItem) {
                return TextUtils.equals(oldItem.getStatus(), newItem.getStatus())
                  && oldItem.getCompletedLength() == newItem.getCompletedLength();
            }
        });
        binding.listView.setAdapter(adapter);
        // Animator and divider setup is wrapped because the cast to the default animator class
        // fails if another animator is set; a failure here leaves the list usable.
        try {
            binding.listView.getItemAnimator().setChangeDuration(10);
            binding.listView.getItemAnimator().setMoveDuration(10);
            ((androidx.recyclerview.widget.SimpleItemAnimator) binding.listView.getItemAnimator()).setSupportsChangeAnimations(false);
            //分割线样式
            HiDraggableScrollBarRev config = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
            config.setEnableScrollBarFadeInOut(true);
            config.setEnableScrollBar(true);
            config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.brvah_list_divider_line, null));
            config.attachToRecyclerView(binding.listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
        FrpDownloadTaskRespBean.Downloadbean downloadbean = (FrpDownloadTaskRespBean.Downloadbean) baseQuickAdapter.getItem(i);
        switch (view.getId()) {
        }
    }

    private boolean onItemChildLongClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
        FrpDownloadTaskRespBean.Downloadbean downloadbean = (FrpDownloadTaskRespBean.Downloadbean) baseQuickAdapter.getItem(i);
        if (downloadbean != null) {
            showItemMenu(view, downloadbean);
        }
        // Returning false does not consume the long press.
        return false;
    }

    public class DownloadAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<FrpDownloadTaskRespBean.Downloadbean, BaseViewHolder> {
        public DownloadAdapter() {
            super(R.layout.frp_item_view_layout, null);
        }

        /**
         * Card corners depend on position: a single row uses the bottom shape, first gets top,
         * last gets bottom, the rest middle; the top line is hidden on the first row.
         */
        @Override
        public void convert(BaseViewHolder baseViewHolder, FrpDownloadTaskRespBean.Downloadbean downloadbean) {
            if (downloadbean == null) {
                return;
            }
            int count = getItemCount();
            int index = getItemPosition(downloadbean);

            if (index == 0) {
                //线条补齐
                baseViewHolder.setGone(R.id.line_top, true);
            } else {
                baseViewHolder.setVisible(R.id.line_top, true);
            }

            int divider = count - 1;
            if (count == 1) {
                baseViewHolder.setBackgroundResource(R.id.contentView, R.drawable.shape_card_bottom);
            } else if (index == 0) {
                baseViewHolder.setBackgroundResource(R.id.contentView, R.drawable.shape_card_top);
            } else if (index == divider) {
                baseViewHolder.setBackgroundResource(R.id.contentView, R.drawable.shape_card_bt);
            } else {
                baseViewHolder.setBackgroundResource(R.id.contentView, R.drawable.shape_card_ml);
            }

            baseViewHolder.setText(R.id.name, downloadbean.getFileName());

            String totalSize = FileUtils.formatFileSize(downloadbean.getTotalLength());
            String descText = FileUtils.formatFileSize(downloadbean.getCompletedLength()) + "/" + totalSize;
            if (TextUtils.equals("active", downloadbean.getStatus())) {
                //下载中状态
                long massLen = downloadbean.getTotalLength() - downloadbean.getCompletedLength();
                if (downloadbean.getDownloadSpeed() > 0) {
                    long second = massLen / downloadbean.getDownloadSpeed();
                    descText = descText + "  约" + TimeUtils.formatHoursMinutesSeconds(second);
                }
                baseViewHolder.setText(R.id.day, FileUtils.formatFileSize(downloadbean.getDownloadSpeed()) + "/s");
                baseViewHolder.setImageResource(R.id.stop, R.drawable.play_button);
            } else if (TextUtils.equals("paused", downloadbean.getStatus())) {
                baseViewHolder.setText(R.id.day, "暂停下载");
                baseViewHolder.setImageResource(R.id.stop, R.drawable.pause_button);
            } else if (TextUtils.equals("waiting", downloadbean.getStatus())) {
                baseViewHolder.setText(R.id.day, "等待下载");
                baseViewHolder.setImageResource(R.id.stop, R.drawable.play_button);
            }
            baseViewHolder.setText(R.id.desc, descText);
            int progress = 0;
            // Progress is in tenths of a percent on a 0 to 1000 scale, e.g. 250 of 1000 bytes
            // gives 250; the long multiply keeps large sizes from overflowing and a zero total
            // leaves it at 0.
            if (downloadbean.getTotalLength() > 0) {
                progress = (int) (downloadbean.getCompletedLength() * 1000L / downloadbean.getTotalLength());
            }
            QMUIProgressBar progressBar = baseViewHolder.findView(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setMaxValue(1000);
                progressBar.setProgress(progress);
            }

            View deleteTv = baseViewHolder.findView(R.id.delete);
            if (deleteTv != null) {
                deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTask(downloadbean.getGid());
                    }
                });
            }

            View stopTv = baseViewHolder.findView(R.id.stop);
            if (stopTv != null) {
                stopTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnimUtil.setScaleAnimationClickView(v);
                        // Active and waiting tasks toggle to pause; paused tasks resume; any other
                        // status does nothing.
                        if (TextUtils.equals("active", downloadbean.getStatus())
                          || TextUtils.equals("waiting", downloadbean.getStatus())) {
                            sendTaskAction(downloadbean.getGid(), false);
                        } else if (TextUtils.equals("paused", downloadbean.getStatus())) {
                            sendTaskAction(downloadbean.getGid(), true);
                        }
                    }
                });
            }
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                refreshDisposable.dispose();
            }
        } catch (Exception e) {

        }
    }

    public void onMenuAction(String menuId) {
        if ("addTask".equals(menuId)) {
            startFragment(new FrpUnlockFragment());
        } else if ("pauseAll".equals(menuId)) {
            viewModel.pauseAllTasks();
        } else if ("resumeAll".equals(menuId)) {
            viewModel.resumeAllTasks();
        } else if ("clearAll".equals(menuId)) {
            showClearDialog();
        }
    }

    public final void refreshData() {
        viewModel.queryTaskEvent("event_refresh");
    }

    /**
     * 删除下载任务
     */
    public final void deleteTask(String gid) {
        List<String> gids = new ArrayList<>();
        gids.add(gid);
        viewModel.resumeAndRemoveTasks(gids);
    }

    public final void sendTaskAction(String gid, boolean resume) {
        final List<String> gids = new ArrayList<>();
        gids.add(gid);
        if (resume) {
            viewModel.resumeTasks(gids);
        } else {
            viewModel.pauseTasks(gids);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("onBackPressed fragment = " + this);
        super.onBackPressed();
    }

    public void setCountListener(ProgressListener taskListener) {
        this.countListener = taskListener;
    }

    /**
     * 清空所有任务弹框
     */
    public void showClearDialog() {
        if (getActivity() == null) {
            return;
        }

        ListDialog.ListItem listItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.clear_all), "del", getActivity().getResources().getColor(R.color.app_color, null));

        new ListDialog.Builder2()
          .setTitle(ResourceUtils.getString2(R.string.clear_all) + "下载中任务")
          .addItem(listItem)
          .setItemClickListener(new ListDialog.OnItemClickListener() {

              @Override
              public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                  dialog.dismiss();
                  switch (item.getValue()) {
                      case "del":
                          viewModel.clearAllTasks();
                          break;
                  }
              }

          })
          .create(getActivity()).show();
    }

    public final void showItemMenu(View view, FrpDownloadTaskRespBean.Downloadbean downloadbean) {
        List<PopupList.Item> menuItemList = new ArrayList<>();
        PopupList.Item infoItem = new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.file_info), R.drawable.rename);
        menuItemList.add(infoItem);

        new PopupList.Builder().addItems(menuItemList).setOutsideTouchable(true).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item i) {
                popupList.dismiss();
                if (TextUtils.isEmpty(i.getTitle())) {
                    return;
                }
                switch (i.getTitle()) {
                    case "fileinfo":
                        new DownloadDetailDialog.Builder()
                          .setGid(downloadbean.getGid())
                          .build(getActivity())
                          .show();
                        break;
                }
            }
        }).create(getActivity()).show(view);
    }
}
