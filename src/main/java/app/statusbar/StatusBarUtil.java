package app.statusbar;

import android.app.Activity;
import android.graphics.Color;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * The app's default status bar: white, with dark icons and text.
 */
public class StatusBarUtil {

    public static void applyDefault(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(Color.WHITE);
        QMUIStatusBarHelper.setStatusBarLightMode(activity);
    }
}
