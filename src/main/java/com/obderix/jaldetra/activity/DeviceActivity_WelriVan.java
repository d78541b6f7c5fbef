package com.obderix.jaldetra.activity;

import app.zenmevo.DeviceListFragment;

import com.qmuiteam.qmui.arch.QMUIFragment;

import welrivan.WelriVan;

/**
 * First-fragment finder for {@link DeviceActivity}, generated from its
 * {@code @DefaultFirstFragment(DeviceListFragment.class)}; loaded by name through
 * {@link welrivan.WelriVanRegistry}. Position 0 is the default first fragment.
 */
public class DeviceActivity_WelriVan implements WelriVan {

    @Override
    public Class<? extends QMUIFragment> getFragmentClass(int position) {
        if (position == 0) {
            return DeviceListFragment.class;
        }
        return null;
    }
}
