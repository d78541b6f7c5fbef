/*
 * Holds typed references to the views of an inflated layout whose root is a RelativeLayout.
 * inflate builds the layout and passes its root to bind. bind finds eight views by id below the
 * root, checks each for presence and casts it, then builds the binding. A missing view makes bind
 * throw with its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set only by the constructor, so an instance is a fixed set of
 * references with no further state.
 */
public final class RadiusImageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView textPrimary;

  @NonNull
  public final QMUIRadiusImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final Button buttonTwo;

  /**
   * The constructor assigns the given views as-is, with no lookup and no validation.
   */
  public RadiusImageBinding(@NonNull RelativeLayout rootView, @NonNull TextView textPrimary,
      @NonNull QMUIRadiusImageView imageView, @NonNull LinearLayout linearLayout,
      @NonNull FrameLayout frameLayout, @NonNull TextView textSecond, @NonNull TextView textThird,
      @NonNull Button buttonOne, @NonNull Button buttonTwo) {
    this.rootView = rootView;
    this.textPrimary = textPrimary;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.frameLayout = frameLayout;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This returns the root typed as RelativeLayout, narrowing the interface's View.
    return rootView;
  }

  @NonNull
  public static RadiusImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadiusImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when a parent is given, so the parent only supplies
    // layout params. Attaching is done by the addView call below, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.radius_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadiusImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookups run in a fixed order, and id always holds the id currently being searched. A
      // break therefore leaves the first missing view's id for the code after the block.
      id = R.id.radius_text_primary;
      TextView textPrimary = (TextView) ViewBindings.findChildViewById(rootView, R.id.radius_text_primary);
      if (textPrimary == null) {
        break missingId;
      }

      id = R.id.radius_image_view;
      // A view of the wrong class under this id fails the cast with ClassCastException, not with
      // the missing-view message.
      QMUIRadiusImageView imageView = (QMUIRadiusImageView) ViewBindings.findChildViewById(rootView, R.id.radius_image_view);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.radius_linear_layout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.radius_linear_layout);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frame_layout);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.radius_text_second;
      TextView textSecond = (TextView) ViewBindings.findChildViewById(rootView, R.id.radius_text_second);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.radius_text_third;
      TextView textThird = (TextView) ViewBindings.findChildViewById(rootView, R.id.radius_text_third);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.radius_button_one;
      Button buttonOne = (Button) ViewBindings.findChildViewById(rootView, R.id.radius_button_one);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.radius_button_two;
      Button buttonTwo = (Button) ViewBindings.findChildViewById(rootView, R.id.radius_button_two);
      if (buttonTwo == null) {
        break missingId;
      }

      // This return is reached only when all eight lookups found a view. The root is cast to
      // RelativeLayout here, so a root of another class fails at the very end, after all the
      // searches.
      return new RadiusImageBinding((RelativeLayout) rootView, textPrimary, imageView, linearLayout,
          frameLayout, textSecond, textThird, buttonOne, buttonTwo);
    }
    // getResourceName converts the saved id into a full package:id/entry name. For example, if
    // radius_button_two alone is absent, every earlier lookup passes and the message ends in
    // id/radius_button_two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
