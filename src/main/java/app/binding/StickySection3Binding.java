/*
 * Binds the sticky_section3 layout to typed fields under a RelativeLayout root. inflate builds the
 * tree and passes it to bind, which resolves ten children by id in a fixed order and then calls
 * the constructor. The constructor resolves eight more through requireChild. Either stage can
 * throw a NullPointerException naming the id at fault, so an absent child in the second group
 * surfaces only after the first ten have passed.
 */
package app.binding;

import android.widget.ImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

/**
 * Holds the required views of the sticky_section layout, with a RelativeLayout as root. A
 * successful bind guarantees every field is non-null.
 */
public final class StickySection3Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final HiPullRefreshLayout pullRefreshLayout;

  @NonNull
  public final QMUIStickySectionLayout sectionLayout;

  @NonNull
  public final TextView tvTitle2;

  @NonNull
  public final TextView tvTitle3;

  @NonNull
  public final QMUIAlphaImageButton btnClose;

  @NonNull
  public final QMUIAlphaImageButton btnMore;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final LinearLayout headerLayout2;
  @NonNull
  public final LinearLayout firstRow;
  @NonNull
  public final RelativeLayout headerLayout;
  /**
   * pullRefreshLayout, found under pull_refresh_layout, and refreshLayout, found under
   * refresh_layout, come from different ids and so are two separate HiPullRefreshLayout views.
   */
  @NonNull
  public final HiPullRefreshLayout refreshLayout;
  @NonNull
  public final QMUIAlphaImageButton backButton;
  @NonNull
  public final ImageView moreButton;
  @NonNull
  public final TextView firstText;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView secondText;

  /**
   * Stores the given views without checks and looks up the remaining views, throwing if one is
   * missing. The argument order must match what bind passes positionally.
   */
  public StickySection3Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvHeaderTitle, @NonNull RelativeLayout topBar,
      @NonNull HiPullRefreshLayout pullRefreshLayout,
      @NonNull QMUIStickySectionLayout sectionLayout, @NonNull TextView tvTitle2,
      @NonNull TextView tvTitle3, @NonNull QMUIAlphaImageButton btnClose,
      @NonNull QMUIAlphaImageButton btnMore, @NonNull LinearLayout layoutHeader,
      @NonNull LinearLayout headerLayout2) {
    this.rootView = rootView;
    this.tvHeaderTitle = tvHeaderTitle;
    this.topBar = topBar;
    this.pullRefreshLayout = pullRefreshLayout;
    this.sectionLayout = sectionLayout;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
    this.btnClose = btnClose;
    this.btnMore = btnMore;
    this.layoutHeader = layoutHeader;
    this.headerLayout2 = headerLayout2;
    // Because these lookups throw, a direct call to the constructor with hand-picked views also
    // fails unless rootView contains all eight ids with the expected classes.
    this.firstRow = requireChild(rootView, R.id.first_row, LinearLayout.class);
    this.headerLayout = requireChild(rootView, R.id.header_layout, RelativeLayout.class);
    this.refreshLayout = requireChild(rootView, R.id.refresh_layout, HiPullRefreshLayout.class);
    // back_button is distinct from btn_close and btn_more, so backButton is a third
    // QMUIAlphaImageButton in the tree.
    this.backButton = requireChild(rootView, R.id.back_button, QMUIAlphaImageButton.class);
    // moreButton needs only an ImageView under more_button, while btnMore under btn_more is a
    // QMUIAlphaImageButton; they are separate views.
    this.moreButton = requireChild(rootView, R.id.more_button, ImageView.class);
    this.firstText = requireChild(rootView, R.id.first_text, TextView.class);
    this.titleText = requireChild(rootView, R.id.title_text, TextView.class);
    this.secondText = requireChild(rootView, R.id.second_text, TextView.class);
  }

  /**
   * isInstance is false for null, so this one test rejects both an absent child and one of another
   * class, and both get the 'Missing required view' message. For example, a TextView under
   * first_row throws naming first_row rather than raising a ClassCastException.
   */
  private static <T extends View> T requireChild(View root, int id, Class<T> type) {
    View view = ViewBindings.findChildViewById(root, id);
    if (!type.isInstance(view)) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Cannot fail, since isInstance has just passed. It only narrows the View to T without an
    // unchecked cast.
    return type.cast(view);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickySection3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickySection3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation, but the view is not added. The next
    // lines add it, and attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.sticky_section3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickySection3Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.tv_header_title;
      // Here, unlike in requireChild, the inferred cast runs before the null check, so a view of
      // the wrong class under tv_header_title throws ClassCastException instead of the 'Missing
      // required view' message.
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.pull_refresh_layout;
      HiPullRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.sectionLayout;
      QMUIStickySectionLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_title3;
      TextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      id = R.id.btn_close;
      QMUIAlphaImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_more;
      QMUIAlphaImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.header_layout2;
      LinearLayout headerLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout2 == null) {
        break missingId;
      }

      // Passing this point does not finish the binding: the constructor may still throw, naming
      // one of the eight ids it resolves itself.
      return new StickySection3Binding((RelativeLayout) rootView, tvHeaderTitle, topBar,
          pullRefreshLayout, sectionLayout, tvTitle2, tvTitle3, btnClose, btnMore, layoutHeader,
          headerLayout2);
    }
    // Example: with the first four ids present and tv_title2 absent, id holds R.id.tv_title2 and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
