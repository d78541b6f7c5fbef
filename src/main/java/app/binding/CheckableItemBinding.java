/*
 * Binds the checkable_item layout, whose root is a QMUIRoundLinearLayout, to typed fields so
 * callers skip id lookups. Callers use inflate, which builds the view tree and hands it to bind,
 * or call bind directly on a tree that already exists. bind looks up each required child in a
 * fixed order and stops at the first one missing. Three more references, the cancel and confirm
 * buttons and the message text, are looked up by the constructor itself, and bind never checks for
 * them.
 */
package app.binding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import android.widget.Button;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class CheckableItemBinding implements ViewBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final QMUIRoundRelativeLayout leftLayout;

  @NonNull
  public final QMUIRoundRelativeLayout rightLayout;

  @NonNull
  public final QMUIRoundRelativeLayout optionLayout;

  @NonNull
  public final TextView label;
  /**
   * Filled by an id lookup in the constructor, not by a parameter. It depends on what the inflated
   * tree holds under cancel_button, because bind never checks for it.
   */
  @NonNull
  public final Button cancelButton;
  @NonNull
  public final QMUIRoundButton confirmButton;
  @NonNull
  public final TextView messageText;

  /**
   * Stores views that have already been found and checks none of them. The parameter order is not
   * the field order, and bind passes its arguments by position in this order.
   */
  public CheckableItemBinding(@NonNull QMUIRoundLinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull RelativeLayout contentLayout, @NonNull QMUIRoundRelativeLayout optionLayout,
      @NonNull TextView label, @NonNull QMUIRoundRelativeLayout leftLayout,
      @NonNull QMUIRoundRelativeLayout rightLayout, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.contentLayout = contentLayout;
    this.optionLayout = optionLayout;
    this.label = label;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.footerText = footerText;
    // These lookups run against the given root at construction time, so they see the tree as it is
    // at that moment.
    this.cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
    this.confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
    this.messageText = ViewBindings.findChildViewById(rootView, R.id.message_text);
  }

  /**
   * Returns the root passed to the constructor. The caller places it in a window or container.
   */
  @Override
  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params. It
    // also makes the call return the inflated root, not the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.checkable_item, parent, false);
    // The parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // and its id is reported below.
    int id;
    // Every lookup that succeeds falls through to the return inside the block. A break skips that
    // return and runs the error path after the block.
    missingId: {
      // Each id is assigned before its lookup, so on a break the id still holds the view that was
      // not found.
      id = R.id.check_box;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.option_layout;
      QMUIRoundRelativeLayout optionLayout =
          (QMUIRoundRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.left_layout;
      QMUIRoundRelativeLayout leftLayout =
          (QMUIRoundRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.right_layout;
      QMUIRoundRelativeLayout rightLayout =
          (QMUIRoundRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.item_footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast to QMUIRoundLinearLayout. A root of another type throws
      // ClassCastException here, after every child has been found.
      return new CheckableItemBinding((QMUIRoundLinearLayout) rootView, checkBox, contentLayout,
          optionLayout, label, leftLayout, rightLayout, footerText);
    }
    // Example: if check_box is found but content_layout is not, the break at the second check
    // leaves id set to R.id.content_layout, and the exception message ends with that resource's
    // full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
