package com.obderix.jaldetra.fragment.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;

/**
 * Binds settingsScrolllayout for SettingsFragment; it is required, so a missing id throws at bind
 * time.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    public SettingsFragment target;

    @UiThread
    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        target.settingsScrolllayout = Utils.findRequiredViewAsType(source, R.id.settings_scrolllayout, "field 'settingsScrolllayout'", QMUIContinuousNestedScrollLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingsScrolllayout = null;
    }
}
