package app.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Intents that hand a local file to another app: open it with the app the system picks for its
 * type, or share it through the chooser.
 */
public class IntentUtils {

    /**
     * The MIME type the system knows for the file's extension, or "*&#47;*".
     */
    public static String getMimeType(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (!TextUtils.isEmpty(type)) {
                    return type;
                }
            }
        }
        return "*/*";
    }

    /**
     * A view intent for the file at filePath, readable by the receiving app through the file
     * provider.
     */
    public static Intent getOpenIntent(String filePath) {
        File file = new File(filePath);
        Uri uri = FileUtils.toUri(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, FileUtils.getMimeType(file.getName()));
        return intent;
    }

    public static Intent getOpenFileIntent(String filePath) {
        return getOpenIntent(filePath);
    }

    public static Intent createChooser(Intent target) {
        return Intent.createChooser(target, null);
    }

    /**
     * Lets the chooser start from a non-activity context and pass on the read grant of the
     * shared uris.
     */
    public static void applyShareFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
