/*
 * Binds the round_list layout, whose root is a QMUIRoundLinearLayout, to a title, a RecyclerView
 * and three further text views. Both inflate overloads create the tree and pass it to bind. bind
 * resolves the five child ids in order and constructs the binding only when every lookup succeeds.
 * Otherwise it throws an exception naming the first id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

public final class RoundListBinding implements ViewBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  /**
   * Filled in bind from the view whose id is info_text.
   */
  @NonNull
  public final TextView thirdText;

  public RoundListBinding(@NonNull QMUIRoundLinearLayout rootView, @NonNull TextView titleText,
      @NonNull RecyclerView itemList, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.itemList = itemList;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is detached and must be added by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so a given parent only supplies layout params before addView attaches it;
    // attachToParent true with a null parent fails with a NullPointerException.
    View root = inflater.inflate(R.layout.round_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.title_text;
      // Each lookup runs only after all earlier ones succeeded, so only the first missing id in
      // this sequence is ever reported.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The cast expects the layout root to be a QMUIRoundLinearLayout; any other type throws
      // ClassCastException.
      return new RoundListBinding((QMUIRoundLinearLayout) rootView, titleText, itemList, firstText,
          secondText, thirdText);
    }
    // Example: if title_text and item_list resolve but first_text does not, id holds
    // R.id.first_text and the message ends with its package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
