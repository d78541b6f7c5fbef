/*
 * Runs a TCP transfer as a fixed sequence of subclass hooks on the thread that calls run: connect,
 * prepareWork, dealWithDataHead, doWork, then finishWork on success or workError with a negative
 * code. A private HandlerThread acts as a watchdog. sendTimeOut posts a delayed message, and
 * unless it is removed within 8 seconds the handler thread interrupts the worker thread recorded
 * at the start of run. Subclasses share reactorClient and mRandomAccessFile and release them,
 * along with the watchdog thread, through finalWork.
 */
package com.obderix.jaldetra.tcptransfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

import me.goldze.mvvmhabit.utils.KLog;

public abstract class TcpBaseTaskV2 implements Runnable {

    private static final String TAG = "TcpBaseTaskV2";
    protected long tid = -1;
    protected ReactorClient reactorClient;
    protected RandomAccessFile mRandomAccessFile;
    private HandlerThread handlerThread;
    private Handler mHandler;
    private Thread cThread;

    protected abstract void onTaskStart();

    protected abstract int prepareWork() throws InterruptedException;

    protected abstract int dealWithDataHead() throws InterruptedException;

    protected abstract int doWork() throws InterruptedException;

    protected abstract void finishWork();

    protected abstract void workError(int errorCode);

    @Override
    public void run() {
        onTaskStart();
        // The worker thread is recorded before the watchdog starts, so stopThread always has a
        // thread to interrupt.
        cThread = Thread.currentThread();
        initHandlerThread();
        if (reactorClient == null) {
            workError(Constant.ERROR_WORK_INTERRUPT);
            return;
        }
        Log.i(TAG, "tid=" + tid + " reactorClient connect start");
        // connect runs without a watchdog message armed, so it blocks for as long as the client's
        // own connect does.
        boolean isConnect = reactorClient.connect();
        Log.i(TAG, "tid=" + tid + " reactorClient connect end isConnect:" + isConnect);

        if (!isConnect) {
            workError(Constant.ERROR_WORK_INTERRUPT);
            return;
        }
        // Any negative code from prepareWork goes to workError and stops the sequence; zero or
        // positive continues.
        int errorCode_ = -1;
        Log.i(TAG, "tid=" + tid + " prepareWork");
        try {
            errorCode_ = prepareWork();
        } catch (InterruptedException e) {
            workError(Constant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid=" + tid + " workError 1! return");
            return;
        }

        if (errorCode_ < 0) {
            workError(errorCode_);
            Log.i(TAG, "tid=" + tid + " workError 2! return");
            return;
        }

        Log.i(TAG, "tid=" + tid + " dealWithDataHead");
        // Starts at 1 so that only a negative head code counts as failure.
        int head_errorCode_ = 1;
        try {
            head_errorCode_ = dealWithDataHead();
        } catch (InterruptedException e) {
            e.printStackTrace();
            workError(Constant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid=" + tid + " workError 3! return");
            return;
        }

        if (head_errorCode_ < 0) {
            workError(head_errorCode_);
            Log.i(TAG, "tid=" + tid + " dealWithDataHead workError 3! return");
            return;
        }

        Log.i(TAG, "tid=" + tid + " doWork");
        int errorCode = -1;
        try {
            errorCode = doWork();
        } catch (InterruptedException e) {
            workError(Constant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid=" + tid + " workError 4! return");
            return;
        }
        // Zero calls finishWork and a negative code calls workError. A positive return calls
        // neither, and run does not call finalWork itself.
        if (errorCode == 0) {
            finishWork();
        } else if (errorCode < 0) {
            workError(errorCode);
            Log.i(TAG, "tid=" + tid + " workError 5! return");
        }

    }

    protected void closeClient() {
        if (reactorClient != null) {
            reactorClient.close();
        }
    }

    private void initHandlerThread() {
        handlerThread = new HandlerThread("mHandlerThread");
        handlerThread.start();
        // handleMessage runs on the watchdog thread and acts only on MSG_WHAT_TIME_OUT, which
        // triggers stopThread.
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // timeout fired: interrupt the worker thread
                if (msg.what == MSG_WHAT_TIME_OUT) {
                    KLog.i(" mHandler Thread.id=" + Thread.currentThread().getId() + ",tid:" + tid);
                    stopThread();

                }
            }
        };
    }

    //停止线程前的操作
    protected void onThreadInterrupt() {

    }

    private static final int MSG_WHAT_CONNECT_TIME_OUT = 1002;


    private static final int MSG_WHAT_TIME_OUT = 1001;

    protected void sendTimeOut() {
        // Eight seconds, expressed in milliseconds.
        long delayTime = 1000 * 8;
        startTimeOut(delayTime);
    }

    protected void startTimeOut(long delayTime) {
        if (mHandler != null) {
            // Removing any pending message first restarts the countdown, so at most one timeout is
            // pending and each call grants a fresh full delay.
            mHandler.removeMessages(MSG_WHAT_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME_OUT, delayTime);
        }
    }

    protected void removeTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_TIME_OUT);
        }
    }


    private void startConnectTimeOut(long delayTime) {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_CONNECT_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CONNECT_TIME_OUT, delayTime);
        }
    }

    protected void removeConnectTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_CONNECT_TIME_OUT);
        }
    }

    /**
     * After this, mHandler is null, so later startTimeOut and removeTimeOut calls are no-ops.
     * quitSafely stops the looper once messages already due are handled.
     */
    private void removeHandler() {
        try {

            long s = System.currentTimeMillis();
            if (mHandler != null) {
                mHandler.removeMessages(MSG_WHAT_TIME_OUT);
                mHandler = null;
            }
            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread.interrupt();
                handlerThread = null;
            }

            long e = System.currentTimeMillis();
            KLog.i(" removeHandler ----time:" + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the socket first, so a worker blocked in a read is released, then stops the watchdog,
     * then closes the file.
     */
    protected void finalWork() {
        Log.i(TAG, "tid=" + tid + " finalWork");
        closeClient();
        removeHandler();
        closeFile();
    }

    /**
     * Nulling the field makes a second call a no-op.
     */
    protected void closeFile() {
        try {
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * onThreadInterrupt runs first, so subclasses can act before the interrupt flag is set on the
     * worker thread; exceptions from either call are only printed.
     */
    protected void stopThread() {

        KLog.i(" stopThread Thread.id=" + Thread.currentThread().getId() + ",tid:" + tid + ",cThread:" + cThread.getId());
        try {
            onThreadInterrupt();
            cThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
