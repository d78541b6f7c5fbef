/*
 * Attaches the views of a FileFragment layout to the fragment's fields and sends clicks on six of
 * them to the fragment's onViewClicked. The constructor finds each view by id in the given source
 * view. The Utils helpers throw if an id is missing or the view has the wrong type. The clickable
 * views are also kept in this class's own fields, so that unbind can remove their listeners. The
 * target field is the only shared state: it is set once at construction and set to null by unbind,
 * so a second unbind fails.
 */
package com.obderix.jaldetra.fragment.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public class FileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; null once unbind has run, which marks the binding as
   * cleared.
   */
  private FileFragment target;

  /**
   * These fields hold the clickable views apart from the fragment's fields, because unbind nulls
   * the fragment's fields first and still has to reach these views to remove their listeners.
   */
  private View imgBtnBackView;
  private View imgBtnFileSortView;
  private View imgBtnFileTransferView;
  private View tvSearchView;
  private View fileSelectallTvView;
  private View fileCancelTvView;

  public FileFragment_ViewBinding(FileFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when the id is not in the
    // layout.
    view = Utils.findRequiredView(source, R.id.imgBtn_back, "field 'imgBtnBack' and method 'onViewClicked'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtn_back, "field 'imgBtnBack'", QMUIAlphaImageButton.class);
    imgBtnBackView = view;
    // DebouncingOnClickListener suppresses further clicks that arrive before the first one has
    // been handled, so a quick double tap reaches onViewClicked once; all six clickable views
    // share the one handler, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call, and no local reference is kept
    // to them.
    target.tvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'tvFilePath'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtn_file_sort, "field 'imgBtnFileSort' and method 'onViewClicked'");
    target.imgBtnFileSort = Utils.castView(view, R.id.imgBtn_file_sort, "field 'imgBtnFileSort'", QMUIAlphaImageButton.class);
    imgBtnFileSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtn_file_transfer, "field 'imgBtnFileTransfer' and method 'onViewClicked'");
    target.imgBtnFileTransfer = Utils.castView(view, R.id.imgBtn_file_transfer, "field 'imgBtnFileTransfer'", QMUIAlphaImageButton.class);
    imgBtnFileTransferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFiles'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    target.rlFileSeach = Utils.findRequiredViewAsType(source, R.id.rl_file_seach, "field 'rlFileSeach'", QMUIRoundRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.file_selectall_tv, "field 'fileSelectallTv' and method 'onViewClicked'");
    target.fileSelectallTv = Utils.castView(view, R.id.file_selectall_tv, "field 'fileSelectallTv'", TextView.class);
    fileSelectallTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.file_cancel_tv, "field 'fileCancelTv' and method 'onViewClicked'");
    target.fileCancelTv = Utils.castView(view, R.id.file_cancel_tv, "field 'fileCancelTv'", TextView.class);
    fileCancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fileListRl = Utils.findRequiredViewAsType(source, R.id.file_list_rl, "field 'fileListRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the rest of the method can
    // still null the fragment's fields.
    FileFragment target = this.target;
    // A second unbind ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnBack = null;
    target.tvFilePath = null;
    target.imgBtnFileSort = null;
    target.imgBtnFileTransfer = null;
    target.ivSearch = null;
    target.tvSearch = null;
    target.rvFiles = null;
    target.pullToRefresh = null;
    target.rlFileSeach = null;
    target.fileSelectallTv = null;
    target.fileCancelTv = null;
    target.fileListRl = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // fragment as target.
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
    imgBtnFileSortView.setOnClickListener(null);
    imgBtnFileSortView = null;
    imgBtnFileTransferView.setOnClickListener(null);
    imgBtnFileTransferView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    fileSelectallTvView.setOnClickListener(null);
    fileSelectallTvView = null;
    fileCancelTvView.setOnClickListener(null);
    fileCancelTvView = null;
  }
}
