/*
 * Uploads a list of local files for auto backup in batches of 50 on one worker thread. uploadFiles
 * first queues a task that clears the stored auto-backup rows, then queues one task per batch, so
 * the single-thread executor runs the clearing before any batch. Each batch fills in missing MD5s
 * and builds a record per file. Results go to the OnUploadListener on the main thread, while
 * failures are posted as upload_fail BackupEvents on RxBus. The device id, the executor and
 * autoBackTaskIdList are shared between the caller's thread and the worker, and
 * cancleAllUploadTask reads them to stop a run.
 */
package com.obderix.jaldetra.service;

import android.text.TextUtils;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;
import com.obderix.jaldetra.event.BackupEvent;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.shangyun.util.MD5utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

public class AutoBackHander {

    /**
     * A single worker thread, so queued tasks run one at a time in queue order. release and
     * cancleAllUploadTask set it to null, and uploadFiles builds a new one when it finds null.
     */
    private ExecutorService mUploadExecutor = Executors.newSingleThreadExecutor();
    private OnUploadListener onUploadListener;
    private FileProcRepository fileProcRepository;
    private String did;
    /**
     * Task ids collected by the batches of the current run, with duplicates skipped.
     * cancleAllUploadTask hands them to the listener and then empties the list.
     */
    private List<String> autoBackTaskIdList = new ArrayList();
    public AutoBackHander() {
        this.fileProcRepository = FileProcRepository.getInstance();
        // The device id is read here and again at the start of each uploadFiles call, and batches
        // use whatever value it holds when they run.
        did = fileProcRepository.getCurrenDevice();
    }

    public void setOnUploadListener(OnUploadListener onUploadListener){
        this.onUploadListener = onUploadListener;
    }

    public void release() {

        // shutdownNow interrupts the running batch and drops queued ones. A later uploadFiles call
        // creates a fresh executor.
        mUploadExecutor.shutdownNow();
        mUploadExecutor = null;
    }

