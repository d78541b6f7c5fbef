/*
 * Lists shared file groups in a refreshable, pageable list built on BaseFileFragment's adapter and
 * fileViewModel. A loading view covers the list at startup. initData requests the first batch, and
 * loadMore requests further ones. Tapping an item's function button opens a bottom sheet. The
 * sheet either cancels the share through the view model or opens FileGroupFragment for that item.
 * The view model's cancelFileGroupEvent then passes strings to deleteItems to update the list.
 * Long clicks are consumed with no action, and items are not opened as folders.
 */
package com.obderix.jaldetra.fragment.file;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FileShareGroupFragment extends BaseFileFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.file_list_rl)
    RelativeLayout fileListRl;
    /**
     * Holds the inflated loading view only while it is shown. Null means there is nothing to
     * remove.
     */
    private View loadingView;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_filelist, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });
        topbar.setTitleGravity(android.view.Gravity.CENTER);
        topbar.setTitle(R.string.filegroup_title);
        initPullRefresh(pullToRefresh);
        rvFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The string passed here is the no-shares tip.
        initAdapter(rvFileList, false, ResourcesUtils.getString(R.string.filesharegroup_tip_no_share));
        rvFileList.setAdapter(adapter);
        // The loading view is added on top of the list inside fileListRl. It stays there until
        // hideLoadingView removes it.
        showLoadingView();
    }

    @Override
    protected void showLoadingView() {
        // Inflated against fileListRl so it gets that parent's layout params, but not attached.
        // The next line adds it explicitly.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.file_loading_view, fileListRl, false);
        fileListRl.addView(loadingView);
    }

    @Override
    protected void hideLoadingView() {
        // The null check makes repeated hide calls do nothing after the first.
        if (loadingView != null) {
            fileListRl.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    protected void initViewModelObserve() {
        super.initViewModelObserve();
        //取消文件组共享
        fileViewModel.uiChangeObservable.cancelFileGroupEvent.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> stringList) {
                // Runs each time the view model posts to cancelFileGroupEvent while this
                // fragment's lifecycle is at least started.
                deleteItems(stringList);
            }
        });
    }

    @Override
    protected void initData() {
        //不需要显示空视图
        adapter.setUseEmpty(false);
        // Passes false here and true from loadMore. The flag is the only difference between a
        // fresh load and paging.
        fileViewModel.getShareGroupFiles(false);
    }

    @Override
    protected void loadMore() {
        fileViewModel.getShareGroupFiles(true);
    }

    @Override
    public void refreshFiles() {
        // Refreshing repeats the initial request, and it also keeps the empty view switched off.
        initData();
    }

    @Override
    protected void onShowMorefunction() {

    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileInfoBean) {
        // Shared groups are not entered as folders, so null is returned for every item.
        return null;
    }

    @Override
    protected void dealWithFunctionButtonClick(FileInfoBean fileInfoBean) {
        //设置列表项的设置功能
        List<FileInfoBean> fileInfoBeanList = new ArrayList<>();
        // Wrapped in a single-item list because both cancelFileShareGroup and
        // FileGroupFragment.getInstance take lists.
        fileInfoBeanList.add(fileInfoBean);
        showGroupBottomDialog(fileInfoBeanList, null);
    }

    private void showGroupBottomDialog(List<FileInfoBean> fileInfoBeanList, DialogInterface.OnDismissListener onDismissListener) {
        // Shows nothing when the list is null or empty, or when the fragment has no activity to
        // host the sheet.
        if (fileInfoBeanList == null || fileInfoBeanList.size() == 0) {return; }
        if (getActivity() == null) {
            return;
        }
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        List<FileOperationItem> fileOperationItemList = new ArrayList<>();
        int id0 = R.drawable.icon_more_operation_remove;
        String id1 = ResourcesUtils.getString(R.string.filesharegroup_tab_cancle_share);
        fileOperationItemList.add(new FileOperationItem(id0, id1, 0));
        int id2 = R.drawable.icon_more_operation_group;
        String id3 = ResourcesUtils.getString(R.string.filesharegroup_tab_change_share);
        fileOperationItemList.add(new FileOperationItem(id2, id3, 1));
        // Items with an index above 3 go to the second row, so the first row holds at most four.
        // With the two items here, both land in row 0.
        for (int i = 0; i < fileOperationItemList.size(); i++) {
            FileOperationItem fileOperationItem = fileOperationItemList.get(i);
            int row = 0;
            if (i > 3) {
                row = 1;
            }
            builder.addItem(fileOperationItem.imageRes, fileOperationItem.title, fileOperationItem.tag, row);
        }
        builder
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // Dismisses the sheet first. The caller's listener is invoked by hand
                        // because it is never registered on the dialog.
                        dialog.dismiss();
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(dialog);
                        }
                        // The tag is the third argument given to each FileOperationItem: 0 cancels
                        // the share and 1 opens FileGroupFragment.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                //取消文件组共享
                                fileViewModel.cancelFileShareGroup(fileInfoBeanList);
                                break;
                            case 1:
                                //跳转到共享文件组界面
                                FileGroupFragment fileGroupFragment = FileGroupFragment.getInstance(fileInfoBeanList);
                                startFragment(fileGroupFragment);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    protected boolean onAdapterItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true marks the long click as handled, with no action taken.
        return true;
    }
}
