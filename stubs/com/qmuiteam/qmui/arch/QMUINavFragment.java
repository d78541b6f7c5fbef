/*
 * Stand-in for QMUI arch's QMUINavFragment (com.qmuiteam:arch, not served). Written from the app's
 * callers only.
 *
 * A page that holds a fragment stack of its own: its view is a container for child pages, and it
 * opens on the root page named in its arguments (built with initArguments()). Pages inside it start
 * further pages on this stack; when its last page leaves, the nav page itself leaves its stack.
 */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

public class QMUINavFragment extends QMUIFragment {

    /** Id of the view that holds the child pages. */
    static final int CHILD_CONTAINER_ID = 0x3f0a0002;

    private static final String ARG_ROOT_CLASS = "qmui_arch_nav_root_class";
    private static final String ARG_ROOT_ARGS = "qmui_arch_nav_root_args";

    /**
     * Arguments for a nav page that opens on a page of the given class with the given arguments.
     */
    public static Bundle initArguments(Class<? extends QMUIFragment> rootClass, @Nullable Bundle rootArgs) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ROOT_CLASS, rootClass.getName());
        if (rootArgs != null) {
            bundle.putBundle(ARG_ROOT_ARGS, rootArgs);
        }
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String rootClass = args == null ? null : args.getString(ARG_ROOT_CLASS);
        if (savedInstanceState == null && rootClass != null) {
            FragmentManager fm = getChildFragmentManager();
            Fragment root = fm.getFragmentFactory().instantiate(requireContext().getClassLoader(), rootClass);
            root.setArguments(args.getBundle(ARG_ROOT_ARGS));
            pushChild((QMUIFragment) root);
        }
    }

    @Override
    protected View onCreateView() {
        FragmentContainerView container = new FragmentContainerView(requireContext());
        container.setId(CHILD_CONTAINER_ID);
        return container;
    }

    /**
     * Back goes to the child page on top, which by default leaves this stack.
     */
    @Override
    protected void onBackPressed() {
        Fragment top = getChildFragmentManager().findFragmentById(CHILD_CONTAINER_ID);
        if (top instanceof QMUIFragment) {
            ((QMUIFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keys go to the child page on top.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getChildFragmentManager().findFragmentById(CHILD_CONTAINER_ID);
        return top instanceof QMUIFragment && ((QMUIFragment) top).onKeyDown(keyCode, event);
    }

    int pushChild(QMUIFragment fragment) {
        return getChildFragmentManager().beginTransaction()
                .replace(CHILD_CONTAINER_ID, fragment, fragment.getFragmentTag())
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    int replaceChild(QMUIFragment current, QMUIFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && fm.findFragmentById(CHILD_CONTAINER_ID) == current) {
            fm.popBackStack();
        }
        return pushChild(fragment);
    }

    /**
     * Takes the top child page off; with one page left the nav page itself leaves.
     */
    void popChild() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            popBackStack();
        }
    }
}
