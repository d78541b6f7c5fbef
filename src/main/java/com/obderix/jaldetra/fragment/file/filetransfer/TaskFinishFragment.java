/*
 * Shows finished transfer tasks in a RecyclerView with pull-to-refresh and paged loading, and
 * opens a task's local file when it is tapped. The view model feeds it through two streams:
 * `messages` replaces the whole list and turns on the empty view, while `otherGroups` events
 * append a page and set the load-more footer to complete, failed or ended. Both observers use
 * `adapter`, so `initView` must create it before the view model emits. Each row is drawn by
 * `LoadMoreAdapter.convert`. A tap routes through `openFiles` to a player, a photo viewer or a
 * system app. A long press goes to `showDeleteDialog`.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.content.Intent;
import android.text.TextUtils;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.AudioPlayActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.fragment.add.LocalPhotoShowFragment;
import com.obderix.jaldetra.utils.FileUtil;
import app.util.IntentUtils;
import com.obderix.jaldetra.viewModel.file.FileTransferViewModel;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

public class TaskFinishFragment extends BaseVMFragment<FileTransferViewModel> implements IMoreFunction {
    /**
     * Set in initView; the view-model observers and the list callbacks all act on this one
     * instance.
     */
    BaseQuickAdapter<FileTransferViewModel.TaskFinishedItem, BaseViewHolder> adapter;
    @BindView(R.id.rv_task_finished)
    RecyclerView rvTaskFinished;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.tv_file_transfer_info)
    TextView tvFileTransferInfo;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_transfer_task_finished, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViewModel() {
        vm = new ViewModelProvider(this).get(FileTransferViewModel.class);
        getLifecycle().addObserver(vm);
        vm.injectLifecycleProvider(this);

    }

    @Override
    protected void initViewModelObserve() {
        vm.events.messages.observe(this, new Observer<List<Object>>() {
            @Override
            public void onChanged(List<Object> taskFinishedItems) {
                // The empty view is enabled only once real data arrives, so an empty result shows
                // the hint instead of a blank list.
                adapter.setUseEmpty(true);
                // Replaces every row, unlike the "event_complete" branch below, which appends.
                adapter.setList((List) taskFinishedItems);
            }
        });
        vm.events.otherGroups.observe(this, event -> {
            String action = event.getTitle();
            List fileList = event.getItems();
            switch (action) {
                case "event_complete":
                    // A null or empty page adds no rows, but the footer is still marked complete
                    // so another load-more can fire.
                    if (fileList != null && fileList.size() > 0) {
                        adapter.addData(fileList);
                    }
                    adapter.getLoadMoreModule().loadMoreComplete();
                    break;
                case "event_fail":
                    adapter.getLoadMoreModule().loadMoreFail();
                    break;
                case "event_end":
                    adapter.getLoadMoreModule().loadMoreEnd();
                    break;
            }
        });
    }

    @Override
    protected void initView() {
        // The pull layout's refresh handling comes from the base class.
        initPullRefresh(pullToRefresh);

        adapter = new LoadMoreAdapter();
        initRecycleview(rvTaskFinished, adapter);
    }

    private void initRecycleview(RecyclerView rv, BaseQuickAdapter adapter) {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // When the list scrolls near its end, the footer calls loadMore(), which subclasses can
        // override to request the next page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // getItemOrNull returns null for a stale position, so the tap is ignored instead
                // of throwing.
                FileTransferViewModel.TaskFinishedItem bean = (FileTransferViewModel.TaskFinishedItem) adapter.getItemOrNull(position);
                if (bean == null) return;
                String path = bean.getPath();
                // The record can outlive its file. A file deleted or moved since the transfer
                // shows a toast instead of being opened.
                if (new File(path).exists()) {
                    openFiles(bean);
                } else {
                    ToastUtils.showShortSafe(getString(R.string.taskfinish_no_file));
                }
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Returning true below consumes the long press, so a plain click does not also
                // fire.
                FileTransferViewModel.TaskFinishedItem bean = (FileTransferViewModel.TaskFinishedItem) adapter.getItem(position);
                showDeleteDialog(bean, position);
                return true;
            }
        });
        // Two rows count as the same task when both are uploads with equal tid, or both are
        // downloads with equal fid. Any other type, or an item that cannot be cast, gives false.
        adapter.setDiffCallback(new DiffUtil.ItemCallback() {
            @Override
            public boolean areItemsTheSame(Object oldItem, Object newItem) {
                try {
                    FileTransferViewModel.TaskFinishedItem bean1 = (FileTransferViewModel.TaskFinishedItem) oldItem;
                    FileTransferViewModel.TaskFinishedItem bean2 = (FileTransferViewModel.TaskFinishedItem) newItem;
                    if ("upload".equals(bean1.getType())) {
                        return TextUtils.equals(bean1.getTid(), bean2.getTid());
                    } else if ("download".equals(bean1.getType())) {
                        return TextUtils.equals(bean1.getFid(), bean2.getFid());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(Object oldItem, Object newItem) {
                // Always false, so every matched item is treated as changed and rebound.
                return false;
            }
        });
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, rv, false);
        LinearLayout llUpload = (LinearLayout) emptyView.findViewById(R.id.ll_upload);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tv_hint);
        // The shared empty layout has an upload section that this list does not use, so it is
        // hidden.
        llUpload.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
        rv.setAdapter(adapter);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshAdapter() {

    }

    /**
     * Empty here; the paging callback reaches it, so a subclass must override it to fetch more
     * rows.
     */
    protected void loadMore() {

    }

    /**
     * Empty here; long presses reach it with the row's item and position, for a subclass to act
     * on.
     */
    protected void showDeleteDialog(FileTransferViewModel.TaskFinishedItem bean, int position) {

    }

    /**
     * Binds each finished task to the shared file-row layout. Implementing LoadMoreModule makes
     * getLoadMoreModule() available for the paging footer.
     */
    public class LoadMoreAdapter extends BaseQuickAdapter<FileTransferViewModel.TaskFinishedItem, BaseViewHolder> implements LoadMoreModule {

        public LoadMoreAdapter() {
            super(R.layout.adapter_file_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, FileTransferViewModel.TaskFinishedItem item) {
            // Rows in this list have no action button.
            holder.setGone(R.id.imgBtn_function, true);
            String path = item.getPath();
            boolean exists = new File(path).exists();

            String fileName = item.getName();
            ImageView ivFile = holder.getView(R.id.iv_file_type);
            String fileType = FileUtil.getFileType(fileName);
            int fileIcon = FileUtil.getFileImageResid(fileName);

            // Holders are recycled, so the icon size is reset to 31dp square on every bind.
            // Without this, a row last used for a 40x55dp thumbnail would keep that size for a
            // plain icon.
            ImageView menuIcon = (ImageView) holder.findView(R.id.iv_file_type);
            ViewGroup.LayoutParams menuIconLayoutParams = menuIcon.getLayoutParams();
            int width = QMUIDisplayHelper.dp2px(getContext(), 40);
            int height = QMUIDisplayHelper.dp2px(getContext(), 55);
            menuIconLayoutParams.width = QMUIDisplayHelper.dp2px(getContext(), 31);
            menuIconLayoutParams.height = QMUIDisplayHelper.dp2px(getContext(), 31);
            menuIcon.setLayoutParams(menuIconLayoutParams);
            // Only pictures and videos still on disk get a Glide-loaded thumbnail from their path.
            // A missing file or any other type falls back to the static icon for its extension.
            if ((fileType.equals("PIC") || fileType.equals("VIDEO")) && exists) {
                menuIconLayoutParams.height = height;
                menuIconLayoutParams.width = width;
                menuIcon.setLayoutParams(menuIconLayoutParams);
                Glide.with(getContext())
                        .load(path).error(R.drawable.image_default)
                        .placeholder(R.drawable.image_default)
                        .into(ivFile);
                //是缩略图，使用glide加载
            } else {
                holder.setImageResource(R.id.iv_file_type, fileIcon);
            }
            holder.setText(R.id.tv_file_name, item.getName());
            String date = FileUtil.getModifiedTime(item.getFinishTime());
            String fileSize = FileUtil.fileSizeMsg(item.getTotalSize());
            String type = item.getType();
            // The prefix depends on the task type. "upload" and "download" get their own strings,
            // and any other type keeps the generic label. Example: an upload shows the upload
            // label, the formatted finish time, three spaces, then the formatted total size.
            String time = getString(R.string.taskfinish_time);
            if ("upload".equals(type)) {
                time = getString(R.string.taskfinish_upload_time);
            } else if ("download".equals(type)) {
                time = getString(R.string.taskfinish_download_time);
            }
            holder.setText(R.id.tv_file_modified_date, time + date + "   " + fileSize);
        }


    }

    /**
     * Opens the file according to the type derived from its name. Audio and video start their
     * player activity with a one-element "pathList". Pictures push LocalPhotoShowFragment onto the
     * host, so the host must be a QMUIFragmentActivity. Everything else gets a generic open
     * intent.
     */
    private void openFiles(FileTransferViewModel.TaskFinishedItem bean) {
        Intent intent;
        String name = bean.getName();
        String filetype = FileUtil.getFileType(name);
        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
        String path = bean.getPath();
        ArrayList<String> pathlists = new ArrayList<>();
        pathlists.add(path);
        if (filetype.equals("AUDIO")) {
            intent = new Intent(getActivity(), AudioPlayActivity.class);
            intent.putStringArrayListExtra("pathList", pathlists);
            startActivity(intent);
        } else if (filetype.equals("VIDEO")) {
            intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putStringArrayListExtra("pathList", pathlists);
            startActivity(intent);
        } else if (filetype.equals("PIC")) {
            SelectImageSectionItem item = new SelectImageSectionItem();
            item.setDisplayName(name);
            item.setFilePath(path);
            activity.startFragment(LocalPhotoShowFragment.getInstance(item));
        } else {
            intent = IntentUtils.getOpenIntent(path);
            // startActivity throws when no app can handle the intent; that is caught and logged,
            // so the tap does nothing.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doMoreFunction() {

    }
}
