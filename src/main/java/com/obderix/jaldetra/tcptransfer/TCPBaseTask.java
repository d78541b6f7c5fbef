/*
 * Base for one transfer job run on an executor thread. run connects the ReactorClient, reports
 * OnTaskRunning, then calls doWork and maps its result to finishWork for 0 or workError for a
 * negative code. Both paths call finalWork, which closes the file, the client and the timeout
 * handler thread, then tell the listener once and reset state to idle. pause and resume only flip
 * the state field, and resume also wakes waiters on lock. A watchdog on a separate HandlerThread
 * interrupts the worker thread when a send timeout expires.
 */
package com.obderix.jaldetra.tcptransfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.obderix.jaldetra.tcptransfer.datamode.ReactorFileTransferCmd;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import me.goldze.mvvmhabit.utils.KLog;

public abstract class TCPBaseTask implements Runnable {
    private static final String TAG = "TCPBaseTask";

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSE = 2;


    protected FileTransferCmd baseCmd;
    protected ReactorClient reactorClient;
    protected OnFileTransferEventListener onFileTransferEventListener;
    protected RandomAccessFile mRandomAccessFile;
    /**
     * Monitor for pausing: resume calls notifyAll on it after setting the state back to running.
     */
    Object lock = new Object();

    protected int state = STATE_IDLE;
    public int getState() {
        return state;
    }

    protected String tid = "";
    protected String targetFilePath = "";

    private HandlerThread handlerThread;
    private Handler mHandler;
    private Thread cThread;

    /**
     * Only changes state; any effect on the transfer depends on doWork checking that state.
     */
    public void pause() {
        Log.i(TAG,"pause");
        if (state != STATE_RUNNING) {
            Log.i(TAG,"pause: !=STATE_RUNNING, return");
            return;
        }
        state = STATE_PAUSE;
    }

    /**
     * Only a paused task can resume; a task that has not started yet is left idle.
     */
    public void resume() {
        Log.i(TAG,"resume");
        if (state != STATE_PAUSE) {
            Log.i(TAG,"resume: !=STATE_PAUSE, return");
            return;
        }
        state = STATE_RUNNING;
        // cThread is set in run before state can become running, so it is never null here.
        KLog.i(" resume Thread.id="+ Thread.currentThread().getId()+",tid:"+tid+",cThread:"+cThread.getId());
        synchronized (lock) {
            lock.notifyAll();
        }
    }


    @Override
    public void run() {

        long run_start = System.currentTimeMillis();
        cThread=Thread.currentThread();

        // The handler thread starts before connecting; each exit that reaches workError or
        // finishWork stops it again through finalWork.
        initHandlerThread();
        Log.i(TAG,"---------start run state = " +  state+"----------tid=" + tid);
        if (state == STATE_IDLE) {
            state = STATE_RUNNING;

                if (reactorClient != null) {

                    Log.i(TAG,"tid=" + tid + " reactorClient connect start");
                    boolean isConnect = reactorClient.connect();
                    Log.i(TAG,"tid=" + tid + " reactorClient connect end isConnect:" + isConnect);

                    // A failed connect reports ERROR_WORK_INTERRUPT rather than a
                    // connection-specific code.
                    if (!isConnect) {
                        workError(Constant.ERROR_WORK_INTERRUPT);

                        return;
                    }

                    Log.i(TAG,"tid=" + tid + " OnTaskRunning");
                    if (onFileTransferEventListener != null) {
                        onFileTransferEventListener.OnTaskRunning(tid);
                    }

                    int returnCode;
                    try {
                        returnCode = doWork();
                    } catch (InterruptedException e) {
                        onThreadInterrupt();
                        workError(Constant.ERROR_WORK_INTERRUPT);
                        Log.i(TAG,"tid=" + tid + " workError 4! return");

                        return;
                    }

                    long run_end = System.currentTimeMillis();
                    Log.i(TAG,"---------end run state = " +  state+"----------tid=" + tid+",time:" + (run_end-run_start));
                    if (returnCode == 0) {
                        finishWork();
                    } else if (returnCode < 0) {
                        workError(returnCode);

                        Log.i(TAG,"tid=" + tid + " workError 5! return");
                    }

                    long run_final = System.currentTimeMillis();
                    Log.i(TAG,"---------final run state = " + state+"----------tid=" + tid+",time:" + (run_final-run_end));

                    return;

                } else {
                    workError(Constant.ERROR_WORK_INTERRUPT);
                }



        }else{
            // Reached when run is entered while the task is running or paused; the error path then
            // closes the client and resets state to idle.
            Log.i(TAG,"tid=" + tid + " run: state != STATE_IDLE, return");


            workError(Constant.ERROR_WORK_INTERRUPT);
        }
    }

