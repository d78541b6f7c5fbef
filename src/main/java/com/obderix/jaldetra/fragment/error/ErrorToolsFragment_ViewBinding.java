/*
 * Attaches the four views of the error tools screen to an ErrorToolsFragment, looking each one up
 * by its resource id. The constructor fills the fields, and unbind clears them again, so one
 * binding serves exactly one bind and unbind pair.
 */
package com.obderix.jaldetra.fragment.error;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ErrorToolsFragment_ViewBinding implements Unbinder {
  private ErrorToolsFragment target;

  public ErrorToolsFragment_ViewBinding(ErrorToolsFragment target, View source) {
    this.target = target;

    // Each lookup fails at once when the view is absent from the layout or has a different type,
    // so a layout change shows up at bind time.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.rvTools = Utils.findRequiredViewAsType(source, R.id.rv_tools, "field 'rvTools'", RecyclerView.class);
    target.toolErrorTipTv = Utils.findRequiredViewAsType(source, R.id.tool_error_tip_tv, "field 'toolErrorTipTv'", TextView.class);
    target.toolErrorTipLl = Utils.findRequiredViewAsType(source, R.id.tool_error_tip_ll, "field 'toolErrorTipLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ErrorToolsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rvTools = null;
    target.toolErrorTipTv = null;
    target.toolErrorTipLl = null;
  }
}
