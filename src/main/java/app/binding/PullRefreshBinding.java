/*
 * Binds the pull_refresh layout, whose root is a RelativeLayout, to typed fields for a
 * QMUIStickySectionLayout, the app's HiPullRefreshLayout, header and footer rows, a status image,
 * several text views and a loading ProgressBar. The inflate overloads create the tree and pass it
 * to bind. bind resolves the ten child ids one at a time and builds the binding only if all are
 * present. Otherwise it throws an exception naming the first id it could not find.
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
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

public final class PullRefreshBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIStickySectionLayout stickySectionLayout;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * Typed as the app's HiPullRefreshLayout, so callers use its API without a cast.
   */
  @NonNull
  public final HiPullRefreshLayout pullRefreshLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Filled from the view whose id is status_image.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView emptyText;

  /**
   * Takes the eleven views as given without null checks; bind is the path that verifies each
   * lookup first.
   */
  public PullRefreshBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIStickySectionLayout stickySectionLayout, @NonNull LinearLayout headerLayout,
      @NonNull HiPullRefreshLayout pullRefreshLayout, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull TextView statusText, @NonNull TextView detailText,
      @NonNull LinearLayout footerLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.stickySectionLayout = stickySectionLayout;
    this.headerLayout = headerLayout;
    this.pullRefreshLayout = pullRefreshLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.statusText = statusText;
    this.detailText = detailText;
    this.footerLayout = footerLayout;
    this.progressBar = progressBar;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is returned detached and its XML layout_ params have
    // nothing to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so a given parent only supplies layout params, and addView below
    // attaches the view; attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.pull_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullRefreshBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.sticky_section_layout;
      // Each lookup searches below rootView, returns null when nothing carries the id, and runs
      // only if every earlier lookup succeeded.
      QMUIStickySectionLayout stickySectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickySectionLayout == null) {
        break missingId;
      }

      id = R.id.list_header_layout;
      // The header row is found by list_header_layout and the title text by list_title_text.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.pull_refresh_layout;
      HiPullRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.list_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.status_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.list_footer_layout;
      // The footer row uses id list_footer_layout and the progress bar loading_progress_bar.
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.loading_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast expects the layout root to be a RelativeLayout; another root type throws
      // ClassCastException even after all ten views were found.
      return new PullRefreshBinding((RelativeLayout) rootView, stickySectionLayout, headerLayout,
          pullRefreshLayout, titleText, iconImage, statusText, detailText, footerLayout,
          progressBar, emptyText);
    }
    // Example: if sticky_section_layout resolves but list_header_layout does not, id holds
    // R.id.list_header_layout, the eight later lookups are skipped, and the message ends with its
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
