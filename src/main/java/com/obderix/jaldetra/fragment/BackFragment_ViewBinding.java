/*
 * Binds the required top bar view into BackFragment and nulls it on unbind; subclass bindings
 * chain to this class.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BackFragment_ViewBinding implements Unbinder {
  private BackFragment target;

  public BackFragment_ViewBinding(BackFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    BackFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
  }
}
