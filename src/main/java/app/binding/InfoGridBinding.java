/*
 * Binds the info_grid layout, whose root is a CoordinatorLayout, to typed fields. inflate creates
 * the tree and passes it to bind, which looks up the required children one after another. The
 * first missing child stops the lookups and raises an exception that names it. The constructor
 * takes the views bind found, then looks up a second group of views by id itself, and bind checks
 * none of that second group.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;

import androidx.viewbinding.ViewBindings;

public final class InfoGridBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout firstPanel;

  @NonNull
  public final ImageView footerIcon;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final TextView footerNote;

  @NonNull
  public final RelativeLayout footerPanel;

  @NonNull
  public final TextView firstCaption;

  @NonNull
  public final ImageView gridIcon;

  @NonNull
  public final TextView gridLabel;

  @NonNull
  public final LinearLayout gridPanel;

  @NonNull
  public final TextView gridCaption;

  @NonNull
  public final ImageView listIcon;

  @NonNull
  public final LinearLayout listPanel;

  @NonNull
  public final TextView secondCaption;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView topTitle;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView topIcon;
  /**
   * This field and those after it come from id lookups in the constructor, not from parameters.
   * bind never checks any of them.
   */
  @NonNull
  public final TextView netbiosNameText;
  @NonNull
  public final ImageView sambaDetailIc;
  @NonNull
  public final TextView sambaUserText;
  @NonNull
  public final View sambaState;
  @NonNull
  public final View afpState;
  @NonNull
  public final ImageView afpDetailIc;
  @NonNull
  public final ImageView backIc;
  @NonNull
  public final LinearLayout thirdSharingLayout;
  @NonNull
  public final View thirdSharing;
  @NonNull
  public final LinearLayout thirdSharingArrow;
  @NonNull
  public final TextView afpUserText;

  /**
   * The parameter order differs from the field declaration order. bind passes its arguments by
   * position, so any reordering here must also change the call in bind.
   */
  public InfoGridBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView topIcon,
      @NonNull ImageView secondIcon, @NonNull TextView topTitle, @NonNull ImageView thirdIcon,
      @NonNull RelativeLayout firstPanel, @NonNull TextView firstCaption,
      @NonNull TextView secondCaption, @NonNull LinearLayout listPanel, @NonNull ImageView listIcon,
      @NonNull LinearLayout gridPanel, @NonNull TextView gridLabel, @NonNull ImageView gridIcon,
      @NonNull TextView gridCaption, @NonNull ImageView footerIcon,
      @NonNull RelativeLayout footerPanel, @NonNull TextView footerLabel,
      @NonNull TextView footerNote) {
    this.rootView = rootView;
    this.topIcon = topIcon;
    this.secondIcon = secondIcon;
    this.topTitle = topTitle;
    this.thirdIcon = thirdIcon;
    this.firstPanel = firstPanel;
    this.firstCaption = firstCaption;
    this.secondCaption = secondCaption;
    this.listPanel = listPanel;
    this.listIcon = listIcon;
    this.gridPanel = gridPanel;
    this.gridLabel = gridLabel;
    this.gridIcon = gridIcon;
    this.gridCaption = gridCaption;
    this.footerIcon = footerIcon;
    this.footerPanel = footerPanel;
    this.footerLabel = footerLabel;
    this.footerNote = footerNote;
    // Each lookup searches only below this root. An id that appears in other layouts resolves to
    // this tree's view.
    this.netbiosNameText = ViewBindings.findChildViewById(rootView, R.id.netbios_name_text);
    this.sambaDetailIc = ViewBindings.findChildViewById(rootView, R.id.samba_detail_ic);
    this.sambaUserText = ViewBindings.findChildViewById(rootView, R.id.samba_user_text);
    this.sambaState = ViewBindings.findChildViewById(rootView, R.id.samba_state);
    this.afpState = ViewBindings.findChildViewById(rootView, R.id.afp_state);
    this.afpDetailIc = ViewBindings.findChildViewById(rootView, R.id.afp_detail_ic);
    this.backIc = ViewBindings.findChildViewById(rootView, R.id.back_ic);
    this.thirdSharingLayout = ViewBindings.findChildViewById(rootView, R.id.third_sharing_layout);
    this.thirdSharing = ViewBindings.findChildViewById(rootView, R.id.third_sharing);
    this.thirdSharingArrow = ViewBindings.findChildViewById(rootView, R.id.third_sharing_arrow);
    this.afpUserText = ViewBindings.findChildViewById(rootView, R.id.afp_user_text);
  }

  /**
   * Returns the CoordinatorLayout given to the constructor, which is the view the caller attaches.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays unattached.
   */
  @NonNull
  public static InfoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false, so the inflated root, not the parent, is returned and passed to bind. A
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.info_grid, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Required children are checked in the order of the constructor's parameters. This fixes which
   * id is reported when several are missing.
   */
  @NonNull
  public static InfoGridBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // and its id is reported below.
    int id;
    // Success returns from inside the block. Any break jumps past the return to the error path.
    missingId: {
      // topIcon is found under the back_image id. The lookup is scoped to this root, so that id
      // can be reused in other layouts.
      id = R.id.back_image;
      ImageView topIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.top_title;
      TextView topTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      // The panels are required just as the text and icon views are, so a layout without
      // first_panel fails to bind even though its children may exist.
      id = R.id.first_panel;
      RelativeLayout firstPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.first_caption;
      TextView firstCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstCaption == null) {
        break missingId;
      }

      id = R.id.second_caption;
      TextView secondCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondCaption == null) {
        break missingId;
      }

      id = R.id.list_panel;
      LinearLayout listPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listPanel == null) {
        break missingId;
      }

      id = R.id.list_icon;
      ImageView listIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (listIcon == null) {
        break missingId;
      }

      id = R.id.grid_panel;
      LinearLayout gridPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (gridPanel == null) {
        break missingId;
      }

      id = R.id.grid_label;
      TextView gridLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gridLabel == null) {
        break missingId;
      }

      id = R.id.grid_icon;
      ImageView gridIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gridIcon == null) {
        break missingId;
      }

      id = R.id.grid_caption;
      TextView gridCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gridCaption == null) {
        break missingId;
      }

      id = R.id.footer_icon;
      ImageView footerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (footerIcon == null) {
        break missingId;
      }

      id = R.id.footer_panel;
      RelativeLayout footerPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      id = R.id.footer_label;
      TextView footerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.footer_note;
      TextView footerNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerNote == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The root is cast to
      // CoordinatorLayout, and any other root type throws ClassCastException.
      return new InfoGridBinding((CoordinatorLayout) rootView, topIcon, secondIcon, topTitle,
          thirdIcon, firstPanel, firstCaption, secondCaption, listPanel, listIcon, gridPanel,
          gridLabel, gridIcon, gridCaption, footerIcon, footerPanel, footerLabel, footerNote);
    }
    // Example: if back_image, second_icon and top_title are found but third_icon is not, id still
    // holds R.id.third_icon, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
