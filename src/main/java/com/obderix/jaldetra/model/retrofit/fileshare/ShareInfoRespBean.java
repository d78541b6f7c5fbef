package com.obderix.jaldetra.model.retrofit.fileshare;

/**
 * A file share link: id, name, url and expiry.
 */
public class ShareInfoRespBean implements java.io.Serializable {
    private String id;
    private String name;
    private String url;
    private String expiration;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getExpiration() {
        return expiration;
    }
}
