/*
 * Connects SettingsAccountFragment's recycler view, add button and tip text to views in its
 * inflated layout. Each lookup is required and type-checked, so a missing or wrongly typed view
 * throws at bind time. No click listeners are attached here. unbind nulls the three fields,
 * rejects a repeated call, and finishes with the base class's unbind.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;

public class SettingsAccountFragment_ViewBinding extends BackFragment_ViewBinding {
  private SettingsAccountFragment target;

  public SettingsAccountFragment_ViewBinding(SettingsAccountFragment target, View source) {
    super(target, source);

    this.target = target;

    target.accountRecyclerview = Utils.findRequiredViewAsType(source, R.id.account_recyclerview, "field 'accountRecyclerview'", RecyclerView.class);
    target.accountAddbtn = Utils.findRequiredViewAsType(source, R.id.account_addbtn, "field 'accountAddbtn'", Button.class);
    target.accountLightTips = Utils.findRequiredViewAsType(source, R.id.account_light_tips, "field 'accountLightTips'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsAccountFragment target = this.target;
    // A binding can be cleared only once. The second call throws because target was nulled the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountRecyclerview = null;
    target.accountAddbtn = null;
    target.accountLightTips = null;

    super.unbind();
  }
}
