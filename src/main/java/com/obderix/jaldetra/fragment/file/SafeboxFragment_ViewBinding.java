/*
 * Connects SafeboxFragment's four @BindView fields to views in the inflated layout and clears them
 * again. The constructor looks up each id in source, and findRequiredViewAsType throws if a view
 * is missing or has another type.
 */
package com.obderix.jaldetra.fragment.file;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class SafeboxFragment_ViewBinding implements Unbinder {
  private SafeboxFragment target;

  public SafeboxFragment_ViewBinding(SafeboxFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    target.fileListRl = Utils.findRequiredViewAsType(source, R.id.file_list_rl, "field 'fileListRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SafeboxFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws
    // IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvFileList = null;
    target.pullToRefresh = null;
    target.fileListRl = null;
  }
}
