package app.transfer2;

/**
 * Callbacks keyed by task id for status, progress, size and errors, plus local and remote path
 * lookup.
 */
public interface TaskCallback {
    void updateStatus(Long id, int status);
    void updateProgress(Long id, long progress);
    void markCompleted(Long id);
    void markFailed(Long id);
    void cancel(Long id);
    void pause(Long id);
    void delete(Long id);
    void updateErrorCode(Long id, int errorCode);
    void updateTotalSize(Long id, long totalSize);

    String findLocalPath(String path);
    String findRemotePath(String path);
}
