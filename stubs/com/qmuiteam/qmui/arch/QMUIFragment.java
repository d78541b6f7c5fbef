/*
 * Stand-in for QMUI arch's QMUIFragment (com.qmuiteam:arch, which the registry doesn't serve; the
 * decompiled code names it com.qmuiteam.qmui.arch.b_2). Written from the app's callers only.
 *
 * A page of a fragment stack. The stack is the one of the nearest QMUINavFragment above this
 * fragment, or else the QMUIFragmentActivity's: startFragment() puts a page on top of it and
 * popBackStack() takes this one off (the last page of an activity finishes the activity).
 * Subclasses give their view in onCreateView() and set it up in onViewCreated(View); both run
 * once, and a page that shows again after the page above it is popped gets the same view back.
 * A page started with startFragmentForResult() hands a result back with setFragmentResult();
 * the starting page gets it in onFragmentResult() when it resumes.
 */
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class QMUIFragment extends Fragment {

    /** The result code of a page that hands back a result with setFragmentResult(). */
    public static final int RESULT_OK = Activity.RESULT_OK;

    private boolean hasPendingResult;
    private int pendingRequestCode;
    private int pendingResultCode;
    private Intent pendingResultData;
    private boolean popOnResume;

    /** The page's view, built once: a page covered by another keeps it for when it shows again. */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            return onCreateView();
        }
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * The page's view.
     */
    protected abstract View onCreateView();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != view) {
            rootView = view;
            onViewCreated(view);
        }
    }

    /**
     * Called once the view from onCreateView() is in place.
     */
    protected void onViewCreated(@NonNull View rootView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (popOnResume) {
            popOnResume = false;
            popBackStack();
            return;
        }
        if (hasPendingResult) {
            hasPendingResult = false;
            Intent data = pendingResultData;
            pendingResultData = null;
            onFragmentResult(pendingRequestCode, pendingResultCode, data);
        }
    }

    /**
     * The tag under which the page is put on its stack.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @Nullable
    public QMUIFragmentActivity getBaseFragmentActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof QMUIFragmentActivity ? (QMUIFragmentActivity) activity : null;
    }

    /**
     * Puts the fragment on top of this page's stack.
     *
     * @return the id of the committed transaction, or -1 when this page is in no stack
     */
    public int startFragment(QMUIFragment fragment) {
        QMUINavFragment nav = findNavHost();
        if (nav != null) {
            return nav.pushChild(fragment);
        }
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return -1;
        }
        return activity.startFragment(fragment);
    }

    /**
     * Like startFragment(); the started page's setFragmentResult() reaches this page's
     * onFragmentResult() with the request code.
     */
    @SuppressWarnings("deprecation")
    public int startFragmentForResult(QMUIFragment fragment, int requestCode) {
        fragment.setTargetFragment(this, requestCode);
        return startFragment(fragment);
    }

    /**
     * Hands a result to the page that started this one with startFragmentForResult(); it gets it
     * when it resumes.
     */
    @SuppressWarnings("deprecation")
    public void setFragmentResult(int resultCode, @Nullable Intent data) {
        Fragment target = getTargetFragment();
        if (target instanceof QMUIFragment) {
            QMUIFragment receiver = (QMUIFragment) target;
            receiver.pendingRequestCode = getTargetRequestCode();
            receiver.pendingResultCode = resultCode;
            receiver.pendingResultData = data;
            receiver.hasPendingResult = true;
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * Puts the fragment on the stack in place of this page.
     */
    public int startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        QMUINavFragment nav = findNavHost();
        if (nav != null) {
            return nav.replaceChild(this, fragment);
        }
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null) {
            return -1;
        }
        return activity.replaceFragment(this, fragment);
    }

    /**
     * Takes this page off its stack; the last page of an activity finishes the activity.
     */
    protected void popBackStack() {
        QMUINavFragment nav = findNavHost();
        if (nav != null) {
            nav.popChild();
            return;
        }
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity != null) {
            activity.popBackStack();
        }
    }

    /**
     * Takes this page off its stack now if it is resumed, else as soon as it is resumed again
     * (e.g. when the user comes back from another app that it started).
     */
    public void popBackStackAfterResume() {
        if (isResumed()) {
            popBackStack();
        } else {
            popOnResume = true;
        }
    }

    /**
     * Takes pages off the stack until one of the given class is on top.
     */
    protected void popBackStack(Class<? extends QMUIFragment> cls) {
        QMUINavFragment nav = findNavHost();
        if (nav != null) {
            nav.getChildFragmentManager().popBackStack(cls.getName(), 0);
            return;
        }
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack(cls.getName(), 0);
        }
    }

    /**
     * Back was pressed while this page is on top: by default the page leaves.
     */
    protected void onBackPressed() {
        popBackStack();
    }

    /**
     * A key went down while this page is on top (the activity asks it first).
     *
     * @return true when the page used the key; by default it doesn't
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Whether the page may be dragged away from the screen edge. The stand-in's stacks have no
     * drag-back gesture, so this and backViewInitOffset() are only there for the pages that
     * override them.
     */
    protected boolean canDragBack() {
        return true;
    }

    /**
     * How far the page below starts off-screen while this page is dragged back, in pixels.
     */
    protected int backViewInitOffset(Context context, int dragDirection, int moveEdge) {
        return 0;
    }

    @Nullable
    private QMUINavFragment findNavHost() {
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof QMUINavFragment) {
                return (QMUINavFragment) parent;
            }
            parent = parent.getParentFragment();
        }
        return null;
    }
}
