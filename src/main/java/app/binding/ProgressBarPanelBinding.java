/*
 * Binds the progress_bar_panel layout, whose root is a CoordinatorLayout, to typed fields for an
 * icon, two item rows with their titles, a QMUIProgressBar and a percent label. Each inflate path
 * creates the view tree and passes it to bind, which checks the seven child ids one after another.
 * bind constructs the binding only if every lookup returns a view. The first failed lookup stops
 * the search and is the id named in the thrown exception.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

public final class ProgressBarPanelBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final TextView firstTitleText;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView secondTitleText;

  /**
   * Typed as the library's QMUIProgressBar, so callers reach its own API without a cast.
   */
  @NonNull
  public final QMUIProgressBar progressBar;

  @NonNull
  public final TextView percentText;

  public ProgressBarPanelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView iconImage, @NonNull LinearLayout firstLayout,
      @NonNull TextView firstTitleText, @NonNull LinearLayout secondLayout,
      @NonNull TextView secondTitleText, @NonNull QMUIProgressBar progressBar,
      @NonNull TextView percentText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.firstLayout = firstLayout;
    this.firstTitleText = firstTitleText;
    this.secondLayout = secondLayout;
    this.secondTitleText = secondTitleText;
    this.progressBar = progressBar;
    this.percentText = percentText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root is detached and its XML layout_ params
    // have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, a given parent only supplies layout params, and addView below attaches
    // the view; attachToParent true needs a non-null parent or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.progress_bar_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon_image;
      // Each lookup searches the views beneath rootView for the id, and a null result is the only
      // signal this block tests before leaving it.
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.first_item_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.first_title_text;
      TextView firstTitleText = ViewBindings.findChildViewById(rootView, id);
      if (firstTitleText == null) {
        break missingId;
      }

      id = R.id.second_item_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.second_title_text;
      TextView secondTitleText = ViewBindings.findChildViewById(rootView, id);
      if (secondTitleText == null) {
        break missingId;
      }

      id = R.id.item_progress_bar;
      // The progressBar field is filled from the view whose id is item_progress_bar.
      QMUIProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.percent_text;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      // The cast expects the layout root to be a CoordinatorLayout; a root of another type throws
      // ClassCastException after all seven views were found.
      return new ProgressBarPanelBinding((CoordinatorLayout) rootView, iconImage, firstLayout,
          firstTitleText, secondLayout, secondTitleText, progressBar, percentText);
    }
    // Example: if icon_image and first_item_layout resolve but first_title_text does not, id still
    // holds R.id.first_title_text, the remaining four lookups are skipped, and the message ends
    // with that id's package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
