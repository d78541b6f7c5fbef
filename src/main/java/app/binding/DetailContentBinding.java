/*
 * Wraps the view tree inflated from R.layout.detail_content in an object whose final fields point
 * at its named children, so callers can reach those views without doing their own lookups. Callers
 * either use inflate, which inflates the layout and hands the new root to bind, or call bind
 * directly on an existing root. bind looks up a first group of children by id and stops at the
 * first one it cannot find. It then passes the views it found to the constructor. The constructor
 * stores them and looks up a second group itself through requireChildView. Any absent child ends
 * construction with a NullPointerException that names its resource id, so a binding that is
 * returned has every field set.
 */
package app.binding;

import com.obderix.jaldetra.R;
import androidx.viewbinding.ViewBindings;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Each instance belongs to one inflated tree: every field is final and set once in the
 * constructor, so binding a different tree means calling bind or inflate again.
 */
public final class DetailContentBinding implements ViewBinding {
  /**
   * Holds the same object bind received, cast to CoordinatorLayout, so bind throws
   * ClassCastException when the root of the given tree is of another class.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Several field names differ from their layout ids: iconImage is R.id.id, leftImage is
   * R.id.left_image_2, topLayout is R.id.top_layout_2, titleText is R.id.title_text_5,
   * subtitleText is R.id.subtitle_text_3 and bottomLayout is R.id.bottom_layout_3. Searching the
   * layout by field name will miss them, and bind holds the mapping.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout middleLayout;

  /**
   * Typed as plain View, so bind stores whatever it finds under R.id.top_divider without a cast,
   * and any widget class in the layout is accepted; bottomDivider works the same way.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RelativeLayout subtitleLayout;

  @NonNull
  public final ImageView starImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final LinearLayout firstActionLayout;

  @NonNull
  public final LinearLayout secondActionLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout extraLayoutOne;

  @NonNull
  public final LinearLayout extraLayoutTwo;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final TextView firstLabelText;

  @NonNull
  public final TextView secondLabelText;

  @NonNull
  public final TextView thirdLabelText;

  @NonNull
  public final TextView fourthLabelText;

  @NonNull
  public final RelativeLayout fourthLayout;

  @NonNull
  public final TextView fifthLabelText;

  @NonNull
  public final RelativeLayout fifthLayout;

  @NonNull
  public final TextView sixthLabelText;

  @NonNull
  public final TextView seventhLabelText;

  @NonNull
  public final TextView eighthLabelText;

  @NonNull
  public final TextView ninthLabelText;

  @NonNull
  public final TextView tenthLabelText;

  @NonNull
  public final TextView eleventhLabelText;

  @NonNull
  public final TextView twelfthLabelText;

  @NonNull
  public final RelativeLayout sixthLayout;

  @NonNull
  public final TextView thirteenthLabelText;

  @NonNull
  public final RelativeLayout seventhLayout;

  @NonNull
  public final TextView fourteenthLabelText;

  @NonNull
  public final TextView fifteenthLabelText;
  /**
   * The fields from here on are not constructor parameters. The constructor resolves each one by
   * id from rootView after storing the passed-in views, so they are filled even when a caller
   * builds the binding without going through bind.
   */
  @NonNull
  public final TextView tvNameOne;
  @NonNull
  public final TextView tvModelOne;
  @NonNull
  public final TextView tvTotalOne;
  @NonNull
  public final LinearLayout layoutUsedOne;
  @NonNull
  public final TextView tvUsedOne;
  @NonNull
  public final TextView tvTemperatureOne;
  @NonNull
  public final TextView tvSmartOne;
  @NonNull
  public final LinearLayout layoutCacheOne;
  @NonNull
  public final TextView tvCacheUsedOne;
  @NonNull
  public final LinearLayout layoutNoticeOne;
  @NonNull
  public final TextView tvNoticeOne;
  /**
   * Uses the same set of names as the group above, with ids ending in _two instead of _one, and is
   * resolved in the same way.
   */
  @NonNull
  public final TextView tvNameTwo;
  @NonNull
  public final TextView tvModelTwo;
  @NonNull
  public final TextView tvTotalTwo;
  @NonNull
  public final LinearLayout layoutUsedTwo;
  @NonNull
  public final TextView tvUsedTwo;
  @NonNull
  public final TextView tvTemperatureTwo;
  @NonNull
  public final TextView tvSmartTwo;
  @NonNull
  public final LinearLayout layoutCacheTwo;
  @NonNull
  public final TextView tvCacheUsedTwo;
  @NonNull
  public final LinearLayout layoutNoticeTwo;
  @NonNull
  public final TextView tvNoticeTwo;
  @NonNull
  public final ImageView ivArrowOne;
  @NonNull
  public final ImageView ivArrowTwo;
  @NonNull
  public final LinearLayout errorView;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final LinearLayout layoutHeaderOne;
  @NonNull
  public final LinearLayout layoutHeaderTwo;
  @NonNull
  public final TextView tvRaidTitle;
  @NonNull
  public final TextView tvStatus;
  /**
   * Plain View type, so the generic lookup in the constructor accepts any view class found under
   * R.id.card_disk_one; lineOne and lineTwo are handled the same way.
   */
  @NonNull
  public final View cardDiskOne;
  @NonNull
  public final View cardDiskTwo;
  @NonNull
  public final LinearLayout layoutDetailOne;
  @NonNull
  public final View lineOne;
  @NonNull
  public final LinearLayout layoutDetailTwo;
  @NonNull
  public final View lineTwo;
  /**
   * This is the last lookup the constructor makes, so a missing R.id.layout_status is only
   * reported after every lookup before it has succeeded.
   */
  @NonNull
  public final LinearLayout layoutStatus;

