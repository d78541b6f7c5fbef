/*
 * Holds typed references to the views of one form layout, so callers can reach them without
 * repeated lookups. bind takes an existing root view and looks up four children by id in a fixed
 * order. It throws an exception naming the first child that is absent, and otherwise passes the
 * four to the constructor. The constructor then finds three more children itself and fails through
 * Objects.requireNonNull if any is absent. So a binding is built only when all seven views were
 * found.
 */
package app.binding;

import android.widget.ImageButton;
import com.obderix.jaldetra.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import java.util.Objects;

public final class EditFormBinding2 implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final LinearLayout actionLayout;
  @NonNull
  public final TextView regionCodeText;
  @NonNull
  public final EditText phoneEdit;
  @NonNull
  public final ImageButton clearButton;

  /**
   * Stores the four views bind already checked, then looks up the other three by id. Each of those
   * three lookups throws NullPointerException with a message naming its id when the view is not
   * found.
   */
  public EditFormBinding2(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull ImageView iconView, @NonNull EditText inputField,
      @NonNull LinearLayout actionLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconView = iconView;
    this.inputField = inputField;
    this.actionLayout = actionLayout;
    this.regionCodeText = Objects.requireNonNull(ViewBindings.findChildViewById(rootView, R.id.region_code_text), "Missing required view with ID: region_code_text");
    this.phoneEdit = Objects.requireNonNull(ViewBindings.findChildViewById(rootView, R.id.phone_edit), "Missing required view with ID: phone_edit");
    this.clearButton = Objects.requireNonNull(ViewBindings.findChildViewById(rootView, R.id.clear_button), "Missing required view with ID: clear_button");
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding2 bind(@NonNull View rootView) {
    // Holds the id currently being tried, so after a break it names exactly the view that was not
    // found.
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.title_text_10;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_view_2;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.input_field_3;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.action_layout_2;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // No cast on the root, so this succeeds for any root type holding all required children.
      return new EditFormBinding2(rootView, titleText, iconView, inputField, actionLayout);
    }
    // getResourceName turns the int id back into its package:type/entry name for the message. It
    // throws Resources.NotFoundException instead if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
