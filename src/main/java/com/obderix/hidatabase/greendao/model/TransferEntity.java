/*
 * Holds one upload or download task as a flat record. String constants name the values used for
 * transferType, statusType and repeatType, and the full constructor or the setters fill the
 * fields. toTransferFileInfo copies every field into a new TransferFileInfo, and getTid renders
 * the Long id as text.
 */
package com.obderix.hidatabase.greendao.model;

import app.cloud.model.TransferFileInfo;

/**
 * 传输任务数据库
 */
public class TransferEntity {

    /**
     * 停止、等待、暂停、恢复、运行中、错误、完成
     */
    public static final String STATUS_STOP = "stop";
    /**
     * Status values are stored as plain strings, so comparisons against statusType have to use
     * equals, not ==.
     */
    public static final String STATUS_WAIT = "wait";
    public static final String STATUS_PAUSE = "pause";
    //恢复
    public static final String STATUS_RESURME = "resume";
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_FINISHED = "finished";
    /**
     * Values stored in repeatType; like the status constants, they are compared as strings.
     */
    public static final String REPEATTYPE_RENAME = "rename";

    public static final String REPEATTYPE_COVER = "cover";

    /**
     * upload;download;
     */
    public static final String TRANSFERTYPE_UPLOAD = "upload";
    /**
     * Values for transferType; any other string, including the null left by the no-arg
     * constructor, matches neither.
     */
    public static final String TRANSFERTYPE_DOWNLOAD = "download";

    //是否自动备份任务
    private boolean autobackup = false;
    private Long id;//使用Long代替long
    private String did;
    private String userid;
    private String md5;
    private String fileName;
    private String localpath;
    private String servicepath;
    /**
     * Has no initializer, so it is 0 until the constructor or setTotalSize sets it; transferSize
     * carries an explicit 0.
     */
    private long totalSize;
    private long transferSize = 0l;
    private String dst_fid;
    /**
     * transferType and statusType are plain Strings with no check, so the constructor and the
     * setters store whatever text they are given.
     */
    private String transferType;
    private String statusType;
    private int errorCode;
    //优先级
    private int level;
    /**
     * fileId and taskid are separate text fields and neither is derived from id; getTid reads only
     * id.
     */
    private String fileId;
    private String taskid;

    //创建时间
    private long create_time;
    //文件重名的时候的覆盖情况:
    private String repeatType;
    //是否是隐藏文件
    private boolean safebox = false;

    //是否是fav
    private boolean baby_fav = false;

    /**
     * fileType, dateAdded, owner and icon are the last four constructor parameters and the last
     * four fields copied into TransferFileInfo before the fixed values.
     */
    private String fileType;// 文件类型

    private long dateAdded; // 文件加入时间

    private String owner;// 文件拥有者

    private String icon;// 文件缩略图

    /**
     * The argument order differs from field declaration order: autobackup, declared first, is the
     * fourteenth parameter, right after errorCode. toTransferFileInfo passes the same 25 values in
     * this same order, so a new field belongs at the matching position in both.
     */
    public TransferEntity(Long id, String did, String userid, String md5, String fileName,
            String localpath, String servicepath, long totalSize, long transferSize,
            String dst_fid, String transferType, String statusType, int errorCode,
            boolean autobackup, int level, String fileId, String taskid, long create_time,
            String repeatType, boolean safebox, boolean baby_fav, String fileType,
            long dateAdded, String owner, String icon) {
        this.id = id;
        this.did = did;
        this.userid = userid;
        this.md5 = md5;
        this.fileName = fileName;
        this.localpath = localpath;
        this.servicepath = servicepath;
        this.totalSize = totalSize;
        this.transferSize = transferSize;
        this.dst_fid = dst_fid;
        this.transferType = transferType;
        this.statusType = statusType;
        this.errorCode = errorCode;
        this.autobackup = autobackup;
        this.level = level;
        this.fileId = fileId;
        this.taskid = taskid;
        this.create_time = create_time;
        this.repeatType = repeatType;
        this.safebox = safebox;
        this.baby_fav = baby_fav;
        this.fileType = fileType;
        this.dateAdded = dateAdded;
        this.owner = owner;
        this.icon = icon;
    }




    /**
     * Leaves reference fields null, numbers 0 and the three booleans false; transferSize and the
     * booleans have explicit initializers that give those same values.
     */
    public TransferEntity() {
    }

    /**
     * The same TRANSFER_ENTITY row as the live TransferFileInfo that the DAO stores, column by
     * column in the DAO's order; the columns this entity has no field for keep their defaults.
     */
    public TransferFileInfo toTransferFileInfo() {
        // The first 25 arguments are this object's fields, and the 14 after icon are fixed
        // literals (four 0s, then false, null and false values), so nothing in this entity feeds
        // those TransferFileInfo arguments. Each call builds a new object, and later setter calls
        // on this entity do not reach one already returned.
        return new TransferFileInfo(id, did, userid, md5, fileName, localpath, servicepath, totalSize,
                transferSize, dst_fid, transferType, statusType, errorCode, autobackup, level, fileId,
                taskid, create_time, repeatType, safebox, baby_fav, fileType, dateAdded, owner, icon,
                0, 0, 0, 0, false, null, null, null, false, null, null, null, null, false);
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTransferSize() {
        return transferSize;
    }

    public void setTransferSize(long transferSize) {
        this.transferSize = transferSize;
    }

    public String getDst_fid() {
        return dst_fid;
    }

    public void setDst_fid(String dst_fid) {
        this.dst_fid = dst_fid;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }




    /**
     * Converts through String.valueOf(Object): an id of 42 gives "42", while a null id, as on a
     * fresh no-arg object, gives the text "null" rather than an empty string.
     */
    public String getTid() {
        try {
            return String.valueOf(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * autobackup, safebox and baby_fav use get-prefixed accessors, like the boolean fields of the
     * other entities.
     */
    public boolean getAutobackup() {
        return this.autobackup;
    }

    public void setAutobackup(boolean autobackup) {
        this.autobackup = autobackup;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLocalpath() {
        return this.localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getServicepath() {
        return this.servicepath;
    }

    public void setServicepath(String servicepath) {
        this.servicepath = servicepath;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTaskid() {
        return this.taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getRepeatType() {
        return this.repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public boolean getSafebox() {
        return this.safebox;
    }

    public void setSafebox(boolean safebox) {
        this.safebox = safebox;
    }

    public boolean getBaby_fav() {
        return baby_fav;
    }

    public void setBaby_fav(boolean baby_fav) {
        this.baby_fav = baby_fav;
    }


    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
