/*
 * Binds the progress_page layout, whose root is a CoordinatorLayout, to typed fields for a header,
 * three item rows, a footer, a ProgressBar, three images and two text views. Both inflate
 * overloads produce the view tree and pass it to bind. bind resolves the eleven child ids in a
 * fixed sequence and constructs the binding only if all of them are present. On the first absent
 * id it stops and throws an exception naming that id. The constructor stores whatever views it is
 * given, so bind is the path that checks for null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class ProgressPageBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the view with id progress_image, as assigned in bind below.
   */
  @NonNull
  public final ImageView iconImage;

  /**
   * Holds the view with id icon_image, not progress_image.
   */
  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView subtitleText;

  /**
   * Stores the twelve references as given; it does not check them for null, which bind does before
   * calling it.
   */
  public ProgressPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout,
      @NonNull ProgressBar progressBar, @NonNull ImageView iconImage,
      @NonNull ImageView badgeImage, @NonNull LinearLayout footerLayout,
      @NonNull TextView titleText, @NonNull ImageView closeImage,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.progressBar = progressBar;
    this.iconImage = iconImage;
    this.badgeImage = badgeImage;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.closeImage = closeImage;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached and the caller must add it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false even when parent is given, so parent only supplies layout params; with
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.progress_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressPageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.header_layout;
      // Lookups run in field order and each runs only if all earlier ones succeeded, so a layout
      // missing several ids reports only the first of them in this sequence.
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.third_layout;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_image;
      // The id progress_image fills the local iconImage, which becomes the iconImage field.
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.icon_image;
      // The id icon_image fills the local badgeImage, which becomes the badgeImage field.
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.page_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.close_image;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The cast expects a CoordinatorLayout root; any other root type throws ClassCastException
      // after all eleven lookups succeeded.
      return new ProgressPageBinding((CoordinatorLayout) rootView, headerLayout, firstLayout,
          secondLayout, thirdLayout, progressBar, iconImage, badgeImage, footerLayout, titleText,
          closeImage, subtitleText);
    }
    // Example: if header_layout through third_layout resolve but progress_bar does not, id holds
    // R.id.progress_bar, the six later lookups never run, and the message ends with its
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
