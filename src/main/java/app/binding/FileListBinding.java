/*
 * Holds direct references to the views of the file_list layout, so callers reach them without
 * repeated lookups. A caller either uses inflate, which inflates R.layout.file_list, may add it to
 * a parent and hands the root to bind, or calls bind on a view it already has. bind finds each of
 * the twenty required child views by id in a fixed order. It wraps the included toolbar view in
 * its own RoundRelativeButtonBinding and passes everything to the constructor. If any id is
 * absent, no binding is built and a NullPointerException names the first missing id.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.obderix.jaldetra.R;

/**
 * Every field is final and set once, so a binding describes one inflated view tree; inflate again
 * to get a fresh set of views.
 */
public final class FileListBinding implements ViewBinding {
  /**
   * The exact view handed to bind and returned by getRoot: the whole layout, not one of the
   * looked-up children.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView countText;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final TextView emptyText;

  /**
   * Unlike the other fields this is a nested binding built from the view with id toolbar_include,
   * not that view itself.
   */
  @NonNull
  public final RoundRelativeButtonBinding toolbarInclude;

  @NonNull
  public final LinearLayout detailContainer;

  /**
   * Bound to id title_text_2; progressBar (progress_bar_3) and statusText (status_text_2) also use
   * ids that differ from their field names, so search by id when tracing them in the layout.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final TextView searchEmptyText;

  @NonNull
  public final QMUIRoundRelativeLayout uploadLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView hintText;

  public FileListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listContainer,
      @NonNull TextView countText, @NonNull RelativeLayout emptyLayout,
      @NonNull RecyclerView fileList, @NonNull TextView emptyText,
      @NonNull RoundRelativeButtonBinding toolbarInclude, @NonNull LinearLayout detailContainer,
      @NonNull TextView titleText, @NonNull RelativeLayout searchLayout,
      @NonNull RecyclerView searchList, @NonNull TextView searchEmptyText,
      @NonNull QMUIRoundRelativeLayout uploadLayout, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout bottomBar, @NonNull HiPullRefreshLayout refreshLayout,
      @NonNull ImageView iconFirst, @NonNull ImageView iconSecond,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.countText = countText;
    this.emptyLayout = emptyLayout;
    this.fileList = fileList;
    this.emptyText = emptyText;
    this.toolbarInclude = toolbarInclude;
    this.detailContainer = detailContainer;
    this.titleText = titleText;
    this.searchLayout = searchLayout;
    this.searchList = searchList;
    this.searchEmptyText = searchEmptyText;
    this.uploadLayout = uploadLayout;
    this.scrollView = scrollView;
    this.bottomBar = bottomBar;
    this.refreshLayout = refreshLayout;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true: the parent is passed so the root's
    // layout params suit that container, and attaching is left to the addView below. A null parent
    // is valid only when attachToParent is false.
    View root = inflater.inflate(R.layout.file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing id throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FileListBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so a break leaves behind exactly the id
    // that failed.
    int id;
    // Each failed check breaks out of this block past the return; only a complete set of views
    // reaches the constructor.
    missingId: {
      // Lookups stop at the first failure: if both count_text and hint_text were absent, only
      // count_text is reported.
      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.file_list;
      RecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Only the included view's id is checked here; any exception from this nested bind passes
      // straight out instead of through the missing-id message.
      RoundRelativeButtonBinding binding_toolbarInclude = RoundRelativeButtonBinding.bind(toolbarInclude);

      id = R.id.detail_container;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.title_text_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_list;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.search_empty_text;
      TextView searchEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyText == null) {
        break missingId;
      }

      id = R.id.upload_layout;
      QMUIRoundRelativeLayout uploadLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.icon_first;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = R.id.icon_second;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = R.id.progress_bar_3;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status_text_2;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout throws ClassCastException
      // after every child was found.
      return new FileListBinding((LinearLayout) rootView, listContainer, countText, emptyLayout,
          fileList, emptyText, binding_toolbarInclude, detailContainer, titleText, searchLayout,
          searchList, searchEmptyText, uploadLayout, scrollView, bottomBar, refreshLayout,
          iconFirst, iconSecond, progressBar, statusText, hintText);
    }
    // Reached only through a break; getResourceName turns the int id into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
