/*
 * Gives typed access to the refresh_list_new layout. Under a CoordinatorLayout root it holds a
 * HiPullRefreshLayout, a RecyclerView, three text views, and a header layout with a back button.
 * The inflate overloads create the layout and pass its root to bind. bind resolves seven children
 * by id in a fixed order and builds the binding, or throws a NullPointerException naming the first
 * id it could not find. The root is stored twice, as rootView and rootContainer.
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

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public final class RefreshListNewBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  /**
   * This is the same object as rootView. bind fills both from the one root view rather than from a
   * child lookup.
   */
  @NonNull
  public final CoordinatorLayout rootContainer;

  public RefreshListNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HiPullRefreshLayout refreshLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView emptyText, @NonNull TextView errorText,
      @NonNull TextView hintText, @NonNull RelativeLayout headerLayout,
      @NonNull QMUIAlphaImageButton backButton, @NonNull CoordinatorLayout rootContainer) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.errorText = errorText;
    this.hintText = hintText;
    this.headerLayout = headerLayout;
    this.backButton = backButton;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, then adds the root by hand. A null
    // parent with attachToParent set to true therefore fails at addView.
    View root = inflater.inflate(R.layout.refresh_list_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListNewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // id is reassigned before each lookup, so at any break it names the view just found missing.
    // For example, if recycler_view is present but empty_text is not, id holds R.id.empty_text. In
    // that case error_text and the later views are never searched.
    missingId: {
      id = R.id.refresh_layout;
      HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, R.id.empty_text);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, R.id.error_text);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, R.id.hint_text);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
      if (backButton == null) {
        break missingId;
      }

      // No lookup or null check is done here, because the root itself serves as this view. The
      // cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
      CoordinatorLayout rootContainer = (CoordinatorLayout) rootView;

      return new RefreshListNewBinding((CoordinatorLayout) rootView, refreshLayout,
          recyclerView, emptyText, errorText, hintText, headerLayout, backButton, rootContainer);
    }
    // Only reached through a break. The message carries the resource name rather than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
