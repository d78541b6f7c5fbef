/*
 * A FileFragment variant for a folder opened from search results. It hides the search bar, opens
 * subfolders in the same class, and overrides setCurrentFileRecord with an empty body so the base
 * class's record step is skipped here.
 */
package com.obderix.jaldetra.fragment.file;

import android.os.Bundle;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 搜索结果文件列表
 */
public class SearchResultFragment extends FileFragment {



    /**
     * A null folder leaves the fragment without arguments; only a non-null one is stored under
     * "fileinfo".
     */
    public static SearchResultFragment getInstance(FileInfoBean fileinfo){
        SearchResultFragment fragment = new SearchResultFragment();
        if(fileinfo != null){
            Bundle arguments = new Bundle();
            arguments.putSerializable("fileinfo",fileinfo);
            fragment.setArguments(arguments);
        }
        return fragment;
    }


    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileinfo) {
        return getInstance(fileinfo);
    }

    @Override
    protected boolean isSearchBarVisible() {
        return false;
    }

    @Override
    protected void setCurrentFileRecord() {

    }
}
