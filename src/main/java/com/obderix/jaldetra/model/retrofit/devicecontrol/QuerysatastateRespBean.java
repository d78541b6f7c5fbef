/*
 * Pairs an int hddId, which fits the int parameter of the HddStatusTools predicates, with an
 * hddStatus string; unset, they read as 0 and null.
 */
package com.obderix.jaldetra.model.retrofit.devicecontrol;

public class QuerysatastateRespBean {

    private int hddId;
    private String hddStatus;

    public int getHddId() {
        return hddId;
    }

    public void setHddId(int hddId) {
        this.hddId = hddId;
    }

    public String getHddStatus() {
        return hddStatus;
    }

    public void setHddStatus(String hddStatus) {
        this.hddStatus = hddStatus;
    }
}
