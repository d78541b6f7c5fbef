/*
 * Holds typed references to the views of the filter_panel layout, so callers can reach them
 * without repeated lookups. A caller gets an instance from inflate, which builds the layout and
 * hands its root to bind, or from bind on a root that is already inflated. bind looks up eleven
 * required views by ID and throws a NullPointerException naming the first one it cannot find. The
 * constructor stores those eleven and looks up nine more views itself, without checking them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * Instances are immutable: every field is final and is set once in the constructor.
 */
public final class FilterPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QMUIRoundLinearLayout categoryContainer;

  @NonNull
  public final RadioButton filterButton1;

  @NonNull
  public final RadioButton filterButton2;

  @NonNull
  public final RadioGroup filterPanels;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView spaceDes1;

  @NonNull
  public final ImageView spaceImage;

  @NonNull
  public final HiPullRefreshLayout spacePull;

  @NonNull
  public final RecyclerView spaceRecyclerView;

  /**
   * Filled by bind from the view whose ID is title, not from an ID matching this field's name.
   */
  @NonNull
  public final TextView textView5;
  /**
   * This field and the eight below it are not passed in. The constructor finds them under
   * rootView, and findChildViewById returns null when no descendant has the ID, so each stays null
   * if the layout lacks that view.
   */
  @NonNull
  public final TextView subtitle;
  @NonNull
  public final RadioGroup radioGroup;
  @NonNull
  public final ImageView arrowIcon;
  @NonNull
  public final LinearLayout titleView;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final RecyclerView recycler;
  @NonNull
  public final TextView footer;
  @NonNull
  public final HiPullRefreshLayout refreshLayout;
  @NonNull
  public final QMUIRoundLinearLayout roundLayout;

  /**
   * Takes the root plus the eleven views that bind has already checked, in bind's lookup order.
   */
  public FilterPanelBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIRoundLinearLayout categoryContainer, @NonNull RadioButton filterButton1,
      @NonNull RadioButton filterButton2, @NonNull RadioGroup filterPanels,
      @NonNull ImageView image, @NonNull TextView loadingText, @NonNull TextView spaceDes1,
      @NonNull ImageView spaceImage, @NonNull HiPullRefreshLayout spacePull,
      @NonNull RecyclerView spaceRecyclerView, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.categoryContainer = categoryContainer;
    this.filterButton1 = filterButton1;
    this.filterButton2 = filterButton2;
    this.filterPanels = filterPanels;
    this.image = image;
    this.loadingText = loadingText;
    this.spaceDes1 = spaceDes1;
    this.spaceImage = spaceImage;
    this.spacePull = spacePull;
    this.spaceRecyclerView = spaceRecyclerView;
    this.textView5 = textView5;
    this.subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
    this.radioGroup = ViewBindings.findChildViewById(rootView, R.id.radio_group);
    this.arrowIcon = ViewBindings.findChildViewById(rootView, R.id.arrow_icon);
    this.titleView = ViewBindings.findChildViewById(rootView, R.id.title_view);
    this.icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    this.recycler = ViewBindings.findChildViewById(rootView, R.id.recycler);
    this.footer = ViewBindings.findChildViewById(rootView, R.id.footer);
    this.refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refresh_layout);
    this.roundLayout = ViewBindings.findChildViewById(rootView, R.id.round_layout);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, inflate would return the parent instead of the
    // layout root, and bind would then search from the wrong view. A non-null parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.filter_panel, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true, parent has to be
    // non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before the null check, so breaking out of this labeled block
    // leaves id holding the ID of the first missing view.
    missingId: {
      id = R.id.category_container;
      QMUIRoundLinearLayout categoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryContainer == null) {
        break missingId;
      }

      id = R.id.filterButton1;
      RadioButton filterButton1 = ViewBindings.findChildViewById(rootView, id);
      if (filterButton1 == null) {
        break missingId;
      }

      id = R.id.filterButton2;
      RadioButton filterButton2 = ViewBindings.findChildViewById(rootView, id);
      if (filterButton2 == null) {
        break missingId;
      }

      id = R.id.filterPanels;
      RadioGroup filterPanels = ViewBindings.findChildViewById(rootView, id);
      if (filterPanels == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.space_des1;
      TextView spaceDes1 = ViewBindings.findChildViewById(rootView, id);
      if (spaceDes1 == null) {
        break missingId;
      }

      id = R.id.space_image;
      ImageView spaceImage = ViewBindings.findChildViewById(rootView, id);
      if (spaceImage == null) {
        break missingId;
      }

      id = R.id.space_pull;
      HiPullRefreshLayout spacePull = ViewBindings.findChildViewById(rootView, id);
      if (spacePull == null) {
        break missingId;
      }

      id = R.id.spaceRecyclerView;
      RecyclerView spaceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (spaceRecyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view. The root is cast to LinearLayout, so a
      // root of another type fails here with ClassCastException.
      return new FilterPanelBinding((LinearLayout) rootView, categoryContainer, filterButton1,
          filterButton2, filterPanels, image, loadingText, spaceDes1, spaceImage, spacePull,
          spaceRecyclerView, textView5);
    }
    // Turns the numeric ID into its full resource name. For example, if filterButton2 is the first
    // view not found, the name has the form package:id/filterButton2, and the exception reads
    // Missing required view with ID: package:id/filterButton2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
