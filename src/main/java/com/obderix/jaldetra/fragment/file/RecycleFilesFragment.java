/*
 * Shows the recycle bin as a paged list loaded through fileViewModel.getRecycleFiles and lets the
 * user restore or permanently remove entries. The right top-bar button has two jobs: outside
 * select state it empties the whole bin after a confirm dialog, and inside select state it
 * switches between selecting and clearing all items. A single item's function button or the
 * multi-select more action opens a bottom sheet with restore and remove. The view-model observers
 * then update the list: restored files drop out and their parent folders and the photo screens are
 * told to refresh, and a successful clear empties the list.
 */
package com.obderix.jaldetra.fragment.file;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class RecycleFilesFragment extends BaseFileFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.file_list_rl)
    RelativeLayout fileListRl;
    /**
     * Added in initView before any data arrives and removed by hideLoadingView.
     */
    private View loadingView;

    /**
     * Its tag records the next select-state action: "selectall" means the next tap selects
     * everything.
     */
    private Button rightClearButton;
    private Button leftTextButton;//取消
    private QMUIAlphaImageButton backButton;

    /**
     * Rebuilt on each showTip and nulled on each hideTip.
     */
    private QMUITipDialog qmuiTipDialog;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_filelist, null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void dealWithFileClick(FileInfoBean fileInfoBean) {
    }

    @Override
    protected void initView() {
        backButton = topbar.addLeftBackImageButton();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.setTitle(R.string.recycle_title);
        rightClearButton = topbar.addRightTextButton(R.string.recyclefiles_button_clean, R.id.topbar_right_text_button);
        rightClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectState) {
                    // Each tap flips both the tag and the label. For example, the first tap after
                    // entering select state sees "selectall", selects everything and switches to
                    // "cancelall".
                    if ("selectall".equals(rightClearButton.getTag())) {
                        rightClearButton.setTag("cancelall");
                        rightClearButton.setText(R.string.tab_cancel_all);
                        selectAllFiles();
                    } else {
                        rightClearButton.setTag("selectall");
                        rightClearButton.setText(R.string.tab_select_all);
                        cancelSelectAllFiles();
                    }
                } else {
                    // Outside select state this button empties the bin.
                    showClearRycleDialog();
                }
            }
        });
        rightClearButton.setTextColor(getResources().getColor(R.color.app_color_blue));
        initPullRefresh(pullToRefresh);
        rvFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter(rvFileList, false, getString(R.string.recyclefiles_tip_empty));
        rvFileList.setAdapter(adapter);
        leftTextButton=topbar.addLeftTextButton(R.string.btn_cancle,R.id.topbar_left_text_button);
        leftTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectState){
                    exitSelectState();
                }
            }
        });
        // The cancel button stays hidden until onEnterSelectState shows it.
        leftTextButton.setTextColor(getResources().getColor(R.color.click_text_normal, null));
        leftTextButton.setVisibility(View.GONE);
        // The loading view is shown here, before initData sends the first request.
        showLoadingView();
    }

    @Override
    protected void showLoadingView() {
        // The view is inflated without attaching it and then added by hand; a second call would
        // add another view, and only the last one is kept for removal.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.file_loading_view, fileListRl, false);
        fileListRl.addView(loadingView);
    }

    @Override
    protected void hideLoadingView() {
        if (loadingView != null) {
            fileListRl.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    protected void onExitSelectState() {
        backButton.setVisibility(View.VISIBLE);
        // The tag is not reset here; onEnterSelectState sets it back to "selectall" each time
        // select state begins.
        rightClearButton.setText(R.string.recyclefiles_button_clean);
        topbar.setTitle(ResourcesUtils.getString(R.string.recycle_title));
        leftTextButton.setVisibility(View.GONE);
    }

    @Override
    protected void onEnterSelectState() {
        backButton.setVisibility(View.GONE);
        rightClearButton.setTag("selectall");
        rightClearButton.setText(R.string.tab_select_all);
        leftTextButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSelectNumChange(int selectNum) {
        // With nothing selected the title becomes a prompt; otherwise the count is formatted into
        // it, so 3 selected files show the string with 3.
        if (0 == selectNum) {
            topbar.setTitle(R.string.popup_selectfile_tilte);
        } else {
            String title=getString(R.string.selectimage_topnum_sel, selectNum);
            topbar.setTitle(title);
        }
        // The bottom buttons are re-evaluated whenever the selection count changes.
        enableBottomBtn();
    }

    @Override
    protected void initViewModelObserve() {
        super.initViewModelObserve();
        //恢复文件
        fileViewModel.uiChangeObservable.restoreFilesEvent.observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle fileIds) {
                KLog.i("restoreFilesEvent");
                // The bundle must carry "fileIdList" for the restored entries and "parentIdList"
                // for the folders they returned to.
                ArrayList<String> fileIdList = fileIds.getStringArrayList("fileIdList");
                // Restored files are removed from this list right away, with no reload.
                deleteItems(fileIdList);
                //通知缓存界面刷新
                ArrayList<String> parentIdList = fileIds.getStringArrayList("parentIdList");
                notifyCacheFilesRefresh(parentIdList);
                //通知图片界面刷新
                notifyPhotosRefresh();
            }
        });
        //清空回收站
        fileViewModel.uiChangeObservable.recycleClearEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                // The progress tip closes for every result, but the list is emptied only when the
                // result is "ok".
                hideTip();
                if (TextUtils.equals("ok", result)) {
                    //回收站已空
                    adapter.setList(null);
                }
            }
        });
    }

    @Override
    protected void dealWithFunctionButtonClick(FileInfoBean fileInfoBean) {
        // A single entry is wrapped in a list so the same sheet serves one or many files; no
        // dismiss listener is passed because there is no select state to leave.
        List<FileInfoBean> fileInfoBeans = new ArrayList<>();
        fileInfoBeans.add(fileInfoBean);
        showRecycleBottomDialog(fileInfoBeans, null);
    }

    public void showClearRycleDialog() {
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.recyclefile_clear_dialog_title))
                .setTips(ResourcesUtils.getString(R.string.recyclefile_clear_dialog_message))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null)
                            dialog.dismiss();
                        // The tip opened here is closed by the recycleClearEvent observer.
                        showTip(getString(R.string.recyclefiles_tip_cleanning));
                        fileViewModel.clearRecycle(null, true);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                })
                .build(getActivity())
                .show();
    }

    private void showRecycleBottomDialog(List<FileInfoBean> fileInfoBeans, DialogInterface.OnDismissListener onDismissListener) {
        // An empty or null selection, or a detached fragment, opens no sheet.
        if (fileInfoBeans == null || fileInfoBeans.size() == 0 || getActivity() == null) {
            return;
        }
        BottomGridSheetBuilder builder = new BottomGridSheetBuilder(getActivity());
        List<FileOperationItem> fileOperationItems = new ArrayList<>();
        FileOperationItem fileOpera;
        // The third argument is the tag that the click handler reads back: 0 restores and 1
        // removes.
        fileOperationItems.add(new FileOperationItem(R.drawable.icon_more_operation_restore, getString(R.string.recycle_restore), 0));
        fileOperationItems.add(new FileOperationItem(R.drawable.icon_more_operation_remove, getString(R.string.recycle_remove), 1));
        for (int i = 0; i < fileOperationItems.size(); i++) {
            fileOpera = fileOperationItems.get(i);
            int group = 0;
            // Items from the fifth onward would go into a second row group; with these two items i
            // never goes past 1, so both land in group 0.
            if (i > 3) {//分两组
                group = 1;
            }
            builder.addItem(fileOpera.imageRes, fileOpera.title, fileOpera.tag, group);
        }
        builder.setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getActivity()))
                .setOnSheetItemClickListener(new BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The caller's dismiss listener is called by hand before the action
                        // starts, so from the multi-select path select state ends before the
                        // request.
                        dialog.dismiss();
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(dialog);
                        }
                        // The tag comes back boxed and is unboxed here; a tag other than 0 or 1
                        // matches no case and does nothing.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                //恢复回收站文件
                                fileViewModel.restoreRecycleFiles(fileInfoBeans);
                                break;
                            case 1:
                                //移除回收站文件
                                fileViewModel.removeRecycleFiles(fileInfoBeans);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void initData() {
        // The empty view is turned off while the first page loads.
        adapter.setUseEmpty(false);
        fileViewModel.getRecycleFiles(false);
    }

    @Override
    protected void loadMore() {
        fileViewModel.getRecycleFiles(true);
    }

    @Override
    public void refreshFiles() {
        // A refresh reloads the first page in the same way as the initial load.
        initData();
    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileInfoBean) {
        // No folder can be entered from the recycle bin.
        return null;
    }

    @Override
    protected void onShowMorefunction() {
        // The sheet acts on the base class's current selection and leaves select state once the
        // user picks an action.
        showRecycleBottomDialog(getSelectedFiles(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                exitSelectState();
            }
        });
    }

    @Override
    protected void showTip(String msg) {
        // hideTip always nulls the field, so the null check below always passes and each call
        // builds a new dialog with the new message.
        hideTip();
        if (qmuiTipDialog == null) {
            qmuiTipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create(true);
            qmuiTipDialog.show();
        }
    }

    @Override
    protected void hideTip() {
        if (qmuiTipDialog != null && qmuiTipDialog.isShowing()) {
            qmuiTipDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so showTip never reuses an old dialog.
        qmuiTipDialog = null;
    }
}
