package com.obderix.jaldetra.activity;

import app.zenmevo.DeviceListFragment;

/**
 * Device list shown after login; choosing a device moves on to {@link MainActivity}.
 */
@com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment(DeviceListFragment.class)
public class DeviceActivity extends BaseFragmentActivity {
}
