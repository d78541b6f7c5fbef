package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

/**
 * Holds the views of the recycle_state layout; every field is non-null once bind succeeds.
 */
public final class RecycleStateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final TextView selectAllView;

  @NonNull
  public final LinearLayout cancelView;

  @NonNull
  public final LinearLayout backView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout moreView;

  @NonNull
  public final View fileTab;

  @NonNull
  public final View photoTab;

  public RecycleStateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbarLayout,
      @NonNull TextView selectAllView, @NonNull LinearLayout cancelView,
      @NonNull LinearLayout backView, @NonNull TextView titleView, @NonNull LinearLayout moreView,
      @NonNull View fileTab, @NonNull View photoTab) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.selectAllView = selectAllView;
    this.cancelView = cancelView;
    this.backView = backView;
    this.titleView = titleView;
    this.moreView = moreView;
    this.fileTab = fileTab;
    this.photoTab = photoTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycle_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.select_all_view;
      TextView selectAllView = ViewBindings.findChildViewById(rootView, id);
      if (selectAllView == null) {
        break missingId;
      }

      id = R.id.cancel_view;
      LinearLayout cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.back_view;
      LinearLayout backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.more_view;
      LinearLayout moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.file_tab;
      View fileTab = ViewBindings.findChildViewById(rootView, id);
      if (fileTab == null) {
        break missingId;
      }

      id = R.id.photo_tab;
      View photoTab = ViewBindings.findChildViewById(rootView, id);
      if (photoTab == null) {
        break missingId;
      }

      return new RecycleStateBinding((LinearLayout) rootView, toolbarLayout, selectAllView,
          cancelView, backView, titleView, moreView, fileTab, photoTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
