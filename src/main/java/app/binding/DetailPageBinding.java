/*
 * Gives typed references to the views of the detail_page layout, so callers reach them without
 * their own id lookups. inflate builds the tree from R.layout.detail_page, may add it to a parent,
 * and passes the root to bind. bind finds the 18 required children in a fixed order and stops at
 * the first one that is absent. Otherwise it passes all 18 to the constructor, which then finds 14
 * more views by id on its own. getRoot returns the CoordinatorLayout that holds the whole tree.
 */
package app.binding;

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

import androidx.viewbinding.ViewBindings;

public final class DetailPageBinding implements ViewBinding {
  /**
   * Outermost view of the layout. bind casts whatever view it is given to CoordinatorLayout, so
   * callers must pass the layout's root and not one of its children.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final TextView remarkText;

  @NonNull
  public final ImageView detailIconImage;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView titleText;
  /**
   * Fields from here to userText are not constructor parameters. The constructor fills them itself
   * by searching rootView for snake_case ids. bind's required-view checks do not cover them, so a
   * view missing from the tree is not reported the way a missing required view is.
   */
  @NonNull
  public final LinearLayout modifyLayout;
  @NonNull
  public final TextView accessText;
  @NonNull
  public final TextView closeShareText;
  @NonNull
  public final TextView userNameLabel;
  @NonNull
  public final TextView windowsTitle;
  @NonNull
  public final TextView windowsText;
  @NonNull
  public final TextView macTitle;
  @NonNull
  public final TextView macText;
  @NonNull
  public final TextView sharingText;
  /**
   * Declared as plain View, so a view of any class under R.id.sharing_state can be assigned
   * without a cast failing.
   */
  @NonNull
  public final View sharingState;
  @NonNull
  public final ImageView backIc;
  @NonNull
  public final ImageView ivPwd;
  @NonNull
  public final TextView passwordText;
  @NonNull
  public final TextView userText;

  /**
   * Takes the required views in the order bind resolves them and stores them first. Only after
   * that does it resolve the second group from rootView, which relies on rootView already being
   * the fully inflated tree.
   */
  public DetailPageBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView backImage,
      @NonNull TextView countText, @NonNull TextView dateText, @NonNull TextView emailText,
      @NonNull TextView labelText, @NonNull ImageView avatarImage, @NonNull TextView priceText,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView photoImage,
      @NonNull TextView remarkText, @NonNull ImageView detailIconImage,
      @NonNull TextView phoneText, @NonNull TextView addressText, @NonNull TextView timeText,
      @NonNull TextView valueText, @NonNull TextView nameText, @NonNull TextView summaryText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.countText = countText;
    this.dateText = dateText;
    this.emailText = emailText;
    this.labelText = labelText;
    this.avatarImage = avatarImage;
    this.priceText = priceText;
    this.headerLayout = headerLayout;
    this.photoImage = photoImage;
    this.remarkText = remarkText;
    this.detailIconImage = detailIconImage;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.timeText = timeText;
    this.valueText = valueText;
    this.nameText = nameText;
    this.summaryText = summaryText;
    this.titleText = titleText;
    // findChildViewById is generic, so each of these assignments casts to the field's type. A view
    // of another class under that id throws ClassCastException while the binding is being built.
    this.modifyLayout = ViewBindings.findChildViewById(rootView, R.id.modify_layout);
    this.accessText = ViewBindings.findChildViewById(rootView, R.id.access_text);
    this.closeShareText = ViewBindings.findChildViewById(rootView, R.id.close_share_text);
    this.userNameLabel = ViewBindings.findChildViewById(rootView, R.id.user_name_label);
    this.windowsTitle = ViewBindings.findChildViewById(rootView, R.id.windows_title);
    this.windowsText = ViewBindings.findChildViewById(rootView, R.id.windows_text);
    this.macTitle = ViewBindings.findChildViewById(rootView, R.id.mac_title);
    this.macText = ViewBindings.findChildViewById(rootView, R.id.mac_text);
    this.sharingText = ViewBindings.findChildViewById(rootView, R.id.sharing_text);
    this.sharingState = ViewBindings.findChildViewById(rootView, R.id.sharing_state);
    this.backIc = ViewBindings.findChildViewById(rootView, R.id.back_ic);
    this.ivPwd = ViewBindings.findChildViewById(rootView, R.id.iv_pwd);
    this.passwordText = ViewBindings.findChildViewById(rootView, R.id.password_text);
    this.userText = ViewBindings.findChildViewById(rootView, R.id.user_text);
  }

  /**
   * Returns the covariant CoordinatorLayout type, so callers need no cast to use layout-specific
   * methods.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment. LayoutInflater only builds
   * layout params for the root when a parent is given, so here the root gets none from a parent.
   */
  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attachment is
    // always left to the addView below, so inflate returns the layout's own root and not parent.
    View root = inflater.inflate(R.layout.detail_page, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks that the tree under rootView holds every required view before any field is set. The
   * result is either a binding with all 18 required views present or an exception.
   */
  @NonNull
  public static DetailPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block is the single failure exit. Any break skips the remaining lookups and the
    // return, and lands on the throw with id still holding the view that was not found. Because
    // the checks run in a fixed order, only the first missing view is named when several are
    // missing.
    missingId: {
      id = R.id.backImage;
      // The cast applies to the lookup result. A null passes through to the check below, but a
      // view of a different class under this id throws ClassCastException here instead of the
      // missing-view error.
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageView photoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.remarkText;
      TextView remarkText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remarkText == null) {
        break missingId;
      }

      id = R.id.detailIconImage;
      ImageView detailIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (detailIconImage == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.addressText;
      TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.summaryText;
      TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeeded. The rootView cast throws ClassCastException if
      // bind was handed a view that is not a CoordinatorLayout.
      return new DetailPageBinding((CoordinatorLayout) rootView, backImage, countText, dateText,
          emailText, labelText, avatarImage, priceText, headerLayout, photoImage, remarkText,
          detailIconImage, phoneText, addressText, timeText, valueText, nameText, summaryText,
          titleText);
    }
    // Example: if backImage is found but countText is not, id holds R.id.countText when the break
    // runs. getResourceName turns it into its full package:id/countText form, and the exception
    // message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
