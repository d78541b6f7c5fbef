/*
 * Inflates the image_pair layout and binds a CoordinatorLayout root holding two LinearLayout
 * containers, a title TextView and two ImageViews. inflate creates the tree and passes it to bind.
 * bind resolves the five children in order and constructs the binding only once all of them are
 * found; otherwise it throws a NullPointerException naming the first missing id.
 */
package app.binding;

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
import com.obderix.jaldetra.R;

public final class ImagePairBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  public ImagePairBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout leftContainer, @NonNull TextView titleText,
      @NonNull LinearLayout rightContainer, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage) {
    this.rootView = rootView;
    this.leftContainer = leftContainer;
    this.titleText = titleText;
    this.rightContainer = rightContainer;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach to the parent, so the returned root is always the
    // CoordinatorLayout; the optional addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.image_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePairBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.left_container;
      LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.right_container;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      // The right ImageView is looked up by R.id.id, the same id BarcodeScannerBinding,
      // InputDialogBinding and SectionListBinding use for an ImageView, so each of those layouts
      // must keep an ImageView under it for its bind to succeed.
      id = R.id.id;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; any other root throws
      // ClassCastException after all five children were found.
      return new ImagePairBinding((CoordinatorLayout) rootView, leftContainer, titleText,
          rightContainer, leftImage, rightImage);
    }
    // If only left_image is missing, id still holds left_image here, and the message ends with
    // :id/left_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
