/*
 * Queues upload and download TransferEntity tasks and hands them to a transfer client, aiming to
 * keep up to four running in each direction. Callers add tasks with addUploadTaskToList or
 * addDownloadTaskToList, and goNextUpload or goNextDownload start queue-head entries the client
 * isn't already running. The client reports back through the OnTransferEventListener callbacks
 * here, which post RxBus events, retry failures outside a few listed codes up to three times,
 * record finished or failed tasks in the database and then start the next queued task. Each queue
 * has its own lock, and the connection subscription made in initTransfer holds back starts while
 * disconnected and refills the queues on reconnect.
 */
package com.obderix.jaldetra.tcptransfer;

import android.util.Log;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.UploadFileInfo;
import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.event.BackupEvent;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.event.FileUpLoadFinishedEvent;
import com.obderix.jaldetra.event.PhotosRefreshEvent;
import com.obderix.jaldetra.event.TransferV2Event;
import com.obderix.jaldetra.event.YunServerConnectEvent;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.shangyun.listener.OnTransferEventListener;
import com.obderix.shangyun.task.YunClientTaskV2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;

/**
 * Implements the client listener so the manager passes itself to uploadFile/downloadFile and
 * receives start, progress, finish and error callbacks for every task it starts.
 */
public class TransferManager implements OnTransferEventListener {

    /**
     * Created lazily by getInstance; all callers share this one manager and its queues.
     */
    private static TransferManager instance;

    /**
     * Each queue holds waiting and running tasks alike; an entry leaves only on finish, final
     * error, pause, delete or clear.
     */
    private List<TransferEntity> uploadTaskList = new ArrayList<TransferEntity>();
    private List<TransferEntity> downloadTaskList = new ArrayList<TransferEntity>();

    /**
     * Maps task id to the number of retries already made; an entry is dropped on success, final
     * failure, pause or delete.
     */
    private ConcurrentMap<Long, Integer> errorTaskMapUpload = new ConcurrentHashMap<>();
    private ConcurrentMap<Long, Integer> errorTaskMapDownload = new ConcurrentHashMap<>();

    /**
     * Separate locks let upload and download bookkeeping proceed without blocking each other;
     * synchronized is reentrant, so methods holding a lock can call other methods that take it.
     */
    private final Object uploadLock = new Object();
    private final Object downloadLock = new Object();

    /**
     * Holds the connection-event subscription from initTransfer; stopAllTransferTask clears it.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();//管理订阅

    private static final String TAG = "TransferManager";
    /**
     * While true, uploadFileV2 and downloadFileV2 submit nothing, so tasks simply stay queued
     * until a connect event restarts them.
     */
    private boolean isNetError = false;

    private TransferManager(){
    }

    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /**
     * Each call adds a new subscription to mSubscriptions, so call it once per
     * stopAllTransferTask; the flag is reset so starts are allowed until a disconnect event
     * arrives.
     */
    public void initTransfer(){
        isNetError = false;
        Disposable disposable = RxBus.getDefault().toObservable(YunServerConnectEvent.class)
                .subscribe(new Consumer<YunServerConnectEvent>() {
                    @Override
                    public void accept(YunServerConnectEvent yunServerConnectEvent) throws Exception {
                        String event = yunServerConnectEvent.getEvent();
                        KLog.i("TransferManager yunServerConnectEvent event = " + event);
                        // A reconnect re-runs the start logic because tasks skipped during the
                        // outage are still in the queues.
                        if ("event_connect".equals(event)) {
                            isNetError = false;
                            onNetResumeCheckTask();
                        } else if ("event_disconnect".equals(event)) {
                            // A disconnect only raises the flag; transfers already handed to the
                            // client are left alone.
                            isNetError = true;
                        }
                    }
                });
        mSubscriptions.add(disposable);
    }

    /**
     * Empties both queues, cancels client tasks (passing false through to cancelAll), drops retry
     * counts and disposes the connection subscription, after which initTransfer must run again to
     * react to connect events.
     */
    public void stopAllTransferTask(){
        clearUploadTask(false);
        clearDownloadTask(false);

        clearUploadRetry();
        clearDownloadRetry();
        mSubscriptions.clear();
    }

