/*
 * Binds the fragment's frameLayoutListTop field to the R.id.frameLayout_list_top view when
 * ButterKnife binds, and clears it again on unbind.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;

public class BaseFileTransferFragment_ViewBinding implements Unbinder {
  public BaseFileTransferFragment target;

  @UiThread
  public BaseFileTransferFragment_ViewBinding(BaseFileTransferFragment target, View source) {
    this.target = target;

    // Throws when the layout lacks this view or the view is not a FrameLayout.
    target.frameLayoutListTop = Utils.findRequiredViewAsType(source, R.id.frameLayout_list_top, "field 'frameLayoutListTop'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFileTransferFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutListTop = null;
  }
}
