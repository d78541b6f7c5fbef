/*
 * Connects FilemoveFragment's view fields to the layout views with matching ids and sends clicks
 * on the new-folder and move buttons to onViewClicked. Its constructor runs when the fragment
 * binds its inflated root, and unbind clears every field and listener it set.
 */
package com.obderix.jaldetra.fragment.file;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class FilemoveFragment_ViewBinding implements Unbinder {
    private FilemoveFragment target;

    /**
     * References are kept so that unbind can remove the click listeners later.
     */
    private View btnNewFolderView;
    private View btnFileMoveView;

    /**
     * findRequiredView throws when an id is missing from the layout, with the field name in the
     * message, so the layout must contain every bound id.
     */
    public FilemoveFragment_ViewBinding(final FilemoveFragment target, View source) {
        this.target = target;

        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.rvFileSelect = Utils.findRequiredViewAsType(source, R.id.rv_file_select, "field 'rvFileSelect'",
                RecyclerView.class);
        target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'",
                QMUIPullRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_new_folder, "field 'btnNewFolder' and method 'onViewClicked'");
        target.btnNewFolder = Utils.castView(view, R.id.btn_new_folder, "field 'btnNewFolder'", QMUIRoundButton.class);
        btnNewFolderView = view;
        // ButterKnife's debouncing listener drops a repeated click that arrives right after
        // another; onViewClicked applies its own CallThrottle on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_file_move, "field 'btnFileMove' and method 'onViewClicked'");
        target.btnFileMove = Utils.castView(view, R.id.btn_file_move, "field 'btnFileMove'", QMUIRoundButton.class);
        btnFileMoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.center = Utils.findRequiredView(source, R.id.center, "field 'center'");
    }

    @Override
    public void unbind() {
        FilemoveFragment target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.rvFileSelect = null;
        target.pullToRefresh = null;
        target.btnNewFolder = null;
        target.btnFileMove = null;
        target.center = null;

        // Detaching the listeners stops the buttons from keeping a reference to the fragment after
        // unbind.
        btnNewFolderView.setOnClickListener(null);
        btnNewFolderView = null;
        btnFileMoveView.setOnClickListener(null);
        btnFileMoveView = null;
    }
}
