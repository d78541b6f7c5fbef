/*
 * Binds the tab_pager layout: a LinearLayout top view with a title, four button rows each paired
 * with an icon, a fragment container, a MyViewPager and a menu row. bind checks those twelve ids
 * in order and builds the binding. The constructor also looks up eight more ids without checks.
 * Both inflate overloads feed the inflated root to bind.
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
import com.obderix.jaldetra.view.MyViewPager;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound to the id title; the titleText field further down is a different lookup under
   * title_text.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout btn1;

  @NonNull
  public final ImageView btn1Icon;

  @NonNull
  public final LinearLayout btn2;

  @NonNull
  public final ImageView btn2Icon;

  @NonNull
  public final LinearLayout btn3;

  @NonNull
  public final ImageView btn3Icon;

  @NonNull
  public final LinearLayout btn4;

  @NonNull
  public final ImageView btn4Icon;

  /**
   * FrameLayout bound to frag_replace; the frameLayout field below is a separate unchecked lookup
   * under frame_layout.
   */
  @NonNull
  public final FrameLayout fragReplace;

  /**
   * vp and pager are both MyViewPager fields with different ids. vp is required; pager is
   * unchecked.
   */
  @NonNull
  public final MyViewPager vp;

  @NonNull
  public final LinearLayout menu;
  @NonNull
  public final FrameLayout frameLayout;
  @NonNull
  public final LinearLayout section2;
  @NonNull
  public final LinearLayout section3;
  @NonNull
  public final LinearLayout section1;
  @NonNull
  public final LinearLayout section4;
  @NonNull
  public final MyViewPager pager;
  @NonNull
  public final LinearLayout footerRow;
  @NonNull
  public final TextView titleText;

  /**
   * Takes thirteen arguments, several of the same type: four LinearLayout buttons and four
   * ImageView icons. Arguments must follow the parameter list exactly, because a swap compiles but
   * binds the wrong views.
   */
  public TabPagerBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull LinearLayout btn1, @NonNull ImageView btn1Icon, @NonNull LinearLayout btn2,
      @NonNull ImageView btn2Icon, @NonNull LinearLayout btn3, @NonNull ImageView btn3Icon,
      @NonNull LinearLayout btn4, @NonNull ImageView btn4Icon, @NonNull FrameLayout fragReplace,
      @NonNull MyViewPager vp, @NonNull LinearLayout menu) {
    this.rootView = rootView;
    this.title = title;
    this.btn1 = btn1;
    this.btn1Icon = btn1Icon;
    this.btn2 = btn2;
    this.btn2Icon = btn2Icon;
    this.btn3 = btn3;
    this.btn3Icon = btn3Icon;
    this.btn4 = btn4;
    this.btn4Icon = btn4Icon;
    this.fragReplace = fragReplace;
    this.vp = vp;
    this.menu = menu;
    // These eight lookups run on every construction and store the result unchecked. A field is
    // null when no child subtree of rootView has the id, and a ClassCastException is thrown when
    // the view there has another class.
    this.frameLayout = ViewBindings.findChildViewById(rootView, R.id.frame_layout);
    this.section2 = ViewBindings.findChildViewById(rootView, R.id.section2);
    this.section3 = ViewBindings.findChildViewById(rootView, R.id.section3);
    this.section1 = ViewBindings.findChildViewById(rootView, R.id.section1);
    this.section4 = ViewBindings.findChildViewById(rootView, R.id.section4);
    this.pager = ViewBindings.findChildViewById(rootView, R.id.pager);
    this.footerRow = ViewBindings.findChildViewById(rootView, R.id.footer_row);
    this.titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Verifies twelve required ids, from title down to menu. Searches start at rootView's children
   * and stop at the first match, so a repeated id resolves to the earlier child subtree.
   */
  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    int id;
    // The label lets every failed check jump straight to the error path with id unchanged. For
    // example, if btn1 through btn2_icon are found but btn3 is absent, id is R.id.btn3 and the
    // message reports btn3.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.btn1;
      LinearLayout btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn1_icon;
      ImageView btn1Icon = ViewBindings.findChildViewById(rootView, id);
      if (btn1Icon == null) {
        break missingId;
      }

      id = R.id.btn2;
      LinearLayout btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn2_icon;
      ImageView btn2Icon = ViewBindings.findChildViewById(rootView, id);
      if (btn2Icon == null) {
        break missingId;
      }

      id = R.id.btn3;
      LinearLayout btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn3_icon;
      ImageView btn3Icon = ViewBindings.findChildViewById(rootView, id);
      if (btn3Icon == null) {
        break missingId;
      }

      id = R.id.btn4;
      LinearLayout btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn4_icon;
      ImageView btn4Icon = ViewBindings.findChildViewById(rootView, id);
      if (btn4Icon == null) {
        break missingId;
      }

      id = R.id.frag_replace;
      FrameLayout fragReplace = ViewBindings.findChildViewById(rootView, id);
      if (fragReplace == null) {
        break missingId;
      }

      id = R.id.vp;
      MyViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a top view of another class fails with
      // ClassCastException only after every child check passes.
      return new TabPagerBinding((LinearLayout) rootView, title, btn1, btn1Icon, btn2, btn2Icon,
          btn3, btn3Icon, btn4, btn4Icon, fragReplace, vp, menu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only for layout params; attachment, if asked for, comes
    // from addView. attachToParent true therefore needs a non-null parent, and a missing view
    // still throws after the root has been added.
    View root = inflater.inflate(R.layout.tab_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
