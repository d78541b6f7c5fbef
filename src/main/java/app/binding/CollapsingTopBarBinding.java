/*
 * Holds typed references to the views of one inflated layout whose root is a CoordinatorLayout.
 * The two inflate methods and direct callers of bind all end in bind. bind looks up each required
 * view by id below the root, casts it to its expected widget class and passes them all to the
 * constructor. The first required view that is missing stops the lookup, and bind throws with that
 * view's resource name. Two more views are looked up by the constructor itself, and bind never
 * checks them.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and assigned once in the constructor. A binding instance therefore keeps
 * fixed references to the views it was built from and holds no other state.
 */
public final class CollapsingTopBarBinding implements ViewBinding {
  /**
   * The outermost view. bind produces it by casting the passed root, so a root of any other class
   * ends in ClassCastException instead of a binding.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final QMUIAppBarLayout appBarLayout;

  @NonNull
  public final TextView textPrimary;

  @NonNull
  public final QMUIRadiusImageView imageOne;

  @NonNull
  public final QMUIRadiusImageView imageTwo;

  @NonNull
  public final QMUIRadiusImageView imageThree;

  @NonNull
  public final QMUIRadiusImageView imageFour;

  @NonNull
  public final RelativeLayout rowOne;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final RelativeLayout rowTwo;

  @NonNull
  public final RelativeLayout rowThree;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final QMUIAlphaImageButton buttonOne;

  @NonNull
  public final QMUIAlphaImageButton buttonTwo;

  @NonNull
  public final TextView textFourth;

  /**
   * This is the same object as rootView. bind fills it by casting the root rather than searching
   * by id, because findChildViewById only searches below the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorContent;

  @NonNull
  public final QMUIAlphaImageButton buttonThree;

  @NonNull
  public final QMUIAlphaImageButton buttonFour;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final QMUICollapsingTopBarLayout collapsingTopBar;

  @NonNull
  public final RelativeLayout rowFour;

  @NonNull
  public final QMUIStickySectionLayout stickySection;

  @NonNull
  public final HiPullRefreshLayout refreshLayout;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  @NonNull
  public final TextView textNine;

  @NonNull
  public final TextView textTen;

  @NonNull
  public final TextView textEleven;

  @NonNull
  public final TextView textTwelve;

  @NonNull
  public final QMUIAlphaImageButton buttonFive;

  @NonNull
  public final QMUIAlphaImageButton buttonSix;

  @NonNull
  public final LinearLayout linearOne;

  @NonNull
  public final LinearLayout linearTwo;

  @NonNull
  public final TextView textThirteen;

  @NonNull
  public final TextView textFourteen;

  @NonNull
  public final QMUITopBar topBar;

  @NonNull
  public final RelativeLayout rowFive;

  @NonNull
  public final RelativeLayout rowSix;
  /**
   * This field and linearThree are not constructor parameters. The constructor fetches them from
   * rootView, and bind does not require them, so their presence is never checked before a binding
   * is returned.
   */
  @NonNull
  public final LinearLayout functionBar;
  @NonNull
  public final View linearThree;

