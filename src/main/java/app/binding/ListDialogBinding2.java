/*
 * Gives typed references to the views of the list_dialog layout, whose root is a
 * QMUIRoundLinearLayout. inflate builds the tree and may attach it, then hands it to bind. bind
 * requires five views in a fixed order and throws on the first one absent. The constructor stores
 * those five and then looks up two more ids on its own.
 */
package app.binding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import androidx.viewbinding.ViewBindings;

public final class ListDialogBinding2 implements ViewBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;
  /**
   * closeButton and memberList are not checked by bind. The constructor fills them from rootView
   * by snake_case id, and each assignment casts implicitly to the field's type.
   */
  @NonNull
  public final QMUIRoundButton closeButton;
  @NonNull
  public final RecyclerView memberList;

  public ListDialogBinding2(@NonNull QMUIRoundLinearLayout rootView, @NonNull TextView actionText,
      @NonNull TextView footerText, @NonNull RecyclerView recyclerView,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.footerText = footerText;
    this.recyclerView = recyclerView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
    this.memberList = ViewBindings.findChildViewById(rootView, R.id.member_list);
  }

  @Override
  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDialogBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDialogBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done by the addView below, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDialogBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id naming that view. Example: if actionText and
    // footerText exist but recyclerView does not, the error reports recyclerView, and subtitleText
    // and titleText are never looked up.
    missingId: {
      id = R.id.actionText;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind received a view other than the layout's
      // QMUIRoundLinearLayout root.
      return new ListDialogBinding2((QMUIRoundLinearLayout) rootView, actionText, footerText,
          recyclerView, subtitleText, titleText);
    }
    // getResourceName gives the id's full package:type/entry name, so the message identifies the
    // view even when several layouts share short names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
