/*
 * Binds the round_button_panel layout, whose root is a CoordinatorLayout, to an icon, a
 * QMUIRoundButton action button and three text views, and adds five more views. bind checks the
 * first five child ids in order and throws on the first one missing. The constructor looks up the
 * five extra views, back button, upgrade button and three version texts, by id itself. Those five
 * lookups are not checked, so each of those fields holds null when its id is absent from the tree.
 */
package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class RoundButtonPanelBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * Filled in bind from the view whose id is subtitle_text.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final QMUIRoundButton actionButton;

  /**
   * Filled in bind from the view whose id is panel_subtitle_text.
   */
  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;
  @NonNull
  public final QMUIAlphaImageButton backButton;
  @NonNull
  public final QMUIRoundButton upgradeButton;
  @NonNull
  public final TextView currentVersionText;
  @NonNull
  public final TextView newVersionText;
  @NonNull
  public final TextView versionLogText;

  /**
   * Receives only five child views; the other five fields are resolved below from rootView, so the
   * tree must already contain them when the constructor runs for them to be non-null.
   */
  public RoundButtonPanelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView titleText,
      @NonNull QMUIRoundButton actionButton, @NonNull TextView subtitleText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    // Each of these five lookups searches beneath rootView by id and assigns its result directly,
    // null included, with no exception like the one bind throws.
    this.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    this.upgradeButton = ViewBindings.findChildViewById(rootView, R.id.upgrade_button);
    this.currentVersionText = ViewBindings.findChildViewById(rootView, R.id.current_version_text);
    this.newVersionText = ViewBindings.findChildViewById(rootView, R.id.new_version_text);
    this.versionLogText = ViewBindings.findChildViewById(rootView, R.id.version_log_text);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so a given parent only supplies layout params, and addView attaches;
    // attachToParent true needs a non-null parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.round_button_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundButtonPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      // The subtitle_text id fills the titleText local, which becomes the titleText field.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_button;
      QMUIRoundButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.panel_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast expects a CoordinatorLayout root, otherwise ClassCastException; the constructor
      // then runs its five unchecked lookups.
      return new RoundButtonPanelBinding((CoordinatorLayout) rootView, iconImage, titleText,
          actionButton, subtitleText, footerText);
    }
    // Example: if icon_image resolves but subtitle_text does not, id holds R.id.subtitle_text and
    // the message ends with its package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
