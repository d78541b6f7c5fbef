/*
 * Describes a transfer request by path or by task id with a sort order, or by page size with a
 * counts map, and adds a mutable finished state and info.
 */
package app.model;

import app.cloud.model.TransferFileInfo;

import java.util.Map;

public class TransferTask {

    public String path;

    public Long taskId;

    public Map<Long, Long> counts;

    /**
     * Starts at -1, and only the page-size constructor overwrites it.
     */
    public int pageSize = -1;

    public TransferFileInfo info;

    /**
     * offset, retryCount and remark have no constructor parameter or accessor here, so they are
     * read and written only through the public fields.
     */
    public long offset = 0;

    public int retryCount = 0;

    public String remark = "";

    public boolean finished;

    /**
     * Starts at -2, and only the path and task-id constructors overwrite it.
     */
    public int sortOrder = -2;

    public TransferTask() {
    }

    public TransferTask(String path, int sortOrder) {
        this.path = path;
        this.sortOrder = sortOrder;
    }

    public TransferTask(Long taskId, int sortOrder) {
        this.taskId = taskId;
        this.sortOrder = sortOrder;
    }

    public TransferTask(int pageSize, Map<Long, Long> counts) {
        this.pageSize = pageSize;
        this.counts = counts;
    }


    public Map<Long, Long> getCounts() {
        return counts;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Long getTaskId() {
        return taskId;
    }

    public String getPath() {
        return path;
    }

    public int getSortOrder() {
        return sortOrder;
    }


    public TransferFileInfo getInfo() {
        return info;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setInfo(TransferFileInfo info) {
        this.info = info;
    }
}
