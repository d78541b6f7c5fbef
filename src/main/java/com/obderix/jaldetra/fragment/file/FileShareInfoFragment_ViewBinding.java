/*
 * Binds the views of FileShareInfoFragment and clears them again. The constructor finds each
 * required view in the inflated layout, checks its type and stores it in the fragment's fields. It
 * also routes clicks on the renew, cancel and copy rows to onViewClicked. unbind reverses this by
 * nulling the fields and removing the click listeners.
 */
package com.obderix.jaldetra.fragment.file;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FileShareInfoFragment_ViewBinding implements Unbinder {
  private FileShareInfoFragment target;

  /**
   * The three clickable rows are kept here only so unbind can remove their listeners.
   */
  private View llReshareView;
  private View llCancelShareView;
  private View llCopyLinkView;

  @UiThread
  public FileShareInfoFragment_ViewBinding(FileShareInfoFragment target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.tvValidPeriod = Utils.findRequiredViewAsType(source, R.id.tv_valid_period, "field 'tvValidPeriod'", TextView.class);
    target.tvShareUrl = Utils.findRequiredViewAsType(source, R.id.tv_share_url, "field 'tvShareUrl'", TextView.class);
    // The description string appears in the error that findRequiredView raises when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.ll_reshare, "field 'llReshare' and method 'onViewClicked'");
    target.llReshare = Utils.castView(view, R.id.ll_reshare, "field 'llReshare'", LinearLayout.class);
    llReshareView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before they reach
    // onViewClicked. CallThrottle then filters again there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cancel_share, "field 'llCancelShare' and method 'onViewClicked'");
    target.llCancelShare = Utils.castView(view, R.id.ll_cancel_share, "field 'llCancelShare'", LinearLayout.class);
    llCancelShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_copy_link, "field 'llCopyLink' and method 'onViewClicked'");
    target.llCopyLink = Utils.castView(view, R.id.ll_copy_link, "field 'llCopyLink'", LinearLayout.class);
    llCopyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", QMUIEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileShareInfoFragment target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvValidPeriod = null;
    target.tvShareUrl = null;
    target.llReshare = null;
    target.llCancelShare = null;
    target.llCopyLink = null;
    target.emptyView = null;

    // Removing the listeners stops the views from holding a reference back to the fragment after
    // unbinding.
    llReshareView.setOnClickListener(null);
    llReshareView = null;
    llCancelShareView.setOnClickListener(null);
    llCancelShareView = null;
    llCopyLinkView.setOnClickListener(null);
    llCopyLinkView = null;
  }
}
