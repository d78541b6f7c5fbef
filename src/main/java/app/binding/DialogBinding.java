/*
 * Gives typed access to the views of the dialog layout. Both inflate overloads inflate
 * R.layout.dialog and hand the root to bind. bind finds six required children by id, throws on the
 * first one that is absent, and passes all six to the constructor. getRoot returns the
 * LinearLayout at the top, which callers use as the content view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View msgDivider;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Button confirm;

  @NonNull
  public final TextView txtMsg;

  /**
   * Holds the view whose id is title_text; no id named title is looked up for this field.
   */
  @NonNull
  public final TextView title;

  public DialogBinding(@NonNull LinearLayout rootView, @NonNull View msgDivider,
      @NonNull Button cancel, @NonNull TextView subtitle, @NonNull Button confirm,
      @NonNull TextView txtMsg, @NonNull TextView title) {
    this.rootView = rootView;
    this.msgDivider = msgDivider;
    this.cancel = cancel;
    this.subtitle = subtitle;
    this.confirm = confirm;
    this.txtMsg = txtMsg;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed null check breaks out of this labelled block with id still set to the id just
    // tried, so the message below names the first missing view. For example, if msg_divider is
    // found but cancel is not, id is R.id.cancel and the message reports cancel's resource name.
    // Each search covers only rootView's descendants, never rootView itself.
    missingId: {
      id = R.id.msg_divider;
      View msgDivider = ViewBindings.findChildViewById(rootView, id);
      if (msgDivider == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.txt_msg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all six children are found. If the layout's top view is not a
      // LinearLayout, it throws ClassCastException.
      return new DialogBinding((LinearLayout) rootView, msgDivider, cancel, subtitle, confirm,
          txtMsg, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params. Attachment is left
    // to addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
