package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;
import java.util.Map;

/**
 * Details of a file or photo on the device: its record, its names, size, path and media metadata.
 */
public class ImageDetailsBean {
    private FileInfoBean info;
    private List<String> name;
    private long size;
    private String relativePath;
    private Map<String, String> mediaInfo;

    public FileInfoBean getInfo() {
        return info;
    }

    public List<String> getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public Map<String, String> getMediaInfo() {
        return mediaInfo;
    }
}
