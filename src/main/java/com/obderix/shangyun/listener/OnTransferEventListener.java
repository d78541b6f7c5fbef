/*
 * Callbacks for upload and download tasks keyed by a Long id. Each direction reports start,
 * progress, finish and an int error code separately.
 */
package com.obderix.shangyun.listener;

public interface OnTransferEventListener {


    void onUploadTaskFinish(Long id);

    void onDownloadTaskFinish(Long id);

    void onUploadTaskStart(Long id);

    void onDownloadTaskStart(Long id);

    void onDownloadTaskError(Long id, int errorCode);

    void onUploadTaskError(Long id, int errorCode);

    void onUploadTaskProgress(Long id, long progress);

    void onDownloadTaskProgress(Long id, long progress);

}
