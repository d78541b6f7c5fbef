/*
 * Carries a download task listing: one Downloadbean per task plus a Statbean with aggregate speeds
 * and active, waiting and stopped counts. Both are plain mutable beans whose accessors store and
 * return values directly, with no checks or copies. The two parts are set independently, so
 * nothing here keeps the counts in step with the contents of the list. Unlike the detail bean in
 * the same package, a task entry carries only a file count, not per-file data or a directory.
 */
package com.obderix.jaldetra.model.retrofit.frp;

import java.util.List;

public class FrpDownloadTaskRespBean {
    /**
     * Null until setDownload is called; a null list and an empty one are distinct states that
     * callers must handle separately.
     */
    private List<Downloadbean> download;
    private Statbean stat;

    /**
     * Hands back the stored list itself, so edits made through the returned reference change this
     * bean.
     */
    public List<Downloadbean> getDownload() {
        return download;
    }

    public Statbean getStat() {
        return stat;
    }

    public void setDownload(List<Downloadbean> download) {
        this.download = download;
    }

    public void setStat(Statbean stat) {
        this.stat = stat;
    }

    /**
     * Summary of one task. Sizes and speeds are long so byte totals above the int limit fit, and
     * fileCount stands in for a file list.
     */
    public static class Downloadbean {
        private long completedLength;
        private int connections;
        private long downloadSpeed;
        private int errorCode;
        private String errorMessage;
        /**
         * Reads 0 when unset, which looks the same as a task with no files.
         */
        private int fileCount;
        private String fileName;
        private String gid;
        private int numSeeders;
        private String status;
        private long totalLength;
        private long uploadSpeed;

        public long getCompletedLength() {
            return completedLength;
        }

        public int getConnections() {
            return connections;
        }

        public long getDownloadSpeed() {
            return downloadSpeed;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getFileCount() {
            return fileCount;
        }

        public String getFileName() {
            return fileName;
        }

        public String getGid() {
            return gid;
        }

        public int getNumSeeders() {
            return numSeeders;
        }

        public String getStatus() {
            return status;
        }

        public long getTotalLength() {
            return totalLength;
        }

        public long getUploadSpeed() {
            return uploadSpeed;
        }

        public void setCompletedLength(long completedLength) {
            this.completedLength = completedLength;
        }

        public void setConnections(int connections) {
            this.connections = connections;
        }

        public void setDownloadSpeed(long downloadSpeed) {
            this.downloadSpeed = downloadSpeed;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public void setFileCount(int fileCount) {
            this.fileCount = fileCount;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setNumSeeders(int numSeeders) {
            this.numSeeders = numSeeders;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotalLength(long totalLength) {
            this.totalLength = totalLength;
        }

        public void setUploadSpeed(long uploadSpeed) {
            this.uploadSpeed = uploadSpeed;
        }
    }

    /**
     * Aggregate counters, stored as separate values; nothing here checks that numActive,
     * numWaiting and numStopped match the length of the download list.
     */
    public static class Statbean {
        /**
         * Speeds are long and read 0 until set.
         */
        private long downloadSpeed;
        private int numActive;
        private int numStopped;
        private int numWaiting;
        private long uploadSpeed;

        public long getDownloadSpeed() {
            return downloadSpeed;
        }

        public int getNumActive() {
            return numActive;
        }

        public int getNumStopped() {
            return numStopped;
        }

        public int getNumWaiting() {
            return numWaiting;
        }

        public long getUploadSpeed() {
            return uploadSpeed;
        }

        public void setDownloadSpeed(long downloadSpeed) {
            this.downloadSpeed = downloadSpeed;
        }

        public void setNumActive(int numActive) {
            this.numActive = numActive;
        }

        public void setNumStopped(int numStopped) {
            this.numStopped = numStopped;
        }

        public void setNumWaiting(int numWaiting) {
            this.numWaiting = numWaiting;
        }

        public void setUploadSpeed(long uploadSpeed) {
            this.uploadSpeed = uploadSpeed;
        }
    }
}
