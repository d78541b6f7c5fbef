/*
 * Runs one file transfer over a PPCS peer-to-peer session on its own thread, leaving the actual
 * data movement to subclasses. run() drives a fixed pipeline: prepareWork, then dealWithDataHead,
 * then doWork. A zero result leads to finishWork and a negative one to workError. Both end paths
 * call finalWork to close the file and leave the event bus, give the listener one terminal
 * callback and drop it, and reset state to idle. pause and resume only flip state and wake waiters
 * on lock, so a subclass has to check state inside doWork to actually stop.
 */
package com.obderix.shangyun.task;

import android.util.Log;

import com.google.common.eventbus.AsyncEventBus;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.obderix.shangyun.util.Utils;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_Session;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract  class BaseReadWriteWorkTask implements Runnable {
    private static final String TAG = "BaseReadWriteWorkTask";
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSE = 2;

    protected FileTransferCmd cmd;

    protected RandomAccessFile mRandomAccessFile;
    /**
     * Set by writeOver and readOver; nothing in this class reads them, so their meaning comes from
     * subclasses.
     */
    protected boolean isWriteOver = false;
    protected boolean isReadOver = false;

    protected int state = STATE_IDLE;

    protected String tid = "";
    /**
     * The negative default makes checkSessionInfo return false until a real handle is assigned.
     */
    protected int sessionHandle = -99;
    protected String targetFilePath = "";


    // 数据通道
    protected byte channel;

    protected BaseReadWriteWorkTask() {
    }

    public int getState() {
        return state;
    }

    /**
     * Each call starts a new thread, but run exits at once unless state is idle, so a second start
     * while the task is active does nothing.
     */
    public void startTask(){
        new Thread(this).start();
    }

    public void writeOver(){
        isWriteOver = true;
    }

    public void readOver(){
        isReadOver = true;
    }

    protected AsyncEventBus eventBus;

    public void setEventBus(AsyncEventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Only a running task can be paused; this call sets the flag and never blocks the worker
     * itself.
     */
    public void pause(){

        Log.i(TAG, "pause");
        if(state != STATE_RUNNING) {
            Log.i(TAG, "pause: !=STATE_RUNNING, return");
            return;
        }
        state = STATE_PAUSE;
    }

    /**
     * Shared monitor that resume notifies; a paused worker must wait on this same object to be
     * woken.
     */
    Object lock = new Object();

    /**
     * Only a paused task can resume; a task that has not started yet is left idle. Wakes any
     * worker waiting on lock; a paused subclass loop is expected to wait on the same lock.
     */
    public void resume(){
        Log.i(TAG, "resume");
        if(state != STATE_PAUSE) {
            Log.i(TAG, "resume: !=STATE_PAUSE, return");
            return;
        }
        state = STATE_RUNNING;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        Log.i(TAG, "---------start run state = " + state+"----------tid="+tid);
        // Guards against running the pipeline twice, since state only returns to idle through
        // finishWork or workError.
        if(state != STATE_IDLE) {
            Log.i(TAG, "tid="+tid+" run: state != STATE_IDLE, return");
            return;
        }
        state = STATE_RUNNING;

        Log.i(TAG, "tid="+tid+" OnTaskRunning");
        if (onFileTransferEventListener != null) {
            onFileTransferEventListener.OnTaskRunning(this.tid);
        }

        Log.i(TAG, "tid="+tid+" prepareWork");
        int ret;
        try {
            ret = prepareWork();
        } catch (InterruptedException e) {
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid="+tid+" workError 1! return");
            return;
        }
        if (ret < 0) {
            workError(ret);
            Log.i(TAG, "tid="+tid+" workError 2! return");
            return;
        }

        Log.i(TAG, "tid="+tid+" dealWithDataHead");
        ret = dealWithDataHead();
        if (ret < 0) {
            workError(ret);
            Log.i(TAG, "tid="+tid+" dealWithDataHead workError 3! return");
            return;
        }

        Log.i(TAG, "tid="+tid+" doWork");
        try {
            ret = doWork();
        } catch (InterruptedException e) {
            onInterruptedException();
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid="+tid+" workError 4! return");
            return;
        }
        // A positive result matches neither branch, so run ends with state still running and no
        // listener callback.
        if(ret == 0) {
            finishWork();
        } else if(ret < 0) {
            workError(ret);
            Log.i(TAG, "tid="+tid+" workError 5! return");
            return;
        }
    }

    protected void onInterruptedException() {};

    protected int prepareWork() throws InterruptedException {
        Log.i(TAG, "tid="+tid+" prepareWork");
        return 0;
    }

    protected abstract int doWork() throws InterruptedException;

    protected void finishWork() {
        Log.i(TAG, "tid="+tid+" finishWork");

        finalWork();

        if (onFileTransferEventListener != null) {
            onFileTransferEventListener.OnTaskFinish(tid);
            // Clearing the listener ensures only one of OnTaskFinish or onTaskError is delivered
            // for a task.
            onFileTransferEventListener = null;
        }

        state = STATE_IDLE;
    }

    protected int dealWithDataHead() {
        return 0;
    }

    protected void workError(int errorCode){
        //工作过程中发生错误，工作线程退出，修改标志
        Log.i(TAG, "workError = "+YunConstant.getP2PErrorMessage(errorCode));
        // Releases the same resources as finishWork, so a failed task leaves no open file behind.
        finalWork();
        if (onFileTransferEventListener != null) {
            onFileTransferEventListener.onTaskError(tid,errorCode);
            onFileTransferEventListener = null;
        }
        state = STATE_IDLE;
    }

    protected void finalWork() {
        Log.i(TAG, "tid="+tid+" finalWork");

        if(mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
                // The field is cleared only when close succeeds; after an IOException it still
                // refers to the file.
                this.mRandomAccessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (eventBus != null) {
            if (eventBus != null) {
                try {
                    // Guava's unregister throws when this object was never registered, which is
                    // the case swallowed below.
                    eventBus.unregister(this);
                } catch (Exception e) {
                    // not registered; nothing to undo
                }
            }
        }
    }

    public boolean checkSessionInfo() {
        if(sessionHandle < 0) {
            return false;
        }

        int ret;
        st_PPCS_Session sInfo = new st_PPCS_Session();
        // Any non-zero PPCS_Check result is treated as a dead session. For example, a return of -3
        // gets logged and produces false.
        if ((ret = PPCS_APIs.PPCS_Check(sessionHandle, sInfo)) != 0)
        {
            Log.i(TAG,"tid="+tid+String.format(
                    "Session=%d,RemoteAddr=Unknown" +
                            "(PPCS_Check:%d)\n",
                    sessionHandle,ret));
            return false;
        }

        return true;
    }


    public abstract String getTargetFilePath(String remoteFilePath);

    protected OnFileTransferEventListener onFileTransferEventListener;

    /**
     * Builds a 16-byte frame. The magic bytes go at offset 0, and tid, parsed to a long, goes at
     * offset 8. The magic must fit in 8 bytes, or the tid overwrites its tail.
     */
    public int sendCmd(String magic, String tid) {
        byte[] sbuf = new byte[16];
        byte[] magicBytes = Utils.stringToBytes(magic);
        byte[] tidBytes = Utils.longToBytes(Utils.stringToLong(tid));
        System.arraycopy(magicBytes, 0, sbuf, 0, magicBytes.length);
        System.arraycopy(tidBytes, 0, sbuf, 8, tidBytes.length);

        Log.i(TAG,"tid="+tid+ " CH_CMD: service send resp magic = " + magic + ";mSessionHandle = " + sessionHandle);

        // Sent on channel 0, the command channel, and PPCS_Write's result is returned to the
        // caller unchanged.
        int ret = PPCS_APIs.PPCS_Write(sessionHandle,
                (byte) 0, sbuf, sbuf.length);

        Log.i(TAG,"tid="+tid+ " CH_CMD: service send resp ret = " + ret);

        return ret;
    }

}
