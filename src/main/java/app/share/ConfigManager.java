/*
 * Shares photos, videos and device files through the system share sheet, downloading any item that
 * is not already in the local share folder. Each share method shows a progress dialog and then
 * does its work inside an Observable body. That body reuses cached files, queues the missing ones
 * with TransferManager, and blocks on the shared lock until an RxBus listener sees every task end.
 * The Observable then turns the files into MediaStore or FileUtils URIs and hands them to
 * ShareHelper on the consumer side. The consumer side, and the error handlers, dispose the
 * listener and close the dialog. The singleton also holds list and browsing flags for its callers.
 */
package app.share;

import app.model.BlankRecord;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util.FileUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import jaldetra.api.FileRepository;
import jaldetra.api.DeviceRepository;

import app.account.AppSettings;

import app.cloud.model.DeviceInfo;
import app.cloud.model.TransferFileInfo;

import app.db.TransferDao;

import me.goldze.mvvmhabit.bus.RxBus;

import transfer.TransferManager;

import io.reactivex.functions.Consumer;
import com.obderix.jaldetra.R;

/**
 * Singleton that pairs plain UI state (path, title, mode flags, cached list responses) with the
 * share pipeline. Only one dialog, lock and listener subscription exist, so overlapping share
 * calls reuse the same fields.
 */
public class ConfigManager {

    /**
     * Created lazily by getInstance with no synchronization, so the first call should come from a
     * single thread.
     */
    public static ConfigManager instance;
    public String currentPath;
    public String currentTitle;
    public boolean singleMode;
    public boolean fromAlbum;
    public boolean fromCloud;
    public boolean showPicker;
    public boolean lockedFlag;
    public boolean replaceMode;
    /**
     * At most one tip dialog is held at a time; showProgress always dismisses and nulls it before
     * building a new one.
     */
    public QMUITipDialog progressDialog;
    public List<LocalFileItem> localFileItems;
    public HiShareRespBean<List<HiPhotoAlbumListBean>> albumListResp;
    public HiShareRespBean<List<FileInfoBean>> fileListResp;
    public boolean hiddenFlag;
    /**
     * Written inside sharePhotos' background body and read by its consumer once that body emits,
     * so it carries the MIME type computed for the current photo share. shareFileInfos uses its
     * own local variable instead.
     */
    public String mimeType = "*/*";
    /**
     * Monitor shared by the download waiters and their RxBus listeners: the waiters call wait() on
     * it and the listeners call notifyAll() once every task reports an end state.
     */
    public final Object lock = new Object();
    /**
     * Holds the RxBus listener created by the most recent downloadAndCollect or downloadVideo
     * call. Each share consumer and error handler disposes it if it is still live.
     */
    public Disposable subscription = null;

