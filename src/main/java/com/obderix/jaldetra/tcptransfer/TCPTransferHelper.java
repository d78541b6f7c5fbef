package com.obderix.jaldetra.tcptransfer;

import android.text.TextUtils;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * Process-wide singleton holding one TCPClientTask for the current device; every public call does
 * nothing or returns a default while no connection has been set up.
 */
public class TCPTransferHelper {
    /**
     * All transfers use this fixed device port.
     */
    private int devicePort = 8828;
    private String deviceId;//当前设备
    private String deviceIp;
    private static TCPTransferHelper instance;
    private TCPClientTask uploadTask;

    private TCPTransferHelper() {
    }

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

        if (uploadTask != null) {
            //关闭上次客户端连接
            uploadTask.disConnectReactorClient();
            uploadTask = null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceIp = null;
            return;
        }
        // The device record is looked up by device id and current user; when it is missing the old
        // deviceIp is kept but no client is created.
        DeviceInfo deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid(deviceId, MySharedUtils.getUserId());
        if (deviceInfoEntity == null) {
            KLog.i("TCPTransferHelper initDeivceIp deviceInfoEntity is null deviceId = " + deviceId);
            return;
        }
        String lanip = deviceInfoEntity.getCover();
        deviceIp = lanip;
        if (TextUtils.isEmpty(deviceIp)) {
            KLog.i("TCPTransferHelper initDeivceIp deviceIp is null deviceId = " + deviceId);
            return;
        }

        uploadTask = new TCPClientTask();
        uploadTask.initReactorClient(deviceIp, devicePort);
    }

    public void updateLanIp(String lanip) {
        this.deviceIp = lanip;
        // Like the other calls this does nothing if initDeivceIp has not created a client.
        if (uploadTask == null) {
            return;
        }
        uploadTask.initReactorClient(deviceIp, devicePort);
    }

    /**
     * 下载
     */
    public void downloadFile(String deviceId, String tid, String downloadPath, FileTransferCmd cmd, OnFileTransferEventListener onFileTransferEventListener) {
        if (uploadTask == null) {
            return;
        }
        uploadTask.downloadFile(tid, downloadPath, cmd, onFileTransferEventListener);
    }

    /**
     * 上传
     */
    public void uploadFile(String deviceId, String tid, String uploadPath, FileTransferCmd cmd, OnFileTransferEventListener onFileTransferEventListener) {
        if (uploadTask == null) {
            return;
        }
        uploadTask.uploadFile(tid, uploadPath, cmd, onFileTransferEventListener);
    }

    /**
     * 暂停任务
     */
    public void pauseTask(String deviceId, String tid) {
        if (uploadTask == null) {
            return;
        }
        uploadTask.pauseTask(tid);
    }

    /**
     * 恢复任务
     */
    public void resumeTask(String deviceId, String tid) {
        if (uploadTask == null) {
            return;
        }
        uploadTask.resumeTask(tid);
    }

    /**
     * 删除下载任务
     */
    public boolean cancelDownLoadTask(String deviceId, String tid) {
        if (uploadTask == null) {
            return false;
        }
        return uploadTask.cancelDownLoadTask(tid);
    }

    /**
     * 删除上传任务
     */
    public boolean cancelUpLoadTask(String deviceId, String tid) {
        if (uploadTask == null) {
            return false;
        }
        return uploadTask.cancelUpLoadTask(tid);
    }

    public List<String> changeNetTypeTaskList(String deviceId) {
        if (uploadTask == null) {
            return null;
        }
        return uploadTask.changeNetTypeTaskList();
    }

    public boolean isInTaskList(String deviceId, String tid) {
        if (uploadTask == null) {
            return false;
        }
        return uploadTask.isInTaskList(tid);
    }


    public boolean isUploadTaskListEmpty(String deviceId) {
        if (uploadTask == null) {
            return true;
        }
        return uploadTask.isUploadTaskListEmpty();
    }

    public boolean isDownloadTaskListEmpty(String deviceId) {
        if (uploadTask == null) {
            return true;
        }
        return uploadTask.isDownloadTaskListEmpty();
    }

    public int getTaskState(String deviceId, String tid) {
        // 0 is returned when there is no client.
        if (uploadTask == null) {
            return 0;
        }
        return uploadTask.getTaskState(tid);
    }

    /**
     * 停止客户端任务
     */
    public synchronized void disconnectService(String deviceId) {
        if (uploadTask == null) {
            return;
        }
        uploadTask.stopClientTask();
    }

}
