/*
 * Gives typed access to a view group with two inputs, two layouts and an icon, plus six further
 * views, under any root View. bind is the entry point: it requires five children in order, throws
 * naming the first absent one, and does not cast the root. The constructor then searches for the
 * six further children by id and stores each result as found. Code using those six fields
 * therefore cannot rely on bind having found them.
 */
package app.binding;

import com.obderix.jaldetra.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final EditText firstInput;

  @NonNull
  public final EditText secondInput;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final ImageView iconView;
  @NonNull
  public final EditText passwordEdit;
  @NonNull
  public final EditText confirmPasswordEdit;
  @NonNull
  public final View passwordToggle;
  @NonNull
  public final LinearLayout passwordLayout;
  @NonNull
  public final LinearLayout passwordPanel;
  @NonNull
  public final ImageView ivEye;

  /**
   * Stores bind's five verified views, then looks up password_edit, confirm_password_edit and the
   * other four by id. bind does not check these results.
   */
  public SearchBarBinding(@NonNull View rootView, @NonNull LinearLayout firstLayout,
      @NonNull EditText firstInput, @NonNull EditText secondInput,
      @NonNull LinearLayout secondLayout, @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.secondLayout = secondLayout;
    this.iconView = iconView;
    this.passwordEdit = ViewBindings.findChildViewById(rootView, R.id.password_edit);
    this.confirmPasswordEdit = ViewBindings.findChildViewById(rootView, R.id.confirm_password_edit);
    this.passwordToggle = ViewBindings.findChildViewById(rootView, R.id.password_toggle);
    this.passwordLayout = ViewBindings.findChildViewById(rootView, R.id.password_layout);
    this.passwordPanel = ViewBindings.findChildViewById(rootView, R.id.password_panel);
    this.ivEye = ViewBindings.findChildViewById(rootView, R.id.iv_eye);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.input_2;
      EditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.second_input;
      EditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // rootView is stored as a plain View here, so unlike the CoordinatorLayout bindings no
      // ClassCastException can arise.
      return new SearchBarBinding(rootView, firstLayout, firstInput, secondInput, secondLayout,
          iconView);
    }
    // Example: if second_input is absent, first_layout and input_2 are found, id holds
    // R.id.second_input, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
