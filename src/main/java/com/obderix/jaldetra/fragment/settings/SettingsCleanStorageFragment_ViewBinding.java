/*
 * Binds SettingsCleanStorageFragment's scroll layout field to the view with id
 * settingsdevice_scrolllayout after the parent binding has run, and clears it in unbind. A missing
 * view, or one of the wrong type, fails with the field description.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;

import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;

public class SettingsCleanStorageFragment_ViewBinding extends BackFragment_ViewBinding {
  private SettingsCleanStorageFragment target;

  public SettingsCleanStorageFragment_ViewBinding(SettingsCleanStorageFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.settingsdeviceScrolllayout = Utils.findRequiredViewAsType(source, R.id.settingsdevice_scrolllayout, "field 'settingsdeviceScrolllayout'", QMUIContinuousNestedScrollLayout.class);
  }

  @Override
  public void unbind() {
    SettingsCleanStorageFragment target = this.target;
    // Calling unbind twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsdeviceScrolllayout = null;

    super.unbind();
  }
}
