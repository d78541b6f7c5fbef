/*
 * Shows the download task list held by FrpViewModel and lets the user inspect or remove tasks.
 * onViewCreated creates the view model, subscribes to its downloadTask and removeResult streams,
 * wires the pull-to-refresh layout and the RecyclerView, then requests the first load. Each loaded
 * bean flows through applyTasks into TaskAdapter and into counts for the optional statusListener.
 * Pulling down, removing one task or clearing all goes back to the view model, and a successful
 * remove or clear result triggers another load, so rows change only from the view model's answer.
 */
package app.frp.download;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseFragment2;
import app.binding.RefreshListBinding;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import app.dialog.DownloadDetailDialog;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import app.selectimage.ProgressListener;
import app.util.FileUtils;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.device.FrpViewModel;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.obderix.jaldetra.utils.LogUtils;

public class SecondaryTaskFragment extends BaseFragment2 {
    public RefreshListBinding binding;
    public FrpViewModel viewModel;
    /**
     * This receiver is optional and receives task counts from applyTasks; while it is null, those
     * counts are simply dropped.
     */
    public ProgressListener statusListener;
    /**
     * The adapter is created in setupRecycler, and applyTasks dereferences it when results arrive.
     */
    public TaskAdapter taskAdapter;

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // initViewModel comes first because later steps use viewModel. loadTaskList comes last so
        // the adapter and the refresh layout exist when results start arriving.
        initViewModel();
        observeViewModel();
        setupViews();
        setupRecycler();
        loadTaskList();
    }

    @Override
    public View onCreateView() {
        binding = RefreshListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("onBackPressed fragment = " + this);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is a separate
        // instance from one held by another fragment; it is also registered as a lifecycle
        // observer.
        viewModel = new ViewModelProvider(this).get(FrpViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public void observeViewModel() {
        // Both observers use the fragment as lifecycle owner, so callbacks arrive only while it is
        // started and stop when it is destroyed.
        viewModel.uiState.removeResult.observe(this, this::onClearResult);
        viewModel.uiState.downloadTask.observe(this, this::onTasksChanged);
    }

    public final void setupViews() {
        setupPullRefresh(binding.refreshLayout);
        binding.relativeContainer.setVisibility(View.GONE);
    }

    public final void setupRecycler() {
        // 设置LayoutManager和Adapter
        taskAdapter = new TaskAdapter();
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only ll_delete is registered for child click and long-click events, so the adapter
        // reports taps and long presses on that view alone.
        taskAdapter.addChildClickViewIds(R.id.ll_delete);
        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        taskAdapter.addChildLongClickViewIds(R.id.ll_delete);
        taskAdapter.setOnItemChildLongClickListener((adapter, view, position) ->
                onItemChildLongClick(adapter, view, position));

        // Touches to SwipeItemLayout rows go through this listener; the delete button inside each
        // row is wired separately in convert.
        binding.listView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        // The empty view reuses empty_layout with its own tip and icon, and its download button is
        // hidden. Each lookup is null-checked, so a missing id is skipped rather than crashing.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, binding.listView, false);
        TextView bottomHint = emptyView.findViewById(R.id.tv_tip);
        if (bottomHint != null) {
            bottomHint.setText(R.string.display_all_tip);
        }
        ImageView icon = emptyView.findViewById(R.id.icon);
        if (null != icon) {
            icon.setImageResource(R.drawable.all_file_icon1);
        }

        LinearLayout download = emptyView.findViewById(R.id.download);
        if (null != download) {
            download.setVisibility(View.GONE);
        }

        taskAdapter.setEmptyView(emptyView);
        // The empty view stays off until the first result arrives. Every branch of applyTasks
        // turns it on, so an empty result then shows it instead of a blank list.
        taskAdapter.setUseEmpty(false);

        // Rows are matched by gid. A matched row counts as unchanged while its status and
        // completed length are both equal, so a change to other fields alone is not treated as a
        // content change.
        taskAdapter.setDiffCallback(new DiffUtil.ItemCallback<FrpDownloadTaskRespBean.Downloadbean>() {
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
        binding.listView.setAdapter(taskAdapter);

        //分割线
        try {
            // Short change and move durations, with change animations off, keep row updates from
            // flashing. The try block keeps a null animator, an animator that is not a
            // SimpleItemAnimator, or a failure in the scroll bar setup from stopping setup; the
            // list then works without these extras.
            binding.listView.getItemAnimator().setChangeDuration(10L);
            binding.listView.getItemAnimator().setMoveDuration(10L);
            ((SimpleItemAnimator) binding.listView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Adds a scroll bar decoration that fades in and out and draws divider_line_shape.
            HiDraggableScrollBarRev decorationConfig = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
            decorationConfig.setEnableScrollBarFadeInOut(true);
            decorationConfig.setEnableScrollBar(true);
            decorationConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.divider_line_shape, null));
            decorationConfig.attachToRecyclerView(binding.listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FrpDownloadTaskRespBean.Downloadbean data = (FrpDownloadTaskRespBean.Downloadbean) adapter.getItem(position);
        int id = view.getId();
        switch (id) {
            case R.id.cons:
                break;

            case R.id.ll_delete:
                break;
        }
    }

    /**
     * Opens the per-task menu, anchored at the pressed view, when the row has data. It returns
     * false, so the long press is not reported as consumed.
     */
    private boolean onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FrpDownloadTaskRespBean.Downloadbean data = (FrpDownloadTaskRespBean.Downloadbean) adapter.getItem(position);
        if (null != data) {
            showTaskMenu(view, data);
        }
        return false;
    }

    public final void loadTaskList() {
        // The tasks are not returned here; they arrive later through uiState.downloadTask and
        // onTasksChanged.
        viewModel.loadDownloadTask();
    }

    public void setupPullRefresh(HiPullRefreshLayout refreshLayout) {
        // A null layout gets neither a listener nor an offset.
        if (null == refreshLayout) return;
        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            // The spinner is finished by a fixed one-second timer posted on the layout, not by the
            // load result, and the reload is requested right away. The null check in run guards
            // the captured reference.
            @Override
            public void onRefresh() {
                //延迟1秒去停止刷新
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }, 1000L);
                //真的去执行请求操作哦~
                requestRefresh();
            }

            @Override
            public void onMoveTarget(int progress) {
            }

            @Override
            public void onMoveRefreshView(int progress) {
            }
        });
        // The listener is already attached at this point; without a context, only the 120 dp
        // target refresh offset is skipped.
        if (getContext() == null) return;
        refreshLayout.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }

    private void onClearResult(String result) {
        // Only a successful clear-all or single-removal result reloads the list; other values,
        // including null, leave it as it is.
        if (TextUtils.equals("clear_all_ok", result) || TextUtils.equals("remove_task_ok", result)) {
            requestRefresh();
        }
    }

    public void onClearAllCommand(String cmd) {
        // Any command other than "clearAll" is ignored.
        if ("clearAll".equals(cmd)) {
            showClearAllDialog();
        }
    }

    private void onTasksChanged(FrpDownloadTaskRespBean bean) {
        applyTasks(bean);
    }

    public final void applyTasks(FrpDownloadTaskRespBean bean) {
        if (null != bean) {
            List<FrpDownloadTaskRespBean.Downloadbean> list = bean.getDownload();
            // An empty or null list clears the rows, and the empty view then shows.
            if (null != list && list.size() > 0) {
                taskAdapter.setUseEmpty(true);
                taskAdapter.setList(list);
                // onError first receives the row count; when stat is present, it is called again
                // below with the stopped count.
                if (null != statusListener) {
                    statusListener.onError(list.size());
                }
            } else {
                taskAdapter.setUseEmpty(true);
                taskAdapter.setList(null);
            }
            // With stat present, onProgress gets active plus waiting and onError gets the stopped
            // count, then the method returns before the zero reset below. Example: 5 rows with 2
            // active, 1 waiting and 4 stopped give onError(5), onProgress(3), onError(4).
            FrpDownloadTaskRespBean.Statbean statbean = bean.getStat();
            if (null != statbean) {
                int active = statbean.getNumActive();
                int waiting = statbean.getNumWaiting();
                int stop = statbean.getNumStopped();
                if (null != statusListener) {
                    statusListener.onProgress(active + waiting);
                    statusListener.onError(stop);
                }
                return;
            }

        } else {
            taskAdapter.setUseEmpty(true);
            taskAdapter.setList(null);
        }

        // This is reached for a null bean or a bean without stat, so the listener ends at zero
        // counts even when rows were just shown. For example, 3 rows and no stat give onError(3),
        // onProgress(0), onError(0).
        if (null != statusListener) {
            statusListener.onProgress(0);
            statusListener.onError(0);
        }
    }

    public final void requestRefresh() {
        loadTaskList();
    }

    public final void removeTask(String gid) {
        // removeTasks takes a list, so the single gid is wrapped in one; the outcome comes back
        // through removeResult and reloads the list on success.
        List<String> commits = new ArrayList<>();
        commits.add(gid);
        viewModel.removeTasks(commits);
    }

    public void setStatusListener(ProgressListener listener) {
        this.statusListener = listener;
    }

    public void showClearAllDialog() {
        // Nothing is shown once the fragment has no activity.
        if (getActivity() == null) return;
        // The single item carries the key "del", which the click handler below matches.
        ListDialog.ListItem deleteItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.clear_all), "del",
                getActivity().getResources().getColor(R.color.delete_text_color, null));

        new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.clear_all) + "\u5df2\u5b8c\u6210\u4efb\u52a1")
                .addItem(deleteItem)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        // The dialog closes before clearTasks runs, and a "clear_all_ok" result
                        // then reloads the list through onClearResult.
                        dialog.dismiss();
                        String data = item.getValue();
                        switch (data) {
                            case "del":
                                viewModel.clearTasks();
                                break;
                        }
                    }
                }).create(getActivity()).show();
    }

    public final void showTaskMenu(View view, FrpDownloadTaskRespBean.Downloadbean data) {
        // The menu has a single entry keyed "fileinfo". Choosing it dismisses the popup and opens
        // DownloadDetailDialog for this row's gid.
        List<PopupList.Item> items = new ArrayList<>();
        PopupList.Item delPopItem = new PopupList.Item("fileinfo",
                ResourceUtils.getString2(R.string.file_info), R.drawable.ic_more_mine);
        items.add(delPopItem);

        PopupList popUpWindow2 = new PopupList.Builder().addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popupList, PopupList.Item item) {
                        popupList.dismiss();
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            String type = item.getTitle();
                            switch (type) {
                                case "fileinfo":
                                    //查看文件详细信息
                                    DownloadDetailDialog fileDetailDialog = new DownloadDetailDialog.Builder()
                                            .setGid(data.getGid())
                                            .build(SecondaryTaskFragment.this.getActivity());
                                    fileDetailDialog.show();
                                    break;
                            }
                        }

                    }
                }).create(getActivity());
        // The popup is anchored to the long-pressed view.
        popUpWindow2.show(view);
    }

    // ------------------------------------------ 内部类 -----------------------------------------------------------

    public class TaskAdapter extends BaseQuickAdapter<FrpDownloadTaskRespBean.Downloadbean, BaseViewHolder> {
        public TaskAdapter() {
            // Passing null starts the adapter with no data; rows arrive only through setList in
            // applyTasks.
            super(R.layout.item_task_layout2, null);
        }

        @Override
        public void convert(BaseViewHolder vh, FrpDownloadTaskRespBean.Downloadbean item) {
            // A null item leaves the holder unbound.
            if (null == item) return;
            int cnt = getItemCount();
            // The position comes from looking the item up in the adapter's data, not from the
            // holder.
            int position = getItemPosition(item);
            // The first row hides cons, and every other row shows it.
            if (position == 0) {
                vh.setGone(R.id.cons, true);
            } else {
                vh.setVisible(R.id.cons, true);
            }

            // The ll_delete background depends on the row's place in the list. A single row gets
            // corner_bg10; otherwise the first row gets corner_bg4, the last corner_bg8, and rows
            // between them corner_bg5. For example, with 3 rows, positions 0, 1 and 2 get bg4, bg5
            // and bg8.
            int end = cnt - 1;
            if (cnt == 1) { //只有一个时
                vh.setBackgroundResource(R.id.ll_delete, R.drawable.corner_bg10);
            } else {
                if (position == 0) { //第一个
                    vh.setBackgroundResource(R.id.ll_delete, R.drawable.corner_bg4);
                } else if (position == end) {
                    vh.setBackgroundResource(R.id.ll_delete, R.drawable.corner_bg8);
                } else { //中间的项
                    vh.setBackgroundResource(R.id.ll_delete, R.drawable.corner_bg5);
                }
            }

            vh.setText(R.id.name, item.getFileName());
            // The size shown is the completed length, formatted by FileUtils.
            vh.setText(R.id.size, FileUtils.formatFileSize(item.getCompletedLength()));

            // box and menu are hidden on every row.
            vh.setGone(R.id.box, true);
            vh.setGone(R.id.menu, true);
            //隐藏错误
            if (TextUtils.equals(item.getStatus(), "complete")) { //已经完成
                vh.setGone(R.id.error, true);
            } else {
                // Any status other than "complete", including null, shows the error line. It is
                // the frp_task_error text, a colon, and the message when there is one; a null
                // message leaves just the label and colon.
                vh.setVisible(R.id.error, true);
                String tip = ResourceUtils.getString2(R.string.frp_task_error) + ":";
                if (null != item.getErrorMessage()) {
                    tip += item.getErrorMessage();
                }
                vh.setText(R.id.error, tip);
            }

            // The listener is set again on each bind, so a recycled holder deletes the gid of the
            // item it now shows, not the one it showed before.
            vh.findView(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除一个项
                    removeTask(item.getGid());
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
        }
    }

}
