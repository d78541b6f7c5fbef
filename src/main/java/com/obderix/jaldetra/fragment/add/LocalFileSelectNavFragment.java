/*
 * Hosts the local file picker's navigation stack, with arguments built by
 * BaseNavFragment.initArguments. On first creation, but not after a state restore, it resets its
 * LocalFileViewModel: it clears the selection, turns off the safebox and fav flags, and sets the
 * destination to the current folder path and id. A restored instance therefore keeps earlier
 * choices.
 */
package com.obderix.jaldetra.fragment.add;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.obderix.jaldetra.fragment.BaseNavFragment;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUINavFragment;

public class LocalFileSelectNavFragment extends BaseNavFragment {
    LocalFileViewModel vm;

    public static QMUINavFragment getInstance(Class<? extends QMUIFragment> fragmentClz, Bundle arguments) {
        QMUINavFragment navFragment = new LocalFileSelectNavFragment();
        navFragment.setArguments(initArguments(fragmentClz, arguments));
        return navFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this host fragment and registered so it follows the host's lifecycle.
        vm = new ViewModelProvider(this).get(LocalFileViewModel.class);
        getLifecycle().addObserver(vm);
        if (savedInstanceState == null) {
            vm.clearSelectedFiles();
            vm.setIsInsafebox(false);
            vm.setIsInBabyFav(false);
            vm.setDstPath(vm.getCurrentFilePath());
            vm.setDstFid(vm.getCurrentFileId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
