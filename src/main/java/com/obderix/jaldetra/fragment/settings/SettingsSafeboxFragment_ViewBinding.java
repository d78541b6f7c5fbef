package com.obderix.jaldetra.fragment.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;

/**
 * Binder for SettingsSafeboxFragment: looks up its fifteen required views (the top bar comes from
 * BackFragment_ViewBinding) and routes the eight clickable ones to onViewClicked.
 */
public class SettingsSafeboxFragment_ViewBinding extends BackFragment_ViewBinding {
  private SettingsSafeboxFragment target;

  private View view7f0908c9;

  private View view7f0908cc;

  private View view7f0908d0;

  private View view7f0908d1;

  private View view7f0908d3;

  private View view7f0908d4;

  private View view7f0908d6;

  private View view7f0908d7;

  public SettingsSafeboxFragment_ViewBinding(final SettingsSafeboxFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.safebox_sign_in, "field 'safeboxSignIn' and method 'onViewClicked'");
    target.safeboxSignIn = Utils.castView(view, R.id.safebox_sign_in, "field 'safeboxSignIn'", Button.class);
    view7f0908c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.safeboxInputpwLl = Utils.findRequiredViewAsType(source, R.id.safebox_inputpw_ll, "field 'safeboxInputpwLl'", LinearLayout.class);
    target.safeboxInputPasswordEdittext = Utils.findRequiredViewAsType(source, R.id.safebox_input_password_edittext, "field 'safeboxInputPasswordEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.safebox_forgotpassword, "field 'safeboxForgotpassword' and method 'onViewClicked'");
    target.safeboxForgotpassword = Utils.castView(view, R.id.safebox_forgotpassword, "field 'safeboxForgotpassword'", TextView.class);
    view7f0908cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.safeboxSetpwTitletv = Utils.findRequiredViewAsType(source, R.id.safebox_setpw_titletv, "field 'safeboxSetpwTitletv'", TextView.class);
    target.safeboxSetpwEdittext = Utils.findRequiredViewAsType(source, R.id.safebox_setpw_edittext, "field 'safeboxSetpwEdittext'", EditText.class);
    target.safeboxSetpw2Edittext = Utils.findRequiredViewAsType(source, R.id.safebox_setpw_2_edittext, "field 'safeboxSetpw2Edittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.safebox_setpw_visibility_iv, "field 'safeboxSetpwVisibilityIv' and method 'onViewClicked'");
    target.safeboxSetpwVisibilityIv = Utils.castView(view, R.id.safebox_setpw_visibility_iv, "field 'safeboxSetpwVisibilityIv'", ImageView.class);
    view7f0908d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.safebox_setpw_btn, "field 'safeboxSetpwBtn' and method 'onViewClicked'");
    target.safeboxSetpwBtn = Utils.castView(view, R.id.safebox_setpw_btn, "field 'safeboxSetpwBtn'", Button.class);
    view7f0908d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.safeboxSetpwLl = Utils.findRequiredViewAsType(source, R.id.safebox_setpw_ll, "field 'safeboxSetpwLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.safebox_finger_icon, "field 'safeboxFingerIcon' and method 'onViewClicked'");
    target.safeboxFingerIcon = Utils.castView(view, R.id.safebox_finger_icon, "field 'safeboxFingerIcon'", ImageView.class);
    view7f0908d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.safebox_finger_login_password, "field 'safeboxFingerLoginPassword' and method 'onViewClicked'");
    target.safeboxFingerLoginPassword = Utils.castView(view, R.id.safebox_finger_login_password, "field 'safeboxFingerLoginPassword'", TextView.class);
    view7f0908d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.safeboxFingerRl = Utils.findRequiredViewAsType(source, R.id.safebox_finger_rl, "field 'safeboxFingerRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.safebox_changepassword, "field 'safeboxChangepassword' and method 'onViewClicked'");
    target.safeboxChangepassword = Utils.castView(view, R.id.safebox_changepassword, "field 'safeboxChangepassword'", TextView.class);
    view7f0908d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.safebox_input_visibility_iv, "field 'safeboxInputVisibilityIv' and method 'onViewClicked'");
    target.safeboxInputVisibilityIv = Utils.castView(view, R.id.safebox_input_visibility_iv, "field 'safeboxInputVisibilityIv'", ImageView.class);
    view7f0908d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsSafeboxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.safeboxSignIn = null;
    target.safeboxInputpwLl = null;
    target.safeboxInputPasswordEdittext = null;
    target.safeboxForgotpassword = null;
    target.safeboxSetpwTitletv = null;
    target.safeboxSetpwEdittext = null;
    target.safeboxSetpw2Edittext = null;
    target.safeboxSetpwVisibilityIv = null;
    target.safeboxSetpwBtn = null;
    target.safeboxSetpwLl = null;
    target.safeboxFingerIcon = null;
    target.safeboxFingerLoginPassword = null;
    target.safeboxFingerRl = null;
    target.safeboxChangepassword = null;
    target.safeboxInputVisibilityIv = null;

    view7f0908c9.setOnClickListener(null);
    view7f0908c9 = null;
    view7f0908cc.setOnClickListener(null);
    view7f0908cc = null;
    view7f0908d0.setOnClickListener(null);
    view7f0908d0 = null;
    view7f0908d1.setOnClickListener(null);
    view7f0908d1 = null;
    view7f0908d3.setOnClickListener(null);
    view7f0908d3 = null;
    view7f0908d4.setOnClickListener(null);
    view7f0908d4 = null;
    view7f0908d6.setOnClickListener(null);
    view7f0908d6 = null;
    view7f0908d7.setOnClickListener(null);
    view7f0908d7 = null;

    super.unbind();
  }
}
