package com.obderix.jaldetra.activity;

import com.obderix.jaldetra.fragment.error.ErrorMainFragment;

import com.qmuiteam.qmui.arch.QMUIFragment;

import welrivan.WelriVan;

/**
 * First-fragment finder for {@link ErrorMainActivity}, generated from its
 * {@code @DefaultFirstFragment(ErrorMainFragment.class)}; loaded by name through
 * {@link welrivan.WelriVanRegistry}. Position 0 is the default first fragment.
 */
public class ErrorMainActivity_WelriVan implements WelriVan {

    @Override
    public Class<? extends QMUIFragment> getFragmentClass(int position) {
        if (position == 0) {
            return ErrorMainFragment.class;
        }
        return null;
    }
}
