/*
 * Plain holder for one bucket's id, name, count, list of SelectImageSectionItem entries and
 * selected flag, with no logic beyond getters and setters.
 */
package com.obderix.jaldetra.bean;

import java.util.List;

public class SelectImageBucketBean {
    private long bucketId;
    private String bucketName;
    /**
     * Set on its own: setDataList does not update it, so it can differ from the size of dataList
     * unless the caller keeps both in step.
     */
    private int count;
    private List<SelectImageSectionItem> dataList;

    private boolean isSelect;

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    public List<SelectImageSectionItem> getDataList() {
        return dataList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataList(List<SelectImageSectionItem> dataList) {
        this.dataList = dataList;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
