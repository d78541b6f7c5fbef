/*
 * A FileFragment variant that lists the folder passed in as the "fileinfo" argument with the
 * search bar hidden. Entering a subfolder opens another instance of the same class, so the bar
 * stays hidden all the way down.
 */
package com.obderix.jaldetra.fragment.file;

import android.os.Bundle;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class SearchFileListFragment extends FileFragment {


    /**
     * A null folder leaves the fragment without arguments; only a non-null one is stored under
     * "fileinfo".
     */
    public static SearchFileListFragment getInstance(FileInfoBean fileinfo){
        SearchFileListFragment fragment = new SearchFileListFragment();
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
}
