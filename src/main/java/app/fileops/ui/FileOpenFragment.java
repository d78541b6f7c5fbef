/*
 * Downloads one file and then hands the local copy to another app through an open intent.
 * newInstance stores the file and an id, initParam gives the id to the view model, and initView
 * fills in the icon, name and size and wires the start and cancel buttons. initViewObserver sends
 * the view model's download events to onDownloadStateChanged, which updates the progress, restores
 * the start button, or opens the file and leaves. Leaving through popBackStack cancels the
 * download first.
 */
package app.fileops.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import app.base.BaseViewModelFragment;

import app.util.FileUtils;
import app.util.IntentUtils;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.viewModel.photo.FileOpenViewModel;

import app.binding.TopBarPageBinding;

import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.R;

public class FileOpenFragment extends BaseViewModelFragment<FileOpenViewModel> {
    public TopBarPageBinding binding;
    public FileInfoBean fileInfo;
    public String fileId;

    public static FileOpenFragment newInstance(FileInfoBean fileInfo,String fileId) {
        FileOpenFragment fragment = new FileOpenFragment();
        fragment.setFileInfo(fileInfo);
        fragment.setFileId(fileId);
        return fragment;
    }


    private void onBackClick(View view) {
        viewModel.cancel();
        popBackStack();
    }

    /**
     * Handles four states: 1 updates progress, 2 opens the file, and 3 or 4 bring back the start
     * button. For example, progress 512 of a 2048 total gives 25, and a zero total shows 100.
     */
    private void onDownloadStateChanged(FileOpenViewModel.FileOpenDownloadState state) {
        int downLoadState = state.getState();
        LogUtils.d("downLoadState = "+downLoadState);
        switch (downLoadState) {
            case 1:
                int progressValue = 100;
                if(state.getTotal() != 0){
                    progressValue = (int)(state.getProgress() * 100/ state.getTotal());
                }
                binding.progressBar.setProgress(progressValue);
                break;
            case 3:
            case 4:
                binding.contentLayout.setVisibility(View.GONE);
                binding.actionButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Opens the file only when the view model has a local path. Any exception from
                // startActivity is printed, and the page pops back either way.
                if(!TextUtils.isEmpty(viewModel.localPath)){
                    Intent intent = IntentUtils.getOpenIntent(viewModel.localPath);
                    try {
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                popBackStack();
                break;
        }
    }

    public void startDownload() {
        if(getActivity() != null && fileInfo != null){
            viewModel.download(fileInfo);
        }
    }

    @Override
    public void initView() {
        binding.topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        binding.topBar.setTitle(R.string.openfile_title);
        binding.topBar
                .setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        if(fileInfo == null){
            return;
        }
        String fileName = fileInfo.getName();

        String fileSize = FileUtils.formatFileSize(fileInfo.getSize());
        binding.imageView.setImageResource(FileUtils.getListIconResId(fileName,true));
        binding.titleText.setText(fileName);
        binding.subtitleText.setText(fileSize);
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the start button and shows the progress area before starting, and state 3
                // or 4 reverses this.
                binding.actionButton.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);
                startDownload();
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels but stays on the page, returning to the start-button view.
                viewModel.cancel();
                binding.contentLayout.setVisibility(View.GONE);
                binding.actionButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView() {
        binding = TopBarPageBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initParam() {
        if(!TextUtils.isEmpty(fileId)){
            // Passed to the view model only when it is non-empty.
            viewModel.setUserId(fileId);
        }
    }

    @Override
    public void initViewObservable() {

    }

    @Override
    public void initViewObserver() {
        viewModel.liveData.downloadEvent.observe(this,this::onDownloadStateChanged);
    }

    @Override
    public boolean isEnabled() {
        // Cancels the download every time the base class asks whether this is enabled, then
        // returns the base result.
        viewModel.cancel();
        return super.isEnabled();
    }

    @Override
    public String getPageName() {
        return "FileOpenFragment";
    }

    @Override
    public void popBackStack() {
        // Cancels before popping so the download stops when the page leaves. onBackClick also
        // cancels, so on that path cancel runs twice.
        viewModel.cancel();
        super.popBackStack();
    }


    public void setFileInfo(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
