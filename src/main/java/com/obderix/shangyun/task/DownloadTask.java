/*
 * Runs a download over a P2P session by reusing ReadTask's header and receive steps, replacing
 * only the start-up handshake and the target path. prepareWork waits until the shared ClientTask
 * reports a connected service and a valid session, then takes that client's current session
 * handle. It sends the command on channel 0 and blocks on respLock until an EventBus
 * FileTransferEvent with this tid and the command's magic arrives, or 8 seconds pass. isResponded
 * carries that reply from the subscriber thread to the waiting task thread, and it is cleared just
 * before each send.
 */
package com.obderix.shangyun.task;

import android.util.Log;

import com.google.common.eventbus.Subscribe;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.eventbus.event.FileTransferEvent;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.p2p.pppp_api.PPCS_APIs;

/**
 * 下载任务
 * 
 */
public class DownloadTask extends ReadTask {
    private static final String TAG = "DownloadTask";
    private String downloadPath;
    /**
     * Source of connection state and of the session handle; prepareWork reads both on every pass,
     * so the handle set by the builder is replaced before any send.
     */
    private ClientTask clientTask;

    /**
     * Used only as a timed sleep: nothing in this class notifies it, so each wait runs its full
     * timeout unless interrupted.
     */
    private Object prepareLock = new Object();
    /**
     * Paired with isResponded: the subscriber notifies it, and prepareWork waits on it after
     * sending the command.
     */
    private Object respLock = new Object();
    private boolean isResponded = false;

    private DownloadTask(Builder builder) {
        this.tid = builder.tid;
        this.cmd = builder.cmd;
        this.sessionHandle = builder.sessionHandle;
        this.onFileTransferEventListener = builder.onFileTransferEventListener;
        this.channel = builder.channel;
        this.clientTask = builder.clientTask;
        this.downloadPath = builder.downloadPath;
    }

    /**
     * Runs on the EventBus delivery thread once prepareWork has registered this task. Events for
     * other tids, or whose message differs from the command's magic, are ignored. Setting the flag
     * before notifying lets prepareWork skip the wait if the reply lands first.
     */
    @Subscribe
    public void subsribeFileTransferEvent(FileTransferEvent event) {
        if (this.tid.equals(event.getTid())) {
            String msg = event.getMessage();
            if (cmd.getMagic().equals(msg)) {
                // 服务端javachat确认cmd
                isResponded = true;
                synchronized (respLock) {
                    respLock.notifyAll();
                }
            }
        }
    }

    @Override
    protected int prepareWork() {
        // 注册EventBus
        if (eventBus != null)
            eventBus.register(this);
        // 等待ClientTask连接成功
        boolean isSessionOk = false;
        // Exits only when both conditions hold; a connected service with a failing session check
        // is retried at once, without the 1 s wait.
        while (!clientTask.isServiceConnected || !isSessionOk) {
            if (Thread.currentThread().isInterrupted()) {
                Log.i(TAG, "tid=" + tid + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
                return YunConstant.ERROR_WORK_INTERRUPT;
            }
            Log.i(TAG, "tid=" + tid + "  wait ServiceConnect");
            if (!clientTask.isServiceConnected) {
                synchronized (prepareLock) {
                    try {
                        prepareLock.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.i(TAG, "tid=" + tid + " prepareWork prepareLock.wait,return YunConstant.ERROR_WORK_INTERRUPT");
                        return YunConstant.ERROR_WORK_INTERRUPT;
                    }
                }
            }
            sessionHandle = clientTask.mSessionHandle; // 需要重新获取session_handle
            isSessionOk = checkSessionInfo();
            Log.i(TAG, "tid=" + tid + " isSessionOk = " + isSessionOk);
        }
        Log.i(TAG, "tid=" + tid + " send write cmd");
        // Fixed 80 ms pause before sending; an interrupt here is only logged and the send still
        // happens.
        synchronized (prepareLock) {
            try {
                prepareLock.wait(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "tid=" + tid + " offset = " + cmd.getFileOffset() + ",cmd:" + cmd.toString());
        // 命令通过 0 通道发送
        synchronized (respLock) {
            // Cleared before the write so a reply left from an earlier run cannot confirm this
            // send.
            isResponded = false;
        }
        // A negative result is returned as is, so callers see the P2P error code rather than a
        // task code.
        int writeRet = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, cmd.toBytes(), cmd.toBytes().length);
        Log.i(TAG, "tid=" + tid + " PPCS_Write return writeRet=" + writeRet);
        if (writeRet < 0) {
            Log.i(TAG, "tid=" + tid + " PPCS_Write error! return writeRet=" + writeRet);
            return writeRet;
        }
        // 等待javachat返回cmd
        synchronized (respLock) {
            try {
                // Wakes on notify or after 8000 ms; the flag, not the wake-up, decides the
                // outcome, e.g. a timeout with the flag still false yields ERROR_REQ_TIME_OUT.
                if (!isResponded)
                    respLock.wait(8000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i(TAG, "tid=" + tid + " respLock.wait error! return YunConstant.ERROR_WORK_INTERRUPT");
                return YunConstant.ERROR_WORK_INTERRUPT;
            }
        }
        if (isResponded) {
            Log.i(TAG, "tid=" + tid + " get service respond return 0");
            return 0;
        } else {
            Log.i(TAG, "tid=" + tid + " !isResponded, return YunConstant.ERROR_REQ_TIME_OUT");
            return YunConstant.ERROR_REQ_TIME_OUT;
        }
    }

    public static final class Builder {
        private String tid;
        private FileTransferCmd cmd;
        private int sessionHandle;
        private OnFileTransferEventListener onFileTransferEventListener;
        private byte channel;
        private ClientTask clientTask;
        private String downloadPath;

        public Builder() {
        }

        public Builder tid(String val) {
            tid = val;
            return this;
        }

        public Builder cmd(FileTransferCmd val) {
            cmd = val;
            return this;
        }

        public Builder sessionHandle(int val) {
            sessionHandle = val;
            return this;
        }

        public Builder onFileTransferEventListener(OnFileTransferEventListener val) {
            onFileTransferEventListener = val;
            return this;
        }

        public Builder channel(byte val) {
            channel = val;
            return this;
        }

        public Builder clientTask(ClientTask val) {
            clientTask = val;
            return this;
        }

        public Builder downLoadPath(String val) {
            downloadPath = val;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }

    @Override
    protected void finalWork() {
        super.finalWork();
    }

    @Override
    public String getTargetFilePath(String tid) {
        return downloadPath;
    }
}
