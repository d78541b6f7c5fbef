package app.fileui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseContainerFragment;

import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;

import container.FragmentContainerHelper;

/**
 * Container that owns the LocalFileViewModel shared by the local file screens it hosts.
 */
public class LocalFileContainerFragment extends BaseContainerFragment {
    public LocalFileViewModel viewModel;

    @Nullable
    public static FragmentContainerHelper newInstance(Class<? extends QMUIFragment> rootFragmentClass, @Nullable Bundle rootFragmentArgs) {
        LocalFileContainerFragment fragment = new LocalFileContainerFragment();
        Bundle args = FragmentContainerHelper.buildArguments(rootFragmentClass, rootFragmentArgs);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this container, so the child screens get the same instance
        // and the same selection.
        viewModel = new ViewModelProvider(this).get(LocalFileViewModel.class);
        // The view model is registered as a lifecycle observer of this container before init runs.
        getLifecycle().a(viewModel);
        viewModel.init();
        // Each new container starts in list mode with options disabled, whatever state a previous
        // use left behind.
        viewModel.setVideoMode(false);
        viewModel.setOptionEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
