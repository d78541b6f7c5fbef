/*
 * Binds the refresh_header layout, whose RelativeLayout root holds, among others, a
 * HiPullRefreshLayout and a QMUIContinuousNestedScrollLayout. inflate builds the tree and passes
 * it to bind. bind resolves eleven required children one after another and hands them to the
 * constructor, throwing a NullPointerException with the first absent id. The constructor stores
 * them and then resolves nine more ids under the root without any check, so those fields can be
 * null. Pairs such as btnBack and backButton come from distinct ids and are separate views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;

public final class RefreshHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerBar;

  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final TextView headerDesc;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView tvTitleCount;

  @NonNull
  public final QMUIAlphaImageButton btnBack;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final QMUIContinuousNestedScrollLayout scrollLayout;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final TextView tvFooter;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final QMUIAlphaImageButton backButton;
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final TextView countText;
  @NonNull
  public final LinearLayout footerLayout;
  @NonNull
  public final TextView footerText;
  @NonNull
  public final RelativeLayout headerLayout;
  @NonNull
  public final LinearLayout actionLayout;

  /**
   * Receives the eleven views from bind in its positional order. Several parameters share TextView
   * or LinearLayout types, so reordering them would compile but wire fields to the wrong views.
   */
  public RefreshHeaderBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout headerBar,
      @NonNull HiPullRefreshLayout refreshLayout, @NonNull TextView headerDesc,
      @NonNull ImageView headerIcon, @NonNull TextView headerTitle,
      @NonNull TextView tvTitleCount, @NonNull QMUIAlphaImageButton btnBack,
      @NonNull LinearLayout layoutHeader,
      @NonNull QMUIContinuousNestedScrollLayout scrollLayout, @NonNull LinearLayout layoutFooter,
      @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.headerBar = headerBar;
    this.refreshLayout = refreshLayout;
    this.headerDesc = headerDesc;
    this.headerIcon = headerIcon;
    this.headerTitle = headerTitle;
    this.tvTitleCount = tvTitleCount;
    this.btnBack = btnBack;
    this.layoutHeader = layoutHeader;
    this.scrollLayout = scrollLayout;
    this.layoutFooter = layoutFooter;
    this.tvFooter = tvFooter;
    // These nine lookups run on every construction and store whatever findChildViewById returns.
    // An absent id gives null; a view of another class gives a ClassCastException from the
    // inferred cast.
    this.titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    // back_button is a different id from btn_back, so this field and btnBack refer to different
    // views. This one is null when the layout has no back_button.
    this.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    this.iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
    this.subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
    this.countText = ViewBindings.findChildViewById(rootView, R.id.count_text);
    this.footerLayout = ViewBindings.findChildViewById(rootView, R.id.footer_layout);
    this.footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text);
    // headerLayout is typed RelativeLayout here, while layoutHeader is a LinearLayout under
    // layout_header; the two ids are looked up independently.
    this.headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
    this.actionLayout = ViewBindings.findChildViewById(rootView, R.id.action_layout);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root layout parameters from the
    // parent without adding it. When attachToParent is true, addView follows and needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.refresh_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.header_bar;
      RelativeLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.header_desc;
      TextView headerDesc = ViewBindings.findChildViewById(rootView, id);
      if (headerDesc == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_count;
      TextView tvTitleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCount == null) {
        break missingId;
      }

      id = R.id.btn_back;
      QMUIAlphaImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.scrollLayout;
      // Under the scrollLayout id the view must be a QMUIContinuousNestedScrollLayout, or the
      // inferred cast throws before the null check.
      QMUIContinuousNestedScrollLayout scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      LinearLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      // Reached only after all eleven are found; the cast then requires the root to be a
      // RelativeLayout.
      return new RefreshHeaderBinding((RelativeLayout) rootView, headerBar, refreshLayout,
          headerDesc, headerIcon, headerTitle, tvTitleCount, btnBack, layoutHeader, scrollLayout,
          layoutFooter, tvFooter);
    }
    // Example: if every lookup through btn_back succeeds but layout_header fails, id equals
    // R.id.layout_header and the exception message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
