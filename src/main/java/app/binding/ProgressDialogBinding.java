/*
 * Gives typed access to the views of the progress_dialog layout, whose root is a
 * QMUIRoundLinearLayout holding a cancel button, a progress bar, a message and their containers.
 * inflate builds the tree and passes it to bind. bind finds five children in order and throws
 * naming the first one absent; otherwise it casts the root and calls the constructor. The
 * constructor only stores what bind found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.obderix.jaldetra.R;

public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final QMUIRoundLinearLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout statusLayout;

  @NonNull
  public final TextView messageText;

  public ProgressDialogBinding(@NonNull QMUIRoundLinearLayout rootView,
      @NonNull Button cancelButton, @NonNull QMUIRoundLinearLayout contentLayout,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout statusLayout,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.statusLayout = statusLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout root itself. The manual addView below requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error names the right view after a break.
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.content_layout_4;
      QMUIRoundLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_4;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.id_5;
      RelativeLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The cast follows all five lookups, so a root of another type shows up as
      // ClassCastException, not as a missing-view message.
      return new ProgressDialogBinding((QMUIRoundLinearLayout) rootView, cancelButton, contentLayout,
          progressBar, statusLayout, messageText);
    }
    // Example: if only message_text is absent, the four lookups before it pass and the exception
    // names message_text's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
