/*
 * Singleton facade over the PPCS P2P library and the file-transfer tasks. init starts the native
 * library and records success in a static flag; DeInitializeP2P shuts the library down, empties
 * the per-device task map and clears that flag. Connecting, disconnecting, the connect mode, the
 * V2 transfer and cancel calls and the IP queries are all forwarded to the YunClientTaskV2
 * singleton. The older transfer methods instead look up a ClientTask in clientTaskRecords by
 * destID.
 */
package com.obderix.shangyun;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.obderix.shangyun.listener.OnTransferEventListener;
import com.obderix.shangyun.listener.OnYunConnectListener;
import com.obderix.shangyun.task.ClientTask;
import com.obderix.shangyun.task.YunClientTaskV2;
import com.obderix.shangyun.util.Utils;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_NetInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多路多任务实现类
 */

public class YunHelper {
    private final static String TAG = "YunHelper";
    /**
     * Static, so it reflects the native library's state rather than any one object. While it is
     * true, init returns at once without calling PPCS_Initialize again.
     */
    private static boolean isInited = false;
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static YunHelper instance;
    /**
     * Holds the null-terminated string only after PPCS_Initialize has returned 0.
     */
    private String mInitString = "";
    private int mConnectSessionHandle = -99;

    /**
     * Configuration values that callers store and read back through the plain accessors below.
     * init takes its string as a parameter and does not read these fields.
     */
    String deviceID;
    String license;
    String crcKey;
    String initString;

    /**
     * Concurrent map from destination ID to its task. The per-device methods read it without
     * further locking, and DeInitializeP2P clears it.
     */
    private ConcurrentHashMap<String, ClientTask> clientTaskRecords = new ConcurrentHashMap<>();

    private YunHelper() {

    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each construct an
     * instance.
     */
    public synchronized static YunHelper getInstance() {
        if (instance == null) {
            instance = new YunHelper();
        }
        return instance;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getCrcKey() {
        return crcKey;
    }

    public void setCrcKey(String crcKey) {
        this.crcKey = crcKey;
    }

    public String getInitString() {
        return initString;
    }

    public void setInitString(String initString) {
        this.initString = initString;
    }

    /**
     * Returns true when the library is already up or has just started. It calls PPCS_Initialize at
     * most once until DeInitializeP2P clears the flag.
     */
    public synchronized boolean init(String initString) {
        if (isInited) {
            return true;
        }
        // A null string returns false before the native layer is touched.
        if (initString == null) {
            isInited = false;
            return isInited;
        }
        // The native call receives raw bytes, so a trailing NUL is appended to act as a C-style
        // string terminator. getBytes() uses the platform default charset.
        String initStr = initString + "\0";
        android.util.Log.i(TAG, "init shangyun init_string");
        int ret = PPCS_APIs.PPCS_Initialize(initStr.getBytes());
        android.util.Log.i(TAG, "init shangyun ret = " + YunConstant.getP2PErrorMessage(ret));
        // Any nonzero result counts as failure. For example, a return of -21 logs
        // ERROR_PPCS_INVALID_APILICENSE, leaves the flag false and does not store the string.
        if (ret != 0) {
            isInited = false;
        } else {
            mInitString = initStr;
            isInited = true;
        }
        return isInited;
    }

    /**
     * Does nothing when the library is not initialized, so repeated calls are harmless.
     */
    public void DeInitializeP2P() {
        if (isInited) {
            PPCS_APIs.PPCS_DeInitialize();
            clientTaskRecords.clear();
            isInited = false;
        }
    }

    /**
     * Runs the library's network probe with 0 as its second argument and logs how long it took. It
     * then logs reachability, the server checks, the NAT type and the WAN and LAN addresses.
     * Nothing is returned; the only output is the log.
     */
    void NetworkDetect() {
        st_PPCS_NetInfo NetInfo = new st_PPCS_NetInfo();
        long times = Utils.getTimes();
        int ret = PPCS_APIs.PPCS_NetworkDetect(NetInfo, 0);
        long timesAfter = Utils.getTimes();
        // On failure only the numeric code and its name are logged, and NetInfo is not read.
        if (ret != 0) {
            android.util.Log.i(TAG, String.format("PPCS_NetworkDetect failed! ret=%d[%s]\n", ret, YunConstant.getP2PErrorMessage(ret)));
        } else {
            android.util.Log.i(TAG, String.format("PPCS_NetworkDetect done! time: %d ms\n", timesAfter - times));

            android.util.Log.i(TAG, "---------------- NetInfo: -------------------\n");

            String text;
            android.util.Log.i(TAG, String.format("Internet Reachable        : %s\n", NetInfo.getbFlagInternet() == 1 ? ("YES") : ("NO")));
            android.util.Log.i(TAG, String.format("P2P Server IP resolved : %s\n", NetInfo.getbFlagHostResolved() == 1 ? ("YES") : ("NO")));
			text = String.format("P2P Server Hello Ack    : %s\n", NetInfo.getbFlagServerHello() != 1 ? ("NO") : ("YES"));
			android.util.Log.i(TAG,text);
            // The labels cover NAT type codes 0 to 4.
            switch (NetInfo.getNAT_Type()) {
                case 0:
                    text = ("Local NAT Type            : Unknow");
                    break;
                case 1:
                    text = ("Local NAT Type            : IP-Restricted Cone");
                    break;
                case 2:
                    text = ("Local NAT Type             : Port-Restricted Cone");
                    break;
                case 3:
                    text = ("Local NAT Type            : Symmetric");
                    break;
                case 4:
                    text = ("Local NAT Type            : Different Wan IP Detected!!");
                    break;
                default:
                    break;
            }
            android.util.Log.i(TAG,text + "\n");
            android.util.Log.i(TAG, "My Wan IP : " + NetInfo.getMyWanIP() + "\n");
            android.util.Log.i(TAG, "My Lan IP  : " + NetInfo.getMyLanIP() + "\n");

            android.util.Log.i(TAG, "------------------------------------------------\n");
        }
    }

    /**
     * initClient runs first so the V2 client knows the destination and the listener before it logs
     * in with the account and password.
     */
    public synchronized void connetSevice(final String destID, final String account, final String password, final OnYunConnectListener listener) {
        YunClientTaskV2.getInstance().initClient(destID, listener);
        YunClientTaskV2.getInstance().connectService(account, password);
    }

    public String getConnectMode(String destID) {
        return YunClientTaskV2.getInstance().getConnectMode();
    }

    /**
     * Stops the V2 client task.
     */
    public synchronized void disconnectService(String destID) {
        YunClientTaskV2.getInstance().stopClientTask();
    }


    /**
     * Every per-device method below looks up the task by destID. When no task exists, it returns a
     * neutral value instead of throwing: no action, false, null, true for "empty", or 0 for state.
     */
    public void downloadFile(String destID, String fileName, String toFileName, FileTransferCmd cmd, OnFileTransferEventListener listener) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return;
        }
        task.downloadFile(fileName, toFileName, cmd, listener);
    }

