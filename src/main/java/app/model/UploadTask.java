/*
 * Describes one upload list entry as a task id, a title and an active flag, plus one of size,
 * count or subtitle chosen by constructor overload, while kind, info and status are set later
 * through setters.
 */
package app.model;

import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;

public class UploadTask {

    public String title = "";

    public String subtitle = "";

    public long size = 0;

    public int count = 0;

    /**
     * Size, count and subtitle keep their defaults of 0, 0 and the empty string here.
     */
    public UploadTask(Long taskId, String title, boolean active) {
        this.taskId = taskId;
        this.title = title;
        this.active = active;
    }

    /**
     * The long size parameter selects this overload over the int count one, so a call that passes
     * an int literal such as 5 reaches the count constructor instead.
     */
    public UploadTask(Long taskId, String title, long size, boolean active) {
        this.taskId = taskId;
        this.title = title;
        this.size = size;

        this.active = active;
    }

    public UploadTask(Long taskId, String title, int count, boolean active) {
        this.taskId = taskId;
        this.title = title;
        this.count = count;

        this.active = active;
    }

    public UploadTask(Long taskId, String title, String subtitle, boolean active) {
        this.taskId = taskId;
        this.title = title;
        this.subtitle = subtitle;
        this.active = active;
    }

    /**
     * Every constructor assigns this field, and declaring it below them does not change the order
     * of assignment.
     */
    public boolean active;

    public Long taskId;

    public DownloadFileInfoEntity kind;

    public TransferFileInfo info;

    public UploadFileInfo status;

    public DownloadFileInfoEntity getKind() {
        return kind;
    }


    public int getCount() {
        return count;
    }

    public Long getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public TransferFileInfo getInfo() {
        return info;
    }

    public UploadFileInfo getStatus() {
        return status;
    }

    public boolean isActive() {
        return active;
    }

    public void setKind(DownloadFileInfoEntity kind) {
        this.kind = kind;
    }

    public void setInfo(TransferFileInfo info) {
        this.info = info;
    }

    public void setStatus(UploadFileInfo status) {
        this.status = status;
    }
}
