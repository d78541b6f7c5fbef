/*
 * Gives typed access to the views of the main_navigation layout: several tab layouts with icons
 * and labels, plus list items, check boxes and a badge. inflate creates the tree from that layout
 * and passes it to bind. bind requires eleven children in a fixed order and then casts the root to
 * CoordinatorLayout. The constructor adds nine more lookups whose results are stored as found, so
 * bind guarantees only the first eleven children.
 */
package app.binding;

import android.widget.CheckBox;
import com.obderix.jaldetra.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainNavigationBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView iconHome;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final ImageView iconSearch;

  @NonNull
  public final LinearLayout tabSearch;

  @NonNull
  public final LinearLayout tabProfile;

  @NonNull
  public final ImageView iconProfile;

  @NonNull
  public final LinearLayout tabMore;

  @NonNull
  public final TextView labelHome;

  @NonNull
  public final TextView labelMore;

  @NonNull
  public final LinearLayout tabMessage;

  @NonNull
  public final ImageView iconMessage;
  /**
   * The fields from here down are filled in by the constructor's own lookups, not by bind, and are
   * not checked for presence.
   */
  @NonNull
  public final LinearLayout adminItem;
  @NonNull
  public final CheckBox familyShareSwitch;
  @NonNull
  public final CheckBox muteSwitch;
  @NonNull
  public final View backBtn;
  @NonNull
  public final LinearLayout deviceInfoItem;
  @NonNull
  public final LinearLayout diskManageItem;
  @NonNull
  public final LinearLayout rebootItem;
  @NonNull
  public final LinearLayout powerOffItem;
  @NonNull
  public final ImageView riskBadge;

  /**
   * Takes the eleven views bind verified, in bind's lookup order, then finds the nine remaining
   * views by id. A layout without those nine still produces a binding.
   */
  public MainNavigationBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView iconHome,
      @NonNull LinearLayout tabHome, @NonNull ImageView iconSearch,
      @NonNull LinearLayout tabSearch, @NonNull LinearLayout tabProfile,
      @NonNull ImageView iconProfile, @NonNull LinearLayout tabMore, @NonNull TextView labelHome,
      @NonNull TextView labelMore, @NonNull LinearLayout tabMessage,
      @NonNull ImageView iconMessage) {
    this.rootView = rootView;
    this.iconHome = iconHome;
    this.tabHome = tabHome;
    this.iconSearch = iconSearch;
    this.tabSearch = tabSearch;
    this.tabProfile = tabProfile;
    this.iconProfile = iconProfile;
    this.tabMore = tabMore;
    this.labelHome = labelHome;
    this.labelMore = labelMore;
    this.tabMessage = tabMessage;
    this.iconMessage = iconMessage;
    this.adminItem = ViewBindings.findChildViewById(rootView, R.id.admin_item);
    this.familyShareSwitch = ViewBindings.findChildViewById(rootView, R.id.family_share_switch);
    this.muteSwitch = ViewBindings.findChildViewById(rootView, R.id.mute_switch);
    this.backBtn = ViewBindings.findChildViewById(rootView, R.id.back_btn);
    this.deviceInfoItem = ViewBindings.findChildViewById(rootView, R.id.device_info_item);
    this.diskManageItem = ViewBindings.findChildViewById(rootView, R.id.disk_manage_item);
    this.rebootItem = ViewBindings.findChildViewById(rootView, R.id.reboot_item);
    this.powerOffItem = ViewBindings.findChildViewById(rootView, R.id.power_off_item);
    this.riskBadge = ViewBindings.findChildViewById(rootView, R.id.risk_badge);
  }

  /**
   * Returns the CoordinatorLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand below, so bind always sees the layout's
    // root, not parent.
    View root = inflater.inflate(R.layout.main_navigation, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainNavigationBinding bind(@NonNull View rootView) {
    // Reused across all eleven lookups; its last value is the one reported when the block is left
    // early.
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.id;
      ImageView iconHome = ViewBindings.findChildViewById(rootView, id);
      if (iconHome == null) {
        break missingId;
      }

      id = R.id.tab_home;
      LinearLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.icon_search;
      ImageView iconSearch = ViewBindings.findChildViewById(rootView, id);
      if (iconSearch == null) {
        break missingId;
      }

      id = R.id.tab_search;
      LinearLayout tabSearch = ViewBindings.findChildViewById(rootView, id);
      if (tabSearch == null) {
        break missingId;
      }

      id = R.id.tab_profile;
      LinearLayout tabProfile = ViewBindings.findChildViewById(rootView, id);
      if (tabProfile == null) {
        break missingId;
      }

      id = R.id.icon_profile;
      ImageView iconProfile = ViewBindings.findChildViewById(rootView, id);
      if (iconProfile == null) {
        break missingId;
      }

      id = R.id.tab_more;
      LinearLayout tabMore = ViewBindings.findChildViewById(rootView, id);
      if (tabMore == null) {
        break missingId;
      }

      id = R.id.label_home;
      TextView labelHome = ViewBindings.findChildViewById(rootView, id);
      if (labelHome == null) {
        break missingId;
      }

      id = R.id.label_more;
      TextView labelMore = ViewBindings.findChildViewById(rootView, id);
      if (labelMore == null) {
        break missingId;
      }

      id = R.id.tab_message;
      LinearLayout tabMessage = ViewBindings.findChildViewById(rootView, id);
      if (tabMessage == null) {
        break missingId;
      }

      id = R.id.icon_message;
      ImageView iconMessage = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage == null) {
        break missingId;
      }

      // Every lookup happens before the cast, so all eleven children are confirmed before a
      // non-CoordinatorLayout root would raise ClassCastException.
      return new MainNavigationBinding((CoordinatorLayout) rootView, iconHome, tabHome, iconSearch,
          tabSearch, tabProfile, iconProfile, tabMore, labelHome, labelMore, tabMessage,
          iconMessage);
    }
    // Example: if tab_message is missing, the nine checks before it pass, id is R.id.tab_message
    // at the break, and the thrown message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
