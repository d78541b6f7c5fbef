/*
 * Lets the user browse a folder tree level by level and pick a destination folder. getInstance
 * puts the folder bean into the arguments, or nothing for the root. initArguments turns that into
 * title, path, fid and a shared flag, and initView and initData then show and load the folder's
 * contents through the base class's adapter and fileViewModel. Entering a subfolder creates
 * another instance through getFolderEnterFragment. The add button writes the chosen fid, path and
 * title into LocalFileViewModel and closes the surrounding nav fragment, and a safebox toggle on
 * the same screen is also kept in that view model.
 */
package com.obderix.jaldetra.fragment.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.file.BaseFileFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import app.util.CallThrottle;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 目标文件夹选择
 */
public class TargetFolderSelectFragment extends BaseFileFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_safebox_state)
    TextView tvSafeboxState;
    @BindView(R.id.btn_safebox_switch)
    QMUIAlphaImageButton btnSafeboxSwitch;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.btn_new_folder)
    QMUIRoundButton btnNewFolder;
    @BindView(R.id.btn_file_add)
    QMUIRoundButton btnFileAdd;

    protected LocalFileViewModel localVm;

    FileInfoBean targetFileInfoBean;
    String mTitle;
    String mPath;
    private MainViewModel mainViewModel;
    private boolean isSharedDir = false;
    public TargetFolderSelectFragment() {
    }

    public static TargetFolderSelectFragment getInstance(FileInfoBean targetFileInfoBean) {
        TargetFolderSelectFragment fragment = new TargetFolderSelectFragment();
        // With a null bean no arguments are set, and that is what sends initArguments into its
        // root-folder branch.
        if (targetFileInfoBean != null) {
            //设置参数
            Bundle bundle = new Bundle();
            bundle.putSerializable("target_fileInfo", targetFileInfoBean);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            targetFileInfoBean = (FileInfoBean) bundle.getSerializable("target_fileInfo");
            String specialName = targetFileInfoBean.getSpecialName();
            // An empty or null specialName falls back to the plain name; for example, specialName
            // "" and name "Photos" give the title "Photos".
            mTitle = TextUtils.isEmpty(specialName) ? targetFileInfoBean.getName() : specialName;
            // mPath is later handed to localVm as the destination path, so it goes through
            // getUserPath rather than using the raw bean path.
            mPath = FileViewModel.getUserPath(targetFileInfoBean.getPath());
            folderFid = targetFileInfoBean.getFid();
            isSharedDir = targetFileInfoBean.isSharedDir();
        } else {
            // Root case: the title comes from resources, the path from getDefaultRootPath, and the
            // folder id is "0". targetFileInfoBean stays null and is passed as null to
            // getDirFiles.
            mTitle = getString(R.string.all_hifi_root_tilte);
            mPath = FileViewModel.getDefaultRootPath();
            folderFid = "0";
        }
    }


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_targetfolder_select, null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    @Override
    protected void initViewModel() {
        super.initViewModel();
        // localVm is scoped to this fragment instance and observes its lifecycle, with this
        // fragment as lifecycle provider; mainViewModel is shared with the hosting activity.
        localVm = new ViewModelProvider(this).get(LocalFileViewModel.class);
        getLifecycle().addObserver(localVm);
        localVm.injectLifecycleProvider(this);
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initViewModelObserve() {
        super.initViewModelObserve();
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitle(mTitle);
        topbar.setTitleGravity(Gravity.CENTER);
        // 初始化下拉刷新
        initPullRefresh(pullToRefresh);
        rvFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        // initAdapter creates the base class's adapter, so it must run before setAdapter; the
        // string is the hint shown for an empty folder.
        initAdapter(rvFileList, false, getString(R.string.hint_save_file_onhere));
        rvFileList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch state is re-read on every resume, so the label and icon match localVm after
        // returning from another screen.
        if (localVm.isIsInsafebox()) {
            tvSafeboxState.setText(R.string.state_open);
            btnSafeboxSwitch.setImageResource(R.drawable.icon_state_open);
        } else {
            tvSafeboxState.setText(R.string.state_close);
            btnSafeboxSwitch.setImageResource(R.drawable.icon_state_close);
        }
    }

    @Override
    protected void initData() {
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // The empty view is turned off before the request, so the empty hint does not show while
        // the listing loads.
        adapter.setUseEmpty(false);
        FileViewModel.FileGetOption option = new FileViewModel.FileGetOption();
        // Listings are sorted ascending by display name; loadMore uses the same options so
        // appended pages keep the same order.
        option.setSortby("asc");
        option.setSorttype("showname");
        fileViewModel.getDirFiles(targetFileInfoBean, option, false, isRefresh);
    }

    @Override
    protected void loadMore() {
        FileViewModel.FileGetOption option = new FileViewModel.FileGetOption();
        option.setSortby("asc");
        option.setSorttype("showname");
        // The third argument is true only here, marking a next-page request; the refresh flag is
        // false.
        fileViewModel.getDirFiles(targetFileInfoBean, option, true, false);
    }

    @Override
    protected boolean onAdapterItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true consumes long presses, so nothing happens on a long press in this picker.
        return true;
    }

    @Override
    protected int getFunctionImageRes(FileInfoBean fileInfoBean) {
        // Only folders get the arrow; plain files return 0.
        if (fileInfoBean.isDir()) {
            return R.drawable.icon_right_arrow;
        }
        return 0;
    }

    @Override
    protected void onNewFolder(FileInfoBean fileInfoBean) {
        // A newly created folder is handled exactly like a tap on it.
        dealWithFileClick(fileInfoBean);
    }

    @Override
    protected void dealWithFunctionButtonClick(FileInfoBean fileInfoBean) {
        dealWithFileClick(fileInfoBean);

    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileInfoBean) {
        // Entering a folder creates another picker for it, so each level keeps its own title, path
        // and fid.
        return getInstance(fileInfoBean);
    }

    @Override
    public void refreshFiles() {
        // Refresh reloads the same folder with the refresh flag set to true.
        loadData(true);
    }

    @OnClick({R.id.btn_safebox_switch, R.id.btn_new_folder, R.id.btn_file_add})
    public void onViewClicked(View view) {
        if (CallThrottle.isRecentCall(view.getId())) {    //判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.btn_safebox_switch:
                // The toggle flips localVm's flag and sets the label and icon with the same
                // mapping onResume uses.
                if (localVm.isIsInsafebox()) {
                    localVm.setIsInsafebox(false);
                    tvSafeboxState.setText(R.string.state_close);
                    btnSafeboxSwitch.setImageResource(R.drawable.icon_state_close);
                } else {
                    localVm.setIsInsafebox(true);
                    tvSafeboxState.setText(R.string.state_open);
                    btnSafeboxSwitch.setImageResource(R.drawable.icon_state_open);
                }
                break;
            case R.id.btn_new_folder:
                // Shared folders cannot get a new folder or be chosen as the target; a toast is
                // shown and the click ends here.
                if (isSharedDir) {
                    ToastUtils.showShortSafe(getString(R.string.selet_folder_no_permission));
                    return;
                }
                showNewFolderDialog(folderFid);
                break;
            case R.id.btn_file_add:
                if (isSharedDir) {
                    ToastUtils.showShortSafe(getString(R.string.selet_folder_no_permission));
                    return;
                }
                // The fid, path and title are stored before finishNavFragment, so they are already
                // set when the picker closes.
                localVm.setDstFid(folderFid);
                localVm.setDstPath(mPath);
                localVm.setCurrentFileTitle(mTitle);
                finishNavFragment();
                break;
            default:
                break;
        }
    }
}
