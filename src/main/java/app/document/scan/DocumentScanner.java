/*
 * Lists document files known to the Android media store. It queries the external Files collection
 * for seven office and PDF MIME types, newest first. It keeps only the rows whose path
 * FileTypeClassifier maps to the requested code, and builds a FileItem for each one using the
 * file's on-disk size and timestamp when the file exists. getInstance must be called first,
 * because that call fills in the static context and resolver the query uses. A failing row is
 * printed and skipped; a failing query returns whatever was collected so far.
 */
package app.document.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.Utils;
import app.document.scan.FileItem;

public class DocumentScanner {
    public static DocumentScanner instance;
    public static ContentResolver resolver;
    public static Context context;
    public static Object lock = new Object();
    /**
     * Passed as the selection arguments, so the count and order must match the seven "=?"
     * placeholders in the selection built in listFilesByType.
     */
    public static final String[] documentMimeTypes = new String[]{
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/pdf",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };


    /**
     * The first call creates the instance under lock and stores the context from Utils.getContext
     * and its ContentResolver in static fields. Later calls find instance non-null and return it
     * without locking.
     */
    public static DocumentScanner getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DocumentScanner();
                    context = Utils.getContext();
                    resolver = context.getContentResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Two filters apply: the MIME types in the query, then the path code from FileTypeClassifier
     * compared to fileType. A row appears only if it passes both, so passing 1 returns office and
     * PDF files with matching extensions.
     */
    public List<FileItem> listFilesByType(int fileType) {
        List<FileItem> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Seven equality tests joined with "or", one per entry of documentMimeTypes, wrapped
            // in parentheses to keep them as a single condition.
            String selection = "(" +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + " =? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
                    MediaStore.Files.FileColumns.MIME_TYPE + "=?" +
                    ")";

            String[] projection = {MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.MIME_TYPE};
            // The "external" volume is the shared storage the media store indexes. The
            // DATE_MODIFIED DESC order decides the order of the returned list.
            cursor = resolver.query(
                    MediaStore.Files.getContentUri("external"),
                    projection,
                    selection,
                    documentMimeTypes,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

            if (cursor != null) {
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int titleColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int pathColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                int dateColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);

                int mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                int i = 0;
                while (cursor.moveToNext()) {
                    // A separate try for each row, so a row that throws, for example one with a
                    // null path, is printed and skipped while the loop moves on to the next row.
                    try {
                        int id = cursor.getInt(idColumnIndex);
                        String path = cursor.getString(pathColumnIndex);
                        int classification = FileTypeClassifier.classifyFileType(path);
                        if (classification == fileType) {
                            try {


                                long size = cursor.getLong(sizeColumnIndex);
                                String title = cursor.getString(titleColumnIndex);
                                if (TextUtils.isEmpty(title)) {
                                    // Falls back to the part after the last slash, so
                                    // "/storage/emulated/0/Docs/a.pdf" becomes "a.pdf". A path
                                    // with no slash is used whole, because lastIndexOf returns -1
                                    // and substring(0) keeps everything.
                                    title = path.substring(path.lastIndexOf("/") + 1);
                                }
                                i++;
                                String mimeType = cursor.getString(mimeTypeColumnIndex);

                                try {
                                    File f = new File(path);
                                    // falls back to the size reported by the media store when the file is missing
                                    long fileSize = size;
                                    // Stays 0 when the file is not on disk, so the FileItem then
                                    // reports 0 as its last-modified time.
                                    long dateModified = 0;


                                    // When the file exists, its real length and its
                                    // File.lastModified time in milliseconds replace the
                                    // media-store size. When it is missing, the media-store size
                                    // is kept.
                                    if (f.exists()) {
                                        dateModified = f.lastModified();
                                        fileSize = f.length();
                                    }
                                    long modified = cursor.getLong(dateColumnIndex);

                                    // Keyed by the media-store row id together with the path read
                                    // from the DATA column.
                                    FileItem fileItem = new FileItem(id, path);
                                    fileItem.setFileSize(fileSize);
                                    fileItem.setTitle(title);
                                    fileItem.setLastModified(dateModified);
                                    files.add(fileItem);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();


        } finally {

            // Runs on every exit, including after exceptions, so the cursor is closed whether or
            // not the query or the loop failed.
            if (cursor != null) {
                cursor.close();
            }

        }
        // Never null. It is empty when the cursor is null, the query fails or no row matches.
        return files;
    }
}
