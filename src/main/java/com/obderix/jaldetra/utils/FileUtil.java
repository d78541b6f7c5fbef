/*
 * Static helpers for a file-browsing client: they format sizes and times, classify files by
 * extension, pick type icons, join and parse paths, list directories, and keep the Android
 * MediaStore in step with downloaded media. Classification runs isPic/isVideo → getFileName →
 * getFileType → getFileSp, where getFileSp reads SharedPreferences tables keyed by upper-case
 * extension. The media helpers act only on paths under RepositoryConstant.DB_BASE_PATH and use the
 * same classification to choose the image or video MediaStore table. The delete helpers do their
 * work on the RxJava io scheduler. They remove a file and then prune its parent, the per-user
 * cache directory and the device cache directory when each is left empty, and most then post a
 * refresh FileTransferEvent on RxBus. The only mutable shared state is the fileId counter.
 */
package com.obderix.jaldetra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.obderix.hidatabase.greendao.model.DownloadFileInfoEntity;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.repository.RepositoryConstant;
import com.obderix.jaldetra.sp.MySharedUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.Utils;

/**
 * Holds no instance state; every member is static and may be called from any thread, though the
 * MediaStore helpers need a Context.
 */
public class FileUtil {

    public static final String PHOTO_AlBUMTYPE_ALL = "0";//所有文件,包括图片和视频
    public static final String PHOTO_AlBUMTYPE_VIDEO = "1";//只有视频文件
    public static final String PHOTO_AlBUMTYPE_IMAGE = "2";//只有图片文件

    /**
     * The size comes from File.length(), which is 0 for a missing file, so a missing file shows as
     * "0B".
     */
    public static String fileSizeMsg(File file) {
        return fileSizeMsg(file.length());
    }

    /**
     * Divides by 1024 at each step and picks the largest unit whose value is at least 1, with one
     * decimal place. For example, 1536 gives d = 1.5 and "1.5KB", 1023 stays "1023B", and 1048576
     * gives "1.0MB". Byte counts below 1024 are printed as the raw long with no decimals, and a
     * negative length gives an empty string.
     */
    public static String fileSizeMsg(long length) {
        if (length < 0) {
            return "";
        }
        double d = length / 1024.0;
        double m = d / 1024.0;
        double h = m / 1024.0;
        double t = h / 1024.0;
        DecimalFormat df = new DecimalFormat("#0.0");
        return t >= 1 ? df.format(t) + "TB" :
                h >= 1 ? df.format(h) + "GB" :
                        m >= 1 ? df.format(m) + "MB" :
                                d >= 1 ? df.format(d) + "KB" :
                                        length + "B";
    }

