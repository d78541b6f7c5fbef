/*
 * Gives typed access to the tab_container layout: left, right and bottom containers and a rounded
 * card under a QMUIRoundLinearLayout root. inflate builds the tree and hands it to bind. bind
 * requires four children in order, throws naming the first absent one, then casts the root and
 * constructs the binding. The constructor also looks up a cancel button and two option views by id
 * without checking them, so only the four parameters are confirmed present.
 */
package app.binding;

import android.widget.Button;
import com.obderix.jaldetra.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public final class TabContainerBinding implements ViewBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Filled from the inner_layout id, not from an id matching the field's name.
   */
  @NonNull
  public final QMUIRoundRelativeLayout cardLayout;
  @NonNull
  public final Button cancelButton;
  @NonNull
  public final View firstOption;
  @NonNull
  public final View secondOption;

  public TabContainerBinding(@NonNull QMUIRoundLinearLayout rootView,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
      @NonNull RelativeLayout bottomLayout, @NonNull QMUIRoundRelativeLayout cardLayout) {
    this.rootView = rootView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.bottomLayout = bottomLayout;
    this.cardLayout = cardLayout;
    // These three lookups run on every construction, including direct constructor calls that skip
    // bind.
    this.cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
    this.firstOption = ViewBindings.findChildViewById(rootView, R.id.first_option);
    this.secondOption = ViewBindings.findChildViewById(rootView, R.id.second_option);
  }

  @Override
  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachment is done below by hand and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tab_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabContainerBinding bind(@NonNull View rootView) {
    int id;
    // The first missing child view breaks out and is reported by its resource name.
    missingId: {
      id = R.id.left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout_2;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      QMUIRoundRelativeLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      // The cast comes after the four lookups, so a root of another type throws ClassCastException
      // only once all four children were found.
      return new TabContainerBinding((QMUIRoundLinearLayout) rootView, leftLayout, rightLayout,
          bottomLayout, cardLayout);
    }
    // Example: if bottom_layout_2 is absent, the two side layouts pass and the message names
    // bottom_layout_2's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
