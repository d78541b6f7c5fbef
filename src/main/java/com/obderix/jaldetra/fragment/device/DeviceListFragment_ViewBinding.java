/*
 * Binds DeviceListFragment's views for ButterKnife. The constructor looks up four required views
 * by id, stores them in the fragment's fields and routes clicks on the add button to
 * target.OnClick through a debouncing listener. unbind clears those fields and the listener and
 * must be called only once.
 */
package com.obderix.jaldetra.fragment.device;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class DeviceListFragment_ViewBinding implements Unbinder {
  private DeviceListFragment target;

  /**
   * Keeps the add button so unbind can remove its click listener after the fragment's field is
   * cleared.
   */
  private View view2131296402;

  @UiThread
  public DeviceListFragment_ViewBinding(final DeviceListFragment target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.deviceListRv = Utils.findRequiredViewAsType(source, R.id.rv_devicelist, "field 'deviceListRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_device_add, "field 'deviceAddBtn' and method 'OnClick'");
    target.deviceAddBtn = Utils.castView(view, R.id.btn_device_add, "field 'deviceAddBtn'", QMUIAlphaButton.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", QMUIPullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.deviceListRv = null;
    target.deviceAddBtn = null;
    target.refresh = null;

    view2131296402.setOnClickListener(null);
    view2131296402 = null;
  }
}
