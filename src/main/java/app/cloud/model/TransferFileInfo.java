/*
 * A mutable record for one file transfer. It holds the owning user and device, the local and
 * remote locations, content fingerprints, byte progress, chunk bookkeeping and several state
 * flags. Every field is public, so callers can go through the plain getters and setters or touch
 * the fields directly; neither path checks or derives anything. Progress is kept in two places:
 * the booleans finished, failed and cancelled, and the integer status read by isUploading,
 * isActive and isCompleted. Nothing here keeps those two in step. The long constructor sets every
 * field except selected.
 */
package app.cloud.model;

import java.util.List;

public class TransferFileInfo {


   public String deviceId;


   public String title;
   public String localPath;

   public String md5;
   public long modifiedTime;


   public String userId;
   public boolean encrypted;
   public boolean hidden;
   public boolean deleted;
   /**
    * Leaves uploadedSize at 0 and finished, failed and cancelled false through their initializers;
    * every other field keeps the Java default of null, 0 or false.
    */
   public TransferFileInfo() {}

   /**
    * Boxed so it can be null, unlike the primitive size and time fields; getFileIdText depends on
    * that.
    */
   public Long fileId;
     public long fileSize;
    /**
     * Field initializers run before a constructor body, so the long constructor overwrites this 0
     * and the false flags below with its arguments.
     */
    public long uploadedSize = 0;
        public boolean finished = false;

    public boolean failed = false;
    public boolean cancelled = false;
    /**
     * No constructor parameter covers this flag, so it starts false on both construction paths and
     * changes only through setSelected or direct assignment.
     */
    public boolean selected;


    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Arguments are matched purely by position, and the order differs from the field declarations.
     * Many neighbours share a type, such as runs of String and several long and boolean values, so
     * passing two of them in swapped order still compiles and quietly fills the wrong fields.
     * chunkIndexes keeps the caller's list reference, not a copy.
     */
    public TransferFileInfo(Long fileId, String deviceId, String userId, String localPath, String servicePath, String title, String md5, long fileSize, long uploadedSize, String taskId, String statusMessage, String uploadUrl, int retryCount, boolean finished, int priority, String remoteFolder, String pathSuffix, long createTime, String fileExtension, boolean failed, boolean cancelled, String userName, long modifiedTime, String remark, String url, int status, long chunkSize, long offset, int retryTimes, boolean deleted, List<Long> chunkIndexes, String tempPath, String hash, boolean encrypted, String groupName, String owner, String ownerDevice, String checksum, boolean hidden) {
        this.fileId = fileId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.localPath = localPath;
        this.servicePath = servicePath;
        this.title = title;
        this.md5 = md5;
        this.fileSize = fileSize;
        this.uploadedSize = uploadedSize;
        this.taskId = taskId;
        this.statusMessage = statusMessage;
        this.uploadUrl = uploadUrl;
        this.retryCount = retryCount;
        this.finished = finished;
        this.priority = priority;
        this.remoteFolder = remoteFolder;
        this.pathSuffix = pathSuffix;
        this.createTime = createTime;
        this.fileExtension = fileExtension;
        this.failed = failed;
        this.cancelled = cancelled;
        this.userName=userName;
        this.modifiedTime = modifiedTime;
        this.remark = remark;
        this.url = url;
        this.status=status;
        this.chunkSize=chunkSize;
        this.offset=offset;
        this.retryTimes=retryTimes;
        this.deleted=deleted;
        this.chunkIndexes=chunkIndexes;
        this.tempPath=tempPath;
        this.hash=hash;
        this.encrypted=encrypted;
        this.groupName=groupName;
        this.owner=owner;
        this.ownerDevice=ownerDevice;
        this.checksum=checksum;
        this.hidden=hidden;

    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public   String fileExtension;
   /**
    * Read by the status predicates below: 1 counts as uploading, 2 as completed, and both count as
    * active. Any other value, including the default 0, matches none of them.
    */
   public int status;
    public  String taskId;
    public String statusMessage;
    public String groupName;
    public long chunkSize;
    public long offset;
    /**
     * Stays null after the no-arg constructor until setChunkIndexes or the long constructor
     * supplies a list, so readers must handle null.
     */
    public List<Long> chunkIndexes;
    public String uploadUrl;
    /**
     * retryTimes and retryCount are separate counters with separate accessors; nothing in this
     * class links or bounds either one.
     */
    public int retryTimes;
    public String tempPath;
    public String hash;
    public int retryCount;
    public int priority;
    public String remoteFolder;

    public String servicePath;
    public String url;
    public String remark;
    public String userName;
    public String owner;
    public String ownerDevice;
    public long createTime;

    public String checksum;

   public String pathSuffix;



    public int getRetryTimes() {
        return retryTimes;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPathSuffix() {
        return pathSuffix;
    }

    /**
     * String.valueOf(Object) gives the text "null" for a null fileId rather than throwing, so 42L
     * becomes "42" and an unset id becomes "null". The catch branch returns an empty string.
     */
    public String getFileIdText() {
        try {
         return String.valueOf(fileId );
        } catch (Exception e) {
            e.printStackTrace();
           return "";
        }

    }

    public long getFileSize() {
        return  fileSize;
    }

    public long getUploadedSize() {
        return  uploadedSize;
    }

    public String getStatusMessage() {
        return  statusMessage;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only for status 1. For example, status 2 gives false here even though isActive is true.
     */
    public boolean isUploading() {
        return status == 1;
    }

    /**
     * Accepts both codes, so a completed transfer (status 2) still counts as active. Status 0 or
     * any other value gives false.
     */
    public boolean isActive() {
        return status == 1 || status == 2;
    }

    /**
     * Looks only at status, not at the finished flag, so the two can disagree if callers update
     * only one of them.
     */
    public boolean isCompleted() {
        return status == 2;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show through
     * this object.
     */
    public void setChunkIndexes(List<Long> chunkIndexes) {
        this.chunkIndexes = chunkIndexes;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerDevice(String ownerDevice) {
        this.ownerDevice = ownerDevice;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getOffset() {
        return offset;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Returns the stored list, not a copy, so a caller that edits it changes this transfer's chunk
     * bookkeeping directly. It may also be null.
     */
    public List<Long> getChunkIndexes() {
        return chunkIndexes;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setRemoteFolder(String remoteFolder) {
        this.remoteFolder = remoteFolder;
    }

    public String getOwner() {
        return owner;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public String getOwnerDevice() {
        return ownerDevice;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRemoteFolder() {
        return remoteFolder;
    }

    /**
     * The parameter, named artist, is stored in title.
     */
    public void setTitle(String artist) {
        this.title = artist;
    }

    public String getServicePath() {
        return servicePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getUrl() {
        return url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public int getPriority() {
        return priority;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getTitle() {
        return title;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getRemark() {
        return remark;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public String getHash() {
        return hash;
    }

    public void setPathSuffix(String pathSuffix) {
        this.pathSuffix = pathSuffix;
    }

}
