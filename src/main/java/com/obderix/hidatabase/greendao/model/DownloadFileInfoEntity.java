/*
 * Holds one download task as a flat record under a nullable Long id. The full constructor loads
 * every column, and the empty one plus the setters build a record field by field. Unlike the
 * upload record it keeps no count of bytes done, only the isFinished and isError flags, errorCode
 * and finishTime.
 */
package com.obderix.hidatabase.greendao.model;

public class DownloadFileInfoEntity {

    private Long id;//使用Long代替long
    private String did;
    private String userid;
    private String file_id;
    private String localpath;
    private String servicepath;
    private long fileSize;
    private String md5;
    private String taskid;
    /**
     * Both status flags start false, so a record built with the no-arg constructor reads as
     * neither finished nor failed.
     */
    private boolean isFinished = false;
    private boolean isError = false;
    /**
     * Defaults to 0 until set; read it together with isError, since 0 is also the value of a
     * record that never failed.
     */
    private int errorCode;
    /**
     * Stays 0 until setFinishTime is called or the full constructor supplies a value.
     */
    private long finishTime = 0L;

    /**
     * Parameters follow field declaration order, 13 in all; positional callers depend on that
     * order.
     */
    public DownloadFileInfoEntity(Long id, String did, String userid, String file_id,
                                  String localpath, String servicepath, long fileSize,
                                  String md5, String taskid, boolean isFinished,
                                  boolean isError, int errorCode, long finishTime) {
        this.id = id;
        this.did = did;
        this.userid = userid;
        this.file_id = file_id;
        this.localpath = localpath;
        this.servicepath = servicepath;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.taskid = taskid;
        this.isFinished = isFinished;
        this.isError = isError;
        this.errorCode = errorCode;
        this.finishTime = finishTime;
    }

    /**
     * Leaves every reference field null, fileSize and errorCode 0, and both flags false.
     */
    public DownloadFileInfoEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getServicepath() {
        return servicepath;
    }

    public void setServicepath(String servicepath) {
        this.servicepath = servicepath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * Accessors for the boolean flags use the get prefix, as in getIsFinished and getIsError.
     */
    public boolean getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }
}
