/*
 * Wires LocalFileFragment's annotated fields to views in the inflated root. Each required view is
 * looked up by id and type, and a missing or mistyped view fails with the quoted field
 * description. The three clickable views get debouncing listeners that forward to onViewClicked.
 * They are also kept in fields so that unbind can detach those listeners and null every binding.
 */
package com.obderix.jaldetra.fragment.add;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public class LocalFileFragment_ViewBinding implements Unbinder {
  private LocalFileFragment target;

  /**
   * Holds a clickable view so that unbind can remove its listener.
   */
  private View view7f090284;

  private View view7f0900a4;

  private View view7f0900a1;

  public LocalFileFragment_ViewBinding(final LocalFileFragment target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_upload_path_select, "field 'rlUploadPathSelect' and method 'onViewClicked'");
    target.rlUploadPathSelect = Utils.castView(view, R.id.rl_upload_path_select, "field 'rlUploadPathSelect'", QMUIRoundRelativeLayout.class);
    view7f090284 = view;
    // Debounces repeated clicks before forwarding to the fragment's shared handler, which switches
    // on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", QMUIRoundButton.class);
    view7f0900a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dstPath = Utils.findRequiredViewAsType(source, R.id.dst_path, "field 'dstPath'", TextView.class);
    target.tvSafeboxState = Utils.findRequiredViewAsType(source, R.id.tv_safebox_state, "field 'tvSafeboxState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_safebox_switch, "field 'btnSafeboxSwitch' and method 'onViewClicked'");
    target.btnSafeboxSwitch = Utils.castView(view, R.id.btn_safebox_switch, "field 'btnSafeboxSwitch'", QMUIAlphaImageButton.class);
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws, because target is cleared on the first. Nulling the fields stops the
   * fragment from holding destroyed views.
   */
  @Override
  public void unbind() {
    LocalFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvFileList = null;
    target.pullToRefresh = null;
    target.rlUploadPathSelect = null;
    target.btnUpload = null;
    target.dstPath = null;
    target.tvSafeboxState = null;
    target.btnSafeboxSwitch = null;

    view7f090284.setOnClickListener(null);
    view7f090284 = null;
    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
  }
}
