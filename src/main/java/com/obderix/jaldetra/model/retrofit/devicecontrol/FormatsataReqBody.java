/*
 * Request body holding a single devpath string, null until set.
 */
package com.obderix.jaldetra.model.retrofit.devicecontrol;

public class FormatsataReqBody {

    private String devpath;

    public String getDevpath() {
        return devpath;
    }

    public void setDevpath(String devpath) {
        this.devpath = devpath;
    }
}
