/*
 * Attaches the views of the login layout to LoginFragment's fields and sends clicks on seven of
 * them to the fragment's single onViewClicked. It implements Unbinder directly, with no base
 * binding. unbind nulls the fragment's fields and detaches each listener. Every id is required, so
 * a layout missing any of them throws while the binding is being built.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so that calling unbind again throws instead of dereferencing views that are
   * already null.
   */
  private LoginFragment target;

  /**
   * This field and the six like it keep each view that received a listener, so unbind can still
   * detach the listeners after the fragment's fields are nulled.
   */
  private View view7f080083;

  private View view7f080084;

  private View view7f080091;

  private View view7f080092;

  private View view7f0901c1;

  private View view7f0800bc;

  private View view7f0901c0;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and its description string becomes the error
    // text; castView then checks the view against the field's declared type.
    view = Utils.findRequiredView(source, R.id.login_sign_in, "field 'loginSignIn' and method 'onViewClicked'");
    target.loginSignIn = Utils.castView(view, R.id.login_sign_in, "field 'loginSignIn'", Button.class);
    view7f080083 = view;
    // Every listener forwards to the same onViewClicked, which works out the action from the view
    // id; DebouncingOnClickListener hands each accepted click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "field 'loginRegister' and method 'onViewClicked'");
    target.loginRegister = Utils.castView(view, R.id.login_register, "field 'loginRegister'", TextView.class);
    view7f080084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_areacode_tv, "field 'phoneAreacodeTv' and method 'onViewClicked'");
    target.phoneAreacodeTv = Utils.castView(view, R.id.phone_areacode_tv, "field 'phoneAreacodeTv'", TextView.class);
    view7f080091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The phone input is bound without a listener, so no view field is kept for it.
    target.phoneInputEdittext = Utils.findRequiredViewAsType(source, R.id.phone_input_edittext, "field 'phoneInputEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_clear_iv, "field 'phoneClearIv' and method 'onViewClicked'");
    target.phoneClearIv = Utils.castView(view, R.id.phone_clear_iv, "field 'phoneClearIv'", ImageView.class);
    view7f080092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forgotpassword, "field 'loginForgotpassword' and method 'onViewClicked'");
    target.loginForgotpassword = Utils.castView(view, R.id.login_forgotpassword, "field 'loginForgotpassword'", TextView.class);
    view7f0901c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The agreement text view and the password input are bound without listeners. The agreement
    // text gets its clickable parts from spans that LoginFragment sets up itself.
    target.loginUserAgreement = Utils.findRequiredViewAsType(source, R.id.login_UserAgreement, "field 'loginUserAgreement'", QMUISpanTouchFixTextView.class);
    target.inputPasswordEdittext = Utils.findRequiredViewAsType(source, R.id.input_password_edittext, "field 'inputPasswordEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_password_visibility_iv, "field 'inputPasswordVisibilityIv' and method 'onViewClicked'");
    target.inputPasswordVisibilityIv = Utils.castView(view, R.id.input_password_visibility_iv, "field 'inputPasswordVisibilityIv'", ImageView.class);
    view7f0800bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_check_iv, "field 'loginCheckIv' and method 'onViewClicked'");
    target.loginCheckIv = Utils.castView(view, R.id.login_check_iv, "field 'loginCheckIv'", ImageView.class);
    view7f0901c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Guards against a second unbind, because every view field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginSignIn = null;
    target.loginRegister = null;
    target.phoneAreacodeTv = null;
    target.phoneInputEdittext = null;
    target.phoneClearIv = null;
    target.loginForgotpassword = null;
    target.loginUserAgreement = null;
    target.inputPasswordEdittext = null;
    target.inputPasswordVisibilityIv = null;
    target.loginCheckIv = null;

    // Detaching the listeners drops the references from the views back to the fragment, whose
    // onViewClicked every listener calls.
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
    view7f080084.setOnClickListener(null);
    view7f080084 = null;
    view7f080091.setOnClickListener(null);
    view7f080091 = null;
    view7f080092.setOnClickListener(null);
    view7f080092 = null;
    view7f0901c1.setOnClickListener(null);
    view7f0901c1 = null;
    view7f0800bc.setOnClickListener(null);
    view7f0800bc = null;
    view7f0901c0.setOnClickListener(null);
    view7f0901c0 = null;
  }
}
