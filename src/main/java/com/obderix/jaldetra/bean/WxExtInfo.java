/*
 * Plain holder for six strings (openType, did, pw, item, sid and token) with only getters and
 * setters. Every field stays null until set, and nothing here validates, combines or serializes
 * them.
 */
package com.obderix.jaldetra.bean;

public class WxExtInfo {

    private String openType;
    private String did;
    private String pw;
    private String item;
    private String sid;
    private String token;

    public String getDid() {
        return did;
    }

    public String getItem() {
        return item;
    }

    public String getOpenType() {
        return openType;
    }

    public String getPw() {
        return pw;
    }

    public String getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
