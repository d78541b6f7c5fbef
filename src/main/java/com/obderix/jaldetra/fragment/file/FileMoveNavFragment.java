/*
 * Navigation container fragment whose factory takes the class of the first fragment to host, plus
 * its extras, and stores both as arguments through BaseNavFragment.initArguments.
 */
package com.obderix.jaldetra.fragment.file;

import android.os.Bundle;

import com.obderix.jaldetra.fragment.BaseNavFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUINavFragment;

public class FileMoveNavFragment extends BaseNavFragment {
    public FileMoveNavFragment() {}

    public static QMUINavFragment getInstance(Class<? extends QMUIFragment> fragmentClass, Bundle extras) {
        QMUINavFragment fragment = new FileMoveNavFragment();
        fragment.setArguments(initArguments(fragmentClass, extras));
        return fragment;
    }
}
