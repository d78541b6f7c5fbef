/*
 * ButterKnife binding for HiEditTextDialogAreacode. The constructor looks up a required TextView
 * under R.id.footer in the source view, and the description string names the field
 * edittextdailogTitle in the error raised when the view is missing or not a TextView. unbind
 * throws IllegalStateException on every call.
 */
package com.obderix.jaldetra.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.obderix.jaldetra.R;

public class HiEditTextDialogAreacode_ViewBinding implements Unbinder {
    /**
     * @param target Target class for view binding.
     * @param source Source data object.
     */
    @UiThread
    public HiEditTextDialogAreacode_ViewBinding(HiEditTextDialogAreacode target, View source) {
        TextView edittextdailogTitle = Utils.findRequiredViewAsType(source, R.id.footer, "field 'edittextdailogTitle'", TextView.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
