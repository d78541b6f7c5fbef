/*
 * Holds typed references to the views of an inflated layout whose root is a LinearLayout.
 * Inflation and direct binding both end in bind. bind finds seven views by id below the root,
 * casts each to its widget class and passes them to the constructor. A missing view stops the
 * search, and bind throws a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and assigned only in the constructor. The binding keeps references to the
 * views and no other state.
 */
public final class StickySectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearOne;

  @NonNull
  public final LinearLayout linearTwo;

  @NonNull
  public final TextView textPrimary;

  @NonNull
  public final QMUIStickySectionLayout stickySection;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  public StickySectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearOne,
      @NonNull LinearLayout linearTwo, @NonNull TextView textPrimary,
      @NonNull QMUIStickySectionLayout stickySection, @NonNull TextView textSecond,
      @NonNull TextView textThird, @NonNull TextView textFourth) {
    this.rootView = rootView;
    this.linearOne = linearOne;
    this.linearTwo = linearTwo;
    this.textPrimary = textPrimary;
    this.stickySection = stickySection;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickySectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches through the inflater. That keeps the layout root as the returned
    // view, while a given parent still supplies layout params. When attachToParent is true, the
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.sticky_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickySectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each step records its id before searching. On a break the code after the block therefore
      // knows exactly which view was absent, and later views are not searched at all.
      id = R.id.section_linear_one;
      LinearLayout linearOne = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.section_linear_one);
      if (linearOne == null) {
        break missingId;
      }

      id = R.id.section_linear_two;
      LinearLayout linearTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.section_linear_two);
      if (linearTwo == null) {
        break missingId;
      }

      id = R.id.section_text_primary;
      TextView textPrimary = (TextView) ViewBindings.findChildViewById(rootView, R.id.section_text_primary);
      if (textPrimary == null) {
        break missingId;
      }

      id = R.id.section_sticky_layout;
      // The cast assumes this view is a QMUIStickySectionLayout. A view of another class here
      // throws ClassCastException rather than the missing-view exception.
      QMUIStickySectionLayout stickySection = (QMUIStickySectionLayout) ViewBindings.findChildViewById(rootView, R.id.section_sticky_layout);
      if (stickySection == null) {
        break missingId;
      }

      id = R.id.section_text_second;
      TextView textSecond = (TextView) ViewBindings.findChildViewById(rootView, R.id.section_text_second);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.section_text_third;
      TextView textThird = (TextView) ViewBindings.findChildViewById(rootView, R.id.section_text_third);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.section_text_fourth;
      TextView textFourth = (TextView) ViewBindings.findChildViewById(rootView, R.id.section_text_fourth);
      if (textFourth == null) {
        break missingId;
      }

      // This is reached only when all seven lookups found a view. The root is cast to LinearLayout
      // here, so a root of another class fails only after every search succeeds.
      return new StickySectionBinding((LinearLayout) rootView, linearOne, linearTwo, textPrimary,
          stickySection, textSecond, textThird, textFourth);
    }
    // The saved id is turned into its full resource name for the message. For example, if
    // section_text_fourth alone is missing, the six earlier lookups pass and the message ends in
    // id/section_text_fourth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