  /**
   * The constructor stores each passed view exactly as given and does no lookups or checks for
   * these parameters. Only the last two fields are derived, by searching under rootView after the
   * assignments.
   */
  public CollapsingTopBarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imageView, @NonNull QMUIAppBarLayout appBarLayout,
      @NonNull TextView textPrimary, @NonNull QMUIRadiusImageView imageOne,
      @NonNull QMUIRadiusImageView imageTwo, @NonNull QMUIRadiusImageView imageThree,
      @NonNull QMUIRadiusImageView imageFour, @NonNull RelativeLayout rowOne,
      @NonNull TextView textSecond, @NonNull RelativeLayout rowTwo,
      @NonNull RelativeLayout rowThree, @NonNull TextView textThird,
      @NonNull QMUIAlphaImageButton buttonOne, @NonNull QMUIAlphaImageButton buttonTwo,
      @NonNull TextView textFourth, @NonNull CoordinatorLayout coordinatorContent,
      @NonNull QMUIAlphaImageButton buttonThree, @NonNull QMUIAlphaImageButton buttonFour,
      @NonNull TextView textFifth, @NonNull View dividerView, @NonNull TextView textSixth,
      @NonNull QMUICollapsingTopBarLayout collapsingTopBar, @NonNull RelativeLayout rowFour,
      @NonNull QMUIStickySectionLayout stickySection, @NonNull HiPullRefreshLayout refreshLayout,
      @NonNull TextView textSeven, @NonNull TextView textEight, @NonNull TextView textNine,
      @NonNull TextView textTen, @NonNull TextView textEleven, @NonNull TextView textTwelve,
      @NonNull QMUIAlphaImageButton buttonFive, @NonNull QMUIAlphaImageButton buttonSix,
      @NonNull LinearLayout linearOne, @NonNull LinearLayout linearTwo,
      @NonNull TextView textThirteen, @NonNull TextView textFourteen, @NonNull QMUITopBar topBar,
      @NonNull RelativeLayout rowFive, @NonNull RelativeLayout rowSix) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.appBarLayout = appBarLayout;
    this.textPrimary = textPrimary;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.rowOne = rowOne;
    this.textSecond = textSecond;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.textThird = textThird;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.textFourth = textFourth;
    this.coordinatorContent = coordinatorContent;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.textFifth = textFifth;
    this.dividerView = dividerView;
    this.textSixth = textSixth;
    this.collapsingTopBar = collapsingTopBar;
    this.rowFour = rowFour;
    this.stickySection = stickySection;
    this.refreshLayout = refreshLayout;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.textTen = textTen;
    this.textEleven = textEleven;
    this.textTwelve = textTwelve;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.linearOne = linearOne;
    this.linearTwo = linearTwo;
    this.textThirteen = textThirteen;
    this.textFourteen = textFourteen;
    this.topBar = topBar;
    this.rowFive = rowFive;
    this.rowSix = rowSix;
    // The search covers the descendants of rootView, not rootView itself. The result is assigned
    // without a null check.
    this.functionBar = ViewBindings.findChildViewById(rootView, R.id.function_bar);
    this.linearThree = ViewBindings.findChildViewById(rootView, R.id.linear_three);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The return type narrows the interface's View to CoordinatorLayout, so callers get the layout
    // class without casting.
    return rootView;
  }

  @NonNull
  public static CollapsingTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with no parent and no attaching. The root is inflated without parent-derived
    // layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollapsingTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false. The parent, when given, only supplies
    // layout params, and inflate returns the new root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.collapsing_top_bar, parent, false);
    // When true, this requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching. If a view is missing, the root has already been added to the
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static CollapsingTopBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // This is a labeled block. Each lookup first records its id, and any missing view breaks to
    // the code after the block with that id still set. Only a full pass reaches the return inside
    // the block.
    missingId: {
      // Assigning id before each lookup is what makes the report accurate. If a lookup ran before
      // its id assignment, a missing view would be reported under the previous view's id.
      id = R.id.image_view;
      // Each cast assumes the view under that id has the expected class. A view of a different
      // class throws ClassCastException, not the missing-view exception.
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      QMUIAppBarLayout appBarLayout = (QMUIAppBarLayout) ViewBindings.findChildViewById(rootView, R.id.app_bar_layout);
      // Lookup order decides which view is reported. If both app_bar_layout and top_bar are
      // absent, the search ends at this break with id equal to R.id.app_bar_layout, and top_bar is
      // never reached.
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.text_primary;
      TextView textPrimary = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_primary);
      if (textPrimary == null) {
        break missingId;
      }

      id = R.id.image_one;
      QMUIRadiusImageView imageOne = (QMUIRadiusImageView) ViewBindings.findChildViewById(rootView, R.id.image_one);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      QMUIRadiusImageView imageTwo = (QMUIRadiusImageView) ViewBindings.findChildViewById(rootView, R.id.image_two);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.image_three;
      QMUIRadiusImageView imageThree = (QMUIRadiusImageView) ViewBindings.findChildViewById(rootView, R.id.image_three);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.image_four;
      QMUIRadiusImageView imageFour = (QMUIRadiusImageView) ViewBindings.findChildViewById(rootView, R.id.image_four);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.row_one;
      RelativeLayout rowOne = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.row_one);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView textSecond = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_second);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.row_two;
      RelativeLayout rowTwo = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.row_two);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.row_three;
      RelativeLayout rowThree = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.row_three);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView textThird = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_third);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.button_one;
      QMUIAlphaImageButton buttonOne = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.button_one);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.button_two;
      QMUIAlphaImageButton buttonTwo = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.button_two);
      if (buttonTwo == null) {
        break missingId;
      }

      id = R.id.text_fourth;
      TextView textFourth = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_fourth);
      if (textFourth == null) {
        break missingId;
      }

      // No id is recorded here because nothing is searched. The root is cast to CoordinatorLayout,
      // so a root of another class fails at this point, but only after the fourteen lookups above
      // have succeeded.
      CoordinatorLayout coordinatorContent = (CoordinatorLayout) rootView;

      id = R.id.button_three;
      QMUIAlphaImageButton buttonThree = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.button_three);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.button_four;
      QMUIAlphaImageButton buttonFour = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.button_four);
      if (buttonFour == null) {
        break missingId;
      }

      id = R.id.text_fifth;
      TextView textFifth = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_fifth);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.divider_view;
      // This view is kept as a plain View with no cast. Any widget class under divider_view is
      // accepted.
      View dividerView = ViewBindings.findChildViewById(rootView, R.id.divider_view);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.text_sixth;
      TextView textSixth = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_sixth);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.collapsing_top_bar;
      QMUICollapsingTopBarLayout collapsingTopBar = (QMUICollapsingTopBarLayout) ViewBindings.findChildViewById(rootView, R.id.collapsing_top_bar);
      if (collapsingTopBar == null) {
        break missingId;
      }

      id = R.id.row_four;
      RelativeLayout rowFour = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.row_four);
      if (rowFour == null) {
        break missingId;
      }

      id = R.id.sticky_section;
      QMUIStickySectionLayout stickySection = (QMUIStickySectionLayout) ViewBindings.findChildViewById(rootView, R.id.sticky_section);
      if (stickySection == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      HiPullRefreshLayout refreshLayout = (HiPullRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.text_seven;
      TextView textSeven = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_seven);
      if (textSeven == null) {
        break missingId;
      }

      id = R.id.text_eight;
      TextView textEight = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_eight);
      if (textEight == null) {
        break missingId;
      }

      id = R.id.text_nine;
      TextView textNine = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_nine);
      if (textNine == null) {
        break missingId;
      }

      id = R.id.text_ten;
      TextView textTen = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_ten);
      if (textTen == null) {
        break missingId;
      }

      id = R.id.text_eleven;
      TextView textEleven = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_eleven);
      if (textEleven == null) {
        break missingId;
      }

      id = R.id.text_twelve;
      TextView textTwelve = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_twelve);
      if (textTwelve == null) {
        break missingId;
      }

      id = R.id.button_five;
      QMUIAlphaImageButton buttonFive = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.button_five);
      if (buttonFive == null) {
        break missingId;
      }

      id = R.id.button_six;
      QMUIAlphaImageButton buttonSix = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.button_six);
      if (buttonSix == null) {
        break missingId;
      }

      id = R.id.linear_one;
      LinearLayout linearOne = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linear_one);
      if (linearOne == null) {
        break missingId;
      }

      id = R.id.linear_two;
      LinearLayout linearTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linear_two);
      if (linearTwo == null) {
        break missingId;
      }

      id = R.id.text_thirteen;
      TextView textThirteen = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_thirteen);
      if (textThirteen == null) {
        break missingId;
      }

      id = R.id.text_fourteen;
      TextView textFourteen = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_fourteen);
      if (textFourteen == null) {
        break missingId;
      }

      id = R.id.top_bar;
      QMUITopBar topBar = (QMUITopBar) ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.row_five;
      RelativeLayout rowFive = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.row_five);
      if (rowFive == null) {
        break missingId;
      }

      id = R.id.row_six;
      RelativeLayout rowSix = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.row_six);
      if (rowSix == null) {
        break missingId;
      }

      // This return is reached only when all 39 id lookups succeeded. The root is passed twice,
      // once as rootView and once as coordinatorContent, giving the constructor its 41 arguments.
      return new CollapsingTopBarBinding((CoordinatorLayout) rootView, imageView, appBarLayout,
          textPrimary, imageOne, imageTwo, imageThree, imageFour, rowOne, textSecond, rowTwo,
          rowThree, textThird, buttonOne, buttonTwo, textFourth, coordinatorContent, buttonThree,
          buttonFour, textFifth, dividerView, textSixth, collapsingTopBar, rowFour, stickySection,
          refreshLayout, textSeven, textEight, textNine, textTen, textEleven, textTwelve, buttonFive,
          buttonSix, linearOne, linearTwo, textThirteen, textFourteen, topBar, rowFive, rowSix);
    }
    // This runs only after a break. getResourceName turns the numeric id into its full name in the
    // form package:id/entry, or throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name. For example, when only row_six is absent, every
    // earlier lookup passes and the message ends in id/row_six.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
