/*
 * Inflates the input_dialog layout and binds an icon, a confirm button, an EditText and two
 * TextViews under a CoordinatorLayout root. The inflate overloads pass the new tree to bind, which
 * resolves the children in a fixed order. contentLayout is never looked up; it is the root itself,
 * so in a binding made by bind, rootView and contentLayout are the same object. Any missing child
 * ends the lookup with a NullPointerException that names its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.obderix.jaldetra.R;

public final class InputDialogBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final QMUIRoundButton confirmButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final TextView hintText;

  public InputDialogBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView iconImage,
      @NonNull QMUIRoundButton confirmButton, @NonNull EditText inputField,
      @NonNull TextView labelText, @NonNull CoordinatorLayout contentLayout,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.confirmButton = confirmButton;
    this.inputField = inputField;
    this.labelText = labelText;
    this.contentLayout = contentLayout;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, and the returned root is the dialog's
    // CoordinatorLayout; passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The icon uses R.id.id, an id that other layouts in this package also use for ImageViews;
      // only this layout's own view is searched here.
      id = R.id.id;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.confirm_button_3;
      QMUIRoundButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root doubles as contentLayout. The cast runs before the hint lookup, so a root that is
      // not a CoordinatorLayout throws ClassCastException here. id is not updated for this step,
      // so it can never be the one named as missing.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      // id_6 is checked last, so it is named in the message only when every earlier view was
      // found.
      id = R.id.id_6;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      return new InputDialogBinding((CoordinatorLayout) rootView, iconImage, confirmButton,
          inputField, labelText, contentLayout, hintText);
    }
    // The message names the view whose id was last assigned before the block was left, for example
    // input_field when the EditText is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
