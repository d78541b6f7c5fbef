/*
 * Connects the fragment's topbar and photoView fields to views in the inflated layout, and clears
 * them again on unbind. Each lookup throws an IllegalStateException naming the field if the id is
 * missing or the view has another type.
 */
package com.obderix.jaldetra.fragment.add;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LocalPhotoShowFragment_ViewBinding implements Unbinder {
  private LocalPhotoShowFragment target;

  @UiThread
  public LocalPhotoShowFragment_ViewBinding(LocalPhotoShowFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'photoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalPhotoShowFragment target = this.target;
    // Because target is nulled on the first unbind, a second unbind throws instead of running on
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.photoView = null;
  }
}
