/*
 * Event announcing a switch to another user id.
 */
package com.obderix.jaldetra.event;

/**
 * 切换用户事件
 */
public class UserIdChangeEvent {

    public UserIdChangeEvent(String UserId){
        this.UserId = UserId;
    }

    /**
     * The constructor always overwrites this empty-string default.
     */
    private String UserId="";

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
