package com.obderix.jaldetra.model.retrofit.devicecontrol;

import java.io.Serializable;

/**
 * State of a LAN sharing service (Samba or AFP) on the device: on/off, account, password, and the
 * last operation done on it.
 */
public class ZenmeVoBean implements Serializable {
    private boolean state;
    private String user;
    private String uid;
    private String password;
    private String optType;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }
}