    /**
     * A null or unparseable string gives "0" with no unit. A parseable negative number goes
     * through the long overload and gives "".
     */
    public static String fileSizeMsg(String length) {
        if (length == null) {
            return "0";
        }
        try {
            long fileSize = Long.valueOf(length);
            return fileSizeMsg(fileSize);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Category strings returned by getFileType; getFileImageResid switches on exactly these
     * values.
     */
    public static final String FILETYPE_PIC = "PIC";
    public static final String FILETYPE_VIDEO = "VIDEO";
    public static final String FILETYPE_AUDIO = "AUDIO";
    public static final String FILETYPE_DOC = "DOC";
    public static final String FILETYPE_OTHER = "OTHER";

    /**
     * Categories are not hard-coded here. The extension, upper-cased, is looked up as a key in the
     * SharedPreferences files named "IMAGE", "VIDEO", "AUDIO" and "DOC", and any non-empty stored
     * value means membership. For example, "movie.mkv" looks up "MKV" and returns VIDEO only if
     * the VIDEO file has that key and IMAGE does not.
     */
    public static String getFileType(String fileName) {
        Context context = Utils.getContext();
        String fileUploadType = FILETYPE_OTHER;
        // A name without a dot has no extension to look up, so it falls back to OTHER.
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            return fileUploadType;
        }
        // xxx.mkv
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        String value;
        if (fileType.equalsIgnoreCase("iso")) {
            value = "ISO";
        } else {
            value = fileType.toUpperCase();
        }
        // The order of these checks decides ties. An extension stored in more than one preference
        // file is reported as the first match, with image checked first and document last. The
        // image table is named "IMAGE" but yields FILETYPE_PIC.
        if (!TextUtils.isEmpty(getFileSp(context, "IMAGE", value))) {
            fileUploadType = FILETYPE_PIC;
        } else if (!TextUtils.isEmpty(getFileSp(context, FILETYPE_VIDEO, value))) {
            fileUploadType = FILETYPE_VIDEO;
        } else if (!TextUtils.isEmpty(getFileSp(context, FILETYPE_AUDIO, value))) {
            fileUploadType = FILETYPE_AUDIO;
        } else if (!TextUtils.isEmpty(getFileSp(context, FILETYPE_DOC, value))) {
            fileUploadType = FILETYPE_DOC;
        } else {
            fileUploadType = FILETYPE_OTHER;
        }
        return fileUploadType;
    }

    /**
     * Despite its name, defValue is the preference key being read and key names the preferences
     * file. Any exception while reading is logged and treated as "not listed", which returns "".
     */
    private static String getFileSp(Context context, String key, String defValue) {
        String fileValueSp = "";
        try {
            fileValueSp = context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(defValue, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileValueSp;
    }

    /**
     * Classifies by the part after the last slash only. A bare name such as "a.jpg" with no slash
     * gives an empty name from getFileName and therefore returns false.
     */
    public static boolean isPic(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String fileName = getFileName(filePath);
        String fileType = getFileType(fileName);
        if (FILETYPE_PIC.equals(fileType)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isPic: the path must contain a slash, or the result is false.
     */
    public static boolean isVideo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String fileName = getFileName(filePath);
        String fileType = getFileType(fileName);
        if (FILETYPE_VIDEO.equals(fileType)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the last slash, so "/sdcard/d/b.jpg" gives "b.jpg". A path ending in
     * "/" and a path with no slash at all both give "".
     */
    public static String getFileName(String path) {
        String fileName = "";
        if (!TextUtils.isEmpty(path) && path.contains("/")) {

            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    public static String getUploadFileType(String fileName) {
        return getFileType(fileName);
    }

    /**
     * Maps a name to a drawable in two steps: first from the category string to a MEDIATYPE int,
     * then from that int to an icon. Document and OTHER icons are further refined by the literal
     * suffix, compared case-insensitively. For example, "report.XLSX" gives the Excel icon only if
     * getFileType classed it as DOC, and "a.zip" gives the archive icon only if it fell through to
     * OTHER.
     */
    public static int getFileImageResid(String fileName) {
        // Starts at OTHER so that a category string matching no case below still ends on the
        // generic icon.
        int type = MEDIATYPE_OTHER;
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            return R.drawable.icon_filetype_other;
        }

        String fileType = getUploadFileType(fileName);

        // Taken from the original name without case change; every suffix comparison below ignores
        // case.
        String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        switch (fileType) {
            case FILETYPE_OTHER:
                type = MEDIATYPE_OTHER;
                break;
            case FILETYPE_VIDEO:
                type = MEDIATYPE_VIDEO;
                break;
            case FILETYPE_PIC:
                type = MEDIATYPE_PIC;
                break;
            case FILETYPE_AUDIO:
                type = MEDIATYPE_AUDIO;
                break;
            case FILETYPE_DOC:
                type = FMEDIATYPE_DOC;
                break;
        }
        switch (type) {
            case MEDIATYPE_AUDIO:
                return R.drawable.icon_filetype_audio;
            case MEDIATYPE_VIDEO:
                return R.drawable.icon_filetype_video;
            case MEDIATYPE_PIC:
                return R.drawable.icon_filetype_pic;
            case FMEDIATYPE_DOC:
                // A DOC extension that is not Word, Excel, PowerPoint or PDF still shows the
                // generic icon.
                if ("doc".equalsIgnoreCase(fileSuffix) || "docx".equalsIgnoreCase(fileSuffix)) {
                    return R.drawable.icon_filetype_word;
                } else if ("xls".equalsIgnoreCase(fileSuffix) || "xlsx".equalsIgnoreCase(fileSuffix)) {
                    return R.drawable.icon_filetype_excel;
                } else if ("ppt".equalsIgnoreCase(fileSuffix) || "pptx".equalsIgnoreCase(fileSuffix)) {
                    return R.drawable.icon_filetype_ppt;
                } else if ("pdf".equalsIgnoreCase(fileSuffix)) {
                    return R.drawable.icon_filetype_pdf;
                } else {
                    return R.drawable.icon_filetype_other;
                }
            case MEDIATYPE_OTHER:
                // These suffixes get their own icons only when the preferences did not place them
                // in another category.
                if ("txt".equalsIgnoreCase(fileSuffix)) {
                    return R.drawable.icon_filetype_txt;
                } else if ("zip".equalsIgnoreCase(fileSuffix)
                        || "rar".equalsIgnoreCase(fileSuffix)
                        || "gz".equalsIgnoreCase(fileSuffix)
                        || "tar".equalsIgnoreCase(fileSuffix)) {
                    return R.drawable.icon_filetype_zip;
                } else if ("apk".equalsIgnoreCase(fileSuffix)) {
                    return R.drawable.icon_filetype_apk;
                }
                return R.drawable.icon_filetype_other;

            default:
                return R.drawable.icon_filetype_other;
        }
    }

    /**
     * The directory and name are joined with exactly one slash added when needed. A leading slash
     * on fileName is kept, so "dir/" plus "/a" gives "dir//a". getFilePathSingleSlash strips that
     * slash.
     */
    public static String getFilePath(String remoteDir, String fileName) {
        // An empty directory or an empty name gives "" rather than a partial path.
        if (TextUtils.isEmpty(remoteDir) || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String url;
        if (remoteDir.endsWith("/")) {
            url = remoteDir + fileName;
        } else {
            url = remoteDir + "/" + fileName;
        }
        return url;

    }

    /**
     * 拼接目录和文件名，中间只保留一个斜杠
     */
    public static String getFilePathSingleSlash(String remoteDir, String fileName) {
        if (TextUtils.isEmpty(remoteDir) || TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (remoteDir.endsWith("/")) {
            remoteDir = remoteDir.substring(0, remoteDir.length() - 1);
        }
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        return remoteDir + "/" + fileName;

    }

    /**
     * @param source 原始字符串
     * @param regex  要匹配的正则
     * @param index  从1开始
     * @return 第index次匹配的起始位置，没有则为-1
     */
    public static int matcherStringIndex(String source, String regex, int index) {
        try {
            if (TextUtils.isEmpty(source) || TextUtils.isEmpty(regex) || index < 1) {
                return -1;
            }
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(source);
            int start = 0;
            while (true) {
                if (matcher.find() && ++start != index) {
                    continue;
                }
                break;
            }
            // matcher.start() is read only when the last find() succeeded, because only then can
            // the count equal index.
            if (start == index) {
                return matcher.start();
            }
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Intermediate codes used by getFileImageResid between the category string and the drawable.
     */
    public static final int MEDIATYPE_VIDEO = 1;//视频
    public static final int MEDIATYPE_PIC = 2;//图像
    public static final int MEDIATYPE_AUDIO = 3;//音频
    public static final int FMEDIATYPE_DOC = 4;//文档
    public static final int MEDIATYPE_OTHER = 5;

    /**
     * @param someString yyyy-MM-dd HH:mm:ss
     */
    public static long getDate(String someString) {
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = format.parse(someString);
        } catch (ParseException e) {
            e.printStackTrace();

            date = new Date();
        }
        return date.getTime();
    }

    public static Uri getUriFromFile(File file) {
        if (file == null) {
            return null;
        }
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(Utils.getContext(),
                        "com.obderix.jaldetra.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Process-wide counter starting at 0, so the first getFileId call returns 1. It is not
     * persisted, so numbering restarts with each process.
     */
    private static volatile AtomicInteger fileId = new AtomicInteger(0);

    /**
     * 获取int的值
     *
     * @return id增量
     */
    public static int getFileId() {
        return fileId.incrementAndGet();
    }


    /**
     * Returns visible children of one directory, with no recursion. Directories come first, then
     * files, each group sorted by lower-cased name. A path that is not a directory, or cannot be
     * listed, makes listFiles return null, and the result is an empty list.
     */
    public static List<File> getFiles(String filePath) {
        List<File> list = new ArrayList<File>();// 定义局部变量
        List<File> dirList = new ArrayList<File>();// 定义目录文件List集合
        List<File> fileList = new ArrayList<File>();// 定义文件List集合
        File baseFile = new File(filePath);// 创建File对象
        File[] files = baseFile.listFiles();// 列出该File对象下所有的文件夹和文件
        if (null != files && files.length != 0) {// 判断是否为空 如果为空则不进行任何操作 不为空就进行操作
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // 隐藏文件、lost+found、LOST.DIR、System Volume Information、$RECYCLE.BIN、Alarms、Notifications、Ringtones、Podcasts
                if (isSkipFile(file)) {
                    continue;

                } else {
                    if (file.isDirectory()) {// 判断是否为文件夹
                        dirList.add(file);
                    } else {
                        fileList.add(file);
                    }
                }

            }

            // Lower-casing both names makes the order case-insensitive, so "b" sorts after "A"
            // even though 'b' > 'A' and also 'a' < 'b'.
            Comparator comparator = new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String name0 = o1.getName().toLowerCase();
                    String name1 = o2.getName().toLowerCase();
                    return name0.compareTo(name1);
                }
            };

            Collections.sort(dirList, comparator);
            Collections.sort(fileList, comparator);
            if (dirList != null && dirList.size() > 0) {
                list.addAll(dirList);
            }
            if (fileList != null && fileList.size() > 0) {
                list.addAll(fileList);
            }
        }
        return list;
    }

    /**
     * Applies to files and directories alike. A regular file named "alarms" or "thumbs.db" is
     * hidden just as the system folders are, and so is any dot-prefixed name.
     */
    private static boolean isSkipFile(File file) {
        String name = file.getName();
        if (name.startsWith(".")) {
            return true;
        }
        /**
         * 比较文件名， 忽略大小写
         */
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
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * Unlike the File overload, this uses the shorter "yyyy/MM/dd - HH:mm" display form, and it
     * treats zero or negative times as unknown, returning "".
     */
    public static String getModifiedTime(long f) {
        if (f <= 0) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        // yyyy/MM/dd - HH:mm
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd - HH:mm");
        cal.setTimeInMillis(f);
        return formatter.format(cal.getTime());
    }


    /**
     * Converts a taken-time string that uses colons between the date fields into the same
     * "yyyy/MM/dd - HH:mm" display form as getModifiedTime(long). Text that fails to parse returns
     * "".
     */
    public static String getPhotoTakeTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            date = format.parse(time);
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd - HH:mm");
            cal.setTimeInMillis(date.getTime());
            return formatter.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存图片或者视频文件到系统相册
     */
    public static void saveToSystemPhotoAlbum(Context mContext, String filePath) {
        try {
            if (TextUtils.isEmpty(filePath) || mContext == null) {
                return;
            }
            if (!PermissionUtils.checkStoragePermissionNoshowDialog(mContext)) {
                return;
            }
            if (!filePath.startsWith(RepositoryConstant.DB_BASE_PATH)) {
                return;

            }
            if (isPic(filePath) || isVideo(filePath)) {
                File file = new File(filePath);
                KLog.i("saveToSystemPhotoAlbum", "---111-filePath:" + filePath);
                // Built from the raw file path, not from getUriFromFile, because it is only used
                // as the data of the scan broadcast below.
                final Uri uri = Uri.fromFile(file);
                KLog.i("saveToSystemPhotoAlbum", "---222-filePath:" + filePath);
                ContentValues contentValues = new ContentValues();
                if (isPic(filePath)) {
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    contentValues.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                    contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
                    mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                }

                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes one local file in the background and removes its MediaStore row when the file is
     * media under DB_BASE_PATH. It also prunes any directories left empty, and then posts the
     * refresh event. The permission check runs on the caller's thread; everything else runs on an
     * io thread.
     */
    public static void deleteSystemPhotoAlbum(final Context mContext, final String filePath) {
        try {
            if (!PermissionUtils.checkStoragePermissionNoshowDialog(mContext)) {
                return;
            }
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    File file = new File(filePath);
                    KLog.i("saveToSystemPhotoAlbum", "--delete filePath:" + filePath);
                    if (file.exists()) {

                        KLog.i("saveToSystemPhotoAlbum", "--delete-222-filePath:" + filePath);
                        // The MediaStore row is matched by its DATA column, which equals the
                        // absolute path. Files that are not media are still deleted below; they
                        // just have no row removed.
                        if (filePath.startsWith(RepositoryConstant.DB_BASE_PATH) && (isPic(filePath) || isVideo(filePath))) {
                            int result = -1;
                            if (isPic(filePath)) {
                                String[] paths = new String[]{file.getAbsolutePath()};
                                result = mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Images.Media.DATA + " =? ",
                                        paths
                                );
                                KLog.i("saveToSystemPhotoAlbum", "--iamge delete-result:" + result);
                            } else {
                                String[] paths = new String[]{file.getAbsolutePath()};
                                result = mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Video.Media.DATA + " =? ",
                                        paths
                                );
                                KLog.i("saveToSystemPhotoAlbum", "--video delete-result:" + result);
                            }
                        }
                        // After the file goes, its parent is removed only if listing it shows no
                        // entries. A directory that is not empty is left in place.
                        file.delete();
                        File pFile = file.getParentFile();
                        if (pFile != null && pFile.exists()) {
                            File[] files = pFile.listFiles();
                            if (files != null && files.length == 0) {
                                pFile.delete();

                            }
                        }
                    }

                    // Runs even when the file did not exist, so empty cache roots are pruned on
                    // every call.
                    FileUtil.delUserPathRootFile();

                    e.onNext(1);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            KLog.i("saveToSystemPhotoAlbum", "-- delete-finish----");
                            RxBus.getDefault().post(new FileTransferEvent("-1112222-", "harddisk_refresh_phone1"));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Batch version of deleteSystemPhotoAlbum for finished download records. Files are deleted and
     * their empty parents pruned as the list is walked, and qualifying media paths are gathered by
     * table. Entries whose local file no longer exists are skipped entirely.
     */
    public static void clearDownLoadFinishFile(final Context mContext, final List<DownloadFileInfoEntity> fileList) {
        if (fileList == null || fileList.size() == 0) {
            return;
        }

        try {
            if (!PermissionUtils.checkStoragePermissionNoshowDialog(mContext)) {
                return;
            }
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    String dbPath = RepositoryConstant.DB_BASE_PATH;
                    List<String> imagePaths = new ArrayList<>();
                    List<String> videoPaths = new ArrayList<>();

                    for (DownloadFileInfoEntity downloadFileInfoEntity : fileList) {
                        String filePath = downloadFileInfoEntity.getLocalpath();
                        File file = new File(filePath);
                        KLog.i("saveToSystemPhotoAlbum", "--delete filePath:" + filePath);
                        if (!file.exists()) {
                            continue;
                        }

                        KLog.i("saveToSystemPhotoAlbum", "--delete-222-filePath:");
                        if (filePath.startsWith(dbPath) && (isPic(filePath) || isVideo(filePath))) {
                            if (isPic(filePath)) {
                                imagePaths.add(filePath);
                            } else {
                                videoPaths.add(filePath);
                            }
                        }
                        file.delete();

                        File pFile = file.getParentFile();
                        if (pFile != null && pFile.exists()) {
                            File[] files = pFile.listFiles();
                            if (files != null && files.length == 0) {
                                pFile.delete();

                            }
                        }
                    }

                    // Cache directories are pruned only after every file in the batch is gone, so
                    // they can actually be empty by now.
                    FileUtil.delUserPathRootFile();
                    // Each call starts its own io subscription, so this method's emission and the
                    // refresh event below do not wait for the MediaStore rows to be removed.
                    if (imagePaths.size() > 0) {
                        FileUtil.deleteMediaStoreImages(mContext, imagePaths, true);
                    }

                    if (videoPaths.size() > 0) {
                        FileUtil.deleteMediaStoreImages(mContext, videoPaths, false);
                    }

                    e.onNext(1);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            KLog.i("saveToSystemPhotoAlbum", "-- delete-finish----");
                            RxBus.getDefault().post(new FileTransferEvent("-1112222-", "harddisk_refresh_phone1"));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The user directory is checked first, because the device root can only become empty after it
     * is removed. The path is built from the current device's picture-cache root plus the stored
     * user id. Any failure, including a missing device or user id, is silently ignored.
     */
    private static void delUserPathRootFile() {
        try {
            String pathRoot = FileProcRepository.getPICCacheFilePath(DeviceRepository.getInstance().getCurrenDevice());
            //删除空的用户目录
            String userId = MySharedUtils.getUserId();
            String filePath = pathRoot + "/" + userId;
            File file = new File(filePath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length == 0) {
                    file.delete();
                }
            }
            delDevicePathRootFile();
        } catch (Exception e) {

        }


    }

    /**
     * Removes the device's picture-cache root only when it has no entries left, so other users'
     * directories keep it alive.
     */
    private static void delDevicePathRootFile() {
        try {
            String pathRoot = FileProcRepository.getPICCacheFilePath(DeviceRepository.getInstance().getCurrenDevice());

            File file = new File(pathRoot);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * The flag selects the table: true deletes from the image table, false from the video table.
     * There is one ContentResolver delete per path, matched on the DATA column. An empty list runs
     * no deletes but still logs the elapsed time.
     */
    private static void deleteMediaStoreImages(final Context mContext, final List<String> pathList, final boolean isImage) {
        if (pathList == null) {
            return;
        }
        try {
            if (!PermissionUtils.checkStoragePermissionNoshowDialog(mContext)) {
                return;
            }
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    long start = System.currentTimeMillis();
                    if (isImage) {
                        for (String path : pathList) {
                            String[] paths = new String[]{path};
                            mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + " =? ",
                                    paths
                            );
                        }

                    } else {
                        for (String path : pathList) {
                            String[] paths = new String[]{path};
                            mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Video.Media.DATA + " =? ",
                                    paths
                            );
                        }

                    }

                    KLog.i("saveToSystemPhotoAlbum", "-- delete-image----" + (System.currentTimeMillis() - start));

                    e.onNext(1);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            KLog.i("saveToSystemPhotoAlbum", "-- delete-image-finish----");


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Escapes only these four characters, and "%" is replaced first so the escapes added afterward
     * are not escaped again. For example, "a b%" becomes "a b%25" and then "a%20b%25", whereas
     * doing "%" last would turn "%20" into "%2520". Other reserved characters such as "#" or "&"
     * pass through unchanged.
     */
    public static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("%")) {
            url = url.replace("%", "%25");
        }
        if (url.contains("+")) {
            url = url.replace("+", "%2B");
        }
        if (url.contains(" ")) {
            url = url.replace(" ", "%20");
        }
        if (url.contains("?")) {
            url = url.replace("?", "%3F");
        }

        return url;
    }

    /**
     * Turns a device storage path into a display path that starts with a localized label, or
     * returns "" when no rule matches or any exception occurs. "/mnt/data/public/x.jpg" becomes
     * the public-tab label plus "/x.jpg".
     */
    public static String getPhotoDetailPath(String oriPath) {
        if (TextUtils.isEmpty(oriPath)) {
            return "";
        }
        try {
            if (oriPath.startsWith("/mnt/data")) {
                if (oriPath.startsWith("/mnt/data/public")) {
                    return Utils.getString(R.string.fileVM_tab_public) + oriPath.replaceFirst("/mnt/data/public", "");
                }
                // The segment between the fourth and fifth slash picks the label. In
                // "/mnt/data/u/root/a.jpg" those slashes sit at 11 and 16, rootStr is "root", and
                // the result is the dividing-title label plus "/a.jpg". A segment of ".safe" maps
                // to the safe-box label, and any other segment falls through to "".
                int startIndex = FileUtil.matcherStringIndex(oriPath, "/", 4);
                int endIndex = FileUtil.matcherStringIndex(oriPath, "/", 5);
                if (startIndex != -1 && endIndex != -1) {

                    String rootStr = oriPath.substring(startIndex + 1, endIndex);
                    Log.i("aaaa", "----rootStr:" + rootStr);
                    if (TextUtils.equals(rootStr, "root")) {
                        return Utils.getString(R.string.filelist_dividing_title) + oriPath.substring(endIndex);

                    } else if (TextUtils.equals(rootStr, ".safe")) {
                        return Utils.getString(R.string.safebox_title) + oriPath.substring(endIndex);
                    }

                }
            } else if (oriPath.startsWith("/mnt/s")) {
                // Any path whose segment after "/mnt/" starts with "s" is shown under the USB-disk
                // label from its third slash onward. For example, "/mnt/sda1/dir/f" keeps
                // "/dir/f".
                int startIndex = FileUtil.matcherStringIndex(oriPath, "/", 3);
                if (startIndex != -1) {
                    return Utils.getString(R.string.fileVM_tab_udisk) + oriPath.substring(startIndex);
                }

            }
        } catch (Exception e) {

        }

        return "";
    }

}
