/*
 * Runs as a sticky foreground Android service that connects the cloud SDK to the user's current
 * device and turns its transfer callbacks into database updates and app events. On creation it
 * initializes and connects YunHelper for the device id from DeviceRepository, subscribes to
 * LocalFileUploadEvent on RxBus to start or cancel uploads through AutoBackHander, and shows a
 * minimal notification. SDK transfer callbacks are forwarded to the AsyncEventBus that bound
 * clients reach through MyBinder, and some of them also go to RxBus. Failed tasks are retried per
 * tid with growing delays before their error is stored. Finished tasks are moved out of the
 * TransferFileInfo table into upload or download history, while shared-preference counters track
 * progress per user and device.
 */
package com.obderix.jaldetra.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.common.eventbus.AsyncEventBus;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DeviceInfo;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;
import com.obderix.jaldetra.event.BackupEvent;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.event.FileUpLoadFinishedEvent;
import com.obderix.jaldetra.event.LocalFileUploadEvent;
import com.obderix.jaldetra.event.PhotosRefreshEvent;
import com.obderix.jaldetra.event.YunServerConnectEvent;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.tcptransfer.TCPTransferHelper;
import com.obderix.jaldetra.tcptransfer.TcpClientTaskV2;
import com.obderix.jaldetra.utils.CleanCacheUtil;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.shangyun.YunHelper;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.obderix.shangyun.listener.OnYunConnectListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.SPUtils;

/**
 * Acts as the SDK's transfer and connection listener and as the upload listener of its own
 * AutoBackHander, so every callback from both sources lands in this one instance.
 */
public class YunService extends Service implements OnFileTransferEventListener, AutoBackHander.OnUploadListener, OnYunConnectListener {
    private static final String TAG = "YunService";
    private AutoBackHander autoBackHander;
    private String lastDid = "";
    /**
     * Counts consecutive errors per task id. It is cleared on finish and on the final error, so a
     * tid that later succeeds starts again from zero. The concurrent map is needed because SDK
     * callbacks and the io-thread retry timers can touch it at the same time.
     */
    private ConcurrentMap<String, Integer> errorTaskMap = new ConcurrentHashMap();
    /**
     * Holds the RxBus subscription for upload requests. It is kept so onDestroy can dispose it and
     * so onCreate does not subscribe a second time.
     */
    private Disposable backupDisposable = null;

