/*
 * Navigation container fragment whose back handling returns whatever FragmentUtils.handleChildBack
 * reports for this fragment.
 */
package com.obderix.jaldetra.fragment;

import com.obderix.jaldetra.callbacks.FragmentBackHandler;
import app.util.FragmentUtils;
import com.qmuiteam.qmui.arch.QMUINavFragment;

public class BaseNavFragment extends QMUINavFragment implements FragmentBackHandler {

    @Override
    public boolean onMyBackPressed() {
        return FragmentUtils.handleChildBack(this);
    }


}
