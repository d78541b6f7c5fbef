/*
 * Connects a FileGroupFragment's top bar, file-group list, pull-to-refresh layout and add-member
 * button to views found in a source view. It also sends clicks on that button to the fragment's
 * onViewClicked. The constructor fills the fragment's fields. unbind then nulls those fields and
 * removes the listener, and it may run only once.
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

public class FileGroupFragment_ViewBinding implements Unbinder {
  private FileGroupFragment target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's typed field has been
   * nulled.
   */
  private View btnAddMemberView;

  public FileGroupFragment_ViewBinding(final FileGroupFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvFileGroup = Utils.findRequiredViewAsType(source, R.id.rv_file_group, "field 'rvFileGroup'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    View view;
    // Looked up once as a plain View, so the same object can be cast into the field and also
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.btn_add_member, "field 'btnAddMember' and method 'onViewClicked'");
    target.btnAddMember = Utils.castView(view, R.id.btn_add_member, "field 'btnAddMember'", QMUIRoundButton.class);
    btnAddMemberView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FileGroupFragment target = this.target;
    // Clearing target first means a second unbind call fails here instead of dereferencing fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvFileGroup = null;
    target.pullToRefresh = null;
    target.btnAddMember = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment, which
    // the button would otherwise keep alive.
    btnAddMemberView.setOnClickListener(null);
    btnAddMemberView = null;
  }
}