    /**
     * With a SynchronousQueue nothing is buffered, so each post that finds no idle thread starts a
     * new one, up to Integer.MAX_VALUE. Because the keep-alive is 0, threads above the 10 core
     * threads end as soon as they go idle. Subscribers therefore run off the SDK callback thread
     * and may run concurrently.
     */
    AsyncEventBus bus = new AsyncEventBus("YunService", new ThreadPoolExecutor(10,
            Integer.MAX_VALUE,
            0L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>()));

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.i("----YunService onCreate");
        // Initialization must happen before connection, because connectService calls into
        // YunHelper and also needs the same device row. If the device row is missing,
        // initialization is skipped but connectService still looks the row up and returns on null.
        String currenDevice = DeviceRepository.getInstance().getCurrenDevice();
        initYunSDK(currenDevice);
        connectService(currenDevice);
        autoBackHander = new AutoBackHander();
        autoBackHander.setOnUploadListener(this);
        if (backupDisposable == null) {
            KLog.i("----YunService backupDisposable is null new one----");
            // The upload request arrives as a string event. "start_upload" with a non-null
            // UploadOption hands the work to AutoBackHander, "cancel_upload" cancels every task it
            // holds, and any other string is ignored.
            backupDisposable = RxBus.getDefault().toObservable(LocalFileUploadEvent.class).subscribe(new Consumer<LocalFileUploadEvent>() {
                @Override
                public void accept(LocalFileUploadEvent event) throws Exception {
                    KLog.i("LocalFileUploadEvent");
                    if (event != null) {
                        String event1 = event.getEvent();
                        if (event1.equals("start_upload")) {
                            LocalFileViewModel.UploadOption uploadOption = event.getUploadOption();
                            if (uploadOption != null) {
                                autoBackHander.uploadFiles(uploadOption);
                            }
                        } else if (event1.equals("cancel_upload")) {
                            autoBackHander.cancleAllUploadTask();
                        }
                    }
                }
            });
        }
        // The service is promoted to the foreground after the listeners are wired up. Cache
        // cleanup then runs synchronously on the main thread as the last step of onCreate.
        setForeground();
        CleanCacheUtil.cleanCache();
    }

    /**
     * The same id is used both to create the channel and to attach the notification to it. If the
     * two differ on Android O and later, the notification has no valid channel.
     */
    private String notificationId = "HiCloud-YunService";

    private void setForeground() {
        // 创建后台通知 Notification
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. The channel has to be created before
        // startForeground posts a notification that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationId, "HiCloudService", NotificationManager.IMPORTANCE_MIN);
            manager.createNotificationChannel(channel);
        }
        // Notification id 1 is the id that stopForeground(true) later removes. The notification is
        // built with minimum priority and importance so that it stays as unobtrusive as the
        // platform allows.
        startForeground(1, getNotification());
    }

    private Notification getNotification() {
        KLog.i(TAG, "getNotification: ");
        // The app's own launcher icon is reused as the small icon. setOngoing keeps the user from
        // swiping the notification away while the service runs.
        Notification.Builder builder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle("JaldeTra")   //标题
                .setSmallIcon(getApplicationInfo().icon)
                .setCategory("service")
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN);    //优先级 -2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh local binder. Clients use it to get this instance and call its
        // public methods directly, such as getAsyncEventBus or connectService, so binding only
        // works from within the same process.
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // runs again and reconnects to whatever device is current at that time.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Teardown runs in roughly the reverse order of onCreate. Pending uploads are released and
        // the RxBus subscription is disposed first, so no new work is started. Only then are the
        // SDK connection and the TCP client closed and the SDK deinitialized.
        super.onDestroy();
        KLog.i("----YunService onDestroy");
        if (autoBackHander != null) {
            autoBackHander.release();
        }
        if (backupDisposable != null) {
            backupDisposable.dispose();
            backupDisposable = null;
        }
        // The device id is read again here rather than remembered from onCreate, so the device
        // that gets disconnected is whichever one DeviceRepository reports at destroy time.
        String currenDevice = DeviceRepository.getInstance().getCurrenDevice();
        disconnectService(currenDevice);
        deInitYunSDK();
        stopForeground(true);
    }


    /**
     * Inner class, so getService can return the enclosing YunService instance.
     */
    public class MyBinder extends Binder {
        public Service getService() {
            return YunService.this;
        }
    }

    @Override
    public void OnTaskFinish(String tid) {
        // The retry counter is cleared first, so a later error with the same tid starts again at
        // one retry. The async bus is notified before the database is updated. The RxBus post
        // comes after saveTransferDataFinishInfo returns, so its subscribers see the rows already
        // moved.
        errorTaskMap.remove(tid);
        bus.post(new FileTransferEvent(tid, "OnTaskFinish"));
        KLog.i(TAG, "---OnTaskFinish-tid:" + tid);
        saveTransferDataFinishInfo(tid);
        RxBus.getDefault().post(new FileTransferEvent(tid, "OnTaskFinish"));
    }

    /**
     * Moves a finished task into its history. Auto-backup uploads are deleted instead of stored.
     * Other uploads and downloads are marked finished with a timestamp, and the download is also
     * copied into the system album. The TransferFileInfo row is always deleted at the end, even when
     * no entity matched.
     */
    private void saveTransferDataFinishInfo(String tid) {
        TransferFileInfo transferEntity = ObderixDbHelper.getTransferEntityByTid(tid);
        if (transferEntity != null) {
            KLog.i(TAG, "-----------111-upload setIsFinished tid =" + tid);
            if (TextUtils.equals("upload", transferEntity.getStatusMessage())) {
                UploadFileInfo uploadFileInfoEntity = ObderixDbHelper.getUploadFileInfoByTid(tid, getCurrentUserId(), getDid());
                if (uploadFileInfoEntity != null) {
                    KLog.i(TAG, "------------upload setIsFinished tid =" + tid);
                    String uploadFileType = FileUtil.getUploadFileType(uploadFileInfoEntity.getExtra());
                    // Only picture and video uploads ask the photo views to refresh. Other types
                    // and unknown extensions are skipped.
                    if ("PIC".equalsIgnoreCase(uploadFileType) || "VIDEO".equalsIgnoreCase(uploadFileType)) {
                        RxBus.getDefault().post(new PhotosRefreshEvent());
                    }
                    if (uploadFileInfoEntity.isPaused()) {

                        // The backup listener receives a LocalFileItem rebuilt from the stored
                        // upload row, using its md5, name, path, size and creation time, instead
                        // of the database entity itself.
                        LocalFileItem localFileItem = new LocalFileItem();
                        localFileItem.setMd5(uploadFileInfoEntity.getMd5());
                        localFileItem.setModifiedTime(uploadFileInfoEntity.getCreateTime());
                        localFileItem.setName(uploadFileInfoEntity.getExtra());
                        localFileItem.setPath(uploadFileInfoEntity.getLocalPath());
                        localFileItem.setSize(uploadFileInfoEntity.getFileSize());

                        BackupEvent backupEvent = new BackupEvent("upload_success");
                        backupEvent.setLocalFileItem(localFileItem);
                        RxBus.getDefault().post(backupEvent);
                        //自动上传的不需要保存到数据库
                        ObderixDbHelper.deleteUploadByTid(tid, getCurrentUserId(), getDid());
                    } else {
                        uploadFileInfoEntity.setFinished(true);
                        uploadFileInfoEntity.setLastUpdateTime(System.currentTimeMillis());
                        ObderixDbHelper.insetOrUpdataUploadFileInfo(uploadFileInfoEntity, getCurrentUserId(), getDid());
                        RxBus.getDefault().post(new FileUpLoadFinishedEvent(uploadFileInfoEntity.getErrorMessage()));
                        // Increments the upload finish counter and schedules the check for uploads
                        // that are still running. The auto-backup branch above does not reach this
                        // call, so the counters only reflect uploads the user started.
                        checkUploadingNum(true, false);
                    }
                }
            } else {
                DownloadFileInfoEntity downloadFileInfoEntity = ObderixDbHelper.getDownloadFileInfoByTid(tid, getCurrentUserId(), getDid());
                if (downloadFileInfoEntity != null) {
                    // For downloads, the url field holds the local destination path, which is what
                    // gets copied into the system album.
                    String localPath = downloadFileInfoEntity.getUrl();
                    KLog.i("saveToSystemPhotoAlbum", "------------downloadFile finish tid =" + tid + ",path:" + localPath);
                    downloadFileInfoEntity.setLocked(true);
                    downloadFileInfoEntity.setTimestamp(System.currentTimeMillis());
                    ObderixDbHelper.insetOrUpdataDownloadFileInfo(downloadFileInfoEntity, getCurrentUserId(), getDid());
                    FileUtil.saveToSystemPhotoAlbum(getApplication(), localPath);
                    checkUploadingNum(true, true);
                }
            }
        }
        // Runs even when no TransferFileInfo or history row was found, so a finished tid never
        // stays in the transfer table.
        ObderixDbHelper.deleteTransferEntityByTid(tid);
    }

    /**
     * Tracks the progress counters that the transfer UI reads. When isFinish is true it first adds
     * one to the "uploadingfinish" or "downloadingfinish" counter for the current user and device.
     * In every case it then rechecks, after a delay, whether any task of that kind is still
     * running.
     */
    private void checkUploadingNum(boolean isFinish, boolean isDownload) {
        if (isFinish) {
            String mUserId = MySharedUtils.getUserId();
            String did = DeviceRepository.getInstance().getCurrenDevice();
            String key;
            if (isDownload) {
                // The key is the prefix followed by the user id and device id with no separator.
                // For example, user "u1" on device "d9" gives "downloadingfinish" + "u1" + "d9", a
                // counter that goes from 0 to 1 on the first finished download.
                key = "downloadingfinish" + mUserId + did;
            } else {
                key = "uploadingfinish" + mUserId + did;
            }
            int savedPerFileNum = SPUtils.getInstance().getInt(key, 0);
            savedPerFileNum = savedPerFileNum + 1;
            SPUtils.getInstance().put(key, savedPerFileNum);
            // The fixed tid string marks this as a count-change notice rather than an event for a
            // real task.
            RxBus.getDefault().post(new FileTransferEvent("-1112222-", "onTaskNumChange"));

        }
        // The 1.5-second delay gives the database time to reflect the task that has just changed
        // before the running count is read. The check then runs on the io scheduler.
        long times = (long) (1.5 * 1000);
        Observable.timer(times, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (isDownload) {
                    int downloadingFileNum = ObderixDbHelper.getDownloadingFileNum(getCurrentUserId(), getDid());
                    // Once nothing is left running, both the total and the finish counters are
                    // removed. The next batch of transfers therefore starts counting from zero,
                    // and listeners are told to refresh.
                    if (downloadingFileNum <= 0) {
                        String mUserId = MySharedUtils.getUserId();
                        String did = DeviceRepository.getInstance().getCurrenDevice();
                        String fileFinishKey = "downloadingfinish" + mUserId + did;
                        KLog.i("saveToSystemPhotoAlbum", "--checkDownloadingNum doingTask<=0:--------");
                        String key = "downloadingTotal" + mUserId + did;
                        SPUtils.getInstance().remove(key);
                        SPUtils.getInstance().remove(fileFinishKey);
                        RxBus.getDefault().post(new FileTransferEvent("-1112222-", "onTaskNumChange"));
                    }
                } else {
                    int uploadingFileNum = ObderixDbHelper.getUploadingFileNum(getCurrentUserId(), getDid());
                    if (uploadingFileNum <= 0) {
                        String mUserId = MySharedUtils.getUserId();
                        String did = DeviceRepository.getInstance().getCurrenDevice();
                        String fileFinishKey = "uploadingfinish" + mUserId + did;
                        KLog.i("saveToSystemPhotoAlbum", "--checkUploadingNum doingTask<=0:--------");
                        String key = "uploadingTotal" + mUserId + did;
                        SPUtils.getInstance().remove(key);
                        SPUtils.getInstance().remove(fileFinishKey);
                        RxBus.getDefault().post(new FileTransferEvent("-1112222-", "onTaskNumChange"));
                    }
                }

            }
        });


    }

    /**
     * The device id and user id are read again on every call. Rows written or queried after a
     * device or account switch therefore follow the new values, even for a task that began before
     * the switch.
     */
    private String getDid() {
        return DeviceRepository.getInstance().getCurrenDevice();
    }

    private String getCurrentUserId() {
        return MySharedUtils.getUserId();
    }

    @Override
    public void OnTaskRunning(String tid) {
        // Running, pause and resume notices go only to the async bus. Progress goes to both buses,
        // so RxBus subscribers see progress and finish but not these state changes.
        bus.post(new FileTransferEvent(tid, "OnTaskRunning"));
    }

    @Override
    public void OnTaskProgress(String tid, long bytes) {
        bus.post(new FileTransferEvent(tid, "OnTaskProgress", bytes));
        RxBus.getDefault().post(new FileTransferEvent(tid, "OnTaskProgress", bytes));
    }

    @Override
    public void onTaskPause(String tid) {
        bus.post(new FileTransferEvent(tid, "onTaskPause"));
    }

    @Override
    public void onTaskResume(String tid) {
        bus.post(new FileTransferEvent(tid, "onTaskResume"));
    }


    @Override
    public void onTaskError(String tid, int errorCode) {
        onTaskErrorDealwith(tid, errorCode);
    }

    /**
     * Retries a failing task up to three times before giving up. The first error stores 1 and
     * retries after 1 s, the second stores 2 and retries after 2 s, and the third stores 3 and
     * retries after 5 s. A fourth error finds 3, which is at least 3, so it clears the counter and
     * records and broadcasts the error with the latest error code.
     */
    private void onTaskErrorDealwith(String tid, int errorCode) {
        Integer retryNum = errorTaskMap.get(tid);
        if (retryNum != null && retryNum >= 3) {
            errorTaskMap.remove(tid);
            bus.post(new FileTransferEvent(tid, "onTaskError", errorCode));
            saveTransferDataErrorInfo(tid, errorCode);
            RxBus.getDefault().post(new FileTransferEvent(tid, "onTaskError", errorCode));
        } else {
            if (retryNum == null) {
                // This is the first error seen for this tid since the last finish or final
                // failure.
                retryNum = new Integer(1);
            } else {
                retryNum = retryNum + 1;
            }
            errorTaskMap.put(tid, retryNum);
            reStartTask(tid, errorCode, retryNum);
        }
    }

    private void reStartTask(String tid, int errorCode, int retryNum) {
        KLog.e("reStartTask" + "  yun Error  tid " + tid + ", errorCode:" + errorCode + ",retryNum:" + retryNum);
        // Delays grow with the retry number. Only 1, 2 and 3 can reach this method, because
        // onTaskErrorDealwith stops retrying at 3, so the 1000 ms default only applies if it is
        // called some other way.
        long times = 1000;
        if (retryNum == 1) {
            times = 1 * 1000;
        } else if (retryNum == 2) {
            times = 2 * 1000;
        } else if (retryNum == 3) {
            times = 5 * 1000;
        }
        Observable.timer(times, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // The task is looked up again when the timer fires. If it was finished or deleted
                // in the meantime, nothing is restarted. Otherwise its status message decides
                // between upload and download, and its title is passed as the local path.
                TransferFileInfo transferEntity = ObderixDbHelper.getTransferEntityByTid(tid);
                if (transferEntity != null) {
                    if (TextUtils.equals(transferEntity.getStatusMessage(), "upload")) {
                        uploadFile(transferEntity.getDeviceId(), tid, transferEntity.getTitle());
                    } else {
                        downloadFile(transferEntity.getDeviceId(), tid, transferEntity.getTitle());
                    }
                }
            }
        });
    }

    /**
     * Unlike a finish, the TransferFileInfo is kept, with status "error" and the error code.
     * Auto-backup uploads are reported as "upload_fail" and skip the counter check. Others trigger
     * the delayed no-running-task check without adding to the finish counter.
     */
    private void saveTransferDataErrorInfo(String tid, int errorCode) {
        TransferFileInfo transferEntity = ObderixDbHelper.getTransferEntityByTid(tid);
        if (transferEntity != null) {
            // As in the finish path, the status message "upload" selects the upload table and
            // every other value is treated as a download.
            if (TextUtils.equals(transferEntity.getStatusMessage(), "upload")) {
                UploadFileInfo uploadFileInfoEntity = ObderixDbHelper.getUploadFileInfoByTid(tid, getCurrentUserId(), getDid());
                if (uploadFileInfoEntity != null) {
                    uploadFileInfoEntity.setError(true);
                    uploadFileInfoEntity.setErrorCode(errorCode);
                    ObderixDbHelper.insetOrUpdataUploadFileInfo(uploadFileInfoEntity, getCurrentUserId(), getDid());
                    KLog.e("upload" + "  yun Error  tid " + tid + ",onTaskError errorCode:" + errorCode + ",name:"
                            + uploadFileInfoEntity.getExtra());
                    KLog.e("upload" + "  yun Error  isNetworkConnected " + NetUtils.isNetworkConnected(YunService.this));
                    if (uploadFileInfoEntity.isPaused()) {

                        LocalFileItem localFileItem = new LocalFileItem();
                        localFileItem.setMd5(uploadFileInfoEntity.getMd5());
                        localFileItem.setModifiedTime(uploadFileInfoEntity.getCreateTime());
                        localFileItem.setName(uploadFileInfoEntity.getExtra());
                        localFileItem.setPath(uploadFileInfoEntity.getLocalPath());
                        localFileItem.setSize(uploadFileInfoEntity.getFileSize());

                        BackupEvent backupEvent = new BackupEvent("upload_fail");
                        backupEvent.setLocalFileItem(localFileItem);
                        RxBus.getDefault().post(backupEvent);
                    } else {
                        checkUploadingNum(false, false);
                    }
                }
            } else {
                DownloadFileInfoEntity downloadFileInfoEntity = ObderixDbHelper.getDownloadFileInfoByTid(tid, getCurrentUserId(), getDid());
                if (downloadFileInfoEntity != null) {
                    KLog.e("download" + "  yun Error  tid " + tid + ",onTaskError errorCode:" + errorCode + ",servicepath:"
                            + downloadFileInfoEntity.getSubtitle());
                    // Download rows record the error by setting the pinned flag and storing the
                    // error code in the count field. After that, only the delayed running-task
                    // check runs, without changing any counter.
                    downloadFileInfoEntity.setPinned(true);
                    downloadFileInfoEntity.setCount(errorCode);
                    ObderixDbHelper.insetOrUpdataDownloadFileInfo(downloadFileInfoEntity, getCurrentUserId(), getDid());
                    checkUploadingNum(false, true);
                }
            }
            // The error code is stored in the retry-count field and the upload url is set to
            // "error", so both transfer directions leave the same marker on the transfer row.
            transferEntity.setRetryCount(errorCode);
            transferEntity.setUploadUrl("error");
            ObderixDbHelper.insetOrUpdataTransferEntity(transferEntity, getCurrentUserId());
        }
    }

    public void uploadFile(String did, String tid, String localPath) {
    }

    public void downloadFile(String did, String tid, String localPath) {
    }

    @Override
    public void onUploadFile(String did, String tid, String localPath) {
        uploadFile(did, tid, localPath);
    }

    /**
     * Does nothing when tidList is null. For each tid, cancelUpLoadTask is asked to stop the
     * transfer for the current device, and the upload row is then deleted whatever the result.
     */
    @Override
    public void onCancelUpload(List<String> tidList) {
        String did;
        if (tidList != null) {
            did = DeviceRepository.getInstance().getCurrenDevice();

            List<String> successTidList = new ArrayList<>();
            for (String tid : tidList) {
                boolean isSuccess = cancelUpLoadTask(did, tid);
                ObderixDbHelper.deleteUploadByTid(tid, getCurrentUserId(), getDid());
                if (isSuccess) {
                    successTidList.add(tid);
                }
            }
        }
    }

    public boolean cancelUpLoadTask(String did, String tid) {
        return false;
    }

    @Override
    public void onServiceConnected(String did, String extParm) {
        // After the SDK connects, the TCP client is pointed at the TCP LAN address the SDK reports
        // for this device. This replaces the address that connectService took from the stored
        // device row, and the connect event is posted only once the client is set up.
        String tcpLanIP = YunHelper.getInstance().getMyTcpLanIP(did);
        String lanIP = YunHelper.getInstance().getMyLanIP(did);
        KLog.i(TAG, "onServiceConnected lanip:" + lanIP + ",tcplanip:" + tcpLanIP);
        TcpClientTaskV2.getInstance().initReactorClient(tcpLanIP);
        RxBus.getDefault().post(new YunServerConnectEvent(did, "event_connect", extParm));
    }

    @Override
    public void onServiceConnectFailure(String did, int result) {

    }

    @Override
    public void onServiceDisconnected(String did, int result) {
        // Failure, ping and mode-change callbacks are left empty, so among connection changes only
        // connect and disconnect reach RxBus listeners.
        RxBus.getDefault().post(new YunServerConnectEvent(did, "event_disconnect", ""));
    }

    @Override
    public void onSendPing(String did) {

    }

    @Override
    public void onConnectModeChange(String did) {

    }

    /**
     * The stored device row's title is used as the SDK init string. Without a row for this did and
     * the current user, the SDK is left uninitialized and only a log line records it.
     */
    public void initYunSDK(String did) {
        DeviceInfo deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid(did, getCurrentUserId());
        if (deviceInfoEntity != null) {
            String initString = deviceInfoEntity.getTitle();
            YunHelper.getInstance().init(initString);
        } else {
            KLog.i("initYunSDK deviceInfoEntity is null,did:" + did);
        }
    }

    public void deInitYunSDK() {
        YunHelper.getInstance().DeInitializeP2P();
    }

    /**
     * Connects only when the did is non-empty, a device row exists for the current user, and both
     * its folder and title are non-empty. The folder is passed as the connect id, the title as the
     * init string and this service as the connection listener.
     */
    public void connectService(String did) {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        DeviceInfo deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid(did, getCurrentUserId());
        if (deviceInfoEntity == null) {
            KLog.i("connectService deviceInfoEntity is null deviceId = " + did);
            return;
        }
        String connectId = deviceInfoEntity.getFolder();
        String initString = deviceInfoEntity.getTitle();
        KLog.i("connectId = " + connectId + "; initString = " + initString);
        if (!TextUtils.isEmpty(connectId) && !TextUtils.isEmpty(initString)) {
            YunHelper.getInstance().connetSevice(did, connectId, initString, this);
            // Starts the TCP client right away with the address stored in the row's cover field,
            // before the SDK reports a connection.
            TcpClientTaskV2.getInstance().initReactorClient(deviceInfoEntity.getCover());
        }
    }

    /**
     * Closes both channels for the device: the SDK connection and the TCP client task.
     */
    public void disconnectService(String deviceId) {
        YunHelper.getInstance().disconnectService(deviceId);
        TcpClientTaskV2.getInstance().stopClientTask();
    }

    public String getConnectMode(String deviceId) {
        return YunHelper.getInstance().getConnectMode(deviceId);
    }

    /**
     * The comparison is exact and case-sensitive. A null or any other mode string returns false.
     */
    public boolean isLAN(String did){
        String connectMode = getConnectMode(did);
        boolean isLan = false;
        if("LAN".equals(connectMode)){
            isLan = true;
        }

        return isLan;
    }

    /**
     * Looks for tasks affected by a change of network type. In LAN mode the list comes from
     * YunHelper, otherwise from TCPTransferHelper. For each returned tid, an upload row is tried
     * first, and if one is found, the loop stops after restarting that single upload. Download
     * rows are restarted as the loop passes them.
     */
    private void onConnectModeChange(String did,String mode){
        List<String> changeNetTypeTaskList = null;
        if("LAN".equals(mode)){
            changeNetTypeTaskList = YunHelper.getInstance().changeNetTypeTaskList(did);
        }else {
            changeNetTypeTaskList = TCPTransferHelper.getInstance().changeNetTypeTaskList(did);
        }
        if (changeNetTypeTaskList != null && changeNetTypeTaskList.size() > 0) {
            for (String tid : changeNetTypeTaskList) {
                UploadFileInfo uploadFileInfoByTid = ObderixDbHelper.getUploadFileInfoByTid(tid, getCurrentUserId(), getDid());
                if (uploadFileInfoByTid != null) {
                    uploadFile(uploadFileInfoByTid.getDeviceId(), uploadFileInfoByTid.getTaskId(), uploadFileInfoByTid.getLocalPath());
                    break;
                }

                DownloadFileInfoEntity downloadFileInfoByTid = ObderixDbHelper.getDownloadFileInfoByTid(tid, getCurrentUserId(), getDid());
                if (downloadFileInfoByTid != null) {
                    // Download rows keep the device id in title, the task id in description and
                    // the local path in url. This argument order matches checkRestartTask.
                    downloadFile(downloadFileInfoByTid.getTitle(), downloadFileInfoByTid.getDescription(), downloadFileInfoByTid.getUrl());
                }
            }
        }
    }

    public AsyncEventBus getAsyncEventBus() {
        return bus;
    }

    /**
     * Restarts every download that the database lists as needing a restart for the current user
     * and device, then every such upload. It uses the same field mapping as the retry and
     * mode-change paths and skips null entries.
     */
    public void checkRestartTask() {
        List<DownloadFileInfoEntity> downloadingRestartList = ObderixDbHelper.getDownloadingRestartList(getCurrentUserId(), getDid());
        if (downloadingRestartList != null && downloadingRestartList.size() > 0) {
            for (DownloadFileInfoEntity downloadFileInfoEntity : downloadingRestartList) {
                if (downloadFileInfoEntity != null) {
                    downloadFile(downloadFileInfoEntity.getTitle(), downloadFileInfoEntity.getDescription(), downloadFileInfoEntity.getUrl());
                }
            }
        }
        List<UploadFileInfo> uploadingRestartList = ObderixDbHelper.getUploadingRestartList(getCurrentUserId(), getDid());
        if (uploadingRestartList != null && uploadingRestartList.size() > 0) {
            for (UploadFileInfo uploadFileInfoEntity : uploadingRestartList) {
                if (uploadFileInfoEntity != null) {
                    uploadFile(uploadFileInfoEntity.getDeviceId(), uploadFileInfoEntity.getTaskId(), uploadFileInfoEntity.getLocalPath());
                }
            }
        }
    }
}