    /**
     * Refills both directions after a reconnect, but only where the queue is non-empty and
     * checkHas...TaskRuning reports nothing running.
     */
    private void onNetResumeCheckTask(){
        restartUpload();
        if (downloadTaskList != null && downloadTaskList.size() > 0 && !checkHasDownloadTaskRuning()){
            goNextDownload();
        }
    }

    /************************************* upload ********************************************/
    public void addUploadTaskToList(List<TransferEntity> taskEntityList){
        // Null or empty input is ignored and no refresh event is posted.
        synchronized (uploadLock) {
            if (uploadTaskList != null && taskEntityList != null && taskEntityList.size() > 0) {
                uploadTaskList.addAll(taskEntityList);
                // The queue is re-sorted after appending, so new tasks can land ahead of waiting
                // ones; goNextUpload only looks at the first four positions.
                TransferTaskSortUtil.sortByIdASCAutobackup(uploadTaskList);
                // Starts work only if the active client says it can take more; otherwise the tasks
                // wait for a finish or error callback to pull them.
                checkNextUpload();
                RxBus.getDefault().post(new FileTransferEvent("-1112222-", "harddisk_refresh"));
            }
        }
    }

    /**
     * Removes the first entry whose id matches; with cancelTask the client is also told to stop
     * it, and isDeleted is passed through to tell delete from pause. Null entries in the queue are
     * skipped.
     */
    public void removeSingleUploadTask(TransferEntity transferEntity, boolean cancelTask, boolean isDeleted){
        synchronized (uploadLock) {
            if (transferEntity == null || uploadTaskList == null || uploadTaskList.size() <= 0)
                return;
            Iterator<TransferEntity> it = uploadTaskList.iterator();
            while (it.hasNext()) {
                TransferEntity info = it.next();
                if (info == null) {
                    continue;
                }
                // getId returns a Long, so equals compares values rather than references.
                if (info.getId().equals(transferEntity.getId())) {
                    it.remove();
                    if (cancelTask) {
                        cancelUploadingTaskV2(info, transferEntity.getId(), isDeleted);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Refills slots only when the client reports the cancel took effect; the info argument is not
     * used.
     */
    private void cancelUploadingTaskV2(TransferEntity info, Long id, boolean isDeleted) {
        if (isLAN()) {
            boolean retval = TcpClientTaskV2.getInstance().cancelUpLoadTask(id, isDeleted);
            if (retval) {
                goNextUpload();
            }
        } else {
            boolean retval = YunClientTaskV2.getInstance().cancelUpLoadTask(id, isDeleted);
            if (retval) {
                goNextUpload();
            }
        }

    }

    /**
     * Retry counts are cleared even when the queue is empty, but the clients are told to cancel
     * only when there was something queued.
     */
    public void clearUploadTask(boolean cancel){
        clearUploadRetry();
        synchronized (uploadLock) {
            if (uploadTaskList != null && uploadTaskList.size() > 0) {
                uploadTaskList.clear();
                YunClientTaskV2.getInstance().cancelAllUpLoadTask(cancel);
                TcpClientTaskV2.getInstance().cancelAllUpLoadTask(cancel);
            }
        }
    }

    /**
     * Drops every queued autobackup task with its retry count, tells both clients to cancel backup
     * work, then refills the freed slots with the remaining manual uploads.
     */
    public void cancelAutoBackup() {
        synchronized (uploadLock) {
            if (uploadTaskList != null && uploadTaskList.size() > 0) {
                Iterator<TransferEntity> it = uploadTaskList.iterator();
                while (it.hasNext()) {
                    TransferEntity info = it.next();
                    if (info == null) {
                        continue;
                    }
                    if (info.getAutobackup()) {
                        removeUploadRetry(info.getId());
                        it.remove();
                    }
                }
            }
        }
        // The client cancels run after the lock is released.
        TcpClientTaskV2.getInstance().cancelBackupTask(true);
        YunClientTaskV2.getInstance().cancelBackupTask(true);
        restartUpload();
    }

    /**
     * Starts uploads only if something is queued and checkHasUploadTaskRuning reports that no
     * client is busy.
     */
    private void restartUpload(){
        if (uploadTaskList != null && uploadTaskList.size() > 0 && !checkHasUploadTaskRuning()){
            goNextUpload();
        }
    }

    /**
     * 取消上传任务
     */
    public void delUploadTask(TransferEntity transferEntity){
        // transferEntity must be non-null: its id is read here before removeSingleUploadTask's own
        // null check.
        removeUploadRetry(transferEntity.getId());
        removeSingleUploadTask(transferEntity, true, true);
    }

    public void pauseUploadTask(TransferEntity transferEntity){
        // Same as delUploadTask except isDeleted is false, which is what separates a pause from a
        // delete at the client.
        removeUploadRetry(transferEntity.getId());
        removeSingleUploadTask(transferEntity, true, false);
    }

    /**
     * taskid must be non-null, since equals is called on it.
     */
    public boolean isInTaskListUpload(Long taskid){
        synchronized (uploadLock) {
            if (uploadTaskList != null) {
                int num = uploadTaskList.size();
                for (int i = 0; i < num; i++) {
                    TransferEntity info = uploadTaskList.get(i);
                    if (taskid.equals(info.getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * True while any task is queued, whether running or still waiting.
     */
    public boolean hasUploadingTask(){
        synchronized (uploadLock) {
            if (uploadTaskList != null) {
                return uploadTaskList.size() > 0;
            }
            return false;
        }
    }

    /**
     * Index counts from the queue head; past the end it returns null.
     */
    public TransferEntity getNextUploadTask(int index) {
        synchronized (uploadLock) {
            if (uploadTaskList != null && uploadTaskList.size() > index) {
                return uploadTaskList.get(index);
            }
            return null;
        }
    }

    /**
     * Fills free slots from the first four queue entries. Example: the client runs 1 upload, so
     * maxStartNum is 3; entries 0 to 3 are checked, those already running are skipped, and the
     * loop returns after the third start. With 2 queued and 0 running, entries 0 and 1 start and
     * indexes 2 and 3 are null.
     */
    public void goNextUpload(){
        synchronized (uploadLock) {
            int runingNum = getUploadingNum();
            Log.i(TAG, "----goNextUpload runingNum:" + runingNum);
            if (runingNum < 4) {
                int startNum = 0;
                int maxStartNum = 4 - runingNum;
                for (int i = 0; i < 4; i++) {
                    TransferEntity info = getNextUploadTask(i);
                    // Each null index means the queue is shorter than four; the refresh event and
                    // the empty cycle hook fire once per missing index, so up to four times in one
                    // pass.
                    if (info == null) {
                        FileTransferEvent.sendRefreshTransferIcon();
                        checkUploadCycle();
                    } else {
                        // Entries the client already runs take no new slot, so a running task is
                        // never submitted twice from here.
                        if (!isInUploadingTaskList(info.getId())) {
                            uploadFileV2(info);
                            startNum++;
                            if (startNum >= maxStartNum) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the client chosen by isLAN, which currently means YunClientTaskV2.
     */
    private int getUploadingNum(){
        int runingNum;
        if(isLAN()){
            runingNum = TcpClientTaskV2.getInstance().getUploadingTaskNum();
        }else {
            runingNum = YunClientTaskV2.getInstance().getUploadingTaskNum();
        }
        return runingNum;
    }

    private boolean isInUploadingTaskList(Long taskid) {
        boolean retval = false;
        if(isLAN()){
            retval = TcpClientTaskV2.getInstance().checkTaskInUploadList(taskid);
        }else {
            retval = YunClientTaskV2.getInstance().checkTaskInUploadList(taskid);
        }
        return retval;
    }

    private void  checkNextUpload() {
        synchronized (uploadLock) {
            if (isLAN()) {
                boolean next = TcpClientTaskV2.getInstance().isUploadNeedNext();
                if (next) {
                    goNextUpload();
                }
            } else {
                boolean next = YunClientTaskV2.getInstance().isUploadNeedNext();
                if (next) {
                    goNextUpload();
                }
            }
        }
    }

    /**
     * Returns true when either client answers false to isUploadNeedNext, and false only when both
     * want more work.
     */
    public boolean checkHasUploadTaskRuning(){
        boolean tcpNext = TcpClientTaskV2.getInstance().isUploadNeedNext();
        boolean yunNext = YunClientTaskV2.getInstance().isUploadNeedNext();
        if (!tcpNext || !yunNext){
            return true;
        }
        return false;
    }

    /**
     * Public entry that submits one task with this manager as listener; when isNetError is set the
     * call does nothing and the task stays queued.
     */
    public void uploadFileV2(TransferEntity taskInfo){
        if (!isNetError) {
            if (isLAN()) {
                TcpClientTaskV2.getInstance().uploadFile(taskInfo, this);
            } else {
                YunClientTaskV2.getInstance().uploadFile(taskInfo, this);
            }
        }
    }

    /**
     * Returns the queued entry with this id, or null once it has been removed, which makes the
     * finish and error callbacks do nothing.
     */
    private TransferEntity getUploadTaskById(Long id){
        synchronized (uploadLock) {
            if (uploadTaskList != null) {
                for (TransferEntity file : uploadTaskList) {
                    if (file.getId().equals(id)) {
                        return file;
                    }
                }
            }
            return null;
        }
    }

    /***************************************************** download *****************************************************/
    public void addDownloadTaskToList(List<TransferEntity> taskEntityList){
        // Same flow as addUploadTaskToList, but sorted with sortByIdASC and posting the
        // harddisk_refresh_phone refresh string.
        synchronized (downloadLock ) {
            if (downloadTaskList != null && taskEntityList != null && taskEntityList.size() > 0) {
                downloadTaskList.addAll(taskEntityList);
                TransferTaskSortUtil.sortByIdASC(downloadTaskList);
                checkNextDownload();
                RxBus.getDefault().post(new FileTransferEvent("-1112222-", "harddisk_refresh_phone"));
            }
        }
    }

    /**
     * Same matching and cancel rules as removeSingleUploadTask, applied to the download queue
     * under downloadLock.
     */
    public void removeSingleDownloadTask(TransferEntity transferEntity ,boolean cancelTask, boolean isDeleted){
        synchronized (downloadLock) {
            if (transferEntity == null || downloadTaskList == null || downloadTaskList.size() <=0) return;
            Iterator<TransferEntity> it = downloadTaskList.iterator();
            while (it.hasNext()) {
                TransferEntity info = it.next();
                if (info == null) {
                    continue;
                }
                if (info.getId().equals(transferEntity.getId())) {
                    it.remove();
                    if (cancelTask) {
                        cancelDownloadingTask(info, transferEntity.getId(), isDeleted);
                    }
                    return;
                }
            }
        }
    }

    private TransferEntity getDownloadTaskById(Long id){
        synchronized (downloadLock) {
            if (downloadTaskList != null) {
                for (TransferEntity file : downloadTaskList) {
                    if (file.getId().equals(id)) {
                        return file;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Mirrors clearUploadTask: retry counts always cleared, clients cancelled only if the queue
     * was non-empty.
     */
    public void clearDownloadTask(boolean cancel){
        clearDownloadRetry();
        synchronized (downloadLock) {
            if (downloadTaskList != null && downloadTaskList.size() > 0) {
                downloadTaskList.clear();
                YunClientTaskV2.getInstance().cancelAllDownLoadTask(cancel);
                TcpClientTaskV2.getInstance().cancelAllDownLoadTask(cancel);
            }
        }
    }
    /**
     * 取消下载任务
     */
    public void pauseDownloadTask(TransferEntity transferEntity){
        // Passes isDeleted false, unlike delDownloadTask, so the client can tell a pause from a
        // delete.
        removeDownloadRetry(transferEntity.getId());
        removeSingleDownloadTask(transferEntity, true, false);
    }

    public void delDownloadTask(TransferEntity transferEntity){
        removeDownloadRetry(transferEntity.getId());
        removeSingleDownloadTask(transferEntity, true, true);
    }

    /**
     * taskid must be non-null.
     */
    public boolean isInTaskListDownload(Long taskid){
        synchronized (downloadLock) {
            if (downloadTaskList != null) {
                int num = downloadTaskList.size();
                for (int i = 0; i < num; i++) {
                    TransferEntity info = downloadTaskList.get(i);
                    if (taskid.equals(info.getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean hasDownloadingTask(){
        synchronized (downloadLock) {
            if (downloadTaskList != null) {
                return downloadTaskList.size() > 0;
            }
            return false;
        }
    }

    private void checkNextDownload() {
        synchronized (downloadLock) {
            if(isLAN()) {
                boolean next = TcpClientTaskV2.getInstance().isDownloadNeedNext();
                if (next) {
                    goNextDownload();
                }
            } else {
                boolean next = YunClientTaskV2.getInstance().isDownloadNeedNext();
                if (next) {
                    goNextDownload();
                }
            }
        }
    }

    /**
     * True when either client answers false to isDownloadNeedNext; false only when both can take
     * more.
     */
    public boolean checkHasDownloadTaskRuning(){
        boolean tcpNext = TcpClientTaskV2.getInstance().isDownloadNeedNext();
        boolean yunNext = YunClientTaskV2.getInstance().isDownloadNeedNext();
        if (!tcpNext || !yunNext){
            return true;
        }
        return false;
    }

    public TransferEntity getNextDownloadTask(int index) {
        synchronized (downloadLock) {
            if (downloadTaskList != null && downloadTaskList.size() > index) {
                return downloadTaskList.get(index);
            }
            return null;
        }
    }

    /**
     * Same slot arithmetic as goNextUpload: start at most 4 minus the running count from the first
     * four entries, skipping ones the client already runs; it logs nothing.
     */
    public void goNextDownload() {
        synchronized (downloadLock) {
            int runingNum = getDownloadingNum();
            if (runingNum < 4) {
                int startNum = 0;
                int maxStartNum = 4 - runingNum;
                for (int i = 0; i < 4; i++) {
                    TransferEntity info = getNextDownloadTask(i);
                    if (info == null) {
                        FileTransferEvent.sendRefreshTransferIcon();
                        checkDownloadCycle();
                    } else {
                        if (!isInDownloadingTaskList(info.getId())) {
                            downloadFileV2(info);
                            startNum++;
                            if (startNum >= maxStartNum) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private int getDownloadingNum(){
        int runingNum = 0;
        if(isLAN()) {
            runingNum = TcpClientTaskV2.getInstance().getDownloadingTaskNum();
        }else {
            runingNum = YunClientTaskV2.getInstance().getDownloadingTaskNum();
        }
        return runingNum;
    }

    private boolean isInDownloadingTaskList(Long taskid) {
        boolean retval = false;
        if(isLAN()){
            retval = TcpClientTaskV2.getInstance().checkTaskInDownloadList(taskid);
        }else {
            retval = YunClientTaskV2.getInstance().checkTaskInDownloadList(taskid);
        }
        return retval;
    }

    /**
     * Silently submits nothing while isNetError is set; the task stays queued.
     */
    private void downloadFileV2(TransferEntity taskInfo){
        if (!isNetError) {
            if (isLAN()) {
                TcpClientTaskV2.getInstance().downloadFile(taskInfo, this);
            } else {
                YunClientTaskV2.getInstance().downloadFile(taskInfo, this);
            }
        }
    }

    /**
     * Refills the download slots only when the client confirms the cancel.
     */
    private void cancelDownloadingTask(TransferEntity info ,Long id, boolean isDeleted) {
        if(isLAN()){
            boolean retval = TcpClientTaskV2.getInstance().cancelDownLoadTask(id, isDeleted);
            if (retval) {
                goNextDownload();
            }
        }else {
            boolean retval = YunClientTaskV2.getInstance().cancelDownLoadTask(id, isDeleted);
            if (retval) {
                goNextDownload();
            }
        }
    }

    /************************************protocol callback****************************/
    @Override
    public void onUploadTaskFinish(Long tid) {
        // Retry count goes first; if the task was already removed, the lookup returns null and
        // nothing else happens.
        removeUploadRetry(tid);
        uploadFinishOne(getUploadTaskById(tid));
    }
    @Override
    public void onUploadTaskStart(Long tid) {
        RxBus.getDefault().post(new TransferV2Event(tid, "onTaskStart", true));
    }

    @Override
    public void onUploadTaskProgress(Long tid, long rate) {
        // The trailing boolean marks direction: true on the upload callbacks, false on the
        // download ones.
        RxBus.getDefault().post(new TransferV2Event(tid, "OnTaskProgress", rate, true));
    }

    @Override
    public void onUploadTaskError(Long tid, int errno) {
        // Errors go through the retry logic instead of failing the task straight away.
        uploadErrorOne(getUploadTaskById(tid), errno);
    }


    @Override
    public void onDownloadTaskStart(Long tid) {
        RxBus.getDefault().post(new TransferV2Event(tid, "onTaskStart", false));
    }

    @Override
    public void onDownloadTaskFinish(Long tid) {
        // Mirrors the upload finish: clear retry count, then finish only if the task is still
        // queued.
        removeDownloadRetry(tid);
        downloadFinishOne(getDownloadTaskById(tid));
    }

    @Override
    public void onDownloadTaskProgress(Long tid, long rate) {
        RxBus.getDefault().post(new TransferV2Event(tid, "OnTaskProgress", rate, false));
    }

    @Override
    public void onDownloadTaskError(Long tid, int errno) {
        downloadErrorOne(getDownloadTaskById(tid), errno);
    }

    /*************************** other event ****************************************/

    /**
     * 上传完成
     * @param transferEntity
     */
    private void uploadFinishOne(TransferEntity transferEntity) {
        // Null means the task left the queue before the callback arrived.
        if (transferEntity == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // Removing first frees the slot, so goNextUpload can start a waiting task and won't
        // resubmit the finished one.
        removeSingleUploadTask(transferEntity, false, false);
        long removedTime = System.currentTimeMillis();
        goNextUpload();
        // Database work and backup events happen after the next upload has been started.
        UploadFileInfo upInfo = onUploadTaskFinish(transferEntity);
        long finishedTime = System.currentTimeMillis();
        // Autobackup uploads get no TransferV2Event; their result travels only as the BackupEvent
        // posted in onUploadTaskFinish.
        if (!transferEntity.getAutobackup()) {
            TransferV2Event event = new TransferV2Event(transferEntity.getId(), "OnTaskFinish", transferEntity.getTid(), true);
            event.setUploadFileInfoEntity(upInfo);
            RxBus.getDefault().post(event);
        }
        // Logs three durations in milliseconds: queue removal, next start plus finish handling,
        // and event posting.
        Log.i("resumeTask", "u----" + (removedTime - startTime) + "," + (finishedTime - removedTime) + "," + (System.currentTimeMillis() - finishedTime));
    }

    private void uploadErrorOne(TransferEntity transferEntity, int errorCode) {
        if (transferEntity == null) {
            return;
        }
        //不需要重试的错误
        boolean isFilterError = errorCode != -2017
                && errorCode != -2015
                && errorCode != -2012
                && errorCode != -2011;

        // isFilterError is true for codes outside the listed four, and only those are retried; the
        // listed codes fail at once.
        if (isFilterError) {
            // Counts retries: first error stores 1 and retries, second 2, third 3; the fourth
            // error finds 3 and fails the task, so at most four attempts in all.
            Integer num = this.errorTaskMapUpload.get(transferEntity.getId());
            //重发次数已达到3次，抛出错误
            if (num != null && num >= 3) {
                removeUploadRetry(transferEntity.getId());
                transferEntity.setErrorCode(errorCode);
                onRequestUploadError(transferEntity);
            } else {
                if (num == null) {
                    num = new Integer(1);
                } else {
                    num = new Integer(++num);
                }
                this.errorTaskMapUpload.put(transferEntity.getId(), num);
                Log.i(TAG, "----upload retry id:"+transferEntity.getId()+",num:" + num);
                // The retry is submitted directly, not through goNextUpload; if isNetError is set
                // the submission is skipped but the count still rises and the task stays queued.
                uploadFileV2(transferEntity);
            }
        } else {
            removeUploadRetry(transferEntity.getId());
            transferEntity.setErrorCode(errorCode);
            onRequestUploadError(transferEntity);
        }
    }

    /**
     * Marks the task as error and removes it without cancelling the client task, then frees its
     * slot.
     */
    private void onRequestUploadError(TransferEntity transferEntity) {
        transferEntity.setStatusType("error");
        removeSingleUploadTask(transferEntity, false, false);
        // Autobackup failures are reported only through BackupEvent; manual uploads are written to
        // the database and announced as onTaskError.
        if (transferEntity.getAutobackup()) {
            BackupEvent event = new BackupEvent("upload_fail");
            event.setTransferEntity(transferEntity);
            RxBus.getDefault().post(event);
        } else {
            ObderixDbHelper.updataTransferEntity(transferEntity.toTransferFileInfo());
            RxBus.getDefault().post(new TransferV2Event(transferEntity.getId(), "onTaskError", transferEntity.getErrorCode(), true));
        }
        // Refilling after a failure keeps the queue moving past the failed task.
        goNextUpload();
    }

    private void removeUploadRetry(Long id) {
        try {
            // ConcurrentHashMap rejects a null key with NullPointerException; the catch makes a
            // null id a no-op.
            errorTaskMapUpload.remove(id);
        } catch (Exception e) {
        }
    }

    private void clearUploadRetry() {
        try {
            errorTaskMapUpload.clear();
        } catch (Exception e) {
        }
    }

    private void  downloadFinishOne(TransferEntity transferEntity) {
        if (transferEntity == null) {
            return;
        }
        // Removal before goNextDownload frees the slot, as on the upload side.
        removeSingleDownloadTask(transferEntity, false, false);
        goNextDownload();
        DownloadFileInfoEntity entity = onDownloadTaskFinish(transferEntity);
        // Unlike uploads, every finished download posts OnTaskFinish, with the saved record
        // attached.
        TransferV2Event event = new TransferV2Event(transferEntity.getId(), "OnTaskFinish", transferEntity.getTid(), false);
        event.setDownloadFileInfoEntity(entity);
        RxBus.getDefault().post(event);
    }

    private void downloadErrorOne(TransferEntity transferEntity, int errorCode) {
        if (transferEntity == null) {
            return;
        }
        // Only -2019 fails at once; every other code follows the same three-retry count as
        // uploads.
        if (errorCode == -2019) {
            removeDownloadRetry(transferEntity.getId());
            transferEntity.setErrorCode(errorCode);
            onRequestDownloadError(transferEntity);
        } else {
            Integer num = this.errorTaskMapDownload.get(transferEntity.getId());
            if (num != null && num >= 3) {
                removeDownloadRetry(transferEntity.getId());
                transferEntity.setErrorCode(errorCode);
                onRequestDownloadError(transferEntity);
            } else {
                if (num == null) {
                    num = new Integer(1);
                } else {
                    num = new Integer(++num);
                }
                Log.i(TAG, "----download retry id:"+transferEntity.getId()+",num:" + num);
                this.errorTaskMapDownload.put(transferEntity.getId(), num);
                // Retry bypasses goNextDownload and is skipped while isNetError is set, leaving
                // the task queued.
                downloadFileV2(transferEntity);
            }
        }
    }

    private void onRequestDownloadError(TransferEntity transferEntity) {
        transferEntity.setStatusType("error");
        // The failed state is stored before removal; cancelTask is false, so the isDeleted value
        // passed on has no effect.
        ObderixDbHelper.updataTransferEntity(transferEntity.toTransferFileInfo());
        removeSingleDownloadTask(transferEntity, false, true);
        RxBus.getDefault().post(new TransferV2Event(transferEntity.getId(), "onTaskError", transferEntity.getErrorCode(), false));
        // Starts the next waiting download in place of the failed one.
        goNextDownload();
    }

    private void removeDownloadRetry(Long id) {
        try {
            errorTaskMapDownload.remove(id);
        } catch (Exception e) {
        }
    }

    private void clearDownloadRetry() {
        try {
            errorTaskMapDownload.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Empty hooks, called from goNextDownload and goNextUpload for each index past the end of the
     * queue.
     */
    private void checkDownloadCycle(){
    }

    private void checkUploadCycle(){
    }

    /**
     * Always false, so every dispatch and count goes to YunClientTaskV2; TcpClientTaskV2 is
     * reached only where both clients are queried or cancelled.
     */
    public boolean isLAN() {
        return false;
    }

    /**
     * Reported by YunClientTaskV2 whatever isLAN returns.
     */
    public String getConnectMode(){
        return YunClientTaskV2.getInstance().getConnectMode();
    }

    /**
     * Records a finished upload and returns the saved record, or null for autobackup tasks, which
     * are reported only as a BackupEvent.
     */
    private UploadFileInfo onUploadTaskFinish(TransferEntity taskInfo) {
        UploadFileInfo fileInfoEntity = null;
        String fileType = FileUtil.getUploadFileType(taskInfo.getFileName());
        // Pictures and videos trigger a photo list refresh, whether or not the upload was an
        // autobackup.
        if ("PIC".equalsIgnoreCase(fileType) || "VIDEO".equalsIgnoreCase(fileType)) {
            RxBus.getDefault().post(new PhotosRefreshEvent());
        }

        if (taskInfo.getAutobackup()) {
            BackupEvent backupEvent = new BackupEvent("upload_success");
            backupEvent.setTransferEntity(taskInfo);
            RxBus.getDefault().post(backupEvent);
        }else {
            // Fields are paired as written, e.g. the destination file id goes into the
            // error-message slot and the autobackup flag into the paused slot; changing a pairing
            // changes what the stored record holds.
            fileInfoEntity = new UploadFileInfo();
            fileInfoEntity.setDeviceId(taskInfo.getDid());
            fileInfoEntity.setFinished(true);
            fileInfoEntity.setError(false);
            fileInfoEntity.setFileSize(taskInfo.getTotalSize());
            fileInfoEntity.setMd5(taskInfo.getMd5());
            fileInfoEntity.setLocalPath(taskInfo.getLocalpath());
            fileInfoEntity.setServicePath(taskInfo.getServicepath());
            fileInfoEntity.setErrorMessage(taskInfo.getDst_fid());
            fileInfoEntity.setCancelled(taskInfo.getSafebox());
            fileInfoEntity.setUploading(taskInfo.getBaby_fav());
            fileInfoEntity.setPaused(taskInfo.getAutobackup());

            fileInfoEntity.setExtra(taskInfo.getFileName());
            fileInfoEntity.setCreateTime(taskInfo.getCreate_time());
            // Size is set to 0 for a finished record, as the inline note says, so no progress is
            // shown.
            fileInfoEntity.setUploadedSize(0L);//完成状态就不用显示进度了
            fileInfoEntity.setTaskId(taskInfo.getTid());
            fileInfoEntity.setLastUpdateTime(System.currentTimeMillis());
            fileInfoEntity.setRemoteId(taskInfo.getRepeatType());

            // Stored under MySharedUtils.getUserId() and the task's device id; the download path
            // uses the task's own user id instead.
            ObderixDbHelper.insetOrUpdataUploadFileInfo(fileInfoEntity, MySharedUtils.getUserId(), taskInfo.getDid());
            RxBus.getDefault().post(new FileUpLoadFinishedEvent(taskInfo.getDst_fid()));
            // The transfer row is deleted only after the finished record has been stored.
            ObderixDbHelper.deleteTransferEntityById(taskInfo.getId());
        }
        return fileInfoEntity;
    }


    /**
     * Builds and stores the finished-download record, copies the file into the system album, then
     * deletes the transfer row; the returned record rides on the OnTaskFinish event.
     */
    private DownloadFileInfoEntity onDownloadTaskFinish(TransferEntity taskInfo) {
        String savePath = taskInfo.getLocalpath();
        DownloadFileInfoEntity fileInfoEntity = new DownloadFileInfoEntity();
        String servicePath = taskInfo.getServicepath();

        fileInfoEntity.setPinned(false);
        fileInfoEntity.setLogo(taskInfo.getMd5());
        // Fields are stored as paired here, e.g. file id in path, task tid in description, local
        // save path in url, device id in title.
        fileInfoEntity.setPath(taskInfo.getFileId());
        fileInfoEntity.setDescription(taskInfo.getTid());
        fileInfoEntity.setSubtitle(servicePath);
        fileInfoEntity.setUrl(savePath);
        fileInfoEntity.setTitle(taskInfo.getDid());
        fileInfoEntity.setSize(taskInfo.getTotalSize());

        KLog.i("saveToSystemPhotoAlbum", "------------downloadFile finish tid =" + taskInfo.getTaskid() + ",path:" + savePath);
        fileInfoEntity.setLocked(true);
        fileInfoEntity.setTimestamp(System.currentTimeMillis());

        // Keyed by the task's user id and device id.
        ObderixDbHelper.insetOrUpdataDownloadFileInfo(fileInfoEntity, taskInfo.getUserid(), taskInfo.getDid());
        // Every finished download is passed to the album helper, with no file-type check unlike
        // the upload side.
        FileUtil.saveToSystemPhotoAlbum(MyApplication.getContext(), savePath);
        ObderixDbHelper.deleteTransferEntityById(taskInfo.getId());

        return fileInfoEntity;
    }

}
