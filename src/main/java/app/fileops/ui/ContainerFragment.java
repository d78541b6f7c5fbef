/*
 * Builds a QMUI navigation container whose arguments, made by QMUINavFragment.initArguments from a
 * fragment class and an optional Bundle, choose the fragment it hosts.
 */
package app.fileops.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUINavFragment;

import com.qmuiteam.qmui.arch.QMUIFragment;

import com.qmuiteam.qmui.arch.QMUINavFragment;

/**
 * 承载其他 Fragment 的容器
 */
public class ContainerFragment extends QMUINavFragment {
    @Nullable
    public static QMUINavFragment newInstance(Class<? extends QMUIFragment> clazz, @Nullable Bundle args) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle fragmentArgs = QMUINavFragment.initArguments(clazz, args);
        fragment.setArguments(fragmentArgs);
        return fragment;
    }
}
