package com.obderix.jaldetra.model.retrofit.group;

/**
 * A group member and whether a file is shared with them.
 */
public class ShareGroupGet {
    private String uid;
    private String nickname;
    private boolean share;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isShare() {
        return share;
    }
}
