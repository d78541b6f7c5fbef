package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Holds the views of the group_detail layout; every field is non-null once bind succeeds.
 */
public final class GroupDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView adminName;

  @NonNull
  public final TextView adminPhone;

  @NonNull
  public final ImageView adminAvatar;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final QMUIRoundButton addMemberButton;

  @NonNull
  public final LinearLayout adminLayout;

  @NonNull
  public final RecyclerView memberList;

  public GroupDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView adminName,
      @NonNull TextView adminPhone, @NonNull ImageView adminAvatar,
      @NonNull QMUIAlphaImageButton backButton, @NonNull QMUIRoundButton addMemberButton,
      @NonNull LinearLayout adminLayout, @NonNull RecyclerView memberList) {
    this.rootView = rootView;
    this.adminName = adminName;
    this.adminPhone = adminPhone;
    this.adminAvatar = adminAvatar;
    this.backButton = backButton;
    this.addMemberButton = addMemberButton;
    this.adminLayout = adminLayout;
    this.memberList = memberList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.admin_name;
      TextView adminName = ViewBindings.findChildViewById(rootView, id);
      if (adminName == null) {
        break missingId;
      }

      id = R.id.admin_phone;
      TextView adminPhone = ViewBindings.findChildViewById(rootView, id);
      if (adminPhone == null) {
        break missingId;
      }

      id = R.id.admin_avatar;
      ImageView adminAvatar = ViewBindings.findChildViewById(rootView, id);
      if (adminAvatar == null) {
        break missingId;
      }

      id = R.id.back_button;
      QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.add_member_button;
      QMUIRoundButton addMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (addMemberButton == null) {
        break missingId;
      }

      id = R.id.admin_layout;
      LinearLayout adminLayout = ViewBindings.findChildViewById(rootView, id);
      if (adminLayout == null) {
        break missingId;
      }

      id = R.id.member_list;
      RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
      if (memberList == null) {
        break missingId;
      }

      return new GroupDetailBinding((LinearLayout) rootView, adminName, adminPhone, adminAvatar,
          backButton, addMemberButton, adminLayout, memberList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
