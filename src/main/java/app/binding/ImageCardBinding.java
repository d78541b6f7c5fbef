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

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Holds the views of the image_card layout; every field is non-null once bind succeeds.
 */
public final class ImageCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final LinearLayout remarkItem;

  @NonNull
  public final QMUIRoundButton removeButton;

  @NonNull
  public final QMUIRoundButton handoverButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView joinTimeText;

  @NonNull
  public final QMUIRadiusImageView avatarImage;

  @NonNull
  public final LinearLayout remarkSection;

  @NonNull
  public final TextView remarkText;

  public ImageCardBinding(@NonNull LinearLayout rootView, @NonNull QMUIAlphaImageButton backButton,
      @NonNull LinearLayout remarkItem, @NonNull QMUIRoundButton removeButton,
      @NonNull QMUIRoundButton handoverButton, @NonNull TextView nameText,
      @NonNull TextView phoneText, @NonNull TextView joinTimeText,
      @NonNull QMUIRadiusImageView avatarImage, @NonNull LinearLayout remarkSection,
      @NonNull TextView remarkText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.remarkItem = remarkItem;
    this.removeButton = removeButton;
    this.handoverButton = handoverButton;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.joinTimeText = joinTimeText;
    this.avatarImage = avatarImage;
    this.remarkSection = remarkSection;
    this.remarkText = remarkText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.remark_item;
      LinearLayout remarkItem = ViewBindings.findChildViewById(rootView, id);
      if (remarkItem == null) {
        break missingId;
      }

      id = R.id.remove_button;
      QMUIRoundButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.handover_button;
      QMUIRoundButton handoverButton = ViewBindings.findChildViewById(rootView, id);
      if (handoverButton == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.join_time_text;
      TextView joinTimeText = ViewBindings.findChildViewById(rootView, id);
      if (joinTimeText == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      QMUIRadiusImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.remark_section;
      LinearLayout remarkSection = ViewBindings.findChildViewById(rootView, id);
      if (remarkSection == null) {
        break missingId;
      }

      id = R.id.remark_text;
      TextView remarkText = ViewBindings.findChildViewById(rootView, id);
      if (remarkText == null) {
        break missingId;
      }

      return new ImageCardBinding((LinearLayout) rootView, backButton, remarkItem, removeButton,
          handoverButton, nameText, phoneText, joinTimeText, avatarImage, remarkSection,
          remarkText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
