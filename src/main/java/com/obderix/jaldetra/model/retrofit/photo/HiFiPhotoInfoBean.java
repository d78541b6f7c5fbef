package com.obderix.jaldetra.model.retrofit.photo;

/**
 * A photo or video in the device library, matched to local items by md5.
 */
public class HiFiPhotoInfoBean {
    private String md5;
    private String name;
    private long size;
    private String path;
    private long videoDuration;

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public long getVideoDuration() {
        return videoDuration;
    }
}
