/*
 * Keeps one P2P session to a device through PPCS_APIs and runs file uploads and downloads over it,
 * on one shared object from getInstance. Callers call initClient, then initYunSDK, which
 * initializes the SDK and starts a ConnectTask thread; that thread keeps reconnecting, and after
 * each connect it detects the phone's network, picks a connect mode, tells the
 * OnYunConnectListener, then reads 32-byte headers and their bodies on channel 0. uploadFile and
 * downloadFile build UploadTaskV2 or DownloadTaskV2 objects, run them on 3-thread pools and keep
 * each future and task in a ConcurrentHashMap keyed by the entity id. Acknowledgements decoded by
 * the read loop are routed to the task with the matching id, and the tasks report events back
 * here, which forwards them and drops finished records. stopClientTask and deInitYunSDK shut the
 * pools, close the session and end the thread, in that order.
 */
package com.obderix.shangyun.task;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.listener.OnTransferEventListener;
import com.obderix.shangyun.listener.OnYunConnectListener;
import com.obderix.shangyun.protocol.NetProtocDownAckBody;
import transfer.protocol.PacketHead;
import com.obderix.shangyun.protocol.NetProtocUploadAckBody;
import com.obderix.shangyun.protocol.decoder.NetProtocDownAckBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocHeadUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocUploadAckBodyUtil;
import com.obderix.shangyun.util.ByteBufferUtil;
import com.obderix.shangyun.util.Utils;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_NetInfo;
import com.p2p.pppp_api.st_PPCS_Session;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Every task this class builds is given this object as its OnTransferEventListener, so task events
 * pass through the overrides below before they reach the caller's listener.
 */
public class YunClientTaskV2 implements OnTransferEventListener {
    private static final String TAG = "YunClientTaskV2";
    public static final String YUNCONNECTMODE_LAN = "LAN";
    public static final String YUNCONNECTMODE_P2P = "P2P";
    public static final String YUNCONNECTMODE_RLY = "RLY";
    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static YunClientTaskV2 instance;

    /**
     * -99 marks "no session"; the code treats any value >= 0 as a live handle. Tasks copy this
     * value when they are built, so a task built before a connect holds -99.
     */
    public int mSessionHandle = -99;
    /**
     * Set true by ConnectTask after a connect and false by disconnect; isYunConnected returns it.
     */
    public boolean isServiceConnected = false;
    private ConnectTask mConnectTask;
    private OnYunConnectListener onYunConnectListener;
    /**
     * ConnectTask's loop ends as soon as this or initString is empty; closeSessionHandle empties
     * both to stop the thread.
     */
    private String connectId = "";
    private String initString = "";
    /**
     * Only passed to listener callbacks; the connect itself uses connectId.
     */
    private String outsideDid = "";
    /**
     * Filled by NetworkDetect after each connect and compared with device addresses in
     * checkDeviceLanIpMode.
     */
    private String mPhoneLanIP = "";
    private String mPhoneWanIP = "";
    /**
     * Remote address, taken from the session check in initConnectMode or replaced by the device
     * LAN IP in checkDeviceLanIpMode; onPingResult only acts on a ping to this address.
     */
    private String mJaldeTraLanIP = "";
    /**
     * Counts failed connects in a row; reset on success and after each tenth failure.
     */
    private int mConnectNum = 0;
    /**
     * Both pools are created lazily with 3 threads and set back to null by stopClientTask, so
     * later transfers build new ones.
     */
    private ExecutorService downloadExecutor = null;
    private ExecutorService uploadExecutor = null;

    /**
     * Keyed by TransferEntity id; a record stays from uploadFile until finish, error, cancel or
     * stopClientTask.
     */
    private ConcurrentHashMap<Long, UploadTaskRecord> uploadTaskRecords = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, DownloadTaskRecord> downloadTaskRecords = new ConcurrentHashMap<>();

    /**
     * Replaced by each uploadFile or downloadFile call that adds a task, so the most recent
     * caller's listener gets the events of all tasks, older ones included.
     */
    private OnTransferEventListener mTransferEventListener = null;
    private final Object uploadLock = new Object();
    private final Object downloadLock = new Object();
    /**
     * Set at the start and end of ConnectTask.run; checkYunService starts a new thread when it is
     * false.
     */
    private boolean connectTaskIsRuning = false;
    /**
     * Static, so it is shared by all instances and guards PPCS_Initialize against a second call.
     */
    private static boolean isInited = false;
    /**
     * Holds one of the three mode constants; RLY is the value after reset, disconnect and failed
     * checks.
     */
    private String yunConnectMode = YUNCONNECTMODE_RLY;

    private YunClientTaskV2() {
    }

    /**
     * Lazily builds the single instance; every later call returns that same object.
     */
    public static YunClientTaskV2 getInstance() {
        if (instance == null) {
            instance = new YunClientTaskV2();
        }
        return instance;
    }

    /**
     * 初始化链接
     *
     * @param deviceID              设备id
     * @param onYunConnectListener  链接接口
     */
    public void initClient(String deviceID, OnYunConnectListener onYunConnectListener) {
        this.outsideDid = deviceID;
        this.onYunConnectListener = onYunConnectListener;
    }

