/*
 * Lists one directory for upload selection. A new instance starts at the external storage root, or
 * at the folder item passed in, and tapping a subfolder opens another instance for it. Below the
 * list, the upload button shows the selected count, a row shows the upload destination and opens
 * the destination picker, and a switch toggles the safebox flag. onResume re-reads the count,
 * destination and flag from the view model, so they reflect changes made on other screens.
 */
package com.obderix.jaldetra.fragment.add;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import app.util.CallThrottle;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

/**
 * 手机内存
 */
public class LocalFileFragment extends BaseLocalFileFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.btn_upload)
    QMUIRoundButton btnUpload;
    @BindView(R.id.rl_upload_path_select)
    QMUIRoundRelativeLayout rlUploadPathSelect;
    @BindView(R.id.dst_path)
    TextView dstPath;
    @BindView(R.id.tv_safebox_state)
    TextView tvSafeboxState;
    @BindView(R.id.btn_safebox_switch)
    QMUIAlphaImageButton btnSafeboxSwitch;
    protected LocalFileItem fileItem;
    protected String title;
    /**
     * Used when no folder item is passed, that is for the top level.
     */
    protected String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    private Button rightTextButton;

    /**
     * The item travels serialized in the arguments under "fileItem", and initArguments reads it
     * back under the same key.
     */
    public static LocalFileFragment getInstance(LocalFileItem fileItem) {
        LocalFileFragment fragment = new LocalFileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileItem", fileItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView() {

        // The unbinder is kept so that the base class's onDestroy can release these bindings.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_add, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initArguments() {
        // Without arguments the title is the root string and the path stays the storage root. With
        // arguments both come from the passed item.
        Bundle arguments = getArguments();
        title = getString(R.string.localfile_root_title);
        if (arguments != null) {
            fileItem = (LocalFileItem) arguments.getSerializable("fileItem");
            title = fileItem.getName();
            path = fileItem.getPath();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String uploadBtnText = getString(R.string.btn_upload, localVm.getSelectedFilesSize());
        btnUpload.setText(uploadBtnText);
        // A destination id of "0" is shown as the root label; any other id shows a name from
        // getPathName.
        if (TextUtils.equals("0", localVm.getDstFid())) {
            dstPath.setText(R.string.root_path);
        } else {
            dstPath.setText(getPathName(LocalFileViewModel.dstPath));
        }
        if (localVm.isIsInsafebox()) {
            tvSafeboxState.setText(R.string.state_open);
            btnSafeboxSwitch.setImageResource(R.drawable.icon_state_open);
        } else {
            tvSafeboxState.setText(R.string.state_close);
            btnSafeboxSwitch.setImageResource(R.drawable.icon_state_close);
        }
    }

    /**
     * Prefers the view model's current title. Otherwise it takes the last path segment:
     * "/a/b/Photos" gives "Photos", and a path without "/" is returned whole because lastIndexOf
     * gives -1 and substring starts at 0.
     */
    private String getPathName(String currentPath) {
        String currentFileTitle = localVm.getCurrentFileTitle();
        if (!TextUtils.isEmpty(currentFileTitle)) {
            return currentFileTitle;
        }
        return currentPath.substring(currentPath.lastIndexOf("/") + 1);
    }

    @Override
    protected void initViewModelObserve() {
        super.initViewModelObserve();
        // Keeps the upload button's count current while this screen is visible; onResume covers
        // changes made while it was hidden.
        localVm.uiChangeObservable.seletedFilesNumChangeEvent.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                String uploadBtnText = getString(R.string.btn_upload, localVm.getSelectedFilesSize());
                btnUpload.setText(uploadBtnText);
            }
        });
    }

    /**
     * The adapter must exist before it is attached here and before initData uses it.
     */
    @Override
    protected void initView() {
        initTopbar();
        initPullRefresh(pullToRefresh);
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter(rvFileList, getString(R.string.hint_empty_content));
        rvFileList.setAdapter(adapter);
    }

    protected void initTopbar() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitle(title);
        topbar.setTitleGravity(Gravity.CENTER);
        addSelectAllBtn();
    }

    /**
     * The button's tag holds its state: "selectall" means the next tap selects everything. Each
     * new instance starts at "selectall", and single-row taps do not change it.
     */
    protected void addSelectAllBtn() {
        rightTextButton = topbar.addRightTextButton(R.string.tab_select_all, R.id.topbar_right_text_button);
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("selectall".equals(rightTextButton.getTag())) {
                    rightTextButton.setTag("cancelall");
                    rightTextButton.setText(R.string.tab_cancel_all);
                    selectAll();
                } else {
                    rightTextButton.setTag("selectall");
                    rightTextButton.setText(R.string.tab_select_all);
                    cancelAll();
                }
            }
        });
        rightTextButton.setTextColor(getResources().getColor(R.color.click_text_normal, null));
        rightTextButton.setTag("selectall");
    }


    @Override
    protected void initData() {
        // Hides the empty view while loading; the base observer turns it back on when the list
        // arrives.
        adapter.setUseEmpty(false);
        localVm.getLocalFiles(path);
    }

    @Override
    protected void refreshFiles() {
        // A refresh reloads the same path.
        initData();
    }

    @Override
    protected QMUIFragment getFolderEnterFragment(LocalFileItem localFileItem) {
        return getInstance(localFileItem);
    }

    @OnClick({R.id.rl_upload_path_select, R.id.btn_upload, R.id.btn_safebox_switch})
    public void onViewClicked(View view) {
        // Returns early when CallThrottle reports a recent call for this view id, on top of
        // ButterKnife's own debouncing.
        if (CallThrottle.isRecentCall(view.getId())) return;
        switch (view.getId()) {
            case R.id.rl_upload_path_select:
                QMUIFragment folderSelectNavFragment =
                        TargetFolderSelectNavFragment.getInstance(TargetFolderSelectFragment.class, null);
                startFragment(folderSelectNavFragment);
                break;
            case R.id.btn_upload:
                localVm.uploadFiles();
                break;
            case R.id.btn_safebox_switch:
                // Flips the flag and updates the label and icon at once, using the same mapping as
                // onResume.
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
        }
    }

}
