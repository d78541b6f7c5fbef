/*
 * Gives typed references to the views of the loading_item layout, rooted in a LinearLayout.
 * inflate builds the tree from R.layout.loading_item, adds it to a parent only on request, and
 * passes it to bind. bind requires 11 views, among them a QMUIRoundButton and a QMUILoadingView.
 * It checks them in a fixed order and throws naming the first one absent. The constructor stores
 * those 11 and then resolves four further views itself by snake_case id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import androidx.viewbinding.ViewBindings;

public final class LoadingItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final QMUIRoundButton actionButton;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final QMUILoadingView loadingView;
  /**
   * icon, titleText, arrowImage and subtitleText come from the constructor's own lookups, not from
   * bind. They are outside the required-view checks, so no missing-view error is ever raised for
   * them.
   */
  @NonNull
  public final ImageView icon;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final ImageView arrowImage;
  @NonNull
  public final TextView subtitleText;

  /**
   * Stores the 11 required views first, then resolves the extra four from rootView. A direct
   * caller must pass a rootView that already contains the full inflated tree.
   */
  public LoadingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView backImage,
      @NonNull QMUIRoundButton actionButton, @NonNull TextView captionText,
      @NonNull TextView detailText, @NonNull TextView descriptionText,
      @NonNull ImageView iconImage, @NonNull TextView statusText,
      @NonNull TextView messageText, @NonNull ImageView statusImage,
      @NonNull LinearLayout contentLayout, @NonNull QMUILoadingView loadingView) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.actionButton = actionButton;
    this.captionText = captionText;
    this.detailText = detailText;
    this.descriptionText = descriptionText;
    this.iconImage = iconImage;
    this.statusText = statusText;
    this.messageText = messageText;
    this.statusImage = statusImage;
    this.contentLayout = contentLayout;
    this.loadingView = loadingView;
    // findChildViewById is generic, so each assignment here casts to the field's type. A view of
    // another class under one of these ids throws ClassCastException when the binding is
    // constructed.
    this.icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    this.titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    this.arrowImage = ViewBindings.findChildViewById(rootView, R.id.arrow_image);
    this.subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. LayoutInflater then creates no parent-based layout params for the
   * root, so any sizing attributes on the layout's root are not applied until something adds it to
   * a parent.
   */
  @NonNull
  public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. That way the
    // returned root is the inflated LinearLayout and not parent. attachToParent set to true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.loading_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run from backImage to loadingView. A null at any step breaks straight to the throw,
    // so later lookups are skipped and only the first missing view is reported.
    missingId: {
      id = R.id.backImage;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.actionButton;
      // Casting a non-null view of the wrong class throws ClassCastException here rather than the
      // missing-view error. A null passes the cast and is caught by the check below.
      QMUIRoundButton actionButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.captionText;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.statusImage;
      ImageView statusImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.loadingView;
      QMUILoadingView loadingView = (QMUILoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Reached only after all 11 lookups succeeded. The rootView cast requires the layout's
      // LinearLayout root and not a child.
      return new LoadingItemBinding((LinearLayout) rootView, backImage, actionButton, captionText,
          detailText, descriptionText, iconImage, statusText, messageText, statusImage,
          contentLayout, loadingView);
    }
    // Example: if every view up to statusImage exists but contentLayout is absent, id still holds
    // R.id.contentLayout. The message then ends with its package:id/contentLayout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