    /**
     * A listener must be set before calling this. Otherwise the exception is caught and the stored
     * rows and the id list are left untouched, because onCancelUpload runs before the clearing
     * steps.
     */
    public void cancleAllUploadTask() {
        try {
            mUploadExecutor.shutdownNow();
            mUploadExecutor = null;
            onUploadListener.onCancelUpload(autoBackTaskIdList);
            cancelBackupTasks();
            autoBackTaskIdList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadFiles(LocalFileViewModel.UploadOption uploadOption) {
        if (mUploadExecutor == null) {
            mUploadExecutor = Executors.newSingleThreadExecutor();
        }

        // Refreshed on every call, so a device change after construction is picked up by this run.
        did = fileProcRepository.getCurrenDevice();


        // The id list is cleared even when the selection turns out empty below.
        autoBackTaskIdList.clear();
        List<LocalFileItem> seletedFiles = uploadOption.getSeletedFiles();
        // On an empty or null selection nothing is queued, not even the clearing task, so stored
        // rows stay as they were.
        if(seletedFiles == null || seletedFiles.size()==0){
            return;
        }
        final String dstPath = uploadOption.getDstPath();
        final String dstFid = uploadOption.getDstFid();
        final boolean isInsafebox = uploadOption.isInsafebox();
        final boolean isAutoBackUp = uploadOption.isAutoBackUp();
        final boolean isBabyFav = uploadOption.isInBabyFav();
        // Read once on the caller's thread and captured by every batch of this run.
        final String userId = MySharedUtils.getUserId();


        final int CATEGORY_MAX_COUNT = 50;
        List<LocalFileItem> fileProcList = new ArrayList<>();
        // The stored auto-backup rows are cleared once, before the first batch creates its records.
        mUploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cancelBackupTasks();
            }
        });
        for (int i = 0; i < seletedFiles.size(); i++) {
            fileProcList.add(seletedFiles.get(i));
            // A batch closes when it reaches 50 files or at the last file. For 120 files this
            // queues batches of 50, 50 and 20 after the clearing task.
            if(fileProcList.size() == CATEGORY_MAX_COUNT || i == seletedFiles.size() -1){
                // The batch is copied because fileProcList is cleared and reused for the next
                // batch while this task waits in the queue.
                final List<LocalFileItem> taskFilesList = new ArrayList<>();
                taskFilesList.addAll(fileProcList);
                fileProcList.clear();
                mUploadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        KLog.i("autobackhander start : ");
                        long t = System.currentTimeMillis();
                        uploadSingleFile(taskFilesList,dstPath , dstFid, isInsafebox ,isAutoBackUp,isBabyFav,userId);
                        KLog.i("autobackhander time : " + (System.currentTimeMillis() - t));
                    }
                });

            }
        }
    }
    /**
     * onUploadFile is called on the main thread once per collected event, with device id, task id
     * and local path. onCancelUpload is called on whichever thread calls cancleAllUploadTask.
     */
    public interface OnUploadListener {
        void onUploadFile(String did ,String taskId,String fileInfo);
        void onCancelUpload(List<String> taskidList );
    }


    /**
     * Handles one batch. The work in subscribe runs on the calling worker thread, and the
     * listener is called from onNext on the main thread.
     */
    private void uploadSingleFile(final List<LocalFileItem> localFileItemList,final String dstPath,
                                        final String dstFid,final boolean isInsafebox,final boolean isAutoBackUp,final boolean isInBabyFav, final String  userId){
        // A one-element array, so the anonymous subscribe code can update the count and the error
        // handler can read it.
        final int[] doneCount = {0};
        Observable.create(new ObservableOnSubscribe<List<MainViewModel.FileTransEvent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MainViewModel.FileTransEvent>> emitter) throws Exception {
                List<MainViewModel.FileTransEvent> fileInfoList = new ArrayList<>();

                for (int i = 0; i < localFileItemList.size() ; i++) {
                    LocalFileItem localFileItem = localFileItemList.get(i);
                    String localPath = localFileItem.getPath();
                    long fileSize = localFileItem.getSize();
                    String md5 = localFileItem.getMd5();
                    // The computed MD5 is written back into the item, so later readers of the same
                    // item, such as saveUploadRecord, see it without hashing again.
                    if (TextUtils.isEmpty(md5)) {
                        md5 = MD5utils.getFileMd53(new File(localPath));
                        localFileItem.setMd5(md5);
                        KLog.i("uploadFilesAfterQuery filename :"+localFileItem.getName()+",--getmd5:"+md5);
                    }
                    TransferFileInfo transferEntity = new TransferFileInfo();
                    transferEntity.setDeviceId(did);
                    transferEntity.setUserId(userId);
                    transferEntity.setLocalPath(md5);
                    transferEntity.setServicePath(localFileItem.getName());
                    transferEntity.setTitle(localPath);
                    transferEntity.setTaskId(dstFid);
                    transferEntity.setFileSize(fileSize);
                    transferEntity.setUploadedSize(0L);
                    transferEntity.setStatusMessage("upload");
                    transferEntity.setUploadUrl("wait");
                    transferEntity.setFinished(true);
                    String tid= "";
                    if(!TextUtils.isEmpty(tid)){
                        saveUploadRecord(localFileItem,dstPath,dstFid,isInsafebox,isAutoBackUp,isInBabyFav,"cover",tid);
                        KLog.i("uploadSingleFile create success tid: "+tid +",name = "+ localFileItem.getName());
                        MainViewModel.FileTransEvent fileTransEvent = new MainViewModel.FileTransEvent();
                        fileTransEvent.tid = tid;
                        fileTransEvent.did = did;
                        fileTransEvent.action = "event_upload";
                        fileTransEvent.path = localPath;
                        fileInfoList.add(fileTransEvent);
                        if(!autoBackTaskIdList.contains(tid)) {
                            autoBackTaskIdList.add(tid);
                        }

                    }else {
                        KLog.i("uploadSingleFile create fail tid: "+ tid +",name = "+ localFileItem.getName());
                        //创建失败也向对应列表发送失败事件
                        BackupEvent taskEvent = new BackupEvent("upload_fail");
                        taskEvent.setLocalFileItem(localFileItem);
                        RxBus.getDefault().post(taskEvent);
                    }
                    // Counts files handled without throwing. If file i throws, the count stays at
                    // i, so the error handler reports that file and every later one.
                    doneCount[0] = i + 1;
                }

                emitter.onNext(fileInfoList);
                emitter.onComplete();
            }
        }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // For example, a failure on the third of 50 files (i = 2) leaves doneCount
                        // at 2 and posts upload_fail for items 2 through 49. This runs on the
                        // worker thread before onError is reached.
                        sendFailEvent(localFileItemList.subList(doneCount[0], localFileItemList.size()));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<MainViewModel.FileTransEvent>>() {
                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Only logs. The per-file fail events were already posted by doOnError.
                        KLog.e("autobackhander batch error : " + e);
                    }
                    @Override
                    public void onNext(List<MainViewModel.FileTransEvent> fileTransEvents) {

                        // With no listener set, the collected events are dropped without further
                        // notice.
                        if (fileTransEvents != null && fileTransEvents.size() > 0) {
                            if(null != onUploadListener){
                                for (MainViewModel.FileTransEvent fileTransEvent : fileTransEvents) {
                                    KLog.e("autobackup upload  yun start tid "+fileTransEvent.tid);
                                    onUploadListener.onUploadFile(fileTransEvent.did,fileTransEvent.tid,fileTransEvent.path );
                                }
                            }

                        }

                    }

                });



    }

    /**
     * Posts one upload_fail BackupEvent per item, in list order. A null or empty list posts
     * nothing.
     */
    private void sendFailEvent(List<LocalFileItem> fileItemList){
        if(fileItemList != null && fileItemList.size() > 0){
            for (LocalFileItem localFileItem : fileItemList) {
                BackupEvent event = new BackupEvent("upload_fail");
                event.setLocalFileItem(localFileItem);
                RxBus.getDefault().post(event);
                try {
                    // Spaces out the posts by 20 ms. An interrupt, such as one from shutdownNow,
                    // is swallowed and the loop goes on to the next item.
                    Thread.sleep(20);
                } catch (InterruptedException e) {

                }
            }
        }
    }


    /**
     * Builds a new unfinished record with zero uploaded bytes from the item and the batch options.
     * It then inserts or updates it for the user id read at write time and the current did.
     */
    public void  saveUploadRecord(LocalFileItem localFileItem
            ,String dstPath,String dstFid
            ,boolean isInSafeBox,boolean isAutoBackup ,boolean isInBabyFav
            ,String  repeatType,String taskId ){
        UploadFileInfo uploadFileInfoEntity = new UploadFileInfo();
        uploadFileInfoEntity.setDeviceId(did);
        uploadFileInfoEntity.setFinished(false);
        uploadFileInfoEntity.setError(false);
        uploadFileInfoEntity.setFileSize(localFileItem.getSize());
        uploadFileInfoEntity.setMd5(localFileItem.getMd5());
        uploadFileInfoEntity.setLocalPath(localFileItem.getPath());
        uploadFileInfoEntity.setServicePath(dstPath);

        uploadFileInfoEntity.setErrorMessage(dstFid);
        uploadFileInfoEntity.setCancelled(isInSafeBox);
        uploadFileInfoEntity.setUploading(isInBabyFav);
        uploadFileInfoEntity.setPaused(isAutoBackup);
        uploadFileInfoEntity.setExtra(localFileItem.getName());
        uploadFileInfoEntity.setCreateTime(localFileItem.getModifiedTime());
        uploadFileInfoEntity.setUploadedSize(0L);

        uploadFileInfoEntity.setTaskId(taskId);
        uploadFileInfoEntity.setRemoteId(repeatType);

        ObderixDbHelper.insetOrUpdataUploadFileInfo(uploadFileInfoEntity, MySharedUtils.getUserId(),did);
    }

    /**
     * Clears the stored auto-backup transfer rows and upload rows. It runs on the worker at the
     * start of each run and on the caller's thread from cancleAllUploadTask.
     */
    public void cancelBackupTasks(){
        ObderixDbHelper.clearAutoBackupTransferEntityTask();
        ObderixDbHelper.clearAutoBackupUploadTask();
    }
}
