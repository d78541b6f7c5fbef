/*
 * Hosts a root fragment in its own navigation stack and owns a LocalFileViewModel scoped to this
 * container. Each time the container is created, the view model is reset to an empty selection
 * with video and image modes off.
 */
package app.fileui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.qmuiteam.qmui.arch.QMUINavFragment;

import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;

import com.qmuiteam.qmui.arch.QMUINavFragment;

public class LocalFileContainerFragment extends QMUINavFragment {
    public LocalFileViewModel viewModel;

    @Nullable
    public static QMUINavFragment newInstance(Class<? extends QMUIFragment> rootFragmentClass, @Nullable Bundle rootFragmentArgs) {
        LocalFileContainerFragment fragment = new LocalFileContainerFragment();
        Bundle args = QMUINavFragment.initArguments(rootFragmentClass, rootFragmentArgs);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is registered as a lifecycle observer so it receives this container's
        // lifecycle events.
        viewModel = new ViewModelProvider(this).get(LocalFileViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.clearSelected();
        viewModel.setVideoMode(false);
        viewModel.setImageMode(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
