/*
 * Binds the coordinator_action layout to typed fields. inflate builds the view tree and hands it
 * to bind. bind resolves five required children by id and passes them to the constructor, or
 * throws naming the first id it could not find. The constructor then resolves four further
 * children itself with no check, so those fields hold null when the tree lacks the id. Callers use
 * getRoot for the tree and the public fields for its children.
 */
package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class CoordinatorActionBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView changeTagIcon;

  @NonNull
  public final QMUIRoundButton changeTagIcon2;

  @NonNull
  public final TextView changeTagText;

  @NonNull
  public final TextView renderFailItemSpaceHolder;

  @NonNull
  public final TextView renderFailItemText3;
  @NonNull
  public final QMUIAlphaImageButton backButton;
  @NonNull
  public final QMUIRoundButton nextButton;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView subtitleText;

  /**
   * Expects the views bind resolved, in bind's positional order. The four extra ids are searched
   * under rootView, so rootView must be that same tree.
   */
  public CoordinatorActionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView changeTagIcon, @NonNull QMUIRoundButton changeTagIcon2,
      @NonNull TextView changeTagText, @NonNull TextView renderFailItemSpaceHolder,
      @NonNull TextView renderFailItemText3) {
    this.rootView = rootView;
    this.changeTagIcon = changeTagIcon;
    this.changeTagIcon2 = changeTagIcon2;
    this.changeTagText = changeTagText;
    this.renderFailItemSpaceHolder = renderFailItemSpaceHolder;
    this.renderFailItemText3 = renderFailItemText3;
    // findChildViewById yields null when no descendant has the id, and nothing tests the result,
    // so this field and the three after it may be null.
    this.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button_coordinator_actionb);
    this.nextButton = ViewBindings.findChildViewById(rootView, R.id.next_button);
    this.titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    this.subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters without
    // adding the view. Attaching is done by hand below, so attachToParent true with a null parent
    // throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.coordinator_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorActionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.back_button;
      // The view stored as changeTagIcon is resolved under the back_button id. The inferred
      // ImageView type inserts a cast, so a view of another class there throws ClassCastException.
      ImageView changeTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (changeTagIcon == null) {
        break missingId;
      }

      id = R.id.change_tag_icon_2;
      QMUIRoundButton changeTagIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (changeTagIcon2 == null) {
        break missingId;
      }

      id = R.id.change_tag_text;
      TextView changeTagText = ViewBindings.findChildViewById(rootView, id);
      if (changeTagText == null) {
        break missingId;
      }

      id = R.id.render_fail_item_space_holder;
      TextView renderFailItemSpaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (renderFailItemSpaceHolder == null) {
        break missingId;
      }

      id = R.id.render_fail_item_text_3;
      TextView renderFailItemText3 = ViewBindings.findChildViewById(rootView, id);
      if (renderFailItemText3 == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. A root that is not a CoordinatorLayout then
      // fails this cast with ClassCastException rather than the 'Missing required view' error.
      return new CoordinatorActionBinding((CoordinatorLayout) rootView, changeTagIcon,
          changeTagIcon2, changeTagText, renderFailItemSpaceHolder, renderFailItemText3);
    }
    // Example: if back_button and change_tag_icon_2 resolve but change_tag_text does not, id is
    // R.id.change_tag_text here, and getResourceName gives its package:id/change_tag_text form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
