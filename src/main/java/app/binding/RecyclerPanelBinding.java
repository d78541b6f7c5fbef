/*
 * Inflates the recycler_panel layout and binds a LinearLayout root holding a QMUIRoundButton, a
 * title TextView, a RelativeLayout, a QMUIRoundRelativeLayout, a RecyclerView and four TextViews.
 * bind finds the nine children in declaration order and builds the binding only when every one of
 * them resolved; otherwise it throws with the first missing id. Most of these ids are shared with
 * DetailPanelBinding, so each layout must carry its own view of the matching type under them for
 * both bindings to work.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.obderix.jaldetra.R;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QMUIRoundButton confirmButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout panelLayout;

  @NonNull
  public final QMUIRoundRelativeLayout roundPanel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  public RecyclerPanelBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIRoundButton confirmButton, @NonNull TextView titleText,
      @NonNull RelativeLayout panelLayout, @NonNull QMUIRoundRelativeLayout roundPanel,
      @NonNull RecyclerView recyclerView, @NonNull TextView textOne, @NonNull TextView textTwo,
      @NonNull TextView textThree, @NonNull TextView textFour) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.panelLayout = panelLayout;
    this.roundPanel = roundPanel;
    this.recyclerView = recyclerView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached during inflation, so the LinearLayout
    // root is what gets bound and returned; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.recycler_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // confirmButton is found under action_button, the id DetailPanelBinding uses for its
      // actionButton field. Both fields are QMUIRoundButton, so placing another view type under
      // that id in either layout fails with ClassCastException in that layout's bind.
      id = R.id.action_button;
      QMUIRoundButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.id_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.panel_layout;
      RelativeLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      // id_4 resolves the rounded panel here and rightPanel in DetailPanelBinding; both expect a
      // QMUIRoundRelativeLayout.
      id = R.id.id_4;
      QMUIRoundRelativeLayout roundPanel = ViewBindings.findChildViewById(rootView, id);
      if (roundPanel == null) {
        break missingId;
      }

      id = R.id.recycler_view_4;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // textFour is looked up by id_7, the id DetailPanelBinding uses for textEight, and not by
      // text_four, which this bind never checks.
      id = R.id.id_7;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast is reached only after all nine child lookups
      // succeeded.
      return new RecyclerPanelBinding((LinearLayout) rootView, confirmButton, titleText,
          panelLayout, roundPanel, recyclerView, textOne, textTwo, textThree, textFour);
    }
    // When several views are missing, only the earliest in lookup order is reported; with both
    // panel_layout and id_7 absent, the message names panel_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
