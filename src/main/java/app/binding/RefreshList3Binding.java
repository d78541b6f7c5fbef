/*
 * Binds the refresh_list3 layout, whose top view is a RelativeLayout. bind requires four children,
 * throws on the first one missing, and passes them to the constructor. The constructor
 * additionally looks up refresh_layout and container without checks. Both inflate overloads route
 * through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;

public final class RefreshList3Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * This is a descendant with id root, not the top view. Child lookups never match rootView
   * itself, so getRoot and this field return different views.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final HiPullRefreshLayout recyclerViewRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout footer;
  /**
   * refresh_layout and recycler_view_refresh_layout are separate ids, and only the latter is
   * checked by bind. This field and container are looked up in the constructor and may be null.
   */
  @NonNull
  public final HiPullRefreshLayout refreshLayout;
  @NonNull
  public final RelativeLayout container;

  public RefreshList3Binding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout root,
      @NonNull HiPullRefreshLayout recyclerViewRefreshLayout, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.root = root;
    this.recyclerViewRefreshLayout = recyclerViewRefreshLayout;
    this.recyclerView = recyclerView;
    this.footer = footer;
    this.refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refresh_layout);
    this.container = ViewBindings.findChildViewById(rootView, R.id.container);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshList3Binding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried when a check breaks out. For example, with root,
    // recycler_view_refresh_layout and recycler_view present but footer absent, the message names
    // footer.
    missingId: {
      id = R.id.root;
      RelativeLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.recycler_view_refresh_layout;
      HiPullRefreshLayout recyclerViewRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      return new RefreshList3Binding((RelativeLayout) rootView, root, recyclerViewRefreshLayout,
          recyclerView, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RefreshList3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshList3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, so attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.refresh_list3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
