/*
 * Binds the picker's top bar, safebox label and switch, file list, pull-to-refresh layout and two
 * round buttons. It wires the switch and both buttons to onViewClicked through debounced
 * listeners. These three ids match the @OnClick list on onViewClicked. The three clickable views
 * are also kept here so unbind can detach their listeners after clearing the fragment's fields.
 */
package com.obderix.jaldetra.fragment.add;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class TargetFolderSelectFragment_ViewBinding implements Unbinder {
  private TargetFolderSelectFragment target;

  private View safeboxSwitchView;
  private View newFolderView;
  private View fileAddView;

  @UiThread
  public TargetFolderSelectFragment_ViewBinding(TargetFolderSelectFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvSafeboxState = Utils.findRequiredViewAsType(source, R.id.tv_safebox_state, "field 'tvSafeboxState'", TextView.class);
    // findRequiredView is followed by castView so the raw view stays available for the listener; a
    // missing id or wrong type throws an error naming the field.
    View view = Utils.findRequiredView(source, R.id.btn_safebox_switch, "field 'btnSafeboxSwitch' and method 'onViewClicked'");
    target.btnSafeboxSwitch = Utils.castView(view, R.id.btn_safebox_switch, "field 'btnSafeboxSwitch'", QMUIAlphaImageButton.class);
    safeboxSwitchView = view;
    // Debouncing happens here, before the fragment's own CallThrottle check in onViewClicked, so a
    // click must pass both filters.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_new_folder, "field 'btnNewFolder' and method 'onViewClicked'");
    target.btnNewFolder = Utils.castView(view, R.id.btn_new_folder, "field 'btnNewFolder'", QMUIRoundButton.class);
    newFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file_add, "field 'btnFileAdd' and method 'onViewClicked'");
    target.btnFileAdd = Utils.castView(view, R.id.btn_file_add, "field 'btnFileAdd'", QMUIRoundButton.class);
    fileAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TargetFolderSelectFragment target = this.target;
    // After one unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvSafeboxState = null;
    target.btnSafeboxSwitch = null;
    target.rvFileList = null;
    target.pullToRefresh = null;
    target.btnNewFolder = null;
    target.btnFileAdd = null;

    // Detaching the listeners drops their reference to the fragment.
    safeboxSwitchView.setOnClickListener(null);
    safeboxSwitchView = null;
    newFolderView.setOnClickListener(null);
    newFolderView = null;
    fileAddView.setOnClickListener(null);
    fileAddView = null;
  }
}
