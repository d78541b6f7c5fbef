/*
 * Binds the recycler_list_2 layout, whose root is a CoordinatorLayout, to typed fields. inflate
 * creates the tree and hands it to bind. bind looks up every child the class holds, in a fixed
 * order, and throws at the first one missing. Every field is passed in through the constructor, so
 * a tree that bind accepts fills all of them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;

import androidx.viewbinding.ViewBindings;

public final class RecyclerList2Binding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Found under the plain id button, which bind checks before it constructs.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final QMUIAlphaButton alphaButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout listLayout;

  /**
   * Stores views that have already been found, in parameter order. bind's call must match this
   * order by position.
   */
  public RecyclerList2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull QMUIAlphaButton alphaButton, @NonNull Button button, @NonNull ImageView iconImage,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout listLayout,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull LinearLayout footerLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    // Every field is assigned from a parameter. The constructor performs no lookups of its own.
    this.rootView = rootView;
    this.alphaButton = alphaButton;
    this.button = button;
    this.iconImage = iconImage;
    this.recyclerView = recyclerView;
    this.listLayout = listLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Returns the CoordinatorLayout root given to the constructor.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is unattached and gets no container layout params.
   */
  @NonNull
  public static RecyclerList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the returned view is the inflated root that bind needs. A non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.recycler_list_2, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in constructor parameter order. That order decides which missing id is reported
   * when more than one is absent.
   */
  @NonNull
  public static RecyclerList2Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // and its id is reported below.
    int id;
    // A successful pass returns from inside the block. A break goes to the error path below it.
    missingId: {
      // Each id is assigned before its lookup, so it still names the failed view after a break.
      id = R.id.alpha_button;
      QMUIAlphaButton alphaButton = (QMUIAlphaButton) ViewBindings.findChildViewById(rootView, id);
      if (alphaButton == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // iconImage is found under the back_image id. The lookup is scoped to this root, so other
      // layouts with that id do not interfere.
      id = R.id.back_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The RecyclerView is required. A layout without recycler_view throws before any adapter
      // code can run.
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.list_layout;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.image_one;
      ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.image_three;
      ImageView imageThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.list_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.list_subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, and another root type throws ClassCastException.
      // The arguments follow the constructor's parameter order.
      return new RecyclerList2Binding((CoordinatorLayout) rootView, alphaButton, button, iconImage,
          recyclerView, listLayout, imageOne, imageTwo, imageThree, footerLayout, titleText,
          subtitleText);
    }
    // Example: if alpha_button is found but button is not, id holds R.id.button, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
