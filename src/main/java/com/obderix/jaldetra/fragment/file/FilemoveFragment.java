/*
 * Lets the user pick a destination folder and move a fixed set of files into it. The arguments
 * carry the folder being shown (null for the root), the ids of the files to move and the fid of
 * the folder they came from; initArguments turns these into the title, path and folderFid. Opening
 * a subfolder pushes another instance of this fragment with the same source ids, so the user can
 * walk down the tree. The move button asks fileViewModel.moveFiles to do the work. The
 * fileMoveEvent observer then closes the progress dialog and, on "ok", asks both folders to
 * refresh before leaving the navigation.
 */
package com.obderix.jaldetra.fragment.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.event.ServiceFileRefreshEvent;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.utils.AnimUtil;
import app.util.CallThrottle;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel.FileGetOption;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class FilemoveFragment extends BaseFileFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_select)
    RecyclerView rvFileSelect;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.btn_new_folder)
    QMUIRoundButton btnNewFolder;
    @BindView(R.id.btn_file_move)
    QMUIRoundButton btnFileMove;
    @BindView(R.id.center)
    View center;

    /**
     * The folder currently listed and the move destination; null stands for the root, and each
     * place that needs its fid falls back to "0" in that case.
     */
    FileInfoBean targetFileInfoBean;//目标文件夹
    /**
     * Passed unchanged to every nested instance and finally to moveFiles.
     */
    List<String> sourceFileIds;//被移动的文件
    /**
     * Derived from the target's path through FileViewModel.getUserPath, or "/" for the root.
     */
    String mPath;
    String mTitle;
    String srcFolderFid;//原本所在文件夹，用于界面刷新
    /**
     * Built lazily on the first move and nulled again on dismiss, so each move gets a newly built
     * dialog.
     */
    private QMUITipDialog moveingDialog;

    /**
     * A null fileInfoBean means the root. The cast on fileIds throws unless the caller passes an
     * ArrayList.
     */
    public static FilemoveFragment getInstance(FileInfoBean fileInfoBean, List<String> fileIds, String srcFolderFid) {
        FilemoveFragment fragment = new FilemoveFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in initArguments.
        bundle.putParcelable("target_fileInfo", fileInfoBean);
        bundle.putStringArrayList("source_fileIds", (ArrayList<String>) fileIds);
        bundle.putString("folderFid", srcFolderFid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_file_select, null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The bundle is used without a null check, so this fragment must be created through
        // getInstance.
        Bundle bd = getArguments();
        sourceFileIds = bd.getStringArrayList("source_fileIds");
        targetFileInfoBean = bd.getParcelable("target_fileInfo");
        srcFolderFid = bd.getString("folderFid");
        if (targetFileInfoBean != null) {
            String fileName = targetFileInfoBean.getSpecialName();
            // A non-empty special name wins; a null or empty one falls back to the plain folder
            // name.
            mTitle = TextUtils.isEmpty(fileName) ? targetFileInfoBean.getName() : fileName;
            mPath = FileViewModel.getUserPath(targetFileInfoBean.getPath());
            // folderFid is inherited from the base class; the move button compares it with
            // srcFolderFid to spot a move into the same folder.
            folderFid = targetFileInfoBean.getFid();
        } else {
            mTitle = getString(R.string.all_hifi_root_tilte);
            mPath = "/";
            folderFid = "0";
        }
    }

    @Override
    protected void initViewModelObserve() {
        super.initViewModelObserve();
        fileViewModel.uiChangeObservable.fileMoveEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                // The dialog closes and the button is re-enabled for every result, so a failed
                // move leaves the screen usable again.
                dismissMoveingDialog();
                btnFileMove.setClickable(true);
                if (TextUtils.equals("ok", result)) {
                    // Both the source folder and the destination are refreshed, so their listings
                    // show the moved files; with a root target the destination fid is "0".
                    RxBus.getDefault().post(new ServiceFileRefreshEvent(srcFolderFid));
                    KLog.i("from fid = " + srcFolderFid);
                    String distFid = "0";
                    if (targetFileInfoBean != null) {
                        distFid = targetFileInfoBean.getFid();
                    }
                    RxBus.getDefault().post(new ServiceFileRefreshEvent(distFid));
                    KLog.i("to fid = " + distFid);
                    // The screen is left only after a successful move; any other result keeps the
                    // user here.
                    finishNavFragment();
                }
            }
        });
    }

    /**
     * 获取源文件所在的文件夹路径
     */
    private String getSrcFileParentPath(String fileId) {
        // Example: "/a/b.txt" gives "/a" and "/b.txt" gives "". A string without a slash makes
        // substring(0, -1) throw, and a null string throws too; both are caught and return "/".
        String path = "/";
        try {
            path = fileId.substring(0, fileId.lastIndexOf("/"));
        } catch (Exception e) {
        }
        return path;
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        topbar.setTitle(mTitle);
        topbar.setTitleGravity(Gravity.CENTER);
        initPullRefresh(pullToRefresh);
        rvFileSelect.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The label passed here is the move-here string, taken from resources.
        initAdapter(rvFileSelect, false, getString(R.string.filemove_move_here));
        rvFileSelect.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadData(false);
    }

    private void loadData(boolean refresh) {
        // The adapter's empty view is turned off before the request is sent.
        adapter.setUseEmpty(false);
        FileGetOption option = new FileGetOption();
        // The first load, a refresh and loadMore all use the same ascending sort on the display
        // name, so later pages continue the same order.
        option.setSortby("asc");
        option.setSorttype("showname");
        // The third argument is false for a first page, while loadMore passes true; refresh is
        // only forwarded from refreshFiles.
        fileViewModel.getDirFiles(targetFileInfoBean, option, false, refresh);
    }

    @Override
    protected void loadMore() {
        FileGetOption option = new FileGetOption();
        option.setSortby("asc");
        option.setSorttype("showname");
        fileViewModel.getDirFiles(targetFileInfoBean, option, true, false);
    }

    @Override
    protected int getFunctionImageRes(FileInfoBean fileInfoBean) {
        // Only directories get the arrow, since only they can be entered as destinations; 0 means
        // files show no function image.
        if (fileInfoBean.isDir()) {
            return R.drawable.icon_right_arrow;
        }
        return 0;
    }

    @Override
    protected void onNewFolder(FileInfoBean newFileBean) {
        // A folder just created here is handled like a tap on that folder in the list.
        dealWithFileClick(newFileBean);
    }

    @Override
    protected void dealWithFunctionButtonClick(FileInfoBean fileInfoBean) {
        dealWithFileClick(fileInfoBean);
    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileInfoBean) {
        // Each nested level carries the same source ids and source fid, so the move can start from
        // any depth.
        return FilemoveFragment.getInstance(fileInfoBean, sourceFileIds, srcFolderFid);
    }

    @Override
    public void refreshFiles() {
        loadData(true);
    }

    @OnClick({R.id.btn_new_folder, R.id.btn_file_move})
    public void onViewClicked(View view) {
        AnimUtil.setScaleAnimationClickView(view);
        // Repeated taps on the same button within the throttle window are ignored.
        if (CallThrottle.isRecentCall(view.getId())) {    //判断是否多次点击
            return;
        }
        // Shared folders and share-group folders block both creating a folder and moving into
        // them.
        if (targetFileInfoBean != null && (targetFileInfoBean.isSharedDir() || targetFileInfoBean.isShareGroupFile())) {
            ToastUtils.showShortSafe(getString(R.string.filemove_no_permission));
            return;
        }
        // The root has no bean, so "0" is used as its fid.
        String dstFolderFid = "0";
        if (targetFileInfoBean != null) {
            dstFolderFid = targetFileInfoBean.getFid();
        }
        switch (view.getId()) {
            case R.id.btn_new_folder:
                showNewFolderDialog(dstFolderFid);
                break;
            case R.id.btn_file_move:
                // Moving files into the folder they already sit in sends no request and just
                // closes the picker.
                if (srcFolderFid.equalsIgnoreCase(folderFid)) {
                    finishNavFragment();
                    return;
                }
                showMoveingDialog();
                // Stays disabled until fileMoveEvent re-enables it, so a second move cannot start
                // while one is pending.
                btnFileMove.setClickable(false);
                fileViewModel.moveFiles(dstFolderFid, sourceFileIds);
                break;
        }
    }

    private void showMoveingDialog() {
        try {
            // Once the fragment has no context, no dialog is shown; exceptions are printed rather
            // than thrown.
            if (getContext() == null) {
                return;
            }
            if (moveingDialog == null) {
                moveingDialog = new QMUITipDialog.Builder(getContext())
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getContext().getString(R.string.file_moveing_tips))
                        .create();
            }
            moveingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissMoveingDialog() {
        if (moveingDialog != null && moveingDialog.isShowing()) {
            moveingDialog.dismiss();
            // Cleared so that the next showMoveingDialog builds a new dialog.
            moveingDialog = null;
        }
    }

    /**
     * 不能多选
     */
    @Override
    protected boolean onAdapterItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true without doing anything leaves long press inert, so this picker never
        // enters multi-select.
        return true;
    }
}
