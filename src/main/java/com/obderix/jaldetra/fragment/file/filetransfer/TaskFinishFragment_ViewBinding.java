/*
 * Wires TaskFinishFragment's three annotated view fields to views found by id in an inflated
 * layout, and clears them again on unbind.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class TaskFinishFragment_ViewBinding implements Unbinder {
    private TaskFinishFragment target;

    @UiThread
    public TaskFinishFragment_ViewBinding(TaskFinishFragment target, View source) {
        this.target = target;

        // Each lookup is required and type-checked, so a missing id or a different view class
        // throws, naming the field.
        target.rvTaskFinished = Utils.findRequiredViewAsType(source, R.id.rv_task_finished, "field 'rvTaskFinished'", RecyclerView.class);
        target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
        target.tvFileTransferInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_transfer_info, "field 'tvFileTransferInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskFinishFragment target = this.target;
        // Unbinding twice throws, because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTaskFinished = null;
        target.pullToRefresh = null;
        target.tvFileTransferInfo = null;
    }
}
