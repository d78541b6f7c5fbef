/*
 * Connects SettingSecurityFragment's fields to views in its inflated layout and sends clicks on
 * the toggle image to onViewClicked. unbind undoes each of these steps in turn and then hands off
 * to the base binding.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;

public class SettingSecurityFragment_ViewBinding extends BackFragment_ViewBinding {
  private SettingSecurityFragment target;

  /**
   * Holds the toggle view separately so unbind can still remove its listener after the fragment's
   * field has been nulled.
   */
  private View viewSecurityFingerOnlyswitchIv;

  public SettingSecurityFragment_ViewBinding(final SettingSecurityFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description names the field and the method
    // so the error points at them.
    view = Utils.findRequiredView(source, R.id.security_finger_onlyswitch_iv, "field 'securityFingerOnlyswitchIv' and method 'onViewClicked'");
    target.securityFingerOnlyswitchIv = Utils.castView(view, R.id.security_finger_onlyswitch_iv, "field 'securityFingerOnlyswitchIv'", ImageView.class);
    viewSecurityFingerOnlyswitchIv = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so one
    // fast double tap will not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.securityFingerOnlyswitchRl = Utils.findRequiredViewAsType(source, R.id.security_finger_onlyswitch_rl, "field 'securityFingerOnlyswitchRl'", RelativeLayout.class);
    target.securityFmLl = Utils.findRequiredViewAsType(source, R.id.security_fm_ll, "field 'securityFmLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingSecurityFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.securityFingerOnlyswitchIv = null;
    target.securityFingerOnlyswitchRl = null;
    target.securityFmLl = null;

    // Removing the listener means the view no longer holds a reference to the fragment through the
    // click handler.
    viewSecurityFingerOnlyswitchIv.setOnClickListener(null);
    viewSecurityFingerOnlyswitchIv = null;

    super.unbind();
  }
}
