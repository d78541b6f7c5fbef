/*
 * Supplies the shared list screen for local files: a RecyclerView adapter with row binding, a
 * footer used as the empty view, pull-to-refresh, click handling for folders and files, selection
 * tracking, and opening of pictures, audio, video and other files. onViewCreated(View) fixes the
 * startup order: view models, initData, the subclass's setupViews, observers, then reloadData.
 * observeData and reloadData use the adapter, so setupViews must have called setupAdapter. Loaded
 * lists come back from LocalFileViewModel through LiveData observers, which replace the adapter
 * data and report the count to onCountChanged. Selection state lives both on each LocalFileItem
 * and in the view model, and the methods here update the two together.
 */
package app.fileui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import app.base.BaseFragment2;

import butterknife.Unbinder;

import app.util.FileUtils;
import app.util.IntentUtils;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.AudioPlayActivity;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.fragment.add.LocalPhotoListShowFragment;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.photos.VideoPlayCache;

import app.image.GlideRoundTransform;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.obderix.jaldetra.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.ConfirmDialog;

/**
 * 文件列表基础 Fragment - ViewModel + RecyclerView 版本
 */
public abstract class FileListBaseFragment extends BaseFragment2 {

    /**
     * Unbound in onDestroy if a subclass has set it.
     */
    public Unbinder unbinder;

    // ========== ViewModel ==========
    public LocalFileViewModel fileViewModel; // 本地文件 ViewModel
    public MainViewModel mainViewModel; // 主 ViewModel
    /**
     * Cleared, not disposed, in onDestroy, so the container can still accept later additions.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    // ========== 组件 ==========
    public BaseQuickAdapter<LocalFileItem, BaseViewHolder> adapter; // 列表适配器

    // ========== 抽象方法 ==========
    public abstract void setupViews();

    /**
     * Called last in onViewCreated, after the observers exist, so the results of the load reach
     * the adapter.
     */
    public abstract void reloadData();

    /**
     * Used when a folder row is tapped; returning null leaves the user on the current page.
     */
    public abstract com.qmuiteam.qmui.arch.QMUIFragment createFragment(LocalFileItem item);

    /**
     * When true, a tap on a file opens it and file rows show a delete button instead of a
     * selection icon; when false, taps toggle selection.
     */
    public boolean isSelectMode() {
        return false;
    }

    /**
     * 初始化数据（在 setupViews 之前调用，可以在子类中重写）
     */
    public void initData() {
        // 默认空实现，子类可以重写
    }

    /**
     * Receives the adapter's item count after every list replacement or removal.
     */
    public void onCountChanged(int count) {
    }

    /**
     * 下拉刷新回调
     */
    public abstract void onPullRefresh();

