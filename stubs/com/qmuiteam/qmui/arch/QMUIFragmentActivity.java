/*
 * Stand-in for QMUI arch's QMUIFragmentActivity (com.qmuiteam:arch, not served). Written from the
 * app's callers only.
 *
 * An activity whose content is a fragment stack. onCreate() sets a container view, with the id
 * getContextViewId(), as the content view (an activity that sets its own content view afterwards
 * replaces it) and opens the first page: the class that the app's generated <Activity>_WelriVan
 * finder gives for position 0 (from @DefaultFirstFragment), found through welrivan.WelriVanRegistry,
 * with the intent's "qmui_intent_fragment_arg" bundle as its arguments.
 * startFragment() puts a page on top; back goes to the top page, whose default is to leave; when
 * the last page leaves, the activity finishes. Needs no theme beyond AppCompat's.
 */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import welrivan.WelriVan;
import welrivan.WelriVanRegistry;

public abstract class QMUIFragmentActivity extends InnerBaseActivity {

    /** Id of the view that holds the pages. */
    private static final int CONTAINER_ID = 0x3f0a0001;

    /** Intent extra whose bundle becomes the first page's arguments. */
    public static final String INTENT_FRAGMENT_ARG = "qmui_intent_fragment_arg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(getContextViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            WelriVan finder = WelriVanRegistry.getInstance().findFinder(getClass());
            Class<? extends QMUIFragment> first = finder == null ? null : finder.getFragmentClass(0);
            if (first != null) {
                Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), first.getName());
                Bundle args = getIntent().getBundleExtra(INTENT_FRAGMENT_ARG);
                if (args != null) {
                    fragment.setArguments(args);
                }
                startFragment((QMUIFragment) fragment);
            }
        }
    }

    /**
     * The id of the view that holds the pages.
     */
    public int getContextViewId() {
        return CONTAINER_ID;
    }

    /**
     * The page on top of the stack, or null.
     */
    @Nullable
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getContextViewId());
    }

    /**
     * Puts the page on top of the stack.
     *
     * @return the id of the committed transaction
     */
    public int startFragment(QMUIFragment fragment) {
        return getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, fragment.getFragmentTag())
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    int replaceFragment(QMUIFragment current, QMUIFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && getCurrentFragment() == current) {
            fm.popBackStack();
        }
        return startFragment(fragment);
    }

    /**
     * Takes the top page off; the last page finishes the activity.
     */
    public void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * The page on top gets the key first; a key it doesn't use goes the activity's usual way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getCurrentFragment();
        if (top instanceof QMUIFragment && ((QMUIFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Fragment top = getCurrentFragment();
        if (top instanceof QMUIFragment) {
            ((QMUIFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
