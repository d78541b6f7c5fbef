/*
 * Holds one asynchronous file task as the server returns it, with its status code, timestamps,
 * destination, progress and nested details. Every status check compares the single status field
 * against the ASYNC_STATUS_ constants. The note, param and pauseInfo data each appear twice, as a
 * plain string and as a nested object (NoteObj, ParamObj, PauseInfoObj). The class never derives
 * one form from the other. The nested classes are plain holders filled the same way.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileAsyncTaskRespBean {
    /**
     * The codes are not ordered by progress: ERROR and PAUSE are negative, RETRY sits between
     * FINISH and STOPING, and RUNING is 9. Test them for equality, not by range.
     */
    public static final int ASYNC_STATUS_INIT = 0;
    public static final int ASYNC_STATUS_FINISH = 1;
    public static final int ASYNC_STATUS_STOPING = 3;
    public static final int ASYNC_STATUS_STOP = 4;
    public static final int ASYNC_STATUS_PAUSE = -2;
    public static final int ASYNC_STATUS_ERROR = -1;
    public static final int ASYNC_STATUS_RETRY = 2;
    public static final int ASYNC_STATUS_RUNING = 9;

    private String clazz;
    private long createTime;
    /**
     * Gson fills id from either an "id" or an "asyncId" key in the JSON, and writes it back out
     * under "id".
     */
    @SerializedName(value = "id", alternate = {"asyncId"})
    private String id;
    private String note;
    private NoteObj noteObj;
    private int order;
    private String param;
    private ParamObj paramObj;
    private String pauseInfo;
    private PauseInfoObj pauseInfoObj;
    private ProgressBean progress;
    private String shareId;
    /**
     * An int defaults to 0, which equals ASYNC_STATUS_INIT, so a task whose status was never set
     * reads as both init and waiting.
     */
    private int status;
    private long toAlbumId;
    private String toPath;
    private int type;
    private String uid;
    private long updateTime;

    public String getClazz() {
        return clazz;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public NoteObj getNoteObj() {
        return noteObj;
    }

    public int getOrder() {
        return order;
    }

    public String getParam() {
        return param;
    }

    public ParamObj getParamObj() {
        return paramObj;
    }

    public String getPauseInfo() {
        return pauseInfo;
    }

    public PauseInfoObj getPauseInfoObj() {
        return pauseInfoObj;
    }

    public ProgressBean getProgress() {
        return progress;
    }

    public String getShareId() {
        return shareId;
    }

    public int getStatus() {
        return status;
    }

    public long getToAlbumId() {
        return toAlbumId;
    }

    public String getToPath() {
        return toPath;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isStatusError() {
        return this.status == ASYNC_STATUS_ERROR;
    }

    public boolean isStatusFinish() {
        return this.status == ASYNC_STATUS_FINISH;
    }

    public boolean isStatusInit() {
        return this.status == ASYNC_STATUS_INIT;
    }

    public boolean isStatusPause() {
        return this.status == ASYNC_STATUS_PAUSE;
    }

    public boolean isStatusRuning() {
        return this.status == ASYNC_STATUS_RUNING;
    }

    public boolean isStatusStop() {
        return this.status == ASYNC_STATUS_STOP;
    }

    public boolean isStatusStoping() {
        return this.status == ASYNC_STATUS_STOPING;
    }

    /**
     * Waiting covers two codes, 0 (INIT) and 2 (RETRY). A status of 0 makes both isStatusInit and
     * isStatusWait true, while RETRY has no predicate of its own and is seen only through this
     * one.
     */
    public boolean isStatusWait() {
        return this.status == ASYNC_STATUS_INIT || this.status == ASYNC_STATUS_RETRY;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNoteObj(NoteObj noteObj) {
        this.noteObj = noteObj;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setParamObj(ParamObj paramObj) {
        this.paramObj = paramObj;
    }

    public void setPauseInfo(String pauseInfo) {
        this.pauseInfo = pauseInfo;
    }

    public void setPauseInfoObj(PauseInfoObj pauseInfoObj) {
        this.pauseInfoObj = pauseInfoObj;
    }

    public void setProgress(ProgressBean progressBean) {
        this.progress = progressBean;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToAlbumId(long toAlbumId) {
        this.toAlbumId = toAlbumId;
    }

    public void setToPath(String toPath) {
        this.toPath = toPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Progress counters stored as given; percent is not recomputed here from now and total, and
     * nothing in this class keeps the three in step.
     */
    public static class ProgressBean {
        private int now;
        private double percent;
        private int total;

        public int getNow() {
            return now;
        }

        public double getPercent() {
            return percent;
        }

        public int getTotal() {
            return total;
        }

        public void setNow(int now) {
            this.now = now;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Task parameters; getSrcList returns the stored list itself, so a caller that edits it
     * changes this object's list, and count is never checked against the list's size.
     */
    public static class ParamObj {
        private int count;
        private String dest;
        private String name;
        private String owner;
        private List<String> srcList;

        public int getCount() {
            return count;
        }

        public String getDest() {
            return dest;
        }

        public String getName() {
            return name;
        }

        public String getOwner() {
            return owner;
        }

        public List<String> getSrcList() {
            return srcList;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDest(String dest) {
            this.dest = dest;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setSrcList(List<String> srcList) {
            this.srcList = srcList;
        }
    }

    /**
     * Two plain counters; nothing here checks that rowIndex stays within rowTotal.
     */
    public static class PauseInfoObj {
        private int rowIndex;
        private int rowTotal;

        public int getRowIndex() {
            return rowIndex;
        }

        public int getRowTotal() {
            return rowTotal;
        }

        public void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        public void setRowTotal(int rowTotal) {
            this.rowTotal = rowTotal;
        }
    }

    /**
     * Its status field is separate from the outer task status and no code here ties it to the
     * ASYNC_STATUS_ constants; success and failure are not checked to add up to total.
     */
    public static class NoteObj {
        private int failure;
        private int status;
        private int success;
        private int total;

        public int getFailure() {
            return failure;
        }

        public int getStatus() {
            return status;
        }

        public int getSuccess() {
            return success;
        }

        public int getTotal() {
            return total;
        }

        public void setFailure(int failure) {
            this.failure = failure;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