    protected abstract int doWork() throws InterruptedException ;

    /**
     * The listener is cleared after the callback, here and in workError, so a task reports finish
     * or error at most once.
     */
    protected void finishWork() {
        Log.i(TAG,"tid=" + tid + " finishWork");
        finalWork();

        if (onFileTransferEventListener != null) {
            onFileTransferEventListener.OnTaskFinish(tid);
            onFileTransferEventListener = null;
        }
        state = STATE_IDLE;
    }

    protected void workError(int errorCode) {
        Log.i(TAG,"workError = " + YunConstant.getP2PErrorMessage(errorCode));
        finalWork();
        if (onFileTransferEventListener != null) {
            onFileTransferEventListener.onTaskError(tid, errorCode);
            onFileTransferEventListener = null;
        }
        state = STATE_IDLE;
    }

    /**
     * Nulling mRandomAccessFile lets a repeated finalWork skip the close.
     */
    protected void finalWork() {
        Log.i(TAG,"tid=" + tid + " finalWork");
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        closeClient();
        removeHandler();
    }

    protected void closeClient() {
        if (reactorClient != null) {
            reactorClient.close();
        }

    }
    
    protected void onThreadInterrupt ()
    {

    }

    /**
     * The handler runs on its own looper thread, so a 1001 message calls stopThread there,
     * interrupting the worker from outside.
     */
    private void initHandlerThread() {
        handlerThread = new HandlerThread("mHandlerThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1001: send timeout expired
                if (msg.what == 1001) {
                    KLog.i(" mHandler Thread.id="+ Thread.currentThread().getId()+",tid:"+tid);

                    stopThread();
                }
            }
        };

    }

    /**
     * Each call drops any pending 1001 and schedules a new one 8000 ms out, so calling it before
     * every send restarts the watchdog; removeTimeOut disarms it.
     */
    protected void sendTimeOut() {
        startTimeOut(8000L);
    }

    private void startTimeOut(long timeout) {
        if (mHandler != null) {
            mHandler.removeMessages(1001);
            mHandler.sendEmptyMessageDelayed(1001, timeout);
        }
    }

    protected void removeTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(1001);
        }
    }

    /**
     * Uses code 1002, separate from 1001, so connect and send timeouts can be cancelled
     * independently.
     */
    private void startConnectTimeOut(long timeout) {
        if (mHandler != null) {
            mHandler.removeMessages(1002);
            mHandler.sendEmptyMessageDelayed(1002, timeout);
        }
    }

    protected void removeConnectTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(1002);
        }
    }

    /**
     * quitSafely still delivers messages already due, then the thread is interrupted; nulling
     * mHandler makes later startTimeOut and removeTimeOut calls do nothing.
     */
    private void removeHandler()
    {
        try {
            long start=System.currentTimeMillis();
            if (mHandler != null) {
                mHandler.removeMessages(1001);
                mHandler = null;
            }
            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread.interrupt();
                handlerThread=null;
            }
            KLog.i(" removeHandler ----time:"+(System.currentTimeMillis()-start));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Interrupting a thread blocked on a SocketChannel closes the channel and raises
     * ClosedByInterruptException there; onThreadInterrupt runs first, on this handler thread.
     */
    protected void stopThread()
    {
        KLog.i(" stopThread Thread.id="+ Thread.currentThread().getId()+",tid:"+tid+",cThread:"+cThread.getId());
        try {
            onThreadInterrupt();
            cThread.interrupt();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Note the argument order: fileSize comes before offSize, the offset.
     */
    public  ReactorFileTransferCmd getReactorFileTransferCmd(String magic, String fileName,
                                                                      String md5,String tid,
                                                                      long fileSize,long  offSize) {
        ReactorFileTransferCmd cmd = new ReactorFileTransferCmd();
        cmd.setMagic(magic);
        cmd.setTid(tid);
        cmd.setFileName(fileName);
        cmd.setFileOffset(offSize);
        cmd.setFileSize(fileSize);
        cmd.setMd5(md5);
        return cmd;
    }

    /**
     * Copies min(remaining, byteDst.length) bytes into the start of byteDst but returns the
     * remaining count measured before reading. With 5 bytes left and an 8-byte array it copies 5
     * and returns 5; with 20 left it fills all 8 and returns 20, leaving 12 in the buffer.
     */
    public static int decodeFixedLenValue(ByteBuffer buffer,byte[] byteDst) {

        int remaining = buffer.limit() - buffer.position();
        if (remaining < byteDst.length) {

            byte [] result =new byte[remaining];
            buffer.get(result);
            System.arraycopy(result,0,byteDst,0,result.length);

            return remaining;
        }
        buffer.get(byteDst);
        return remaining;
    }

}
