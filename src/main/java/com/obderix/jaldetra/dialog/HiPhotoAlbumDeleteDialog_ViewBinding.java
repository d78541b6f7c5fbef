/*
 * ButterKnife binding for HiPhotoAlbumDeleteDialog. The constructor requires a TextView with id
 * tipsdailog_title in the source view, and the description string names the field tipsdailogTitle
 * in the error raised when that view is absent or not a TextView. unbind throws
 * IllegalStateException on every call.
 */
package com.obderix.jaldetra.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.obderix.jaldetra.R;

public class HiPhotoAlbumDeleteDialog_ViewBinding implements Unbinder {
    /**
     * @param target Target class for view binding.
     * @param source Source data object.
     */
    @UiThread
    public HiPhotoAlbumDeleteDialog_ViewBinding(HiPhotoAlbumDeleteDialog target, View source) {
        TextView tipsdailogTitle = Utils.findRequiredViewAsType(source, R.id.tipsdailog_title, "field 'tipsdailogTitle'", TextView.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
