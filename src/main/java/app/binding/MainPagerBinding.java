/*
 * Binds the main_pager layout: a RelativeLayout root holding two round buttons, four image views
 * and a QMUIViewPager. inflate inflates R.layout.main_pager, optionally attaches it, and hands the
 * root to bind. bind looks up the seven children in declaration order and builds the binding only
 * when all are present. Otherwise it throws a NullPointerException carrying the name of the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.obderix.jaldetra.R;

public final class MainPagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Both buttons are QMUIRoundButton; each is found by its own id, first_button and second_button.
   */
  @NonNull
  public final QMUIRoundButton firstButton;

  @NonNull
  public final QMUIRoundButton secondButton;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  /**
   * Found last, so if it is missing a NullPointerException is thrown only after all six earlier
   * views were found.
   */
  @NonNull
  public final QMUIViewPager viewPager;

  /**
   * Takes the views as given; nothing here checks them, so the non-null guarantee comes from bind.
   */
  public MainPagerBinding(@NonNull RelativeLayout rootView, @NonNull QMUIRoundButton firstButton,
      @NonNull QMUIRoundButton secondButton, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull ImageView imageFour,
      @NonNull QMUIViewPager viewPager) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params for that parent
    // without adding it; the addView below attaches it when asked, and needs a non-null parent in
    // that case.
    View root = inflater.inflate(R.layout.main_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainPagerBinding bind(@NonNull View rootView) {
    // Records which id is being looked up, so the error after the block can name it.
    int id;
    missingId: {
      id = R.id.first_button;
      QMUIRoundButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      QMUIRoundButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.image_four;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.view_pager;
      QMUIViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a root of another type throws
      // ClassCastException rather than the missing-id error.
      return new MainPagerBinding((RelativeLayout) rootView, firstButton, secondButton, imageOne,
          imageTwo, imageThree, imageFour, viewPager);
    }
    // Reached only via break; getResourceName converts the failing int id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
