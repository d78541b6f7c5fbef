/*
 * Binds the search layout: a LinearLayout root and eighteen required child views, among them the
 * search input, a tag area, a refreshable list and a footer. inflate inflates R.layout.search, may
 * attach the root to a parent, then hands it to bind. bind looks up each id in field order and
 * passes the full set to the constructor. If any id is missing it throws a NullPointerException
 * naming the first one. The fields are final, so one binding always refers to the same view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.obderix.jaldetra.R;

public final class SearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under id R.id.id, an id name ItemBinding also uses; lookups stay within this root, so
   * the two never mix.
   */
  @NonNull
  public final ImageView icon;

  /**
   * Bound to back_button_2, a suffixed id; confirmButton (confirm_button_2), titleText
   * (title_text_4) and subtitleText (subtitle_text_2) are likewise bound to suffixed ids.
   */
  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final QMUIButton confirmButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final QMUIFloatLayout tagLayout;

  @NonNull
  public final LinearLayout leftPanel;

  /**
   * Bound to id id_3, not an id named after the field.
   */
  @NonNull
  public final LinearLayout rightPanel;

  /**
   * Bound to refresh_layout_3; FileListBinding uses refresh_layout for the same view type, so the
   * two layouts keep separate ids.
   */
  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout emptyPanel;

  @NonNull
  public final ImageButton clearButton;

  /**
   * Bound to bottom_layout_5; footer and footerText use footer_2 and footer_text_3.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView filterText;

  @NonNull
  public final RelativeLayout filterLayout;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView footerText;

  /**
   * Assigns the nineteen views unchecked; use bind rather than this constructor so every view is
   * verified first.
   */
  public SearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull QMUIAlphaImageButton backButton, @NonNull QMUIButton confirmButton,
      @NonNull EditText searchInput, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull QMUIFloatLayout tagLayout,
      @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel,
      @NonNull HiPullRefreshLayout refreshLayout, @NonNull RecyclerView list,
      @NonNull LinearLayout emptyPanel, @NonNull ImageButton clearButton,
      @NonNull RelativeLayout bottomLayout, @NonNull TextView filterText,
      @NonNull RelativeLayout filterLayout, @NonNull LinearLayout footer,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.icon = icon;
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.searchInput = searchInput;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.tagLayout = tagLayout;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.refreshLayout = refreshLayout;
    this.list = list;
    this.emptyPanel = emptyPanel;
    this.clearButton = clearButton;
    this.bottomLayout = bottomLayout;
    this.filterText = filterText;
    this.filterLayout = filterLayout;
    this.footer = footer;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching happens only through the explicit addView; the
    // parent still supplies matching layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it holds the id that failed.
    int id;
    // Any failed check leaves this block, skips the constructor call and goes straight to the
    // throw.
    missingId: {
      id = R.id.id;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.back_button_2;
      QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirm_button_2;
      QMUIButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.title_text_4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_2;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      QMUIFloatLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.left_panel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.id_3;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.refresh_layout_3;
      HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The list's own id is plainly list, separate from the refresh_layout_3 container found just
      // before it.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.empty_panel;
      LinearLayout emptyPanel = ViewBindings.findChildViewById(rootView, id);
      if (emptyPanel == null) {
        break missingId;
      }

      id = R.id.clear_button;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.bottom_layout_5;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.filter_text;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.filter_layout;
      RelativeLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.footer_2;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footer_text_3;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only here; a root other than a LinearLayout fails with ClassCastException
      // after all children were found.
      return new SearchBinding((LinearLayout) rootView, icon, backButton, confirmButton,
          searchInput, titleText, subtitleText, tagLayout, leftPanel, rightPanel, refreshLayout,
          list, emptyPanel, clearButton, bottomLayout, filterText, filterLayout, footer,
          footerText);
    }
    // Only a break reaches this point; the message names the first missing view in lookup order,
    // e.g. search_input before footer_text_3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
