/*
 * Callbacks for the lifecycle of one file transfer task keyed by a string tid, including progress
 * as a long.
 */
package com.obderix.shangyun.listener;

public interface OnFileTransferEventListener {


    void OnTaskRunning(String tid);
    void onTaskPause(String tid);
    void onTaskResume(String tid);
    void onTaskError(String tid, int errorCode);
    void OnTaskFinish(String tid);
    void OnTaskProgress(String tid, long progress);
}
