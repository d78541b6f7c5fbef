/*
 * Runs the parent binding, then finds the scroll layout by id in the inflated view and stores it
 * in the fragment's field. unbind clears that field before the parent's bindings.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;

import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;

public class SettingsDeviceFragment_ViewBinding extends BackFragment_ViewBinding {
  private SettingsDeviceFragment target;

  public SettingsDeviceFragment_ViewBinding(SettingsDeviceFragment target, View source) {
    super(target, source);

    this.target = target;

    target.settingsdeviceScrolllayout = Utils.findRequiredViewAsType(source, R.id.settingsdevice_scrolllayout, "field 'settingsdeviceScrolllayout'", QMUIContinuousNestedScrollLayout.class);
  }

  @Override
  public void unbind() {
    SettingsDeviceFragment target = this.target;
    // target is nulled first, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsdeviceScrolllayout = null;

    super.unbind();
  }
}
