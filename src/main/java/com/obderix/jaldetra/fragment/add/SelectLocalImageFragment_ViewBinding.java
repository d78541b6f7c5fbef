/*
 * Fills the view fields of SelectLocalImageFragment from its layout. It wires six of them
 * (btn_add_baby_switch, rl_upload_path_select, btn_upload, btn_upload_switch, the select-all text
 * and the cancel text) to the fragment's single onViewClicked handler. Every click passes through
 * a DebouncingOnClickListener, which drops rapid repeat clicks before onViewClicked sees them.
 * Each clickable view is also kept in a private field so unbind can detach its listener. unbind
 * nulls the target, then every view field, then the listeners, and cannot run twice.
 */
package com.obderix.jaldetra.fragment.add;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

public class SelectLocalImageFragment_ViewBinding implements Unbinder {
  private SelectLocalImageFragment target;

  /**
   * These six fields are kept only so unbind can remove the click listeners; the fragment's own
   * fields hold the cast, typed references.
   */
  private View btnAddBabySwitchView;
  private View uploadPathSelectView;
  private View uploadButtonView;
  private View uploadSwitchView;
  private View selectAllView;
  private View selectCancelView;

  @UiThread
  public SelectLocalImageFragment_ViewBinding(SelectLocalImageFragment target, View source) {
    this.target = target;

    target.dstPath = Utils.findRequiredViewAsType(source, R.id.dst_path, "field 'dstPath'", TextView.class);
    target.tvAddBabyState = Utils.findRequiredViewAsType(source, R.id.tv_add_baby_state, "field 'tvAddBabyState'", TextView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the raw
    // View is also needed for the listener. The description names both the field and the method
    // for the error message.
    View view = Utils.findRequiredView(source, R.id.btn_add_baby_switch, "field 'btnAddBabySwitch' and method 'onViewClicked'");
    target.btnAddBabySwitch = Utils.castView(view, R.id.btn_add_baby_switch, "field 'btnAddBabySwitch'", QMUIAlphaImageButton.class);
    btnAddBabySwitchView = view;
    // Each listener forwards the clicked view itself, so onViewClicked must tell the six sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as above: the row is cast to QMUIRoundRelativeLayout and routed to the shared
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_upload_path_select, "field 'uploadPathSelectRl' and method 'onViewClicked'");
    target.uploadPathSelectRl = Utils.castView(view, R.id.rl_upload_path_select, "field 'uploadPathSelectRl'", QMUIRoundRelativeLayout.class);
    uploadPathSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'uploadbtn' and method 'onViewClicked'");
    target.uploadbtn = Utils.castView(view, R.id.btn_upload, "field 'uploadbtn'", QMUIRoundButton.class);
    uploadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_upload and tv_upload_state only display text, so they are bound without a listener.
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    target.tvUploadState = Utils.findRequiredViewAsType(source, R.id.tv_upload_state, "field 'tvUploadState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload_switch, "field 'btnUploadSwitch' and method 'onViewClicked'");
    target.btnUploadSwitch = Utils.castView(view, R.id.btn_upload_switch, "field 'btnUploadSwitch'", QMUIAlphaImageButton.class);
    uploadSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectimage_top_all_tv, "field 'selectimageTopAllTv' and method 'onViewClicked'");
    target.selectimageTopAllTv = Utils.castView(view, R.id.selectimage_top_all_tv, "field 'selectimageTopAllTv'", TextView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The count text is bound without a listener; only the select-all and cancel texts react to
    // clicks.
    target.selectimageTopNumTv = Utils.findRequiredViewAsType(source, R.id.selectimage_top_num_tv, "field 'selectimageTopNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selectimage_top_cancel_tv, "field 'selectimageTopCancelTv' and method 'onViewClicked'");
    target.selectimageTopCancelTv = Utils.castView(view, R.id.selectimage_top_cancel_tv, "field 'selectimageTopCancelTv'", TextView.class);
    selectCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The sticky section list and the rl_add_babyfav container are looked up last. A missing id
    // here still aborts the whole binding, even though the listeners above are already set.
    target.selectimageSectionlayout = Utils.findRequiredViewAsType(source, R.id.selectimage_sectionlayout, "field 'selectimageSectionlayout'", QMUIStickySectionLayout.class);
    target.rlAddBabyfav = Utils.findRequiredViewAsType(source, R.id.rl_add_babyfav, "field 'rlAddBabyfav'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLocalImageFragment target = this.target;
    // Guarding on target makes a second unbind throw instead of silently running on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the old view hierarchy be released while the fragment
    // object itself lives on.
    target.dstPath = null;
    target.tvAddBabyState = null;
    target.btnAddBabySwitch = null;
    target.uploadPathSelectRl = null;
    target.uploadbtn = null;
    target.tvUpload = null;
    target.tvUploadState = null;
    target.btnUploadSwitch = null;
    target.selectimageTopAllTv = null;
    target.selectimageTopNumTv = null;
    target.selectimageTopCancelTv = null;
    target.selectimageSectionlayout = null;
    target.rlAddBabyfav = null;

    // Listeners are removed from the saved views so those views no longer hold the anonymous
    // listeners, which reference the fragment.
    btnAddBabySwitchView.setOnClickListener(null);
    btnAddBabySwitchView = null;
    uploadPathSelectView.setOnClickListener(null);
    uploadPathSelectView = null;
    uploadButtonView.setOnClickListener(null);
    uploadButtonView = null;
    uploadSwitchView.setOnClickListener(null);
    uploadSwitchView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    selectCancelView.setOnClickListener(null);
    selectCancelView = null;
  }
}
