/*
 * Describes one backup entry by its size, date text and index, plus the flags isRestoreEmpty and
 * isSelect, all with plain accessors.
 */
package com.obderix.jaldetra.model.retrofit.devicecontrol;

public class DBbackupInfoBean {
    private long size;
    private String date;
    private int index;

    private boolean isRestoreEmpty;
    private boolean isSelect;

    public String getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }

    public long getSize() {
        return size;
    }

    public boolean isRestoreEmpty() {
        return isRestoreEmpty;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The setters drop the is prefix: setRestoreEmpty and setSelect write isRestoreEmpty and
     * isSelect, which are both false until set.
     */
    public void setRestoreEmpty(boolean restoreEmpty) {
        isRestoreEmpty = restoreEmpty;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
