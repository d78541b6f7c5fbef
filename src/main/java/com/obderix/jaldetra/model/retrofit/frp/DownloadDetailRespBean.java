/*
 * Holds the detail of one download as a mutable bean: numbers and status for the whole transfer,
 * an optional torrent section and a list of per-file entries. Every accessor reads or writes its
 * field directly, with no validation, conversion or copying, so what one caller sets is exactly
 * what later callers get back. Nested objects and the file list are held by reference. Reference
 * fields start null until set, while numeric fields start at zero.
 */
package com.obderix.jaldetra.model.retrofit.frp;

import java.util.List;

public class DownloadDetailRespBean {
    private Bittorrentbean bittorrent;
    /**
     * Byte counts and speeds are long, so sizes past the int limit of about 2 GiB fit without
     * overflow. A caller that divides completedLength by totalLength must handle a totalLength of
     * 0, which is also its value when never set.
     */
    private long completedLength;
    private int connections;
    private String dir;
    private long downloadSpeed;
    /**
     * errorCode reads 0 both when unset and when set to 0, while errorMessage stays null until it
     * is set.
     */
    private int errorCode;
    private String errorMessage;
    private String fileName;
    private List<Filesbean> files;
    private String gid;
    private int numSeeders;
    private String status;
    private long totalLength;
    private long uploadLength;
    private long uploadSpeed;

    public Bittorrentbean getBittorrent() {
        return bittorrent;
    }

    public long getCompletedLength() {
        return completedLength;
    }

    public int getConnections() {
        return connections;
    }

    public String getDir() {
        return dir;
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

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean; it
     * is null until setFiles is called.
     */
    public List<Filesbean> getFiles() {
        return files;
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

    public long getUploadLength() {
        return uploadLength;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setBittorrent(Bittorrentbean bittorrent) {
        this.bittorrent = bittorrent;
    }

    public void setCompletedLength(long completedLength) {
        this.completedLength = completedLength;
    }

    public void setConnections(int connections) {
        this.connections = connections;
    }

    public void setDir(String dir) {
        this.dir = dir;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list are visible
     * here.
     */
    public void setFiles(List<Filesbean> files) {
        this.files = files;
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

    public void setUploadLength(long uploadLength) {
        this.uploadLength = uploadLength;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    /**
     * Torrent section, which stays null on the outer bean until setBittorrent is called, so
     * reaching info or mode needs a null check first.
     */
    public static class Bittorrentbean {
        private String comment;
        /**
         * creationDate is kept as a String, so any date arithmetic needs parsing by the caller.
         */
        private String creationDate;
        private Infobean info;
        private String mode;

        public String getComment() {
            return comment;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public Infobean getInfo() {
            return info;
        }

        public String getMode() {
            return mode;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public void setInfo(Infobean info) {
            this.info = info;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        /**
         * Wraps a single name value; reaching it takes two null checks, one for the torrent
         * section and one for info.
         */
        public static class Infobean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * One entry of the file list. Unlike the outer bean, its lengths, index and selected flag are
     * Strings, so callers must parse them before arithmetic or comparison, and parsing fails on
     * null or non-numeric text.
     */
    public static class Filesbean {
        private String completedLength;
        private String index;
        private String length;
        private String path;
        private String selected;

        public String getCompletedLength() {
            return completedLength;
        }

        public String getIndex() {
            return index;
        }

        public String getLength() {
            return length;
        }

        public String getPath() {
            return path;
        }

        public String getSelected() {
            return selected;
        }

        public void setCompletedLength(String completedLength) {
            this.completedLength = completedLength;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }
    }
}
