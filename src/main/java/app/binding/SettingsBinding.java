/*
 * Gives typed references to the views of the settings layout, whose root is a
 * QMUIRoundLinearLayout. inflate builds the tree from R.layout.settings, may attach it to a
 * parent, and always passes it to bind. bind checks 16 required views in a fixed order: an action
 * text, a confirm button, icon rows one to five, a MaxLimitRecyclerView, a footer and a title. It
 * throws on the first one absent; otherwise it builds the binding. The constructor keeps those 16
 * and then looks up four more snake_case ids itself.
 */
package app.binding;

import androidx.recyclerview.widget.RecyclerView;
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
import com.obderix.jaldetra.view.MaxLimitRecyclerView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import androidx.viewbinding.ViewBindings;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final QMUIRoundButton confirmButton;

  @NonNull
  public final ImageView firstIconImage;

  @NonNull
  public final LinearLayout firstRowLayout;

  @NonNull
  public final ImageView secondIconImage;

  @NonNull
  public final LinearLayout secondRowLayout;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView thirdIconImage;

  @NonNull
  public final LinearLayout thirdRowLayout;

  @NonNull
  public final ImageView fourthIconImage;

  @NonNull
  public final LinearLayout fourthRowLayout;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final LinearLayout fifthRowLayout;

  /**
   * Typed as the app's own MaxLimitRecyclerView, so callers can use its extra methods without a
   * cast. bind casts the lookup to this class, so a plain RecyclerView under R.id.itemRecyclerView
   * fails with ClassCastException.
   */
  @NonNull
  public final MaxLimitRecyclerView itemRecyclerView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView titleText;
  /**
   * iconImage, actionButton, versionText and recyclerView are filled by the constructor, not by
   * bind. recyclerView is found under R.id.recycler_view and is a separate field from
   * itemRecyclerView.
   */
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final QMUIRoundButton actionButton;
  @NonNull
  public final TextView versionText;
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Assigns the 16 required views first, then resolves the remaining four from rootView. Those
   * lookups search the tree under rootView, so rootView must already hold the inflated layout.
   */
  public SettingsBinding(@NonNull QMUIRoundLinearLayout rootView, @NonNull TextView actionText,
      @NonNull QMUIRoundButton confirmButton, @NonNull ImageView firstIconImage,
      @NonNull LinearLayout firstRowLayout, @NonNull ImageView secondIconImage,
      @NonNull LinearLayout secondRowLayout, @NonNull TextView secondText,
      @NonNull ImageView thirdIconImage, @NonNull LinearLayout thirdRowLayout,
      @NonNull ImageView fourthIconImage, @NonNull LinearLayout fourthRowLayout,
      @NonNull TextView fourthText, @NonNull LinearLayout fifthRowLayout,
      @NonNull MaxLimitRecyclerView itemRecyclerView, @NonNull TextView footerText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.confirmButton = confirmButton;
    this.firstIconImage = firstIconImage;
    this.firstRowLayout = firstRowLayout;
    this.secondIconImage = secondIconImage;
    this.secondRowLayout = secondRowLayout;
    this.secondText = secondText;
    this.thirdIconImage = thirdIconImage;
    this.thirdRowLayout = thirdRowLayout;
    this.fourthIconImage = fourthIconImage;
    this.fourthRowLayout = fourthRowLayout;
    this.fourthText = fourthText;
    this.fifthRowLayout = fifthRowLayout;
    this.itemRecyclerView = itemRecyclerView;
    this.footerText = footerText;
    this.titleText = titleText;
    // Each assignment casts implicitly through findChildViewById's generic return type. A view of
    // another class under one of these ids throws ClassCastException when the binding is built.
    this.iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
    this.actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
    this.versionText = ViewBindings.findChildViewById(rootView, R.id.version_text);
    this.recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
  }

  @Override
  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. The root then gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching is left to addView below, so the method
    // returns the inflated root, and attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup the same exit. A break leaves id pointing at the
    // view that was not found and skips both the remaining lookups and the constructor call.
    missingId: {
      id = R.id.actionText;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      QMUIRoundButton confirmButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.firstIconImage;
      ImageView firstIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstIconImage == null) {
        break missingId;
      }

      id = R.id.firstRowLayout;
      LinearLayout firstRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstRowLayout == null) {
        break missingId;
      }

      id = R.id.secondIconImage;
      ImageView secondIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondIconImage == null) {
        break missingId;
      }

      id = R.id.secondRowLayout;
      LinearLayout secondRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondRowLayout == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.thirdIconImage;
      ImageView thirdIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdIconImage == null) {
        break missingId;
      }

      id = R.id.thirdRowLayout;
      LinearLayout thirdRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdRowLayout == null) {
        break missingId;
      }

      id = R.id.fourthIconImage;
      ImageView fourthIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthIconImage == null) {
        break missingId;
      }

      id = R.id.fourthRowLayout;
      LinearLayout fourthRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthRowLayout == null) {
        break missingId;
      }

      id = R.id.fourthText;
      TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.fifthRowLayout;
      LinearLayout fifthRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifthRowLayout == null) {
        break missingId;
      }

      id = R.id.itemRecyclerView;
      // The cast runs before the null check. A missing view yields null and the error below, while
      // a view of another class throws ClassCastException right here.
      MaxLimitRecyclerView itemRecyclerView =
          (MaxLimitRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemRecyclerView == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only once all 16 required views were found. The rootView cast fails with
      // ClassCastException unless bind received the layout's QMUIRoundLinearLayout root.
      return new SettingsBinding((QMUIRoundLinearLayout) rootView, actionText, confirmButton,
          firstIconImage, firstRowLayout, secondIconImage, secondRowLayout, secondText,
          thirdIconImage, thirdRowLayout, fourthIconImage, fourthRowLayout, fourthText,
          fifthRowLayout, itemRecyclerView, footerText, titleText);
    }
    // Example: if actionText through fifthRowLayout are found but itemRecyclerView is not, id
    // holds R.id.itemRecyclerView. footerText and titleText are never looked up, and the message
    // names itemRecyclerView in package:id/itemRecyclerView form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
