/*
 * Fills FileShareGroupFragment's top bar, file list, pull-to-refresh layout and the RelativeLayout
 * that hosts the loading view, all from the source view. Each lookup throws, naming the field, if
 * its id is absent or the view has a different type. No listeners are set, so unbind only clears
 * target and the four fields. A second call to unbind throws.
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

public class FileShareGroupFragment_ViewBinding implements Unbinder {
  private FileShareGroupFragment target;

  public FileShareGroupFragment_ViewBinding(FileShareGroupFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    target.fileListRl = Utils.findRequiredViewAsType(source, R.id.file_list_rl, "field 'fileListRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FileShareGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvFileList = null;
    target.pullToRefresh = null;
    target.fileListRl = null;
  }
}
