/*
 * Links each of the ten @BindView fields of HardDiskFragment to its view: the constructor looks
 * every view up by id in the inflated layout and casts it to the field's type, and unbind clears
 * them all. The fragment creates one binder per inflated view, and unbind may run only once for
 * each binder.
 */
package com.obderix.jaldetra.fragment.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class HardDiskFragment_ViewBinding implements Unbinder {
  private HardDiskFragment target;

  public HardDiskFragment_ViewBinding(HardDiskFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error message.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.ivDiskStatus = Utils.findRequiredViewAsType(source, R.id.iv_disk_status, "field 'ivDiskStatus'", ImageView.class);
    target.tvDiskStatus = Utils.findRequiredViewAsType(source, R.id.tv_disk_status, "field 'tvDiskStatus'", TextView.class);
    target.btnDiskHandle = Utils.findRequiredViewAsType(source, R.id.btn_disk_handle, "field 'btnDiskHandle'", QMUIRoundButton.class);
    target.rlHardDiskInsertOrFormat = Utils.findRequiredViewAsType(source, R.id.rl_hard_disk_insert_or_format, "field 'rlHardDiskInsertOrFormat'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", QMUIEmptyView.class);
    target.harddiskLoadingPb = Utils.findRequiredViewAsType(source, R.id.harddisk_loading_pb, "field 'harddiskLoadingPb'", ProgressBar.class);
    target.harddiskFinishIcontv = Utils.findRequiredViewAsType(source, R.id.harddisk_finish_icontv, "field 'harddiskFinishIcontv'", ImageView.class);
    target.harddiskTipsTv = Utils.findRequiredViewAsType(source, R.id.harddisk_tips_tv, "field 'harddiskTipsTv'", TextView.class);
    target.harddiskLoadingLl = Utils.findRequiredViewAsType(source, R.id.harddisk_loading_ll, "field 'harddiskLoadingLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HardDiskFragment target = this.target;
    // A second unbind throws; the target is dropped first so the binder no longer holds the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be freed once the fragment's view is gone; after this the
    // fragment's view methods must not run.
    target.topbar = null;
    target.ivDiskStatus = null;
    target.tvDiskStatus = null;
    target.btnDiskHandle = null;
    target.rlHardDiskInsertOrFormat = null;
    target.emptyView = null;
    target.harddiskLoadingPb = null;
    target.harddiskFinishIcontv = null;
    target.harddiskTipsTv = null;
    target.harddiskLoadingLl = null;
  }
}
