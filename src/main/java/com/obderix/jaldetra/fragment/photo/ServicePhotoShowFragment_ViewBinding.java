/*
 * Wires the photo display fragment to its layout. Six plain views are looked up by id and cast
 * into typed fields: the original-image row, file name text, scroll view, root layout, info column
 * and top bar. Three more views also get click listeners: the photo view, the state text and the
 * cancel-download button. All three clicks go to the fragment's single onViewClicked(View), which
 * has to branch on the view it receives. unbind nulls every field, then removes the three
 * listeners through the view references kept for that purpose, and it may run only once.
 */
package com.obderix.jaldetra.fragment.photo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPhotoView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public class ServicePhotoShowFragment_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind; its null state is the guard against a repeated unbind.
   */
  private ServicePhotoShowFragment target;

  /**
   * Holds the photo view after binding so unbind can clear its listener.
   */
  private View view7f090235;

  private View view7f09035e;

  private View view7f09008f;

  public ServicePhotoShowFragment_ViewBinding(final ServicePhotoShowFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup, so the layout has to contain this id with a compatible type or binding
    // fails at once rather than leaving a null field.
    target.rlShowOriginal = Utils.findRequiredViewAsType(source, R.id.rl_show_original, "field 'rlShowOriginal'", QMUIRoundRelativeLayout.class);
    target.photoshowInfoFilename = Utils.findRequiredViewAsType(source, R.id.photoshow_info_filename, "field 'photoshowInfoFilename'", TextView.class);
    target.photoshowSv = Utils.findRequiredViewAsType(source, R.id.photoshow_sv, "field 'photoshowSv'", ScrollView.class);
    target.photoshowRootview = Utils.findRequiredViewAsType(source, R.id.photoshow_rootview, "field 'photoshowRootview'", ConstraintLayout.class);
    target.photoshowInfoLl = Utils.findRequiredViewAsType(source, R.id.photoshow_info_ll, "field 'photoshowInfoLl'", LinearLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    // Taps on the image itself are handled, not only taps on buttons, so onViewClicked must expect
    // the photo view as an argument.
    view = Utils.findRequiredView(source, R.id.photoView, "field 'photoView' and method 'onViewClicked'");
    target.photoView = Utils.castView(view, R.id.photoView, "field 'photoView'", HiPhotoView.class);
    view7f090235 = view;
    // Each listener forwards the clicked view unchanged; the debouncing base drops repeated clicks
    // that arrive before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The state text is clickable too, and it shares the same handler with the photo view and the
    // cancel button.
    view = Utils.findRequiredView(source, R.id.tv_photo_state, "field 'tvPhotoState' and method 'onViewClicked'");
    target.tvPhotoState = Utils.castView(view, R.id.tv_photo_state, "field 'tvPhotoState'", TextView.class);
    view7f09035e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_download, "field 'btnCancelDownload' and method 'onViewClicked'");
    target.btnCancelDownload = Utils.castView(view, R.id.btn_cancel_download, "field 'btnCancelDownload'", QMUIAlphaImageButton.class);
    view7f09008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ServicePhotoShowFragment target = this.target;
    // Unbinding twice fails here before any field or listener is touched.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Fields are cleared in the order they were bound; the fragment must not use them after this
    // point.
    target.rlShowOriginal = null;
    target.photoshowInfoFilename = null;
    target.photoshowSv = null;
    target.photoshowRootview = null;
    target.photoshowInfoLl = null;
    target.topbar = null;
    target.photoView = null;
    target.tvPhotoState = null;
    target.btnCancelDownload = null;

    // Removing each listener, and then the stored view, stops the captured target from being
    // reachable through the view tree.
    view7f090235.setOnClickListener(null);
    view7f090235 = null;
    view7f09035e.setOnClickListener(null);
    view7f09035e = null;
    view7f09008f.setOnClickListener(null);
    view7f09008f = null;
  }
}
