/*
 * Gives typed access to the recycler_page layout: an image, a RecyclerView and a round action
 * button under a CoordinatorLayout root. inflate builds the tree and sends it to bind. bind looks
 * the three children up in order and throws naming the first one missing. Otherwise it casts the
 * root and constructs the binding, which just stores its arguments.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.obderix.jaldetra.R;

public final class RecyclerPageBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final QMUIRoundButton actionButton;

  public RecyclerPageBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView iconView,
      @NonNull RecyclerView recyclerView, @NonNull QMUIRoundButton actionButton) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.recyclerView = recyclerView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so the layout root comes back. When attachToParent is true the root
    // is added to parent by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPageBinding bind(@NonNull View rootView) {
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.id;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.action_button_2;
      QMUIRoundButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a non-CoordinatorLayout root passes all three checks
      // and then throws ClassCastException.
      return new RecyclerPageBinding((CoordinatorLayout) rootView, iconView, recyclerView,
          actionButton);
    }
    // Example: with recycler_view missing, the first lookup passes, id is R.id.recycler_view, and
    // that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
