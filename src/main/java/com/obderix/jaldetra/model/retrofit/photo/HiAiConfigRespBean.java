/*
 * Holds an AI configuration record: ids, timestamps, a list of custom relation strings, a minimum
 * count and a status code, with isAIOpen derived from the status.
 */
package com.obderix.jaldetra.model.retrofit.photo;

import java.util.List;

public class HiAiConfigRespBean {

    private long createTime;
    private List<String> customRelations;
    private int id;
    private int minCount;
    /**
     * Starts at -1 instead of the int default 0, so an object whose status was never set reports
     * isAIOpen as false.
     */
    private int status = -1;
    private String uid;
    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getCustomRelations() {
        return customRelations;
    }

    public int getId() {
        return id;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * True for any status other than -1 and 6. For example, 0 or 1 give true, while the initial -1
     * or a set 6 give false.
     */
    public boolean isAIOpen() {
        return status != -1 && status != 6;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomRelations(List<String> customRelations) {
        this.customRelations = customRelations;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
