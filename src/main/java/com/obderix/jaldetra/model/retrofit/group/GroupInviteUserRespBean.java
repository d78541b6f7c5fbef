/*
 * Holds an invite result: a device name, an expiration, a link and the owner's profile in a nested
 * bean, each stored and returned as set with no checks.
 */
package com.obderix.jaldetra.model.retrofit.group;

public class GroupInviteUserRespBean {

    private String device_name;
    /**
     * expiration is a boxed Long, so it can be null. Unboxing it into a long, as in arithmetic or
     * a comparison with <, throws NullPointerException when no value was set.
     */
    private Long expiration;
    private String link;
    private OwnerBean owner;

    public String getDevice_name() {
        return device_name;
    }

    public Long getExpiration() {
        return expiration;
    }

    public String getLink() {
        return link;
    }

    public OwnerBean getOwner() {
        return owner;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOwner(OwnerBean owner) {
        this.owner = owner;
    }

    /**
     * Owner profile; it stays null on the outer bean until setOwner is called.
     */
    public static class OwnerBean {
        private String head_img_url;
        private String nickname;
        private String uid;

        public String getHead_img_url() {
            return head_img_url;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
