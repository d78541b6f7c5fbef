/*
 * Reads app resources through the application context, returning 0 or null instead of throwing
 * when an id has no resource.
 */
package app.util;

import android.content.res.Resources;

import com.obderix.jaldetra.activity.MyApplication;

public class ResourceUtils {

    public static int getColor2(int colorId) {
        try {
            return MyApplication.getAppContext().getResources().getColor(colorId, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // 0 is also a valid color value, so callers cannot tell a missing resource from a
        // transparent color.
        return 0;
    }

    public static String getString2(int stringId) {
        try {
            return MyApplication.getAppContext().getResources().getString(stringId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Callers that concatenate or set this text should expect null for a missing id.
        return null;
    }

    public static String getFormattedString(int stringId, Object... formatArgs) {
        try {
            return MyApplication.getAppContext().getResources().getString(stringId, formatArgs);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
