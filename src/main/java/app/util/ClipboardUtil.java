/*
 * Reads, writes and clears the primary clipboard text through the system ClipboardManager.
 * copyText labels its clips "jaldetra", and getExternalClipText uses that label to skip text this
 * class copied itself. clearCloudClip reads through getClipText and clears through clearClipboard,
 * but only when the text starts with a fixed prefix.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.storage.Logger;

public class ClipboardUtil {

    /**
     * Clears the clipboard by replacing the primary clip with an empty plain-text clip. A null
     * context does nothing, and any failure is only printed.
     */
    public static void clearClipboard(Context context) {
        if(null == context){return;}
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, "");
            cmb.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCloudClip(Context context) {
        String text = ClipboardUtil.getClipText(context);
        // Only text that begins with this exact prefix is wiped; other clipboard content is left
        // as it is.
        if (!TextUtils.isEmpty(text) && text.startsWith("【云存宝】")) {
            ClipboardUtil.clearClipboard(context);
        }
    }

    //复制字符串到手机剪切板
    public static boolean copyText(Context context, String text) {
        // Returns false for a null context or empty text without touching the clipboard. Returns
        // true only once the clip has been set.
        if (null == context || TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("jaldetra", text);
            cmb.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the text of the first clip item. Returns null when the clipboard is empty, the item
     * has no text, or an exception occurs, which includes the case of a null context.
     */
    public static String getClipText(Context context) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = cmb.getPrimaryClip();
            if (null != data && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getExternalClipText(Context context) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = cmb.getPrimaryClip();
            Logger.log("cliptext", "------1-----");
            if (null != data && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null && item.getText() != null) {
                    ClipDescription cd = data.getDescription();
                    if (cd != null) {
                        // A clip labelled "jaldetra" came from copyText, so it yields null. The
                        // numbered log markers record which branch was taken.
                        if (TextUtils.equals("jaldetra", cd.getLabel())) {
                            Logger.log("cliptext", "------4-----");
                            return null;
                        }
                    }

                    Logger.log("cliptext", "------5-----");
                    return item.getText().toString();
                } else {
                    Logger.log("cliptext", "------3-----");
                }
            } else {
                Logger.log("cliptext", "------2-----");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