  /**
   * Public, so code that already holds views can build a binding from them. The arguments are
   * stored exactly as given and are not checked against rootView. After storing them, the
   * constructor searches rootView for the second group of ids. It throws NullPointerException
   * naming the first id that is absent, or ClassCastException when a found view is not of its
   * field's type.
   */
  public DetailContentBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView iconImage,
      @NonNull ProgressBar progressBar, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull RelativeLayout topLayout,
      @NonNull RelativeLayout middleLayout, @NonNull View topDivider, @NonNull View bottomDivider,
      @NonNull TextView titleText, @NonNull RelativeLayout titleLayout,
      @NonNull TextView subtitleText, @NonNull RelativeLayout subtitleLayout,
      @NonNull ImageView starImage, @NonNull ImageView shareImage,
      @NonNull LinearLayout firstActionLayout, @NonNull LinearLayout secondActionLayout,
      @NonNull RelativeLayout bottomLayout, @NonNull LinearLayout infoLayout,
      @NonNull TextView infoText, @NonNull LinearLayout extraLayoutOne,
      @NonNull LinearLayout extraLayoutTwo, @NonNull TextView extraText,
      @NonNull TextView firstLabelText, @NonNull TextView secondLabelText,
      @NonNull TextView thirdLabelText, @NonNull TextView fourthLabelText,
      @NonNull RelativeLayout fourthLayout, @NonNull TextView fifthLabelText,
      @NonNull RelativeLayout fifthLayout, @NonNull TextView sixthLabelText,
      @NonNull TextView seventhLabelText, @NonNull TextView eighthLabelText,
      @NonNull TextView ninthLabelText, @NonNull TextView tenthLabelText,
      @NonNull TextView eleventhLabelText, @NonNull TextView twelfthLabelText,
      @NonNull RelativeLayout sixthLayout, @NonNull TextView thirteenthLabelText,
      @NonNull RelativeLayout seventhLayout, @NonNull TextView fourteenthLabelText,
      @NonNull TextView fifteenthLabelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.progressBar = progressBar;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.titleText = titleText;
    this.titleLayout = titleLayout;
    this.subtitleText = subtitleText;
    this.subtitleLayout = subtitleLayout;
    this.starImage = starImage;
    this.shareImage = shareImage;
    this.firstActionLayout = firstActionLayout;
    this.secondActionLayout = secondActionLayout;
    this.bottomLayout = bottomLayout;
    this.infoLayout = infoLayout;
    this.infoText = infoText;
    this.extraLayoutOne = extraLayoutOne;
    this.extraLayoutTwo = extraLayoutTwo;
    this.extraText = extraText;
    this.firstLabelText = firstLabelText;
    this.secondLabelText = secondLabelText;
    this.thirdLabelText = thirdLabelText;
    this.fourthLabelText = fourthLabelText;
    this.fourthLayout = fourthLayout;
    this.fifthLabelText = fifthLabelText;
    this.fifthLayout = fifthLayout;
    this.sixthLabelText = sixthLabelText;
    this.seventhLabelText = seventhLabelText;
    this.eighthLabelText = eighthLabelText;
    this.ninthLabelText = ninthLabelText;
    this.tenthLabelText = tenthLabelText;
    this.eleventhLabelText = eleventhLabelText;
    this.twelfthLabelText = twelfthLabelText;
    this.sixthLayout = sixthLayout;
    this.thirteenthLabelText = thirteenthLabelText;
    this.seventhLayout = seventhLayout;
    this.fourteenthLabelText = fourteenthLabelText;
    this.fifteenthLabelText = fifteenthLabelText;
    // These lookups run only after the passed views are stored, and the first missing id aborts
    // construction at its line. The order of these lines therefore decides which missing id gets
    // reported when several are absent.
    this.tvNameOne = requireChildView(rootView, R.id.tv_name_one);
    this.tvModelOne = requireChildView(rootView, R.id.tv_model_one);
    this.tvTotalOne = requireChildView(rootView, R.id.tv_total_one);
    this.layoutUsedOne = requireChildView(rootView, R.id.layout_used_one);
    this.tvUsedOne = requireChildView(rootView, R.id.tv_used_one);
    this.tvTemperatureOne = requireChildView(rootView, R.id.tv_temperature_one);
    this.tvSmartOne = requireChildView(rootView, R.id.tv_smart_one);
    this.layoutCacheOne = requireChildView(rootView, R.id.layout_cache_one);
    this.tvCacheUsedOne = requireChildView(rootView, R.id.tv_cache_used_one);
    this.layoutNoticeOne = requireChildView(rootView, R.id.layout_notice_one);
    this.tvNoticeOne = requireChildView(rootView, R.id.tv_notice_one);
    this.tvNameTwo = requireChildView(rootView, R.id.tv_name_two);
    this.tvModelTwo = requireChildView(rootView, R.id.tv_model_two);
    this.tvTotalTwo = requireChildView(rootView, R.id.tv_total_two);
    this.layoutUsedTwo = requireChildView(rootView, R.id.layout_used_two);
    this.tvUsedTwo = requireChildView(rootView, R.id.tv_used_two);
    this.tvTemperatureTwo = requireChildView(rootView, R.id.tv_temperature_two);
    this.tvSmartTwo = requireChildView(rootView, R.id.tv_smart_two);
    this.layoutCacheTwo = requireChildView(rootView, R.id.layout_cache_two);
    this.tvCacheUsedTwo = requireChildView(rootView, R.id.tv_cache_used_two);
    this.layoutNoticeTwo = requireChildView(rootView, R.id.layout_notice_two);
    this.tvNoticeTwo = requireChildView(rootView, R.id.tv_notice_two);
    this.ivArrowOne = requireChildView(rootView, R.id.iv_arrow_one);
    this.ivArrowTwo = requireChildView(rootView, R.id.iv_arrow_two);
    this.errorView = requireChildView(rootView, R.id.error_view);
    this.ivBack = requireChildView(rootView, R.id.iv_back);
    this.layoutHeaderOne = requireChildView(rootView, R.id.layout_header_one);
    this.layoutHeaderTwo = requireChildView(rootView, R.id.layout_header_two);
    this.tvRaidTitle = requireChildView(rootView, R.id.tv_raid_title);
    this.tvStatus = requireChildView(rootView, R.id.tv_status);
    this.cardDiskOne = requireChildView(rootView, R.id.card_disk_one);
    this.cardDiskTwo = requireChildView(rootView, R.id.card_disk_two);
    this.layoutDetailOne = requireChildView(rootView, R.id.layout_detail_one);
    this.lineOne = requireChildView(rootView, R.id.line_one);
    this.layoutDetailTwo = requireChildView(rootView, R.id.layout_detail_two);
    this.lineTwo = requireChildView(rootView, R.id.line_two);
    this.layoutStatus = requireChildView(rootView, R.id.layout_status);
  }

  /**
   * A generic lookup used only by the constructor. The type T is inferred from the field being
   * assigned. Because of erasure, the cast to that type happens at the assignment in the
   * constructor, so a view of the wrong class fails there with ClassCastException rather than
   * inside this method.
   */
  @NonNull
  private static <T extends View> T requireChildView(@NonNull View rootView, int id) {
    // findChildViewById searches the descendants of rootView for a view with this id and returns
    // null when none matches.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName returns the full package:type/entry name, so the message identifies the
      // layout id itself. For an id that is not a known resource, it throws
      // Resources.NotFoundException instead, and that exception replaces the NullPointerException.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * Returns the same CoordinatorLayout that bind received, with a narrower return type than the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static DetailContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false for attachToRoot so that LayoutInflater returns the new root itself rather than
   * the parent. When parent is non-null, it still gives the root layout params. Attaching is then
   * done by hand, so bind always receives the layout's own root.
   */
  @NonNull
  public static DetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_content, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. When
    // it is false, parent only supplies layout params and may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the first group of children in a fixed order, searching the descendants of rootView.
   * The first null result leaves the labelled block. Example: if the views under R.id.id and
   * R.id.progress_bar are found but R.id.left_image_2 is absent, id equals R.id.left_image_2 at
   * the break and the exception names that entry. A child of the wrong class throws
   * ClassCastException at its own cast instead.
   */
  @NonNull
  public static DetailContentBinding bind(@NonNull View rootView) {
    // Declared outside the block so that the throw after it can still read the id of the last
    // lookup tried.
    int id;
    // A labelled block: break missingId skips every remaining lookup and the return, and lands on
    // the throw. Control can leave the block normally only through its return.
    missingId: {
      id = R.id.id;
      ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.left_image_2;
      ImageView leftImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.right_image;
      ImageView rightImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.top_layout_2;
      RelativeLayout topLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.middle_layout;
      RelativeLayout middleLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.title_text_5;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_text_3;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.subtitle_layout;
      RelativeLayout subtitleLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleLayout == null) {
        break missingId;
      }

      id = R.id.star_image;
      ImageView starImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (starImage == null) {
        break missingId;
      }

      id = R.id.share_image;
      ImageView shareImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.first_action_layout;
      LinearLayout firstActionLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstActionLayout == null) {
        break missingId;
      }

      id = R.id.second_action_layout;
      LinearLayout secondActionLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondActionLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout_3;
      RelativeLayout bottomLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.extra_layout_one;
      LinearLayout extraLayoutOne = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraLayoutOne == null) {
        break missingId;
      }

      id = R.id.extra_layout_two;
      LinearLayout extraLayoutTwo = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraLayoutTwo == null) {
        break missingId;
      }

      id = R.id.extra_text;
      TextView extraText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = R.id.first_label_text;
      TextView firstLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstLabelText == null) {
        break missingId;
      }

      id = R.id.second_label_text;
      TextView secondLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondLabelText == null) {
        break missingId;
      }

      id = R.id.third_label_text;
      TextView thirdLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdLabelText == null) {
        break missingId;
      }

      id = R.id.fourth_label_text;
      TextView fourthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourthLabelText == null) {
        break missingId;
      }

      id = R.id.fourth_layout;
      RelativeLayout fourthLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = R.id.fifth_label_text;
      TextView fifthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fifthLabelText == null) {
        break missingId;
      }

      id = R.id.fifth_layout;
      RelativeLayout fifthLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = R.id.sixth_label_text;
      TextView sixthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sixthLabelText == null) {
        break missingId;
      }

      id = R.id.seventh_label_text;
      TextView seventhLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seventhLabelText == null) {
        break missingId;
      }

      id = R.id.eighth_label_text;
      TextView eighthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (eighthLabelText == null) {
        break missingId;
      }

      id = R.id.ninth_label_text;
      TextView ninthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ninthLabelText == null) {
        break missingId;
      }

      id = R.id.tenth_label_text;
      TextView tenthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tenthLabelText == null) {
        break missingId;
      }

      id = R.id.eleventh_label_text;
      TextView eleventhLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (eleventhLabelText == null) {
        break missingId;
      }

      id = R.id.twelfth_label_text;
      TextView twelfthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (twelfthLabelText == null) {
        break missingId;
      }

      id = R.id.sixth_layout;
      RelativeLayout sixthLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = R.id.thirteenth_label_text;
      TextView thirteenthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirteenthLabelText == null) {
        break missingId;
      }

      id = R.id.seventh_layout;
      RelativeLayout seventhLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seventhLayout == null) {
        break missingId;
      }

      id = R.id.fourteenth_label_text;
      TextView fourteenthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourteenthLabelText == null) {
        break missingId;
      }

      id = R.id.fifteenth_label_text;
      TextView fifteenthLabelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fifteenthLabelText == null) {
        break missingId;
      }

      // Reached only when every lookup above has succeeded. The constructor then makes its own
      // lookups, so this call can still throw for a missing or mistyped view in the second group.
      return new DetailContentBinding((CoordinatorLayout) rootView, iconImage, progressBar,
          leftImage, rightImage, topLayout, middleLayout, topDivider, bottomDivider, titleText,
          titleLayout, subtitleText, subtitleLayout, starImage, shareImage, firstActionLayout,
          secondActionLayout, bottomLayout, infoLayout, infoText, extraLayoutOne, extraLayoutTwo,
          extraText, firstLabelText, secondLabelText, thirdLabelText, fourthLabelText, fourthLayout,
          fifthLabelText, fifthLayout, sixthLabelText, seventhLabelText, eighthLabelText,
          ninthLabelText, tenthLabelText, eleventhLabelText, twelfthLabelText, sixthLayout,
          thirteenthLabelText, seventhLayout, fourteenthLabelText, fifteenthLabelText);
    }
    // Runs only after a break, when id holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
