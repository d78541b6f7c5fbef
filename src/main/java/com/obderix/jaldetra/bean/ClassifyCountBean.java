package com.obderix.jaldetra.bean;

/**
 * Number of images and videos in an album.
 */
public class ClassifyCountBean {
    private int imageCount;
    private int videoCount;

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
