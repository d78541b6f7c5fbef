/*
 * Connects PhotoDupFragment to its inflated layout. The constructor finds each bound view by id,
 * casts it, and stores it in the fragment. It also puts a debouncing click listener on the delete
 * button that calls onViewClicked. unbind clears every field and removes that listener.
 */
package com.obderix.jaldetra.fragment.photo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

public class PhotoDupFragment_ViewBinding implements Unbinder {
  private PhotoDupFragment target;

  private View dupDeleteBtnView;

  public PhotoDupFragment_ViewBinding(final PhotoDupFragment target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.allPhotosSectionlayout = Utils.findRequiredViewAsType(source, R.id.all_photos_sectionlayout, "field 'allPhotosSectionlayout'", QMUIStickySectionLayout.class);
    target.pullLayoutAll = Utils.findRequiredViewAsType(source, R.id.pull_layout_all, "field 'pullLayoutAll'", QMUIPullRefreshLayout.class);
    // The delete button is looked up once and used twice: cast into the dupDeleteBtn field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.dup_delete_btn, "field 'dupDeleteBtn' and method 'onViewClicked'");
    target.dupDeleteBtn = Utils.castView(view, R.id.dup_delete_btn, "field 'dupDeleteBtn'", Button.class);
    // The button is kept in a field of its own so unbind can remove its listener after the
    // fragment's field has been cleared.
    dupDeleteBtnView = view;
    // DebouncingOnClickListener passes the click to onViewClicked, so the delete handler runs from
    // here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.dupEmptyviewLl = Utils.findRequiredViewAsType(source, R.id.dup_emptyview_ll, "field 'dupEmptyviewLl'", LinearLayout.class);
    target.fileListRl = Utils.findRequiredViewAsType(source, R.id.file_list_rl, "field 'fileListRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PhotoDupFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.allPhotosSectionlayout = null;
    target.pullLayoutAll = null;
    target.dupDeleteBtn = null;
    target.tvHint = null;
    target.dupEmptyviewLl = null;
    target.fileListRl = null;

    // Removing the listener breaks the button's link back to the fragment through the
    // onViewClicked callback.
    dupDeleteBtnView.setOnClickListener(null);
    dupDeleteBtnView = null;
  }
}
