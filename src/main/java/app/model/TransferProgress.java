/*
 * Carries a transfer progress update tagged with an int type, plus an optional timestamp, a map of
 * counts keyed by long, or a transfer file info, and each constructor fills only some of these.
 */
package app.model;

import app.cloud.model.TransferFileInfo;

import java.util.Map;

public class TransferProgress {

    /**
     * Stays null unless the map constructor is used, and that constructor keeps the map by
     * reference.
     */
    public Map<Long, Integer> counts;

    public int type;

    public long timestamp;

    public TransferFileInfo info;

    public TransferProgress(int type, long timestamp) {
        this.timestamp = timestamp;
        this.type = type;
    }

    public TransferProgress(int type) {
        this.type = type;
    }

    public TransferProgress(int type, Map<Long, Integer> counts) {
        this.type = type;
        this.counts = counts;
    }


    public TransferProgress(int type, long timestamp, TransferFileInfo info) {
        this.type = type;
        this.timestamp = timestamp;
        this.info = info;
    }

    public TransferProgress() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public TransferFileInfo getInfo() {
        return info;
    }


    public Map<Long, Integer> getCounts() {
        return counts;
    }
}
