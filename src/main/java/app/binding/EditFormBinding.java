/*
 * Binds the views of the edit_form layout, whose top view is a CoordinatorLayout, to typed fields.
 * bind requires nine children, throws on the first one absent, and then calls the constructor. The
 * constructor stores those nine and also looks up eight further ids itself, without checking them.
 * Both inflate overloads build the layout and route it through bind, so every path ends in the
 * same constructor.
 */
package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class EditFormBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final EditText editInput;

  @NonNull
  public final LinearLayout rowTop;

  @NonNull
  public final TextView rowLabel;

  /**
   * Found by the id submit_btn. The submitButton field below is a separate lookup under
   * submit_button, so the two fields can refer to different views.
   */
  @NonNull
  public final QMUIRoundButton submitBtn;

  @NonNull
  public final LinearLayout rowMiddle;

  @NonNull
  public final TextView rowText1;

  @NonNull
  public final TextView rowText2;

  @NonNull
  public final TextView titleText;
  /**
   * This field and the seven after it are filled in by the constructor rather than passed in. A
   * caller that builds the binding directly therefore still gets them from rootView.
   */
  @NonNull
  public final LinearLayout successView;
  @NonNull
  public final EditText nicknameEdit;
  @NonNull
  public final QMUIAlphaImageButton backButton;
  @NonNull
  public final QMUIRoundButton submitButton;
  @NonNull
  public final TextView loginText;
  @NonNull
  public final TextView nicknameTitle;
  @NonNull
  public final LinearLayout nicknameLayout;
  @NonNull
  public final TextView tipText;

  public EditFormBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView icon,
      @NonNull EditText editInput, @NonNull LinearLayout rowTop, @NonNull TextView rowLabel,
      @NonNull QMUIRoundButton submitBtn, @NonNull LinearLayout rowMiddle,
      @NonNull TextView rowText1, @NonNull TextView rowText2, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.editInput = editInput;
    this.rowTop = rowTop;
    this.rowLabel = rowLabel;
    this.submitBtn = submitBtn;
    this.rowMiddle = rowMiddle;
    this.rowText1 = rowText1;
    this.rowText2 = rowText2;
    this.titleText = titleText;
    // These lookups run on every construction, including the one made by bind, and have no null
    // check. Each field takes whatever findChildViewById returns, which is null when no child
    // subtree of rootView carries the id. A view of another class under the id throws
    // ClassCastException here.
    this.successView = ViewBindings.findChildViewById(rootView, R.id.success_view);
    this.nicknameEdit = ViewBindings.findChildViewById(rootView, R.id.nickname_edit);
    this.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    this.submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
    this.loginText = ViewBindings.findChildViewById(rootView, R.id.login_text);
    this.nicknameTitle = ViewBindings.findChildViewById(rootView, R.id.nickname_title);
    this.nicknameLayout = ViewBindings.findChildViewById(rootView, R.id.nickname_layout);
    this.tipText = ViewBindings.findChildViewById(rootView, R.id.tip_text);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Required views are checked in a fixed order, icon first and title_text last. When an id
   * repeats, the first child subtree that contains it wins. A found view of the wrong class raises
   * ClassCastException instead of the exception at the end.
   */
  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the id that just failed, so the message names the first missing
    // view. For example, with icon and edit_input present but row_top absent, the message names
    // row_top.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.edit_input;
      EditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.row_top;
      LinearLayout rowTop = ViewBindings.findChildViewById(rootView, id);
      if (rowTop == null) {
        break missingId;
      }

      id = R.id.row_label;
      TextView rowLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowLabel == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      QMUIRoundButton submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.row_middle;
      LinearLayout rowMiddle = ViewBindings.findChildViewById(rootView, id);
      if (rowMiddle == null) {
        break missingId;
      }

      id = R.id.row_text1;
      TextView rowText1 = ViewBindings.findChildViewById(rootView, id);
      if (rowText1 == null) {
        break missingId;
      }

      id = R.id.row_text2;
      TextView rowText2 = ViewBindings.findChildViewById(rootView, id);
      if (rowText2 == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only once all nine views are found, so a top view of
      // another class fails with ClassCastException at this point.
      return new EditFormBinding((CoordinatorLayout) rootView, icon, editInput, rowTop, rowLabel,
          submitBtn, rowMiddle, rowText1, rowText2, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root; the inflater never attaches it.
    // attachToParent true therefore needs a non-null parent. The one-argument overload passes null
    // and false.
    View root = inflater.inflate(R.layout.edit_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
