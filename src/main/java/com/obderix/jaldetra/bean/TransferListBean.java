/*
 * Models one row of a transfer list shown through a com.chad.library multi-item adapter, which
 * calls getItemType to choose the row layout. A row is a header or an item that is in progress or
 * finished. The row holds references to transfer, upload and download entities, and any of them
 * may be null. Nothing here links those references to isUpload or isDoing, so callers keep them
 * consistent.
 */
package com.obderix.jaldetra.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;

public class TransferListBean implements MultiItemEntity {
    /**
     * The type values are not in display order: head is 2, doing 1 and finish 3, and the adapter
     * has to register layouts under these exact numbers.
     */
    public static final int ITEMTYPE_HEAD = 2;
    public static final int ITEMTYPE_ITEM_DOING = 1;
    public static final int ITEMTYPE_ITEM_FINISH = 3;
    /**
     * These two ids are negative, so they cannot equal any non-negative entity id.
     */
    public static final Long HEAD_DOING_ID = -1L;
    public static final Long HEAD_FINISH_ID = -2L;
    private boolean isFold;
    private boolean isStopAll;
    /**
     * Defaults to 0, which matches none of the three ITEMTYPE constants until setMyItemType is
     * called.
     */
    private int myItemType;
    private boolean isDoing;
    private boolean isUpload;
    private TransferFileInfo transferEntity;
    private UploadFileInfo uploadFileInfoEntity;
    private DownloadFileInfoEntity downloadFileInfoEntity;
    /**
     * Boxed and null until set. Compare it to HEAD_DOING_ID or HEAD_FINISH_ID with equals, which
     * compares values however each Long was created.
     */
    private Long id;
    private int taskNum;
    private String transferType;

    @Override
    public int getItemType() {
        return myItemType;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public void setMyItemType(int myItemType) {
        this.myItemType = myItemType;
    }

    public boolean isStopAll() {
        return isStopAll;
    }

    public void setStopAll(boolean stopAll) {
        isStopAll = stopAll;
    }

    public boolean isDoing() {
        return isDoing;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setDoing(boolean doing) {
        isDoing = doing;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public TransferFileInfo getTransferEntity() {
        return transferEntity;
    }

    public void setTransferEntity(TransferFileInfo transferEntity) {
        this.transferEntity = transferEntity;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }
}
