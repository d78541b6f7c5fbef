/*
 * Holds one group member's profile: avatar, nickname, role, phone number, id and two long time
 * values, with plain accessors and no checks.
 */
package com.obderix.jaldetra.model.retrofit.group;

import com.google.gson.annotations.SerializedName;

public class GroupUserBean {
    private String head_img_url;
    /**
     * join and last read 0 when unset, so an unset value cannot be told apart from a real 0.
     */
    private long join;
    private long last;
    private String nickname;
    private String role;
    private String telephone;
    /**
     * Gson fills uid from a JSON key named either "uid" or "id", and writes it back out under
     * "uid" only.
     */
    @SerializedName(value = "uid", alternate = {"id"})
    private String uid;

    public String getHead_img_url() {
        return head_img_url;
    }

    public long getJoin() {
        return join;
    }

    public long getLast() {
        return last;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUid() {
        return uid;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public void setJoin(long join) {
        this.join = join;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
