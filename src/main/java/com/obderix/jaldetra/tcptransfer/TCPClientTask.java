/*
 * Schedules file uploads and downloads to one device and relays their events. uploadFile and
 * downloadFile each build a task with its own ReactorClient from the ip and port given to
 * initReactorClient. They store a TaskRecord under the tid and queue the task on a single-thread
 * executor, one for each direction. Each task reports to this object, which forwards events to the
 * caller's listener for that tid and drops the record on finish or error. Cancel, pause, resume
 * and state queries look tasks up by tid in the same map.
 */
package com.obderix.jaldetra.tcptransfer;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.utils.KLog;

public class TCPClientTask implements OnFileTransferEventListener {

    private static final String TAG = "TCPClientTask";
    private ReactorClient reactorClient;
    private String deviceIp;
    private int devicePort = 8828;

    /**
     * Single-thread executors: one upload and one download can run at once, and others wait in
     * queue order.
     */
    private ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Shared between caller threads and task threads, hence a concurrent map; a tid stays here
     * from scheduling until finish, error, cancel or a bulk stop.
     */
    private ConcurrentHashMap<String, TaskRecord> taskRecords = new ConcurrentHashMap<String, TaskRecord>();


    class TaskRecord {
        public OnFileTransferEventListener listener;
        public Future<Boolean> future;
        public TCPBaseTask task;
    }

    /**
     * The record is removed before the caller's listener runs, so isInTaskList already returns
     * false inside that callback.
     */
    @Override
    public void OnTaskFinish(String tid) {
        if (taskRecords.containsKey(tid)) {

            TaskRecord taskRecord = taskRecords.get(tid);
            OnFileTransferEventListener listener = taskRecord.listener;

            taskRecords.remove(tid);

            if (listener != null) {
                listener.OnTaskFinish(tid);
            }

            Log.i(TAG, "--------task end remove tid:" + tid + " ------------");
        }
    }

    /**
     * Running, progress, pause and resume events only forward; the record stays.
     */
    @Override
    public void OnTaskRunning(String tid) {
        if (taskRecords.containsKey(tid)) {

            TaskRecord taskRecord = taskRecords.get(tid);
            OnFileTransferEventListener listener = taskRecord.listener;

            if (listener != null) {
                listener.OnTaskRunning(tid);
            }
        }
    }

    @Override
    public void OnTaskProgress(String tid, long percent) {
        if (taskRecords.containsKey(tid)) {

            TaskRecord taskRecord = taskRecords.get(tid);
            OnFileTransferEventListener listener = taskRecord.listener;

            if (listener != null) {
                listener.OnTaskProgress(tid, percent);
            }

        }
    }

    @Override
    public void onTaskPause(String tid) {
        if (taskRecords.containsKey(tid)) {

            TaskRecord taskRecord = taskRecords.get(tid);
            OnFileTransferEventListener listener = taskRecord.listener;

            if (listener != null) {
                listener.onTaskPause(tid);
            }

        }
    }

    @Override
    public void onTaskResume(String tid) {
        if (taskRecords.containsKey(tid)) {

            TaskRecord taskRecord = taskRecords.get(tid);
            OnFileTransferEventListener listener = taskRecord.listener;

            if (listener != null) {
                listener.onTaskResume(tid);

            }

        }
    }

    @Override
    public void onTaskError(String tid, int error) {
        if (taskRecords.containsKey(tid)) {
            TaskRecord taskRecord = taskRecords.get(tid);
            OnFileTransferEventListener listener = taskRecord.listener;
            taskRecords.remove(tid);

            if (listener != null) {
                listener.onTaskError(tid, error);

            }

        }
    }

    public void initReactorClient(String ip,int port)
    {
        deviceIp=ip;
        devicePort=port;
    }

    public void disConnectReactorClient()
    {
        if (reactorClient != null) {
            reactorClient.close();
        }
    }


