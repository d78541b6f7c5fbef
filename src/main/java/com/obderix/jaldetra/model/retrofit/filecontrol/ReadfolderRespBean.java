package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

/**
 * One page of a folder listing, with the root, favourite and system folders at the top level.
 */
public class ReadfolderRespBean {
    private int totalItem;
    private List<FileInfoBean> content;
    private List<FileInfoBean> root;
    private List<FileInfoBean> enjoy;
    private List<FileInfoBean> system;

    public int getTotalItem() {
        return totalItem;
    }

    public List<FileInfoBean> getContent() {
        return content;
    }

    public List<FileInfoBean> getRoot() {
        return root;
    }

    public List<FileInfoBean> getEnjoy() {
        return enjoy;
    }

    public List<FileInfoBean> getSystem() {
        return system;
    }
}
