/*
 * ButterKnife binding for HiRecycleMenuDialog, using the same id R.id.view and the same field name
 * hifileMenuSortNameRl as HiFileMenuDialog's binding. The constructor finds the required view and
 * then casts it to QMUIRoundRelativeLayout. Each step has its own description string for the error
 * raised when the view is missing or of another type. unbind throws IllegalStateException whenever
 * it is called.
 */
package com.obderix.jaldetra.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.obderix.jaldetra.R;

public class HiRecycleMenuDialog_ViewBinding implements Unbinder {
    /**
     * @param target Target class for view binding.
     * @param source Source data object.
     */
    @UiThread
    public HiRecycleMenuDialog_ViewBinding(HiRecycleMenuDialog target, View source) {
        View view = Utils.findRequiredView(source, R.id.view, "field 'hifileMenuSortNameRl' and method 'onViewClicked'");
        QMUIRoundRelativeLayout hifileMenuSortNameRl = Utils.castView(view, R.id.view, "field 'hifileMenuSortNameRl'", QMUIRoundRelativeLayout.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
