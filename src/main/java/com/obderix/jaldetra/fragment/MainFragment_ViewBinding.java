/*
 * Binds MainFragment's view fields, including its MyViewPager: the constructor looks up each view
 * by id in the inflated root and stores it in the fragment's field, and unbind sets every one back
 * to null. MainFragment keeps this object as its Unbinder and calls unbind in onDestroy, so the
 * fields hold views only between binding and destruction.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.MyViewPager;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // The view with this id must be a MyViewPager, or the lookup fails; the quoted text names
        // the field in that error.
        target.indexVpFragmentListTop = Utils.findRequiredViewAsType(source, R.id.index_vp_fragment_list_top, "field 'indexVpFragmentListTop'", MyViewPager.class);
        target.indexBottomBarFileImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_file_image, "field 'indexBottomBarFileImage'", ImageView.class);
        target.indexBottomBarFile = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_file, "field 'indexBottomBarFile'", LinearLayout.class);
        target.indexBottomBarPhotoImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_photo_image, "field 'indexBottomBarPhotoImage'", ImageView.class);
        target.indexBottomBarPhoto = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_photo, "field 'indexBottomBarPhoto'", LinearLayout.class);
        target.indexBottomBarAddImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_add_image, "field 'indexBottomBarAddImage'", ImageView.class);
        target.indexBottomBarAdd = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_add, "field 'indexBottomBarAdd'", LinearLayout.class);
        target.indexBottomBarSettingsImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_settings_image, "field 'indexBottomBarSettingsImage'", ImageView.class);
        target.indexBottomBarSettings = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_settings, "field 'indexBottomBarSettings'", LinearLayout.class);
        target.indexFlBottomBar = Utils.findRequiredViewAsType(source, R.id.index_fl_bottom_bar, "field 'indexFlBottomBar'", FrameLayout.class);
        target.indexBottomBarToolsImage = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_tools_image, "field 'indexBottomBarToolsImage'", ImageView.class);
        target.indexBottomBarTools = Utils.findRequiredViewAsType(source, R.id.index_bottom_bar_tools, "field 'indexBottomBarTools'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // target doubles as the bound flag: once cleared, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views of the old layout be freed while the fragment lives
        // on.
        target.indexVpFragmentListTop = null;
        target.indexBottomBarFileImage = null;
        target.indexBottomBarFile = null;
        target.indexBottomBarPhotoImage = null;
        target.indexBottomBarPhoto = null;
        target.indexBottomBarAddImage = null;
        target.indexBottomBarAdd = null;
        target.indexBottomBarSettingsImage = null;
        target.indexBottomBarSettings = null;
        target.indexFlBottomBar = null;
        target.indexBottomBarToolsImage = null;
        target.indexBottomBarTools = null;
    }
}
