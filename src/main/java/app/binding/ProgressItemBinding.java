/*
 * Holds typed references to the views of the progress_item layout. Either inflate overload builds
 * the layout and hands its root to bind. bind finds six child views by id and wraps them, with the
 * root RelativeLayout, in one binding. If a child is absent, it throws instead.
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
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout container;

  /**
   * Filled from the action_text id, so renaming that id in the layout affects this field, not a
   * label id.
   */
  @NonNull
  public final TextView label;

  public ProgressItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull TextView titleText, @NonNull ImageView badge, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout container, @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.badge = badge;
    this.progressBar = progressBar;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout params by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached, and parent only supplies layout params. Attaching
    // happens through addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // If every lookup succeeds, control reaches the return. A break skips the return and reaches
    // the throw, with id still set to the lookup that failed. For example, if badge and
    // progress_bar are both absent, the badge break fires first and the message names badge.
    missingId: {
      id = R.id.progress_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.progress_icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.progress_title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, R.id.badge);
      if (badge == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView label = ViewBindings.findChildViewById(rootView, R.id.action_text);
      if (label == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when all six
      // children were found.
      return new ProgressItemBinding((RelativeLayout) rootView, icon, titleText, badge, progressBar,
          container, label);
    }
    // getResourceName turns the int id into its package:type/entry form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
