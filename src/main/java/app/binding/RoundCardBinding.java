/*
 * Gives typed access to the twenty views of the default_round_card_layout resource, whose root is
 * a QMUIRoundRelativeLayout. The inflate overloads build the view tree and pass its root to bind.
 * bind checks nineteen descendant IDs in a fixed order and feeds the found views, with the root,
 * to the constructor in that same order. A binding exists only when every one of these views was
 * found, so its fields need no null checks. A layout missing any of them fails at bind time
 * instead of on first use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.MaxLimitRecyclerView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public final class RoundCardBinding implements ViewBinding {
  @NonNull
  public final QMUIRoundRelativeLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final QMUIRadiusImageView avatarImage;

  @NonNull
  public final LinearLayout actionBar;

  /**
   * Bound from the btn_1 ID.
   */
  @NonNull
  public final QMUIRoundButton primaryButton;

  @NonNull
  public final ImageView iconImage;

  /**
   * Bound from the btn_2 ID.
   */
  @NonNull
  public final QMUIRoundButton secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView emptyText;

  /**
   * Declared as MaxLimitRecyclerView, so the view with ID list_view must be that class or a
   * subclass; a plain RecyclerView fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final MaxLimitRecyclerView listView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView hintText;

  public RoundCardBinding(@NonNull QMUIRoundRelativeLayout rootView,
      @NonNull ImageView coverImage, @NonNull QMUIRadiusImageView avatarImage,
      @NonNull LinearLayout actionBar, @NonNull QMUIRoundButton primaryButton,
      @NonNull ImageView iconImage, @NonNull QMUIRoundButton secondaryButton,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull LinearLayout footerLayout, @NonNull TextView footerText,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull LinearLayout bottomLayout, @NonNull TextView bottomText,
      @NonNull FrameLayout contentContainer, @NonNull TextView emptyText,
      @NonNull MaxLimitRecyclerView listView, @NonNull TextView countText,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.avatarImage = avatarImage;
    this.actionBar = actionBar;
    this.primaryButton = primaryButton;
    this.iconImage = iconImage;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.bottomLayout = bottomLayout;
    this.bottomText = bottomText;
    this.contentContainer = contentContainer;
    this.emptyText = emptyText;
    this.listView = listView;
    this.countText = countText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public QMUIRoundRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static RoundCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens by hand below, so attachToParent set to
    // true with a null parent ends in a NullPointerException from addView.
    View root = inflater.inflate(R.layout.default_round_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundCardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id is set before every lookup, so a break leaves it holding the ID of the first view that
    // was not found below the root.
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      QMUIRadiusImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.action_bar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // The btn_1 button becomes primaryButton and, further down, btn_2 becomes secondaryButton;
      // the constructor call must keep this pairing.
      id = R.id.btn_1;
      QMUIRoundButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.btn_2;
      QMUIRoundButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.card_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_text;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.list_view;
      MaxLimitRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (two
      // QMUIRoundButtons, four ImageViews, seven TextViews), so a swap still compiles but binds
      // views to the wrong fields. The cast throws ClassCastException if the root is not a
      // QMUIRoundRelativeLayout.
      return new RoundCardBinding((QMUIRoundRelativeLayout) rootView, coverImage, avatarImage,
          actionBar, primaryButton, iconImage, secondaryButton, titleText, subtitleText,
          footerLayout, footerText, leftIcon, rightIcon, bottomLayout, bottomText, contentContainer,
          emptyText, listView, countText, hintText);
    }
    // Only the first missing ID is reported. For example, if both footer_text and hint_text are
    // absent, the block is left at footer_text and the message names only that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