    /**
     * 初始化发送线程
     */
    private void initUploadExecutor() {
        // A pool is rebuilt when it is null or shut down, so transfers work again after
        // stopClientTask. With 3 threads, a fourth task waits in the pool queue until one ends.
        if (uploadExecutor == null || uploadExecutor.isShutdown()) {
            uploadExecutor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * 初始化接收线程
     */
    private void initDownloadExecutor() {
        if (downloadExecutor == null || downloadExecutor.isShutdown()) {
            downloadExecutor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * 获取设备id
     *
     * @return outsideDid 设备id
     */
    public String getDeviceId() {
        return this.outsideDid;
    }

    /**
     * 重置设备id
     *
     * @param did 设备id
     */
    public void setDeviceId(String did) {
        this.outsideDid = did;
    }

    /**
     * Forwards first and removes the record after, so the caller's listener can still see the task
     * in the upload list during the callback.
     */
    @Override
    public void onUploadTaskFinish(Long db_id) {
        if (mTransferEventListener != null) mTransferEventListener.onUploadTaskFinish(db_id);
        moveUpload(db_id);
    }

    @Override
    public void onUploadTaskStart(Long db_id) {
        if (mTransferEventListener != null) mTransferEventListener.onUploadTaskStart(db_id);
    }

    @Override
    public void onUploadTaskProgress(Long db_id, long progress) {
        if (mTransferEventListener != null)
            mTransferEventListener.onUploadTaskProgress(db_id, progress);
    }

    /**
     * On error the record is removed before the caller is told, so checkTaskInUploadList already
     * returns false inside onUploadTaskError; the download error path below follows the same
     * order.
     */
    @Override
    public void onUploadTaskError(Long db_id, int errCode) {
        moveUpload(db_id);
        if (mTransferEventListener != null)
            mTransferEventListener.onUploadTaskError(db_id, errCode);
    }

    /**
     * Same order as uploads: forward, then drop the record from downloadTaskRecords.
     */
    @Override
    public void onDownloadTaskFinish(Long db_id) {
        if (mTransferEventListener != null) mTransferEventListener.onDownloadTaskFinish(db_id);
        moveDownload(db_id);
    }

    @Override
    public void onDownloadTaskStart(Long db_id) {
        if (mTransferEventListener != null) mTransferEventListener.onDownloadTaskStart(db_id);
    }

    @Override
    public void onDownloadTaskProgress(Long db_id, long progress) {
        if (mTransferEventListener != null)
            mTransferEventListener.onDownloadTaskProgress(db_id, progress);
    }

    @Override
    public void onDownloadTaskError(Long db_id, int errCode) {
        moveDownload(db_id);
        if (mTransferEventListener != null)
            mTransferEventListener.onDownloadTaskError(db_id, errCode);
    }

    /**
     * 检测上传传输通道
     *
     * @param task     马上要启动的任务的db_id
     * @param ch_Index 通道值
     * @return 传输通道是否被占用
     */
    public boolean checkUploadChannelIsUsing(Long task, byte ch_Index) {
        if (task == null) return false;
        if (uploadTaskRecords == null || uploadTaskRecords.isEmpty()) return false;
        try {
            for (Map.Entry<Long, UploadTaskRecord> entry : uploadTaskRecords.entrySet()) {
                if (entry == null) continue;
                UploadTaskRecord record = entry.getValue();
                if (record == null) continue;
                try {
                    UploadTaskV2 t = record.task;
                    if (t != null) {
                        // The own-id check lets a task test its channel while its own record is
                        // already in the map.
                        if (!task.equals(t.getDb_id()) &&
                                ch_Index == t.getChannel()) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上传数据发送完后回调
     *
     * @param db_id   回复包对应任务的db_id
     * @param tid     回复包对应任务的tid
     * @param data_len 回复包数据
     * @param ch_Index 回复包数据的通道值
     */
    public void onUploadDataRespOnOtherThread(Long db_id, long tid, int data_len, byte ch_Index) {
        if (uploadTaskRecords.containsKey(db_id)) {
            UploadTaskRecord record = uploadTaskRecords.get(db_id);
            if (record != null) {
                UploadTaskV2 task = record.task;
                if (task != null) {
                    task.onUploadDataRespOnOtherThread(db_id, tid, data_len, ch_Index);
                }
            }
        }
    }

    /**
     * 接收服务端以发送文件通知
     */
    private void onUploadProtocolResp(NetProtocUploadAckBody resp) {
        if (resp == null) return;
        Log.i(TAG, "onUploadProtocolResp id:" + resp.getId());
        if (uploadTaskRecords.containsKey(resp.getId())) {
            UploadTaskRecord record = uploadTaskRecords.get(resp.getId());
            if (record != null) {
                UploadTaskV2 task = record.task;
                if (task != null) {
                    task.onUploadResp(resp.getTid(), resp.getCh_num(), resp.getStatus(), resp.getOffset());
                }
            }
        }
    }

    /**
     * 接收下载数据通知
     */
    private void onDownloadProtocolResp(NetProtocDownAckBody resp) {
        if (resp == null) return;
        Log.i(TAG, "onDownloadProtocolResp id:" + resp.getId());
        if (downloadTaskRecords.containsKey(resp.getId())) {
            DownloadTaskRecord record = downloadTaskRecords.get(resp.getId());
            if (record != null) {
                DownloadTaskV2 task = record.task;
                if (task != null) {
                    task.onDownloadResp(resp.getMd5(), resp.getTid(), resp.getfSize(), resp.getCh_num(), resp.getStatus());
                }
            }
        }
    }

    /**
     * 下载文件
     *
     * @param transferEntity       传送实体
     * @param onTransferEventListener 下载回调
     */
    public void downloadFile(TransferEntity transferEntity, OnTransferEventListener onTransferEventListener) {
        Log.i(TAG, "downloadFile id = " + transferEntity.getId());
        checkYunService();
        if (!downloadTaskRecords.containsKey(transferEntity.getId())) {
            this.mTransferEventListener = onTransferEventListener;

            // The builder copies mSessionHandle now, so a task started before the session is up
            // carries -99.
            DownloadTaskV2 task = new DownloadTaskV2.Builder()
                    .setClientTask(this)
                    .setTransferEntity(transferEntity)
                    .onTransferEventListener(this)
                    .sessionHandle(mSessionHandle)
                    .build();
            Log.i(TAG, "Executor downloadTask");
            initDownloadExecutor();
            // The record is put in the map before the task runs, so a task that fails or
            // finishes right away removes it through moveDownload.
            FutureTask<Boolean> future = new FutureTask<>(task, Boolean.valueOf(true));
            DownloadTaskRecord record = new DownloadTaskRecord();
            record.future = future;
            record.task = task;
            downloadTaskRecords.put(transferEntity.getId(), record);
            // The task is wrapped in a FutureTask so that cancel(true) can later interrupt the
            // pool thread running it.
            downloadExecutor.execute(future);
        }
    }

    /**
     * 上传文件
     *
     * @param transferEntity       传输实体
     * @param onTransferEventListener 回调
     */
    public void uploadFile(TransferEntity transferEntity, OnTransferEventListener onTransferEventListener) {
        checkYunService();
        if (!uploadTaskRecords.containsKey(transferEntity.getId())) {
            this.mTransferEventListener = onTransferEventListener;
            UploadTaskV2 task = new UploadTaskV2.Builder()
                    .sessionHandle(mSessionHandle)
                    .setTransferEntity(transferEntity)
                    .setClientTask(this)
                    .onTransferEventListener(this)
                    .build();
            initUploadExecutor();
            FutureTask<Boolean> future = new FutureTask<>(task, Boolean.valueOf(true));
            UploadTaskRecord record = new UploadTaskRecord();
            record.future = future;
            record.task = task;
            uploadTaskRecords.put(transferEntity.getId(), record);
            uploadExecutor.execute(future);
        }
    }


    /**
     * 取消下载指定任务
     *
     * @param db_id    任务id
     * @param isDelete 是否需要删除
     */
    public boolean cancelDownLoadTask(Long db_id, boolean isDelete) {
        if (downloadTaskRecords.containsKey(db_id)) {
            DownloadTaskRecord record = downloadTaskRecords.get(db_id);
            if (record != null) {
                DownloadTaskV2 task = record.task;
                if (task != null) {
                    task.setDelFile(isDelete);
                }
                Future<Boolean> future = record.future;
                // A finished future is not cancelled again; the record is still removed below.
                if (!future.isDone()) {
                    future.cancel(true);
                }
            }
            downloadTaskRecords.remove(db_id);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取消批量任务
     *
     * @param isDelete 是否需要删除
     */
    public void cancelAllDownLoadTask(boolean isDelete) {
        if (downloadTaskRecords == null || downloadTaskRecords.isEmpty()) return;
        try {
            Iterator<Map.Entry<Long, DownloadTaskRecord>> iterator = downloadTaskRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                DownloadTaskRecord record = iterator.next().getValue();
                if (record == null) continue;
                try {
                    DownloadTaskV2 task = record.task;
                    if (task != null) {
                        task.setDelFile(isDelete);
                    }
                    Future<Boolean> future = record.future;
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                    // Removing through the iterator drops just this entry and does not upset the
                    // walk over the rest.
                    iterator.remove();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消执行的任务
     *
     * @param taskId   任务id
     * @param isDelete 是否需要删除
     */
    public boolean cancelUpLoadTask(Long taskId, boolean isDelete) {
        // Upload version of cancelDownLoadTask with the same return rule and the same order: flag,
        // cancel, remove.
        if (uploadTaskRecords.containsKey(taskId)) {
            UploadTaskRecord record = uploadTaskRecords.get(taskId);
            if (record != null) {
                UploadTaskV2 task = record.task;
                if (task != null) {
                    task.setDelFile(isDelete);
                }
                Future<Boolean> future = record.future;
                if (!future.isDone()) {
                    future.cancel(true);
                }
            }
            uploadTaskRecords.remove(taskId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取消任务列表
     *
     * @param isDelete 是否需要删除
     */
    public void cancelAllUpLoadTask(boolean isDelete) {
        // Cancels every upload record; records that throw while being handled are left in the map.
        if (uploadTaskRecords == null || uploadTaskRecords.isEmpty()) return;
        try {
            Iterator<Map.Entry<Long, UploadTaskRecord>> iterator = uploadTaskRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                UploadTaskRecord record = iterator.next().getValue();
                if (record == null) continue;
                try {
                    UploadTaskV2 task = record.task;
                    if (task != null) {
                        task.setDelFile(isDelete);
                    }
                    Future<Boolean> future = record.future;
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                    iterator.remove();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消备份
     *
     * @param isDelete 是否需要删除
     */
    public void cancelBackupTask(boolean isDelete) {
        if (uploadTaskRecords == null || uploadTaskRecords.isEmpty()) return;
        try {
            Iterator<Map.Entry<Long, UploadTaskRecord>> iterator = uploadTaskRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                UploadTaskRecord record = iterator.next().getValue();
                if (record == null) continue;
                try {
                    UploadTaskV2 task = record.task;
                    if (task != null) {
                        TransferEntity transferEntity = task.getTransferEntity();
                        if (transferEntity != null) {
                            if (transferEntity.getAutobackup()) {
                                task.setDelFile(isDelete);
                                iterator.remove();
                                Future<Boolean> future = record.future;
                                if (!future.isDone()) {
                                    future.cancel(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除发送任务
     */
    private void moveUpload(Long db_id) {
        if (uploadTaskRecords.containsKey(db_id)) {
            uploadTaskRecords.remove(db_id);
            Log.i(TAG, "--------task end remove id:" + db_id + " ------------");
        }
    }

    /**
     * 移除接收任务
     */
    private void moveDownload(Long db_id) {
        if (downloadTaskRecords.containsKey(db_id)) {
            downloadTaskRecords.remove(db_id);
            Log.i(TAG, "--------task end remove id:" + db_id + " ------------");
        }
    }

    /**
     * 发送任务列表是否为空
     *
     * @return true:空 false:非空
     */
    public boolean isUploadTaskListEmpty() {
        if (uploadTaskRecords.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送任务列表是否还能加入任务
     *
     * @return true:未达到负载 false:满负载
     */
    public boolean isUploadNeedNext() {
        if (uploadTaskRecords.size() < 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 接收任务列表是否为空
     *
     * @return true:空 false:非空
     */
    public boolean isDownloadTaskListEmpty() {
        if (downloadTaskRecords.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 接收任务列表是否还能加入任务
     *
     * @return true:未达到负载 false:满负载
     */
    public boolean isDownloadNeedNext() {
        // Same limit of 3 for download records.
        if (downloadTaskRecords.size() < 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取发送任务数
     *
     * @return int 发送负载数
     */
    public int getUploadingTaskNum() {
        return (uploadTaskRecords != null ? uploadTaskRecords.size() : 0);
    }

    /**
     * 获取接收任务数
     *
     * @return int 接收负载数
     */
    public int getDownloadingTaskNum() {
        return (downloadTaskRecords != null ? downloadTaskRecords.size() : 0);
    }

    /**
     * 指定任务是否在发送列表中
     *
     * @param db_id 任务的id
     * @return true:在列表中 false:不在列表中
     */
    public boolean checkTaskInUploadList(Long db_id) {
        // True from uploadFile until the record is removed by an event, a cancel or
        // stopClientTask.
        if (uploadTaskRecords.containsKey(db_id)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 指定任务是否在接收列表中
     *
     * @param db_id 任务的id
     * @return true:在列表中 false:不在列表中
     */
    public boolean checkTaskInDownloadList(Long db_id) {
        if (downloadTaskRecords.containsKey(db_id)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化
     *
     * @param did    设备id
     * @param licence 服务端licence
     * @return boolean 是否成功
     */
    public boolean initYunSDK(String did, String licence) {
        if (isInited) {
            return false;
        }
        if (licence == null) {
            isInited = false;
            return false;
        }
        Log.i(TAG, "init shangyun");
        int ret = PPCS_APIs.PPCS_Initialize(licence.getBytes());
        Log.i(TAG, "init shangyun ret = " + YunConstant.getP2PErrorMessage(ret));
        if (ret != 0) {
            isInited = false;
            return false;
        } else {
            isInited = true;
            connectService(did, licence);
            return true;
        }
    }

    /**
     * 释放，反初始化
     */
    public void deInitYunSDK() {
        resetConnectMode();
        stopClientTask();
        if (isInited) {
            Log.i(TAG, "--------------deInitYunSDK----------- ");
            PPCS_APIs.PPCS_DeInitialize();
            isInited = false;
        }
    }

    /**
     * Puts the mode back to RLY and clears the three stored addresses, so old addresses are not
     * compared after a new connect.
     */
    public void resetConnectMode() {
        yunConnectMode = YUNCONNECTMODE_RLY;
        mJaldeTraLanIP = "";
        mPhoneLanIP = "";
        mPhoneWanIP = "";
    }

    public boolean connectModeIsLan() {
        if (TextUtils.equals(YUNCONNECTMODE_LAN, yunConnectMode)) {
            return true;
        }
        return false;
    }

    /**
     * 停止服务
     */
    public synchronized void stopClientTask() {
        if (mConnectTask == null) return;

        try {
            if (downloadExecutor != null && !downloadExecutor.isShutdown()) {
                // shutdownNow interrupts the worker threads; the loop below then waits in
                // one-second steps until the pool reports it has terminated.
                downloadExecutor.shutdownNow();
                // Waits until each pool has ended; worker reads poll for interrupts every
                // 500 ms, so they stop soon after shutdownNow.
                while (!downloadExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                }
                downloadExecutor = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Same shutdown and wait for the upload pool.
            if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
                uploadExecutor.shutdownNow();
                while (!uploadExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                }
                uploadExecutor = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        closeSessionHandle();
        Log.i(TAG, "stop ConnectTask");
        if (mConnectTask != null && mConnectTask.isAlive()) mConnectTask.interrupt();
        // Skips join when called on the connect thread itself, since a thread waiting for its own
        // end would never return.
        if (mConnectTask != null && mConnectTask != Thread.currentThread()) {
            try {
                mConnectTask.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mConnectTask = null;
        onYunConnectListener = null;
        uploadTaskRecords.clear();
    }

    /**
     * 连接服务
     *
     * @param did    设备id
     * @param licence 连接密码
     */
    public synchronized void connectService(String did, String licence) {
        connectId = did;
        initString = licence;
        if (mConnectTask == null) {
            mConnectTask = new ConnectTask();
            mConnectTask.start();
        }
    }

    /**
     * 关闭
     */
    private void closeSessionHandle() {
        connectId = "";
        initString = "";
        PPCS_Connect_Break();
        if (mSessionHandle >= 0) {
            PPCS_APIs.PPCS_ForceClose(mSessionHandle);
            mSessionHandle = -99;
        }
    }

    /**
     * Called by ConnectTask after ppcsReadData ends, with the session handle it connected with as
     * errCode. The listener is told before the handle is closed and reset to -99.
     */
    private void disconnect(int errCode) {
        yunConnectMode = YUNCONNECTMODE_RLY;
        isServiceConnected = false;
        if (onYunConnectListener != null) {
            onYunConnectListener.onServiceDisconnected(outsideDid, errCode);
        }
        Log.i(TAG, "disconnect mSessionHandle = " + mSessionHandle);
        if (mSessionHandle >= 0) {
            PPCS_APIs.PPCS_ForceClose(mSessionHandle);
            mSessionHandle = -99;
        }
    }

    public void PPCS_Connect_Break(){
        PPCS_APIs.PPCS_Connect_Break();
    }

    /**
     * 连接是否正常
     *
     * @return boolean
     */
    public boolean isYunConnected() {
        return isServiceConnected;
    }

    /**
     * Starts a connect thread when none is running and then sleeps 500 ms on the caller's thread,
     * giving the new thread time to start; callers such as uploadFile and getConnectMode block for
     * that time.
     */
    private void checkYunService() {
        if (!connectTaskIsRuning) {
            startConnectTask();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startConnectTask() {
        mConnectTask = new ConnectTask();
        mConnectTask.start();
    }

    /**
     * Builds a 16-byte packet: the bytes of magic from offset 0 and the bytes of resp, parsed as a
     * long, from offset 8. A magic longer than 8 bytes is partly overwritten at offset 8, and any
     * part too long for the room left makes arraycopy throw. Success means PPCS_Write returned 0
     * or more.
     */
    private boolean sendCmd(String magic, String resp) {
        byte[] data = new byte[16];
        byte[] magic_data = Utils.stringToBytes(magic);
        byte[] resp_data = Utils.longToBytes(Utils.stringToLong(resp));
        System.arraycopy(magic_data, 0, data, 0, magic_data.length);
        System.arraycopy(resp_data, 0, data, 8, resp_data.length);
        Log.i(TAG, "service send resp magic = " + magic);
        int ret = PPCS_APIs.PPCS_Write(mSessionHandle, (byte) 0, data, data.length);
        Log.i(TAG, "service send resp ret = " + ret);
        if (ret < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a 20-byte packet: magic at offset 0, onOff parsed as a long at offset 8, ch at offset
     * 16, sent on channel 0 of the current session.
     */
    private boolean sendSwithCmd(String magic, String onOff, int ch) {
        byte[] data = new byte[20];
        byte[] magic_data = Utils.stringToBytes(magic);
        byte[] resp_data = Utils.longToBytes(Utils.stringToLong(onOff));
        byte[] ch_data = Utils.intToBytes(ch);
        System.arraycopy(magic_data, 0, data, 0, magic_data.length);
        System.arraycopy(resp_data, 0, data, 8, resp_data.length);
        System.arraycopy(ch_data, 0, data, 16, ch_data.length);
        Log.i(TAG, "service send resp magic = " + magic);
        int ret = PPCS_APIs.PPCS_Write(mSessionHandle, (byte) 0, data, data.length);
        Log.i(TAG, "service send resp ret = " + ret);
        if (ret < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only when PPCS_Check returns 0 for the current handle; it is logged at error level
     * either way.
     */
    public boolean checkSessionInfo() {
        st_PPCS_Session sInfo = new st_PPCS_Session();
        int ret = PPCS_APIs.PPCS_Check(mSessionHandle, sInfo);
        Log.e(TAG, String.format("Session=%d,(PPCS_Check:%d)\n", mSessionHandle, ret));
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * May start a connect thread and block for 500 ms before returning the current mode.
     */
    public String getConnectMode() {
        checkYunService();
        return yunConnectMode;
    }

    /**
     * Runs on the ConnectTask thread right after a connect. An invalid handle or a failed
     * PPCS_Check leaves RLY. On a good check the remote IP is stored; a session mode of 0 gives
     * P2P and a listener call, and any other mode gives RLY with no call.
     */
    private void initConnectMode() {
        Log.e(TAG, "----initConnectMode-start--");
        if (mSessionHandle < 0) {
            Log.e(TAG, "----initConnectMode-mSessionHandle error--" + mSessionHandle);
            yunConnectMode = YUNCONNECTMODE_RLY;
            return;
        }
        Log.e(TAG, "----initConnectMode-1--");
        st_PPCS_Session sInfo = new st_PPCS_Session();
        int gRet = PPCS_APIs.PPCS_Check(mSessionHandle, sInfo);
        if (gRet != 0) {
            Log.e(TAG, "----initConnectMode-gRet error--" + gRet);
            yunConnectMode = YUNCONNECTMODE_RLY;
            return;
        }
        mJaldeTraLanIP = sInfo.getRemoteIP();
        Log.e(TAG, "----initConnectMode-2--sInfo.getMode( ):" +
                sInfo.getMode() + ",mJaldeTraLanIP:" + mJaldeTraLanIP + ",mPhoneLanIP:" + mPhoneLanIP);
        Log.e(TAG, "----initConnectMode-2-getMyLocalIP:" + sInfo.getMyLocalIP() +
                ",getMyWanIP:" + sInfo.getMyWanIP());
        if (sInfo.getMode() == 0) {
            yunConnectMode = YUNCONNECTMODE_P2P;
            if (onYunConnectListener != null) {
                onYunConnectListener.onConnectModeChange(yunConnectMode);
            }
        } else {
            yunConnectMode = YUNCONNECTMODE_RLY;
            Map<String, String> params = new HashMap<>();

        }
        Log.e(TAG, "----initConnectMode-3--connect_mode:" + yunConnectMode);
    }

    /**
     * When the device WAN IP is non-empty and equals the phone's and the device LAN IP is
     * non-empty, that LAN IP replaces mJaldeTraLanIP. A ping is asked for only when it also shares
     * its first two fields with the phone's LAN IP.
     */
    public void checkDeviceLanIpMode(String device_lan_ip, String device_wan_ip){
        Log.e(TAG, "----checkDeviceLanIpMode---deviceLanIp:" + device_lan_ip + ",mJaldeTraLanIP:" + mJaldeTraLanIP);
        Log.e(TAG, "----checkDeviceLanIpMode---deviceWanIp:" + device_wan_ip + ",mPhoneWanIP:" + mPhoneWanIP);
        // All branches set P2P; LAN is set only later by onPingResult, and only when the address
        // pinged matches mJaldeTraLanIP.
        if (!TextUtils.isEmpty(device_wan_ip) && TextUtils.equals(device_wan_ip, mPhoneWanIP)) {
            if (!TextUtils.isEmpty(device_lan_ip)) {
                mJaldeTraLanIP = device_lan_ip;
                // checkIsLanIP returns false when mPhoneLanIP is empty, for example after a failed
                // NetworkDetect, so no ping is sent then.
                if (checkIsLanIP(mPhoneLanIP, mJaldeTraLanIP)) {
                    yunConnectMode = YUNCONNECTMODE_P2P;
                    if (onYunConnectListener != null) {
                        onYunConnectListener.onSendPing(device_lan_ip);
                    }// ping 设备局域网ip
                } else {
                    yunConnectMode = YUNCONNECTMODE_P2P;
                }
            } else {
                yunConnectMode = YUNCONNECTMODE_P2P;
            }
        } else {
            yunConnectMode = YUNCONNECTMODE_P2P;
        }
    }

    /**
     * Compares only the first two dot-separated fields: "a.b.1.2" against "a.b.3.4" gives true,
     * "a.b.1.2" against "a.c.1.2" gives false. Either string empty gives false.
     */
    boolean checkIsLanIP(String pLanIp, String dLanIp) {
        if (TextUtils.isEmpty(pLanIp) || TextUtils.isEmpty(dLanIp)) {
            return false;
        }

        Log.d(TAG, "checkIsLanIP " + pLanIp + " " + dLanIp);
        String[] ps = pLanIp.split("\\.");
        String[] ds = dLanIp.split("\\.");
        Log.d(TAG, "checkIsLanIP " + ps.length + " " + ds.length);
        for (int i = 0; i < 2; i++) {
            if (!ps[i].equals(ds[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Results for any address other than mJaldeTraLanIP are ignored, so a late answer for an older
     * address does not change the mode. A good ping sets LAN, a failed one P2P.
     */
    public void onPingResult(String sIP, boolean isOk) {
        Log.d(TAG, "onPingResult pingIp:" + sIP + " ,isPingOk:" + isOk);
        if (TextUtils.equals(sIP, mJaldeTraLanIP)) {
            if (isOk) {
                yunConnectMode = YUNCONNECTMODE_LAN;
            } else {
                yunConnectMode = YUNCONNECTMODE_P2P;
            }
        }
    }

    /**
     * Both phone addresses are cleared first, so after a failed detect they stay empty and later
     * WAN comparisons in checkDeviceLanIpMode fail. The NAT type is only logged.
     */
    void NetworkDetect() {
        // 检测手机网络, 记录手机的局域网和外网IP
        mPhoneLanIP = "";
        mPhoneWanIP = "";
        st_PPCS_NetInfo NetInfo = new st_PPCS_NetInfo();
        long time1 = Utils.getTimes();
        int ret = PPCS_APIs.PPCS_NetworkDetect(NetInfo, 0);
        long time2 = Utils.getTimes();
        if (ret != 0) {
            Log.i(TAG, String.format("PPCS_NetworkDetect failed! ret=%d[%s]\n",
                    ret, YunConstant.getP2PErrorMessage(ret)));
            return;
        }
        Log.i(TAG, String.format("PPCS_NetworkDetect done! time: %d ms\n", time2 - time1));
        Log.i(TAG, "---------------- NetInfo: -------------------\n");
        Log.i(TAG, String.format("Internet Reachable        : %s\n", NetInfo.getbFlagInternet() == 1 ? "YES" : "NO"));
        Log.i(TAG, String.format("P2P Server IP resolved : %s\n", NetInfo.getbFlagHostResolved() == 1 ? "YES" : "NO"));
        Log.i(TAG, String.format("P2P Server Hello Ack    : %s\n", NetInfo.getbFlagServerHello() == 1 ? "YES" : "NO"));
        String natType = "Local NAT Type            : Unknow";
        switch (NetInfo.getNAT_Type()) {
            case 1:
                natType = "Local NAT Type            : IP-Restricted Cone";
                break;
            case 2:
                natType = "Local NAT Type             : Port-Restricted Cone";
                break;
            case 3:
                natType = "Local NAT Type            : Symmetric";
                break;
            case 4:
                natType = "Local NAT Type            : Different Wan IP Detected!!";
                break;
        }
        // Stored only after the detect returned 0.
        mPhoneLanIP = NetInfo.getMyLanIP();
        mPhoneWanIP = NetInfo.getMyWanIP();
        Log.i(TAG, natType + "\n");
        Log.i(TAG, "My Wan IP : " + NetInfo.getMyWanIP() + "\n");
        Log.i(TAG, "My Lan IP  : " + NetInfo.getMyLanIP() + "\n");
        Log.i(TAG, "------------------------------------------------\n");
    }

    /**
     * Static and separate from the stored state: it runs its own detect and returns an empty
     * string when that fails, leaving mPhoneWanIP unchanged.
     */
    public static String getPhoneWanIP(){
        String ip = "";
        st_PPCS_NetInfo NetInfo = new st_PPCS_NetInfo();
        int ret = PPCS_APIs.PPCS_NetworkDetect(NetInfo, 0);
        if (ret == 0) {
            ip = NetInfo.getMyWanIP();
        }
        return ip;
    }

    public String getMyLanIP() {
        return mPhoneLanIP;
    }
    /**
     * Returns mJaldeTraLanIP, the remote address set by the session check or by
     * checkDeviceLanIpMode, not an address of the phone.
     */
    public String getMyTcpLanIP() {
        return mJaldeTraLanIP;
    }

    public String getMyWanIP() {
        return mPhoneWanIP;
    }

    /**
     * Asks ByteBufferUtil for the abort command and writes it on channel 0; ch_Index only goes
     * into the command bytes. Nothing is sent when the builder returns null, and the write result
     * is only logged.
     */
    public void sendAbort(long db_id, long tid, boolean del_file, int ch_Index) {
        byte[] headBts = ByteBufferUtil.getAbortSendCmd(db_id, tid, del_file, ch_Index);
        if (headBts == null) {
            Log.i(TAG, "db_id" + db_id + ",tid=" + tid + " getAbortSendCmd headBts is null:");
            return;
        }
        Log.i(TAG, "tid=" + tid + " getAbortSendCmd headBts len:" + headBts.length);
        int write = PPCS_APIs.PPCS_Write(mSessionHandle, (byte) 0, headBts, headBts.length);
        Log.d(TAG, "tid=" + tid + " AbortSendCmd ret=" + write);
    }

    /**
     * Zeroes the header buffer so bytes from the previous header cannot mix into a shorter read.
     */
    private void resetHeadBuffArray(byte[] headBuff){
        if(headBuff != null && headBuff.length > 0){
            for (int i = 0; i < headBuff.length; i++) {
                headBuff[i] = 0;
            }
        }
    }
    /**
     * Fills the first 32 bytes of pbyBuffer, in several reads if needed. Example: a first read of
     * 20 bytes sets the total to 20 and the next request to 12; if 12 arrive, msgSize becomes 32
     * and the read's code is returned. A failed read sets msgSize to 0 and returns its code; a
     * stop flag of 1 returns STATUS_CODE_RESPOTHERTHREAD.
     */
    public static int yunPPCS_Read_Head(int sessionHandle, byte byChannel,
                                        byte[] pbyBuffer, int[] msgSize,
                                        long timeOut, byte[] stopFlag) {
        int gRet = 0;
        int realReadSize = 32;
        byte[] readBuff = null;
        int[] readSize = null;
        int totalReadSize = 0;
        while (stopFlag[0] != 1) {
            readBuff = new byte[realReadSize];
            readSize = new int[1];
            readSize[0] = realReadSize;
            gRet = yunPPCS_Read(sessionHandle, byChannel, readBuff, readSize, timeOut, stopFlag);
            // A part counts only when bytes came and the code is 0 or -3; anything else ends the
            // header read.
            if (readSize[0] > 0 && PPCS_ReadSucOrTO(gRet)) {
                if (readSize[0] < realReadSize) {
                    // 头部未读满, 继续读取剩余部分
                    Log.i(TAG, "---yunPPCS_Read_Head less 32 realReadSize :" + readSize[0]);
                    System.arraycopy(readBuff, 0, pbyBuffer, totalReadSize, readSize[0]);
                    totalReadSize = totalReadSize + readSize[0];
                    realReadSize = 32 - totalReadSize;
                    continue;
                } else {
                    System.arraycopy(readBuff, 0, pbyBuffer, totalReadSize, readSize[0]);
                    msgSize[0] = totalReadSize + readSize[0];
                    return gRet;
                }
            } else {
                Log.i(TAG, "---yunPPCS_Read_Head error ret:" + gRet);
                msgSize[0] = 0;
                return gRet;
            }
        }
        msgSize[0] = 0;
        return YunConstant.STATUS_CODE_RESPOTHERTHREAD;
    }

    /**
     * Repeats 500 ms PPCS_Read calls until data arrives, the thread is interrupted, stopFlag[0]
     * becomes 1, timeOut ms pass since entry, or a hard error occurs. msgSize is in and out: in is
     * the room to fill, out is the bytes read. Since each check comes before a read, the total
     * wait can pass timeOut by up to one 500 ms read.
     */
    public static int yunPPCS_Read(int sessionHandle, byte byChannel,
                                   byte[] pbyBuffer, int[] msgSize,
                                   long timeOut, byte[] stopFlag) {
        int gRet = 0;
        long startTime = System.currentTimeMillis();
        // Kept so the requested size can be restored before a retry, because PPCS_Read writes the
        // count it got back into msgSize.
        int defMsgSize = msgSize[0];
        while (true) {
            if (Thread.currentThread().isInterrupted()) {
                // PPCS_Read 是来自SDK中提供的API, 它是一个非回调的阻塞型接口, 需要设置合理的读取超时时间, 否则线程会一直出现卡住的现象.
                Log.i(TAG, " Thread isInterrupted, return YunConstant.ERROR_WORK_INTERRUPT");
                msgSize[0] = 0;
                gRet = YunConstant.ERROR_WORK_INTERRUPT;
                break;
            } else if(stopFlag[0] == 1){
                msgSize[0] = 0;
                gRet = YunConstant.STATUS_CODE_RESPOTHERTHREAD;
                break;
            }
            // With timeOut of Long.MAX_VALUE this never fires, so only an interrupt, the stop flag
            // or a hard error ends the wait.
            if (System.currentTimeMillis() - startTime >= timeOut) {
                msgSize[0] = 0;
                gRet = YunConstant.ERROR_RESP_TIME_OUT;
                break;
            }
            gRet = PPCS_APIs.PPCS_Read(sessionHandle, byChannel, pbyBuffer, msgSize, 500);
            String ppcs_msg = "---yunPPCS_Read channel:" + byChannel + " gRet :" + gRet + ",dataSize:"+msgSize[0];
            Log.i(TAG, ppcs_msg);
            // 只要有收到数据, 且gRet为成功或读取超时, 就认为成功读到数据, 直接返回.
            if (msgSize[0] > 0 && PPCS_ReadSucOrTO(gRet)) {
                break;
            } else if (gRet < 0) {
                // -3 with nothing read means no data yet: the request size is restored and the
                // loop reads again. Without the reset the next call would ask for 0 bytes.
                if (gRet == -3 && msgSize[0] == 0) {
                    msgSize[0] = defMsgSize;
                } else if (gRet == -13) {
                    Log.d(TAG, String.format("Session Close TimeOut!!"));
                    break;
                } else if (gRet == -12) {
                    Log.d(TAG, String.format("Session Remote Close!!"));
                    break;
                } else {
                    Log.d(TAG, String.format("PPCS_Read failed ret=%d[%s]", gRet, YunConstant.getP2PErrorMessage(gRet)));
                    break;
                }
            } else {
                // gRet为非负值却未读到有效数据, 这个包直接作废丢弃.
                Log.d(TAG, String.format("PPCS_Read failed other ret=%d[%s]", gRet, YunConstant.getP2PErrorMessage(gRet)));
                msgSize[0] = defMsgSize;
            }
        }
        return gRet;
    }

    /**
     * Both 0 and -3 count as usable here; callers also check that a positive size came back.
     */
    public static boolean PPCS_ReadSucOrTO(int gRet) {
        return gRet == 0 ||
                gRet == -3;
    }

    /**
     * Reads on until buff is full, the first done bytes being in already; returns how many it then
     * holds, fewer than buff.length when a read fails first.
     */
    static int readRest(int sessionHandle, byte channel, byte[] buff, int done, long timeOut, byte[] stopFlag) {
        // Each pass asks only for the bytes still missing. Example: a 32-byte buffer with 20 done
        // asks for 12; if 5 arrive, done becomes 25 and the next pass asks for 7.
        while (done < buff.length) {
            byte[] part = new byte[buff.length - done];
            int[] partLen = new int[]{part.length};
            int ret = yunPPCS_Read(sessionHandle, channel, part, partLen, timeOut, stopFlag);
            // yunPPCS_Read only gives up with no bytes when it stops for an interrupt, the stop
            // flag, the time limit or a hard error, so that is when a short count is returned.
            if (!PPCS_ReadSucOrTO(ret) || partLen[0] <= 0) {
                return done;
            }
            System.arraycopy(part, 0, buff, done, partLen[0]);
            done += partLen[0];
        }
        return done;
    }
    /**
     * 服务线程
     *
     */
    private class ConnectTask extends Thread {

        /**
         * Connects over and over until the SDK is deinitialized, the id or licence is cleared, or
         * the thread is interrupted. Each good connect runs the read loop until the session ends,
         * then disconnect, then the loop tries again.
         */
        @Override
        public void run() {
            // Set first so checkYunService does not start a second thread while this one runs.
            connectTaskIsRuning = true;
            while (!isInterrupted()) {
                // closeSessionHandle and deInitYunSDK reach this check by clearing the fields or
                // isInited.
                if (!isInited || TextUtils.isEmpty(connectId) || TextUtils.isEmpty(initString)) {
                    Log.i(TAG, "PPCS_Connect ConnectTask finish----");
                    break;
                }
                Log.i(TAG, "PPCS_Connect start ----");
                int ret = PPCS_APIs.PPCS_ConnectByServer(connectId, (byte) 0x55, 0, initString);
                // A non-negative result is the new session handle; a negative one is a failed
                // attempt.
                if (ret >= 0) {
                    mSessionHandle = ret;
                    Log.i(TAG, "PPCS_Connect success mSessionHandle:" + mSessionHandle);
                    mConnectNum = 0;
                    isServiceConnected = true;
                    // Runs before initConnectMode so the phone's addresses are stored before mode
                    // checks and listener callbacks use them.
                    NetworkDetect();
                    Log.i(TAG, "PPCS_Connect success");
                    initConnectMode();//根据连接方式准备数据传输
                    Log.i(TAG, "PPCS connect mode = " + yunConnectMode);
                    if (onYunConnectListener != null) {
                        Log.i(TAG, " onServiceConnected");
                        onYunConnectListener.onServiceConnected(outsideDid, yunConnectMode);
                    }
                    // Blocks until the session fails or the thread is interrupted; only then does
                    // disconnect run.
                    ppcsReadData();
                    disconnect(ret);
                } else {
                    // Failures are counted and the loop connects again; the listener is told on
                    // every tenth failure in a row. Example: failures 1 to 9 are silent, the 10th
                    // reports and resets the count, and the 20th failure in a row reports again.
                    mConnectNum++;
                    Log.i(TAG, "PPCS_Connect fail mConnectNum:" + mConnectNum);
                    if (mConnectNum == 10) {
                        if (onYunConnectListener != null) {
                            Log.i(TAG, " onServiceConnectFailure");
                            onYunConnectListener.onServiceConnectFailure(outsideDid, ret);
                        }
                        mConnectNum = 0;
                    }
                }
            }
            connectTaskIsRuning = false;
        }

        /**
         * Header buffer and size array are reused across reads and set to null at the start of
         * each ppcsReadData call.
         */
        private byte[] protocHeadByte = null;
        private int[] readSize =  null;

        /**
         * Reads channel 0 of the current session: a 32-byte header, then its body, decoded and
         * dispatched on this thread. A session error ends the loop; bad headers or bodies are
         * skipped and reading goes on.
         */
        private void ppcsReadData(){
            protocHeadByte = null;
            readSize =  null;
            while (!isInterrupted()) {
                if (protocHeadByte == null) {
                    protocHeadByte = new byte[32];
                }
                if (readSize == null) {
                    readSize = new int[1];
                }
                resetHeadBuffArray(protocHeadByte);
                // PPCS_Read overwrote readSize with the last count, so the request size is put
                // back to 32 before each read.
                readSize[0] = 32;
                // A 100 ms limit brings the loop back to its interrupt check at least about every
                // 100 ms while no data comes.
                int gRet = PPCS_APIs.PPCS_Read(mSessionHandle, (byte) 0, protocHeadByte, readSize, 100);
                if (!PPCS_ReadSucOrTO(gRet) || readSize[0] <= 0) {
                    // -3 with no bytes means nothing arrived in the 100 ms; keep polling.
                    if (gRet == -3) {
                        continue;
                    }
                    // 以下错误判断条件, 仅备参考
                    if (gRet == -13) {
                        Log.d(TAG, String.format("Session Close TimeOut!!"));
                        break;
                    } else if (gRet == -12) {
                        Log.d(TAG, String.format("Session Remote Close!!"));
                        break;
                    } else {
                        Log.d(TAG, String.format("PPCS_Read failed ret=%d[%s]", gRet, YunConstant.getP2PErrorMessage(gRet)));
                        break;
                    }
                }
                if (readSize[0] > 0) {
                    // A header shorter than 32 bytes is completed by further reads; it is thrown
                    // away only if the session fails or the thread stops first.
                    if (readSize[0] < 32) {
                        // A new one-byte stop flag is all zero and nothing else holds it, so it
                        // never stops the read; with Long.MAX_VALUE the only ends are an interrupt
                        // or a session error.
                        readSize[0] = readRest(mSessionHandle, (byte) 0, protocHeadByte, readSize[0], Long.MAX_VALUE, new byte[1]);
                    }
                    if (readSize[0] < 32) {
                        Log.i(TAG, "no magic");
                        continue;
                    }
                    Log.i(TAG, "PPCS_APIs.PPCS_Read byteSize:" + readSize[0] +",readHeadBuff len:" + protocHeadByte.length);
                    ByteBufferUtil.printfByteArray(protocHeadByte);
                    // Decodes the 32 bytes; a null result skips this header.
                    PacketHead protocHead = NetProtocHeadUtil.decode(ByteBuffer.wrap(protocHeadByte));
                    if (protocHead == null) {
                        Log.i(TAG, "PPCS_APIs.PPCS_Read fail protocHead null:");
                    } else {
                        Log.i(TAG, "PPCS_APIs.PPCS_Read getMagic:" + protocHead.getMagic());
                        // Only headers carrying this exact magic string are processed further.
                        if (!TextUtils.equals(protocHead.getMagic(), "*#HMDV#*")) {
                            Log.i(TAG, "PPCS_APIs.PPCS_Read fail Magic error:");
                        } else {
                            int cmdType = protocHead.getType();
                            int bodyLen = protocHead.getBodyLen();
                            int seq = protocHead.getSeq();
                            Log.i(TAG, "PPCS_APIs.PPCS_Read cmdType:" + ByteBufferUtil.int2HexStr(cmdType)
                                    + ",bodyLen:"+bodyLen +",seq:"+seq);
                            // A body length of 0 or less, or of 1048576 bytes or more, is skipped:
                            // 1048575 is read, 1048576 is not.
                            if (bodyLen <= 0 || bodyLen >= 1024 * 1024) { // body上限1M
                                Log.i(TAG, "PPCS_APIs.PPCS_Read fail not body :");
                                continue;
                            }
                            byte[] rsBodyByte = new byte[bodyLen];
                            int[] bodyReadSize = new int[1];
                            bodyReadSize[0] = bodyLen;
                            // The body is read until all of it has arrived; an incomplete body is
                            // never decoded.
                            int bodyRet = PPCS_APIs.PPCS_Read(mSessionHandle, (byte) 0, rsBodyByte, bodyReadSize, 100);
                            if (PPCS_ReadSucOrTO(bodyRet)) {
                                // Math.max keeps readRest from starting at a negative offset if
                                // the first read returned a negative count.
                                bodyReadSize[0] = readRest(mSessionHandle, (byte) 0, rsBodyByte, Math.max(bodyReadSize[0], 0), Long.MAX_VALUE, new byte[1]);
                            }
                            if (!PPCS_ReadSucOrTO(bodyRet) || bodyReadSize[0] < bodyLen) {
                                Log.i(TAG, "PPCS_APIs.PPCS_Read fail body bodyRet:" + bodyRet);
                                continue;
                            } else {
                                ByteBufferUtil.printfByteArray(rsBodyByte);
                                ByteBuffer buffer = ByteBuffer.wrap(rsBodyByte);
                                // Type 33 carries download acknowledgements and type 17 upload
                                // acknowledgements; bodies of any other type are read and then
                                // dropped.
                                switch (cmdType) {
                                    case 33: // 下载回复
                                        NetProtocDownAckBody protocDownAckBody = NetProtocDownAckBodyUtil.decode(buffer);
                                        if (protocDownAckBody != null) {
                                            // The ack is applied only when TransferSeqManager has
                                            // this seq registered for the same db id as the body.
                                            // The seq is then removed, so a second ack with the
                                            // same seq is ignored.
                                            Long db_id_tmp = TransferSeqManager.getInstance().checkSeq(seq);
                                            if (db_id_tmp == null || !db_id_tmp.equals(protocDownAckBody.getId())) {
                                                break;
                                            }
                                            TransferSeqManager.getInstance().removeSeq(seq);
                                            onDownloadProtocolResp(protocDownAckBody);
                                        }
                                        break;
                                    case 17: // 上传回复
                                        NetProtocUploadAckBody protocUploadAckBody =
                                                NetProtocUploadAckBodyUtil.decode(buffer);
                                        if (protocUploadAckBody != null) {
                                            // Same seq check and removal as for download acks.
                                            Long db_id_tmp = TransferSeqManager.getInstance().checkSeq(seq);
                                            if (db_id_tmp == null || !db_id_tmp.equals(protocUploadAckBody.getId())) {
                                                break;
                                            }
                                            TransferSeqManager.getInstance().removeSeq(seq);
                                            onUploadProtocolResp(protocUploadAckBody);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs the future, used for isDone and cancel, with the task, used to route acknowledgements
     * and set the delete flag.
     */
    class DownloadTaskRecord {
        public Future<Boolean> future;
        public DownloadTaskV2 task;
    }

    /**
     * Upload counterpart of DownloadTaskRecord, stored in uploadTaskRecords.
     */
    class UploadTaskRecord {
        public Future<Boolean> future;
        public UploadTaskV2 task;
    }
}
