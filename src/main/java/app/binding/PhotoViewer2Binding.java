/*
 * Gives typed access to the views of the photo_viewer2 layout, which holds two image views with a
 * caption, a scroll view and a top bar under a ConstraintLayout root. inflate creates the tree and
 * hands it to bind. bind looks up six children in order, throws naming the first absent one, and
 * passes them with the root to the constructor. The constructor only stores its arguments, so
 * every field is set once and never looked up again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.view.HiPhotoView;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.obderix.jaldetra.R;

public final class PhotoViewer2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HiSubsamplingScaleImageView scaleImageView;

  @NonNull
  public final HiPhotoView photoView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Refers to the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout innerLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final QMUITopBarLayout topBar;

  /**
   * Stores its arguments as given and does no lookups of its own, unlike the bindings here that
   * find extra views in their constructors.
   */
  public PhotoViewer2Binding(@NonNull ConstraintLayout rootView,
      @NonNull HiSubsamplingScaleImageView scaleImageView, @NonNull HiPhotoView photoView,
      @NonNull TextView captionText, @NonNull LinearLayout contentLayout,
      @NonNull ConstraintLayout innerLayout, @NonNull ScrollView scrollView,
      @NonNull QMUITopBarLayout topBar) {
    this.rootView = rootView;
    this.scaleImageView = scaleImageView;
    this.photoView = photoView;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.innerLayout = innerLayout;
    this.scrollView = scrollView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewer2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoViewer2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. Attaching, if asked for,
    // happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.photo_viewer2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewer2Binding bind(@NonNull View rootView) {
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.scale_image_view;
      HiSubsamplingScaleImageView scaleImageView = ViewBindings.findChildViewById(rootView, id);
      if (scaleImageView == null) {
        break missingId;
      }

      id = R.id.photo_view;
      HiPhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.caption_text_2;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.content_layout_2;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root itself also serves as the inner layout.
      ConstraintLayout innerLayout = (ConstraintLayout) rootView;

      // The root cast just above has already run by this point. A root of the wrong type therefore
      // fails with ClassCastException before scroll_view_3 and top_bar are ever looked up.
      id = R.id.scroll_view_3;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      QMUITopBarLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new PhotoViewer2Binding((ConstraintLayout) rootView, scaleImageView, photoView,
          captionText, contentLayout, innerLayout, scrollView, topBar);
    }
    // Example: a layout lacking only top_bar passes five lookups and the cast, then reports
    // top_bar's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
