/*
 * Binds FileTransferStateFragment's views from its inflated layout and sends clicks on both tab
 * buttons to onViewClicked. The constructor fills every field, and any required view that is
 * missing raises an error naming the field. unbind clears the fields and listeners and may run
 * only once; a second call throws IllegalStateException.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class FileTransferStateFragment_ViewBinding implements Unbinder {
  private FileTransferStateFragment target;

  /**
   * Holds the btn_upload view so unbind can detach its click listener.
   */
  private View view7f0900a4;

  /**
   * Holds the btn_download view so unbind can detach its click listener.
   */
  private View view7f09009a;

  public FileTransferStateFragment_ViewBinding(final FileTransferStateFragment target,
      View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", QMUIRoundButton.class);
    view7f0900a4 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before onViewClicked, which adds its
    // own CallThrottle check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'onViewClicked'");
    target.btnDownload = Utils.castView(view, R.id.btn_download, "field 'btnDownload'", QMUIRoundButton.class);
    view7f09009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.frameLayoutListTop = Utils.findRequiredViewAsType(source, R.id.frameLayout_list_top, "field 'frameLayoutListTop'", FrameLayout.class);
    target.transferNetworkErrorLl = Utils.findRequiredViewAsType(source, R.id.transfer_network_error_ll, "field 'transferNetworkErrorLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FileTransferStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.topbar = null;
    target.btnUpload = null;
    target.btnDownload = null;
    target.frameLayoutListTop = null;
    target.transferNetworkErrorLl = null;

    // Removing the listeners drops the click lambdas' reference to the fragment.
    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
    view7f09009a.setOnClickListener(null);
    view7f09009a = null;
  }
}
