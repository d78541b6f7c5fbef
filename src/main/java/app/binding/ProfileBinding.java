/*
 * Gives typed access to the views of the profile layout, whose top view is a CoordinatorLayout.
 * bind verifies 31 required ids in a fixed order and throws on the first one absent. It then
 * passes the found views to the constructor, which stores them and resolves 22 more ids itself
 * without checking them. The inflate overloads inflate R.layout.profile, optionally add the root
 * to a parent, and finish in bind. getRoot returns the top view for use as content.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Every field is final and set once, either from a constructor argument or from a lookup under
 * rootView.
 */
public final class ProfileBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout topbar;

  @NonNull
  public final LinearLayout rowHead;

  /**
   * Found by btn_action. The actionButton field further down is a separate lookup under
   * action_button, and the two ids may name different buttons.
   */
  @NonNull
  public final QMUIRoundButton btnAction;

  @NonNull
  public final TextView badge;

  @NonNull
  public final TextView rowNickname;

  @NonNull
  public final TextView rowNicknameLabel;

  @NonNull
  public final TextView rowIconLabel;

  /**
   * The three divider fields are typed only as View, so bind accepts a view of any class under
   * their ids.
   */
  @NonNull
  public final View rowIconDivider;

  @NonNull
  public final View rowNicknameDivider;

  @NonNull
  public final View rowSeperator;

  @NonNull
  public final LinearLayout rowBadge;

  @NonNull
  public final LinearLayout rowBlock;

  @NonNull
  public final TextView rowBadgeLabel;

  @NonNull
  public final TextView rowBlockLabel;

  @NonNull
  public final TextView rowBlockText;

  @NonNull
  public final TextView rowDynamicLabel;

  @NonNull
  public final ImageView rowUsericon;

  @NonNull
  public final LinearLayout rowDynamic;

  @NonNull
  public final TextView rowEmailLabel;

  @NonNull
  public final TextView rowEmailText;

  @NonNull
  public final TextView rowVipText;

  @NonNull
  public final LinearLayout rowEmail;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout rowInfo;

  @NonNull
  public final TextView rowTelLabel;

  @NonNull
  public final TextView rowTelText;

  /**
   * Required view with id footer_text. The unchecked footer field holds the view with id footer.
   */
  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView rowInfoText;

  @NonNull
  public final TextView rowDynamicText;

  @NonNull
  public final LinearLayout rowTel;
  /**
   * This field and every field after it are resolved by the constructor itself, not by bind. bind
   * never checks them, and their presence is not needed for construction to succeed.
   */
  @NonNull
  public final QMUIRoundButton actionButton;
  @NonNull
  public final LinearLayout section3;
  @NonNull
  public final LinearLayout section5;
  @NonNull
  public final TextView label2;
  @NonNull
  public final TextView label1;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView value2;
  @NonNull
  public final TextView value1;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final TextView value3;
  @NonNull
  public final TextView valueText3;
  @NonNull
  public final TextView detailText3;
  @NonNull
  public final TextView detailText1;
  @NonNull
  public final LinearLayout header;
  @NonNull
  public final LinearLayout section4;
  @NonNull
  public final TextView footer;
  @NonNull
  public final TextView detailText4;
  @NonNull
  public final RelativeLayout container;
  @NonNull
  public final LinearLayout section2;
  @NonNull
  public final View divider3;
  @NonNull
  public final LinearLayout section1;
  @NonNull
  public final TextView label3;

  /**
   * Takes the 31 views that bind verifies, in the order bind finds them. Many neighbouring
   * parameters share a type, so swapping two TextViews compiles without error but binds the wrong
   * views.
   */
  public ProfileBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView icon,
      @NonNull RelativeLayout topbar, @NonNull LinearLayout rowHead,
      @NonNull QMUIRoundButton btnAction, @NonNull TextView badge, @NonNull TextView rowNickname,
      @NonNull TextView rowNicknameLabel, @NonNull TextView rowIconLabel,
      @NonNull View rowIconDivider, @NonNull View rowNicknameDivider, @NonNull View rowSeperator,
      @NonNull LinearLayout rowBadge, @NonNull LinearLayout rowBlock,
      @NonNull TextView rowBadgeLabel, @NonNull TextView rowBlockLabel,
      @NonNull TextView rowBlockText, @NonNull TextView rowDynamicLabel,
      @NonNull ImageView rowUsericon, @NonNull LinearLayout rowDynamic,
      @NonNull TextView rowEmailLabel, @NonNull TextView rowEmailText,
      @NonNull TextView rowVipText, @NonNull LinearLayout rowEmail, @NonNull ImageView avatar,
      @NonNull LinearLayout rowInfo, @NonNull TextView rowTelLabel, @NonNull TextView rowTelText,
      @NonNull TextView footerText, @NonNull TextView rowInfoText,
      @NonNull TextView rowDynamicText, @NonNull LinearLayout rowTel) {
    this.rootView = rootView;
    this.icon = icon;
    this.topbar = topbar;
    this.rowHead = rowHead;
    this.btnAction = btnAction;
    this.badge = badge;
    this.rowNickname = rowNickname;
    this.rowNicknameLabel = rowNicknameLabel;
    this.rowIconLabel = rowIconLabel;
    this.rowIconDivider = rowIconDivider;
    this.rowNicknameDivider = rowNicknameDivider;
    this.rowSeperator = rowSeperator;
    this.rowBadge = rowBadge;
    this.rowBlock = rowBlock;
    this.rowBadgeLabel = rowBadgeLabel;
    this.rowBlockLabel = rowBlockLabel;
    this.rowBlockText = rowBlockText;
    this.rowDynamicLabel = rowDynamicLabel;
    this.rowUsericon = rowUsericon;
    this.rowDynamic = rowDynamic;
    this.rowEmailLabel = rowEmailLabel;
    this.rowEmailText = rowEmailText;
    this.rowVipText = rowVipText;
    this.rowEmail = rowEmail;
    this.avatar = avatar;
    this.rowInfo = rowInfo;
    this.rowTelLabel = rowTelLabel;
    this.rowTelText = rowTelText;
    this.footerText = footerText;
    this.rowInfoText = rowInfoText;
    this.rowDynamicText = rowDynamicText;
    this.rowTel = rowTel;
    // Each of these 22 lookups searches rootView's child subtrees and stores the result as is,
    // which is null when the id is absent. A view of another class under the same id throws
    // ClassCastException here, during construction.
    this.actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
    this.section3 = ViewBindings.findChildViewById(rootView, R.id.section3);
    this.section5 = ViewBindings.findChildViewById(rootView, R.id.section5);
    this.label2 = ViewBindings.findChildViewById(rootView, R.id.label2);
    this.label1 = ViewBindings.findChildViewById(rootView, R.id.label1);
    // R.id.title_text is also looked up by other bindings. This lookup is scoped to this rootView,
    // so it finds only a view inside this layout.
    this.titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    this.value2 = ViewBindings.findChildViewById(rootView, R.id.value2);
    this.value1 = ViewBindings.findChildViewById(rootView, R.id.value1);
    this.nameText = ViewBindings.findChildViewById(rootView, R.id.name_text);
    this.value3 = ViewBindings.findChildViewById(rootView, R.id.value3);
    this.valueText3 = ViewBindings.findChildViewById(rootView, R.id.value_text3);
    this.detailText3 = ViewBindings.findChildViewById(rootView, R.id.detail_text3);
    this.detailText1 = ViewBindings.findChildViewById(rootView, R.id.detail_text1);
    this.header = ViewBindings.findChildViewById(rootView, R.id.header);
    this.section4 = ViewBindings.findChildViewById(rootView, R.id.section4);
    this.footer = ViewBindings.findChildViewById(rootView, R.id.footer);
    this.detailText4 = ViewBindings.findChildViewById(rootView, R.id.detail_text4);
    this.container = ViewBindings.findChildViewById(rootView, R.id.container);
    this.section2 = ViewBindings.findChildViewById(rootView, R.id.section2);
    this.divider3 = ViewBindings.findChildViewById(rootView, R.id.divider3);
    this.section1 = ViewBindings.findChildViewById(rootView, R.id.section1);
    this.label3 = ViewBindings.findChildViewById(rootView, R.id.label3);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the binding only if all 31 ids are found. Each search starts at rootView's children, so
   * rootView itself never matches. A repeated id resolves to the first match in child order.
   */
  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the id that failed. For example, with everything up to row_badge found
    // but row_block absent, id is R.id.row_block and the message reports its resource name.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.topbar;
      RelativeLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.row_head;
      LinearLayout rowHead = ViewBindings.findChildViewById(rootView, id);
      if (rowHead == null) {
        break missingId;
      }

      id = R.id.btn_action;
      QMUIRoundButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.row_nickname;
      TextView rowNickname = ViewBindings.findChildViewById(rootView, id);
      if (rowNickname == null) {
        break missingId;
      }

      id = R.id.row_nickname_label;
      TextView rowNicknameLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowNicknameLabel == null) {
        break missingId;
      }

      id = R.id.row_icon_label;
      TextView rowIconLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowIconLabel == null) {
        break missingId;
      }

      id = R.id.row_icon_divider;
      View rowIconDivider = ViewBindings.findChildViewById(rootView, id);
      if (rowIconDivider == null) {
        break missingId;
      }

      id = R.id.row_nickname_divider;
      View rowNicknameDivider = ViewBindings.findChildViewById(rootView, id);
      if (rowNicknameDivider == null) {
        break missingId;
      }

      // The id is spelled row_seperator and must match the layout's spelling.
      id = R.id.row_seperator;
      View rowSeperator = ViewBindings.findChildViewById(rootView, id);
      if (rowSeperator == null) {
        break missingId;
      }

      id = R.id.row_badge;
      LinearLayout rowBadge = ViewBindings.findChildViewById(rootView, id);
      if (rowBadge == null) {
        break missingId;
      }

      id = R.id.row_block;
      LinearLayout rowBlock = ViewBindings.findChildViewById(rootView, id);
      if (rowBlock == null) {
        break missingId;
      }

      id = R.id.row_badge_label;
      TextView rowBadgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowBadgeLabel == null) {
        break missingId;
      }

      id = R.id.row_block_label;
      TextView rowBlockLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowBlockLabel == null) {
        break missingId;
      }

      id = R.id.row_block_text;
      TextView rowBlockText = ViewBindings.findChildViewById(rootView, id);
      if (rowBlockText == null) {
        break missingId;
      }

      id = R.id.row_dynamic_label;
      TextView rowDynamicLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowDynamicLabel == null) {
        break missingId;
      }

      id = R.id.row_usericon;
      ImageView rowUsericon = ViewBindings.findChildViewById(rootView, id);
      if (rowUsericon == null) {
        break missingId;
      }

      id = R.id.row_dynamic;
      LinearLayout rowDynamic = ViewBindings.findChildViewById(rootView, id);
      if (rowDynamic == null) {
        break missingId;
      }

      id = R.id.row_email_label;
      TextView rowEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowEmailLabel == null) {
        break missingId;
      }

      id = R.id.row_email_text;
      TextView rowEmailText = ViewBindings.findChildViewById(rootView, id);
      if (rowEmailText == null) {
        break missingId;
      }

      id = R.id.row_vip_text;
      TextView rowVipText = ViewBindings.findChildViewById(rootView, id);
      if (rowVipText == null) {
        break missingId;
      }

      id = R.id.row_email;
      LinearLayout rowEmail = ViewBindings.findChildViewById(rootView, id);
      if (rowEmail == null) {
        break missingId;
      }

      // avatar, the earlier icon and row_usericon are three distinct ImageView ids, and all are
      // required.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.row_info;
      LinearLayout rowInfo = ViewBindings.findChildViewById(rootView, id);
      if (rowInfo == null) {
        break missingId;
      }

      id = R.id.row_tel_label;
      TextView rowTelLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowTelLabel == null) {
        break missingId;
      }

      id = R.id.row_tel_text;
      TextView rowTelText = ViewBindings.findChildViewById(rootView, id);
      if (rowTelText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.row_info_text;
      TextView rowInfoText = ViewBindings.findChildViewById(rootView, id);
      if (rowInfoText == null) {
        break missingId;
      }

      id = R.id.row_dynamic_text;
      TextView rowDynamicText = ViewBindings.findChildViewById(rootView, id);
      if (rowDynamicText == null) {
        break missingId;
      }

      // row_tel is the last required check; reaching the return means all 31 locals are non-null.
      id = R.id.row_tel;
      LinearLayout rowTel = ViewBindings.findChildViewById(rootView, id);
      if (rowTel == null) {
        break missingId;
      }

      // The CoordinatorLayout cast is the final check. A layout whose top view is another class
      // throws ClassCastException even though every child was found.
      return new ProfileBinding((CoordinatorLayout) rootView, icon, topbar, rowHead, btnAction,
          badge, rowNickname, rowNicknameLabel, rowIconLabel, rowIconDivider, rowNicknameDivider,
          rowSeperator, rowBadge, rowBlock, rowBadgeLabel, rowBlockLabel, rowBlockText,
          rowDynamicLabel, rowUsericon, rowDynamic, rowEmailLabel, rowEmailText, rowVipText,
          rowEmail, avatar, rowInfo, rowTelLabel, rowTelText, footerText, rowInfoText,
          rowDynamicText, rowTel);
    }
    // getResourceName turns the saved int id into a readable name of the form package:id/entry for
    // the message. The exception type is NullPointerException, although no null dereference takes
    // place.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from the inflater. The container
    // it is later added to supplies default ones.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated against parent only for its layout params and is never attached by the
    // inflater. When attachToParent is true, the addView below attaches it, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }
}
