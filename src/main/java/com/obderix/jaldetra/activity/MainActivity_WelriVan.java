package com.obderix.jaldetra.activity;

import app.base.MainFragment;

import com.qmuiteam.qmui.arch.QMUIFragment;

import welrivan.WelriVan;

/**
 * First-fragment finder for {@link MainActivity}, generated from its
 * {@code @DefaultFirstFragment(MainFragment.class)}; loaded by name through
 * {@link welrivan.WelriVanRegistry}. Position 0 is the default first fragment.
 */
public class MainActivity_WelriVan implements WelriVan {

    @Override
    public Class<? extends QMUIFragment> getFragmentClass(int position) {
        if (position == 0) {
            return MainFragment.class;
        }
        return null;
    }
}
