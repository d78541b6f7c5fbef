/*
 * Extends the file list screen with version history and passes a show-hidden flag down through
 * each folder it opens. Each child fragment gets the parent's root path plus the folder name and a
 * slash. When the flag is on, the extra layout is shown after the base data set-up.
 */
package app.fileops.ui;

import android.view.View;

import app.storage.Logger;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class FileGitFragment extends FileListFragment {
    public boolean showHidden = false;

    public static FileGitFragment newInstance(FileInfoBean fileInfoBean, String rootPath, int viewMode, boolean showHidden) {
        FileGitFragment fragment = new FileGitFragment();
        fragment.setFileInfo(fileInfoBean);
        fragment.setViewMode(viewMode);
        fragment.setShowHidden(showHidden);
        // With a null file the root path is left unset.
        if(fileInfoBean != null) {
            fragment.setRootPath(rootPath + fileInfoBean.getName() + "/");
        }
        return fragment;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    @Override
    public QMUIFragment createChildFragment(FileInfoBean bean) {
        // Children inherit the current view mode and show-hidden flag, and their paths build on
        // this fragment's root path.
        return newInstance(bean, getRootPath(), getViewMode(), showHidden);
    }

    @Override
    public void initData() {
        super.initData();
        Logger.log("FileGitFragment", "--------initView--------");
        if(showHidden){
            binding.extraLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean supportsVersionHistory() {
        return true;
    }
}
