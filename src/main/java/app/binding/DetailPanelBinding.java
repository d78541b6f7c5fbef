/*
 * Inflates the detail_panel layout and binds sixteen child views under a LinearLayout root: three
 * buttons, a divider, a title TextView, two QMUIRoundRelativeLayouts, a QMUIStickySectionLayout
 * and eight TextViews. The inflate overloads build the view tree and pass it to bind. bind
 * resolves the children one after another and calls the constructor only after the last one is
 * found, so the public fields are either all set or no binding exists. Several ids here
 * (action_button, id_2, id_4, text_one to text_three, id_7) are also looked up by
 * RecyclerPanelBinding. Removing one of them from only one layout still compiles, because the
 * other layout keeps the R.id constant, but the bind for the changed layout then throws at run
 * time.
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
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.obderix.jaldetra.R;

public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final QMUIRoundButton actionButton;

  @NonNull
  public final QMUIAlphaImageButton moreButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final QMUIRoundRelativeLayout leftPanel;

  @NonNull
  public final QMUIRoundRelativeLayout rightPanel;

  @NonNull
  public final QMUIStickySectionLayout sectionLayout;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  /**
   * Stores the references as given and checks nothing; bind is the path that ensures each argument
   * was actually found in the layout.
   */
  public DetailPanelBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIAlphaImageButton backButton, @NonNull QMUIRoundButton actionButton,
      @NonNull QMUIAlphaImageButton moreButton, @NonNull View divider,
      @NonNull TextView titleText, @NonNull QMUIRoundRelativeLayout leftPanel,
      @NonNull QMUIRoundRelativeLayout rightPanel, @NonNull QMUIStickySectionLayout sectionLayout,
      @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree,
      @NonNull TextView textFour, @NonNull TextView textFive, @NonNull TextView textSix,
      @NonNull TextView textSeven, @NonNull TextView textEight) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.actionButton = actionButton;
    this.moreButton = moreButton;
    this.divider = divider;
    this.titleText = titleText;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.sectionLayout = sectionLayout;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and the returned root is the panel's LinearLayout
    // rather than the parent; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.detail_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order and the first null ends the search. If both back_button and
      // more_button are missing, only back_button is named in the exception.
      id = R.id.back_button;
      QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.action_button;
      QMUIRoundButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      QMUIAlphaImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The title is looked up by id_2. The found view is cast to the declared field type on
      // assignment, so putting id_2 on a view that is not a TextView fails with ClassCastException
      // here, not with the missing-view message.
      id = R.id.id_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.left_panel_2;
      QMUIRoundRelativeLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.id_4;
      QMUIRoundRelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.section_layout_2;
      QMUIStickySectionLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.text_one;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.text_two;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.text_three;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.text_four;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.text_five;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.text_six;
      TextView textSix = ViewBindings.findChildViewById(rootView, id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.text_seven;
      TextView textSeven = ViewBindings.findChildViewById(rootView, id);
      if (textSeven == null) {
        break missingId;
      }

      // textEight comes from id_7, while textOne to textSeven use text_one to text_seven, so the
      // eighth text does not follow the id pattern of the others.
      id = R.id.id_7;
      TextView textEight = ViewBindings.findChildViewById(rootView, id);
      if (textEight == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; bind does not check the root type before
      // the sixteen child lookups, so a wrong root fails only after they all succeed.
      return new DetailPanelBinding((LinearLayout) rootView, backButton, actionButton, moreButton,
          divider, titleText, leftPanel, rightPanel, sectionLayout, textOne, textTwo, textThree,
          textFour, textFive, textSix, textSeven, textEight);
    }
    // The message carries the resource name of the first missing view, as captured in id when the
    // block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
