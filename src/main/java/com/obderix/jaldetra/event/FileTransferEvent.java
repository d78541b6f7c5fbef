/*
 * Immutable message describing a file transfer task: task id, message key, and either a progress
 * value or an error code. Message constants name task lifecycle steps, screen refresh requests and
 * upload or download totals. sendRefreshTransferIcon posts a refresh request to the default RxBus
 * that is tied to no task.
 */
package com.obderix.jaldetra.event;

import me.goldze.mvvmhabit.bus.RxBus;

public class FileTransferEvent {

    public static final String MSG_ONTASKFINISH = "OnTaskFinish";
    public static final String MSG_ONTASKERROR = "onTaskError";
    public static final String MSG_ONTASKPROGRESS = "OnTaskProgress";
    public static final String MSG_ONTASKRUNNING = "OnTaskRunning";
    public static final String MSG_ONTASKPAUSE = "onTaskPause";
    public static final String MSG_ONTASKRESUME = "onTaskResume";
    public static final String MSG_ONTASKNUMCHANGE = "onTaskNumChange";

    /**
     * Used as the task id when the event is not about a real task, as in sendRefreshTransferIcon.
     */
    public static final String MSG_FAILTID = "-1112222-";
    /**
     * 备份界面监听该事件后更新ui
     */
    public static final String MSG_HARDDISK_REFRESH = "harddisk_refresh";
    public static final String MSG_HARDDISK_REFRESH_PHONE = "harddisk_refresh_phone";
    public static final String MSG_HARDDISK_REFRESH_PHONE1 = "harddisk_refresh_phone1";
    /**
     * 测试传输界面，监听该事件后更新ui
     */
    public static final String MSG_TESTTRANSFER = "testtransfer";
    /**
     * 文件传输界面刷新上传页
     */
    public static final String MSG_TESTTRANSFER_UPLOAD = "testtransfer_upload";
    /**
     * 文件传输界面刷新下载页
     */
    public static final String MSG_TESTTRANSFER_DOWNLOAD = "testtransfer_download";
    /**
     * 实时监控，相册等界面监听界面按钮状态
     */
    public static final String MSG_TRANSFER_REFRESH_BTNICON = "transfer_refresh_btn";

    /**
     * 上传进度
     */
    public static final String UPLOADING_TOTAL_FLAG = "uploadingTotal";
    /**
     * 上传完成
     */
    public static final String UPLOADING_FINISH_FLAG = "uploadingfinish";

    /**
     * 下载进度
     */
    public static final String DOWNLOADING_TOTAL_FLAG = "downloadingTotal";
    /**
     * 下载完成
     */
    public static final String DOWNLOADING_FINISH_FLAG = "downloadingfinish";

    /**
     * No setters exist, so these stay as the constructor left them. The three-argument
     * constructors set either errorCode or progress, and the other keeps 0.
     */
    private String message = "";
    private String tid = "";
    private long progress = 0;
    private int errorCode = 0;

    public FileTransferEvent(String tid, String message) {
        this.message = message;
        this.tid = tid;
    }

    public FileTransferEvent(String tid, String message, int errorCode) {
        this.message = message;
        this.tid = tid;
        this.errorCode = errorCode;
    }


    /**
     * A long third argument selects this constructor; an int argument selects the errorCode one
     * instead.
     */
    public FileTransferEvent(String tid, String message, long progress) {
        this.message = message;
        this.tid = tid;
        this.progress = progress;
    }

    public String getMessage() {
        return message;
    }

    public String getTid() {
        return tid;
    }

    public long getProgress() {
        return progress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Subscribers filter on MSG_TRANSFER_REFRESH_BTNICON to update transfer button icons.
     */
    public static void sendRefreshTransferIcon() {
        RxBus.getDefault().post(new FileTransferEvent(MSG_FAILTID, FileTransferEvent.MSG_TRANSFER_REFRESH_BTNICON));
    }
}
