/*
 * Holds one upload task as a flat record. It carries location and identity fields, isFinished and
 * isError flags with errorCode, a running uploadedSize, the safebox, autobackup and baby_fav
 * flags, and timestamps. The 20-argument constructor fills every field in declaration order, the
 * no-arg constructor plus the setters build one field by field, and toString prints only part of
 * the record.
 */
package com.obderix.hidatabase.greendao.model;

public class UploadFileInfoEntity {

    private Long id;//使用Long代替long
    private String did;
    private String userid;
    private String localpath;
    private String servicepath;
    /**
     * fileSize has no initializer, so it is 0 until set; the constructor takes it as the sixth
     * argument.
     */
    private long fileSize;
    private String md5;
    private String taskid;
    /**
     * Both flags start false, and nothing here keeps them exclusive, so a record holds both true
     * if both setters are called with true.
     */
    private boolean isFinished = false;
    private boolean isError = false;
    private int errorCode;
    /**
     * Starts at 0 and changes only through setUploadedSize or the constructor; nothing here checks
     * it against fileSize.
     */
    private long uploadedSize = 0L;
    /**
     * Spelled filename here but fileName in TransferEntity; the accessors are getFilename and
     * setFilename.
     */
    private String filename;
    //是否是隐藏文件
    private boolean safebox = false;
    //是否是自动备份文件
    private boolean autobackup = false;

    private boolean baby_fav = false;

    //创建时间
    private long create_time;

    /**
     * dst_fid has no initializer and stays null until the constructor or setDst_fid supplies it.
     */
    private String dst_fid;
    /**
     * Stays 0 until set, like the download record's finishTime.
     */
    private long finishTime = 0L;
    private String repeatType;


    /**
     * Parameters follow field declaration order, 20 in all, unlike TransferEntity, whose
     * constructor moves autobackup.
     */
    public UploadFileInfoEntity(Long id, String did, String userid, String localpath,
                                String servicepath, long fileSize, String md5, String taskid,
                                boolean isFinished, boolean isError, int errorCode,
                                long uploadedSize, String filename, boolean safebox,
                                boolean autobackup, boolean baby_fav, long create_time,
                                String dst_fid, long finishTime, String repeatType) {
        this.id = id;
        this.did = did;
        this.userid = userid;
        this.localpath = localpath;
        this.servicepath = servicepath;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.taskid = taskid;
        this.isFinished = isFinished;
        this.isError = isError;
        this.errorCode = errorCode;
        this.uploadedSize = uploadedSize;
        this.filename = filename;
        this.safebox = safebox;
        this.autobackup = autobackup;
        this.baby_fav = baby_fav;
        this.create_time = create_time;
        this.dst_fid = dst_fid;
        this.finishTime = finishTime;
        this.repeatType = repeatType;
    }

    /**
     * Leaves strings null, numbers 0 and the five booleans false.
     */
    public UploadFileInfoEntity() {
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

    public boolean getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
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

    /**
     * Covers id through uploadedSize only; filename, safebox, autobackup, baby_fav, create_time,
     * dst_fid, finishTime and repeatType are left out, so two records can print the same text and
     * still differ. String fields print inside single quotes, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "UploadFileInfoEntity{" +
                "id=" + id +
                ", did='" + did + '\'' +
                ", userid='" + userid + '\'' +
                ", localpath='" + localpath + '\'' +
                ", servicepath='" + servicepath + '\'' +
                ", fileSize=" + fileSize +
                ", md5='" + md5 + '\'' +
                ", taskid='" + taskid + '\'' +
                ", isFinished=" + isFinished +
                ", isError=" + isError +
                ", errorCode=" + errorCode +
                ", uploadedSize=" + uploadedSize +
                '}';
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean getSafebox() {
        return this.safebox;
    }

    public void setSafebox(boolean safebox) {
        this.safebox = safebox;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getDst_fid() {
        return this.dst_fid;
    }

    public void setDst_fid(String dst_fid) {
        this.dst_fid = dst_fid;
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Boolean accessors keep the get prefix: getAutobackup, getSafebox, getBaby_fav,
     * getIsFinished, getIsError.
     */
    public boolean getAutobackup() {
        return this.autobackup;
    }

    public void setAutobackup(boolean autobackup) {
        this.autobackup = autobackup;
    }

    public boolean getBaby_fav() {
        return baby_fav;
    }

    public void setBaby_fav(boolean baby_fav) {
        this.baby_fav = baby_fav;
    }

    /**
     * repeatType takes any string; nothing here checks it against TransferEntity's REPEATTYPE_
     * constants.
     */
    public String getRepeatType() {
        return this.repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }
}
