package app.transfer2;

/**
 * Progress and outcome of the P2P upload and download tasks, keyed by the task's database id, plus
 * the device token a request is built with (resolveUrl: a freshly fetched one, after the device
 * rejected the cached one; resolveName: the cached one if there is one).
 */
public interface TaskCallback {
    void onUploadFailed(Long id, int error);
    void onUploadProgress(Long id, long progress);
    void onUploadStarted(Long id);
    void onUploadFinished(Long id);
    void onTaskStarted(Long id);
    void onDownloadFinished(Long id);
    void onDownloadResponse(Long id);
    void onDownloadFailed(Long id, int error);
    void onDownloadProgress(Long id, long progress);

    String resolveUrl(String deviceId);
    String resolveName(String deviceId);
}
