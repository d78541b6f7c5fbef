/*
 * Shows a file's name, size and type icon, and starts downloading the file through
 * FileOpenViewModel once data loading begins. The view model's downloadEvent LiveData drives the
 * screen. State 1 moves the progress bar, and state 2 opens the local copy in a matching app and
 * leaves the screen. States 3 and 4 replace the progress row with a reload button. Leaving through
 * the top bar or the back key cancels the download first. The cancel and reload buttons switch
 * between the two rows.
 */
package com.obderix.jaldetra.fragment.file;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.FileUtil;
import app.util.IntentUtils;
import com.obderix.jaldetra.viewModel.photo.FileOpenViewModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import me.goldze.mvvmhabit.utils.KLog;

public class FileOpenFragment extends BaseVMFragment<FileOpenViewModel> {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.img_file_type)
    ImageView imgFileType;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_file_size)
    TextView tvFileSize;
    @BindView(R.id.btn_reload)
    QMUIRoundButton btnReload;
    @BindView(R.id.pgb_download)
    QMUIProgressBar pgbDownload;
    @BindView(R.id.btn_cancel_download)
    QMUIAlphaImageButton btnCancelDownload;
    @BindView(R.id.ll_download)
    LinearLayout llDownload;

    /**
     * Read from the "fileInfoBean" argument. initView and initData dereference it, so the fragment
     * must be created through getInstance with a non-null bean.
     */
    private FileInfoBean fileInfoBean;

    public static FileOpenFragment getInstance(FileInfoBean fileInfoBean) {
        FileOpenFragment fileOpenFragment = new FileOpenFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable, so FileInfoBean must be serializable for the argument to
        // survive fragment recreation.
        bundle.putSerializable("fileInfoBean", fileInfoBean);
        fileOpenFragment.setArguments(bundle);
        return fileOpenFragment;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
    }

    @Override
    protected View onCreateView() {
        // Inflated with no parent, then ButterKnife fills the @BindView fields. The returned
        // Unbinder is kept in the inherited unbinder field.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_open, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fileInfoBean = (FileInfoBean) bundle.getSerializable("fileInfoBean");
        }
    }

    @Override
    protected void initViewModelObserve() {
        // 初始化viewModel数据显示事件监听
        vm.liveData.downloadEvent.observe(this, ftpUploadState -> {
            int downLoadState = ftpUploadState.getState();
            KLog.i("downLoadState = " + downLoadState);
            switch (downLoadState) {
                case 1:
                    // Starts at 100, so a zero total, which would otherwise divide by zero, shows
                    // as complete. For example, 512 done of 2048 gives 512 * 100 / 2048 = 25.
                    int progress = 100;
                    if (ftpUploadState.getTotal() != 0) {
                        progress = (int) (ftpUploadState.getProgress() * 100 / ftpUploadState.getTotal());
                    }
                    pgbDownload.setProgress(progress);
                    break;
                case 2:
                    // If localPath is empty, no app is started, but the fragment still closes
                    // below.
                    if (!TextUtils.isEmpty(vm.localPath)) {
                        Intent intent = IntentUtils.getOpenIntent(vm.localPath);
                        try {
                            // Catches failures such as no installed app handling this file type,
                            // so the screen still closes afterwards.
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    popBackStackAfterResume();
                    break;
                case 3:
                case 4:
                    // Both failure-like states show the reload button so the user can start the
                    // download again.
                    llDownload.setVisibility(View.GONE);
                    btnReload.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        });
    }

    @Override
    protected void initView() {
        String fileName = fileInfoBean.getName();
        String fileSize = FileUtil.fileSizeMsg(fileInfoBean.getSize());
        // Cancels before popping so the download does not keep running once the screen is gone.
        topbar.addLeftBackImageButton().setOnClickListener(v -> {
            vm.cancel();
            popBackStack();
        });
        topbar.setTitle(fileName);
        topbar.setTitleGravity(android.view.Gravity.CENTER);
        imgFileType.setImageResource(FileUtil.getFileImageResid(fileName));
        tvFileName.setText(fileName);
        tvFileSize.setText(fileSize);
    }

    @Override
    protected void onBackPressed() {
        //按返回键要取消下载
        vm.cancel();
        super.onBackPressed();
    }

    @Override
    public boolean isEnabled() {
        vm.cancel();
        return super.isEnabled();
    }

    @Override
    protected void initData() {
        // Without an attached activity the download is not started. The reload button calls this
        // method again later.
        if (getActivity() == null) {
            return;
        }
        vm.download(fileInfoBean);
    }

    @OnClick({R.id.btn_cancel_download, R.id.btn_reload})
    public void onViewClicked(View view) {
        // Ignores a repeated tap on the same button id within CallThrottle's window, on top of the
        // binding's debouncing.
        if (CallThrottle.isRecentCall(view.getId())) {return; }
        switch (view.getId()) {
            case R.id.btn_cancel_download:
                vm.cancel();
                // Hides the progress row and shows reload, the same layout as download states 3
                // and 4.
                llDownload.setVisibility(View.GONE);
                btnReload.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_reload:
                btnReload.setVisibility(View.GONE);
                llDownload.setVisibility(View.VISIBLE);
                // Restarts the download for the same bean with the progress row visible again.
                initData();
                break;
            default:
                break;
        }
    }
}
