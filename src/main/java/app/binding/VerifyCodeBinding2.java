/*
 * Gives typed references to the views of the verify_code layout, whose root is a CoordinatorLayout
 * and which holds the app's VerifyCodeView. inflate builds the tree, attaches it to a parent only
 * when asked, and calls bind. bind requires six views in a fixed order and throws naming the first
 * one absent. Otherwise it calls the constructor, which also looks up three more views itself by
 * snake_case id.
 */
package app.binding;

import android.widget.LinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.VerifyCodeView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import androidx.viewbinding.ViewBindings;

public final class VerifyCodeBinding2 implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final QMUIRoundButton verifyButton;

  /**
   * Required VerifyCodeView checked by bind under R.id.pinField. It is a separate field from
   * verifyCodeView, which is looked up under a different id.
   */
  @NonNull
  public final VerifyCodeView pinField;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView errorText;
  /**
   * verifyCodeView, submitButton and logoImage are resolved in the constructor and are outside
   * bind's required checks. Each assignment casts implicitly to its field type, so a view of
   * another class under these ids throws ClassCastException.
   */
  @NonNull
  public final VerifyCodeView verifyCodeView;
  @NonNull
  public final QMUIRoundButton submitButton;
  @NonNull
  public final ImageView logoImage;

  public VerifyCodeBinding2(@NonNull CoordinatorLayout rootView, @NonNull ImageView backImage,
      @NonNull TextView titleText, @NonNull QMUIRoundButton verifyButton,
      @NonNull VerifyCodeView pinField, @NonNull TextView hintText,
      @NonNull TextView errorText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.titleText = titleText;
    this.verifyButton = verifyButton;
    this.pinField = pinField;
    this.hintText = hintText;
    this.errorText = errorText;
    this.verifyCodeView = ViewBindings.findChildViewById(rootView, R.id.verify_code_view);
    this.submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
    this.logoImage = ViewBindings.findChildViewById(rootView, R.id.logo_image);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyCodeBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyCodeBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root. addView below does the attaching, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyCodeBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run from backImage to errorText. Example: if hintText is the first view absent, id
    // holds R.id.hintText, the break skips errorText and the return, and the throw reports
    // hintText.
    missingId: {
      id = R.id.backImage;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.verifyButton;
      QMUIRoundButton verifyButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      id = R.id.pinField;
      VerifyCodeView pinField = (VerifyCodeView) ViewBindings.findChildViewById(rootView, id);
      if (pinField == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Reached after all six required lookups succeed. The cast requires the layout's
      // CoordinatorLayout root, not one of its children.
      return new VerifyCodeBinding2((CoordinatorLayout) rootView, backImage, titleText,
          verifyButton, pinField, hintText, errorText);
    }
    // getResourceName expands the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
