/*
 * Event carrying the total size of the selected files as display text.
 */
package com.obderix.jaldetra.event;

/**
 * 选中文件大小改变事件
 */
public class SelectedFileSizeChangeEvent {

    // e.g. 2.3GB
    private String seletedFileSize="0";

    /**
     * Always replaces the "0" default, with null too if null is passed.
     */
    public SelectedFileSizeChangeEvent(String seletedFileSize){
        this.seletedFileSize = seletedFileSize;
    }

    public String getSeletedFileSize() {
        return seletedFileSize;
    }

    public void setSeletedFileSize(String seletedFileSize) {
        this.seletedFileSize = seletedFileSize;
    }

}
