/*
 * Connects ZenmeVoPasswordFragment's annotated fields and click handler to the views under a given
 * layout root and releases them again. The constructor finds each view by id, failing when a
 * required one is missing or of the wrong type, and routes both clickable views to onViewClicked.
 * unbind clears the fields and listeners and may run only once.
 */
package com.obderix.jaldetra.fragment.device;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ZenmeVoPasswordFragment_ViewBinding implements Unbinder {
  private ZenmeVoPasswordFragment target;

  /**
   * Kept so unbind can detach the click listeners after the fragment's own fields are cleared.
   */
  private View visibilityIvView;
  private View lanPwBtnView;

  public ZenmeVoPasswordFragment_ViewBinding(final ZenmeVoPasswordFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.lanPwTitleTv = Utils.findRequiredViewAsType(source, R.id.lan_pw_title_tv, "field 'lanPwTitleTv'", TextView.class);
    target.lanPwTipsTv = Utils.findRequiredViewAsType(source, R.id.lan_pw_tips_tv, "field 'lanPwTipsTv'", TextView.class);
    target.inputPasswordEdittext = Utils.findRequiredViewAsType(source, R.id.input_password_edittext, "field 'inputPasswordEdittext'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.input_password_visibility_iv, "field 'inputPasswordVisibilityIv' and method 'onViewClicked'");
    target.inputPasswordVisibilityIv = Utils.castView(view, R.id.input_password_visibility_iv, "field 'inputPasswordVisibilityIv'", ImageView.class);
    visibilityIvView = view;
    // The debouncing listener drops clicks arriving in quick succession, so a double tap on the
    // button does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lan_pw_btn, "field 'lanPwBtn' and method 'onViewClicked'");
    target.lanPwBtn = Utils.castView(view, R.id.lan_pw_btn, "field 'lanPwBtn'", Button.class);
    lanPwBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ZenmeVoPasswordFragment target = this.target;
    // A second unbind throws, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.lanPwTitleTv = null;
    target.lanPwTipsTv = null;
    target.inputPasswordEdittext = null;
    target.inputPasswordVisibilityIv = null;
    target.lanPwBtn = null;

    // Removing listeners stops clicks from reaching a fragment whose view fields are now null.
    visibilityIvView.setOnClickListener(null);
    visibilityIvView = null;
    lanPwBtnView.setOnClickListener(null);
    lanPwBtnView = null;
  }
}
