/*
 * Binds the sticky_section2 layout. A RelativeLayout root holds a QMUIStickySectionLayout, top and
 * bottom LinearLayout bars, several text views, an icon and a progress bar. inflate creates the
 * view tree and passes its root to bind. bind checks ten children by id in a fixed sequence and
 * returns a binding only when all are present. If any child is missing, bind raises a
 * NullPointerException naming the first absent id, so the error reports one missing view at a
 * time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

public final class StickySection2Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIStickySectionLayout stickySectionLayout;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView actionText;

  /**
   * Assigns each argument to its final field unchecked. bind performs the presence checks before
   * calling this.
   */
  public StickySection2Binding(@NonNull RelativeLayout rootView,
      @NonNull QMUIStickySectionLayout stickySectionLayout, @NonNull LinearLayout topBar,
      @NonNull LinearLayout bottomBar, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView summaryText, @NonNull ImageView icon,
      @NonNull TextView statusText, @NonNull ProgressBar progressBar,
      @NonNull TextView actionText) {
    this.rootView = rootView;
    this.stickySectionLayout = stickySectionLayout;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.summaryText = summaryText;
    this.icon = icon;
    this.statusText = statusText;
    this.progressBar = progressBar;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickySection2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickySection2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself. When attachToParent is true, addView does
    // it, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.sticky_section2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickySection2Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // The lookups run in declaration order: section layout, bars, texts, icon, status, progress
    // bar, action text. A break leaves id equal to the current lookup. For example, if both
    // top_bar and status_text are missing, top_bar is reported and no lookups after it run.
    missingId: {
      id = R.id.sticky_section_layout;
      QMUIStickySectionLayout stickySectionLayout = ViewBindings.findChildViewById(rootView, R.id.sticky_section_layout);
      if (stickySectionLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, R.id.summary_text);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, R.id.status_text);
      if (statusText == null) {
        break missingId;
      }

      // This id and action_text are also used by the progress_item binding. R ids are shared
      // across layouts, so the same constant is searched for here.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, R.id.action_text);
      if (actionText == null) {
        break missingId;
      }

      // All ten lookups succeeded. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new StickySection2Binding((RelativeLayout) rootView, stickySectionLayout, topBar,
          bottomBar, titleText, subtitleText, summaryText, icon, statusText, progressBar,
          actionText);
    }
    // Reached only from a break. getResourceName gives the readable name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