    public void uploadFile(String destID, String fileName, String toFileName, FileTransferCmd cmd, OnFileTransferEventListener listener) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return;
        }
        task.uploadFile(fileName, toFileName, cmd, listener);
    }

    public void pauseTask(String destID, String taskID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return;
        }
        task.pauseTask(taskID);
    }

    public void resumeTask(String destID, String taskID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return;
        }
        task.resumeTask(taskID);
    }


    public boolean cancelDownLoadTask(String destID, String taskID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return false;
        }
        return task.cancelDownLoadTask(taskID);
    }

    public boolean cancelUpLoadTask(String destID, String taskID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return false;
        }
        return task.cancelUpLoadTask(taskID);
    }

    public List<String> changeNetTypeTaskList(String destID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return null;
        }
        return task.changeNetTypeTaskList();
    }

    public boolean isInTaskList(String destID, String taskID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return false;
        }
        return task.isInTaskList(taskID);
    }


    public boolean isUploadTaskListEmpty(String destID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return true;
        }
        return task.isUploadTaskListEmpty();
    }

    public boolean isDownloadTaskListEmpty(String destID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return true;
        }
        return task.isDownloadTaskListEmpty();
    }

    public int getTaskState(String destID, String taskID) {
        ClientTask task = clientTaskRecords.get(destID);
        if (task == null) {
            return 0;
        }
        return task.getTaskState(taskID);
    }

//============================ V2 ===========================

    public void downloadFile(TransferEntity entity, OnTransferEventListener listener) {
        YunClientTaskV2.getInstance().downloadFile(entity, listener);
    }

    public void uploadFile(TransferEntity entity, OnTransferEventListener listener) {
        YunClientTaskV2.getInstance().uploadFile(entity, listener);
    }

    public boolean isUploadTaskListEmpty(){
        return YunClientTaskV2.getInstance().isUploadTaskListEmpty();
    }

    public boolean isDownloadTaskListEmpty() {
        return YunClientTaskV2.getInstance().isDownloadTaskListEmpty();
    }

    /**
     * The task ID is a Long here, unlike the String IDs above. The deleteTaskinfo flag is passed
     * through unchanged to the V2 client, which decides what it removes.
     */
    public boolean cancelDownLoadTask(Long taskID,boolean deleteTaskinfo) {
        return YunClientTaskV2.getInstance().cancelDownLoadTask(taskID,deleteTaskinfo);
    }

    public void cancelAllDownLoadTask(boolean deleteTaskinfo){
        YunClientTaskV2.getInstance().cancelAllDownLoadTask(deleteTaskinfo);
    }

    public boolean cancelUpLoadTask(Long taskID,boolean deleteTaskinfo) {
        return YunClientTaskV2.getInstance().cancelUpLoadTask(taskID,deleteTaskinfo);
    }

    public void cancelAllUpLoadTask(boolean deleteTaskinfo){
       YunClientTaskV2.getInstance().cancelAllUpLoadTask(deleteTaskinfo);
    }

    /**
     * Passes the same deleteTaskinfo flag to the V2 client's backup cancellation.
     */
    public void cancelBackupTask(boolean deleteTaskinfo){
        YunClientTaskV2.getInstance().cancelBackupTask(deleteTaskinfo);
    }

//===========================V2 node ========================
    /*获取内网IP*/
    public String getMyLanIP(String devId){
        return YunClientTaskV2.getInstance().getMyLanIP();
    }

    /**
     * Each address query is answered by the V2 client.
     */
    public String getMyTcpLanIP(String devId){
        return YunClientTaskV2.getInstance().getMyTcpLanIP();
    }

    public String getMyWanIP(String devId){
        return YunClientTaskV2.getInstance().getMyWanIP();
    }
}
