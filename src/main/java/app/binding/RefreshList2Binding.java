/*
 * Binds the views of the refresh_list2 layout, which has a LinearLayout root, to typed fields.
 * bind checks eleven views in order. It either throws a NullPointerException naming the first
 * absent ID or hands the views to the constructor. The constructor stores them and fills seven
 * more fields from findChildViewById, without any check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;

public final class RefreshList2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView albumDes1;

  @NonNull
  public final TextView albumDes2;

  @NonNull
  public final LinearLayout albumItem1;

  @NonNull
  public final TextView albumName1;

  @NonNull
  public final TextView albumName2;

  @NonNull
  public final LinearLayout albumSpace1;

  @NonNull
  public final LinearLayout albumSpace2;

  @NonNull
  public final HiPullRefreshLayout albumSwipe;

  @NonNull
  public final RecyclerView recyclerGrid;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Filled from the view with ID album_top_layout.
   */
  @NonNull
  public final RelativeLayout topLayout;
  /**
   * This field and the next six are looked up by the constructor rather than by bind. Each is null
   * when no descendant of the root has its ID.
   */
  @NonNull
  public final RecyclerView recyclerSecond;
  @NonNull
  public final RecyclerView recyclerFirst;
  @NonNull
  public final HiPullRefreshLayout refreshLayout;
  @NonNull
  public final LinearLayout section2;
  @NonNull
  public final LinearLayout section1;
  @NonNull
  public final TextView label4;
  @NonNull
  public final TextView label2;

  /**
   * Parameters follow bind's lookup order rather than the field declaration order, so adding a
   * checked view means changing both places in step. Adjacent parameters such as albumName1 and
   * albumDes1 share a type, so swapping them would compile and would bind the wrong views.
   */
  public RefreshList2Binding(@NonNull LinearLayout rootView, @NonNull RelativeLayout topLayout,
      @NonNull HiPullRefreshLayout albumSwipe, @NonNull RecyclerView recyclerGrid,
      @NonNull RecyclerView recyclerList, @NonNull LinearLayout albumSpace1,
      @NonNull TextView albumName1, @NonNull TextView albumDes1, @NonNull LinearLayout albumSpace2,
      @NonNull TextView albumName2, @NonNull TextView albumDes2,
      @NonNull LinearLayout albumItem1) {
    this.rootView = rootView;
    this.albumDes1 = albumDes1;
    this.albumDes2 = albumDes2;
    this.albumItem1 = albumItem1;
    this.albumName1 = albumName1;
    this.albumName2 = albumName2;
    this.albumSpace1 = albumSpace1;
    this.albumSpace2 = albumSpace2;
    this.albumSwipe = albumSwipe;
    this.recyclerGrid = recyclerGrid;
    this.recyclerList = recyclerList;
    this.topLayout = topLayout;
    // recycler_second and recycler_first are looked up next to recycler_grid and recycler_list,
    // but only the latter two are required by bind.
    this.recyclerSecond = ViewBindings.findChildViewById(rootView, R.id.recycler_second);
    this.recyclerFirst = ViewBindings.findChildViewById(rootView, R.id.recycler_first);
    this.refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refresh_layout);
    this.section2 = ViewBindings.findChildViewById(rootView, R.id.section2);
    this.section1 = ViewBindings.findChildViewById(rootView, R.id.section1);
    this.label4 = ViewBindings.findChildViewById(rootView, R.id.label4);
    this.label2 = ViewBindings.findChildViewById(rootView, R.id.label2);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself, which is what
    // bind expects. Any attaching happens after that.
    View root = inflater.inflate(R.layout.refresh_list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshList2Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup fails and the block exits, id names that
    // view. For example, a layout without album_name2 ends with id equal to R.id.album_name2.
    missingId: {
      id = R.id.album_top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.album_swipe;
      HiPullRefreshLayout albumSwipe = ViewBindings.findChildViewById(rootView, id);
      if (albumSwipe == null) {
        break missingId;
      }

      id = R.id.recycler_grid;
      RecyclerView recyclerGrid = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGrid == null) {
        break missingId;
      }

      // Uses the same ID, recycler_list, as RecyclerListBinding, but each binding searches only
      // under the root it is given.
      id = R.id.recycler_list;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.album_space1;
      LinearLayout albumSpace1 = ViewBindings.findChildViewById(rootView, id);
      if (albumSpace1 == null) {
        break missingId;
      }

      id = R.id.album_name1;
      TextView albumName1 = ViewBindings.findChildViewById(rootView, id);
      if (albumName1 == null) {
        break missingId;
      }

      id = R.id.album_des1;
      TextView albumDes1 = ViewBindings.findChildViewById(rootView, id);
      if (albumDes1 == null) {
        break missingId;
      }

      id = R.id.album_space2;
      LinearLayout albumSpace2 = ViewBindings.findChildViewById(rootView, id);
      if (albumSpace2 == null) {
        break missingId;
      }

      id = R.id.album_name2;
      TextView albumName2 = ViewBindings.findChildViewById(rootView, id);
      if (albumName2 == null) {
        break missingId;
      }

      id = R.id.album_des2;
      TextView albumDes2 = ViewBindings.findChildViewById(rootView, id);
      if (albumDes2 == null) {
        break missingId;
      }

      id = R.id.album_item1;
      LinearLayout albumItem1 = ViewBindings.findChildViewById(rootView, id);
      if (albumItem1 == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The root is cast to LinearLayout, and
      // another root type throws ClassCastException.
      return new RefreshList2Binding((LinearLayout) rootView, topLayout, albumSwipe, recyclerGrid,
          recyclerList, albumSpace1, albumName1, albumDes1, albumSpace2, albumName2, albumDes2,
          albumItem1);
    }
    // The resource name has the form package:id/entry and is appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
