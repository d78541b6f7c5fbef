package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

/**
 * Binder for SelectImageFragment: looks up its five required views and routes the cancel, select-all
 * and clean views to onViewClicked.
 */
public class SelectImageFragment_ViewBinding implements Unbinder {
  private SelectImageFragment target;

  private View view7f090895;

  private View view7f090897;

  private View view7f090899;

  public SelectImageFragment_ViewBinding(final SelectImageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.selectimage_top_cancel_tv, "field 'selectimageTopCancelTv' and method 'onViewClicked'");
    target.selectimageTopCancelTv = Utils.castView(view, R.id.selectimage_top_cancel_tv, "field 'selectimageTopCancelTv'", TextView.class);
    view7f090895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selectimageTopNumTv = Utils.findRequiredViewAsType(source, R.id.selectimage_top_num_tv, "field 'selectimageTopNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selectimage_top_all_tv, "field 'selectimageTopAllTv' and method 'onViewClicked'");
    target.selectimageTopAllTv = Utils.castView(view, R.id.selectimage_top_all_tv, "field 'selectimageTopAllTv'", TextView.class);
    view7f090897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selectimageSectionlayout = Utils.findRequiredViewAsType(source, R.id.selectimage_sectionlayout, "field 'selectimageSectionlayout'", QMUIStickySectionLayout.class);
    view = Utils.findRequiredView(source, R.id.selectimage_clean_ll, "field 'selectimageCleanLl' and method 'onViewClicked'");
    target.selectimageCleanLl = Utils.castView(view, R.id.selectimage_clean_ll, "field 'selectimageCleanLl'", LinearLayout.class);
    view7f090899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectimageTopCancelTv = null;
    target.selectimageTopNumTv = null;
    target.selectimageTopAllTv = null;
    target.selectimageSectionlayout = null;
    target.selectimageCleanLl = null;

    view7f090895.setOnClickListener(null);
    view7f090895 = null;
    view7f090897.setOnClickListener(null);
    view7f090897 = null;
    view7f090899.setOnClickListener(null);
    view7f090899 = null;
  }
}
