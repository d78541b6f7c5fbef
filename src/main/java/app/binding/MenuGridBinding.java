/*
 * Binds the eleven required views of the menu_grid layout, under a LinearLayout root, to typed
 * fields. inflate builds the layout and passes its root to bind. bind finds the views in a fixed
 * order and throws a NullPointerException naming the first one missing; otherwise it calls the
 * constructor. The constructor keeps those eleven views and also looks up nine further views by
 * ID, without any check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class MenuGridBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Comes from the view with ID image, not from one named after this field.
   */
  @NonNull
  public final ImageView button1;

  @NonNull
  public final FrameLayout buttonLayout1;

  @NonNull
  public final ImageView button2;

  @NonNull
  public final ImageView button3;

  /**
   * Comes from the view with ID title.
   */
  @NonNull
  public final TextView des1;

  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final ImageView item2;

  @NonNull
  public final TextView item2Des;

  @NonNull
  public final LinearLayout item2Image;

  @NonNull
  public final ImageView item3;

  @NonNull
  public final TextView item3Des;
  /**
   * This field and the following eight are filled by the constructor, not by bind. Each stays null
   * when the layout has no view with the matching ID.
   */
  @NonNull
  public final TextView labelThree;
  @NonNull
  public final TextView labelTwo;
  /**
   * Typed as plain View, so callers have to cast it before using any widget-specific method.
   */
  @NonNull
  public final View iconOne;
  @NonNull
  public final View iconThree;
  @NonNull
  public final View iconTwo;
  @NonNull
  public final View itemTwo;
  @NonNull
  public final View itemOne;
  @NonNull
  public final View iconFive;
  @NonNull
  public final View iconFour;

  /**
   * Parameter order matches the call at the end of bind. Several neighbouring parameters share a
   * type, so a swap such as item2 with item3 would still compile and would bind the wrong views.
   */
  public MenuGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView button1,
      @NonNull FrameLayout buttonLayout1, @NonNull ImageView button2, @NonNull ImageView button3,
      @NonNull TextView des1, @NonNull LinearLayout item1, @NonNull ImageView item2,
      @NonNull TextView item2Des, @NonNull LinearLayout item2Image, @NonNull ImageView item3,
      @NonNull TextView item3Des) {
    this.rootView = rootView;
    this.button1 = button1;
    this.buttonLayout1 = buttonLayout1;
    this.button2 = button2;
    this.button3 = button3;
    this.des1 = des1;
    this.item1 = item1;
    this.item2 = item2;
    this.item2Des = item2Des;
    this.item2Image = item2Image;
    this.item3 = item3;
    this.item3Des = item3Des;
    this.labelThree = ViewBindings.findChildViewById(rootView, R.id.label_three);
    this.labelTwo = ViewBindings.findChildViewById(rootView, R.id.label_two);
    this.iconOne = ViewBindings.findChildViewById(rootView, R.id.icon_one);
    this.iconThree = ViewBindings.findChildViewById(rootView, R.id.icon_three);
    this.iconTwo = ViewBindings.findChildViewById(rootView, R.id.icon_two);
    this.itemTwo = ViewBindings.findChildViewById(rootView, R.id.item_two);
    this.itemOne = ViewBindings.findChildViewById(rootView, R.id.item_one);
    this.iconFive = ViewBindings.findChildViewById(rootView, R.id.icon_five);
    this.iconFour = ViewBindings.findChildViewById(rootView, R.id.icon_four);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent, while
    // keeping it detached until the addView below.
    View root = inflater.inflate(R.layout.menu_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuGridBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path, with id set to the
    // ID just tried. For example, a layout lacking button3 ends with id equal to R.id.button3.
    missingId: {
      id = R.id.image;
      ImageView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button_layout1;
      FrameLayout buttonLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout1 == null) {
        break missingId;
      }

      id = R.id.button2;
      ImageView button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      ImageView button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView des1 = ViewBindings.findChildViewById(rootView, id);
      if (des1 == null) {
        break missingId;
      }

      id = R.id.item1;
      LinearLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item2;
      ImageView item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item2_des;
      TextView item2Des = ViewBindings.findChildViewById(rootView, id);
      if (item2Des == null) {
        break missingId;
      }

      id = R.id.item2_image;
      LinearLayout item2Image = ViewBindings.findChildViewById(rootView, id);
      if (item2Image == null) {
        break missingId;
      }

      id = R.id.item3;
      ImageView item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.item3_des;
      TextView item3Des = ViewBindings.findChildViewById(rootView, id);
      if (item3Des == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null.
      return new MenuGridBinding((LinearLayout) rootView, button1, buttonLayout1, button2, button3,
          des1, item1, item2, item2Des, item2Image, item3, item3Des);
    }
    // getResourceName gives the full package:id/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
