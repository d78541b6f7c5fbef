/*
 * Inflates or wraps the list_dialog layout and gives typed access to its LinearLayout root, a
 * confirm button, a RecyclerView and two text views. Both inflate overloads end in bind, which
 * looks up each view by id in a fixed order. It builds the binding only when all four are found,
 * and otherwise throws an exception naming the first id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class ListDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  public ListDialogBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton,
      @NonNull RecyclerView itemList, @NonNull TextView titleText,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.itemList = itemList;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching returns a detached root that the caller must add to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when a parent is given, so parent only supplies layout params and
    // the addView below does the attaching; attachToParent true with a null parent therefore fails
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dialog_item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.dialog_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException even after all four views were found.
      return new ListDialogBinding((LinearLayout) rootView, confirmButton, itemList, titleText,
          messageText);
    }
    // getResourceName gives the full package:id/name form for the message; e.g. if confirm_button
    // and dialog_item_list resolve but dialog_title_text does not, the message names
    // dialog_title_text and message_text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
