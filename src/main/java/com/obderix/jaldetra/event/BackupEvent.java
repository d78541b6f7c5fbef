/*
 * Event reporting whether a backup upload succeeded or failed, with optional references to the
 * local file and its transfer task.
 */
package com.obderix.jaldetra.event;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.bean.LocalFileItem;

/** 备份结果事件
 */

public class BackupEvent {
    //上传成功事件
    public static final String EVENT_UPLOAD_SUCCESS="upload_success";
    //上传失败事件
    public static final String EVENT_UPLOAD_FAIL="upload_fail";

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    //事件
    private String event;
    //本地文件
    private LocalFileItem localFileItem;

    //对应传输任务
    private TransferEntity transferEntity;

    /**
     * Sets only the event; localFileItem and transferEntity stay null until their setters are
     * called.
     */
    public BackupEvent(String event) {
        this.event = event;
    }

    public LocalFileItem getLocalFileItem() {
        return localFileItem;
    }

    public void setLocalFileItem(LocalFileItem localFileItem) {
        this.localFileItem = localFileItem;
    }

    public TransferEntity getTransferEntity() {
        return transferEntity;
    }

    public void setTransferEntity(TransferEntity transferEntity) {
        this.transferEntity = transferEntity;
    }
}
