/*
 * Binds a ToolsFragment's topbar and rvTools fields to views found by id in the given source, and
 * unbind nulls both again. A second unbind throws IllegalStateException because the first one
 * cleared target.
 */
package com.obderix.jaldetra.fragment.tools;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ToolsFragment_ViewBinding implements Unbinder {
    public ToolsFragment target;

    @UiThread
    public ToolsFragment_ViewBinding(ToolsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails during binding if the id is missing or the view has another
        // type.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.rvTools = Utils.findRequiredViewAsType(source, R.id.rvTools, "field 'rvTools'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.rvTools = null;
    }
}
