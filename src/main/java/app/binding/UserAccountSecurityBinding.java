package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

/**
 * Holds the views of the user_account_security layout; every field is non-null once bind succeeds.
 */
public final class UserAccountSecurityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox fingerprintSwitch;

  @NonNull
  public final LinearLayout changePasswordLayout;

  @NonNull
  public final LinearLayout changePhoneLayout;

  @NonNull
  public final LinearLayout cancelAccountLayout;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final LinearLayout unbindLayout;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView unbindNameText;

  public UserAccountSecurityBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox fingerprintSwitch, @NonNull LinearLayout changePasswordLayout,
      @NonNull LinearLayout changePhoneLayout, @NonNull LinearLayout cancelAccountLayout,
      @NonNull QMUIAlphaImageButton backButton, @NonNull LinearLayout unbindLayout,
      @NonNull TextView phoneText, @NonNull TextView unbindNameText) {
    this.rootView = rootView;
    this.fingerprintSwitch = fingerprintSwitch;
    this.changePasswordLayout = changePasswordLayout;
    this.changePhoneLayout = changePhoneLayout;
    this.cancelAccountLayout = cancelAccountLayout;
    this.backButton = backButton;
    this.unbindLayout = unbindLayout;
    this.phoneText = phoneText;
    this.unbindNameText = unbindNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_account_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAccountSecurityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fingerprint_switch;
      CheckBox fingerprintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintSwitch == null) {
        break missingId;
      }

      id = R.id.change_password_layout;
      LinearLayout changePasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordLayout == null) {
        break missingId;
      }

      id = R.id.change_phone_layout;
      LinearLayout changePhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneLayout == null) {
        break missingId;
      }

      id = R.id.cancel_account_layout;
      LinearLayout cancelAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelAccountLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.unbind_layout;
      LinearLayout unbindLayout = ViewBindings.findChildViewById(rootView, id);
      if (unbindLayout == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.unbind_name_text;
      TextView unbindNameText = ViewBindings.findChildViewById(rootView, id);
      if (unbindNameText == null) {
        break missingId;
      }

      return new UserAccountSecurityBinding((LinearLayout) rootView, fingerprintSwitch,
          changePasswordLayout, changePhoneLayout, cancelAccountLayout, backButton, unbindLayout,
          phoneText, unbindNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
