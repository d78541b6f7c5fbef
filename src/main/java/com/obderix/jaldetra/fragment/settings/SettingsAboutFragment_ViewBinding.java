/*
 * Connects SettingsAboutFragment's version text and group list to views in its inflated layout.
 * Both views are required, so a missing id throws when binding. unbind nulls both fields, throws
 * if called a second time, then lets the base class clear its own bindings.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SettingsAboutFragment_ViewBinding extends BackFragment_ViewBinding {
  private SettingsAboutFragment target;

  public SettingsAboutFragment_ViewBinding(SettingsAboutFragment target, View source) {
    super(target, source);

    this.target = target;

    target.settingsAboutVersion = Utils.findRequiredViewAsType(source, R.id.settings_about_version, "field 'settingsAboutVersion'", TextView.class);
    target.settingsAboutGroupListView = Utils.findRequiredViewAsType(source, R.id.settings_about_groupListView, "field 'settingsAboutGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    SettingsAboutFragment target = this.target;
    // Nulling target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsAboutVersion = null;
    target.settingsAboutGroupListView = null;

    super.unbind();
  }
}
