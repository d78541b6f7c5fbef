/*
 * Carries the fields of one response: ints expires, status and success, strings info, ip,
 * netbiosname and token, and a familyenjoy flag. Access goes through plain getters and setters
 * with no checks and no derived values.
 */
package com.obderix.jaldetra.model.retrofit;

public class ApiDataRespBean {
    private int expires;
    private String info;
    private String ip;
    private String netbiosname;
    /**
     * Unset numbers read as 0, strings as null and the flag as false, so a status or success of 0
     * looks the same as a value that was never filled in.
     */
    private int status;
    private int success;
    private String token;
    private boolean familyenjoy;

    public int getExpires() {
        return expires;
    }

    public String getInfo() {
        return info;
    }

    public String getIp() {
        return ip;
    }

    public String getNetbiosname() {
        return netbiosname;
    }

    public int getStatus() {
        return status;
    }

    public int getSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public boolean isFamilyenjoy() {
        return familyenjoy;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setFamilyenjoy(boolean familyenjoy) {
        this.familyenjoy = familyenjoy;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetbiosname(String netbiosname) {
        this.netbiosname = netbiosname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
