/*
 * Binds the search field and list of AreaCodeFragment after the superclass binds the top bar, and
 * on unbind clears them before the superclass clears its own field.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.obderix.jaldetra.R;

public class AreaCodeFragment_ViewBinding extends BackFragment_ViewBinding {
  private AreaCodeFragment target;

  public AreaCodeFragment_ViewBinding(AreaCodeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.areacodeEdittext = Utils.findRequiredViewAsType(source, R.id.areacode_edittext, "field 'areacodeEdittext'", EditText.class);
    target.areacodeRv = Utils.findRequiredViewAsType(source, R.id.areacode_rv, "field 'areacodeRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AreaCodeFragment target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areacodeEdittext = null;
    target.areacodeRv = null;

    // The superclass unbind then clears the top bar field.
    super.unbind();
  }
}
