/*
 * Mutable event describing an upload or download task by id, with a message key and one of a task
 * id, progress value or error code. Each constructor sets id, message and isUpload plus at most
 * one of these, and the rest keep their defaults of empty string or 0. The transfer entity and the
 * upload or download info objects are attached afterwards through setters and stay null otherwise.
 */
package com.obderix.jaldetra.event;

import com.obderix.hidatabase.greendao.model.TransferEntity;

import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.UploadFileInfo;

public class TransferV2Event {

    public static final String MSG_ONTASKSTART = "onTaskStart";
    public static final String MSG_ONTASKFINISH = "OnTaskFinish";
    public static final String MSG_ONTASKERROR = "onTaskError";
    public static final String MSG_ONTASKPROGRESS = "OnTaskProgress";
    public static final String MSG_ONTASKRUNNING = "OnTaskRunning";
    public static final String MSG_ONTASKPAUSE = "onTaskPause";
    public static final String MSG_ONTASKRESUME = "onTaskResume";

    /**
     * Boxed, so it may be null when a caller passes null.
     */
    private Long id;
    private String message = "";
    private String tid = "";
    private long progress = 0;
    private int errorCode = 0;

    //传输任务
    private TransferEntity transferEntity;
    //是否为上传任务
    private boolean isUpload;
    //上传任务
    private UploadFileInfo uploadFileInfoEntity;
    //下载任务
    private DownloadFileInfoEntity downloadFileInfoEntity;

    /**
     * Only this constructor sets tid; the others leave it as the empty string.
     */
    public TransferV2Event(Long id, String message, String tid, boolean isUpload) {
        this.id = id;
        this.message = message;
        this.tid = tid;
        this.isUpload = isUpload;
    }

    /**
     * Overloads are chosen by the third argument's type: passing 50 sets errorCode, while 50L
     * selects the progress constructor below.
     */
    public TransferV2Event(Long id, String message, int errorCode, boolean isUpload) {
        this.id = id;
        this.message = message;
        this.errorCode = errorCode;
        this.isUpload = isUpload;
    }

    public TransferV2Event(Long id, String message, long progress, boolean isUpload) {
        this.id = id;
        this.message = message;
        this.progress = progress;
        this.isUpload = isUpload;
    }

    /**
     * Sets neither tid, progress nor errorCode.
     */
    public TransferV2Event(Long id, String message, boolean isUpload) {
        this.id = id;
        this.message = message;
        this.isUpload = isUpload;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public TransferEntity getTransferEntity() {
        return transferEntity;
    }

    public void setTransferEntity(TransferEntity transferEntity) {
        this.transferEntity = transferEntity;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public UploadFileInfo getUploadFileInfoEntity() {
        return uploadFileInfoEntity;
    }

    public void setUploadFileInfoEntity(UploadFileInfo uploadFileInfoEntity) {
        this.uploadFileInfoEntity = uploadFileInfoEntity;
    }

    public DownloadFileInfoEntity getDownloadFileInfoEntity() {
        return downloadFileInfoEntity;
    }

    public void setDownloadFileInfoEntity(DownloadFileInfoEntity downloadFileInfoEntity) {
        this.downloadFileInfoEntity = downloadFileInfoEntity;
    }
}
