package app.base;

import android.app.Activity;

import com.obderix.jaldetra.R;

import app.dialog.StatusDialog;

/**
 * Shows the app's loading dialog (StatusDialog with its progress bar) over an activity.
 */
public class LoadingUtils {

    /**
     * The dialog keeps the builder's defaults, so back or a tap outside closes it. Nothing is
     * shown for a missing or finishing activity (null is returned); otherwise the shown dialog is
     * returned for the caller to dismiss.
     */
    public static StatusDialog showLoadingDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        StatusDialog dialog = new StatusDialog.Builder()
                .setMessage(activity.getString(R.string.loading))
                .setIconType(StatusDialog.ICON_TEXT)
                .create(activity);
        dialog.show();
        return dialog;
    }
}
