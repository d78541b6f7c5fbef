/*
 * Binds the coordinator_page layout to typed fields. inflate builds the tree from the layout and
 * passes it to bind. bind resolves six required children by id, in order, and hands them to the
 * constructor; the first absent id aborts with a NullPointerException naming it. The constructor
 * adds five more children looked up under the root without any check, so those fields may be null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class CoordinatorPageBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView failButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView successButton;

  @NonNull
  public final TextView titleText;
  @NonNull
  public final ImageView firstImage;
  @NonNull
  public final ImageView thirdImage;
  @NonNull
  public final TextView secondLabel;
  @NonNull
  public final ImageView secondImage;
  @NonNull
  public final TextView firstLabel;

  /**
   * Parameter order matches the positional call in bind. Swapping two ImageView arguments would
   * still compile but would wire backButton, failButton and successButton to the wrong views.
   */
  public CoordinatorPageBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView failButton, @NonNull LinearLayout headerLayout,
      @NonNull TextView statusText, @NonNull ImageView successButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.failButton = failButton;
    this.headerLayout = headerLayout;
    this.statusText = statusText;
    this.successButton = successButton;
    this.titleText = titleText;
    // These five lookups are unchecked. findChildViewById returns null for an absent id, which is
    // stored as is. A present view of the wrong class throws ClassCastException from the inferred
    // cast.
    this.firstImage = ViewBindings.findChildViewById(rootView, R.id.first_image);
    this.thirdImage = ViewBindings.findChildViewById(rootView, R.id.third_image);
    this.secondLabel = ViewBindings.findChildViewById(rootView, R.id.second_label);
    this.secondImage = ViewBindings.findChildViewById(rootView, R.id.second_image);
    this.firstLabel = ViewBindings.findChildViewById(rootView, R.id.first_label);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout parameters at inflation. Attaching happens on the
    // next lines and calls addView on parent, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.coordinator_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fail_button;
      ImageView failButton = ViewBindings.findChildViewById(rootView, id);
      if (failButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      // headerLayout must be a LinearLayout; a view of another class under header_layout fails the
      // implicit cast before the null check runs.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.success_button;
      ImageView successButton = ViewBindings.findChildViewById(rootView, id);
      if (successButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only reached once all six children exist. The root itself must be a CoordinatorLayout or
      // this cast throws.
      return new CoordinatorPageBinding((CoordinatorLayout) rootView, backButton, failButton,
          headerLayout, statusText, successButton, titleText);
    }
    // Example: with back_button and fail_button present but header_layout absent, the break leaves
    // id at R.id.header_layout and the message ends in its package:id/header_layout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
