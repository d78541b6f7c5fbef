/*
 * A destination-folder chooser: the user picks a folder and then moves, copies, uploads into it,
 * or exports albums into it, depending on the operation type passed in its arguments. The
 * factories pack the target folder, source ids, origin folder and type into a Bundle. initViews
 * unpacks them and sets the title and the base class's folderFid, and initData wires the views.
 * Tapping a folder opens a nested instance from createChildFragment that carries the same
 * operation state. Confirming calls the matching view-model method, and observeEvents routes the
 * resulting live data to dialog dismissal, RxBus refresh messages and closing the chooser.
 */
package app.fileops.ui;

import app.model.CodeMessage;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtils;
import app.util.CallThrottle;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveErrorBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;

import me.goldze.mvvmhabit.bus.RxBus;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;

import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.binding.FilterPanelBinding;

import app.dialog.FileMoveErrorDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class FileMoveFragment extends FileBrowserFragment {

    /**
     * Item padding in pixels for grid mode. initData sets it from 8 dp, and the grid decoration
     * reads it each time it lays out an item.
     */
    public int spacing = 0;
    /**
     * Kept so that list mode can remove the same decoration instance that grid mode added.
     */
    public RecyclerView.ItemDecoration itemDecoration;

    public String title;
    /**
     * The folder the source files came from, as opposed to the inherited folderFid, which is the
     * folder shown at this level.
     */
    public String folderFid2;
    public List<String> sourceFileIds;
    /**
     * Compared against "move", "upload" and "export". Any other value, including null, takes the
     * copy path everywhere in this class.
     */
    public String operateType;
    public FileInfoBean targetFile;
    public FilterPanelBinding binding;
    /**
     * Read from the arguments only when operateType is "export".
     */
    public long[] albumIds;
    /**
     * When true, confirming a move into the origin folder still sends the move request instead of
     * just going back.
     */
    public boolean isSearchFile;
    /**
     * Built lazily by showLoadingDialog and nulled by dismissDialog, so the next show builds a
     * fresh dialog.
     */
    public QMUITipDialog loadingDialog2;

    /**
     * With a null target folder the instance shows the root folder "0". The id list is cast to
     * ArrayList and has to be one.
     */
    public static FileMoveFragment newMoveInstance(FileInfoBean fileInfo, List<String> fileIds, String fid, String operateType, boolean isSearchFile) {
        FileMoveFragment fragment = new FileMoveFragment();
        Bundle args = new Bundle();
        args.putParcelable("target_fileInfo", fileInfo);
        args.putStringArrayList("source_fileIds", (ArrayList<String>) fileIds);
        args.putString("folderFid", fid);
        args.putString("operatType", operateType);
        args.putBoolean("isSearchFile", isSearchFile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike newMoveInstance, this stores no source ids, origin folder or search flag, so
     * initViews leaves those fields null or false.
     */
    public static FileMoveFragment newExportInstance(FileInfoBean fileInfo, long[] albumIds, String operateType) {
        FileMoveFragment fragment = new FileMoveFragment();
        Bundle args = new Bundle();
        args.putParcelable("target_fileInfo", fileInfo);
        args.putLongArray("albumids_array", albumIds);
        args.putString("operatType", operateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView() {
        binding = FilterPanelBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Shared by the confirm view (subtitle) and the new-folder view (arrow icon); onViewClicked
     * tells them apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };


    @Override
    public void initViews() {
        super.initViews();
        Bundle args = getArguments();
        if (args != null) {
            sourceFileIds = args.getStringArrayList("source_fileIds");
            targetFile = args.getParcelable("target_fileInfo");
            folderFid2 = args.getString("folderFid");
            operateType = args.getString("operatType");
            isSearchFile = args.getBoolean("isSearchFile", false);
            if (TextUtils.equals(operateType, "export")) {
                albumIds = args.getLongArray("albumids_array");
            }
        }
        if (targetFile != null) {
            String specialName = targetFile.getSpecialName();
            title = TextUtils.isEmpty(specialName) ? targetFile.getName() : specialName;
            folderFid = targetFile.getPath();
        } else {
            title = getString(R.string.file_section_private);
            folderFid = "0";
        }
    }

    /**
     * On success a CodeMessage is posted for the source folder and another for the destination, so
     * both listings can refresh before the whole folder chooser closes.
     */
    private void onMoveResult(String result) {
        dismissDialog();
        binding.subtitle.setClickable(true);
        if (TextUtils.equals("ok", result)) {
            RxBus.getDefault().post(new CodeMessage(folderFid2));
            LogUtils.d("from fid = " + folderFid2);
            String toFid = targetFile != null ? targetFile.getPath() : "0";
            RxBus.getDefault().post(new CodeMessage(toFid));
            LogUtils.d("to fid = " + toFid);
            closeParentFragment();
        }
    }

    private void onUploadResult(String result) {
        dismissDialog();
        binding.subtitle.setClickable(true);
        if (TextUtils.equals("ok", result)) {
            closeParentFragment();
        }
    }

    /**
     * The whole folder chooser closes whether or not the upload was queued. A null query shows the
     * error toast.
     */
    private void onUploadEvent(LocalFileViewModel.FileQuery fileQuery) {
        if (fileQuery != null) {
            mainViewModel.uploadLocalFiles(fileQuery);
        } else {
            ToastUtils.show("\u4e0a\u4f20\u51fa\u9519");
        }
        closeParentFragment();
    }

    /**
     * Re-enables the confirm view that the move or copy path disabled. The error dialog's confirm
     * action then pops back one level.
     */
    private void onMoveError(FileMoveErrorBean error) {
        dismissDialog();
        binding.subtitle.setClickable(true);
        showMoveErrorDialog(error);
    }

    /**
     * Turns off load-more and loads from the start (second argument false), while loadNextPage
     * passes true. The last argument is false only for export.
     */
    public final void refreshFileList(boolean isNeedReset) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        boolean isHiden = !TextUtils.equals(operateType, "export");
        fileViewModel.loadFiles(targetFile, false, null, isHiden);
    }

    @Override
    public void initListeners() {
        refreshFileList(false);
    }

    /**
     * Runs in this order: click animation, a throttle that drops a repeat click on the same view
     * id, then a write-permission check on the target's children. Only after that does it resolve
     * the target id, with "0" for the root.
     */
    public final void onViewClicked(View v) {
        AnimUtil.setScaleAnimationClickView(v);
        if (CallThrottle.isRecentCall(v.getId())) {
            return;
        }
        if (targetFile != null && FilePermissionManager.childNotWritable(targetFile)) {
            ToastUtils.show(getString(R.string.filemove_no_permission));
            return;
        }
        String targetFolderId = targetFile != null ? targetFile.getPath():"0";
        int viewId = v.getId();
        if (viewId == R.id.subtitle) {
            // A plain move into the folder the files already sit in just goes back a level. For
            // example, origin "12" and shown folder "12" with type "move" pops back. When started
            // from search, the request is sent anyway.
            if (TextUtils.equals(folderFid2, folderFid) && TextUtils.equals(operateType, "move") && !isSearchFile) {
                popBackStack();
                return;
            }
            // Upload shows no loading dialog and leaves the confirm view enabled. Its result
            // arrives through localUploadQuery in onUploadEvent.
            if (TextUtils.equals(operateType, "upload")) {
                fileViewModel.uploadLocalFiles(targetFolderId);
            } else if (TextUtils.equals(operateType, "export")) {
                showLoadingDialog();
                // Export type is 0 unless the friend-type radio button is checked, in which case
                // it is 1.
                int type = 0;
                if (binding.radioGroup.getCheckedRadioButtonId() == R.id.radio_vip_friendtype) {
                    type = 1;
                }
                fileViewModel.exportAlbums(targetFolderId, albumIds, type);
            } else {
                showLoadingDialog();
                // Disabled until onMoveResult or onMoveError turns it back on, so further taps do
                // not send another request while one is running.
                binding.subtitle.setClickable(false);
                if (TextUtils.equals(operateType, "move")) {
                    fileViewModel.moveFiles(targetFolderId, sourceFileIds);
                } else {
                    fileViewModel.copyFiles(targetFolderId, sourceFileIds);
                }
            }
        } else if (viewId == R.id.arrow_icon) {
            // The new folder is created inside the current target. It comes back through
            // onFolderAdded, which opens it.
            showNewFolderDialog(targetFolderId);
        }
    }

    /**
     * Does nothing when there is no error or the fragment is detached. The cancel action only
     * closes the dialog, and the confirm action also pops back a level.
     */
    public final void showMoveErrorDialog(FileMoveErrorBean error) {
        if (error != null && getActivity() != null) {
            new FileMoveErrorDialog.Builder().setErrorBean(error).setCancelListener(new FileMoveErrorDialog.ActionListener() {
                @Override
                public void onAction(Dialog dialog, View view) {

                }
            }).setConfirmListener(new FileMoveErrorDialog.ActionListener() {
                @Override
                public void onAction(Dialog dialog, View view) {
                    popBackStack();
                }
            }).create(getActivity()).show();
        }
    }

    public final void bindClickListeners() {
        binding.subtitle.setOnClickListener(clickListener);
        binding.arrowIcon.setOnClickListener(clickListener);
    }

    /**
     * The root level shows the title view and nested levels show the back icon. initData makes
     * both of them pop back when clicked.
     */
    public final void updateEmptyState() {
        if (targetFile != null) {
            binding.titleView.setVisibility(View.GONE);
            binding.icon.setVisibility(View.VISIBLE);
        } else {
            binding.titleView.setVisibility(View.VISIBLE);
            binding.icon.setVisibility(View.GONE);
        }
    }

    /**
     * Grid mode uses 3 columns and one spacing decoration, created the first time and reused after
     * that; list mode removes that decoration if one exists. When an adapter already exists, its
     * items are saved and set again after the empty view is set up and the adapter is reattached,
     * so running this again keeps the loaded list.
     */
    public final void initRecyclerView() {
        if (app.account.AppSettings.isFilelistGridView()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            binding.recycler.setLayoutManager(gridLayoutManager);
            if (this.itemDecoration == null) {
                this.itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        outRect.set(spacing, spacing, spacing, spacing);
                    }
                };
                binding.recycler.addItemDecoration(this.itemDecoration);
            } else {
                binding.recycler.addItemDecoration(this.itemDecoration);
            }
        } else {
            LinearLayoutManager linearManager = new LinearLayoutManager(getActivity());
            binding.recycler.setLayoutManager(linearManager);
            try {
                if (this.itemDecoration != null) {
                    binding.recycler.removeItemDecoration(this.itemDecoration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String emptyText = "";
        if (TextUtils.equals(operateType, "move")) {
            emptyText = ResourceUtils.getString2(R.string.filemove_move_here);
        } else if (TextUtils.equals(operateType, "upload")) {
            emptyText = ResourceUtils.getString2(R.string.filemove_upload_here);
        } else if (TextUtils.equals(operateType, "export")) {
            emptyText = ResourceUtils.getString2(R.string.filemove_export_here);
        } else {
            emptyText = ResourceUtils.getString2(R.string.filemove_copy_here);
        }

        if (adapter != null) {
            List<FileInfoBean> dataList = adapter.getData();
            initListWithEmptyText(binding.recycler, false, emptyText);
            binding.recycler.setAdapter(adapter);
            adapter.setList(dataList);
        } else {
            initListWithEmptyText(binding.recycler, false, emptyText);
            binding.recycler.setAdapter(adapter);
        }
    }

    /**
     * Does nothing without a context, and prints any exception instead of throwing it. The title
     * is chosen by operation type only when the dialog is first built.
     */
    public final void showLoadingDialog() {
        try {
            if (getContext() != null) {
                if (loadingDialog2 == null) {
                    String title = "";
                    if (TextUtils.equals(operateType, "move")) {
                        title = ResourceUtils.getString2(R.string.file_moveing_tips);
                    } else if (TextUtils.equals(operateType, "upload")) {
                        title = ResourceUtils.getString2(R.string.file_upload_loading_tips);
                    } else if (TextUtils.equals(operateType, "export")) {
                        title = ResourceUtils.getString2(R.string.dealing_tips);
                    } else {
                        title = ResourceUtils.getString2(R.string.file_copying_tips);
                    }
                    loadingDialog2 = new QMUITipDialog.Builder(getContext())
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(title)
                            .create();
                }
                loadingDialog2.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cached dialog only if it is showing; a dialog that was built but is not showing
     * stays cached.
     */
    public final void dismissDialog() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
    }

    @Override
    public void initData() {
        // Set before initRecyclerView runs below, so the grid decoration uses the real spacing.
        spacing = QMUIDisplayHelper.dp2px(getActivity(), 8);
        binding.footer.setText(title);
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        binding.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        updateEmptyState();
        bindClickListeners();
        initPullRefresh(binding.refreshLayout);
        initRecyclerView();
        if (TextUtils.equals(operateType, "move")) {
            binding.subtitle.setText(R.string.file_move);
        } else if (TextUtils.equals(operateType, "upload")) {
            binding.subtitle.setText(R.string.filetransfer_upload);
        } else if (TextUtils.equals(operateType, "export")) {
            // Export is the only type that reveals roundLayout. onViewClicked reads the export
            // type from the radio group.
            binding.subtitle.setText(R.string.album_export_text);
            binding.roundLayout.setVisibility(View.VISIBLE);
        } else {
            binding.subtitle.setText(R.string.file_copy_paste);
        }
    }

    @Override
    public void observeEvents() {
        super.observeEvents();
        // The result streams are transferState for move and copy, exportState for export,
        // localUploadQuery for upload, and moveError for move failures.
        fileViewModel.liveData.transferState.observe(this, this::onMoveResult);
        fileViewModel.liveData.exportState.observe(this, this::onUploadResult);
        fileViewModel.liveData.localUploadQuery.observe(this, this::onUploadEvent);
        fileViewModel.liveData.moveError.observe(this, this::onMoveError);
    }

    @Override
    public String getPageName() {
        return "FilemoveFragment";
    }

    @Override
    public void onFileClick(FileInfoBean item) {
        // Only directories open a nested level; tapping a plain file does nothing, since this page
        // picks a folder.
        if (item.isDir()) {
            com.qmuiteam.qmui.arch.QMUIFragment fragment = createChildFragment(item);
            if (fragment != null) {
                startFragment(fragment);
            }
        }
    }

    @Override
    public com.qmuiteam.qmui.arch.QMUIFragment createChildFragment(FileInfoBean folder) {
        // The nested level keeps the same sources, origin and type, so confirming at any depth
        // acts on the original selection.
        if (TextUtils.equals(operateType, "export")) {
            return newExportInstance(folder, albumIds, operateType);
        } else {
            return newMoveInstance(folder, sourceFileIds, folderFid2, operateType, isSearchFile);
        }
    }

    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Returning true consumes the long press, so no further long-press handling runs.
        return true;
    }

    @Override
    public void loadNextPage() {
        boolean isHiden = !TextUtils.equals(operateType, "export");
        fileViewModel.loadFiles(targetFile, true, null, isHiden);
    }

    @Override
    public void onFolderAdded(FileInfoBean folder) {
        // A newly created folder is entered right away, just as if it had been tapped.
        onFileClick(folder);
    }

    @Override
    public void reloadFiles() {
        refreshFileList(true);
    }

    @Override
    public void onMoreClick(FileInfoBean item) {
    }

    @Override
    public void onFilesPreprocess(List<FileInfoBean> files) {
        // Each non-null item that is not a divider gets view type 2 in grid mode or 1 in list
        // mode. Dividers keep their own type.
        if (files != null && files.size() > 0) {
            boolean isGridView = app.account.AppSettings.isFilelistGridView();
            for (FileInfoBean file : files) {
                if (file != null && !file.isDividingLine()) {
                    file.setViewItemType(isGridView ? 2 : 1);
                }
            }
        }
    }

    @Override
    public void onFolderCreated(FileInfoBean folderInfo) {
        if (folderInfo != null && !folderInfo.isDividingLine()) {
            boolean isGridView = app.account.AppSettings.isFilelistGridView();
            folderInfo.setViewItemType(isGridView ? 2 : 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the root level of an upload chooser deletes the private file copies when it is
        // destroyed. Nested upload levels have a target and leave them in place.
        if (TextUtils.equals(operateType, "upload") && targetFile == null) {
            app.util.FileUtils.deletePrivateFileCopies();
        }
    }
}
