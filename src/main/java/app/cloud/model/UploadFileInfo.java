/*
 * A mutable record for one upload task: identity, local and server paths, size and md5, byte
 * progress, the finished, error, cancelled, paused and uploading flags, error details and
 * timestamps. All fields are public and the accessors are plain reads and writes. No method
 * combines the flags, so states such as finished and error both being true are not prevented. The
 * long constructor sets all twenty fields, and toString prints a subset for logging.
 */
package app.cloud.model;

public class UploadFileInfo {
    public Long fileId;
    public String deviceId;
    public String userId;
    public String localPath;
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setFileId( Long fileId) {
        this.fileId = fileId;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRemoteId(String  remoteId) {
        this.remoteId = remoteId;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public boolean isPaused() {
        return paused;
    }

    public boolean isUploading() {
        return uploading;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getExtra() {
        return extra;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Long getFileId() {
        return fileId;
    }

    public boolean isError() {
        return error;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMd5() {
        return md5;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getServicePath() {
        return servicePath;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Expected to be the total byte count that uploadedSize moves toward. No method compares the
     * two or caps uploadedSize at this value.
     */
    public long fileSize;
    public String md5;

    /**
     * Positional arguments whose order differs from the field declarations: uploadedSize comes
     * well after fileSize, and both are long. Several boolean and String arguments also sit side
     * by side, so swapped arguments compile without error and end up in the wrong fields.
     */
    public UploadFileInfo(Long fileId,String deviceId, String userId, String localPath, String servicePath, long fileSize, String md5,
                          String taskId, boolean finished, boolean error,
                          int errorCode, long uploadedSize, String extra, boolean cancelled,
                          boolean paused, boolean uploading, long createTime, String errorMessage,
                          long lastUpdateTime, String remoteId) {
        this.fileId=fileId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.localPath = localPath;
        this.servicePath = servicePath;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.taskId = taskId;
        this.finished = finished;
        this.error = error;
        this.errorCode = errorCode;
        this.uploadedSize = uploadedSize;
        this.extra = extra;
        this.cancelled = cancelled;

        this.paused = paused;
        this.uploading = uploading;
        this.createTime = createTime;
        this.errorMessage = errorMessage;
        this.lastUpdateTime = lastUpdateTime;
        this.remoteId = remoteId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String servicePath;   // 服务器存储路径
    public String taskId;        // 上传任务ID
    /**
     * Field initializers run before the constructor body, so the long constructor overwrites this
     * 0 and the false flags below; only the no-arg constructor keeps them.
     */
    public long uploadedSize = 0; // 已上传大小

    public boolean finished = false; // 上传完成
    public boolean error = false;    // 上传错误
    public int errorCode;        // 错误码
      /**
       * Set only through the long constructor, setRemoteId or direct assignment, and left out of
       * toString.
       */
      public String remoteId;
    public boolean cancelled = false; // 已取消
    public String extra;
    public boolean paused = false;   // 暂停
    public boolean uploading = false; // 是否正在上传
    public long createTime;      // 创建时间
    public String errorMessage;  // 错误信息
    public long lastUpdateTime;


    /**
     * Leaves ids, paths and messages null, the counters and times 0, and every flag false.
     */
    public UploadFileInfo() {

    }



    @Override
    public String toString() {
        // The label text uses a different type name and shorter field names than the class. String
        // values appear in single quotes, so a missing path prints as 'null'. remoteId, extra,
        // cancelled, paused, uploading, createTime, errorMessage and lastUpdateTime are not
        // printed.
        return "UploadFileInfoEntity{" +
                "id=" + fileId +
                ", did='" + deviceId + '\'' +
                ", userid='" + userId + '\'' +
                ", localpath='" + localPath + '\'' +
                ", servicepath='" + servicePath + '\'' +
                ", fileSize=" + fileSize +
                ", md5='" + md5 + '\'' +
                ", taskid='" + taskId + '\'' +
                ", isFinished=" + finished +
                ", isError=" + error +
                ", errorCode=" + errorCode +
                ", uploadedSize=" + uploadedSize +
                '}';
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
