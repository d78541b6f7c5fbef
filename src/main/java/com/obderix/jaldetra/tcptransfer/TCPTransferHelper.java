/*
 * Keeps one TCP client for the currently selected device and forwards transfer operations to it.
 * initDeivceIp has to run first: it closes any previous client, looks up the device's LAN address
 * in the local database for the current user, and connects on port 8828. Every other public method
 * delegates to that client and ignores its deviceId argument. When no client exists, each returns
 * a fixed default: nothing, false, null, true or 0.
 */
package com.obderix.jaldetra.tcptransfer;

import android.text.TextUtils;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class TCPTransferHelper {
    /**
     * Fixed port used for every connection; no method here changes it.
     */
    private int devicePort = 8828;
    private String deviceId;//当前设备
    private String deviceIp;
    private static TCPTransferHelper instance;
    private TCPClientTask clientTask;

    private TCPTransferHelper() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance. Apart from
     * disconnectService, the other methods are not synchronized.
     */
    public static synchronized TCPTransferHelper getInstance() {
        if (null == instance) {
            instance = new TCPTransferHelper();
        }
        return instance;
    }

    /**
     * 初始化建立连接
     * deviceId 要连接的设备id
     */
    public void initDeivceIp(String deviceId) {
        this.deviceId = deviceId;

        // The old client is closed even when the new id then fails to resolve, so a failed lookup
        // leaves no client and later calls return their defaults.
        if (clientTask != null) {
            //关闭上次客户端连接
            clientTask.disConnectReactorClient();
            clientTask = null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceIp = null;
            return;
        }
        DeviceInfo deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid(deviceId, MySharedUtils.getUserId());
        // A device that is missing for this user ends here with no client, while deviceIp keeps
        // the previous address.
        if (deviceInfoEntity == null) {
            KLog.i("TCPTransferHelper initDeivceIp deviceInfoEntity is null deviceId = " + deviceId);
            return;
        }
        // The LAN address is the record's getCover() value.
        String lanip = deviceInfoEntity.getCover();
        deviceIp = lanip;
        if (TextUtils.isEmpty(deviceIp)) {
            KLog.i("TCPTransferHelper initDeivceIp deviceIp is null deviceId = " + deviceId);
            return;
        }

        clientTask = new TCPClientTask();
        clientTask.initReactorClient(deviceIp, devicePort);
    }

    /**
     * Stores the address even when there is no client, but the next initDeivceIp overwrites it
     * with the database value. With a client, the same task reconnects to the new address on the
     * same port.
     */
    public void updateLanIp(String lanip) {
        this.deviceIp = lanip;
        // Like the other calls this does nothing if initDeivceIp has not created a client.
        if (clientTask == null) {
            return;
        }
        clientTask.initReactorClient(deviceIp, devicePort);
    }

    /**
     * 下载
     */
    public void downloadFile(String deviceId, String tid, String downloadPath, FileTransferCmd cmd, OnFileTransferEventListener onFileTransferEventListener) {
        if (clientTask == null) {
            return;
        }
        clientTask.downloadFile(tid, downloadPath, cmd, onFileTransferEventListener);
    }

    /**
     * 上传
     */
    public void uploadFile(String deviceId, String tid, String uploadPath, FileTransferCmd cmd, OnFileTransferEventListener onFileTransferEventListener) {
        if (clientTask == null) {
            return;
        }
        clientTask.uploadFile(tid, uploadPath, cmd, onFileTransferEventListener);
    }

    /**
     * 暂停任务
     */
    public void pauseTask(String deviceId, String tid) {
        if (clientTask == null) {
            return;
        }
        clientTask.pauseTask(tid);
    }

    /**
     * 恢复任务
     */
    public void resumeTask(String deviceId, String tid) {
        if (clientTask == null) {
            return;
        }
        clientTask.resumeTask(tid);
    }

    /**
     * 删除下载任务
     */
    public boolean cancelDownLoadTask(String deviceId, String tid) {
        if (clientTask == null) {
            return false;
        }
        return clientTask.cancelDownLoadTask(tid);
    }

    /**
     * 删除上传任务
     */
    public boolean cancelUpLoadTask(String deviceId, String tid) {
        if (clientTask == null) {
            return false;
        }
        return clientTask.cancelUpLoadTask(tid);
    }

    /**
     * Returns null rather than an empty list when there is no client, so callers must check for
     * it.
     */
    public List<String> changeNetTypeTaskList(String deviceId) {
        if (clientTask == null) {
            return null;
        }
        return clientTask.changeNetTypeTaskList();
    }

    public boolean isInTaskList(String deviceId, String tid) {
        if (clientTask == null) {
            return false;
        }
        return clientTask.isInTaskList(tid);
    }


    /**
     * With no client, both list checks report empty and getTaskState reports 0.
     */
    public boolean isUploadTaskListEmpty(String deviceId) {
        if (clientTask == null) {
            return true;
        }
        return clientTask.isUploadTaskListEmpty();
    }

    public boolean isDownloadTaskListEmpty(String deviceId) {
        if (clientTask == null) {
            return true;
        }
        return clientTask.isDownloadTaskListEmpty();
    }

    public int getTaskState(String deviceId, String tid) {
        if (clientTask == null) {
            return 0;
        }
        return clientTask.getTaskState(tid);
    }

    /**
     * 停止客户端任务
     */
    public synchronized void disconnectService(String deviceId) {
        // Stops the client task but keeps the reference, so later calls still reach the stopped
        // task until initDeivceIp replaces it.
        if (clientTask == null) {
            return;
        }
        clientTask.stopClientTask();
    }

}
