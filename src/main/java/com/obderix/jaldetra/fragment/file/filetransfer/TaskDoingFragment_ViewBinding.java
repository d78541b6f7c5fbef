/*
 * Binds TaskDoingFragment's task list, pull-to-refresh layout and storage label/size text views
 * from its layout. Each view is required, and lookup fails with the named field when it is
 * missing. unbind nulls these fields and throws IllegalStateException if it is called a second
 * time.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class TaskDoingFragment_ViewBinding implements Unbinder {
  private TaskDoingFragment target;

  public TaskDoingFragment_ViewBinding(TaskDoingFragment target, View source) {
    this.target = target;

    target.rvTaskDoing = Utils.findRequiredViewAsType(source, R.id.rv_task_doing, "field 'rvTaskDoing'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    target.transferHarddiskLabel = Utils.findRequiredViewAsType(source, R.id.transfer_harddisk_label, "field 'transferHarddiskLabel'", TextView.class);
    target.transferHarddiskSize = Utils.findRequiredViewAsType(source, R.id.transfer_harddisk_size, "field 'transferHarddiskSize'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskDoingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTaskDoing = null;
    target.pullToRefresh = null;
    target.transferHarddiskLabel = null;
    target.transferHarddiskSize = null;
  }
}
