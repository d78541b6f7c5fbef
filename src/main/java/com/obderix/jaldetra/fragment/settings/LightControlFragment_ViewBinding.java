/*
 * Binds the light control fragment's status text, button and icon. Button clicks, debounced, go to
 * the fragment's no-argument onViewClicked. It extends the back fragment's binding, so the parent
 * constructor binds the inherited views first, and the parent unbind runs last, after this class
 * has cleared its own fields and listener.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;

public class LightControlFragment_ViewBinding extends BackFragment_ViewBinding {
  /**
   * Kept separately from the parent's reference, so this class can check for and block its own
   * repeated unbind.
   */
  private LightControlFragment target;

  private View view7f0901a5;

  public LightControlFragment_ViewBinding(final LightControlFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.lightStatusTv = Utils.findRequiredViewAsType(source, R.id.light_status_tv, "field 'lightStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.light_btn, "field 'lightBtn' and method 'onViewClicked'");
    target.lightBtn = Utils.castView(view, R.id.light_btn, "field 'lightBtn'", Button.class);
    // Stored so unbind can detach the listener from this exact button.
    view7f0901a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The view argument is not passed on because the fragment's handler takes no parameters
        // and serves only this button.
        target.onViewClicked();
      }
    });
    target.lightIcon = Utils.findRequiredViewAsType(source, R.id.light_icon, "field 'lightIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    LightControlFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.lightStatusTv = null;
    target.lightBtn = null;
    target.lightIcon = null;

    view7f0901a5.setOnClickListener(null);
    view7f0901a5 = null;

    // Called only after this class has released its own references, so the parent releases the
    // shared base bindings last.
    super.unbind();
  }
}
