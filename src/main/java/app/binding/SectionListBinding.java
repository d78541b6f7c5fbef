/*
 * Inflates the section_list layout and binds a CoordinatorLayout root holding a
 * QMUIStickySectionLayout, a HiPullRefreshLayout, two ImageViews, three TextViews and a
 * LinearLayout. inflate produces the view tree and bind resolves the eight children in declaration
 * order. bind returns a binding only when all of them are found; otherwise it throws with the
 * resource name of the first missing id.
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

import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.obderix.jaldetra.R;

public final class SectionListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final QMUIStickySectionLayout sectionLayout;

  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView actionImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout bottomBar;

  public SectionListBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView imageView,
      @NonNull QMUIStickySectionLayout sectionLayout, @NonNull HiPullRefreshLayout refreshLayout,
      @NonNull TextView titleText, @NonNull ImageView actionImage, @NonNull TextView subtitleText,
      @NonNull TextView infoText, @NonNull LinearLayout bottomBar) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.sectionLayout = sectionLayout;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
    this.actionImage = actionImage;
    this.subtitleText = subtitleText;
    this.infoText = infoText;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent for layout params only, so the returned root is the
    // CoordinatorLayout; addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.section_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // imageView is found under R.id.id, which several other layouts here also use for an
      // ImageView, so the lookup depends on this layout keeping an ImageView under that id.
      id = R.id.id;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // section_layout and refresh_layout are distinct from section_layout_2 and refresh_layout_2,
      // which DetailPanelBinding and RefreshListBinding resolve for the same widget types.
      id = R.id.section_layout;
      QMUIStickySectionLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_text_6;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // actionImage, subtitleText and infoText come from icon_3, label_one and label_two; the
      // field names do not match these ids, so use the ids to find the views in the layout.
      id = R.id.icon_3;
      ImageView actionImage = ViewBindings.findChildViewById(rootView, id);
      if (actionImage == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // bottomBar is the last lookup and uses id_3, so it is reported only if all seven earlier
      // views exist.
      id = R.id.id_3;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; this cast runs only after all eight children were
      // found.
      return new SectionListBinding((CoordinatorLayout) rootView, imageView, sectionLayout,
          refreshLayout, titleText, actionImage, subtitleText, infoText, bottomBar);
    }
    // If the title under title_text_6 is absent, the block ends there and the message names
    // title_text_6, even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
