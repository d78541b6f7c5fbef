/*
 * Keeps a local database of device media and of cloud library rows in step, and turns both into
 * photo beans for display. Local sync scans the device media store, diffs it against stored rows
 * by path and size, and computes file digests on io threads. Cloud sync fetches a version check, a
 * diff or a full snapshot and rewrites the stored cloud rows. Both paths end in updateRecords,
 * which marks each local item as present in the cloud by digest. The static flags
 * mediaStoreSyncing and hiFiSyncing keep runs from overlapping, init must run before the handler,
 * pool and context are used, and results reach other code as RxBus events.
 */
package app.photos;

import app.model.PositionHolder;
import app.model.StatusCode;
import app.model.PhotoHolder;
import app.model.StateHolder;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.FileUtils;
import app.util.MediaSelectQuery;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.TimeUtils;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.model.retrofit.photo.HiFiLabraryRespBean;
import com.obderix.jaldetra.model.retrofit.photo.PhotoCheckBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.db.CloudDao;
import app.db.TransferDao;

import app.cloud.model.JaldeTraPhotoEntity;
import app.cloud.model.HiFiPhotoCheckEntity;
import app.cloud.model.AlbumItem;
import app.cloud.model.MediaStoreUserEntity;
import app.cloud.model.TransferFileInfo;

import app.token.HttpHelper;
import app.storage.FileDigest;
import app.share.ConfigManager;
import app.account.AppSettings;
import jaldetra.api.DeviceRepository;
import jaldetra.api.PhotoApi;
import metadata.ImageMetaFacade;
import transfer.TransferManager;
import app.filetask.AccountManager;
import me.goldze.mvvmhabit.bus.RxBus;

public class PhotoSyncManager {

    /**
     * Shared pool for the two Runnable sync tasks. Callers check it and rebuild it through
     * ensureExecutor before each submit, because a null or shut-down pool cannot take work.
     */
    public static ExecutorService executor;

    /**
     * Future of the latest local media sync submitted by checkStoragePermissionAndSync. It
     * completes when syncLocalMediaStore returns, and that can happen before the async digest
     * merge it starts has finished.
     */
    public static Future<Boolean> syncFuture;

    /**
     * Application context stored by init and used for permission checks and media store queries;
     * it stays null until init runs.
     */
    public static Context appContext;
    /**
     * True while a local media store sync or its digest merge is running. syncLocalMediaStore and
     * resumeSyncTask set it, and the merge callbacks or the sync's own exits clear it.
     * updateRecords returns early while it is set.
     */
    public static boolean mediaStoreSyncing;
    /**
     * True while a cloud library sync is in flight. The network callback paths clear it on
     * completion or error, and resyncLocalRecords skips its work while it is set.
     */
    public static boolean hiFiSyncing;
    /**
     * Handler on a dedicated background thread that runs the delayed library check posted by
     * scheduleDelayedSync; it stays null until initHandler runs.
     */
    public static SyncHandler syncHandler;
    /**
     * Progress counters for one digest merge: mergeTotal is the item count handed to
     * syncLocalMoreThread and mergeDone counts hashed items, so getPendingMergeCount returns their
     * difference.
     */
    public static int mergeTotal, mergeDone;
    /**
     * Time of the last progress event, which notifyProgress uses to post at most one event per
     * second.
     */
    public static long lastProgressTime;

    /**
     * A pool that is shut down cannot accept tasks, so it is replaced with a new four-thread pool
     * rather than reused.
     */
    public static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

    /**
     * Each call starts a fresh HandlerThread and points syncHandler at its looper, so messages
     * sent afterwards run on that new thread.
     */
    public static void initHandler() {
        HandlerThread t = new HandlerThread("StoreUtilsHandler");
        t.start();
        syncHandler = new SyncHandler(t.getLooper());
    }

    /**
     * Must run before any sync, because it stores the context and creates the pool and the handler
     * thread that later calls rely on.
     */
    public static void init(Context ctx) {
        appContext = ctx;
        ensureExecutor();
        initHandler();
    }

    public static boolean isMediaStoreSyncing() {
        return mediaStoreSyncing;
    }

    /**
     * Reports true when either the local media sync or the cloud sync is running, so callers see
     * both as one busy state. Both flags are logged on each call.
     */
    public static boolean isHiFiSyncing() {
        Logger.log("checkphotosync", "-----syncMediaStoreing:" + mediaStoreSyncing + ",syncHiFiPhotoing:" + hiFiSyncing);
        return mediaStoreSyncing || hiFiSyncing;
    }

