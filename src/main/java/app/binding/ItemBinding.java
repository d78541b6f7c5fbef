/*
 * Binds the nine views of the item layout: the RelativeLayout root plus eight children found by
 * id. inflate inflates R.layout.item, may attach it to a parent, then calls bind. bind checks each
 * id in turn and either builds the binding or throws a NullPointerException that names the first
 * id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obderix.jaldetra.R;

public final class ItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found under id R.id.id, the same id name SearchBinding uses for its icon; this causes no
   * clash, since each lookup searches only under its own root.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout frame;

  /**
   * Found under id id_6, not an id named after the field.
   */
  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout leftBox;

  @NonNull
  public final LinearLayout middleBox;

  @NonNull
  public final LinearLayout rightBox;

  @NonNull
  public final LinearLayout bottomBox;

  @NonNull
  public final ImageView badge;

  public ItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull FrameLayout frame, @NonNull TextView label, @NonNull LinearLayout leftBox,
      @NonNull LinearLayout middleBox, @NonNull LinearLayout rightBox,
      @NonNull LinearLayout bottomBox, @NonNull ImageView badge) {
    this.rootView = rootView;
    this.icon = icon;
    this.frame = frame;
    this.label = label;
    this.leftBox = leftBox;
    this.middleBox = middleBox;
    this.rightBox = rightBox;
    this.bottomBox = bottomBox;
    this.badge = badge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params here; adding the root to the parent happens
    // below, only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the id that was missing.
    missingId: {
      id = R.id.id;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.id_6;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.left_box;
      LinearLayout leftBox = ViewBindings.findChildViewById(rootView, id);
      if (leftBox == null) {
        break missingId;
      }

      id = R.id.middle_box;
      LinearLayout middleBox = ViewBindings.findChildViewById(rootView, id);
      if (middleBox == null) {
        break missingId;
      }

      id = R.id.right_box;
      LinearLayout rightBox = ViewBindings.findChildViewById(rootView, id);
      if (rightBox == null) {
        break missingId;
      }

      id = R.id.bottom_box;
      LinearLayout bottomBox = ViewBindings.findChildViewById(rootView, id);
      if (bottomBox == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout passes every child check and then fails this cast with
      // ClassCastException.
      return new ItemBinding((RelativeLayout) rootView, icon, frame, label, leftBox, middleBox,
          rightBox, bottomBox, badge);
    }
    // Only a break reaches this point; the first missing id in lookup order is reported, e.g. icon
    // before badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
