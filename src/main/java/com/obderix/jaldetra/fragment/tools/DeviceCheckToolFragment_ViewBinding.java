/*
 * Wires a DeviceCheckToolFragment to its inflated layout. The constructor looks up a top bar, two
 * round buttons, a RecyclerView and two LinearLayouts by id and stores them in the fragment's
 * fields. It also gives both buttons a click listener that calls the fragment's onViewClicked.
 * unbind undoes this once, nulling those fields and detaching the listeners, so the two calls must
 * run as a pair on the same instance.
 */
package com.obderix.jaldetra.fragment.tools;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class DeviceCheckToolFragment_ViewBinding implements Unbinder {
    public DeviceCheckToolFragment target;

    /**
     * Kept only so unbind can remove the click listeners, because unbind nulls the fragment's own
     * button fields before it reaches that step.
     */
    public View btnDeviceCheckView;
    public View btnDeviceResultView;

    @UiThread
    public DeviceCheckToolFragment_ViewBinding(DeviceCheckToolFragment target, View source) {
        this.target = target;

        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        // The description text names the field and the handler in the error Utils raises when
        // source has no view with this id.
        View view = Utils.findRequiredView(source, R.id.btn_device_check, "field 'btnDeviceCheck' and method 'onViewClicked'");
        target.btnDeviceCheck = Utils.castView(view, R.id.btn_device_check, "field 'btnDeviceCheck'", QMUIRoundButton.class);
        btnDeviceCheckView = view;
        // Both buttons forward to the same onViewClicked, so the View argument is the only thing
        // that tells the two taps apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_device_result, "field 'btnDeviceResult' and method 'onViewClicked'");
        target.btnDeviceResult = Utils.castView(view, R.id.btn_device_result, "field 'btnDeviceResult'", QMUIRoundButton.class);
        btnDeviceResultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.deviceCheckRv = Utils.findRequiredViewAsType(source, R.id.device_check_rv, "field 'deviceCheckRv'", RecyclerView.class);
        target.deviceCheckResultLl = Utils.findRequiredViewAsType(source, R.id.device_check_result_ll, "field 'deviceCheckResultLl'", LinearLayout.class);
        target.deviceCheckEmptyLl = Utils.findRequiredViewAsType(source, R.id.device_check_empty_ll, "field 'deviceCheckEmptyLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceCheckToolFragment target = this.target;
        // A second unbind call fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.btnDeviceCheck = null;
        target.btnDeviceResult = null;
        target.deviceCheckRv = null;
        target.deviceCheckResultLl = null;
        target.deviceCheckEmptyLl = null;

        btnDeviceCheckView.setOnClickListener(null);
        btnDeviceCheckView = null;
        btnDeviceResultView.setOnClickListener(null);
        btnDeviceResultView = null;
    }
}
