/*
 * Connects BindDeviceFragment's view fields to the inflated layout and later releases them. The
 * constructor looks up each id in the source view with findRequiredViewAsType, which fails when a
 * view is missing or has the wrong type; the quoted field name is used in that error. unbind nulls
 * the same fields and can run only once.
 */
package com.obderix.jaldetra.fragment.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BindDeviceFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so it also marks whether the bindings have already been cleared.
   */
  private BindDeviceFragment target;

  public BindDeviceFragment_ViewBinding(BindDeviceFragment target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", QMUILoadingView.class);
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'deviceNameTv'", TextView.class);
    target.deviceIpTv = Utils.findRequiredViewAsType(source, R.id.tv_device_ip, "field 'deviceIpTv'", TextView.class);
    target.deviceBindStateIv = Utils.findRequiredViewAsType(source, R.id.iv_device_bind_state, "field 'deviceBindStateIv'", ImageView.class);
    target.deviceBindMessageTv = Utils.findRequiredViewAsType(source, R.id.tv_device_bind_message, "field 'deviceBindMessageTv'", TextView.class);
    target.bindDeviceLl = Utils.findRequiredViewAsType(source, R.id.ll_bind_device, "field 'bindDeviceLl'", LinearLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    BindDeviceFragment target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.deviceNameTv = null;
    target.deviceIpTv = null;
    target.deviceBindStateIv = null;
    target.deviceBindMessageTv = null;
    target.bindDeviceLl = null;
    target.topbar = null;
  }
}
