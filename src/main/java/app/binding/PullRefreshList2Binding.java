/*
 * Binds the tree inflated from R.layout.pull_refresh_list2, whose descendants include an image, a
 * HiPullRefreshLayout, a RecyclerView and a text view. inflate creates the tree and hands the root
 * to bind. bind looks these up by id in a fixed order and throws NullPointerException naming the
 * first id it cannot find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.obderix.jaldetra.R;

public final class PullRefreshList2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as HiPullRefreshLayout, so bind casts the found view to that class, and a view of
   * another class under R.id.refresh_layout_3 throws ClassCastException.
   */
  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  public PullRefreshList2Binding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull HiPullRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullRefreshList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullRefreshList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root is returned. When attachToParent is
    // true, parent must then be non-null for addView.
    View root = inflater.inflate(R.layout.pull_refresh_list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullRefreshList2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order R.id.id, refresh_layout_3, recycler_view_3, id_6. The first one
    // that returns null breaks out with id still holding its value, and the throw reports it.
    missingId: {
      id = R.id.id;
      ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.refresh_layout_3;
      HiPullRefreshLayout refreshLayout = (HiPullRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_3;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.id_6;
      TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a tree whose root is another class fails here with
      // ClassCastException.
      return new PullRefreshList2Binding((LinearLayout) rootView, imageView, refreshLayout,
          recyclerView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
