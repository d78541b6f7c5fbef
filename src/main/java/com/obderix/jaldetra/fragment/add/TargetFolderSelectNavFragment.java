/*
 * Hosts the folder picker as a nav fragment. getInstance stores the root fragment class and extras
 * in the arguments through the base initArguments. onCreate then attaches a LocalFileViewModel,
 * scoped to this nav fragment, to its lifecycle.
 */
package com.obderix.jaldetra.fragment.add;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.obderix.jaldetra.fragment.BaseNavFragment;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUINavFragment;

/**
 * 目标文件夹选择Nav
 */
public class TargetFolderSelectNavFragment extends BaseNavFragment{

    LocalFileViewModel vm;

    public static QMUINavFragment getInstance(Class<? extends QMUIFragment> rootFragmentClass, Bundle extras){
        QMUINavFragment navFragment = new TargetFolderSelectNavFragment();
        navFragment.setArguments(initArguments(rootFragmentClass, extras));
        return navFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created after super.onCreate, so it exists from creation on and
        // receives this fragment's later lifecycle events.
        vm = new ViewModelProvider(this).get(LocalFileViewModel.class);
        getLifecycle().addObserver(vm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
