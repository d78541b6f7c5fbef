/*
 * Connects DeviceAddFragment's view fields to its layout and routes the manual-add button's clicks
 * to the fragment's onClick. Each field is looked up by id from the source view, and a missing
 * view or wrong type fails at once. The button is kept in its own field so unbind can detach its
 * listener after nulling the fragment's fields; unbind works only once.
 */
package com.obderix.jaldetra.fragment.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DeviceAddFragment_ViewBinding implements Unbinder {
  private DeviceAddFragment target;

  /**
   * Holds the manual-add button so unbind can clear its click listener.
   */
  private View view7f090093;

  public DeviceAddFragment_ViewBinding(final DeviceAddFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.scanImg = Utils.findRequiredViewAsType(source, R.id.img_scan, "field 'scanImg'", ImageView.class);
    target.ScanStateTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'ScanStateTv'", TextView.class);
    target.ScanSubtitleTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_subtitle, "field 'ScanSubtitleTv'", TextView.class);
    target.rvDeviceScanResultsRv = Utils.findRequiredViewAsType(source, R.id.rv_device_scan_results, "field 'rvDeviceScanResultsRv'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a QMUIAlphaButton.
    view = Utils.findRequiredView(source, R.id.btn_device_add_manully, "field 'DeviceAddManullyBtn' and method 'onClick'");
    target.DeviceAddManullyBtn = Utils.castView(view, R.id.btn_device_add_manully, "field 'DeviceAddManullyBtn'", QMUIAlphaButton.class);
    view7f090093 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before the fragment's
    // own CallThrottle check runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceAddFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.scanImg = null;
    target.ScanStateTv = null;
    target.ScanSubtitleTv = null;
    target.rvDeviceScanResultsRv = null;
    target.DeviceAddManullyBtn = null;

    // Removing the listener stops the button from keeping a reference to the fragment after
    // unbind.
    view7f090093.setOnClickListener(null);
    view7f090093 = null;
  }
}
