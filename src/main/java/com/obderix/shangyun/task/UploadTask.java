/*
 * Starts an upload over a P2P session, with the file taken from uploadPath and the rest of the
 * work inherited from WriteTask. prepareWork waits until the shared ClientTask has a connected
 * service and a valid session, then refreshes the session handle. It sends the command on channel
 * 0 and waits up to 8 s on respLock for an EventBus reply whose tid and message match this task's
 * tid and command magic. isResponded carries that reply from the subscriber thread to the waiting
 * thread.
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
 * 上传任务
 * 
 */
public class UploadTask extends WriteTask {
    /**
     * Supplies connection state and the session handle that replaces the builder's value before
     * sending.
     */
    private ClientTask clientTask;
    private static final String TAG = "UploadTask";
    private Object respLock = new Object();
    /**
     * Only used for timed waits; nothing here notifies it.
     */
    private Object prepareLock = new Object();
    private boolean isResponded = false;
    private String uploadPath;

    /**
     * Leaves clientTask and uploadPath unset; only builder-made tasks carry them.
     */
    public UploadTask() {
    }

    private UploadTask(Builder builder) {
        this.tid = builder.tid;
        this.cmd = builder.cmd;
        this.sessionHandle = builder.sessionHandle;
        this.onFileTransferEventListener = builder.onFileTransferEventListener;
        this.channel = builder.channel;
        this.clientTask = builder.clientTask;
        this.uploadPath = builder.uploadPath;
    }

    @Subscribe
    public void subsribeFileTransferEvent(FileTransferEvent event) {
        if (this.tid.equals(event.getTid())) {
            String msg = event.getMessage();
            if (cmd.getMagic().equals(msg)) {
                // The flag and notify happen under the same lock, so a reply that arrives before
                // prepareWork starts waiting is still seen through the flag.
                synchronized (respLock) {
                    // 服务端javachat确认cmd
                    isResponded = true;
                    respLock.notifyAll();
                }
            }
        }
    }

    @Override
    protected int prepareWork() {
        if (eventBus != null)
            eventBus.register(this);
        boolean isSessionOk = false;
        // 等待ClientTask连接成功
        while (!clientTask.isServiceConnected || !isSessionOk) {
            if (Thread.currentThread().isInterrupted()) {
                Log.i(TAG, "tid=" + tid + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
                return YunConstant.ERROR_WORK_INTERRUPT;
            }
            if (!clientTask.isServiceConnected) {
                synchronized (prepareLock) {
                    try {
                        prepareLock.wait(1000);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "tid=" + tid + " prepareWork prepareLock.wait,return YunConstant.ERROR_WORK_INTERRUPT");
                        return YunConstant.ERROR_WORK_INTERRUPT;
                    }
                }
            }
            sessionHandle = clientTask.mSessionHandle; // 需要重新获取session_handle
            isSessionOk = checkSessionInfo();
        }
        // Fixed 80 ms pause before sending; an interrupt here returns ERROR_WORK_INTERRUPT.
        synchronized (prepareLock) {
            try {
                prepareLock.wait(80);
            } catch (InterruptedException e) {
                Log.i(TAG, "tid=" + tid + " wait interrupted! return  YunConstant.ERROR_WORK_INTERRUPT");
                return YunConstant.ERROR_WORK_INTERRUPT;
            }
        }
        Log.i(TAG, "tid=" + tid + " send upload cmd = " + cmd.toString());
        // 命令通过 0 通道发送
        synchronized (respLock) {
            // Cleared before the write so an earlier reply cannot confirm this send.
            isResponded = false;
        }
        int writeRet = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, cmd.toBytes(), cmd.toBytes().length);
        Log.i(TAG, "tid=" + tid + " send upload cmd writeRet:" + writeRet);
        if (writeRet < 0) {
            Log.i(TAG, "tid=" + tid + " PPCS_Write error! return writeRet=" + writeRet);
            return writeRet;
        }
        // 等待javachat返回cmd
        synchronized (respLock) {
            // Waits at most 8000 ms, and the flag decides the result, so a timeout yields
            // ERROR_REQ_TIME_OUT; an interrupt returns ERROR_RESP_TIME_OUT.
            try {
                if (!isResponded)
                    respLock.wait(8000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i(TAG, "tid=" + tid + " respLock.wait error! return YunConstant.ERROR_WORK_INTERRUPT");
                return YunConstant.ERROR_RESP_TIME_OUT;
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
        private byte channel;
        private ClientTask clientTask;
        private FileTransferCmd cmd;
        private OnFileTransferEventListener onFileTransferEventListener;
        private int sessionHandle;
        private String tid;
        private String uploadPath;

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

        public Builder uploadPath(String val) {
            uploadPath = val;
            return this;
        }

        public UploadTask build() {
            return new UploadTask(this);
        }
    }

    /**
     * Ignores the tid argument and returns the builder's uploadPath.
     */
    @Override
    public String getTargetFilePath(String tid) {
        return uploadPath;
    }

}
