/*
 * Generated ButterKnife binder: the constructor looks up R.id.pager in the inflated view and
 * assigns it to the fragment's pager field, failing if the view is missing or has the wrong type,
 * and unbind clears that field again.
 */
package com.obderix.jaldetra.fragment.photo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.PhotoViewPager;

public class PhotoListShowFragment_ViewBinding implements Unbinder {
  private PhotoListShowFragment target;

  @UiThread
  public PhotoListShowFragment_ViewBinding(PhotoListShowFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", PhotoViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoListShowFragment target = this.target;
    // Nulling target before clearing the view makes a second unbind throw instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}