    /**
     * 点击子项
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int pos) {
        LocalFileItem item = (LocalFileItem) adapter.getItem(pos);

        // A null item ends the click with no effect.
        if (item == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_delete:
                // Directories are never deleted from here; only file rows react to the delete
                // button.
                if (!item.isDir()) {
                    confirmDelete(item);
                }
                break;
            case R.id.ll_more:
                if (item.isDir()) {
                    // 下载文档目录需要先检查权限
                    boolean canOpen = !item.isDownloadDocFolder() || PermissionUtils.checkStoragePermission(getActivity());

                    // Only download-doc folders need the storage permission check, and other
                    // folders open at once; when the check fails, nothing opens.
                    if (canOpen) {
                        com.qmuiteam.qmui.arch.QMUIFragment fragment = createFragment(item);

                        if (fragment != null) {
                            startFragment(fragment);
                        }
                    }
                } else {
                    if (isSelectMode()) {
                        //直接打开文件
                        openItem(item);
                    } else {
                        ImageView fileSelectIv = view.findViewById(R.id.file_select_iv);
                        // Flips the item's flag and mirrors it into the view model, so both record
                        // the same selection.
                        if (item.isSelected()) {
                            item.setSelected(false);
                            fileViewModel.removeSelected(item);
                        } else {
                            item.setSelected(true);
                            fileViewModel.addSelected(item);
                        }

                        // The icon is updated in place rather than by rebinding the row.
                        if (!item.isSelected()) {
                            fileSelectIv.setImageResource(R.drawable.fv_local_file_select);
                        } else {
                            fileSelectIv.setImageResource(R.drawable.fv_local_file_select_on);
                        }

                    }
                }
                break;
            case R.id.file_select_iv:
                if (!isSelectMode()) {
                    // findViewById called on the icon itself returns that same view, because a
                    // view matches its own id first.
                    ImageView fileSelectIv = view.findViewById(R.id.file_select_iv);
                    if (item.isSelected()) {
                        item.setSelected(false);
                        fileViewModel.removeSelected(item);
                    } else {
                        item.setSelected(true);
                        fileViewModel.addSelected(item);
                    }

                    if (!item.isSelected()) {
                        fileSelectIv.setImageResource(R.drawable.fv_local_file_select);
                    } else {
                        fileSelectIv.setImageResource(R.drawable.fv_local_file_select_on);
                    }
                }
                break;
            default:
                break;
        }
    }


    public void setupAdapter(RecyclerView recyclerView, String footerText) {
        // 适配器
        adapter = new BaseQuickAdapter<LocalFileItem, BaseViewHolder>(R.layout._fv_item_file_grid) {
            @Override
            public void convert(BaseViewHolder h, LocalFileItem item) {

                String fileType = FileUtils.getFileCategory(item.getName());

                String fileUrl = item.getPath();

                ImageView iconIv = (ImageView) h.findView(R.id.file_icon_fiv);

                // Hidden first so a recycled row never keeps a delete button from a file shown
                // earlier; it reappears below only for files in select mode.
                h.setGone(R.id.tv_delete, true);
                // 是文件夹
                if (item.isDir()) {
                    h.setVisible(R.id.iv_arrow, true);
                    h.setText(R.id.file_size_tv, item.getModifiedTimeStr());
                } else {
                    h.setGone(R.id.iv_arrow, true);
                    if (isSelectMode()) {
                        h.setVisible(R.id.tv_delete, true);
                    }
                    h.setText(R.id.file_size_tv, item.getModifiedTimeStr() + " " + item.getFileSizeStr());
                }

                if (isSelectMode()) {
                    h.setGone(R.id.file_select_iv, true);
                } else {
                    h.setVisible(R.id.file_select_iv, true);
                    if (!item.isSelected()) {
                        h.setImageResource(R.id.file_select_iv, R.drawable.fv_local_file_select);
                    } else {
                        h.setImageResource(R.id.file_select_iv, R.drawable.fv_local_file_select_on);
                    }
                }


                h.setText(R.id.file_name_tv, item.getName());

                // Pictures and videos load a thumbnail from the file path with Glide; only the
                // video thumbnails go through GlideRoundTransform.
                if (TextUtils.equals(fileType, "PIC")) {
                    Glide.with(getContext()).load(fileUrl).error(R.drawable.fv_local_photo).placeholder(R.drawable.fv_local_photo).into(iconIv);
                } else if (TextUtils.equals(fileType, "VIDEO")) {
                    Glide.with(getContext()).load(fileUrl).transform(new GlideRoundTransform(getActivity(), R.drawable.app_image_default)).error(R.drawable.fv_file_video).placeholder(R.drawable.fv_file_video).into(iconIv);
                } else {
                    // Clearing cancels any Glide load still pending on a recycled icon, so a late
                    // thumbnail cannot overwrite the type icon set next.
                    Glide.with(getContext()).clear(iconIv);
                    h.setImageResource(R.id.file_icon_fiv, item.getIconResId()); // 根据图标ID设置图标
                }


            }
        };

        // Only these three child ids reach onChildClick; taps elsewhere on a row are not handled
        // here.
        adapter.addChildClickViewIds(R.id.ll_more, R.id.tv_delete, R.id.file_select_iv); // 注册子项点击

        adapter.setOnItemChildClickListener((a, v, p) -> {
            onChildClick(a, v, p);
        });

        adapter.addChildLongClickViewIds(R.id.ll_more); // 注册子项长按

        // Returning true consumes long presses on ll_more, so a long press does not also end in a
        // click.
        adapter.setOnItemChildLongClickListener((a, v, p) -> {
            return true;
        });

        // Rows count as the same file when their paths match, and as unchanged when name, size,
        // modification time and selection flag all match, so a selection toggle counts as a change
        // when the adapter diffs.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<LocalFileItem>() {
            @Override
            public boolean areItemsTheSame(@androidx.annotation.NonNull LocalFileItem oldItem, @androidx.annotation.NonNull LocalFileItem newItem) {
                return android.text.TextUtils.equals(oldItem.getPath(), newItem.getPath());
            }

            @Override
            public boolean areContentsTheSame(@androidx.annotation.NonNull LocalFileItem oldItem, @androidx.annotation.NonNull LocalFileItem newItem) {
                return android.text.TextUtils.equals(oldItem.getName(), newItem.getName())
                        && oldItem.getSize() == newItem.getSize()
                        && oldItem.getModifiedTime() == newItem.getModifiedTime()
                        && oldItem.isSelected() == newItem.isSelected();
            }
        });

        // 设置 Footer
        View footerView = LayoutInflater.from(getContext()).inflate(
                R.layout._fv_item_footer,
                recyclerView,
                false
        );

        LinearLayout footerLayout = footerView.findViewById(R.id.ll_disk_info);
        TextView amountTv = footerView.findViewById(R.id.tv_amount);
        // The disk-info block is hidden, so the footer shows only the amount text and the
        // navigation icon.
        footerLayout.setVisibility(View.GONE);
        amountTv.setText(footerText);
        ImageView navigationIv = footerView.findViewById(R.id.iv_navigation);
        if (navigationIv != null) {
            navigationIv.setImageResource(R.drawable.fv_local_row);
        }

        footerLayout.setOnClickListener(v -> {
        });

        // The footer serves as the empty view, so it appears only when the list has no rows and
        // setUseEmpty is on.
        adapter.setEmptyView(footerView);

    }

    public void setupPullRefresh(QMUIPullRefreshLayout refreshLayout) {
        // 设置下拉刷新监听器
        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // 延迟 1 秒后结束刷新
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // finishRefresh is posted to run 1000 ms after the pull whether or not
                        // loading has ended; onPullRefresh starts right after the post.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }, 1000L);

                // 调用子类的刷新逻辑
                onPullRefresh();
            }

            @Override
            public void onMoveTarget(int progress) {
            }

            @Override
            public void onMoveRefreshView(int progress) {
            }
        });

        // 设置刷新控件的显示位置（下拉多少距离后触发刷新回调）
        refreshLayout.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }

    /**
     * 初始化 ViewModel
     */
    public void initViewModels() {
        // 确保 Activity 已经创建，避免空指针异常
        if (getActivity() == null) {
            return;
        }

        // 初始化本地文件 ViewModel
        fileViewModel = new ViewModelProvider(this).get(LocalFileViewModel.class);
        // fileViewModel is scoped to this fragment and observes its lifecycle; mainViewModel,
        // taken below from the activity's provider, is shared with the other fragments of that
        // activity.
        getLifecycle().addObserver(fileViewModel);
        fileViewModel.injectLifecycleProvider(this);

        // 初始化主 ViewModel（共享）
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    /**
     * 观察数据
     */
    public void observeData() {
        // 观察本地文件数据变化
        fileViewModel.events.selectedFiles.observe(this, files -> {
            // Turning the empty view back on here undoes the setUseEmpty(false) done before a
            // load, so the footer shows only once real results are known.
            adapter.setUseEmpty(true);
            adapter.setList(files);
            refreshCount();
        });

        // A new query is handed to the shared view model, and then this page stack closes; see
        // popParentFragment.
        fileViewModel.events.queryLive.observe(this, this::onSortChanged);

        fileViewModel.events.folderFiles.observe(this, sourceFiles -> {
            adapter.setUseEmpty(true);
            adapter.setList(sourceFiles);
            refreshCount();
        });
    }

    private void onSortChanged(LocalFileViewModel.FileQuery query) {
        mainViewModel.uploadLocalFiles(query);
        popParentFragment();
    }

    /**
     * 清除选择
     */
    public void clearSelection() {

        if (adapter != null) {
            List<LocalFileItem> items = adapter.getData();
            // Works on the adapter's own list, so only the rows now shown are unselected;
            // notifyDataSetChanged then rebinds every icon.
            if (items != null && items.size() > 0) {
                for (LocalFileItem item : items) {
                    item.setSelected(false);
                    fileViewModel.removeSelected(item);
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 返回上级
     */
    public void popParentFragment() {
        // The cast throws ClassCastException if the parent fragment is not a QMUIFragment.
        Fragment parentFragment = (com.qmuiteam.qmui.arch.QMUIFragment) getParentFragment();
        if (parentFragment != null) {
            // With a null name and POP_BACK_STACK_INCLUSIVE, every entry in this fragment's
            // manager is popped; the parent's manager then pops one entry.
            getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // 清空栈
            parentFragment.getParentFragmentManager().popBackStack(); // 返回父级
        }
    }

    /**
     * 收集所有图片文件
     */
    public final List<SelectImageSectionItem> collectImageItems() {
        // Keeps only existing non-directory files whose category is PIC, in adapter order, which
        // is the list findImageIndex later searches.
        List<SelectImageSectionItem> files = new ArrayList<>();

        if (adapter != null) {
            for (LocalFileItem item : adapter.getData()) {
                if (item.isDir()) {
                    continue; // 只处理文件，跳过目录
                }
                String fileName = item.getName();
                String filePath = item.getPath();
                if (new File(filePath).exists()) {
                    if ("PIC".equals(FileUtils.getFileCategory(fileName))) {
                        SelectImageSectionItem imageItem = new SelectImageSectionItem();
                        imageItem.setDisplayName(fileName);
                        imageItem.setFilePath(filePath);
                        files.add(imageItem);
                    }
                }
            }
        }


        return files;
    }

    /**
     * 收集所有视频或音频文件
     */
    public final ArrayList<VideoPlayBean> collectMediaItems(boolean hideAudio) {
        ArrayList<VideoPlayBean> items = new ArrayList<>();

        if (adapter != null) {
            for (LocalFileItem item : adapter.getData()) {
                if (item.isDir()) {
                    continue; // 只处理文件，跳过目录
                }

                String fileName = item.getName();
                String filePath = item.getPath();
                if (new File(filePath).exists()) {
                    String fileCategory = FileUtils.getFileCategory(fileName);
                    // hideAudio picks exactly one category: a VIDEO row and an AUDIO row yield
                    // only the VIDEO entry for true and only the AUDIO entry for false.
                    if (hideAudio) {
                        if ("VIDEO".equals(fileCategory)) {
                            final VideoPlayBean videoPlayBean = new VideoPlayBean();
                            videoPlayBean.setPlayUrl(filePath);

                            videoPlayBean.setVideoName(fileName);

                            videoPlayBean.setLocalVideo(true);

                            items.add(videoPlayBean);
                        }
                    } else {
                        if ("AUDIO".equals(fileCategory)) {
                            final VideoPlayBean videoPlayBean = new VideoPlayBean();
                            videoPlayBean.setPlayUrl(filePath);

                            videoPlayBean.setVideoName(fileName);

                            videoPlayBean.setLocalVideo(true);

                            items.add(videoPlayBean);
                        }
                    }

                }
            }
        }


        return items;
    }

    /**
     * 查找图片索引
     */
    public static int findImageIndex(List<SelectImageSectionItem> files, String targetPath, String targetFileName) {
        // Both path and name must match; empty input or no match returns 0, so the viewer starts
        // at the first image, while a match at position 2 of three items returns 2.
        if (files == null || files.size() == 0 || TextUtils.isEmpty(targetPath)) {
            return 0;
        }

        for (int i = 0; i < files.size(); i++) {
            SelectImageSectionItem item = files.get(i);
            // 使用 TextUtils 避免空指针异常
            if (item != null && TextUtils.equals(targetPath, item.getFilePath()) && TextUtils.equals(targetFileName, item.getDisplayName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 打开文件
     */
    public final void openItem(LocalFileItem item) {
        if (item == null || getActivity() == null) {
            return;
        }
        String fileName = item.getName();
        String filePath = item.getPath();
        File file = new File(filePath);

        // A missing file shows a toast and stops before any category or player work.
        if (!file.exists()) {
            ToastUtils.show(getString(R.string.str_text_file_not_exist));
            return;
        }

        String fileType = FileUtils.getFileCategory(fileName);

        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();

        // Audio and video both store a list of the folder's media in VideoPlayCache before the
        // player starts, but in different slots: audio uses setPlayList, video uses
        // setBackupPlayList.
        if ("AUDIO".equals(fileType)) {
            ArrayList<VideoPlayBean> mediaItems = collectMediaItems(false);
            VideoPlayCache.getInstance().setPlayList(mediaItems);
            Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
            intent.putExtra("currentPath", filePath);
            startActivity(intent);
        } else if ("VIDEO".equals(fileType)) {
            ArrayList<VideoPlayBean> mediaItems = collectMediaItems(true);
            VideoPlayCache.getInstance().setBackupPlayList(mediaItems);

            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putExtra("currentPath", filePath);
            startActivity(intent);
        } else if ("PIC".equals(fileType)) {
            List<SelectImageSectionItem> imageItems = collectImageItems();
            // An empty picture list opens nothing.
            if (imageItems.size() <= 0) {
                return;
            }

            final int currentIndex = findImageIndex(imageItems, filePath, fileName);
            activity.startFragment(LocalPhotoListShowFragment.newInstance(imageItems, currentIndex));
        } else {
            //其余的文件类型通过系统打开
            Intent intent = IntentUtils.getOpenFileIntent(filePath);
            // A failure to start the system viewer, such as when no app handles the type, is only
            // printed and not shown to the user.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 刷新计数
     */
    public final void refreshCount() {
        // A null adapter reports 0.
        int count = adapter != null ? adapter.getData().size() : 0;
        onCountChanged(count);
    }

    /**
     * 移除项
     */
    public void removeItem(LocalFileItem item) {
        if (adapter != null && item != null) {
            // Only the row is removed here; confirmDelete deletes the file itself before calling
            // this.
            adapter.remove(item);
            refreshCount();
        }
    }

    public void confirmDelete(LocalFileItem item) {

        if (item == null || getActivity() == null) {
            return;
        }

        ConfirmDialog.ConfirmDialogBuilder alertBuilder = new ConfirmDialog.ConfirmDialogBuilder();

        alertBuilder.setMessage(ResourceUtils.getString2(R.string.yinweibencihujubaocunzaidianpsu)).setTitle(ResourceUtils.getString2(R.string.shifoushanchi)).setPositiveClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                //删除这个文件
                final String filePath = item.getPath();

                // The file is deleted with the application context, and the row is removed only
                // after this call returns; the negative button just dismisses the dialog.
                FileUtils.deleteFileAndMediaStore(MyApplication.getAppContext(), filePath);

                removeItem(item);
            }
        }).setNegativeClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setContext(getActivity()).show();

    }


    /**
     * 全选
     */
    public void selectAll() {
        if (adapter != null) {
            List<LocalFileItem> items = adapter.getData();
            if (items != null && items.size() > 0) {
                for (LocalFileItem item : items) {
                    // Adds every shown row to the view model, including rows that were already
                    // selected.
                    item.setSelected(true);
                    fileViewModel.addSelected(item);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        // The order below matters: the observers need the adapter built by setupViews and the view
        // models from initViewModels, and reloadData comes last so its results reach those
        // observers.
        super.onViewCreated(rootView);

        // 初始化 ViewModel
        initViewModels();

        // 初始化数据（子类可以重写 initData 来提供必要的数据）
        initData();

        // 设置视图
        setupViews();

        // 观察数据
        observeData();

        // 加载数据
        reloadData();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // 设置 ViewModel 生命周期
        if (fileViewModel != null) {
            // Repeats the lifecycle injection when the view model already exists as this callback
            // runs.
            fileViewModel.injectLifecycleProvider(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (disposables != null) {
            disposables.clear();
        }
    }

}
