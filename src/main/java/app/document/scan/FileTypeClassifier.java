/*
 * Maps a file path to a category code by its extension, ignoring case: 1 for office and PDF
 * documents, 2 for .apk, 3 for zip, rar, tar and gz archives, and -1 for anything else or for a
 * null or empty path.
 */
package app.document.scan;

import android.text.TextUtils;

public class FileTypeClassifier {

    public static int classifyFileType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        // Lower-casing first means "Report.PDF" matches ".pdf" and returns 1.
        String lowerCasePath = filePath.toLowerCase();
        if (lowerCasePath.endsWith(".doc") || lowerCasePath.endsWith(".docx") ||
                lowerCasePath.endsWith(".xls") || lowerCasePath.endsWith(".xlsx") ||
                lowerCasePath.endsWith(".ppt") || lowerCasePath.endsWith(".pptx") ||
                lowerCasePath.endsWith(".pdf")) {
            return 1;
        } else if (lowerCasePath.endsWith(".apk")) {
            return 2;
        } else if (lowerCasePath.endsWith(".zip") || lowerCasePath.endsWith(".rar") ||
                lowerCasePath.endsWith(".tar") || lowerCasePath.endsWith(".gz")) {
            return 3;
        } else {
            return -1;
        }
    }
}
