/*
 * Holds one statistics row: an info string with its did and syid under a nullable Long id. The
 * four-argument constructor sets all of them, and the no-arg one leaves every field null for the
 * setters to fill.
 */
package com.obderix.hidatabase.greendao.model;

public class StatisticsInfoEntity {
    private Long id;//使用Long代替long
    private String did;
    private String syid;
    private String info;

    /**
     * Arguments are in field declaration order.
     */
    public StatisticsInfoEntity(Long id, String did, String syid, String info) {
        this.id = id;
        this.did = did;
        this.syid = syid;
        this.info = info;
    }

    public StatisticsInfoEntity() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSyid() {
        return syid;
    }

    public void setSyid(String syid) {
        this.syid = syid;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
