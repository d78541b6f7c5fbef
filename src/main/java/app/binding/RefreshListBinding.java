/*
 * Inflates the refresh_list layout and binds a CoordinatorLayout root holding a view found by
 * empty_view, a HiPullRefreshLayout, a RelativeLayout, a footer TextView and a RecyclerView. bind
 * looks the children up in a fixed order and builds the binding once all of them are present, or
 * throws naming the first one missing. parentLayout is not looked up; it is the root cast to
 * CoordinatorLayout, so in bind's result it is the same object as rootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.obderix.jaldetra.R;

/**
 * Refresh + Recycle
 */
public final class RefreshListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Typed as plain View, so any widget class under empty_view is accepted without a cast failure.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final CoordinatorLayout parentLayout;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RecyclerView listView;

  public RefreshListBinding(@NonNull CoordinatorLayout rootView, @NonNull View emptyView,
      @NonNull HiPullRefreshLayout refreshLayout, @NonNull CoordinatorLayout parentLayout,
      @NonNull RelativeLayout relativeContainer, @NonNull TextView footerText,
      @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.refreshLayout = refreshLayout;
    this.parentLayout = parentLayout;
    this.relativeContainer = relativeContainer;
    this.footerText = footerText;
    this.listView = listView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned root is the inflated CoordinatorLayout, never the parent; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.refresh_layout_2;
      HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is reused as parentLayout. This cast throws ClassCastException for a
      // non-CoordinatorLayout root before the remaining lookups run, and since id is not
      // reassigned here, it never shows up in the missing-view message.
      CoordinatorLayout parentLayout = (CoordinatorLayout) rootView;

      id = R.id.relative_container;
      RelativeLayout relativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (relativeContainer == null) {
        break missingId;
      }

      id = R.id.footer_text_2;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.list_view_3;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // This repeats the cast already done for parentLayout, so it cannot fail once that step
      // passed.
      return new RefreshListBinding((CoordinatorLayout) rootView, emptyView, refreshLayout,
          parentLayout, relativeContainer, footerText, listView);
    }
    // With refresh_layout_2 present but footer_text_2 absent, id holds footer_text_2 and the
    // message ends with :id/footer_text_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
