package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

/**
 * Holds the views of the progress_card layout; every field is non-null once bind succeeds.
 */
public final class ProgressCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final ImageView imageOne;

  public ProgressCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageThree,
      @NonNull TextView textFour, @NonNull TextView textThree, @NonNull TextView textOne,
      @NonNull LinearLayout panel, @NonNull LinearLayout card, @NonNull ImageView imageOne) {
    this.rootView = rootView;
    this.imageThree = imageThree;
    this.textFour = textFour;
    this.textThree = textThree;
    this.textOne = textOne;
    this.panel = panel;
    this.card = card;
    this.imageOne = imageOne;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.text_four;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.text_three;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.text_one;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.panel;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.card;
      LinearLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      return new ProgressCardBinding((LinearLayout) rootView, imageThree, textFour, textThree,
          textOne, panel, card, imageOne);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
