/*
 * Binds MainFragment2's view fields: the constructor looks up each view by id in the inflated root
 * and writes it into the fragment's field, and unbind clears those fields again. It is the
 * Unbinder that ButterKnife.bind returns for MainFragment2, so the fragment's fields are set only
 * after that call.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;

public class MainFragment2_ViewBinding implements Unbinder {
    private MainFragment2 target;

    public MainFragment2_ViewBinding(MainFragment2 target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.frameLayoutListTop = Utils.findRequiredViewAsType(source, R.id.frameLayout_list_top, "field 'frameLayoutListTop'", FrameLayout.class);
        target.indexBottomBarFileImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_file_image, "field 'indexBottomBarFileImage'", ImageView.class);
        target.indexBottomBarFile = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_file, "field 'indexBottomBarFile'", LinearLayout.class);
        target.indexBottomBarPhotoImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_photo_image, "field 'indexBottomBarPhotoImage'", ImageView.class);
        target.indexBottomBarPhoto = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_photo, "field 'indexBottomBarPhoto'", LinearLayout.class);
        target.indexBottomBarAddImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_add_image, "field 'indexBottomBarAddImage'", ImageView.class);
        target.indexBottomBarAdd = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_add, "field 'indexBottomBarAdd'", LinearLayout.class);
        target.indexBottomBarSettingsImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_settings_image, "field 'indexBottomBarSettingsImage'", ImageView.class);
        target.indexBottomBarSettings = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_settings, "field 'indexBottomBarSettings'", LinearLayout.class);
        target.indexFlBottomBar = Utils.findRequiredViewAsType(source, R.id.index_fl_bottom_bar, "field 'indexFlBottomBar'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running again.
        MainFragment2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views of the old layout.
        target.frameLayoutListTop = null;
        target.indexBottomBarFileImage = null;
        target.indexBottomBarFile = null;
        target.indexBottomBarPhotoImage = null;
        target.indexBottomBarPhoto = null;
        target.indexBottomBarAddImage = null;
        target.indexBottomBarAdd = null;
        target.indexBottomBarSettingsImage = null;
        target.indexBottomBarSettings = null;
        target.indexFlBottomBar = null;
    }
}
