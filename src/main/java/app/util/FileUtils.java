/*
 * Static helpers for local files on Android: classifying names by extension, picking icons and
 * MIME types, formatting sizes and dates, listing and scanning folders, writing streams into the
 * temp folder, and adding or removing MediaStore entries. getFileCategory is the hub: isPicture,
 * isVideo, getMimeType and the icon pickers all go through it, and it reads preference files
 * through readPreference on every call. The media methods saveToAlbum and deleteFileAndMediaStore
 * first pass a storage permission check and a path check against AppConfig.cacheDir. They then
 * touch MediaStore and hand follow-up work to PhotoSyncManager, partly on the RxJava io scheduler.
 * Temp files come from writeTempFile, which copyUriToTempFile feeds from a content URI, and are
 * removed by deleteTempFile or clearTempFolder. Many methods swallow exceptions and return an
 * empty, null or default result, while writeTempFile throws IOException.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.account.AppSettings;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import jaldetra.api.AppConfig;
import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;
import app.cloud.model.TransferFileInfo;
import me.goldze.mvvmhabit.utils.Utils;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.bus.RxBus;
import app.model.RefreshEvent;
import app.photos.PhotoSyncManager;
import app.share.ConfigManager;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import com.obderix.jaldetra.R;

public class FileUtils {

    /**
     * Registers a file from the app cache directory in the system MediaStore, asks the media
     * scanner to index it and schedules a sync lookup. It does nothing when the path is empty, the
     * context is null, the permission check fails, the path is not under AppConfig.cacheDir, or
     * the name's category is neither PIC nor VIDEO. Any exception is printed and swallowed, so
     * callers get no signal of failure.
     */
    public static void saveToAlbum(final Context context, final String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath) && context != null) {
                if (!PermissionUtils.checkStoragePermissionNoshowDialog(context)) {
                    return;
                }

                // Only files under the app's cache directory are published; any other path returns
                // without touching MediaStore.
                if (!filePath.startsWith(AppConfig.cacheDir)) {
                    return;
                }

                if (isPicture(filePath) || isVideo(filePath)) {
                    File file = new File(filePath);
                    LogUtils.e("saveToSystemPhotoAlbum", "---111-filePath:" + filePath);
                    Uri uri = Uri.fromFile(file);
                    LogUtils.e("saveToSystemPhotoAlbum", "---222-filePath:" + filePath);
                    ContentValues values = new ContentValues();
                    // Pictures go to the images table with an image/jpeg type; everything else
                    // that passed the check above is a video and goes to the video table.
                    if (isPicture(filePath)) {
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "video/*");
                        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    // After the scan broadcast, scheduleMediaRefresh queries for this path after a
                    // 2000 ms delay and feeds the first match to PhotoSyncManager.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    FileUtils.scheduleMediaRefresh(context, file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the same PIC, VIDEO, AUDIO, DOC or OTHER string as getFileCategory.
     */
    public static String categoryOf(String fileName) {
        return getFileCategory(fileName);
    }

    public static Uri toUri(File file) {
        if (file == null) {
            return null;
        } else {
            Uri uri = null;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(Utils.getContext(), "com.obderix.jaldetra.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return uri;
        }
    }

    /**
     * Walks the folder breadth-first without recursion and collects every visible file.
     */
    public static List<LocalFileItem> scanFolder(String folderPath, String folderName) {
        Logger.log("scanFile", "广度非递归遍历文件" + "-----folderPath:" + folderPath);
        Logger.log("scanFile", "广度非递归遍历文件" + "-----folderName:" + folderName);
        // A missing root returns null, while an existing root with nothing to collect returns an
        // empty list, so callers must handle both.
        File rootFolder = new File(folderPath);
        if (!rootFolder.exists()) {
            return null;
        } else {
            // The queue holds directories still to be listed; each listed directory appends its
            // non-hidden subdirectories, so the tree is walked level by level without recursion or
            // stack-depth limits.
            Queue<File> folderQueue = new LinkedList<>();
            folderQueue.offer(rootFolder);
            List<LocalFileItem> fileItemList = new ArrayList<>();

            // The outer loop body runs once: the inner loop drains the queue, and then the method
            // returns.
            while (true) {
                while (folderQueue.size() > 0) {
                    File folder = folderQueue.poll();
                    if (folder != null) {
                        // listFiles returns null for an unreadable directory or on an I/O error;
                        // such a directory is skipped and the walk continues.
                        File[] children = folder.listFiles();
                        if (children != null) {
                            try {
                                File[] entries = children;
                                int count = children.length;

                                for (int index = 0; index < count; ++index) {
                                    File child = entries[index];
                                    if (child.isFile()) {
                                        // Files are filtered by isIgnoredFile, which drops dot
                                        // names and the listed system names; directories are
                                        // filtered only by isHidden below.
                                        if (!isIgnoredFile(child)) {
                                            LocalFileItem item = new LocalFileItem();
                                            item.setDir(false);
                                            item.setName(child.getName());
                                            item.setPath(child.getAbsolutePath());
                                            item.setModifiedTime(child.lastModified());
                                            item.setSize(child.length());

                                            try {
                                                String parentPath = child.getParent();
                                                Logger.log("scanFile", "-----filePath:" + child.getAbsolutePath());
                                                Logger.log("scanFile", "-----fileName:" + child.getName());
                                                Logger.log("scanFile", "-----parentPath:" + parentPath);
                                                if (parentPath != null) {
                                                    // Pattern.quote makes replaceFirst treat folderPath
                                                    // literally, so characters such as '+' or '(' are
                                                    // not regex syntax. Example: folderPath
                                                    // "/sdcard/DCIM", folderName "Camera", file
                                                    // "/sdcard/DCIM/trip/a.jpg" gives parent
                                                    // "/sdcard/DCIM/trip", relative "/trip" and bucket
                                                    // path "Camera/trip". A file directly in the root
                                                    // gives "Camera". If folderPath ends with a slash, a
                                                    // root-level file's parent does not contain it, so
                                                    // the whole parent path is appended.
                                                    String relativePath = parentPath.replaceFirst(Pattern.quote(folderPath), "");
                                                    Logger.log("scanFile", "-----relativePath:" + relativePath);
                                                    item.setBucketPath(folderName + relativePath);
                                                    item.setBucketName(folderName);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            fileItemList.add(item);
                                        }
                                    } else {
                                        try {
                                            Logger.log("scanFile", "-----fPath:" + child.getAbsolutePath());
                                            Logger.log("scanFile", "-----fPath ishide:" + child.isHidden());
                                            // Hidden subdirectories are never queued, so nothing
                                            // beneath them is collected.
                                            if (!child.isHidden()) {
                                                folderQueue.offer(child);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                return fileItemList;
            }
        }
    }

    /**
     * Waits 2000 ms, then on the io scheduler asks MediaSelectQuery for items at filePath and
     * passes the first non-null one to PhotoSyncManager.addNewImage. With no result, nothing
     * happens. The subscription is not kept, so it cannot be cancelled and holds the context until
     * it fires. Errors go to ignoreTimerError and are dropped.
     */
    public static void scheduleMediaRefresh(final Context context, final String filePath) {
        Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
                List<SelectImageSectionItem> mediaDatas = MediaSelectQuery.getItemsByPath(context, filePath);
                if (mediaDatas != null && mediaDatas.size() > 0) {
                    SelectImageSectionItem mediaData = mediaDatas.get(0);
                    if (mediaData != null) {
                        PhotoSyncManager.addNewImage(context, mediaData);
                    }
                }
            }
        }, FileUtils::ignoreTimerError);
    }

    /**
     * Passing an empty error consumer keeps RxJava from reporting the error through RxJavaPlugins,
     * so failures of the delayed lookup vanish silently.
     */
    private static void ignoreTimerError(Throwable error) throws Exception {
    }

    /**
     * True only when the extension of the last path segment is found in the IMAGE preference
     * table; each call reads the preference files again.
     */
    public static boolean isPicture(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String fileName = getFileNameFromPath(path);
            return "PIC".equals(getFileCategory(fileName));
        }
    }

    /**
     * Works like isPicture but against the VIDEO table; because getFileCategory checks IMAGE
     * first, an extension listed in both tables counts as a picture, not a video.
     */
    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            String fileName = getFileNameFromPath(path);
            return "VIDEO".equals(getFileCategory(fileName));
        }
    }

    /**
     * Deletes the file whose path is stored in the transfer info's title, and only when that path
     * starts with the temp directory string. A null fileInfo, an empty title, a null temp dir, a
     * failed delete or any exception all end quietly.
     */
    public static void deleteTempFile(TransferFileInfo fileInfo) {
        if (fileInfo != null) {
            try {
                String tempDir = FileRepository.getTempDir();
                String filePath = fileInfo.getTitle();
                if (!TextUtils.isEmpty(filePath) && tempDir != null && filePath.startsWith(tempDir)) {
                    (new File(filePath)).delete();
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Takes the pending local file list and, if any entry was copied to private storage,
     * deletes those copies in the background.
     */
    public static void deletePrivateFileCopies() {
        try {
            // The stored list is copied into a fresh list before the stored value is set to null.
            // The background loop below works on this snapshot, and later callers find nothing
            // pending.
            final List<LocalFileItem> items = new ArrayList<>();
            if (ConfigManager.getInstance().getLocalFileItems() != null) {
                items.addAll(ConfigManager.getInstance().getLocalFileItems());
            }
            ConfigManager.getInstance().setLocalFileItems(null);
            if (items.size() > 0) {
                // This scan only decides whether a background job is needed; with no flagged item,
                // nothing is scheduled.
                boolean needDelete = false;
                for (LocalFileItem item : items) {
                    if (item.isNeedSaveFileToPrivide()) {
                        needDelete = true;
                        break;
                    }
                }
                if (needDelete) {
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                            // Each flagged item is deleted inside its own try, so a bad path, such
                            // as a null one that makes the File constructor throw, skips only that
                            // item.
                            for (LocalFileItem pendingItem : items) {
                                if (pendingItem.isNeedSaveFileToPrivide()) {
                                    try {
                                        File file = new File(pendingItem.getPath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            // The emitted value carries no data and only ends the stream; the
                            // onNext consumer does nothing, and errors go to ignoreCleanupError.
                            emitter.onNext(1);
                            emitter.onComplete();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer result) throws Exception {
                        }
                    }, FileUtils::ignoreCleanupError);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty error consumer for the cleanup job; failures that escape the loop are dropped without
     * reaching RxJavaPlugins.
     */
    private static void ignoreCleanupError(Throwable error) throws Exception {
    }

    /**
     * A null or empty temp-dir path returns without action; otherwise the folder is handed to
     * TimeFormat.deleteRecursively, and any exception is printed and swallowed.
     */
    public static void clearTempFolder() {
        try {
            String tempDir = FileRepository.getTempDir();
            if (tempDir == null || TextUtils.isEmpty(tempDir)) {
                return;
            }

            TimeFormat.deleteRecursively(new File(tempDir));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the stream into the temp folder under fileName and returns that file, or null when
     * the stream is null. A copy that fails partway removes the partial file and throws an
     * IOException. The stream is never closed here; the caller owns it.
     */
    public static File writeTempFile(Context context, InputStream inputStream, String fileName) throws IOException {
        File file = null;
        if (inputStream != null) {
            // A 1 MiB copy buffer, allocated only when there is a stream to copy.
            byte[] buffer = new byte[1048576];
            FileOutputStream outputStream = null;

            try {
                String tempDir = FileRepository.getTempDir();
                Logger.log("TemporalFile", "------tempFolder:" + tempDir);
                // The name is resolved under the temp folder and checked by isInsideFolder against
                // the canonical temp folder; a name like "../x" resolves outside and is rejected.
                file = new File(tempDir, fileName);
                if (!isInsideFolder(new File(tempDir, "."), file)) {
                    // file is cleared before throwing so that the catch below does not delete
                    // whatever already exists at the rejected location.
                    file = null;
                    throw new IOException("Invalid file name: " + fileName);
                }
                // An existing file with the same name is replaced, so the result holds only bytes
                // from this stream.
                if (file.exists()) {
                    file.delete();
                }

                outputStream = new FileOutputStream(file);

                // Copies in chunks until read returns -1; a read of zero bytes writes nothing and
                // loops again.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        Logger.log("TemporalFile", "------outputStream flush:-------");
                        outputStream.flush();
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
                // IOExceptions are rethrown unchanged and others are wrapped, so callers handle
                // only IOException; the partial file has already been deleted at this point.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            } finally {
                // The output stream is closed on success and on failure alike; a failure to close
                // is printed and does not change the result.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return file;
    }

    /**
     * Compares canonical paths, which resolves "." and ".." segments and symbolic links. The
     * separator is appended so that a sibling sharing a prefix fails: folder "/data/tmp" and file
     * "/data/tmp2/a" give prefix "/data/tmp/", which "/data/tmp2/a" does not start with. The
     * folder itself does not count as inside. Canonicalization failures propagate as IOException.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Removes MediaStore image and video rows whose DATA column equals each given path,
     * synchronously on the calling thread; files on disk are left in place.
     */
    public static void deleteFromMediaStore(Context context, List<String> imagePaths, List<String> videoPaths) {
        // && binds tighter than ||, so the work runs when either list is non-empty.
        if (imagePaths != null && imagePaths.size() != 0 || videoPaths != null && videoPaths.size() != 0) {
            // One try covers both loops, so an exception on any path stops every remaining
            // deletion, including all video paths if it happens in the image loop.
            try {
                long startTime = System.currentTimeMillis();
                if (imagePaths != null && imagePaths.size() > 0) {
                    for (String path : imagePaths) {
                        String selection = MediaStore.Images.Media.DATA + " =? ";
                        String[] selectionArgs = {path};
                        context.getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs
                        );
                    }
                }

                if (videoPaths != null && videoPaths.size() > 0) {
                    for (String path : videoPaths) {
                        String selection = MediaStore.Video.Media.DATA + " =? ";
                        String[] selectionArgs = {path};
                        context.getContentResolver().delete(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs
                        );
                    }
                }

                // The elapsed time is measured only for the log line.
                long duration = System.currentTimeMillis() - startTime;
                LogUtils.e("deleteMediaStoreNoSyncLocal", "-- delete-image----" + duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the file on the io scheduler. When it is a picture or video under
     * AppConfig.cacheDir, its MediaStore row is removed first, and
     * PhotoSyncManager.resumeSyncAsync is called afterward for the current user and device. The
     * method returns right after scheduling; only the permission check runs synchronously.
     */
    public static void deleteFileAndMediaStore(final Context context, final String path) {
        try {
            if (!PermissionUtils.checkStoragePermissionNoshowDialog(context)) {
                return;
            }

            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    File file = new File(path);
                    LogUtils.e("saveToSystemPhotoAlbum", "--delete filePath:" + path);
                    // A missing file skips all deletion but still emits, so the refresh event
                    // below is posted either way.
                    if (file.exists()) {
                        LogUtils.e("saveToSystemPhotoAlbum", "--delete-222-filePath:" + path);
                        boolean isDeleteMediStore = false;
                        // Only cache-directory media has its MediaStore row removed here; any
                        // other existing file is only deleted from disk.
                        if (path.startsWith(AppConfig.cacheDir) && (FileUtils.isPicture(path) || FileUtils.isVideo(path))) {
                            isDeleteMediStore = true;
                            if (FileUtils.isPicture(path)) {
                                String selection = MediaStore.Images.Media.DATA + " =? ";
                                String[] selectionArgs = {file.getAbsolutePath()};
                                int result = context.getContentResolver().delete(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs
                                );
                                LogUtils.e("saveToSystemPhotoAlbum", "--iamge delete-result:" + result);
                            } else {
                                String selection = MediaStore.Video.Media.DATA + " =? ";
                                String[] selectionArgs = {file.getAbsolutePath()};
                                int result = context.getContentResolver().delete(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs
                                );
                                LogUtils.e("saveToSystemPhotoAlbum", "--video delete-result:" + result);
                            }
                        }

                        // The file is deleted after its MediaStore row, and the result of delete
                        // is not checked.
                        file.delete();
                        if (isDeleteMediStore) {
                            PhotoSyncManager.resumeSyncAsync(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId(), false);
                        }
                    }

                    emitter.onNext(1);
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Integer>() {
                // subscribeOn without observeOn means this consumer runs on an io thread, so the
                // RefreshEvent is posted from there. An exception thrown inside subscribe skips
                // this consumer, so no event is posted in that case.
                @Override
                public void accept(Integer result) throws Exception {
                    LogUtils.e("saveToSystemPhotoAlbum", "-- delete-finish----");
                    RxBus.getDefault().post(new RefreshEvent("-1112222-", "harddisk_refresh_phone1"));
                }
            }, FileUtils::ignoreDeleteError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ignoreDeleteError(Throwable error) throws Exception {
    }

    /**
     * Scales by 1024 per unit and keeps one decimal through "#0.0", using the default locale's
     * symbols. Examples: 500 gives "500B", 1536 gives "1.5KB", 1048576 gives "1.0MB" and
     * 1610612736 gives "1.5GB". Negative sizes give "".
     */
    public static String formatFileSize(long size) {
        String result = "";
        if (size < 0L) {
            return result;
        } else {
            try {
                DecimalFormat format = new DecimalFormat("#0.0");
                double kb = size / 1024.0D;
                double mb = kb / 1024.0D;
                double gb = mb / 1024.0D;
                double tb = gb / 1024.0D;
                if (tb >= 1.0D) {
                    result = format.format(tb) + "TB";
                } else if (gb >= 1.0D) {
                    result = format.format(gb) + "GB";
                } else if (mb >= 1.0D) {
                    result = format.format(mb) + "MB";
                } else if (kb >= 1.0D) {
                    result = format.format(kb) + "KB";
                } else {
                    result = size + "B";
                }
            } catch (Exception ignored) {
            }

            return result;
        }
    }

    /**
     * Chooses between the grid and list icon sets; the detail set is reached only through
     * getDetailIconResId.
     */
    public static int getIconResId(String fileName, boolean isGrid, boolean showVideoIcon) {
        return isGrid ? getGridIconResId(fileName, showVideoIcon) : getListIconResId(fileName, showVideoIcon);
    }

    public static String getMimeType(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String category = getFileCategory(fileName);
            switch (category) {
                case "PIC":
                    return "image/*";
                case "AUDIO":
                    return "audio/*";
                case "VIDEO":
                    return "video/*";
                default:
                    return IntentUtils.getMimeType(fileName);
            }
        } else {
            return "*/*";
        }
    }

    /**
     * Works in two steps: the preference-based category picks an icon family, then the extension
     * (text after the last dot, compared without case) picks an icon inside it. The extension
     * checks apply only within the assigned category: "a.pdf" gets the PDF icon only if the DOC
     * table lists PDF; otherwise it lands in OTHER and gets the generic icon.
     */
    public static int getListIconResId(String fileName, boolean showVideoIcon) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String category = getFileCategory(fileName);
            int lastIndexOf = fileName.lastIndexOf(".");
            // type starts at 1 so PIC needs no assignment; getFileCategory only ever returns PIC,
            // VIDEO, AUDIO, DOC or OTHER.
            int type = 1;
            String extension = fileName.substring(lastIndexOf + 1);
            switch (category) {
                case "DOC":
                    type = 0;
                    break;
                case "PIC":
                    break;
                case "AUDIO":
                    type = 2;
                    break;
                case "OTHER":
                    type = 3;
                    break;
                case "VIDEO":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0:
                    // DOC extensions other than the Word, Excel, PowerPoint or PDF ones break out
                    // of the switch and get the generic icon below.
                    if (!"doc".equalsIgnoreCase(extension) && !"docx".equalsIgnoreCase(extension)) {
                        if (!"xls".equalsIgnoreCase(extension) && !"xlsx".equalsIgnoreCase(extension)) {
                            if (!"ppt".equalsIgnoreCase(extension) && !"pptx".equalsIgnoreCase(extension)) {
                                if ("pdf".equalsIgnoreCase(extension)) {
                                    return R.drawable.icon_filetype_pdf;
                                }
                                break;
                            }
                            return R.drawable.icon_filetype_ppt;
                        }
                        return R.drawable.icon_filetype_excel;
                    }
                    return R.drawable.icon_filetype_word;
                case 1:
                    return R.drawable.icon_filetype_pic;
                case 2:
                    return R.drawable.icon_filetype_audio;
                case 3:
                    if ("txt".equalsIgnoreCase(extension)) {
                        return R.drawable.icon_filetype_txt;
                    }
                    if ("rar".equalsIgnoreCase(extension)) {
                        return R.drawable.icon_filetype_rar;
                    }
                    // In the OTHER family, txt, rar, zip/gz/tar and apk have their own icons;
                    // "backup.tar.gz" is judged by "gz" and gets the zip icon.
                    if (!"zip".equalsIgnoreCase(extension) && !"gz".equalsIgnoreCase(extension)
                            && !"tar".equalsIgnoreCase(extension)) {
                        if ("apk".equalsIgnoreCase(extension)) {
                            return R.drawable.icon_filetype_apk;
                        }
                        return R.drawable.icon_filetype_other;
                    }
                    return R.drawable.icon_filetype_zip;
                case 4:
                    // With showVideoIcon false, a video gets the generic icon instead of the video
                    // one.
                    if (showVideoIcon) {
                        return R.drawable.icon_filetype_video;
                    }
                    return R.drawable.icon_filetype_other;
                default:
                    break;
            }

            return R.drawable.icon_filetype_other;
        } else {
            return R.drawable.icon_filetype_other;
        }
    }

    /**
     * Uses the same mapping as getListIconResId over the detail icon set.
     */
    public static int getDetailIconResId(String fileName, boolean showVideoIcon) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String category = getFileCategory(fileName);
            int lastIndexOf = fileName.lastIndexOf(".");
            int type = 1;
            String extension = fileName.substring(lastIndexOf + 1);
            switch (category) {
                case "DOC":
                    type = 0;
                    break;
                case "PIC":
                    break;
                case "AUDIO":
                    type = 2;
                    break;
                case "OTHER":
                    type = 3;
                    break;
                case "VIDEO":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0:
                    if (!"doc".equalsIgnoreCase(extension) && !"docx".equalsIgnoreCase(extension)) {
                        if (!"xls".equalsIgnoreCase(extension) && !"xlsx".equalsIgnoreCase(extension)) {
                            if (!"ppt".equalsIgnoreCase(extension) && !"pptx".equalsIgnoreCase(extension)) {
                                if ("pdf".equalsIgnoreCase(extension)) {
                                    return R.drawable.icon_filetype_detail_pdf;
                                }
                                break;
                            }
                            return R.drawable.icon_filetype_detail_ppt;
                        }
                        return R.drawable.icon_filetype_detail_excel;
                    }
                    return R.drawable.icon_filetype_detail_word;
                case 1:
                    return R.drawable.icon_filetype_detail_pic;
                case 2:
                    return R.drawable.icon_filetype_detail_audio;
                case 3:
                    if ("txt".equalsIgnoreCase(extension)) {
                        return R.drawable.icon_filetype_detail_txt;
                    }
                    // Here rar shares the archive icon with zip, gz and tar instead of having its
                    // own.
                    if (!"zip".equalsIgnoreCase(extension) && !"rar".equalsIgnoreCase(extension)
                            && !"gz".equalsIgnoreCase(extension) && !"tar".equalsIgnoreCase(extension)) {
                        if ("apk".equalsIgnoreCase(extension)) {
                            return R.drawable.icon_filetype_detail_apk;
                        }
                        return R.drawable.icon_filetype_detail_other;
                    }
                    return R.drawable.icon_filetype_detail_zip;
                case 4:
                    if (showVideoIcon) {
                        return R.drawable.icon_filetype_detail_video;
                    }
                    return R.drawable.icon_filetype_detail_other;
                default:
                    break;
            }

            return R.drawable.icon_filetype_detail_other;
        } else {
            return R.drawable.icon_filetype_detail_other;
        }
    }

    /**
     * Mirrors getListIconResId over the grid icon set, including the separate rar icon.
     */
    public static int getGridIconResId(String fileName, boolean showVideoIcon) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String category = getFileCategory(fileName);
            int lastIndexOf = fileName.lastIndexOf(".");
            int type = 1;
            String extension = fileName.substring(lastIndexOf + 1);
            switch (category) {
                case "DOC":
                    type = 0;
                    break;
                case "PIC":
                    break;
                case "AUDIO":
                    type = 2;
                    break;
                case "OTHER":
                    type = 3;
                    break;
                case "VIDEO":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0:
                    if (!"doc".equalsIgnoreCase(extension) && !"docx".equalsIgnoreCase(extension)) {
                        if (!"xls".equalsIgnoreCase(extension) && !"xlsx".equalsIgnoreCase(extension)) {
                            if (!"ppt".equalsIgnoreCase(extension) && !"pptx".equalsIgnoreCase(extension)) {
                                if ("pdf".equalsIgnoreCase(extension)) {
                                    return R.drawable.icon_filetype_grid_pdf;
                                }
                                break;
                            }
                            return R.drawable.icon_filetype_grid_ppt;
                        }
                        return R.drawable.icon_filetype_grid_excel;
                    }
                    return R.drawable.icon_filetype_grid_word;
                case 1:
                    return R.drawable.icon_filetype_grid_pic;
                case 2:
                    return R.drawable.icon_filetype_grid_audio;
                case 3:
                    if ("txt".equalsIgnoreCase(extension)) {
                        return R.drawable.icon_filetype_grid_txt;
                    }
                    if ("rar".equalsIgnoreCase(extension)) {
                        return R.drawable.icon_filetype_grid_rar;
                    }
                    if (!"zip".equalsIgnoreCase(extension) && !"gz".equalsIgnoreCase(extension)
                            && !"tar".equalsIgnoreCase(extension)) {
                        if ("apk".equalsIgnoreCase(extension)) {
                            return R.drawable.icon_filetype_grid_apk;
                        }
                        return R.drawable.icon_filetype_grid_other;
                    }
                    return R.drawable.icon_filetype_grid_zip;
                case 4:
                    if (showVideoIcon) {
                        return R.drawable.icon_filetype_grid_video;
                    }
                    return R.drawable.icon_filetype_grid_other;
                default:
                    break;
            }

            return R.drawable.icon_filetype_grid_other;
        } else {
            return R.drawable.icon_filetype_grid_other;
        }
    }

    /**
     * These helpers pick the icon for a fixed kind without looking at any name: true gives the
     * grid drawable and false the list one.
     */
    public static int getPictureIconResId(boolean isGrid) {
        return isGrid ? R.drawable.icon_filetype_grid_pic : R.drawable.icon_filetype_pic;
    }

    public static int getFolderIconResId(boolean isGrid) {
        return isGrid ? R.drawable.icon_filetype_grid_folder : R.drawable.icon_filetype_folder;
    }

    public static int getVideoIconResId(boolean isGrid) {
        return isGrid ? R.drawable.icon_filetype_grid_video : R.drawable.icon_filetype_video;
    }

    public static int getAudioIconResId(boolean isGrid) {
        return isGrid ? R.drawable.icon_filetype_grid_audio : R.drawable.icon_filetype_audio;
    }

    public static int getOtherIconResId(boolean isGrid) {
        return isGrid ? R.drawable.icon_filetype_grid_other : R.drawable.icon_filetype_other;
    }

    /**
     * Formats as year/month/day hour:minute in the device's default time zone and locale. Negative
     * times give "", while 0 gives the epoch instant. A new SimpleDateFormat is built on each
     * call, so no formatter is shared between threads.
     */
    public static String formatDate(long time) {
        if (time < 0L) {
            return "";
        } else {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            calendar.setTimeInMillis(time);
            return format.format(calendar.getTime());
        }
    }

    /**
     * Works like formatDate but with dashes and seconds, and a formatting failure returns ""
     * instead of throwing.
     */
    public static String formatDateTime(long time) {
        if (time < 0L) {
            return "";
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return format.format(calendar.getTime());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Lists the folder with directories first; sortType 1 sorts by date, 2 by size, anything else by name.
     */
    public static List<File> listSortedFiles(String folderPath, int sortType) {
        // A folder that does not exist, is not a directory, cannot be listed or is empty yields an
        // empty list, never null.
        List<File> resultList = new ArrayList<>();
        List<File> dirFiles = new ArrayList<>();
        List<File> otherFiles = new ArrayList<>();
        File folder = new File(folderPath);
        File[] fileArray = folder.listFiles();
        if (fileArray != null && fileArray.length != 0) {
            for (int i = 0; i < fileArray.length; ++i) {
                // Ignored names are dropped for files and directories alike.
                if (!isIgnoredFile(fileArray[i])) {
                    if (fileArray[i].isDirectory()) {
                        dirFiles.add(fileArray[i]);
                    } else {
                        otherFiles.add(fileArray[i]);
                    }
                }
            }

            // Sort type 0 and unknown values compare lower-cased names, 1 puts the newest
            // modification time first, and 2 puts the smallest length first. Example with sortType
            // 1: an older directory A, a newer directory B and a file c give B, A, c.
            Comparator<File> comparator = sortType == 0 ? new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
                }
            } : (sortType == 1 ? new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.lastModified() < file2.lastModified()) {
                        return 1;
                    } else {
                        return file1.lastModified() > file2.lastModified() ? -1 : 0;
                    }
                }
            } : (sortType == 2 ? new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.length() > file2.length()) {
                        return 1;
                    } else {
                        return file1.length() < file2.length() ? -1 : 0;
                    }
                }
            } : new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
                }
            }));
            // Both groups use the same comparator, and then all directories are placed ahead of
            // all files regardless of it.
            Collections.sort(dirFiles, comparator);
            Collections.sort(otherFiles, comparator);
            resultList.addAll(dirFiles);
            resultList.addAll(otherFiles);
        }

        return resultList;
    }

    /**
     * Joins with a single slash when at most one slash sits on each side of the seam: ("/a/",
     * "/b") and ("/a", "b") both give "/a/b". Only one slash is trimmed per side, so ("/a//", "b")
     * gives "/a//b". An empty or null part gives "".
     */
    public static String joinPath(String parent, String child) {
        if (!TextUtils.isEmpty(parent) && !TextUtils.isEmpty(child)) {
            String head = parent;
            if (parent.endsWith("/")) {
                head = parent.substring(0, parent.length() - 1);
            }

            String tail = child;
            if (child.startsWith("/")) {
                tail = child.substring(1);
            }

            return head + "/" + tail;
        } else {
            return "";
        }
    }

    /**
     * Reads a string from the private preferences file with the given name; a missing key, a null
     * context or any exception, such as a non-string value stored under the key, yields "".
     */
    public static String readPreference(Context context, String name, String key) {
        String value = "";

        try {
            SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            value = preferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Maps the file extension to PIC, VIDEO, AUDIO or DOC using the extension tables kept in
     * shared preferences; anything unknown is OTHER.
     */
    public static String getFileCategory(String fileName) {
        String category = "OTHER";
        Context context = Utils.getContext();
        // A name without a dot stays OTHER. The extension is everything after the last dot, so
        // "clip.backup.MP4" looks up "MP4" and "notes." looks up an empty key.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            String key;
            if (extension.equalsIgnoreCase("iso")) {
                key = "ISO";
            } else {
                key = extension.toUpperCase();
            }

            // The tables are checked in the order IMAGE, VIDEO, AUDIO, DOC, and the first one
            // holding a non-empty value for the key wins; the stored value itself is never used.
            // Each call can read up to four preference files.
            if (!TextUtils.isEmpty(readPreference(context, "IMAGE", key))) {
                category = "PIC";
            } else if (!TextUtils.isEmpty(readPreference(context, "VIDEO", key))) {
                category = "VIDEO";
            } else if (!TextUtils.isEmpty(readPreference(context, "AUDIO", key))) {
                category = "AUDIO";
            } else if (!TextUtils.isEmpty(readPreference(context, "DOC", key))) {
                category = "DOC";
            }

            return category;
        } else {
            return category;
        }
    }

    /**
     * Returns the text after the last '/', so "/a/b/c.jpg" gives "c.jpg". A path without '/' comes
     * back unchanged, and null or "" is returned as is.
     */
    public static String getFileNameFromPath(String path) {
        String fileName = path;
        if (!TextUtils.isEmpty(path) && path.contains("/")) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }

        return fileName;
    }

    public static volatile AtomicInteger counter = new AtomicInteger(0);

    /**
     * True for null, empty names, dot-prefixed names and a fixed set of names such as lost+found
     * and Thumbs.db, compared without case. Only the name is checked, not whether the entry is a
     * file or a directory.
     */
    public static boolean isIgnoredFile(File file) {
        if (file == null) {
            return true;
        }

        String name = file.getName();
        if (TextUtils.isEmpty(name)) {
            return true;
        }

        if (name.startsWith(".")) {
            return true;
        }

        if (name.equalsIgnoreCase("lost+found")) {
            return true;
        }

        if (name.equalsIgnoreCase("LOST.DIR")) {
            return true;
        }

        if (name.equalsIgnoreCase("System Volume Information")) {
            return true;
        }

        if (name.equalsIgnoreCase("$RECYCLE.BIN")) {
            return true;
        }

        if (name.equalsIgnoreCase("Alarms")) {
            return true;
        }

        if (name.equalsIgnoreCase("Notifications")) {
            return true;
        }

        if (name.equalsIgnoreCase("Ringtones")) {
            return true;
        }

        if (name.equalsIgnoreCase("Podcasts")) {
            return true;
        }

        if (name.equalsIgnoreCase("Thumbs.db")) {
            return true;
        }

        return false;
    }

    /**
     * Opens the content URI and copies it into the temp folder through writeTempFile, then closes
     * the input stream itself, since writeTempFile leaves it open. Returns null when the URI has
     * no authority, the stream cannot be opened, or the copy fails. A null uri throws
     * NullPointerException before the try.
     */
    public static File copyUriToTempFile(Context context, Uri uri, String fileName) {
        File file = null;
        if (uri.getAuthority() != null) {
            InputStream inputStream = null;

            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                file = writeTempFile(context, inputStream, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }

            }
        }

        return file;
    }

    /**
     * Replaces a leading "/storage/emulated/0" with the localized storage_emulated_name label, so
     * "/storage/emulated/0/DCIM" becomes the label followed by "/DCIM". Other paths come back
     * unchanged, and empty or null input gives "".
     */
    public static String getDisplayPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            try {
                if (path.startsWith("/storage/emulated/0")) {
                    path = Utils.getString(R.string.storage_emulated_name) + path.replaceFirst("/storage/emulated/0", "");
                }
            } catch (Exception ignored) {
            }

            return path;
        }
    }
}