    /**
     * shutdownNow interrupts running tasks and drops queued ones, waiting up to one second per
     * executor. The executors are not recreated, so later scheduling on this instance is rejected
     * by execute. Records are cleared without any callback.
     */
    public synchronized void stopClientTask() {
        try {
            downloadExecutor.shutdownNow();
            downloadExecutor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            uploadExecutor.shutdownNow();
            uploadExecutor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("tasklog", "stop ConnectTask");
        taskRecords.clear();
    }

    /**
     * cancel(true) interrupts a running task and stops a queued one from starting. The record is
     * removed here, so the task's later error or finish callback finds no record and the caller's
     * listener hears nothing. Works for any tid, upload or download.
     */
    public boolean cancelDownLoadTask(String tid) {
        if (taskRecords.containsKey(tid)) {
            TaskRecord taskRecord = taskRecords.get(tid);
            Future<Boolean> future = taskRecord.future;
            if (!future.isDone()) {

                //停止线程
                future.cancel(true);
            }

            taskRecords.remove(tid);
            return true;
        }

        return false;
    }

    /**
     * Same steps as cancelDownLoadTask; neither checks the task's direction.
     */
    public boolean cancelUpLoadTask(String tid) {
        if (taskRecords.containsKey(tid)) {
            TaskRecord taskRecord = taskRecords.get(tid);
            Future<Boolean> future = taskRecord.future;
            if (!future.isDone()) {

                //停止线程
                future.cancel(true);
            }

            taskRecords.remove(tid);
            return true;
        }

        return false;
    }

    public boolean isInTaskList(String tid) {
        if (taskRecords.containsKey(tid)) {
            return true;
        }
        return false;
    }

    /**
     * True when no record holds a TCPUploadTask, even if download records remain.
     */
    public boolean isUploadTaskListEmpty() {
        if(taskRecords.isEmpty()){
            return true;
        }
        for (Map.Entry<String, TaskRecord> stringFutureEntry : taskRecords.entrySet()) {
            try {
                TaskRecord taskRecord = stringFutureEntry.getValue();
                if (taskRecord == null || !(taskRecord.task instanceof TCPUploadTask)) {
                    //null or not upload task; do nothing keep search;
                } else {

                    return false;
                }
            } catch (Exception ignored) {
            }
        }

        return true;
    }

    public boolean isDownloadTaskListEmpty() {

        if (taskRecords.isEmpty()) {
            return true;
        }

        for (Map.Entry<String, TaskRecord> stringFutureEntry : taskRecords.entrySet()) {
            try {
                TaskRecord taskRecord = stringFutureEntry.getValue();
                if (taskRecord == null || !(taskRecord.task instanceof TCPDownloadTask)) {
                    //null or not download task; do nothing keep search;
                } else {

                    return false;
                }
            } catch (Exception ignored) {
            }
        }

        return true;
    }

    /**
     * An unknown tid gives STATE_IDLE, so it looks the same as a task that has not started.
     */
    public int getTaskState(String tid) {
        if (taskRecords.containsKey(tid)) {
            TaskRecord taskRecord = taskRecords.get(tid);
            return taskRecord.task.getState();
        }

        return TCPBaseTask.STATE_IDLE;
    }

    public void pauseTask(String tid) {
        if (taskRecords.containsKey(tid)) {
            TaskRecord taskRecord = taskRecords.get(tid);
            taskRecord.task.pause();
        }
    }

    public void resumeTask(String tid) {
        if (taskRecords.containsKey(tid)) {
            TaskRecord taskRecord = taskRecords.get(tid);
            taskRecord.task.resume();
        }
    }

    /**
     * A tid already in the map is ignored without a callback; synchronized, like downloadFile,
     * keeps two calls with the same tid from both passing the check.
     */
    public  synchronized void uploadFile(String tid, String path, FileTransferCmd cmd, OnFileTransferEventListener listener) {
        KLog.i("uploadFilesAfterQuery tcpclienttask tid: "+tid);
        if (!taskRecords.containsKey(tid)) {
            ReactorClient uploadReactorClient = new ReactorClient();
            uploadReactorClient.init(deviceIp,devicePort);

            TCPUploadTask uploadTask = new TCPUploadTask.Builder()
                    .tid(tid)
                    .uploadPath(path)
                    .onFileTransferEventListener(this)
                    .setReactorClient(uploadReactorClient)
                    .setCmd(cmd)
                    .build();
            // The record is stored before the task runs, so a task that finishes first still
            // finds its tid.
            FutureTask<Boolean> future = new FutureTask<Boolean>(uploadTask, new Boolean(true));
            TaskRecord taskRecord = new TaskRecord();
            taskRecord.future = future;
            taskRecord.task = uploadTask;
            taskRecord.listener = listener;
            taskRecords.put(tid, taskRecord);
            // The FutureTask wraps the task with a fixed true result; its future is what the
            // cancel methods interrupt.
            uploadExecutor.execute(future);
        }
    }


    public synchronized void downloadFile(String tid, String path,
                                          FileTransferCmd cmd,
                                          OnFileTransferEventListener listener) {
        Log.i(TAG,"downloadFile tid = " + tid);
        if (!taskRecords.containsKey(tid)) {
            ReactorClient downloadReactorClient = new ReactorClient();
            downloadReactorClient.init(deviceIp,devicePort);

            TCPDownloadTask downloadTask = new TCPDownloadTask.Builder()
                    .tid(tid)
                    .setCmd(cmd)
                    .downloadPath(path)
                    .onFileTransferEventListener(this)
                    .setReactorClient(downloadReactorClient)
                    .build();
            Log.i(TAG,"Executor downloadTask");
            FutureTask<Boolean> future = new FutureTask<Boolean>(downloadTask, new Boolean(true));
            TaskRecord taskRecord = new TaskRecord();
            taskRecord.future = future;
            taskRecord.task = downloadTask;
            taskRecord.listener = listener;
            taskRecords.put(tid, taskRecord);
            // The record is put before execute, like the upload path, so early callbacks find it.
            downloadExecutor.execute(future);
        }
    }

    /**
     * Cancels every task, removes its record through the iterator, which ConcurrentHashMap allows
     * during iteration, and returns the tids it saw. An entry with an empty key is cancelled but
     * not listed; a null record is listed but kept.
     */
    public List<String> changeNetTypeTaskList() {
        List<String> tasks = new ArrayList<>();
        try {
            if (taskRecords != null) {
                Iterator<Map.Entry<String, TaskRecord>> iterator = taskRecords.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, TaskRecord> entry = iterator.next();
                    String key = entry.getKey();
                    TaskRecord taskRecord = entry.getValue();
                    try {
                        if (!TextUtils.isEmpty(key)) {
                            tasks.add(key);
                        }

                        if (taskRecord != null) {
                            Future<Boolean> future = taskRecord.future;
                            if (!future.isDone()) {
                                future.cancel(true);
                            }
                            iterator.remove();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

}