    /**
     * Builds a set-like map of every non-empty digest, with the digest as both key and value, so
     * later lookups only test presence. Null or empty input, or a null target, leaves dstMap
     * unchanged, and duplicate digests collapse to one entry.
     */
    public static void fillMd5Map(List<AlbumItem> entities, Map<String, String> dstMap) {
        if (entities == null || entities.size() == 0) {
            return;
        }
        if (dstMap == null) {
            return;
        }
        Iterator<AlbumItem> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AlbumItem entity = iterator.next();
            String md5 = entity.getHash();
            if (!TextUtils.isEmpty(md5)) {
                dstMap.put(md5, md5);
            }
        }
    }

    /**
     * Works like fillMd5Map but keeps the item itself as the value. When two items share a digest,
     * the later one in the list wins.
     */
    public static void fillMd5EntryMap(List<AlbumItem> entities, Map<String, AlbumItem> dstMap) {
        if (entities == null || entities.size() == 0) {
            return;
        }
        if (dstMap == null) {
            return;
        }
        Iterator<AlbumItem> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AlbumItem entity = iterator.next();
            String md5 = entity.getHash();
            if (!TextUtils.isEmpty(md5)) {
                dstMap.put(md5, entity);
            }
        }
    }

    /**
     * Maps each media id to itself for presence checks. It returns null rather than an empty map
     * for null or empty input, and the bean builders read that null as having no backed-up records
     * at all.
     */
    public static Map<Long, Long> buildIdMap(List<AlbumItem> entities) {
        if (entities == null || entities.size() == 0) {
            return null;
        }
        Map<Long, Long> map = new HashMap<Long, Long>();
        Iterator<AlbumItem> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AlbumItem entity = iterator.next();
            map.put(entity.getMediaId(), entity.getMediaId());
        }
        return map;
    }

    /**
     * Returns stored local media rows for curType 0 (all), 1 (images) or 2 (videos). Any other
     * value, or missing storage permission, gives null.
     */
    public static List<AlbumItem> getLocalPhotos(
            String oldCreatorId, String curCreatorId, int curType) {
        if (!PermissionUtils.checkStoragePermissionNoshowDialog(appContext)) {
            return null;
        }
        List<AlbumItem> storeList = null;
        switch (curType) {
            case 0:
                storeList = CloudDao.getAllMediaStores();
                break;
            case 1:
                storeList = CloudDao.getImageMediaStores();
                break;
            case 2:
                storeList = CloudDao.getVideoMediaStores();
                break;
        }
        return storeList;
    }

    /**
     * Uses the same curType mapping as getLocalPhotos, but returns the local rows that CloudDao
     * reports as backed up for the two creator ids. This method does not check storage permission.
     */
    public static List<AlbumItem> getPhotoRecords(
            String oldCreatorId, String curCreatorId, int curType) {
        List<AlbumItem> hifiList = null;
        switch (curType) {
            case 0:
                hifiList = CloudDao.getBackedUpMediaStores(oldCreatorId, curCreatorId);
                break;
            case 1:
                hifiList = CloudDao.getBackedUpImages(oldCreatorId, curCreatorId);
                break;
            case 2:
                hifiList = CloudDao.getBackedUpVideos(oldCreatorId, curCreatorId);
                break;
        }
        return hifiList;
    }

    /**
     * Builds the combined view. Each cloud row whose digest has no local match becomes a
     * cloud-only bean (source 2). Each local row becomes source 1, or source 3 when its digest is
     * also in the cloud, and then it takes the cloud taken time. Download and upload transfers are
     * attached by key, and the list is sorted by time at the end. The timestamps only feed the log
     * lines.
     */
    public static List<ObdeRixPhotoBean> getPhotoBeans2(
            String oldCreatorId, String curCreatorId, int curType) {
        long t1 = System.currentTimeMillis();
        Cursor hiCursor = queryCursor(oldCreatorId, curCreatorId, curType);
        long t22 = System.currentTimeMillis();
        List<AlbumItem> storeList = getLocalPhotos(oldCreatorId, curCreatorId, curType);
        long t2 = System.currentTimeMillis();
        // Download transfers are keyed by local path plus title. Java string concatenation turns a
        // null title into the text "null", so a task with local path "ab12" and no title gets the
        // key "ab12null", which is the form the cloud-only lookup below builds.
        Map<String, TransferFileInfo> giCancelMap = null;
        List<TransferFileInfo> allTasks = TransferDao.getPhotoDownloadTransfers(oldCreatorId, curCreatorId);
        if (allTasks != null && allTasks.size() > 0) {
            giCancelMap = new HashMap<String, TransferFileInfo>();
            Iterator<TransferFileInfo> it = allTasks.iterator();
            TransferFileInfo info;
            while (it.hasNext()) {
                info = it.next();
                giCancelMap.put(info.getLocalPath() + info.getTitle(), info);
            }
        }
        List<ObdeRixPhotoBean> newList = new ArrayList<ObdeRixPhotoBean>();
        // Maps each cloud row's digest to its cloud taken time. The first loop fills it, and the
        // local loop reads it to choose source 3 and that time.
        Map<String, Long> yunMap = new HashMap<String, Long>();
        if (hiCursor != null && hiCursor.getCount() > 0) {
            long t1_1 = System.currentTimeMillis();
            Map<String, String> locMap = new HashMap<String, String>();
            fillMd5Map(storeList, locMap);
            // Column indexes are read once before the loop. The names must match the cloud-row
            // cursor that queryCursor opens.
            int md5Index = hiCursor.getColumnIndex("MD5");
            int timeTaken = hiCursor.getColumnIndex("DATE_TAKEN");
            int mediaTypeIndex = hiCursor.getColumnIndex("MEDIA_TYPE");
            int idIndex = hiCursor.getColumnIndex("_id");
            long t2_1 = System.currentTimeMillis();

            // Read once before the loop. When any download is queued the bean shows the task's
            // retry count, and otherwise it gets the value 5.
            boolean taskCancel = TransferManager.getInstance().hasDownloadTasks();
            ObdeRixPhotoBean newBean = null;
            long t3_1 = 0;
            long t1_2, t2_2, t3_2;
            while (hiCursor.moveToNext()) {
                // A failure reading one row is printed and skipped, so the remaining rows are
                // still converted.
                try {
                    t1_2 = System.currentTimeMillis();
                    String md5 = hiCursor.getString(md5Index);
                    long takenTime = hiCursor.getLong(timeTaken);
                    yunMap.put(md5, takenTime);
                    String local = locMap.get(md5);
                    if (local == null) {//返回为空说明云端存在但本地没有备
                        newBean = new ObdeRixPhotoBean();
                        newBean.setTakenTime(takenTime);
                        // Cloud ids get the "hifi_" prefix and local ids get "local_", so a cloud
                        // bean and a local bean never share an item id even when their numbers
                        // match.
                        newBean.setItemId("hifi_" + hiCursor.getLong(idIndex));
                        newBean.setFileType(hiCursor.getInt(mediaTypeIndex));
                        newBean.setSourceType(2);
                        newBean.setMd5(md5);
                        if (giCancelMap != null) {
                            TransferFileInfo ti = giCancelMap.get(md5 + "null");//云端的和本地没有对应，故源地址必然为null
                            if (ti != null) {
                                newBean.setTransferId(ti.getFileId());
                                // Only cloud-only beans get download state in this loop. Beans
                                // present on both sides get theirs later, in the local loop.
                                newBean.setTransferStatusIntType(taskCancel ? ti.getRetryTimes() : 5);
                            }
                        }
                        newList.add(newBean);
                    }
                    t2_2 = System.currentTimeMillis();
                    t3_2 = t2_2 - t1_2;
                    t3_1 = t3_1 + t3_2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.log("parseFile", "-----aaatime:" + t3_1 + ",tt:" + (t2_1 - t1_1));
        }
        // The cursor is closed here on every path, including when it had no rows.
        if (hiCursor != null) {
            hiCursor.close();
        }
        long tt_3 = System.currentTimeMillis();
        if (storeList != null && storeList.size() > 0) {
            Map<String, TransferFileInfo> taskMap = null;
            List<TransferFileInfo> tasks = TransferDao.getUploadTransfers(oldCreatorId, curCreatorId);
            if (tasks != null && tasks.size() > 0) {
                taskMap = new HashMap<String, TransferFileInfo>();
                for (TransferFileInfo info : tasks) {
                    // Upload tasks are keyed by title, which buildUploadTasks fills with the
                    // source file path, so the lookup below uses the local path.
                    taskMap.put(info.getTitle(), info);
                }
            }
            Iterator<AlbumItem> itr = storeList.iterator();
            ObdeRixPhotoBean locBean = null;
            // Two separate flags: pending uploads decide the status shown for upload tasks, and
            // queued downloads decide it for download tasks.
            boolean cancelTask = TransferManager.getInstance().hasPendingUploads();
            boolean newTaskCancel = TransferManager.getInstance().hasDownloadTasks();
            while (itr.hasNext()) {
                AlbumItem locEntity = itr.next();
                locBean = new ObdeRixPhotoBean();
                String md5 = locEntity.getHash();
                // Items whose digest has not been computed yet count as local-only and use their
                // stored taken time.
                if (TextUtils.isEmpty(md5)) {
                    locBean.setSourceType(1);
                    locBean.setTakenTime(locEntity.getLastPlayed());
                } else {
                    Long yun = yunMap.get(md5);
                    if (yun == null) {
                        //云端没有
                        locBean.setSourceType(1);
                        locBean.setTakenTime(locEntity.getLastPlayed());
                    } else {
                        //云端和本地都有
                        locBean.setSourceType(3);
                        locBean.setTakenTime(yun);
                        if (giCancelMap != null) {
                            // For an item on both sides the download key is the digest plus the
                            // local path. It matches tasks whose local path is the digest and
                            // whose title is the file path.
                            TransferFileInfo ti = giCancelMap.get(locEntity.getHash() + locEntity.getPath());
                            if (ti != null) {
                                locBean.setTransferId(ti.getFileId());
                                locBean.setTransferStatusIntType(newTaskCancel ? ti.getRetryTimes() : 5);
                            }
                        }
                    }
                }
                // These fields come from the local row whatever the source type, so a source-3
                // bean still points at the local file.
                locBean.setMd5(locEntity.getHash());
                locBean.setLocalFilePath(locEntity.getPath());
                locBean.setFileSize(locEntity.getSize());
                locBean.setFileName(locEntity.getName());
                locBean.setModifyTime(locEntity.getModifiedTime());
                // Local types are mapped to the bean scheme: media store videos become 1 and carry
                // a duration, and everything else becomes 2.
                if(locEntity.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                    locBean.setFileType(1);
                    locBean.setDuration(locEntity.getDuration());
                }else{
                    locBean.setFileType(2);
                }
                locBean.setItemId("local_" + locEntity.getMediaId());
                if (taskMap != null) {
                    // An upload task found for the same path overwrites any download transfer id
                    // and status set just above.
                    TransferFileInfo ti = taskMap.get(locEntity.getPath());
                    if (ti != null) {
                        locBean.setTransferId(ti.getFileId());
                        locBean.setTransferStatusIntType(cancelTask ? ti.getRetryTimes() : 5);
                    }
                }
                newList.add(locBean);
            }
        }
        long tt_4 = System.currentTimeMillis();
        // Cloud-only and local beans are interleaved here by the time sort, so the output order
        // does not follow the two loops.
        PhotoUtils.sortPhotosByTime(newList);
        long tt_5 = System.currentTimeMillis();

        Logger.log("parseFile", "-----getall:" + (t22 - t1));
        Logger.log("parseFile", "-----getcal:" + (t2 - t22));
        Logger.log("parseFile", "-----yunfor:" + (tt_3 - t2));
        Logger.log("parseFile", "-----localf:" + (tt_4 - tt_3));
        Logger.log("parseFile", "-----sorttt:" + (tt_5 - tt_4));

        return newList;
    }

    /**
     * Opens the cloud-row cursor: curType 0 gives all rows, and 1 or 2 filters by that media type.
     * Any other value gives null. The caller owns the cursor and must close it.
     */
    public static Cursor queryCursor(
            String oldCreatorId, String curCreatorId, int curType) {
        Cursor hiCursor = null;
        switch (curType) {
            case 0:
                hiCursor = CloudDao.queryCloudPhotoCursor(oldCreatorId, curCreatorId);
                break;
            case 1:
                hiCursor = CloudDao.queryCloudPhotoCursorByType(oldCreatorId, curCreatorId, 1);
                break;
            case 2:
                hiCursor = CloudDao.queryCloudPhotoCursorByType(oldCreatorId, curCreatorId, 2);
                break;
        }
        return hiCursor;
    }

    /**
     * Builds beans for cloud rows only. Each row becomes source 2, or source 3 with local path,
     * size, name and times filled in when a local item has the same digest. The result is sorted
     * by time.
     */
    public static List<ObdeRixPhotoBean> buildCloudBeans(String oldCreatorId, String curCreatorId, int curType) {
        Cursor hiCursor = queryCursor(oldCreatorId, curCreatorId, curType);
        Map<String, TransferFileInfo> taskMap = null;
        List<TransferFileInfo> tasks = TransferDao.getPhotoDownloadTransfers(oldCreatorId, curCreatorId);
        if (tasks != null && tasks.size() > 0) {
            taskMap = new HashMap<String, TransferFileInfo>();
            for (TransferFileInfo info : tasks) {
                taskMap.put(info.getLocalPath() + info.getTitle(), info);
            }
        }
        List<ObdeRixPhotoBean> newList = new ArrayList<ObdeRixPhotoBean>();
        // Local rows are loaded only when the cursor has rows, so an empty cloud library skips the
        // media store query entirely.
        if (hiCursor != null && hiCursor.getCount() > 0) {
            List<AlbumItem> storeList = getLocalPhotos(oldCreatorId, curCreatorId, curType);
            Map<String, AlbumItem> locMap = new HashMap<String, AlbumItem>();
            fillMd5EntryMap(storeList, locMap);
            int md5Index = hiCursor.getColumnIndex("MD5");
            int timeTaken = hiCursor.getColumnIndex("DATE_TAKEN");
            int mediaTypeIndex = hiCursor.getColumnIndex("MEDIA_TYPE");
            int idIndex = hiCursor.getColumnIndex("_id");
            // With any download queued, matched beans show the task's retry count, and otherwise
            // they show 5, the same rule as in getPhotoBeans2.
            boolean taskCancel = TransferManager.getInstance().hasDownloadTasks();
            ObdeRixPhotoBean newBean = null;
            AlbumItem localEntity = null;
            String taskKey = null;
            while (hiCursor.moveToNext()) {
                String md5 = hiCursor.getString(md5Index);
                long takenTime = hiCursor.getLong(timeTaken);
                newBean = new ObdeRixPhotoBean();
                newBean.setTakenTime(takenTime);
                newBean.setItemId("hifi_" + hiCursor.getLong(idIndex));
                int mediaType = hiCursor.getInt(mediaTypeIndex);
                newBean.setFileType(mediaType);
                localEntity = locMap.get(md5);
                if (localEntity == null) {//返回为空说明云端存在但本地没有备
                    newBean.setSourceType(2);
                    // With no local match, the key uses "null" as its path part, the same text
                    // that a null title produces in the map keys above.
                    taskKey = md5 + "null";//云端的和本地没有对应，故源地址必然为null
                } else {
                    newBean.setSourceType(3);
                    newBean.setLocalFilePath(localEntity.getPath());
                    // The cloud media type is used directly as the bean file type, and type 1 is
                    // the one that takes a duration here, matching the video mapping used for
                    // local beans.
                    if(mediaType == 1){
                        newBean.setDuration(localEntity.getDuration());
                    }
                    newBean.setModifyTime(localEntity.getModifiedTime());
                    newBean.setFileSize(localEntity.getSize());
                    newBean.setFileName(localEntity.getName());
                    taskKey = md5 + localEntity.getPath();
                }
                newBean.setMd5(md5);
                // Both branches above set taskKey, so this lookup depends only on whether any
                // download tasks exist.
                if (taskMap != null && taskKey != null) {
                    TransferFileInfo ti = taskMap.get(taskKey);
                    if (ti != null) {
                        newBean.setTransferId(ti.getFileId());
                        newBean.setTransferStatusIntType(taskCancel ? ti.getRetryTimes() : 5);
                    }
                }
                newList.add(newBean);
            }
        }
        if (hiCursor != null) {
            hiCursor.close();
        }
        // Sorted only after the cursor is closed, so the database handle is released before the
        // sort runs.
        PhotoUtils.sortPhotosByTime(newList);
        return newList;
    }

    /**
     * Builds beans for local items only. With no backed-up records every item is source 1.
     * Otherwise an item is source 3 when its digest is among the cloud rows, taking the cloud
     * taken time, and source 1 when it is not. Upload tasks are matched by path, and the list is
     * sorted by time.
     */
    public static List<ObdeRixPhotoBean> buildLocalBeans(String oldCreatorId, String curCreatorId, int curType) {
        List<AlbumItem> storeList = getLocalPhotos(oldCreatorId, curCreatorId, curType);
        List<ObdeRixPhotoBean> newList = new ArrayList<ObdeRixPhotoBean>();
        // With no local rows, or without storage permission, the result is an empty list rather
        // than null.
        if (storeList != null && storeList.size() > 0) {
            Map<String, TransferFileInfo> taskMap = null;
            List<TransferFileInfo> tasks = TransferDao.getUploadTransfers(oldCreatorId, curCreatorId);
            if (tasks != null && tasks.size() > 0) {
                taskMap = new HashMap<String, TransferFileInfo>();
                for (TransferFileInfo info : tasks) {
                    taskMap.put(info.getTitle(), info);
                }
            }
            // This map is used only to choose between the two branches below. A null result means
            // CloudDao returned no backed-up rows.
            Map<Long, Long> newMap = buildIdMap(getPhotoRecords(oldCreatorId, curCreatorId, curType));
            Iterator<AlbumItem> itr = storeList.iterator();
            ObdeRixPhotoBean locBean = null;
            // With pending uploads the bean shows the task's retry count, and otherwise it shows
            // 5.
            boolean cancelTask = TransferManager.getInstance().hasPendingUploads();
            if (newMap == null) {//数据库没有本地备份的记录,直接构建机器上的所有图片
                while (itr.hasNext()) {
                    AlbumItem locEntity = itr.next();
                    locBean = new ObdeRixPhotoBean();
                    locBean.setSourceType(1);
                    locBean.setMd5(locEntity.getHash());
                    locBean.setTakenTime(locEntity.getLastPlayed());
                    locBean.setLocalFilePath(locEntity.getPath());
                    if(locEntity.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                        locBean.setFileType(1);
                        locBean.setDuration(locEntity.getDuration());
                    }else{
                        locBean.setFileType(2);
                    }
                    locBean.setModifyTime(locEntity.getModifiedTime());
                    locBean.setFileSize(locEntity.getSize());
                    locBean.setFileName(locEntity.getName());
                    locBean.setItemId("local_" + locEntity.getMediaId());
                    if (taskMap != null) {
                        TransferFileInfo ti = taskMap.get(locEntity.getPath());
                        if (ti != null) {
                            locBean.setTransferId(ti.getFileId());
                            locBean.setTransferStatusIntType(cancelTask ? ti.getRetryTimes() : 5);
                        }
                    }
                    newList.add(locBean);
                }
            } else {//数据库有本地备份记录
                // Only digest and taken time are read from the cloud rows in this branch. A row
                // that fails to read is printed and skipped.
                Cursor hiCursor = queryCursor(oldCreatorId, curCreatorId, curType);
                Map<String, Long> yunMap = new HashMap<String, Long>();
                if (hiCursor != null && hiCursor.getCount() > 0) {
                    int md5Index = hiCursor.getColumnIndex("MD5");
                    int timeTaken = hiCursor.getColumnIndex("DATE_TAKEN");
                    hiCursor.getColumnIndex("MEDIA_TYPE");
                    hiCursor.getColumnIndex("_id");
                    while (hiCursor.moveToNext()) {
                        try {
                            String md5 = hiCursor.getString(md5Index);
                            long takenTime = hiCursor.getLong(timeTaken);
                            yunMap.put(md5, takenTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (hiCursor != null) {
                    hiCursor.close();
                }
                while (itr.hasNext()) {
                    AlbumItem locEntity = itr.next();
                    locBean = new ObdeRixPhotoBean();
                    String md5 = locEntity.getHash();
                    // Empty digests fall through to source 1, because an item that has not been
                    // hashed cannot be matched.
                    if (!TextUtils.isEmpty(md5)) {
                        Long yun = yunMap.get(md5);
                        if (yun == null) {
                            //云端没有
                            locBean.setSourceType(1);
                            locBean.setTakenTime(locEntity.getLastPlayed());
                        } else {//云端和本地都有
                            locBean.setSourceType(3);
                            locBean.setTakenTime(yun);
                        }
                    } else {
                        locBean.setSourceType(1);
                        locBean.setTakenTime(locEntity.getLastPlayed());
                    }
                    locBean.setMd5(locEntity.getHash());
                    locBean.setLocalFilePath(locEntity.getPath());
                    if(locEntity.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                        locBean.setFileType(1);
                        locBean.setDuration(locEntity.getDuration());
                    }else{
                        locBean.setFileType(2);
                    }
                    locBean.setModifyTime(locEntity.getModifiedTime());
                    locBean.setFileSize(locEntity.getSize());
                    locBean.setFileName(locEntity.getName());
                    locBean.setItemId("local_" + locEntity.getMediaId());
                    if (taskMap != null) {
                        TransferFileInfo ti = taskMap.get(locEntity.getPath());
                        if (ti != null) {
                            locBean.setTransferId(ti.getFileId());
                            locBean.setTransferStatusIntType(cancelTask ? ti.getRetryTimes() : 5);
                        }
                    }
                    newList.add(locBean);
                }
            }
        }
        PhotoUtils.sortPhotosByTime(newList);
        return newList;
    }

    /**
     * Builds beans for local items that are not yet backed up. With no backed-up records every
     * item is listed. Otherwise any item whose media id is among the backed-up rows is skipped.
     * Every bean is source 1 and the list is sorted by time.
     */
    public static List<ObdeRixPhotoBean> buildNewLocalBeans(String oldCreatorId, String curCreatorId, int curType) {
        List<AlbumItem> storeList = getLocalPhotos(oldCreatorId, curCreatorId, curType);
        List<ObdeRixPhotoBean> newList = new ArrayList<ObdeRixPhotoBean>();
        if (storeList != null && storeList.size() > 0) {
            Map<String, TransferFileInfo> taskMap = null;
            List<TransferFileInfo> tasks = TransferDao.getUploadTransfers(oldCreatorId, curCreatorId);
            if (tasks != null && tasks.size() > 0) {
                taskMap = new HashMap<String, TransferFileInfo>();
                for (TransferFileInfo info : tasks) {
                    taskMap.put(info.getTitle(), info);
                }
            }
            // The id map from buildIdMap decides the branch and is also used for membership tests
            // in the second loop.
            Map<Long, Long> newMap = buildIdMap(getPhotoRecords(oldCreatorId, curCreatorId, curType));
            Iterator<AlbumItem> itr = storeList.iterator();
            ObdeRixPhotoBean locBean = null;
            boolean cancelTask = TransferManager.getInstance().hasPendingUploads();
            if (newMap == null) {//数据库没有本地备份的记录,直接构建机器上的所有图片
                while (itr.hasNext()) {
                    AlbumItem locEntity = itr.next();
                    locBean = new ObdeRixPhotoBean();
                    locBean.setSourceType(1);
                    locBean.setMd5(locEntity.getHash());
                    locBean.setTakenTime(locEntity.getLastPlayed());
                    locBean.setLocalFilePath(locEntity.getPath());
                    if(locEntity.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                        locBean.setFileType(1);
                        locBean.setDuration(locEntity.getDuration());
                    }else{
                        locBean.setFileType(2);
                    }
                    locBean.setModifyTime(locEntity.getModifiedTime());
                    locBean.setFileSize(locEntity.getSize());
                    locBean.setFileName(locEntity.getName());
                    locBean.setItemId("local_" + locEntity.getMediaId());
                    if (taskMap != null) {
                        TransferFileInfo ti = taskMap.get(locEntity.getPath());
                        if (ti != null) {
                            locBean.setTransferId(ti.getFileId());
                            locBean.setTransferStatusIntType(cancelTask ? ti.getRetryTimes() : 5);
                        }
                    }
                    newList.add(locBean);
                }
            } else {//数据库有本地备份记录
                while (itr.hasNext()) {
                    AlbumItem locEntity = itr.next();
                    locBean = new ObdeRixPhotoBean();
                    // Membership is tested by media id, not by digest, so an unhashed item can
                    // still be recognised as backed up.
                    boolean has = (newMap.get(locEntity.getMediaId()) != null);
                    if (has) {
                        continue;
                    }
                    //本地没有备份。
                    locBean.setSourceType(1);
                    locBean.setMd5(locEntity.getHash());
                    locBean.setTakenTime(locEntity.getLastPlayed());
                    locBean.setLocalFilePath(locEntity.getPath());
                    if(locEntity.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                        locBean.setFileType(1);
                        locBean.setDuration(locEntity.getDuration());
                    }else{
                        locBean.setFileType(2);
                    }
                    locBean.setModifyTime(locEntity.getModifiedTime());
                    locBean.setFileSize(locEntity.getSize());
                    locBean.setFileName(locEntity.getName());
                    locBean.setItemId("local_" + locEntity.getMediaId());
                    if (taskMap != null) {
                        TransferFileInfo ti = taskMap.get(locEntity.getPath());
                        if (ti != null) {
                            locBean.setTransferId(ti.getFileId());
                            locBean.setTransferStatusIntType(cancelTask ? ti.getRetryTimes() : 5);
                        }
                    }
                    newList.add(locBean);
                }
            }
        }
        PhotoUtils.sortPhotosByTime(newList);
        return newList;
    }

    //本地新纳管的图片保存到数据库，并通知新的图片到Timeline
    public static void addNewImage(Context context, SelectImageSectionItem newItem) {
        if (newItem == null) {
            return;
        }
        AlbumItem entityNew = new AlbumItem();
        String filePath = newItem.getFilePath();
        // playCount holds the media store _id of the selected item, and getSelectImageItems reads
        // it back into set_id.
        entityNew.setPlayCount(newItem.get_id());
        entityNew.setPath(filePath);
        entityNew.setName(newItem.getDisplayName());
        long fileSize = newItem.getSize();
        entityNew.setSize(fileSize);
        entityNew.setAddedTime(newItem.getDate_added());
        entityNew.setModifiedTime(newItem.getDate_modified());
        entityNew.setDuration(newItem.getDuration());
        entityNew.setWidth(newItem.getWidht());
        entityNew.setHeight(newItem.getHeight());
        entityNew.setAlbum(newItem.getBucketDisplayName());
        entityNew.setType(newItem.getMediaType());
        entityNew.setGenre(newItem.getMimeType());
        entityNew.setRating(newItem.getOrientation());
        // The digest is computed synchronously on the calling thread, so the whole file is read
        // before this method returns.
        String md5 = FileDigest.fileDigestOrEmpty(new File(filePath));
        entityNew.setHash(md5);
        // The shooting time from image metadata is preferred. When it is zero or negative, the
        // file's modified time becomes the taken time.
        long taken = ImageMetaFacade.getShootingTimeMillis(filePath);
        if (taken > 0) {
            entityNew.setLastPlayed(taken);
        } else {
            entityNew.setLastPlayed(newItem.getDate_modified());
        }
        // The row is inserted before the link record below so that getMediaId can be read from it
        // as the link's parentId.
        CloudDao.insertMediaStore(entityNew);

        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        String oldCreatorId = AppSettings.getUserId();
        // The cloud row is looked up by the new digest for the current user and device. Whether it
        // exists decides both the backed-up flag saved next and the bean's source type.
        JaldeTraPhotoEntity item = CloudDao.getCloudPhoto(oldCreatorId, deviceId, md5);
        boolean yun = (item != null);
        // The link record stores the device id in avatar, the user id in name and the media id in
        // parentId. updateRecords writes the same layout.
        MediaStoreUserEntity muentity = new MediaStoreUserEntity();
        muentity.setAvatar(deviceId);
        muentity.setName(oldCreatorId);
        muentity.setParentId(entityNew.getMediaId());
        muentity.setAdmin(yun);
        CloudDao.saveUserMediaStore(muentity);
        ObdeRixPhotoBean nbean = new ObdeRixPhotoBean();
        if (!yun) {
            nbean.setSourceType(1);
            nbean.setTakenTime(entityNew.getLastPlayed());
            // Only a new local-only item posts StateHolder(2). Both cases post the bean itself
            // below.
            RxBus.getDefault().post(new StateHolder(2));
        } else {
            nbean.setSourceType(3);
            // Cloud rows keep the shooting timestamp in their size field, as the insert code in
            // syncFullSnapshot shows, so this value is the cloud taken time and not a byte count.
            nbean.setTakenTime(item.getSize());
        }
        nbean.setMd5(entityNew.getHash());
        nbean.setLocalFilePath(entityNew.getPath());
        nbean.setFileSize(entityNew.getSize());
        nbean.setFileName(entityNew.getName());
        nbean.setModifyTime(entityNew.getModifiedTime());
        if(entityNew.getType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
            nbean.setFileType(1);
            nbean.setDuration(entityNew.getDuration());
        }else{
            nbean.setFileType(2);
        }
        nbean.setItemId("local_" + entityNew.getMediaId());
        // The bean is built the same way as the local beans in the builders above, so listeners
        // can add it into an existing list.
        RxBus.getDefault().post(new PhotoHolder(nbean));
    }

    /**
     * A null map, as mapById returns for no records, yields null instead of throwing.
     */
    public static MediaStoreUserEntity findRecord(Map<Long, MediaStoreUserEntity> idMap, Long mediaId) {
        if (idMap == null) {
            return null;
        }
        return idMap.get(mediaId);
    }

    /**
     * Indexes link records by parentId, which is the media id; for duplicates the last record in
     * the list wins. Null or empty input gives null rather than an empty map.
     */
    public static Map<Long, MediaStoreUserEntity> mapById(List<MediaStoreUserEntity> records) {
        if (records == null || records.size() == 0) {
            return null;
        }
        Map<Long, MediaStoreUserEntity> idMap = new HashMap<Long, MediaStoreUserEntity>();
        Iterator<MediaStoreUserEntity> itr = records.iterator();
        MediaStoreUserEntity temp = null;
        while (itr.hasNext()) {
            temp = itr.next();
            idMap.put(temp.getParentId(), temp);
        }
        return idMap;
    }

    /**
     * Runs on the thread that initHandler creates. It handles only message 1001, whose obj is the
     * "userId-deviceId" string from scheduleDelayedSync.
     */
    public static class SyncHandler extends Handler {

        public SyncHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1001:
                        // A non-string obj throws here, and the outer catch prints the error and
                        // keeps the handler thread alive.
                        String extra = (String) msg.obj;
                        // The split on "-" must give exactly two parts. For example "u1-d9" gives
                        // ["u1","d9"], but an id that itself contains "-" gives more parts and the
                        // message is dropped.
                        String[] temp = extra.split("-");
                        if (temp == null || temp.length != 2) {
                            return;
                        }
                        String aid = temp[0];
                        String lid = temp[1];
                        // The ids are compared with the current user and device when the message
                        // runs, so a check queued before an account or device change is dropped.
                        String curAid = AppSettings.getUserId();
                        String curLid = DeviceRepository.getInstance().getCurrentDeviceId();
                        boolean sameAid = TextUtils.equals(aid, curAid);
                        boolean sameLid = TextUtils.equals(lid, curLid);
                        if (!sameAid || !sameLid) {//两个条件有一个不同，说明登录条件有变
                            return;
                        }
                        try {
                            // Runs on the handler thread. Only the request setup happens here, and
                            // the network callbacks run on io threads.
                            syncPhotoLibrary(aid, lid);                //库的id没变，直接同步云端图书馆
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing until initHandler has created the handler.
     */
    public static void removeMessage(int what) {
        if (syncHandler != null) {
            syncHandler.removeMessages(what);
        }
    }

    public static void removeAutoSyncMessage() {
        removeMessage(1001);
    }

    /**
     * Debounces the library check: each call cancels a pending 1001 message and posts a new one 10
     * seconds out. A burst of calls therefore leads to a single check 10 seconds after the last
     * call.
     */
    public static void scheduleDelayedSync(String userId, String deviceId) {
        if (syncHandler != null) {
            syncHandler.removeMessages(1001);//防止自动同步时直接上传，延时10s
            Message m = new Message();
            m.what = 1001;
            m.obj = userId + "-" + deviceId;
            syncHandler.sendMessageDelayed(m, 10000L);
        }
    }

    /**
     * Pool task that runs the cloud sync for one account and library.
     */
    public static class HiFiSyncTask implements Runnable {

        public String accountId, libraryId;

        public HiFiSyncTask(String accountId, String libraryId) {
            this.accountId = accountId;
            this.libraryId = libraryId;
        }

        @Override
        public void run() {
            try {
                // The flag is set before the sync starts, so isHiFiSyncing reports busy as soon as
                // the pool runs the task. The sync's callbacks clear it.
                setHiFiSyncing(true);
                runHiFiSync(accountId, libraryId);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pool task that runs syncLocalMediaStore. An interrupt is printed and the task ends.
     */
    public static class LocalMediaSyncTask implements Runnable {

        @Override
        public void run() {
            try {
                syncLocalMediaStore();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //查询HiFi图书馆并保存到本地
    public static void startHiFiSync(String accountId, String libraryId) {
        // Both ids must be non-empty, otherwise nothing is submitted and the flag is left
        // unchanged.
        if (TextUtils.isEmpty(libraryId) || TextUtils.isEmpty(accountId)) {
            return;
        }
        if (executor == null || executor.isShutdown()) {
            ensureExecutor();
        }
        Logger.log("parseFile", "-----startSyncHiFiPhoto-----");
        // The Boolean passed to submit is what the Future returns on success. This Future is not
        // kept.
        executor.submit(new HiFiSyncTask(accountId, libraryId), new Boolean(true));
    }

    public static void checkStoragePermissionAndSync() {
        long tt_0 = System.currentTimeMillis();
        // Without storage permission the local flag is cleared and no sync starts.
        if (!PermissionUtils.checkStoragePermissionNoshowDialog(appContext)) {
            mediaStoreSyncing = false;
            return;
        }
        long tt_1 = System.currentTimeMillis();
        Logger.log("syncphoto", "-----1---checkStoragePermission time:" + (tt_1 - tt_0));
        if (executor == null || executor.isShutdown()) {
            ensureExecutor();
        }
        // The Future is kept in syncFuture and completes when syncLocalMediaStore returns.
        syncFuture = executor.submit(new LocalMediaSyncTask(), new Boolean(true));
    }

    public static void runHiFiSync(String accountId, String libraryId) throws InterruptedException {
        syncJaldeTraData(accountId, libraryId);
    }

    public static boolean setHiFiSyncing(boolean hiFiSyncing) {
        // Assigns the flag and returns the new value, so the call can sit inside an expression.
        return PhotoSyncManager.hiFiSyncing = hiFiSyncing;
    }

    //同步HiFi数据到本地
    public static void syncJaldeTraData(final String accountId, final String libraryId) throws InterruptedException {
        // An empty library id clears the flag and stops. Otherwise pending check rows are deleted
        // first. A stored version above zero selects the diff request, and zero or less selects
        // the full snapshot, with notification on in both cases.
        if (TextUtils.isEmpty(libraryId)) {
            setHiFiSyncing(false);
            return;
        }
        CloudDao.deletePhotoChecks(accountId, libraryId);
        final long version = CloudDao.getLibraryVersion(accountId, libraryId);//获取数据库本地存储的版本号
        final boolean notify = true;
        Logger.log("parseFile", "-----syncJaldeTraData version:" + version);
        if (version > 0) {//有版本号就走版本增量更新接口 只有大于0时，才说明同步过一次
            syncJaldeTraDataDiff(accountId, libraryId, version, notify);
        } else {
            syncFullSnapshot(accountId, libraryId, notify);
        }
    }

    /**
     * 监测图书馆是否有增量
     * @param accountId
     * @param libraryId
     * @throws InterruptedException
     */
    public static void syncPhotoLibrary(final String accountId, final String libraryId)throws InterruptedException{
        // The delayed handler message reaches the cloud sync only through this call. The version
        // check decides which request follows.
        checkPhotoLibrary(accountId, libraryId);
    }

    //检查图库是否有变化
    public static void checkPhotoLibrary(final String accountId, final String libraryId) throws InterruptedException {
        // The two joined strings are hashed. When both hashes are empty the method returns without
        // sending a request.
        String addStr = CloudDao.getType1Md5Joined(accountId, libraryId);
        String delStr = CloudDao.getType2Md5Joined(accountId, libraryId);
        String addMD5 = FileDigest.md5Hex(addStr);
        String delMD5 = FileDigest.md5Hex(delStr);
        if(TextUtils.isEmpty(addMD5) && TextUtils.isEmpty(delMD5)){//本地没有云库的数据
            return;
        }
        final long version = CloudDao.getLibraryVersion(accountId, libraryId);//获取数据库本地存储的版本号
        // The request carries the stored version and only those digests that are non-empty.
        PhotoCheckBean bean = new PhotoCheckBean();
        bean.setVersion(version);
        if(!TextUtils.isEmpty(addMD5)){
            bean.setAdd(addMD5);
        }
        if(!TextUtils.isEmpty(delMD5)){
            bean.setDel(delMD5);
        }
        // The request runs on the io scheduler, and its callbacks decide between updating only the
        // version, a diff or a full snapshot.
        PhotoApi.getInstance().checkLibrary(libraryId, bean).subscribeOn(Schedulers.io())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiFiLabraryRespBean>>() {
            @Override
            public void _onError(int status, String error) {
                Logger.log("parseFile", "-----getPhotoLibraryCheck status:" + status + ",message:" + error);
                // Status 413 discards the check rows and falls back to a full snapshot without
                // notification. Any other error tries a diff from the stored version.
                if(status == 413){
                    try {
                        CloudDao.deletePhotoChecks(accountId, libraryId);
                        syncFullSnapshot(accountId, libraryId, false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        syncJaldeTraDataDiff(accountId, libraryId, version, false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResult(Object result) {
                // A result of another type is ignored, and the check rows stay in place.
                if (result instanceof HiFiLabraryRespBean) {
                    HiFiLabraryRespBean hiBean = (HiFiLabraryRespBean) result;
                    Logger.log("parseFile", "-----getPhotoLibraryCheck flag:" + hiBean.isFlag() + ",version:" + hiBean.getVersion());
                    if (hiBean.isFlag()) {//无增量 flag=true, 则仅更新版本号，不执行后续逻辑
                        long serverVersion = hiBean.getVersion();
                        CloudDao.insertLibraryVersion(accountId, libraryId, serverVersion);
                    } else {
                        try {
                            syncJaldeTraDataDiff(accountId, libraryId, version, false);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Check rows are deleted after either outcome. The diff branch has already
                    // deleted them once at its own start.
                    CloudDao.deletePhotoChecks(accountId, libraryId);
                }
            }
        });
    }

    //根据版本号增量更新所有数据
    public static void syncJaldeTraDataDiff(
            final String accountId, final String libraryId, final long version, final boolean notify)
            throws InterruptedException {
        // Sets the flag and drops the check rows before the request. Each callback path below
        // either clears the flag or hands off to a method whose own paths clear it.
        setHiFiSyncing(true);
        CloudDao.deletePhotoChecks(accountId, libraryId);
        PhotoApi.getInstance().getLibraryDiff(libraryId, version).subscribeOn(Schedulers.io())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiFiLabraryRespBean>>() {
                    @Override
                    public void _onError(int status, String error) {
                        // A 413 answer falls back to the full snapshot, and other errors only
                        // clear the flag.
                        if (status == 413) {
                            try {
                                syncFullSnapshot(accountId, libraryId, notify);
                            } catch (InterruptedException e) {
                                setHiFiSyncing(false);
                                e.printStackTrace();
                            }
                        } else {
                            setHiFiSyncing(false);
                        }
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiFiLabraryRespBean) {
                            // The version from the server is passed on, so the stored version
                            // moves forward only when changes are actually applied or the library
                            // is emptied.
                            HiFiLabraryRespBean hiBean = (HiFiLabraryRespBean) result;
                            List<String> delList = hiBean.getDel();
                            List<HiFiLabraryRespBean.AddBean> addList = hiBean.getAdd();
                            long serverVersion = hiBean.getVersion();
                            if ((addList != null && addList.size() > 0) || (delList != null && delList.size() > 0)) {//有增量更新或删除数据
                                try {
                                    // Applies the server lists and stores the server version. The
                                    // early return skips the flag reset at the end, because
                                    // applyAddsAndDeletes clears the flag itself.
                                    applyDiffs(accountId, libraryId, addList, delList, serverVersion);
                                    if (notify)
                                        RxBus.getDefault().post(new PositionHolder(2));
                                } catch (InterruptedException e) {
                                    setHiFiSyncing(false);
                                    e.printStackTrace();
                                }
                                return;
                            } else {
                                // Chooses the case when the diff is empty. A count of -1 leads to
                                // a full snapshot, a nonzero count is compared with the local row
                                // count, and zero empties the local cloud rows. For example, a
                                // count of 120 with 120 local rows only recomputes links, while
                                // 118 local rows triggers a full snapshot.
                                int webCount = hiBean.getCount();
                                if (webCount == -1) {//没有增量也没有数量,需要走全量更新
                                    Logger.log("parseFile", "-----syncJaldeTraDataDiff no diff no count-----");
                                    try {
                                        syncFullSnapshot(accountId, libraryId, notify);
                                    } catch (InterruptedException e) {
                                        setHiFiSyncing(false);
                                        e.printStackTrace();
                                    }
                                    return;
                                } else if (webCount != 0) {//有服务端回传的图片数量
                                    // Counts rows for the whole library, not by media type,
                                    // because the server count is compared with this total.
                                    Cursor hiCursor = CloudDao.queryCloudPhotoCursor(accountId, libraryId);
                                    Logger.log("parseFile", "-----syncJaldeTraDataDiff count:" + webCount + ",hiCursor.getCount():" + hiCursor.getCount());
                                    if (hiCursor.getCount() == webCount) {//本地和服务器数据数量一致，走数据库更新逻辑
                                        Map<String, String> locMap = new HashMap<String, String>();
                                        if (hiCursor.getCount() > 0) {
                                            int md5Index = hiCursor.getColumnIndex("MD5");
                                            while (hiCursor.moveToNext()) {
                                                String md5 = hiCursor.getString(md5Index);
                                                locMap.put(md5, md5);
                                            }
                                        }
                                        try {
                                            // Matching counts keep the stored rows and version as
                                            // they are. Only the link flags are recomputed, from
                                            // the digests just read.
                                            setHiFiSyncing(false);
                                            resyncRecords(accountId, libraryId, locMap);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else { //需要重新走全量更新
                                        try {
                                            syncFullSnapshot(accountId, libraryId, notify);
                                        } catch (InterruptedException e) {
                                            setHiFiSyncing(false);
                                            e.printStackTrace();
                                        }
                                    }
                                    // Closed after either branch, since one reads the rows and the
                                    // other uses only the count.
                                    hiCursor.close();
                                    return;
                                } else {//当前版本HiFi图记录数=0, 清空数据库中相关内容, 并更新版本号
                                    CloudDao.deleteCloudPhotos(accountId, libraryId);
                                    CloudDao.insertLibraryVersion(accountId, libraryId, serverVersion);
                                    try {
                                        setHiFiSyncing(false);
                                        // Passing null marks every local item as not in the cloud,
                                        // because updateRecords finds no digest in a null map.
                                        resyncRecords(accountId, libraryId, null);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (notify)
                                        RxBus.getDefault().post(new PositionHolder(2));
                                }
                            }
                        }
                        // Reached when the result is not the expected type or after the zero-count
                        // branch, and both cases end with the flag cleared.
                        setHiFiSyncing(false);
                    }
                });
    }

    //根据snapshot全量更新HiFi图
    public static void syncFullSnapshot(final String accountId, final String libraryId, final boolean notify) throws InterruptedException {
        Logger.log("parseFile", "-----syncJaldeTraData aaa-----");
        // Sets the flag before the request. The callbacks clear it or pass the work to
        // downloadSnapshot, insertRecords or resyncRecords, which clear it.
        setHiFiSyncing(true);
        PhotoApi.getInstance().getLibrarySnapshot(libraryId).subscribeOn(Schedulers.io())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiFiLabraryRespBean>>() {
                    @Override
                    public void _onError(int status, String error) {
                        // Status 100 sends the same request again by calling this method with the
                        // same arguments. Any other status clears the flag.
                        if (status == 100) {
                            try {
                                syncFullSnapshot(accountId, libraryId, notify);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                setHiFiSyncing(false);
                            }
                        } else {
                            setHiFiSyncing(false);
                        }
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiFiLabraryRespBean) {
                            HiFiLabraryRespBean hiBean = (HiFiLabraryRespBean) result;
                            // Three outcomes follow: a snapshot file to download, an inline add
                            // list that replaces all cloud rows, or neither, which empties the
                            // rows and stores the version.
                            HiFiLabraryRespBean.SnapshotBean snapshot = hiBean.getSnapshot();
                            List<String> delList = hiBean.getDel();
                            List<HiFiLabraryRespBean.AddBean> addList = hiBean.getAdd();
                            long serverVersion = hiBean.getVersion();
                            // The delete and add lists go with the snapshot, so
                            // downloadSnapshotFile can drop deleted digests from the file and
                            // append added ones.
                            if (snapshot != null) {
                                try {
                                    downloadSnapshot(accountId, libraryId, snapshot, delList, addList, serverVersion, notify);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    setHiFiSyncing(false);
                                }
                                return;
                            } else if (addList != null && addList.size() > 0) {
                                List<JaldeTraPhotoEntity> albumEntityList = new ArrayList<JaldeTraPhotoEntity>();
                                Map<String, String> serverMap = new HashMap<String, String>();
                                Iterator<HiFiLabraryRespBean.AddBean> itrUpdateAdd = addList.iterator();
                                HiFiLabraryRespBean.AddBean addobj = null;
                                while (itrUpdateAdd.hasNext()) {
                                    addobj = itrUpdateAdd.next();
                                    String itemAddMD5 = addobj.getMd5();
                                    // serverMap collects the digests so updateRecords can mark
                                    // matching local items as in the cloud.
                                    serverMap.put(itemAddMD5, itemAddMD5);
                                    // Rows use the same layout everywhere in this class: library
                                    // id in artist, account id in title, shooting timestamp in
                                    // size, digest in album and media type in count.
                                    JaldeTraPhotoEntity temp = new JaldeTraPhotoEntity();
                                    temp.setArtist(libraryId);
                                    temp.setTitle(accountId);
                                    temp.setSize(addobj.getShootingTimestamp());
                                    temp.setAlbum(itemAddMD5);
                                    temp.setCount(addobj.getType());
                                    albumEntityList.add(temp);
                                }
                                try {
                                    insertRecords(accountId, libraryId, albumEntityList, serverMap, serverVersion);
                                    if (notify)
                                        RxBus.getDefault().post(new PositionHolder(2));
                                } catch (InterruptedException e) {
                                    setHiFiSyncing(false);
                                    e.printStackTrace();
                                }
                                return;
                            } else {//没有图片,清空数据库中HiFi图相关内容, 并更新版本号
                                // The version is stored even with no rows left, so the next check
                                // sends the server's version rather than an older one.
                                CloudDao.deleteCloudPhotos(accountId, libraryId);
                                CloudDao.insertLibraryVersion(accountId, libraryId, serverVersion);
                                try {
                                    setHiFiSyncing(false);
                                    resyncRecords(accountId, libraryId, null);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (notify)
                                    RxBus.getDefault().post(new PositionHolder(2));
                            }
                        }
                        setHiFiSyncing(false);
                    }
                });
    }

    public static void syncCurrentLibraryDiff() {
        String accountId = AppSettings.getUserId();
        String libraryId = DeviceRepository.getInstance().getCurrentDeviceId();
        // Runs a diff for the current user and device from the stored version, with notification
        // on. A version of zero is sent as it is, rather than switching to a full snapshot as
        // syncJaldeTraData does.
        long version = CloudDao.getLibraryVersion(accountId, libraryId);
        try {
            syncJaldeTraDataDiff(accountId, libraryId, version, true);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //根据增删列表更新HiFi图记录
    public static void applyDiffs(String accountId, String libraryId, List<HiFiLabraryRespBean.AddBean> addList, List<String> delList, long currentVersion) throws InterruptedException {
        applyAddsAndDeletes(accountId, libraryId, addList, delList, currentVersion);
    }

    //删除和插入增量的HiFi图记录，更新版本号后重新计算交叉记录
    public static void applyAddsAndDeletes(String accountId, String libraryId, List<HiFiLabraryRespBean.AddBean> addList, List<String> delList, long version) throws InterruptedException {
        long tt_0 = System.currentTimeMillis();
        long tt_1 = System.currentTimeMillis();
        // Deletes run before inserts, so a digest that appears in both lists ends up stored.
        if (delList != null && delList.size() > 0) {
            CloudDao.deleteCloudPhotosByMd5s(accountId, libraryId, delList);
        }
        long tt_2 = System.currentTimeMillis();
        if (addList != null && addList.size() > 0) {
            List<JaldeTraPhotoEntity> albumEntityList = new ArrayList<JaldeTraPhotoEntity>();
            // Each added item becomes a row in the same artist/title/size/album/count layout used
            // by the snapshot paths.
            for (HiFiLabraryRespBean.AddBean addobj : addList) {
                String itemAddMD5 = addobj.getMd5();
                JaldeTraPhotoEntity temp = new JaldeTraPhotoEntity();
                temp.setArtist(libraryId);
                temp.setTitle(accountId);
                temp.setSize(addobj.getShootingTimestamp());
                temp.setAlbum(itemAddMD5);
                temp.setCount(addobj.getType());
                albumEntityList.add(temp);
            }
            CloudDao.saveCloudPhotos(albumEntityList);
        }
        // The server version is stored after the changes, so the next diff request starts from it.
        CloudDao.insertLibraryVersion(accountId, libraryId, version);
        long tt_3 = System.currentTimeMillis();
        // The digest set is rebuilt from all stored rows, not just the added ones, because the
        // link flags depend on the full cloud contents.
        Cursor hiCursor = CloudDao.queryCloudPhotoCursor(accountId, libraryId);
        Map<String, String> locMap = new HashMap<String, String>();
        if (hiCursor != null && hiCursor.getCount() > 0) {
            int md5Index = hiCursor.getColumnIndex("MD5");
            while (hiCursor.moveToNext()) {
                String md5 = hiCursor.getString(md5Index);
                locMap.put(md5, md5);
            }
        }
        if (hiCursor != null) {
            hiCursor.close();
        }
        Logger.log("parseFile", "-----parsetime:" + (tt_1 - tt_0));
        Logger.log("parseFile", "-----cleartime:" + (tt_2 - tt_1));
        Logger.log("parseFile", "-----insertime:" + (tt_3 - tt_2));
        // The flag is cleared directly before updateRecords, because that method returns without
        // touching it when a local sync is running.
        hiFiSyncing = false;
        updateRecords(accountId, libraryId, locMap);
    }

    //下载HiFi图书馆全量数据列表并存储到数据库中
    public static void downloadSnapshot(final String accountId, final String libraryId, final HiFiLabraryRespBean.SnapshotBean snapshotBean, final List delList, final List addList, final long version, final boolean notify) throws InterruptedException {
        downloadSnapshotFile(accountId, libraryId, snapshotBean, delList, addList, version, notify);
    }

    /**
     * Downloads the snapshot file, parses one row per line, drops digests in delList, appends
     * addList and then replaces all cloud rows through insertRecords. Without a snapshot there is
     * nothing to fetch, so the flag is cleared and the method returns.
     */
    public static void downloadSnapshotFile(final String accountId, final String libraryId, final HiFiLabraryRespBean.SnapshotBean snapshotBean, final List<String> delList, final List<HiFiLabraryRespBean.AddBean> addList, final long version, final boolean notify) throws InterruptedException {
        if (snapshotBean == null) {
            hiFiSyncing = false;
            return;
        }
        // The snapshot path is turned into a download URL and requested with the library id. The
        // body is read in onResponse on the HTTP client's callback thread.
        String fileUrl = FileViewModel.resolveDownloadUrl(snapshotBean.getPath());
        Logger.log("parseFile", "-----getPhotoData start-----fileUrl\uff1a" + fileUrl);
        HttpHelper.enqueueAuthorized(HttpHelper.buildDomainRequest(fileUrl, libraryId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure clears the flag and changes no rows.
                setHiFiSyncing(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                try {
                    // Only HTTP 200 is parsed. Any other code falls through to the flag reset at
                    // the end.
                    if (response.code() == HttpsURLConnection.HTTP_OK) {
                        is = response.body().byteStream();
                        Logger.log("parseFile", "-----getPhotoData start-----");
                        long tt_1 = System.currentTimeMillis();
                        List<JaldeTraPhotoEntity> albumEntityList = new ArrayList<JaldeTraPhotoEntity>();
                        Map<String, String> serverMap = new HashMap<String, String>();
                        // Deleted digests go into a map so each snapshot line can be checked with
                        // one lookup.
                        Map<String, String> delMap = new HashMap<String, String>();
                        if (delList != null && delList.size() > 0) {
                            Iterator<String> itrDel = delList.iterator();
                            while (itrDel.hasNext()) {
                                String delItem = itrDel.next();
                                delMap.put(delItem, delItem);
                            }
                        }
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader br = new BufferedReader(isr);
                        String lineA;
                        // Each line holds a taken time, a digest and a type separated by tabs, and
                        // find() accepts the first such run anywhere in the line. For example,
                        // "123\tab12\t2" gives taken time 123, digest "ab12" and type 2.
                        String matcherPut = "(\\d+)\\t+(\\w+)\\t+(\\d+)";
                        Pattern replacePattern = Pattern.compile(matcherPut);
                        Matcher matcher;
                        String md5;
                        int count;
                        int mtc = 0;
                        // Empty lines are skipped without being counted as match failures.
                        while ((lineA = br.readLine()) != null) {
                            if (!TextUtils.isEmpty(lineA)) {
                                matcher = replacePattern.matcher(lineA);
                                if (matcher.find()) {
                                    count = matcher.groupCount();
                                    if (count >= 3) {
                                        try {
                                            long taken = Long.parseLong(matcher.group(1));
                                            md5 = matcher.group(2);
                                            int type = Integer.parseInt(matcher.group(3));
                                            // Lines whose digest is in the delete list are
                                            // skipped, so the file minus the deletions plus the
                                            // additions makes up the current library.
                                            String delItem = delMap.get(md5);
                                            if (delItem == null) {
                                                serverMap.put(md5, md5);
                                                JaldeTraPhotoEntity temp = new JaldeTraPhotoEntity();
                                                temp.setArtist(libraryId);
                                                temp.setTitle(accountId);
                                                temp.setSize(taken);
                                                temp.setAlbum(md5);
                                                temp.setCount(type);
                                                albumEntityList.add(temp);
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    // Non-matching lines are logged and counted, and the count
                                    // appears in the read-time log.
                                    Logger.log("parseFile", "-----AB Matcher fail line:" + lineA);
                                    mtc++;
                                }
                            }
                        }
                        if (addList != null && addList.size() > 0) {
                            Iterator<HiFiLabraryRespBean.AddBean> itrUpdateAdd = addList.iterator();
                            HiFiLabraryRespBean.AddBean addobj = null;
                            while (itrUpdateAdd.hasNext()) {
                                addobj = itrUpdateAdd.next();
                                String itemAddMD5 = addobj.getMd5();
                                // Added items are appended after the file rows, and their digests
                                // join serverMap so their links are marked too.
                                serverMap.put(itemAddMD5, itemAddMD5);
                                JaldeTraPhotoEntity temp = new JaldeTraPhotoEntity();
                                temp.setArtist(libraryId);
                                temp.setTitle(accountId);
                                temp.setSize(addobj.getShootingTimestamp());
                                temp.setAlbum(itemAddMD5);
                                temp.setCount(addobj.getType());
                                albumEntityList.add(temp);
                            }
                        }
                        long tt_2 = System.currentTimeMillis();
                        Logger.log("parseFile", "-----getPhotoData read time:" + (tt_2 - tt_1) + ",size:" + albumEntityList.size() + ",matcherFailNum:" + mtc);
                        // insertRecords replaces all cloud rows for this account and library and
                        // recomputes the links. It clears the flag, so the early return below
                        // skips the reset at the end.
                        insertRecords(accountId, libraryId, albumEntityList, serverMap, version);
                        if (notify)
                            RxBus.getDefault().post(new PositionHolder(2));
                        Logger.log("parseFile", "-----getPhotoData sync time:" + (System.currentTimeMillis() - tt_2));
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally on both the success and the failure paths.
                    // Close errors are only printed.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after a non-200 response or after any exception while parsing or saving.
                setHiFiSyncing(false);
            }
        });
    }

    //插入HiFi图记录并尝试更新hi图和其他图的交叉状态
    public static void insertRecords(String accountId, String libraryId, List<JaldeTraPhotoEntity> albumEntityList, Map<String, String> serverMap, long version) throws InterruptedException {
        insertAndResync(accountId, libraryId, albumEntityList, serverMap, version);
    }

    /**
     * Recomputes the link record of every stored local item. Its admin flag is set when the item's
     * digest is in hiCloudMap, existing records are reused by media id and missing ones are
     * created. A null map marks every item as not in the cloud. All work is skipped while a local
     * media sync runs, and with no local items the link table is cleared instead.
     */
    public static void updateRecords(String accountId, String libraryId, Map<String, String> hiCloudMap) throws InterruptedException {
        Logger.log("parseFile", "----------------1--------------");
        if (mediaStoreSyncing) {
            Logger.log("parseFile", "----------------2--------------");
            return;
        }
        // Covers every stored item regardless of media type, so the links for all types are
        // rewritten together.
        List<AlbumItem> storeList = CloudDao.getAllMediaStores();
        if (storeList == null || storeList.size() == 0) {
            // With no local items, any leftover link records are cleared and the flag is reset.
            CloudDao.clearUserMediaStores();
            setHiFiSyncing(false);
            Logger.log("parseFile", "----------------3--------------");
            return;
        }
        long tt_2 = System.currentTimeMillis();
        Map<Long, MediaStoreUserEntity> records = mapById(CloudDao.listUserMediaStores(accountId, libraryId));//本地媒体库所在库的所有云本备份交叉记录
        long tt_3 = System.currentTimeMillis();
        Iterator<AlbumItem> iterator = storeList.iterator();
        AlbumItem entity = null;
        List<MediaStoreUserEntity> insertList = new ArrayList<MediaStoreUserEntity>();
        MediaStoreUserEntity temp = null;
        while (iterator.hasNext()) {
            entity = iterator.next();
            String md5 = entity.getHash();
            boolean isInHiCloud = false;
            // Only the key's presence matters, and the map values are not read.
            if (hiCloudMap != null && hiCloudMap.get(md5) != null) {
                isInHiCloud = true;
            }
            // Reusing the stored record keeps its identity, so the batch save updates existing
            // links instead of adding duplicates for the same media id.
            temp = findRecord(records, entity.getMediaId());
            if (temp == null) {
                temp = new MediaStoreUserEntity();
                temp.setAvatar(libraryId);
                temp.setName(accountId);
                temp.setParentId(entity.getMediaId());
            }
            temp.setAdmin(isInHiCloud);
            insertList.add(temp);
        }
        long tt_4 = System.currentTimeMillis();
        // New and reused records are saved in one batch.
        CloudDao.saveUserMediaStores(insertList);
        long tt_5 = System.currentTimeMillis();
        Logger.log("parseFile", "-----getustime:" + (tt_3 - tt_2));
        Logger.log("parseFile", "-----forustime:" + (tt_4 - tt_3));
        Logger.log("parseFile", "-----insustime:" + (tt_5 - tt_4));
        setHiFiSyncing(false);
        RxBus.getDefault().post(new StateHolder(2));
        // After saving, the flag is cleared, listeners are notified and an upload check is
        // scheduled 60 seconds out.
        TransferManager.getInstance().scheduleUploadCheck(60000L);
        RxBus.getDefault().post(new StatusCode(7));
    }

    //本地存储全量更新，需要更新HiFi图和本地图的交叉记录
    public static void insertAndResync(String accountId, String libraryId, List<JaldeTraPhotoEntity> albumEntityList, Map<String, String> serverMap, long version) throws InterruptedException {
        long tt_0 = System.currentTimeMillis();
        long tt_1 = System.currentTimeMillis();
        // Replaces the rows wholesale: it deletes every cloud row for the account and library,
        // saves the new list, then stores the version.
        CloudDao.deleteCloudPhotos(accountId, libraryId);
        long tt_2 = System.currentTimeMillis();
        Logger.log("parseFile", "-----insert----1111:" + albumEntityList.size());
        CloudDao.saveCloudPhotos(albumEntityList);
        CloudDao.insertLibraryVersion(accountId, libraryId, version);
        Logger.log("parseFile", "-----insert----2222:");
        long tt_3 = System.currentTimeMillis();
        Logger.log("parseFile", "-----parsetime:" + (tt_1 - tt_0));
        Logger.log("parseFile", "-----cleartime:" + (tt_2 - tt_1));
        Logger.log("parseFile", "-----insertime:" + (tt_3 - tt_2));
        // The flag is cleared before updateRecords, because that method returns early during a
        // local sync without touching it.
        setHiFiSyncing(false);
        updateRecords(accountId, libraryId, serverMap);
    }

    //查询本地所有库的所有云本备份交叉 并重新修改交叉记录
    public static void resyncRecords(String accountId, String libraryId, Map<String, String> serverMap) throws InterruptedException {
        // Passes serverMap through unchanged, and a null map marks every item as not in the cloud.
        updateRecords(accountId, libraryId, serverMap);
    }

    //更新本地HiFi图和本地照片的交叉记录
    public static void resyncLocalRecords() {
        // Skipped while a cloud sync runs, because that sync ends in updateRecords itself.
        if (hiFiSyncing) {
            Logger.log("parseFile", "----------------4--------------");
            return;
        }
        // aid comes from AccountManager and lid from AppSettings. Both the cursor query and
        // updateRecords receive them in the order lid, aid.
        String aid = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(aid)) {
            Logger.log("parseFile", "----------------5--------------");
            return;
        }
        String lid = AppSettings.getUserId();
        Cursor hiCursor = CloudDao.queryCloudPhotoCursor(lid, aid);
        Map<String, String> locMap = new HashMap<String, String>();
        // The digests of all cloud rows for that pair form the presence set handed to
        // updateRecords.
        if (hiCursor != null && hiCursor.getCount() > 0) {
            int md5Index = hiCursor.getColumnIndex("MD5");
            while (hiCursor.moveToNext()) {
                String md5 = hiCursor.getString(md5Index);
                locMap.put(md5, md5);
            }
        }
        if (hiCursor != null) {
            hiCursor.close();
        }
        try {
            updateRecords(lid, aid, locMap);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //统计本地图片的备份状态数量
    public static void countBackupStatus(String oldCreatorId, String curCreatorId, int[] counts) {
        // Needs an array of at least two slots, and a shorter or null array is left alone. With no
        // curCreatorId all stored items are counted; otherwise the not-backed-up query is used,
        // and a query state of 1 sets counts[0] to -1 and returns. An empty result leaves counts
        // unchanged.
        if (counts != null && counts.length >= 2) {
            List<AlbumItem> storeList;
            if (TextUtils.isEmpty(curCreatorId)) {
                storeList = CloudDao.getAllMediaStores();
            } else {
                int[] queryState = new int[1];
                storeList = CloudDao.getNotBackedUpMediaStores(oldCreatorId, curCreatorId, queryState);
                if (queryState[0] == 1) {
                    counts[0] = -1;
                    return;
                }
            }
            if (storeList != null && storeList.size() > 0) {
                int backedUpCount = 0;
                int pendingCount = 0;
                for (AlbumItem entity : storeList) {
                    // An archived item counts only in counts[0]. An active item that is not
                    // archived counts in counts[1], and items that are neither are not counted.
                    if (entity.isArchived()) {
                        backedUpCount++;
                        continue;
                    }
                    if (entity.isActive()) {
                        pendingCount++;
                    }
                }
                counts[0] = backedUpCount;
                counts[1] = pendingCount;
            }
        }
    }

    //获取本地存储所有上传任务信息
    public static List<TransferFileInfo> buildUploadTasks(String oldCreatorId, String curCreatorId) {
        // Returns null when either id is empty or when nothing is pending. Otherwise each
        // not-backed-up item becomes an upload task, in the order set by sortDescendingByOrder.
        if (TextUtils.isEmpty(curCreatorId) || TextUtils.isEmpty(oldCreatorId)) {
            return null;
        }
        List<AlbumItem> fristList = CloudDao.getNotBackedUpMediaStores(oldCreatorId, curCreatorId, null);
        if (fristList != null && fristList.size() > 0) {
            PhotoUtils.sortDescendingByOrder(fristList);
            List<TransferFileInfo> tasks = new ArrayList<TransferFileInfo>();
            String sourcePath = null;
            AlbumItem loopentity = null;
            long fileSize = 0;
            String name = null;
            String md5, extension;
            boolean isAother = false;
            TransferFileInfo temp = null;
            for (int i = 0; i < fristList.size(); i++) {
                loopentity = fristList.get(i);
                sourcePath = loopentity.getPath();
                fileSize = loopentity.getSize();
                md5 = loopentity.getHash();
                name = loopentity.getName();
                temp = new TransferFileInfo();
                // Field layout that other code reads back: userId and remark both hold
                // oldCreatorId, which updateTransferState requires to be equal. localPath holds
                // the digest, title holds the source path that upload beans look up, and chunkSize
                // holds the taken time.
                temp.setDeviceId(curCreatorId);
                temp.setUserId(oldCreatorId);
                temp.setRemark(oldCreatorId);
                temp.setLocalPath(md5);
                temp.setServicePath(name);
                temp.setTitle(sourcePath);
                temp.setFileSize(fileSize);
                temp.setStatusMessage("upload");
                temp.setPriority(0);
                temp.setEncrypted(isAother);
                temp.setCreateTime(loopentity.getModifiedTime());
                // The file category from the name is stored in userName, and the media type of the
                // item itself is not copied.
                extension = FileUtils.getFileCategory(name);
                temp.setUserName(extension);
                temp.setChunkSize(loopentity.getLastPlayed());
                temp.setStatus(1);
                temp.setFileExtension("rename");
                // Task ids are the list index plus a large constant, so ids within one call are
                // distinct and consecutive. For example, the third task gets 8223372036854775809.
                temp.setFileId(i + 8223372036854775807L);
                tasks.add(temp);
            }
            return tasks;
        }
        return null;
    }

    public static List<SelectImageSectionItem> getSelectImageItems() {
        // Turns the backed-up items of the current user and device into selection items, restoring
        // the fields that addNewImage stored.
        List<AlbumItem> albumItemList = CloudDao.getBackedUpMediaStores(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
        List<SelectImageSectionItem> result = new ArrayList<>();
        if (albumItemList != null && albumItemList.size() > 0) {
            for (AlbumItem albumItem : albumItemList) {
                SelectImageSectionItem selectImageSectionItem = new SelectImageSectionItem();
                selectImageSectionItem.set_id(albumItem.getPlayCount());
                selectImageSectionItem.setFilePath(albumItem.getPath());
                selectImageSectionItem.setDisplayName(albumItem.getName());
                selectImageSectionItem.setSize(albumItem.getSize());
                selectImageSectionItem.setDate_added(albumItem.getAddedTime());
                selectImageSectionItem.setDate_modified(albumItem.getModifiedTime());
                selectImageSectionItem.setDateTaken(albumItem.getLastPlayed());
                selectImageSectionItem.setDuration(albumItem.getDuration());
                selectImageSectionItem.setWidht(albumItem.getWidth());
                selectImageSectionItem.setHeight(albumItem.getHeight());
                selectImageSectionItem.setBucketDisplayName(albumItem.getAlbum());
                selectImageSectionItem.setMediaType(albumItem.getType());
                selectImageSectionItem.setMimeType(albumItem.getGenre());
                selectImageSectionItem.setOrientation(albumItem.getRating());
                // Only items whose MIME type starts with "video" get a formatted duration, and
                // others keep the default.
                if(!TextUtils.isEmpty(albumItem.getGenre()) && albumItem.getGenre().startsWith("video")){
                    selectImageSectionItem.setVideoTime(TimeUtils.formatMinutesSeconds(albumItem.getDuration()));
                }
                result.add(selectImageSectionItem);
            }
        }
        return result;
    }

    /**
     * Dispatches by tab: 0 for the combined view, 1 for local, 2 for cloud and 3 for local items
     * not backed up. curMedia selects all, images or videos. Any other tab returns null.
     */
    public static List<ObdeRixPhotoBean> getPhotoBeans(String oldCreatorId, String curCreatorId, int curType,
                                                       int curMedia, boolean resync) {
        List<ObdeRixPhotoBean> curList = null;
        switch (curType) {
            case 0:
                curList = getPhotoBeans2(oldCreatorId, curCreatorId, curMedia);
                break;
            case 1:
                curList = buildLocalBeans(oldCreatorId, curCreatorId, curMedia);
                break;
            case 2:
                curList = buildCloudBeans(oldCreatorId, curCreatorId, curMedia);
                break;
            case 3:
                curList = buildNewLocalBeans(oldCreatorId, curCreatorId, curMedia);
                break;
        }
        return curList;
    }

    /**
     * Builds the bean list and groups it into sections: sort 2 groups by year, 3 by month, and any
     * other value uses groupByTime with 3.
     */
    public static List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> getSectionedPhotos(
            String oldCreatorId, String curCreatorId, int curSubTab, int curMedia, int curSort,  boolean resync) {
        long tt_1 = System.currentTimeMillis();
        List<ObdeRixPhotoBean> curList = getPhotoBeans(oldCreatorId, curCreatorId, curSubTab, curMedia, resync);
        long tt_2 = System.currentTimeMillis();
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sectionList = null;
        switch (curSort) {
            case 2:
                sectionList = PhotoUtils.groupByYear(curList);
                break;
            case 3:
                sectionList = PhotoUtils.groupByMonth(curList);
                break;
            default:
                sectionList = PhotoUtils.groupByTime(curList, 3);
                break;
        }
        long tt_3 = System.currentTimeMillis();
        Logger.log("parseFile", "-----getdb time:" + (tt_2 - tt_1) + ",filltime:" + (tt_3 - tt_2));
        return sectionList;
    }

    public static void syncLocalMediaStore() throws InterruptedException {
        // Returns at once if a local sync is already running. Otherwise the flag is set before any
        // work and cleared at each exit or, when digests are computed asynchronously, by the merge
        // callbacks.
        if (mediaStoreSyncing) {
            return;
        }
        mediaStoreSyncing = true;
        RxBus.getDefault().post(new StatusCode(1));
        Logger.log("syncphoto", "-----syncLocalMediaStoreMethod start---");
        // The scan must return a non-null list, because its size is read straight away.
        List<SelectImageSectionItem> items = MediaSelectQuery.loadMediaItems(appContext, false, null);
        Logger.log("syncphoto", "-----syncLocalMediaStoreMethod local media  size:" + items.size());
        // An empty stored table takes the first-run path, in which every scanned item is inserted.
        List<AlbumItem> entityList = CloudDao.getAllMediaStores();
        if (entityList == null || entityList.size() == 0) {
            if (items.size() > 0) {
                List<AlbumItem> entityInsertList = new ArrayList<AlbumItem>();
                long tt_1 = System.currentTimeMillis();
                AlbumItem entity = null;
                String filePath = null;
                // Rows are stored without digests first. syncLocalMoreThread then computes digests
                // and taken times and saves the rows again, replacing the DateTaken copied here.
                for (SelectImageSectionItem item : items) {
                    entity = new AlbumItem();
                    filePath = item.getFilePath();
                    entity.setPlayCount(item.get_id());
                    entity.setPath(filePath);
                    entity.setName(item.getDisplayName());
                    entity.setSize(item.getSize());
                    entity.setAddedTime(item.getDate_added());
                    entity.setModifiedTime(item.getDate_modified());
                    entity.setLastPlayed(item.getDateTaken());
                    entity.setDuration(item.getDuration());
                    entity.setWidth(item.getWidht());
                    entity.setHeight(item.getHeight());
                    entity.setAlbum(item.getBucketDisplayName());
                    entity.setType(item.getMediaType());
                    entity.setGenre(item.getMimeType());
                    entity.setRating(item.getOrientation());
                    entityInsertList.add(entity);
                }
                long tt_1_1 = System.currentTimeMillis();
                if (entityInsertList.size() > 0) {
                    CloudDao.insertMediaStores(entityInsertList);
                    RxBus.getDefault().post(new StatusCode(3));
                    // The early return leaves the flag set, so the merge callbacks are the ones
                    // that clear it.
                    syncLocalMoreThread(entityInsertList);
                    return;
                } else {
                    Logger.log("syncphoto", "-----1---for time:" + (tt_1_1 - tt_1) + ",inserttime:" + (System.currentTimeMillis() - tt_1_1));
                }
            } else {
                // An empty scan with an empty table still clears both tables, which removes any
                // leftover link records.
                CloudDao.clearMediaStores();
                CloudDao.clearUserMediaStores();
            }
        } else {
            if (items.size() > 0) {
                long tt_1 = System.currentTimeMillis();
                // An item counts as new when its path is not stored or its size differs, and a
                // stored row counts as changed when its path is gone from the scan or its size
                // differs. For example, /a.jpg stored at 100 bytes and scanned at 120 bytes
                // appears in both lists, so the old row is deleted and a fresh one inserted.
                List<AlbumItem> addList = findNewItems(items, entityList);
                long tt_2 = System.currentTimeMillis();
                List<AlbumItem> resyncList = findChangedItems(items, entityList);
                long tt_3 = System.currentTimeMillis();
                if (resyncList != null && resyncList.size() > 0) {//有记录文件的大小已经改变
                    List<Long> mediaDeleteList = new ArrayList<Long>();
                    Iterator<AlbumItem> deleteItemItr = resyncList.iterator();
                    while (deleteItemItr.hasNext()) {
                        AlbumItem loopentity = deleteItemItr.next();
                        mediaDeleteList.add(loopentity.getMediaId());
                    }
                    //删除本地数据库原有记录及本地备份交叉记录
                    CloudDao.deleteUserMediaStoresByIds(mediaDeleteList);
                    CloudDao.deleteMediaStores(resyncList);
                }
                long tt_4 = System.currentTimeMillis();
                if (addList != null && addList.size() > 0) {
                    // New rows go in without digests. The async merge computes them, and the flag
                    // stays set until it finishes.
                    CloudDao.insertMediaStores(addList);
                    RxBus.getDefault().post(new StatusCode(3));
                    syncLocalMoreThread(addList);
                    return;
                }
                long tt_5 = System.currentTimeMillis();
                Logger.log("syncphoto", "-----2---addsize:" + addList.size() + ",resize:" + resyncList.size());
                Logger.log("syncphoto", "-----3---t1:" + (tt_2 - tt_1) + ",t2:" + (tt_3 - tt_2) + ",t3:" + (tt_4 - tt_3) + ",t4:" + (tt_5 - tt_4));
                // With no additions the flag is cleared before resyncLocalRecords, whose
                // updateRecords call skips its work while the flag is set.
                mediaStoreSyncing = false;
                resyncLocalRecords();
                RxBus.getDefault().post(new StatusCode(2));
                return;
            } else {
                // An empty scan against a non-empty table removes all media rows and all link
                // rows.
                CloudDao.clearMediaStores();
                CloudDao.clearUserMediaStores();
            }
        }
        mediaStoreSyncing = false;
        RxBus.getDefault().post(new StatusCode(2));
    }

    /**
     * Returns new AlbumItem objects for scanned items whose path is missing from the stored rows
     * or whose size differs. The copies carry no digest. Null lists give null.
     */
    public static List<AlbumItem> findNewItems(List<SelectImageSectionItem> items, List<AlbumItem> entityList) {
        if (items == null || entityList == null) {
            return null;
        }
        Map<String, AlbumItem> dbMap = new HashMap<String, AlbumItem>();
        Iterator<AlbumItem> itrEntity = entityList.iterator();
        AlbumItem entity = null;
        while (itrEntity.hasNext()) {
            entity = itrEntity.next();
            dbMap.put(entity.getPath(), entity);
        }
        List<AlbumItem> insertList = new ArrayList<AlbumItem>();
        Iterator<SelectImageSectionItem> itr = items.iterator();
        SelectImageSectionItem temp = null;
        AlbumItem dbItem = null;
        boolean noDb = false;
        AlbumItem entityNew = null;
        String filePath = null;
        while (itr.hasNext()) {
            temp = itr.next();
            dbItem = dbMap.get(temp.getFilePath());
            // For example, with /a.jpg stored at 100 bytes, a scanned /a.jpg at 100 bytes is
            // skipped, while /a.jpg at 120 bytes and an unstored /b.jpg are both returned.
            noDb = (dbItem == null || dbItem.getSize() != temp.getSize());
            if (noDb) {
                entityNew = new AlbumItem();
                filePath = temp.getFilePath();
                entityNew.setPlayCount(temp.get_id());
                entityNew.setPath(filePath);
                entityNew.setName(temp.getDisplayName());
                entityNew.setSize(temp.getSize());
                entityNew.setAddedTime(temp.getDate_added());
                entityNew.setModifiedTime(temp.getDate_modified());
                entityNew.setLastPlayed(temp.getDateTaken());
                entityNew.setDuration(temp.getDuration());
                entityNew.setWidth(temp.getWidht());
                entityNew.setHeight(temp.getHeight());
                entityNew.setAlbum(temp.getBucketDisplayName());
                entityNew.setType(temp.getMediaType());
                entityNew.setGenre(temp.getMimeType());
                entityNew.setRating(temp.getOrientation());
                insertList.add(entityNew);
            }
        }
        return insertList;
    }

    /**
     * Returns stored rows whose path no longer appears in the scan or whose size differs, so
     * removed and resized files are both deleted. Null lists give null.
     */
    public static List<AlbumItem> findChangedItems(List<SelectImageSectionItem> items, List<AlbumItem> entityList) {
        if (items == null || entityList == null) {
            return null;
        }
        Map<String, SelectImageSectionItem> dbMap = new HashMap<String, SelectImageSectionItem>();
        Iterator<SelectImageSectionItem> itrSelected = items.iterator();
        SelectImageSectionItem loopentity = null;
        while (itrSelected.hasNext()) {
            loopentity = itrSelected.next();
            dbMap.put(loopentity.getFilePath(), loopentity);
        }
        List<AlbumItem> resyncList = new ArrayList<AlbumItem>();
        Iterator<AlbumItem> entityItr = entityList.iterator();
        AlbumItem entity = null;
        SelectImageSectionItem dbItem = null;
        boolean resync = false;
        while (entityItr.hasNext()) {
            entity = entityItr.next();
            dbItem = dbMap.get(entity.getPath());
            resync = (dbItem == null || dbItem.getSize() != entity.getSize());
            if (resync) {
                resyncList.add(entity);
            }
        }
        return resyncList;
    }

    /**
     * Removes the link records for the given paths before the media rows with those paths, then
     * tells listeners to refresh.
     */
    public static void deleteRecords(List<String> deleteItem) {
        List<MediaStoreUserEntity> deleteEntity = CloudDao.findStoresByFilePaths(deleteItem);
        CloudDao.deleteUserMediaStores(deleteEntity);
        CloudDao.deleteMediaStoresByPaths(deleteItem);
        RxBus.getDefault().post(new StateHolder(2));
    }

    /**
     * Computes digests and taken times for the list on io threads, and mergeTotal and mergeDone
     * restart for this batch. The caller must have set mediaStoreSyncing, which onMergeChunk or
     * onMergeError clears.
     */
    public static void syncLocalMoreThread(List<AlbumItem> list) {
        Logger.log("syncphoto", "-----syncLocalMoreThread---start-----");
        long tt_1 = System.currentTimeMillis();
        // mergeTotal is overwritten per call, so getPendingMergeCount reflects only the latest
        // batch.
        mergeTotal = list.size();
        mergeDone = 0;
        RxBus.getDefault().post(new StatusCode(8));
        Observable<List<AlbumItem>>[] array = splitForSync(list);
        final List<AlbumItem> entityList = new ArrayList<AlbumItem>();
        int mergeSize = array.length;
        Logger.log("syncphoto", "-----syncLocalMoreThread---mergeSize:" + mergeSize);
        // A single-slot array serves as a counter that the lambda can update. mergeArray delivers
        // chunk results one at a time, so the increments never overlap.
        final int[] curMergeSize = new int[1];
        // Results of all chunks flow to onMergeChunk and errors to onMergeError. The subscription
        // is not stored.
        Observable.mergeArray(array).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe((List<AlbumItem> entityList1) -> onMergeChunk(curMergeSize, tt_1, entityList, mergeSize, entityList1),
                throwable -> onMergeError(throwable));
    }

    /**
     * Splits the work into one observable for 100 or fewer items and six for more. Items are
     * sorted with sortAscending and dealt round-robin, so 250 items give buckets of 42, 42, 42,
     * 42, 41 and 41, and buckets 0, 2 and 4 are re-sorted descending.
     */
    public static Observable<List<AlbumItem>>[] splitForSync(List<AlbumItem> list) {
        int arrayCount = 1;
        int listSize = list.size();
        if (listSize > 100) {
            arrayCount = 6;
        }
        Logger.log("syncphoto", "-----getMergeArray---arrayCount:" + arrayCount);
        Observable<List<AlbumItem>>[] array = new Observable[arrayCount];
        if (arrayCount == 1) {
            array[0] = computeMd5Async(list);
            return array;
        }
        List<List<AlbumItem>> processList = new ArrayList<List<AlbumItem>>();
        for (int i = 0; i < arrayCount; i++) {
            List<AlbumItem> temp = new ArrayList<AlbumItem>();
            processList.add(temp);
        }
        List<AlbumItem> temp = null;
        AlbumItem item2 = null;
        long totalSize = 0;
        PhotoUtils.sortAscending(list);
        for (int i = 0; i < listSize; i++) {
            item2 = list.get(i);
            // Item i goes to bucket i mod 6, which spreads neighbouring items of the sorted list
            // over different buckets.
            temp = processList.get(i % arrayCount);
            totalSize += item2.getSize();
            temp.add(item2);
        }
        Logger.log("syncphoto", "-----getMergeArray---totalSize:" + totalSize);
        List<AlbumItem> contentDescending = null;
        for (int i = 0; i < processList.size(); i++) {
            contentDescending = processList.get(i);
            if (i % 2 == 0) {//计算md5倒叙倒排序
                PhotoUtils.sortDescending(contentDescending);
            }
            array[i] = computeMd5Async(contentDescending);
        }
        return array;
    }

    /**
     * Defers the work until subscription. It then hashes each file and sets its taken time in
     * place, counts progress once per item, and emits the same list once before completing.
     */
    public static Observable<List<AlbumItem>> computeMd5Async(List<AlbumItem> list) {
        Observable<List<AlbumItem>> md5Observable =
                Observable.create(new ObservableOnSubscribe<List<AlbumItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<AlbumItem>> emitter) throws Exception {
                        if (list != null) {
                            Logger.log("syncphoto", "-----getMoreThread---start md5---");
                            long t1 = System.currentTimeMillis();
                            for (AlbumItem entity : list) {
                                entity.setHash(FileDigest.fileDigestOrEmpty(new File(entity.getPath())));
                                // The metadata shooting time wins, and zero or less falls back to
                                // the stored modified time.
                                long t2 = ImageMetaFacade.getShootingTimeMillis(entity.getPath());
                                if (t2 > 0) {
                                    entity.setLastPlayed(t2);
                                } else {
                                    entity.setLastPlayed(entity.getModifiedTime());
                                }
                                bumpProgress();
                            }
                            Logger.log("syncphoto",
                                    "-----getMoreThread--- md5 time:" + (System.currentTimeMillis() - t1));
                        }
                        emitter.onNext(list);
                        emitter.onComplete();
                    }
                });
        // Each chunk subscribes on the io scheduler, so the chunks under mergeArray run in
        // parallel.
        return (md5Observable.subscribeOn(Schedulers.io()));
    }

    /**
     * Runs on the io scheduler once for each finished chunk. Its items are appended to the shared
     * list, and the count of finished chunks is compared with mergeSize.
     */
    public static void onMergeChunk(int[] curMergeSize, long tt_1, List<AlbumItem> entityList,
                                     int mergeSize, List<AlbumItem> entityList1) throws Exception {
        curMergeSize[0]++;
        Logger.log("syncphoto",
                "-----syncLocalMoreThread--finish 1-time:" + (System.currentTimeMillis() - tt_1) + ",curMergeSize:" + curMergeSize[0]);
        Logger.log("syncphoto",
                "-----syncLocalMoreThread--entityList size:" + entityList1.size());
        // entityList collects the same objects that the chunks changed in place, so it holds the
        // computed digests and times.
        entityList.addAll(entityList1);
        // The database is updated only after every chunk has reported; if any chunk fails,
        // onMergeError clears mediaStoreSyncing instead.
        if (mergeSize == curMergeSize[0]) {
            // Stores the digests and taken times computed by all chunks in one batch.
            CloudDao.saveMediaStores(entityList);
            mediaStoreSyncing = false;
            RxBus.getDefault().post(new StatusCode(4));
            Logger.log("syncphoto",
                    "-----syncLocalMoreThread---time:" + (System.currentTimeMillis() - tt_1));
            // Links are recomputed only after the flag is cleared, because updateRecords skips its
            // work while the flag is set.
            resyncLocalRecords();
        }
    }

    /**
     * Items already hashed by finished chunks are not saved, and mergeTotal keeps its value, so
     * getPendingMergeCount stays above zero until the next merge starts.
     */
    public static void onMergeError(Throwable throwable) throws Exception {
        Logger.log("syncphoto", "-----syncLocalMoreThread---error:" + throwable);
        mediaStoreSyncing = false;
    }

    //传输任务完成后更新HiFi图记录及本地交叉记录
    public static void updateTransferState(TransferFileInfo info, boolean success) {
        // Only tasks whose userId equals remark are handled, the pair that buildUploadTasks fills
        // with the same id. Other tasks and null are ignored.
        if (info == null || !TextUtils.equals(info.getUserId(), info.getRemark())) {
            return;
        }
        String lid = info.getDeviceId();
        String aid = AppSettings.getUserId();
        // Records the transferred digest as a cloud row, with the taken time from chunkSize and
        // count set to 2 on success or 1 otherwise.
        JaldeTraPhotoEntity newItem = new JaldeTraPhotoEntity();
        newItem.setArtist(lid);
        newItem.setTitle(aid);
        newItem.setSize(info.getChunkSize());
        newItem.setAlbum(info.getLocalPath());
        newItem.setCount(success ? 2 : 1);
        CloudDao.saveCloudPhoto(newItem);
        // A level-1 check row is saved for the digest, while saveLocalState writes level-2 rows.
        HiFiPhotoCheckEntity checkItem = new HiFiPhotoCheckEntity();
        checkItem.setGroup(aid);
        checkItem.setValue(lid);
        checkItem.setName(info.getLocalPath());
        checkItem.setLevel(1);
        CloudDao.savePhotoCheck(checkItem);
        // The local item is found by the task title, which holds the source path. Its link is
        // marked backed up, and its stored digest is replaced when it differs from the task's.
        AlbumItem item = CloudDao.findMediaStoreByPath(info.getTitle());
        if (item != null) {
            Long mid = item.getMediaId();
            MediaStoreUserEntity entity = CloudDao.findUserMediaStore(aid, lid, mid);
            if (entity == null) {
                entity = new MediaStoreUserEntity();
                entity.setAvatar(lid);
                entity.setName(aid);
                entity.setParentId(mid);
            }
            entity.setAdmin(true);
            // The task's digest becomes the item's stored digest, so later matching against cloud
            // rows uses the value that was uploaded.
            if (!TextUtils.equals(item.getHash(), info.getLocalPath())) {
                item.setHash(info.getLocalPath());
                CloudDao.saveMediaStore(item);
            }
            CloudDao.saveUserMediaStore(entity);
            RxBus.getDefault().post(new PositionHolder(1));
            RxBus.getDefault().post(new StateHolder(2));
        }
        // With auto backup on for the current device, any queued library check is cancelled.
        // Otherwise a check is scheduled 10 seconds out.
        if (AppSettings.isAutoBackup(DeviceRepository.getInstance().getCurrentDeviceId())) {
            removeAutoSyncMessage();
        } else {
            scheduleDelayedSync(aid, lid);
        }
    }

    /**
     * Removes the given digests from the cloud rows, records each one as a level-2 check row, and
     * marks backed-up items whose digest is in deleteList as no longer in the cloud. localState
     * must not be null, because it is iterated. deleteList may be null or empty.
     */
    public static void saveLocalState(String lid, String aid, List<String> localState,
                                      List<String> deleteList) {
        CloudDao.deleteCloudPhotosByMd5s(lid, aid, localState);
        List<HiFiPhotoCheckEntity> updateLocal = new ArrayList<HiFiPhotoCheckEntity>();
        Iterator<String> loopUpdate = localState.iterator();
        String loop = null;
        HiFiPhotoCheckEntity checkLoop = null;
        while (loopUpdate.hasNext()) {
            loop = loopUpdate.next();
            checkLoop = new HiFiPhotoCheckEntity();
            checkLoop.setGroup(lid);
            checkLoop.setValue(aid);
            checkLoop.setName(loop);
            checkLoop.setLevel(2);
            updateLocal.add(checkLoop);
        }
        if (updateLocal.size() > 0) {
            CloudDao.savePhotoChecks(updateLocal);
        }
        List<MediaStoreUserEntity> deleteUpdate = null;
        MediaStoreUserEntity temp = null;
        if (deleteList != null && deleteList.size() > 0) {
            // Only records that CloudDao reports as backed up for these digests are loaded,
            // flipped to false and written back in one update.
            deleteUpdate = CloudDao.findBackedUpByMd5s(lid, aid, deleteList);
            if (deleteUpdate != null && deleteUpdate.size() > 0) {
                Iterator<MediaStoreUserEntity> itrDeleteUpdate = deleteUpdate.iterator();
                while (itrDeleteUpdate.hasNext()) {
                    temp = itrDeleteUpdate.next();
                    temp.setAdmin(false);
                }
                CloudDao.updateUserMediaStores(deleteUpdate);
            }
        }
        RxBus.getDefault().post(new StateHolder(2));
        // Uses the same scheduling rule as updateTransferState, with lid and aid passed in that
        // order.
        if (AppSettings.isAutoBackup(DeviceRepository.getInstance().getCurrentDeviceId())) {
            removeAutoSyncMessage();
        } else {
            scheduleDelayedSync(lid, aid);
        }
    }

    /**
     * Without storage permission the method only cleans the cache folder when removeDb is set,
     * then returns. Otherwise resumeSync runs on an io thread, and both outcome handlers do
     * nothing.
     */
    public static void resumeSyncAsync(String aid, String lid, boolean removeDb) {
        if (!PermissionUtils.checkStoragePermissionNoshowDialog(appContext)) {
            if (removeDb) {
                cleanCacheDir();
            }
            return;
        }
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    resumeSync(aid, lid, removeDb);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                emitter.onNext(null);
                emitter.onComplete();
            }
        });

        observable.subscribeOn(Schedulers.io())
                .subscribe((String n) -> onResumeSuccess(n),
                        throwable -> onResumeError(throwable));
    }

    public static void onResumeSuccess(String n) throws Exception {

    }

    public static void onResumeError(Throwable throwable) throws Exception {
    }

    public static void resumeSync(String aid, String lid, boolean removeDb) throws InterruptedException {
        resumeSyncTask(aid, lid, removeDb);
    }

    /**
     * Reconciles the stored media rows with a fresh scan on the caller's thread. Batches of 100 or
     * fewer are hashed inline and get link records at once; larger batches set mediaStoreSyncing
     * and go to syncLocalMoreThread. Any change posts StateHolder(2) and schedules an upload check
     * after 3 seconds.
     */
    public static void resumeSyncTask(String aid, String lid, boolean removeDb) throws InterruptedException {
        // The cache folder is cleaned before the guard, so cleaning happens even while a local
        // sync is running.
        if (removeDb) {
            cleanCacheDir();
        }
        if (mediaStoreSyncing) {
            return;
        }
        long tt_1 = System.currentTimeMillis();
        List<AlbumItem> entityList = CloudDao.getAllMediaStores();
        // Here a null scan result is allowed, and it leaves the stored rows untouched when the
        // table is empty.
        List<SelectImageSectionItem> items = MediaSelectQuery.loadMediaItems(appContext, false, null);
        boolean syncChanged = false;
        boolean inserted = false;
        long tt_1_0 = 0;
        if (entityList == null || entityList.size() == 0) {
            if (items != null && items.size() > 0) {
                List<AlbumItem> entityInsertList = new ArrayList<AlbumItem>();
                tt_1_0 = System.currentTimeMillis();
                AlbumItem entity = null;
                String filePath = null;
                // For example, 80 scanned items are hashed here one by one, while 150 are inserted
                // unhashed and hashed by the async merge.
                boolean insertAllSync = items.size() > 100;
                for (SelectImageSectionItem item : items) {
                    entity = new AlbumItem();
                    filePath = item.getFilePath();
                    entity.setPlayCount(item.get_id());
                    entity.setPath(filePath);
                    entity.setName(item.getDisplayName());
                    entity.setSize(item.getSize());
                    entity.setAddedTime(item.getDate_added());
                    entity.setModifiedTime(item.getDate_modified());
                    entity.setDuration(item.getDuration());
                    entity.setWidth(item.getWidht());
                    entity.setHeight(item.getHeight());
                    entity.setAlbum(item.getBucketDisplayName());
                    entity.setType(item.getMediaType());
                    entity.setGenre(item.getMimeType());
                    entity.setRating(item.getOrientation());
                    if (!insertAllSync) {
                        entity.setHash(FileDigest.fileDigestOrEmpty(new File(filePath)));
                        long taken = ImageMetaFacade.getShootingTimeMillis(filePath);
                        if (taken > 0) {
                            entity.setLastPlayed(taken);//拍摄时间
                        } else {
                            entity.setLastPlayed(item.getDate_modified());//文件修改时间
                        }
                    }
                    entityInsertList.add(entity);
                }
                long tt_1_1 = System.currentTimeMillis();
                if (entityInsertList.size() > 0) {
                    CloudDao.insertMediaStores(entityInsertList);
                    if (insertAllSync) {
                        // The flag is set here rather than at entry, because only this branch
                        // hands off to the merge, which clears it.
                        mediaStoreSyncing = true;
                        RxBus.getDefault().post(new StatusCode(1));
                        syncLocalMoreThread(entityInsertList);
                    } else {
                        // Links need the device id. With an empty lid the rows are inserted but no
                        // link records are written.
                        if (!TextUtils.isEmpty(lid)) {
                            Cursor hiCursor = CloudDao.queryCloudPhotoCursor(aid, lid);
                            Map<String, String> locMap = new HashMap<String, String>();
                            if (hiCursor != null && hiCursor.getCount() > 0) {
                                int md5Index = hiCursor.getColumnIndex("MD5");
                                while (hiCursor.moveToNext()) {
                                    String md5 = hiCursor.getString(md5Index);
                                    locMap.put(md5, md5);
                                }
                            }
                            if (hiCursor != null) {
                                hiCursor.close();
                            }
                            boolean has = false;
                            List<MediaStoreUserEntity> addList = new ArrayList<MediaStoreUserEntity>();
                            Iterator<AlbumItem> itr = entityInsertList.iterator();
                            while (itr.hasNext()) {
                                entity = itr.next();
                                String md5 = entity.getHash();
                                // admin records whether the item's digest is among the stored
                                // cloud rows for this account and device.
                                has = (locMap.get(md5) != null);
                                MediaStoreUserEntity temp = new MediaStoreUserEntity();
                                temp.setAvatar(lid);
                                temp.setName(aid);
                                temp.setParentId(entity.getMediaId());
                                temp.setAdmin(has);
                                addList.add(temp);

                            }
                            CloudDao.saveUserMediaStores(addList);
                        }
                    }
                    RxBus.getDefault().post(new PositionHolder(2));
                    Logger.log("syncphoto", "--ResumeTask---1---for time:" + (tt_1_1 - tt_1_0) + ",inserttime:" + (System.currentTimeMillis() - tt_1_1));
                    syncChanged = true;
                }
            }
        } else {
            if (items != null && items.size() > 0) {
                long tt_2 = System.currentTimeMillis();
                // Uses the same new and changed rules as syncLocalMediaStore, and notes the
                // deletion of changed rows so the change events fire.
                List<AlbumItem> addList = findNewItems(items, entityList);
                long tt_3 = System.currentTimeMillis();
                List<AlbumItem> resyncList = findChangedItems(items, entityList);
                long tt_4 = System.currentTimeMillis();
                boolean deleted = false;
                if (resyncList != null && resyncList.size() > 0) {//有记录文件的大小已经改变
                    List<Long> mediaDeleteList = new ArrayList<Long>();
                    Iterator<AlbumItem> deleteItemItr = resyncList.iterator();
                    while (deleteItemItr.hasNext()) {
                        AlbumItem loopentity = deleteItemItr.next();
                        mediaDeleteList.add(loopentity.getMediaId());
                    }
                    CloudDao.deleteUserMediaStoresByIds(mediaDeleteList);
                    CloudDao.deleteMediaStores(resyncList);
                    deleted = true;
                }
                long tt_5 = System.currentTimeMillis();
                AlbumItem entity = null;
                String md5;
                boolean insertChanged = false;
                if (addList != null && addList.size() > 0) {
                    insertChanged = true;
                    // Additions use the same 100-item threshold as the empty-table case above.
                    boolean insertAllSync = addList.size() > 100;
                    if (!insertAllSync) {
                        Iterator<AlbumItem> itr = addList.iterator();
                        while (itr.hasNext()) {
                            entity = itr.next();
                            // Small batches are hashed before insert, so their rows are stored
                            // with digests and taken times in a single write.
                            entity.setHash(FileDigest.fileDigestOrEmpty(new File(entity.getPath())));
                            long taken = ImageMetaFacade.getShootingTimeMillis(entity.getPath());
                            if (taken > 0) {
                                entity.setLastPlayed(taken);//拍摄时间
                            } else {
                                entity.setLastPlayed(entity.getModifiedTime());//文件修改时间
                            }
                        }
                    }
                    CloudDao.insertMediaStores(addList);
                    inserted = true;
                    if (insertAllSync) {
                        mediaStoreSyncing = true;
                        RxBus.getDefault().post(new StatusCode(1));
                        syncLocalMoreThread(addList);
                    } else {
                        if (!TextUtils.isEmpty(lid)) {
                            Cursor hiCursor = CloudDao.queryCloudPhotoCursor(aid, lid);
                            Map<String, String> locMap = new HashMap<String, String>();
                            if (hiCursor != null && hiCursor.getCount() > 0) {
                                int md5Index = hiCursor.getColumnIndex("MD5");
                                while (hiCursor.moveToNext()) {
                                    md5 = hiCursor.getString(md5Index);
                                    locMap.put(md5, md5);
                                }
                            }
                            if (hiCursor != null) {
                                hiCursor.close();
                            }
                            boolean has = false;
                            List<MediaStoreUserEntity> addUserList = new ArrayList<MediaStoreUserEntity>();
                            Iterator<AlbumItem> itr = addList.iterator();
                            while (itr.hasNext()) {
                                entity = itr.next();
                                String del_md5 = entity.getHash();
                                has = (locMap.get(del_md5) != null);
                                MediaStoreUserEntity temp = new MediaStoreUserEntity();
                                temp.setAvatar(lid);
                                temp.setName(aid);
                                temp.setParentId(entity.getMediaId());
                                temp.setAdmin(has);
                                addUserList.add(temp);
                            }
                            CloudDao.saveUserMediaStores(addUserList);
                        }
                    }
                }
                // inserted and insertChanged are both set whenever there are additions, so this is
                // true for any addition or deletion.
                syncChanged = (inserted || insertChanged || deleted);
                if (syncChanged) {
                    RxBus.getDefault().post(new PositionHolder(2));
                }
                long tt_6 = System.currentTimeMillis();
                Logger.log("syncphoto", "--ResumeTask---2---addsize:" + addList.size() + ",resize:" + resyncList.size());
                Logger.log("syncphoto", "--ResumeTask---3---t1:" + (tt_3 - tt_2) + ",t2:" + (tt_4 - tt_3) + ",t3:" + (tt_5 - tt_4) + ",t4:" + (tt_6 - tt_5));
            } else {
                // An empty scan clears both tables and counts as a change.
                CloudDao.clearMediaStores();
                CloudDao.clearUserMediaStores();
                syncChanged = true;
                RxBus.getDefault().post(new PositionHolder(2));
            }
        }
        Logger.log("syncphoto", "--ResumeTask---4---totaltime:" + (System.currentTimeMillis() - tt_1));
        // Only a change leads to the refresh event and an upload check 3 seconds out.
        if (syncChanged) {
            RxBus.getDefault().post(new StateHolder(2));
            TransferManager.getInstance().scheduleUploadCheck(3000L);
        }
    }

    /**
     * Called once for each hashed item from the chunk threads of computeMd5Async.
     */
    public static void bumpProgress() {
        notifyProgress();
    }

    /**
     * Synchronized because chunk threads call it concurrently. Each call counts one item and posts
     * an event only if more than 1000 ms have passed since the last event, so a burst of calls
     * posts at most once per second.
     */
    public static synchronized void notifyProgress() {
        // 该方法会进行多线程进度合并判断
        mergeDone++;
        long now = System.currentTimeMillis();
        if (now - lastProgressTime > 1000) {
            lastProgressTime = now;
            RxBus.getDefault().post(new StatusCode(9));
        }
    }

    /**
     * Deletes every regular file in the folder from ConfigManager, leaving subfolders in place,
     * then removes the picture and video paths from the media store. Other files are deleted but
     * not reported. Any exception is printed and ends the clean-up.
     */
    public static void cleanCacheDir() {
        try {
            String path = ConfigManager.getFolderPath();
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    List<String> deletePicList = new ArrayList<String>();
                    List<String> deleteVideoList = new ArrayList<String>();
                    for (File file : files) {
                        if (file.isFile()) {
                            String currentPath = file.getAbsolutePath();
                            if (FileUtils.isPicture(currentPath)) {
                                deletePicList.add(currentPath);
                            } else if (FileUtils.isVideo(currentPath)) {
                                deleteVideoList.add(currentPath);
                            }
                            // The delete result is not checked, so a file that fails to delete is
                            // still reported to the media store if it is a picture or video.
                            file.delete();
                        }
                    }
                    FileUtils.deleteFromMediaStore(MyApplication.getAppContext(), deletePicList, deleteVideoList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Items still waiting for a digest in the current merge. The value is zero before any merge
     * and after a merge that completed.
     */
    public static int getPendingMergeCount() {
        return mergeTotal - mergeDone;
    }
}
