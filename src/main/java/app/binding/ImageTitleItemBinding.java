/*
 * Binds the views of the image_title_item layout, whose root is a RelativeLayout, to typed fields.
 * bind requires three views, found under the IDs item_image, item_title and top_layout, and throws
 * naming the first one absent. The constructor also looks up two buttons and a layout by ID,
 * without checking them.
 */
package app.binding;

import android.widget.LinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class ImageTitleItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout topLayout;
  /**
   * Not checked by bind: the constructor fills this field and the next two with findChildViewById,
   * which gives null when the layout has no such ID.
   */
  @NonNull
  public final QMUIRoundButton fingerprintButton;
  @NonNull
  public final QMUIRoundButton loginButton;
  @NonNull
  public final LinearLayout fingerprintLayout;

  public ImageTitleItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.topLayout = topLayout;
    this.fingerprintButton = ViewBindings.findChildViewById(rootView, R.id.fingerprint_button);
    this.loginButton = ViewBindings.findChildViewById(rootView, R.id.login_button);
    this.fingerprintLayout = ViewBindings.findChildViewById(rootView, R.id.fingerprint_layout);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind always receives the item
    // root rather than the parent.
    View root = inflater.inflate(R.layout.image_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTitleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the error path can report which ID was missing.
    missingId: {
      id = R.id.item_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, and this is the only type check made on it.
      return new ImageTitleItemBinding((RelativeLayout) rootView, image, title, topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
