/*
 * Plain holder for a contact's phone, nick name, head picture URL and uid, with only getters and
 * setters. The isAddItem flag lets the same type stand for the list entry that adds a contact, and
 * that entry's other fields may stay null.
 */
package com.obderix.jaldetra.bean;

public class UserInfoBean {

    private String phone;
    private String nickName;
    private String headPicUrl;
    private String uid;
    // 是否是点击添加联系人item
    private boolean isAddItem;

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAddItem() {
        return isAddItem;
    }

    public void setAddItem(boolean addItem) {
        isAddItem = addItem;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
