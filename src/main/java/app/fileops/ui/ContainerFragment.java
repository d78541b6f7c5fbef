package app.fileops.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseContainerFragment;

import com.qmuiteam.qmui.arch.QMUIFragment;

import container.FragmentContainerHelper;

/**
 * 承载其他 Fragment 的容器
 */
public class ContainerFragment extends BaseContainerFragment {
    @Nullable
    public static FragmentContainerHelper newInstance(Class<? extends QMUIFragment> clazz, @Nullable Bundle args) {
        ContainerFragment fragment = new ContainerFragment();
        // The target fragment class and its args are packed into the container's own arguments for
        // the base class to use.
        Bundle fragmentArgs = FragmentContainerHelper.createArguments(clazz, args);
        fragment.setArguments(fragmentArgs);
        return fragment;
    }
}
