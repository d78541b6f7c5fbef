/*
 * Attaches the four views of FileGroupAddFragment's layout to its fields and sends debounced
 * clicks on the add-member button to onViewClicked. unbind clears the fields and that listener,
 * and it throws if the binding has already been cleared.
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

public class FileGroupAddFragment_ViewBinding implements Unbinder {
  private FileGroupAddFragment target;

  /**
   * The add-member button is kept here so that unbind can remove its listener after the fragment's
   * fields are nulled.
   */
  private View btnAddMemberView;

  public FileGroupAddFragment_ViewBinding(FileGroupAddFragment target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvFileGroupAdd = Utils.findRequiredViewAsType(source, R.id.rv_file_group_add, "field 'rvFileGroupAdd'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_member, "field 'btnAddMember' and method 'onViewClicked'");
    target.btnAddMember = Utils.castView(view, R.id.btn_add_member, "field 'btnAddMember'", QMUIRoundButton.class);
    btnAddMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FileGroupAddFragment target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvFileGroupAdd = null;
    target.btnAddMember = null;
    target.pullToRefresh = null;

    btnAddMemberView.setOnClickListener(null);
    btnAddMemberView = null;
  }
}
