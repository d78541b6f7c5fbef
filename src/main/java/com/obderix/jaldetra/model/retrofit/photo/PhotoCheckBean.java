package com.obderix.jaldetra.model.retrofit.photo;

/**
 * Body of the library check: the library version and the md5s added and removed since.
 */
public class PhotoCheckBean {
    private long version;
    private String add;
    private String del;

    public void setVersion(long version) {
        this.version = version;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public void setDel(String del) {
        this.del = del;
    }
}
