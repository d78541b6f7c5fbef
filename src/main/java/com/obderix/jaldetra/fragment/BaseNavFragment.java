package com.obderix.jaldetra.fragment;

import com.obderix.jaldetra.callbacks.FragmentBackHandler;
import com.obderix.jaldetra.utils.BackHandlerHelper;
import com.qmuiteam.qmui.arch.QMUINavFragment;

public class BaseNavFragment extends QMUINavFragment implements FragmentBackHandler {

    @Override
    public boolean onMyBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }


}
