/*
 * Reads and edits the stored transfer records of the current user and device, and publishes what
 * it reads on SingleLiveEvents in events. Lists, lookups and bulk clears pass
 * AppSettings.getUserId() and the current device id to TransferDao or ObderixDbHelper, while
 * single-item deletes go by the item's own id. Reads run inside Observable.create and post a
 * TransferSnapshot, a list of TaskFinishedItem rows or a titled TransferGroup; finished lists are
 * paged by counters this class keeps, in-progress lists by a page the caller passes. Deletes and
 * updates run on the io scheduler and publish nothing.
 */
package com.obderix.jaldetra.viewModel.file;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;

import app.db.TransferDao;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;

import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.account.AppSettings;

import me.goldze.mvvmhabit.utils.RxUtils;

public class FileTransferViewModel extends BaseViewModel {
    public TransferEvents events = new TransferEvents();
    /**
     * Captured once at construction; transferPath and rootPath are read from it and from
     * AppSettings at that moment and are not refreshed afterwards.
     */
    public FileRepository transferSetting;
    public String transferPath;
    public String rootPath;
    public int uploadCount = 0;
    public int downloadCount = 0;
    public int finishedCount = 0;
    public int failedCount = 0;
    public int pendingCount = 0;

    public FileTransferViewModel(@NonNull Application application) {
        super(application);
        transferSetting = FileRepository.getInstance();
        transferPath = transferSetting.getCurrentDevice();
        rootPath = AppSettings.getUserId();
    }

    /**
     * 文件传输事件包。
     */
    public class TransferEvents {
        /**
         * Posted by loadTransferLists and loadAllTransfers; null when reading the database fails.
         */
        public SingleLiveEvent<TransferSnapshot> snapshots = new SingleLiveEvent<>();
        /**
         * Receives in-progress pages from loadMoreTransfers for both uploads and downloads; the
         * group title tells success, end or failure.
         */
        public SingleLiveEvent<TransferGroup<TransferFileInfo>> uploadGroups = new SingleLiveEvent<>();
        /**
         * First page of finished TaskFinishedItem rows from a fresh loadFinishedPage, or null when
         * that read fails.
         */
        public SingleLiveEvent<List<Object>> messages = new SingleLiveEvent<>();
        /**
         * Load-more pages of finished rows, wrapped with a pageTitle status.
         */
        public SingleLiveEvent<TransferGroup<Object>> otherGroups = new SingleLiveEvent<>();
    }

    /**
     * loadTransferLists fills uploadList and downloadList, while loadAllTransfers fills uploadList
     * and transferList; the list a loader does not set stays null, and fullLoad, true only from
     * loadAllTransfers, tells observers which pair to read.
     */
    public static class TransferSnapshot {
        public List<TransferFileInfo> uploadList;
        public List<UploadFileInfo> transferList;
        public List<DownloadFileInfoEntity> downloadList;
        public boolean fullLoad;

        public List<TransferFileInfo> getUploadList() {
            return uploadList;
        }

        public List<DownloadFileInfoEntity> getDownloadList() {
            return downloadList;
        }

        public List<UploadFileInfo> getTransferList() {
            return transferList;
        }

        public boolean isFullLoad() {
            return fullLoad;
        }

        public void setUploadList(List<TransferFileInfo> uploadList) {
            this.uploadList = uploadList;
        }

        public void setDownloadList(List<DownloadFileInfoEntity> downloadList) {
            this.downloadList = downloadList;
        }

        public void setFullLoad(boolean fullLoad) {
            this.fullLoad = fullLoad;
        }

        public void setTransferList(List<UploadFileInfo> transferList) {
            this.transferList = transferList;
        }
    }

    /**
     * items is null when the read failed, and title is then "event_fail" (see pageTitle).
     */
    public static class TransferGroup<T> {
        public String title;
        public List<T> items;

        public String getTitle() {
            return title;
        }

        public List<T> getItems() {
            return items;
        }
    }

