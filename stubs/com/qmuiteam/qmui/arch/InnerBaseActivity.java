/*
 * Stand-in for QMUI arch's InnerBaseActivity (com.qmuiteam:arch, which the registry doesn't serve):
 * the AppCompat base of QMUIFragmentActivity. Written from the app's callers only.
 */
package com.qmuiteam.qmui.arch;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class InnerBaseActivity extends AppCompatActivity {

    /**
     * Called by the app's swipe-back overlay on the activity below when the two differ in
     * orientation: the activity below is made translucent so that the one above shows through.
     */
    public void convertToTranslucentCauseOrientationChanged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTranslucent(true);
        }
    }
}
