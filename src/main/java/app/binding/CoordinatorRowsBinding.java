/*
 * Binds the coordinator_rows layout to typed fields. inflate creates the view tree and forwards it
 * to bind. bind resolves five required children in a fixed order and calls the constructor, or
 * throws a NullPointerException naming the first id not found. The constructor also fills five
 * more fields from the same root with no check, so those can be null when the ids are absent. A
 * binding exposes the root via getRoot and each child as a public final field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class CoordinatorRowsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView renderFailItemIcon;

  @NonNull
  public final LinearLayout renderFailItemLayout1;

  @NonNull
  public final TextView renderFailItemText1;

  @NonNull
  public final LinearLayout renderFailItemLayout2;

  @NonNull
  public final TextView renderFailItemText2;
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final LinearLayout firstRow;
  @NonNull
  public final LinearLayout secondRow;
  @NonNull
  public final TextView firstText;
  @NonNull
  public final TextView secondText;

  /**
   * Takes bind's five resolved views positionally. The two LinearLayout parameters and the two
   * TextView parameters share types, so an order mistake would still compile.
   */
  public CoordinatorRowsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView renderFailItemIcon, @NonNull LinearLayout renderFailItemLayout1,
      @NonNull TextView renderFailItemText1, @NonNull LinearLayout renderFailItemLayout2,
      @NonNull TextView renderFailItemText2) {
    this.rootView = rootView;
    this.renderFailItemIcon = renderFailItemIcon;
    this.renderFailItemLayout1 = renderFailItemLayout1;
    this.renderFailItemText1 = renderFailItemText1;
    this.renderFailItemLayout2 = renderFailItemLayout2;
    this.renderFailItemText2 = renderFailItemText2;
    // Unchecked lookups: an absent id leaves the field null, and a view of another class under the
    // id throws ClassCastException through the inferred generic cast.
    this.iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
    this.firstRow = ViewBindings.findChildViewById(rootView, R.id.first_row);
    this.secondRow = ViewBindings.findChildViewById(rootView, R.id.second_row);
    this.firstText = ViewBindings.findChildViewById(rootView, R.id.first_text);
    this.secondText = ViewBindings.findChildViewById(rootView, R.id.second_text);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorRowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the inflated root. The next lines add it to parent when asked,
    // which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.coordinator_rows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorRowsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.back_button;
      // The icon field is resolved under back_button, so that id must exist in this layout and be
      // an ImageView for bind to get past its first step.
      ImageView renderFailItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (renderFailItemIcon == null) {
        break missingId;
      }

      id = R.id.render_fail_item_layout_1;
      LinearLayout renderFailItemLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (renderFailItemLayout1 == null) {
        break missingId;
      }

      id = R.id.render_fail_item_text_1;
      TextView renderFailItemText1 = ViewBindings.findChildViewById(rootView, id);
      if (renderFailItemText1 == null) {
        break missingId;
      }

      id = R.id.render_fail_item_layout_2;
      LinearLayout renderFailItemLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (renderFailItemLayout2 == null) {
        break missingId;
      }

      id = R.id.render_fail_item_text_2;
      TextView renderFailItemText2 = ViewBindings.findChildViewById(rootView, id);
      if (renderFailItemText2 == null) {
        break missingId;
      }

      // Reached only after all five children are found; the cast then requires the root to be a
      // CoordinatorLayout.
      return new CoordinatorRowsBinding((CoordinatorLayout) rootView, renderFailItemIcon,
          renderFailItemLayout1, renderFailItemText1, renderFailItemLayout2, renderFailItemText2);
    }
    // Example: if both render_fail_item_layout_1 and render_fail_item_text_1 resolve but
    // render_fail_item_layout_2 does not, the message names render_fail_item_layout_2 in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
