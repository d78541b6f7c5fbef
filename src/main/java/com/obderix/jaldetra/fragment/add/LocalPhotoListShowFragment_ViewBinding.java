/*
 * Connects the fragment's pager field to the R.id.pager view of the inflated layout when
 * ButterKnife binds, and sets it back to null on unbind.
 */
package com.obderix.jaldetra.fragment.add;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.PhotoViewPager;

public class LocalPhotoListShowFragment_ViewBinding implements Unbinder {
  public LocalPhotoListShowFragment target;

  @UiThread
  public LocalPhotoListShowFragment_ViewBinding(LocalPhotoListShowFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with that id or that view is not a PhotoViewPager.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", PhotoViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalPhotoListShowFragment target = this.target;
    // The target is cleared first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}
