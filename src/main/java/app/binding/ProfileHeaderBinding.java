package app.binding;

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Holds the views of the profile_header layout; every field is non-null once bind succeeds.
 */
public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView title;

  @NonNull
  public final View cardTwo;

  @NonNull
  public final View cardOne;

  @NonNull
  public final QMUIRoundButton actionButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView footer;

  @NonNull
  public final RelativeLayout panelOne;

  @NonNull
  public final View cardThree;

  @NonNull
  public final QMUISpanTouchFixTextView textBody;

  public ProfileHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView caption, @NonNull TextView label, @NonNull TextView title,
      @NonNull View cardTwo, @NonNull View cardOne, @NonNull QMUIRoundButton actionButton,
      @NonNull View divider, @NonNull TextView footer, @NonNull RelativeLayout panelOne,
      @NonNull View cardThree, @NonNull QMUISpanTouchFixTextView textBody) {
    this.rootView = rootView;
    this.icon = icon;
    this.caption = caption;
    this.label = label;
    this.title = title;
    this.cardTwo = cardTwo;
    this.cardOne = cardOne;
    this.actionButton = actionButton;
    this.divider = divider;
    this.footer = footer;
    this.panelOne = panelOne;
    this.cardThree = cardThree;
    this.textBody = textBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.card_two;
      View cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = R.id.card_one;
      View cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = R.id.action_button;
      QMUIRoundButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.panel_one;
      RelativeLayout panelOne = ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = R.id.card_three;
      View cardThree = ViewBindings.findChildViewById(rootView, id);
      if (cardThree == null) {
        break missingId;
      }

      id = R.id.text_body;
      QMUISpanTouchFixTextView textBody = ViewBindings.findChildViewById(rootView, id);
      if (textBody == null) {
        break missingId;
      }

      return new ProfileHeaderBinding((LinearLayout) rootView, icon, caption, label, title,
          cardTwo, cardOne, actionButton, divider, footer, panelOne, cardThree, textBody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
