/*
 * Attaches the views of the password-change layout to fields of a ChangePassWordFragment and sends
 * clicks on three of them to the fragment's single onViewClicked handler. It extends
 * BackFragment_ViewBinding, so the constructor runs the base binding first. unbind tears things
 * down in reverse: it clears this class's fields and listeners and then calls super.unbind. Each
 * bound id is required, so a layout without one of them fails as soon as the binding is
 * constructed.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;

public class ChangePassWordFragment_ViewBinding extends BackFragment_ViewBinding {
  /**
   * Held so unbind can reach the fragment's fields; set to null in unbind so that a second unbind
   * call throws rather than running twice.
   */
  private ChangePassWordFragment target;

  /**
   * This field and the two like it keep the views that got a click listener, so unbind can detach
   * the listeners even after the fragment's fields have been nulled.
   */
  private View view7f080081;

  private View view7f080091;

  private View view7f080092;

  public ChangePassWordFragment_ViewBinding(final ChangePassWordFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string becomes part of
    // that error message; castView then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.resetpassword_btn, "field 'resetpasswordBtn' and method 'onViewClicked'");
    target.resetpasswordBtn = Utils.castView(view, R.id.resetpassword_btn, "field 'resetpasswordBtn'", Button.class);
    view7f080081 = view;
    // All three clickable views share the fragment's onViewClicked, which has to tell them apart
    // by view id; DebouncingOnClickListener passes each accepted click on through doClick.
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
    // The phone input and the title are bound without a listener, so no view field is kept for
    // them and unbind only nulls the fragment's references.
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
    target.resetpasswordTitleTv = Utils.findRequiredViewAsType(source, R.id.resetpassword_title_tv, "field 'resetpasswordTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePassWordFragment target = this.target;
    // Guards against a double unbind, because the view fields below would already be null on a
    // second pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetpasswordBtn = null;
    target.phoneAreacodeTv = null;
    target.phoneInputEdittext = null;
    target.phoneClearIv = null;
    target.resetpasswordTitleTv = null;

    view7f080081.setOnClickListener(null);
    view7f080081 = null;
    view7f080091.setOnClickListener(null);
    view7f080091 = null;
    view7f080092.setOnClickListener(null);
    view7f080092 = null;

    // The base class's bindings are cleared last, mirroring the constructor, which bound them
    // first.
    super.unbind();
  }
}
