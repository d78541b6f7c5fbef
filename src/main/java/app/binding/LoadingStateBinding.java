/*
 * Binds the tree inflated from R.layout.loading_state. inflate creates the tree and passes its
 * root to bind, which looks up four children by id in a fixed order and builds the binding from
 * them. The first child that cannot be found stops bind with a NullPointerException naming its id,
 * so a returned binding has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.obderix.jaldetra.R;

public final class LoadingStateBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView messageText;

  public LoadingStateBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout contentLayout,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true, parent must be
    // non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.loading_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingStateBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the id that just failed, so the throw below names exactly that view;
    // for example, it names R.id.id_5 when contentLayout is absent.
    missingId: {
      id = R.id.icon_image_3;
      ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.progress_bar_4;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.id_5;
      RelativeLayout contentLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so a tree whose root is another class throws
      // ClassCastException here.
      return new LoadingStateBinding((RelativeLayout) rootView, iconImage, progressBar,
          contentLayout, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
