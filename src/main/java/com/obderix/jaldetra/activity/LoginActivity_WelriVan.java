package com.obderix.jaldetra.activity;

import app.base.LoginFragment;

import com.qmuiteam.qmui.arch.QMUIFragment;

import welrivan.WelriVan;

/**
 * First-fragment finder for {@link LoginActivity}, generated from its
 * {@code @DefaultFirstFragment(LoginFragment.class)}; loaded by name through
 * {@link welrivan.WelriVanRegistry}. Position 0 is the default first fragment.
 */
public class LoginActivity_WelriVan implements WelriVan {

    @Override
    public Class<? extends QMUIFragment> getFragmentClass(int position) {
        if (position == 0) {
            return LoginFragment.class;
        }
        return null;
    }
}
