/*
 * Connects FileOpenFragment's eight view fields to views found in the inflated layout. Clicks on
 * both the reload and cancel-download buttons go to the fragment's single onViewClicked, which
 * tells them apart by view id. Each findRequired lookup throws, naming the field, if the id is
 * missing or the view has a different type. unbind clears the fields and both listeners, and it
 * can run only once.
 */
package com.obderix.jaldetra.fragment.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class FileOpenFragment_ViewBinding implements Unbinder {
  private FileOpenFragment target;

  /**
   * Both button views are kept so their listeners can be detached in unbind after the typed fields
   * are nulled.
   */
  private View btnReloadView;

  private View btnCancelDownloadView;

  public FileOpenFragment_ViewBinding(final FileOpenFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.imgFileType = Utils.findRequiredViewAsType(source, R.id.img_file_type, "field 'imgFileType'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    View view;
    // Found once as a plain View, so it serves both as the typed btnReload field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.btn_reload, "field 'btnReload' and method 'onViewClicked'");
    target.btnReload = Utils.castView(view, R.id.btn_reload, "field 'btnReload'", QMUIRoundButton.class);
    btnReloadView = view;
    // Debounced so a fast double tap on reload reaches onViewClicked only once, which avoids
    // starting two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.pgbDownload = Utils.findRequiredViewAsType(source, R.id.pgb_download, "field 'pgbDownload'", QMUIProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel_download, "field 'btnCancelDownload' and method 'onViewClicked'");
    target.btnCancelDownload = Utils.castView(view, R.id.btn_cancel_download, "field 'btnCancelDownload'", QMUIAlphaImageButton.class);
    btnCancelDownloadView = view;
    // The same onViewClicked handles this button too. The clicked view's id decides between cancel
    // and reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llDownload = Utils.findRequiredViewAsType(source, R.id.ll_download, "field 'llDownload'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FileOpenFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.imgFileType = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.btnReload = null;
    target.pgbDownload = null;
    target.btnCancelDownload = null;
    target.llDownload = null;

    // Removing the listeners drops the anonymous classes' captured reference to the fragment,
    // which the buttons would otherwise keep alive.
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnCancelDownloadView.setOnClickListener(null);
    btnCancelDownloadView = null;
  }
}
