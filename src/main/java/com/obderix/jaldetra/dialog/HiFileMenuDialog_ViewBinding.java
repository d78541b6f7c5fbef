/*
 * ButterKnife binding for HiFileMenuDialog. The constructor finds the required view R.id.view in
 * the source and then casts it to QMUIRoundRelativeLayout. Lookup and cast are separate steps, and
 * each has its own description string, naming the field hifileMenuSortNameRl and the method
 * onViewClicked, for the error raised when the view is missing or of another type. unbind always
 * throws IllegalStateException.
 */
package com.obderix.jaldetra.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.obderix.jaldetra.R;

public class HiFileMenuDialog_ViewBinding implements Unbinder {
    /**
     * @param target Target class for view binding.
     * @param source Source data object.
     */
    @UiThread
    public HiFileMenuDialog_ViewBinding(HiFileMenuDialog target, View source) {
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