    public static ConfigManager getInstance() {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    
    /**
     * Cached and downloaded share files live here. Callers append a bare file name to it without
     * adding a separator.
     */
    public static String getFolderPath() {
        return FileRepository.getShareFilesDir();
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Sets both flags in one call; the other flags have separate setters.
     */
    public void setSingleAndHidden(boolean singleMode, boolean hiddenFlag) {
        this.singleMode = singleMode;
        this.hiddenFlag = hiddenFlag;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public void setFromAlbum(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public void setShowPicker(boolean showPicker) {
        this.showPicker = showPicker;
    }

    /**
     * Clears replaceMode, and setReplaced clears lockedFlag, so setting either one through these
     * setters leaves the other false.
     */
    public void setLocked(boolean lockedFlag) {
        this.lockedFlag = lockedFlag;
        this.replaceMode = false;
    }

    public void setReplaced(boolean replaceMode) {
        this.replaceMode = replaceMode;
        this.lockedFlag = false;
    }

    public void setAlbumListResp(HiShareRespBean<List<HiPhotoAlbumListBean>> resp) {
        this.albumListResp = resp;
    }

    public void setFileListResp(HiShareRespBean<List<FileInfoBean>> resp) {
        this.fileListResp = resp;
    }

    public void setLocalFileItems(List<LocalFileItem> items) {
        this.localFileItems = items;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public List<LocalFileItem> getLocalFileItems() {
        return localFileItems;
    }

    public HiShareRespBean<List<HiPhotoAlbumListBean>> getAlbumListResp() {
        return albumListResp;
    }

    public HiShareRespBean<List<FileInfoBean>> getFileListResp() {
        return fileListResp;
    }

    public boolean isHidden() {
        return hiddenFlag;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public boolean isFromAlbum() {
        return fromAlbum;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }

    public boolean isShowPicker() {
        return showPicker;
    }

    public boolean isLocked() {
        return lockedFlag;
    }

    public boolean isReplaced() {
        return replaceMode;
    }

    
    /**
     * Returns at once when the context is null, the list is null or empty, or storage permission
     * is missing, and then no dialog appears. remark and offset reach downloadPhotos as
     * requesterUid and blockSize, which end up as each task's remark and offset. shareFlag is not
     * read here.
     */
    public void sharePhotos(final List<ObdeRixPhotoBean> files, final Context context, final String remark, final long offset, int shareFlag) {
        if (context == null || files == null || files.size() == 0) return;
        if (!PermissionUtils.checkStoragePermission(context)) return;

        showProgress(context, ResourceUtils.getString2(R.string.file_send_tips));
        // Reset before the background work so a value left by an earlier share is not reused if
        // this one fails early.
        mimeType = "*/*";

        Observable.create(new ObservableOnSubscribe<ArrayList<Uri>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Uri>> emitter) throws Exception {
                List<ShareItem> items = new ArrayList<>();
                String currentDeviceId = DeviceRepository.getInstance().getCurrentDeviceId();
                List<ObdeRixPhotoBean> filesToDownload = new ArrayList<>();
                // Sorts each bean into ready ShareItems or filesToDownload. Device-side videos are
                // always downloaded. Other videos are shared from their local path. Device-side
                // photos are reused from the share folder when md5 + ".jpg" already exists there.
                for (ObdeRixPhotoBean bean : files) {
                    if (bean.isVideoFile()) {
                        if (bean.isJaldeTraPhoto()) {
                            filesToDownload.add(bean);
                        } else {
                            // localFile and fromUri both true marks a video already on the phone;
                            // the URI loop sends this case to videoUriFor.
                            ShareItem item = new ShareItem();
                            item.setLocalFile(true);
                            item.setFromUri(true);
                            item.setPath(bean.getLocalFilePath());
                            items.add(item);
                        }
                        continue;
                    }
                    // localFile false routes the item to imageUriFor later, whether it is a cached
                    // device photo or a phone photo.
                    ShareItem item = new ShareItem();
                    item.setLocalFile(false);
                    if (bean.isJaldeTraPhoto()) {
                        String folderPath = getFolderPath();
                        // This name must match the one buildPhotoTasks gives the download, so a
                        // later share finds the cached copy instead of downloading again.
                        String fileName = bean.getMd5() + ".jpg";
                        String filePath = folderPath + fileName;
                        File f = new File(filePath);
                        if (f.exists()) {
                            item.setPath(filePath);
                            items.add(item);
                        } else {
                            filesToDownload.add(bean);
                        }
                    } else {
                        item.setPath(bean.getLocalFilePath());
                        items.add(item);
                    }
                }
                boolean hasImage = false;
                boolean hasVideo = false;
                if (filesToDownload.size() > 0) {
                    Logger.log("sharePhotos", "-------down ppcs:-aa-----");
                    // Blocks this background thread until every queued task ends. Only tasks that
                    // ended successfully come back as items, so failed downloads simply drop out
                    // of the share.
                    List<ShareItem> shares = downloadPhotos(filesToDownload, remark, offset);
                    if (shares != null) {
                        items.addAll(shares);
                    }
                    Logger.log("sharePhotos", "-------down ppcs:-bb-----");
                }
                ArrayList<Uri> uriList = new ArrayList<>();
                long startTime = System.currentTimeMillis();
                // Turns each item into a content URI. A failure on one item is printed and
                // skipped, so the rest can still be shared.
                for (ShareItem item : items) {
                    try {
                        Uri uri;
                        // Photos are looked up or inserted in MediaStore images; imageUriFor
                        // already grants access, so no extra grant is done here.
                        if (!item.isLocalFile()) {
                            File file = new File(item.getPath());
                            uri = imageUriFor(context, file);
                            if (uri != null) {
                                hasImage = true;
                                uriList.add(uri);
                            }
                        } else if (item.isFromUri()) {
                            uri = videoUriFor(context, item.getPath());
                            if (uri != null) {
                                uriList.add(uri);
                                hasVideo = true;
                            }
                        } else {
                            File file = new File(item.getPath());
                            if (file.exists()) {
                                uri = FileUtils.toUri(file);
                                if (uri != null) {
                                    if (ShareHelper.isTimelineSupported()) {
                                        ShareHelper.grantWeChatUriPermission(context, uri);
                                    }
                                    uriList.add(uri);
                                    hasVideo = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (hasImage && hasVideo) {
                    mimeType = "*/*";
                } else if (hasVideo) {
                    mimeType = "video/*";
                } else {
                    mimeType = "image/*";
                }
                long endTime = System.currentTimeMillis();
                Logger.log("sharePhotos", "-------down totalTime:" + 0 + ",get uri time:" + (endTime - startTime));
                // An empty URI list shows the failure toast here, and still emits the empty list,
                // so the consumer only closes the dialog.
                if (uriList.size() == 0) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
                }
                emitter.onNext(uriList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<ArrayList<Uri>>() {
            @Override
            public void accept(ArrayList<Uri> uris) throws Exception {
                // Removes the RxBus listener from any download in this share, so later transfer
                // events no longer reach its task list.
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
                dismissDialog();
                Logger.log("sharePhotos", "-------down ppcs:-cc-----");
                // One URI uses the single-item share and more use the multiple-file share, both
                // with the mimeType field set by the background body.
                if (uris != null && uris.size() > 0) {
                    if (uris.size() == 1) {
                        Uri uri = uris.get(0);
                        ShareHelper.shareUriOfTypeAlt(uri, context, mimeType);
                    } else {
                        ShareHelper.shareMultipleFiles(uris, context, mimeType);
                    }
                }
            }
        }, throwable -> handlePhotoShareError(throwable));
    }

    /**
     * Error path for sharePhotos: disposes the listener, logs the throwable, closes the dialog and
     * shows the failure toast.
     */
    private void handlePhotoShareError(Object e) throws Exception {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        Logger.log("sharePhotos", "-------down ppcs:-dd-----" + e.toString());
        dismissDialog();
        ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
    }

    /**
     * Shares files from the device's file list. Names that are not plain single entries are
     * skipped entirely. Each other file is either found in the share folder or downloaded into it.
     * currentDeviceId, tempFolder and currentDirectory are passed through to buildFileTasks and
     * stored on each task. shareFlag is not read.
     */
    public void shareFileInfos(final List<FileInfoBean> files, final Context context, final String remark, final String currentDeviceId, final String tempFolder, final String currentDirectory, int shareFlag) {
        if (context == null || files == null || files.size() == 0) return;
        if (!PermissionUtils.checkStoragePermission(context)) return;

        showProgress(context, ResourceUtils.getString2(R.string.file_send_tips));

        Observable.create(new ObservableOnSubscribe<List<ShareItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ShareItem>> emitter) throws Exception {
                List<ShareItem> items = new ArrayList<>();
                String folderPath = getFolderPath();
                List<FileInfoBean> filesToDownload = new ArrayList<>();
                for (FileInfoBean bean : files) {
                    String fileName = bean.getName();
                    // Rejects names such as "a/b.txt" or "..", so the joined path below always
                    // names an entry directly in the share folder.
                    if (!isPlainFileName(fileName)) {
                        continue;
                    }
                    String filePath = folderPath + fileName;
                    File f = new File(filePath);
                    if (f.exists()) {
                        ShareItem item = new ShareItem();
                        item.setPath(filePath);
                        // The MIME type comes from the file name; it decides later which URI route
                        // and share type are used.
                        item.setMime(FileUtils.getMimeType(fileName));
                        items.add(item);
                    } else {
                        filesToDownload.add(bean);
                    }
                }
                if (filesToDownload.size() > 0) {
                    // Argument order maps remark to requesterUid, currentDeviceId to relativePath,
                    // tempFolder to remoteFolder and currentDirectory to remotePath.
                    List<ShareItem> shares = downloadFileInfos(filesToDownload, remark, currentDeviceId, tempFolder, currentDirectory);
                    if (shares != null) {
                        items.addAll(shares);
                    }
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<List<ShareItem>>() {
            @Override
            public void accept(List<ShareItem> items) throws Exception {
                // Runs on the consumer side after the background body has emitted; items holds
                // cached files plus the tasks that ended successfully.
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
                dismissDialog();
                if (items.size() == 0) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
                } else {
                    // A single file is checked again for existence, because a successful task only
                    // records a path and does not prove the file is there.
                    if (items.size() == 1) {
                        ShareItem item = items.get(0);
                        String filePath = item.getPath();
                        File file = new File(filePath);
                        if (!file.exists()) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
                            return;
                        }
                        String mime = item.getMimeType();
                        if (TextUtils.isEmpty(mime)) {
                            mime = "*/*";
                        }
                        Uri uri = FileUtils.toUri(file);
                        if (ShareHelper.isTimelineSupported()) {
                            ShareHelper.grantWeChatUriPermission(context, uri);
                        }
                        ShareHelper.shareUriOfType(uri, context, mime);
                    } else {
                        // One flag per family, in this order: image, video, audio, text,
                        // application. A flag is set to 1 when at least one URI of that family was
                        // added.
                        int[] types = new int[5];
                        ArrayList<Uri> uriList = new ArrayList<>();
                        for (ShareItem item : items) {
                            try {
                                String filePath = item.getPath();
                                File file = new File(filePath);
                                if (file.exists()) {
                                    String mime = item.getMimeType();
                                    if (!TextUtils.isEmpty(mime)) {
                                        Uri uri;
                                        // Images and videos go through MediaStore so apps that
                                        // read media see them. Every other type gets a FileUtils
                                        // URI plus the grant.
                                        if (mime.startsWith("image")) {
                                            uri = imageUriFor(context, file);
                                            if (uri != null) {
                                                types[0] = 1;
                                                uriList.add(uri);
                                            }
                                        } else if (mime.startsWith("video")) {
                                            uri = videoUriFor(context, filePath);
                                            if (uri != null) {
                                                types[1] = 1;
                                                uriList.add(uri);
                                            }
                                        } else {
                                            uri = FileUtils.toUri(file);
                                            if (uri != null) {
                                                if (mime.startsWith("audio")) {
                                                    types[2] = 1;
                                                } else if (mime.startsWith("text")) {
                                                    types[3] = 1;
                                                } else if (mime.startsWith("application")) {
                                                    types[4] = 1;
                                                }
                                                if (ShareHelper.isTimelineSupported()) {
                                                    ShareHelper.grantWeChatUriPermission(context, uri);
                                                }
                                                uriList.add(uri);
                                            }
                                        }
                                    } else {
                                        Uri uri = FileUtils.toUri(file);
                                        if (uri != null) {
                                            if (ShareHelper.isTimelineSupported()) {
                                                ShareHelper.grantWeChatUriPermission(context, uri);
                                            }
                                            uriList.add(uri);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (uriList.size() == 0) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
                        } else {
                            String mimeType = "*/*";
                            if (onlyTypeSet(types, 0)) {
                                mimeType = "image/*";
                            } else if (onlyTypeSet(types, 1)) {
                                mimeType = "video/*";
                            } else if (onlyTypeSet(types, 2)) {
                                mimeType = "audio/*";
                            } else if (onlyTypeSet(types, 3)) {
                                mimeType = "text/*";
                            } else if (onlyTypeSet(types, 4)) {
                                mimeType = "application/*";
                            }
                            ShareHelper.shareMultipleFiles(uriList, context, mimeType);
                        }
                    }
                }
            }
        }, throwable -> handleFileShareError(throwable));
    }

    /**
     * Error path for shareFileInfos, with the same steps as the photo error path.
     */
    private void handleFileShareError(Object e) throws Exception {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        Logger.log("sharePhotos", "-------down ppcs:-dd-----" + e.toString());
        dismissDialog();
        ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
    }

    /**
     * Shares one video by path, resolving it in three steps: the bean's file name in the share
     * folder, then md5 + ".mp4", then a blocking download. shareFlag is passed through to
     * ShareHelper.shareVideoFile.
     */
    public void shareVideo(final ObdeRixPhotoBean video, final Context context, final String remark, final long offset, int shareFlag) {
        if (context == null || video == null) return;
        if (!PermissionUtils.checkStoragePermission(context)) return;

        showProgress(context, ResourceUtils.getString2(R.string.file_send_tips));

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                List<ObdeRixPhotoBean> filesToDownload = new ArrayList<>();
                String currentDeviceId = DeviceRepository.getInstance().getCurrentDeviceId();
                String localPath = "";
                String folderPath = getFolderPath();
                // The file name is only used when it is a plain single entry. Otherwise this step
                // is skipped and the md5 name is tried next.
                if (!TextUtils.isEmpty(video.getFileName()) && isPlainFileName(video.getFileName())) {
                    File file = new File(folderPath + video.getFileName());
                    if (file.exists()) {
                        localPath = file.getAbsolutePath();
                    }
                }
                if (TextUtils.isEmpty(localPath)) {
                    // downloadVideo does not set a file name on its task, so this md5 name is only
                    // found for files placed in the folder some other way.
                    String fileName = video.getMd5() + ".mp4";
                    File f = new File(folderPath + fileName);
                    if (f.exists()) {
                        localPath = f.getAbsolutePath();
                    }
                }
                if (TextUtils.isEmpty(localPath)) {
                    // Blocks until the single download task ends. The result is the task's title
                    // when it succeeded and null otherwise.
                    localPath = downloadVideo(video, remark, offset);
                }
                emitter.onNext(localPath);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
                dismissDialog();
                // An empty path, meaning nothing cached and no successful download, shows the
                // failure toast instead of sharing.
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
                } else {
                    ShareHelper.shareVideoFile(path, context, shareFlag);
                }
            }
        }, throwable -> handleShareVideoError(throwable));
    }

    /**
     * Unlike the other two error handlers this one does not log the throwable.
     */
    private void handleShareVideoError(Object e) throws Exception {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        dismissDialog();
        ToastUtils.show(ResourceUtils.getString2(R.string.file_send_fail));
    }

    /**
     * Calling it again replaces any dialog still showing, because dismissDialog runs first and
     * always nulls the field.
     */
    public final void showProgress(Context context, String message) {
        if (context == null) return;

        dismissDialog();

        if (progressDialog == null) {
            progressDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(message).create(true);
            progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog exists. The field is nulled even when the dialog was already
     * hidden, so the next showProgress builds a fresh one.
     */
    public final void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Returns null for a null or empty list, so callers check for null before addAll. Otherwise it
     * builds photo tasks and blocks until they end.
     */
    public final List<ShareItem> downloadPhotos(List<ObdeRixPhotoBean> files, String requesterUid, long blockSize) {
        if (files == null || files.size() == 0) return null;
        List<TransferFileInfo> tasks = buildPhotoTasks(files, requesterUid, blockSize);
        return downloadAndCollect(tasks, requesterUid);
    }

    /**
     * Unlike downloadPhotos, an empty list is not rejected here. It yields no tasks, and
     * downloadAndCollect then returns null for it.
     */
    public final List<ShareItem> downloadFileInfos(List<FileInfoBean> files, String requesterUid, String relativePath, String remoteFolder, String remotePath) {
        if (files == null) return null;
        List<TransferFileInfo> tasks = buildFileTasks(files, requesterUid, relativePath, remoteFolder, remotePath);
        return downloadAndCollect(tasks, requesterUid);
    }

    /**
     * Must run off the main thread because it blocks. It registers the listener, queues the tasks,
     * waits on lock until every task has retry count 1 or 2, and then turns each task with count 2
     * into a ShareItem. requesterUid is not read here.
     */
    public final List<ShareItem> downloadAndCollect(final List<TransferFileInfo> tasks, String requesterUid) {
        if (tasks == null || tasks.size() == 0) return null;

        // Assigned before the tasks are queued, so transfer events posted while the tasks run
        // already reach this listener. The listener keeps a reference to the same task objects
        // TransferManager updates.
        subscription = RxBus.getDefault().toObservable(BlankRecord.class)
                .subscribe(new Consumer<BlankRecord>() {
                    @Override
                    public void accept(BlankRecord userEvent) throws Exception {
                        boolean allDone = true;
                        for (TransferFileInfo task : tasks) {
                            // Counts 1 and 2 both mean the task has ended. Any other value, such
                            // as the initial 0, keeps the waiter asleep.
                            if (task.getRetryTimes() != 1 && task.getRetryTimes() != 2) {
                                allDone = false;
                                break;
                            }
                        }
                        new StringBuilder().append("-------down ppcs:-2-----：").append(allDone);
                        if (allDone) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }
                }, throwable -> ignoreError(throwable));

        // The same TransferFileInfo objects are queued, so state changes made by TransferManager
        // are visible to both the listener and the wait loop below.
        TransferManager.getInstance().addDownloadTasks(tasks);

        // Block until the event listener reports that every task has ended
        try {
            // This blocks the calling thread until every task has ended, so it must only
            // run inside the Observable's subscribe body and not on the thread that shows the
            // dialog. On interrupt, the loop below still runs with whatever states the tasks have
            // reached.
            synchronized (lock) {
                while (!allTasksEnded(tasks)) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only tasks with count 2 produce items, so a batch of three with one failure yields two
        // items.
        List<ShareItem> result = new ArrayList<>();
        for (TransferFileInfo task : tasks) {
            if (task.getRetryTimes() == 2) {
                ShareItem item = new ShareItem();
                // The title holds the file path: for photos it is the folder plus md5 + ".jpg" set
                // in buildPhotoTasks, and for files it is the folder plus the file name.
                item.setPath(task.getTitle());
                // A "VIDEO" user name marks a downloaded video. With fromUri false, sharePhotos
                // sends it down the FileUtils URI route rather than the image route.
                item.setLocalFile("VIDEO".equals(task.getUserName()));
                item.setFromUri(false);
                // For photo tasks the service path is md5 + ".jpg". For video tasks no service
                // path is set here, so their MIME type comes from whatever the field holds.
                item.setMime(FileUtils.getMimeType(task.getServicePath()));
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Single-task version of downloadAndCollect that returns a path string instead of items. It
     * reuses the shared lock and subscription, and the same end-state rule of retry count 1 or 2.
     */
    public final String downloadVideo(ObdeRixPhotoBean video, String requesterUid, long blockSize) {
        if (video == null) return null;
        List<TransferFileInfo> tasks = buildVideoTask(video, requesterUid, blockSize);
        // buildVideoTask always returns exactly one task, so this check only guards against a
        // change there.
        if (tasks.size() == 0) return null;

        subscription = RxBus.getDefault().toObservable(BlankRecord.class)
                .subscribe(new Consumer<BlankRecord>() {
                    @Override
                    public void accept(BlankRecord userEvent) throws Exception {
                        boolean allDone = true;
                        for (TransferFileInfo task : tasks) {
                            if (task.getRetryTimes() != 1 && task.getRetryTimes() != 2) {
                                allDone = false;
                                break;
                            }
                        }
                        new StringBuilder().append("-------down video ppcs:-2-----：").append(allDone);
                        if (allDone) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }
                }, throwable -> ignoreVideoError(throwable));

        TransferManager.getInstance().addDownloadTasks(tasks);
        try {
            synchronized (lock) {
                while (!allTasksEnded(tasks)) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only the first task is read, and it is the only one. Its title is returned only when its
        // retry count is 2.
        TransferFileInfo task = tasks.get(0);
        return task.getRetryTimes() == 2 ? task.getTitle() : null;
    }

    /**
     * Builds one download task per bean, filling in the current user and device. When the device
     * is found, its folder and title go into each task's tempPath and hash; otherwise both stay
     * empty.
     */
    public final List<TransferFileInfo> buildPhotoTasks(List<ObdeRixPhotoBean> files, String requesterUid, long blockSize) {
        List<TransferFileInfo> tasks = new ArrayList<>();
        String folderPath = getFolderPath();
        Logger.log("sharePhotos", "-------down folderPath:" + folderPath);
        String userId = AppSettings.getUserId();
        String currentDeviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        DeviceInfo deviceInfo = TransferDao.getDeviceInfo(currentDeviceId, userId);
        String tempFolder = "";
        String currentDirectory = "";
        if (deviceInfo != null) {
            tempFolder = deviceInfo.getFolder();
            currentDirectory = deviceInfo.getTitle();
        }
        for (int i = 0; i < files.size(); i++) {
            ObdeRixPhotoBean bean = files.get(i);
            TransferFileInfo task = new TransferFileInfo();
            // Videos get only the folder as title and no service path. Photos get a fixed md5 +
            // ".jpg" name, which is also the name sharePhotos checks for a cached copy.
            if (bean.isVideoFile()) {
                task.setTitle(folderPath);
            } else {
                String fileName = bean.getMd5() + ".jpg";
                String filePath = folderPath + fileName;
                task.setServicePath(fileName);
                task.setTitle(filePath);
            }
            // Adding the list index gives every task in one batch a different id: the first gets
            // the base value, the second base + 1, and so on.
            task.setFileId(8223372036855775807L + i);
            task.setDeviceId(currentDeviceId);
            task.setUserId(userId);
            task.setRemark(requesterUid);
            task.setLocalPath(bean.getMd5());
            // The bean's local path goes into the md5 field only for beans reporting isBothPhoto;
            // for others that field is left unset.
            if (bean.isBothPhoto()) {
                task.setMd5(bean.getLocalFilePath());
            }
            task.setFileSize(bean.getFileSize());
            task.setStatusMessage("download");
            task.setRetryTimes(0);
            task.setDeleted(true);
            // downloadAndCollect reads this tag back to mark video results as local files.
            task.setUserName(bean.isVideoFile() ? "VIDEO" : "PIC");
            task.setSelected(true);
            task.setTempPath(tempFolder);
            task.setHash(currentDirectory);
            task.setOffset(blockSize);
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Builds the single task used by downloadVideo, using the same device lookup as
     * buildPhotoTasks. The title is the share folder itself, and the task gets the base file id
     * with no index added.
     */
    public final List<TransferFileInfo> buildVideoTask(ObdeRixPhotoBean video, String requesterUid, long blockSize) {
        List<TransferFileInfo> tasks = new ArrayList<>();
        String folderPath = getFolderPath();
        Logger.log("sharePhotos", "-------down folderPath:" + folderPath);
        String userId = AppSettings.getUserId();
        String currentDeviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        DeviceInfo deviceInfo = TransferDao.getDeviceInfo(currentDeviceId, userId);
        String tempFolder = "";
        String currentDirectory = "";
        if (deviceInfo != null) {
            tempFolder = deviceInfo.getFolder();
            currentDirectory = deviceInfo.getTitle();
        }
        TransferFileInfo task = new TransferFileInfo();
        task.setFileId(8223372036855775807L);
        task.setDeviceId(currentDeviceId);
        task.setUserId(userId);
        task.setLocalPath(video.getMd5());
        task.setTitle(folderPath);
        if (video.isBothPhoto()) {
            task.setMd5(video.getLocalFilePath());
        }
        task.setFileSize(video.getFileSize());
        task.setStatusMessage("download");
        task.setRetryTimes(0);
        task.setDeleted(true);
        task.setUserName(video.isVideoFile() ? "VIDEO" : "PIC");
        task.setSelected(true);
        task.setTempPath(tempFolder);
        task.setHash(currentDirectory);
        task.setOffset(blockSize);
        task.setRemark(requesterUid);
        tasks.add(task);
        return tasks;
    }

    /**
     * Builds one download task per file with a plain name. Each task targets the share folder plus
     * the file name, and the file's fid fills the task id, remote folder and url.
     */
    public final List<TransferFileInfo> buildFileTasks(List<FileInfoBean> files, String requesterUid, String relativePath, String remoteFolder, String remotePath) {
        List<TransferFileInfo> tasks = new ArrayList<>();
        String folderPath = getFolderPath();
        Logger.log("sharePhotos", "-------down folderPath:" + folderPath);
        String userId = AppSettings.getUserId();
        for (int i = 0; i < files.size(); i++) {
            FileInfoBean bean = files.get(i);
            String fileName = bean.getName();
            // The same check as in shareFileInfos, repeated so this method never builds a path
            // outside the share folder when called directly.
            if (!isPlainFileName(fileName)) {
                continue;
            }
            String filePath = folderPath + fileName;
            TransferFileInfo task = new TransferFileInfo();
            // Uses the original list index, so a skipped file leaves a gap in the ids but never a
            // duplicate.
            task.setFileId(8223372036855775807L + i);
            // From shareFileInfos this parameter carries the caller's current device id. The last
            // two parameters carry its temp folder and current directory, in the same roles
            // buildPhotoTasks gives the device's folder and title.
            task.setDeviceId(relativePath);
            task.setUserId(userId);
            task.setRemark(requesterUid);
            task.setServicePath(fileName);
            task.setTitle(filePath);
            task.setMd5(bean.getPath());
            task.setTaskId(bean.getFid());
            task.setRemoteFolder(bean.getFid());
            task.setFileSize(bean.getSize());
            task.setUrl(bean.getFid());
            task.setStatusMessage("download");
            task.setRetryTimes(0);
            task.setSelected(true);
            task.setTempPath(remoteFolder);
            task.setHash(remotePath);
            tasks.add(task);
        }
        return tasks;
    }

    // True when every task has retry count 1 or 2
    private static boolean allTasksEnded(List<TransferFileInfo> tasks) {
        // Returns true for an empty list, so a wait loop over no tasks exits at once.
        for (TransferFileInfo task : tasks) {
            if (task.getRetryTimes() != 1 && task.getRetryTimes() != 2) return false;
        }
        return true;
    }

    // A name that stays a single entry directly inside the share folder
    private static boolean isPlainFileName(String name) {
        if (name == null) return false;
        // "." and ".." would name the folder itself or its parent.
        if (".".equals(name) || "..".equals(name)) return false;
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) return false;
        // Catches any remaining case where the platform splits the name; "photo.jpg" passes
        // because getName returns it unchanged.
        return new File(name).getName().equals(name);
    }

    /**
     * Finds the MediaStore image row whose _data column equals the file's absolute path and builds
     * a content URI from its _id. When no row exists, it inserts one for that path. The context
     * must be non-null. The grant is applied to whichever URI results.
     */
    public static Uri imageUriFor(Context context, File file) {
        if (file == null) return null;
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        // The cursor is closed whether or not a row matched; only the first matching row is used.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            cursor.close();
        }
        // Insert returns the new row's URI, so an unindexed file becomes shareable without a media
        // scan.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        ShareHelper.grantWeChatUriPermission(context, uri);
        return uri;
    }

    /**
     * Same lookup-then-insert steps as imageUriFor, against the video table and with a raw path.
     * An empty path returns null before any query.
     */
    public static Uri videoUriFor(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        Uri uri = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
            }
            cursor.close();
        }
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        ShareHelper.grantWeChatUriPermission(context, uri);
        return uri;
    }

    // True when the flag at index is the only one of the five type flags that is set
    public static boolean onlyTypeSet(int[] types, int index) {
        if (types == null || types.length < 5) return false;
        boolean found = false;
        boolean others = false;
        for (int i = 0; i < 5; i++) {
            if (types[i] == 1) {
                if (index == i) {
                    found = true;
                } else {
                    others = true;
                }
            }
        }
        return found && !others;
    }

    /**
     * Carries one file to share: its path, its MIME type when known, and the two flags that pick
     * the URI route in sharePhotos. localFile false uses the image route. localFile true with
     * fromUri true uses the video route. localFile true with fromUri false uses a FileUtils URI.
     */
    public static class ShareItem {
        public String path;
        public String mime;
        public boolean fromUri;
        public boolean localFile;

        public String getPath() {
            return path;
        }

        public String getMimeType() {
            return mime;
        }

        public boolean isFromUri() {
            return fromUri;
        }

        public boolean isLocalFile() {
            return localFile;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setFromUri(boolean fromUri) {
            this.fromUri = fromUri;
        }

        public void setMime(String mimeType) {
            this.mime = mimeType;
        }

        public void setLocalFile(boolean localFile) {
            this.localFile = localFile;
        }
    }

    /**
     * Error consumer for the RxBus listener in downloadAndCollect. It does nothing, so an error
     * there ends the listener quietly.
     */
    public static void ignoreError(Throwable e) throws Exception {
    }

    /**
     * Does the same for the listener in downloadVideo.
     */
    public static void ignoreVideoError(Throwable e) throws Exception {
    }

}
