package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.util.ResourceUtils;

import com.obderix.jaldetra.R;

/**
 * Expiry picker of the share settings dialog: a list of the four share periods. The listener
 * gets which = 1 (one day), 2 (two days), 3 (one week) or 4 (never expires).
 */
public class PickerDialogKit {

    public interface PickerListener {
        void onPick(Dialog dialog, View view, int which);
    }

    public static class PickerDialogBuilder {
        public PickerListener listener;

        public PickerDialogBuilder setListener(PickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create(Context context) {
            int color = context.getResources().getColor(R.color.qd_theme_color, null);
            return new ListDialog.Builder2()
                    .addItem(ResourceUtils.getString2(R.string.txt_day), "1", color)
                    .addItem(ResourceUtils.getString2(R.string.txt_two_day), "2", color)
                    .addItem(ResourceUtils.getString2(R.string.txt_week), "3", color)
                    .addItem(ResourceUtils.getString2(R.string.share_never_expires), "4", color)
                    .setItemClickListener(new ListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                            if (listener != null && item != null) {
                                listener.onPick(dialog, dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null,
                                        Integer.parseInt(item.getValue()));
                            }
                        }
                    })
                    .create(context);
        }
    }
}
