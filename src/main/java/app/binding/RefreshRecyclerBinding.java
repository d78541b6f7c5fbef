/*
 * Holds typed references to the views of an inflated layout whose root is a FrameLayout. inflate
 * passes the new root to bind. bind checks five views by id in a fixed order, and the first
 * missing one makes it throw with that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;

import androidx.viewbinding.ViewBindings;

public final class RefreshRecyclerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textPrimary;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textSecond;

  public RefreshRecyclerBinding(@NonNull FrameLayout rootView,
      @NonNull HiPullRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView textPrimary, @NonNull LinearLayout linearLayout,
      @NonNull TextView textSecond) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.textPrimary = textPrimary;
    this.linearLayout = linearLayout;
    this.textSecond = textSecond;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so the returned view is the layout root
    // rather than the parent. The explicit addView below attaches it and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.refresh_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshRecyclerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is set before every lookup so that a break leaves the id of the first missing view.
      // With both recycler_view and recycler_text_second absent, only recycler_view is reported.
      id = R.id.recycler_refresh_layout;
      HiPullRefreshLayout refreshLayout = (HiPullRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.recycler_refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_text_primary;
      TextView textPrimary = (TextView) ViewBindings.findChildViewById(rootView, R.id.recycler_text_primary);
      if (textPrimary == null) {
        break missingId;
      }

      // The lookup searches descendants of the root, not the root itself, so the root's own id can
      // never satisfy this search.
      id = R.id.linear_layout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linear_layout);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.recycler_text_second;
      TextView textSecond = (TextView) ViewBindings.findChildViewById(rootView, R.id.recycler_text_second);
      if (textSecond == null) {
        break missingId;
      }

      // This return is reached only after all five lookups succeed. The FrameLayout cast of the
      // root happens here, so a root of another class fails with ClassCastException only after
      // every search has passed.
      return new RefreshRecyclerBinding((FrameLayout) rootView, refreshLayout, recyclerView,
          textPrimary, linearLayout, textSecond);
    }
    // This runs only after a break. The numeric id becomes a package:id/entry name, which the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