    /**
     * Null does nothing. Removes the transfer row by the item's file id on the io scheduler; the
     * emitted value is ignored and errors go to onUploadDeleteError, so the caller gets no result.
     */
    public void deleteUploadItem(final TransferFileInfo item) {
        if (item == null) {
            return;
        }
        // The try only catches what is thrown while assembling and subscribing; exceptions inside
        // the deletion reach the error consumer instead.
        try {
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    TransferDao.deleteTransferById(item.getFileId());
                    emitter.onNext(1);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {

                        @Override
                        public void accept(Integer integer) throws Exception {
                        }
                    }, ignored -> onUploadDeleteError(ignored));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUploadDeleteError(Throwable ignored) throws Exception {
    }

    /**
     * Same pattern as deleteUploadItem, but the download record is removed by its channel id.
     */
    public void deleteDownloadItem(final DownloadFileInfoEntity item) {
        if (item == null) {
            return;
        }

        try {
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    TransferDao.deleteDownloadFileInfoById(item.getChannelId());
                    emitter.onNext(1);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {

                        @Override
                        public void accept(Integer integer) throws Exception {
                        }
                    }, ignored -> onDownloadDeleteError(ignored));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDownloadDeleteError(Throwable ignored) throws Exception {
    }

    /**
     * Same pattern for an UploadFileInfo record, removed by its file id.
     */
    public void deleteTransferItem(final UploadFileInfo item) {
        if (item == null) {
            return;
        }

        try {
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    TransferDao.deleteUploadFileInfoById(item.getFileId());
                    emitter.onNext(1);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {

                        @Override
                        public void accept(Integer integer) throws Exception {
                        }
                    }, ignored -> onTransferDeleteError(ignored));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onTransferDeleteError(Throwable ignored) throws Exception {
    }

    /**
     * Clears stored records rather than starting anything: "transfer_type_upload" clears finished
     * upload tasks and "transfer_type_download" deletes the download records, both for the current
     * user and device. Any other type, null included, touches nothing but still completes.
     */
    public void startTransferByType(final String type) {
        try {
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    if ("transfer_type_upload".equals(type)) {
                        ObderixDbHelper.clearFinishedUploadTask(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                    } else if ("transfer_type_download".equals(type)) {
                        TransferDao.deleteDownloadFileInfos(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                    }
                    emitter.onNext(1);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {

                        @Override
                        public void accept(Integer integer) throws Exception {
                        }
                    }, ignored -> onStartTransferError(ignored));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStartTransferError(Throwable ignored) throws Exception {
    }

    /**
     * Reads the manual-download transfers and the finished downloads and posts them as one
     * snapshot with fullLoad false; both lists are read whatever byUpload is.
     */
    public void loadTransferLists(boolean byUpload) {
        Observable.create(new ObservableOnSubscribe<TransferSnapshot>() {

            @Override
            public void subscribe(ObservableEmitter<TransferSnapshot> emitter) throws Exception {
                List<TransferFileInfo> uploadList = TransferDao.getManualDownloadTransfers(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                List<DownloadFileInfoEntity> downloadList = TransferDao.getFinishedDownloads(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                TransferSnapshot snapshot = new TransferSnapshot();
                snapshot.setUploadList(uploadList);
                snapshot.setDownloadList(downloadList);
                snapshot.setFullLoad(false);
                emitter.onNext(snapshot);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<TransferSnapshot>() {

                    @Override
                    public void onNext(TransferSnapshot transferSnapshot) {
                        // postValue hands the snapshot over to observers whichever thread the
                        // emission arrives on.
                        events.snapshots.postValue(transferSnapshot);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read posts null, so snapshot observers must accept null.
                        events.snapshots.postValue(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reads the uploads in progress and the finished upload records and posts them as one snapshot
     * with fullLoad true; isShowProgress does not change what is read.
     */
    public void loadAllTransfers(boolean isShowProgress) {
        Observable.create(new ObservableOnSubscribe<TransferSnapshot>() {

            @Override
            public void subscribe(ObservableEmitter<TransferSnapshot> emitter) throws Exception {
                new StringBuilder().append("---initView-7---:").append(Thread.currentThread().getName());
                long t1 = System.currentTimeMillis();
                List<TransferFileInfo> uploadList = TransferDao.getUploadTransfers(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                long t2 = System.currentTimeMillis();
                List<UploadFileInfo> transferList = TransferDao.getFinishedUploadFileInfos(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
                long t3 = System.currentTimeMillis();
                new StringBuilder().append("------doing:").append(t2 - t1)
                        .append(",finish:").append(t3 - t2);

                TransferSnapshot snapshot = new TransferSnapshot();
                snapshot.setUploadList(uploadList);
                snapshot.setTransferList(transferList);
                snapshot.setFullLoad(true);
                emitter.onNext(snapshot);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<TransferSnapshot>() {

                    @Override
                    public void onNext(TransferSnapshot transferSnapshot) {
                        new StringBuilder().append("---initView-8---:").append(Thread.currentThread().getName());
                        events.snapshots.postValue(transferSnapshot);
                    }

                    @Override
                    public void onError(Throwable e) {
                        events.snapshots.postValue(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * One row of the finished upload or download list. type is "upload" or "download"; an upload
     * is known by its task id and a download by its file id.
     */
    public static class TaskFinishedItem {
        private String type;
        private String tid;
        private String fid;
        private String name;
        private String path;
        private long finishTime;
        private long totalSize;

        /**
         * Upload row: tid from the task id, fid from getErrorMessage, and name from getExtra when
         * that is non-empty, else the last segment of the local path. Example: an empty extra and
         * local path /sdcard/DCIM/a.jpg give name a.jpg; a null path gives "null" through
         * String.valueOf.
         */
        public static TaskFinishedItem of(UploadFileInfo info) {
            TaskFinishedItem item = new TaskFinishedItem();
            item.type = "upload";
            item.tid = info.getTaskId();
            item.fid = info.getErrorMessage();
            item.path = info.getLocalPath();
            item.name = TextUtils.isEmpty(info.getExtra()) ? new File(String.valueOf(info.getLocalPath())).getName() : info.getExtra();
            item.finishTime = info.getLastUpdateTime();
            item.totalSize = info.getFileSize();
            return item;
        }

        /**
         * Download row: tid from getDescription, fid from getPath, path from getUrl and name from
         * the last segment of that url, so a url ending in /movies/b.mp4 gives b.mp4; size and
         * finish time come from getSize and getTimestamp.
         */
        public static TaskFinishedItem of(DownloadFileInfoEntity info) {
            TaskFinishedItem item = new TaskFinishedItem();
            item.type = "download";
            item.tid = info.getDescription();
            item.fid = info.getPath();
            item.path = info.getUrl();
            item.name = new File(String.valueOf(info.getUrl())).getName();
            item.finishTime = info.getTimestamp();
            item.totalSize = info.getSize();
            return item;
        }

        public String getType() {
            return type;
        }

        public String getTid() {
            return tid;
        }

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    /**
     * Next zero-based page of 20 for the finished lists; a fresh load starts again at page 0.
     */
    private int uploadedFinishedPage = 0;
    /**
     * Download counterpart of uploadedFinishedPage, reset and advanced by the same rules in
     * loadFinishedPage.
     */
    private int downloadedFinishedPage = 0;

    /**
     * A fresh load posts the first page to events.messages; a load-more posts the next page to
     * events.otherGroups as "event_complete", "event_end" (nothing more) or "event_fail".
     */
    public void getUploadedFinishedList(final boolean loadMore) {
        loadFinishedPage(true, loadMore);
    }

    /**
     * Download twin of getUploadedFinishedList, paged by downloadedFinishedPage.
     */
    public void getDownloadedFinishedList(final boolean loadMore) {
        loadFinishedPage(false, loadMore);
    }

    /**
     * A fresh load always reads page 0; a load-more reads the stored counter of the chosen list.
     * The counter becomes page + 1 only after a successful read, even an empty one, so a failed
     * page is requested again next time. Example: a fresh load reads 0 and sets 1; two load-mores
     * read 1 and 2 and leave 3; had the second failed, the counter would stay at 2.
     */
    private void loadFinishedPage(final boolean upload, final boolean loadMore) {
        final int page = loadMore ? (upload ? uploadedFinishedPage : downloadedFinishedPage) : 0;
        Observable.create(new ObservableOnSubscribe<List<Object>>() {

            @Override
            public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception {
                String userId = AppSettings.getUserId();
                String did = DeviceRepository.getInstance().getCurrentDeviceId();
                List<Object> items = new ArrayList<>();
                if (upload) {
                    List<UploadFileInfo> infos = ObderixDbHelper.getUploadFinishedFileList(page, userId, did);
                    // A null result from the helper becomes an empty list, which a load-more
                    // reports as "event_end", not "event_fail".
                    if (infos != null) {
                        for (UploadFileInfo info : infos) {
                            items.add(TaskFinishedItem.of(info));
                        }
                    }
                } else {
                    List<DownloadFileInfoEntity> infos = ObderixDbHelper.getDownloadFinishedFileList(page, userId, did);
                    if (infos != null) {
                        for (DownloadFileInfoEntity info : infos) {
                            items.add(TaskFinishedItem.of(info));
                        }
                    }
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(items -> {
                    if (upload) {
                        uploadedFinishedPage = page + 1;
                    } else {
                        downloadedFinishedPage = page + 1;
                    }
                    postFinishedPage(loadMore, items);
                }, e -> postFinishedPage(loadMore, null));
    }

    /**
     * On failure a fresh load posts null to messages, while a load-more posts a group whose items
     * are null.
     */
    private void postFinishedPage(boolean loadMore, List<Object> items) {
        if (!loadMore) {
            events.messages.setValue(items);
            return;
        }
        TransferGroup<Object> group = new TransferGroup<>();
        group.items = items;
        group.title = pageTitle(items);
        events.otherGroups.setValue(group);
    }

    /**
     * Next page (zero-based, 20 rows) of the in-progress uploads or downloads, posted to
     * events.uploadGroups as "event_complete", "event_end" (nothing more) or "event_fail".
     */
    public void getMoreUploadingTransferList(int page) {
        loadMoreTransfers(true, page);
    }

    public void getMoreDownloadingTransferList(int page) {
        loadMoreTransfers(false, page);
    }

    /**
     * Keeps no page counter, unlike the finished lists: the caller supplies the page each time and
     * has to advance it itself.
     */
    private void loadMoreTransfers(final boolean upload, final int page) {
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                String userId = AppSettings.getUserId();
                String did = DeviceRepository.getInstance().getCurrentDeviceId();
                List<TransferFileInfo> items = upload ? ObderixDbHelper.getUploadingTransferListMore(page, userId, did)
                        : ObderixDbHelper.getDownloadingTransferListMore(page, userId, did);
                // The helper returns null only when the query failed.
                if (items == null) {
                    // Turning null into an error is what gives the posted group null items and the
                    // "event_fail" title.
                    emitter.onError(new IllegalStateException("transfer query failed"));
                    return;
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(items -> postTransferPage(items), e -> postTransferPage(null));
    }

    /**
     * Upload and download pages both land on uploadGroups, and the group holds only a title and
     * items, so nothing in it tells which kind it is.
     */
    private void postTransferPage(List<TransferFileInfo> items) {
        TransferGroup<TransferFileInfo> group = new TransferGroup<>();
        group.items = items;
        group.title = pageTitle(items);
        events.uploadGroups.setValue(group);
    }

    /** "event_fail" for a failed page (null), "event_end" for an empty one, else "event_complete". */
    private static String pageTitle(List<?> items) {
        return items == null ? "event_fail" : items.isEmpty() ? "event_end" : "event_complete";
    }

    /**
     * Finished record of one task, or null when there is none; type is "upload" or "download".
     */
    public TaskFinishedItem getFinishedItem(String type, String tid) {
        // Queries on the calling thread and returns directly. Expects "upload" or "download",
        // whereas deleteFinishedTask and startTransferByType expect "transfer_type_upload" or
        // "transfer_type_download"; any other type returns null.
        if ("upload".equals(type)) {
            UploadFileInfo info = ObderixDbHelper.getUploadFileInfoByTid(tid, AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
            return info == null ? null : TaskFinishedItem.of(info);
        } else if ("download".equals(type)) {
            DownloadFileInfoEntity info = ObderixDbHelper.getDownloadFileInfoByTid(tid, AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
            return info == null ? null : TaskFinishedItem.of(info);
        }
        return null;
    }

    /**
     * Deletes one finished record off the calling thread: an upload by its task id, a download by
     * its file id.
     */
    public void deleteFinishedTask(final String type, final String id) {
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                String userId = AppSettings.getUserId();
                String did = DeviceRepository.getInstance().getCurrentDeviceId();
                // Upload records are deleted by task id in one call; a download is first looked up
                // by file id and then removed by its channel id, and nothing is deleted when no
                // record matches. Unknown types still complete.
                if ("transfer_type_upload".equals(type)) {
                    ObderixDbHelper.deleteUploadByTid(id, userId, did);
                } else if ("transfer_type_download".equals(type)) {
                    DownloadFileInfoEntity info = ObderixDbHelper.getDownloadFileInfoByFileId(id, userId, did);
                    if (info != null) {
                        TransferDao.deleteDownloadFileInfoById(info.getChannelId());
                    }
                }
                emitter.onNext(1);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(integer -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Writes the changed transfer row back off the calling thread.
     */
    public void updateTransferEntity(final TransferFileInfo item) {
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The method returns before this write runs on the io scheduler, so a read made
                // right after the call may still see the old row.
                TransferDao.updateTransfer(item);
                emitter.onNext(1);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(integer -> {
                }, Throwable::printStackTrace);
    }
}
