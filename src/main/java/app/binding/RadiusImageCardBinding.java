/*
 * Binds the radius_image_card layout, whose root is a CoordinatorLayout, to typed fields. inflate
 * creates the tree and bind checks the required children in order, throwing for the first one
 * missing. Some ids are only checked for presence in bind, and their views are thrown away. The
 * constructor then looks those same ids up again to fill its last fields, so a tree that passed
 * bind has them at the moment of binding.
 */
package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import android.widget.LinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import androidx.viewbinding.ViewBindings;

public final class RadiusImageCardBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final QMUIRadiusImageView avatarImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout panelOne;

  @NonNull
  public final RelativeLayout panelThree;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final QMUIRoundButton actionButton;

  @NonNull
  public final RelativeLayout panelTwo;
  /**
   * Filled by an id lookup in the constructor, not by a parameter. bind checks that wechat_item
   * exists before it constructs.
   */
  @NonNull
  public final LinearLayout wechatItem;
  @NonNull
  public final QMUIAlphaImageButton backButton;
  @NonNull
  public final LinearLayout nicknameItem;
  @NonNull
  public final LinearLayout securityItem;
  @NonNull
  public final QMUIRoundButton logoutButton;

  /**
   * The parameters hold only the views bind keeps. The remaining fields are found again inside the
   * constructor.
   */
  public RadiusImageCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull QMUIRadiusImageView avatarImage, @NonNull QMUIRoundButton actionButton,
      @NonNull RelativeLayout panelOne, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull RelativeLayout panelTwo,
      @NonNull ImageView badgeImage, @NonNull TextView badgeText,
      @NonNull RelativeLayout panelThree, @NonNull ImageView arrowImage) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.actionButton = actionButton;
    this.panelOne = panelOne;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.panelTwo = panelTwo;
    this.badgeImage = badgeImage;
    this.badgeText = badgeText;
    this.panelThree = panelThree;
    this.arrowImage = arrowImage;
    // These lookups repeat the presence checks that bind made, this time keeping the result. Code
    // that calls the constructor without going through bind gets no such check.
    this.wechatItem = ViewBindings.findChildViewById(rootView, R.id.wechat_item);
    this.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    this.nicknameItem = ViewBindings.findChildViewById(rootView, R.id.nickname_item);
    this.securityItem = ViewBindings.findChildViewById(rootView, R.id.security_item);
    this.logoutButton = ViewBindings.findChildViewById(rootView, R.id.logout_button);
  }

  /**
   * Returns the CoordinatorLayout root given to the constructor.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without container layout params.
   */
  @NonNull
  public static RadiusImageCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadiusImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflated root comes back for bind. A non-null parent still sets
    // layout params.
    View root = inflater.inflate(R.layout.radius_image_card, parent, false);
    // The parent must be non-null here, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in a fixed order, and the first missing one is the one reported.
   */
  @NonNull
  public static RadiusImageCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // and its id is reported below.
    int id;
    // Every check that passes falls through to the constructor call. A break leaves for the error
    // path.
    missingId: {
      // The id is set before each lookup, so the error path reports the view whose lookup failed.
      id = R.id.avatar_image;
      QMUIRadiusImageView avatarImage =
          (QMUIRadiusImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.action_button;
      QMUIRoundButton actionButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // A panel that is absent fails the bind even when the views the caller uses most are
      // present.
      id = R.id.panel_one;
      RelativeLayout panelOne = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = R.id.card_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.panel_two;
      RelativeLayout panelTwo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.panel_three;
      RelativeLayout panelThree = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      // arrowImage reads the shared back_image id.
      id = R.id.back_image;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // The result is only tested for null and not kept. The constructor looks this view up again.
      id = R.id.wechat_item;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.back_button;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.nickname_item;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.security_item;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.logout_button;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, and any other root type throws ClassCastException.
      // The argument order follows the constructor's parameters.
      return new RadiusImageCardBinding((CoordinatorLayout) rootView, avatarImage, actionButton,
          panelOne, titleText, subtitleText, panelTwo, badgeImage, badgeText, panelThree,
          arrowImage);
    }
    // Example: if avatar_image through card_subtitle_text are found but panel_two is not, id holds
    // R.id.panel_two, and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
