/*
 * Binds the round_button layout, whose root is a QMUIRoundRelativeLayout. The root holds a
 * QMUIRoundButton, three text views and two image views. inflate creates the layout, and bind
 * resolves the six children by id and passes them to the constructor. The binding is built only
 * when all six are found. Otherwise bind throws with the name of the first missing id in lookup
 * order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public final class RoundButtonBinding implements ViewBinding {
  @NonNull
  public final QMUIRoundRelativeLayout rootView;

  @NonNull
  public final QMUIRoundButton actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * Stores the views as given without checking them. bind is the path that verifies each one
   * exists first.
   */
  public RoundButtonBinding(@NonNull QMUIRoundRelativeLayout rootView,
      @NonNull QMUIRoundButton actionButton, @NonNull TextView titleText,
      @NonNull ImageView iconView, @NonNull TextView subtitleText, @NonNull TextView footerText,
      @NonNull ImageView arrowIcon) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.iconView = iconView;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.arrowIcon = arrowIcon;
  }

  @Override
  @NonNull
  public QMUIRoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching the root. The addView call does it
    // instead, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.round_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundButtonBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break jumps past the return to the throw. id has just been set to the failing view's id,
    // so the error names it. For example, if icon_view and arrow_icon are both absent, the message
    // names icon_view, since it is checked first.
    missingId: {
      id = R.id.action_button;
      QMUIRoundButton actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.round_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.round_title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.icon_view);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.round_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.round_subtitle_text);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, R.id.arrow_icon);
      if (arrowIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a QMUIRoundRelativeLayout.
      return new RoundButtonBinding((QMUIRoundRelativeLayout) rootView, actionButton, titleText,
          iconView, subtitleText, footerText, arrowIcon);
    }
    // Converts the numeric id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
