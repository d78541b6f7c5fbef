/*
 * Connects PhotoDetailFragment to its inflated layout. The constructor finds the top bar, the file
 * list and the pull-refresh layout by id, casts them, and stores them in the fragment's fields; a
 * required view that is missing makes the lookup fail. unbind clears those fields again.
 */
package com.obderix.jaldetra.fragment.photo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class PhotoDetailFragment_ViewBinding implements Unbinder {
  private PhotoDetailFragment target;

  public PhotoDetailFragment_ViewBinding(PhotoDetailFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PhotoDetailFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvFileList = null;
    target.pullToRefresh = null;
  }
}
