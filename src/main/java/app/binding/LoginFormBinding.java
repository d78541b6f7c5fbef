/*
 * Gives typed access to the views of the login_form layout, whose root must be a
 * CoordinatorLayout. inflate builds the view tree and hands it to bind. bind finds seven required
 * children in a fixed order and stops at the first absent one with an exception naming it;
 * otherwise it casts the root and calls the constructor. The constructor also looks up six further
 * children by id without checking them, so bind guarantees only the seven passed-in views.
 */
package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.obderix.jaldetra.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final QMUIRoundButton submitButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final QMUIAlphaImageButton backButton;
  @NonNull
  public final LinearLayout nameLayout;
  @NonNull
  public final LinearLayout passwordLayout;
  @NonNull
  public final TextView hintText;
  @NonNull
  public final EditText nameEdit;
  @NonNull
  public final QMUIRoundButton btnLogin;

  /**
   * Copies the seven checked views, then searches rootView for the six extra ones. Because bind
   * never tests these six, a layout lacking them still yields a binding.
   */
  public LoginFormBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView iconView,
      @NonNull EditText inputField, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout footerLayout, @NonNull QMUIRoundButton submitButton,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.inputField = inputField;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    this.nameLayout = ViewBindings.findChildViewById(rootView, R.id.name_layout);
    this.passwordLayout = ViewBindings.findChildViewById(rootView, R.id.password_layout);
    this.hintText = ViewBindings.findChildViewById(rootView, R.id.hint_text);
    this.nameEdit = ViewBindings.findChildViewById(rootView, R.id.name_edit);
    this.btnLogin = ViewBindings.findChildViewById(rootView, R.id.btn_login);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root is inflated detached and is not added anywhere.
   */
  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot always false makes inflate return the layout's own root rather
    // than the parent, so bind receives the CoordinatorLayout. Passing parent still lets its
    // layout params apply to the root.
    View root = inflater.inflate(R.layout.login_form, parent, false);
    // Attaching is done by hand after inflation. A true flag with a null parent fails here with
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.id;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.input_field_2;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout_2;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.submit_button;
      QMUIRoundButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title_text_7;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed. A root of another type therefore
      // surfaces as ClassCastException rather than as a missing-view message.
      return new LoginFormBinding((CoordinatorLayout) rootView, iconView, inputField, contentLayout,
          footerLayout, submitButton, titleText, subtitleText);
    }
    // Example: if title_text_7 is absent, the five lookups before it pass, id holds
    // R.id.title_text_7, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
