package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

/**
 * Answer listing duplicate photos: one page of files, files with the same md5 next to each other.
 */
public class DupPhotoRespBean {
    private List<FileInfoBean> content;

    public List<FileInfoBean> getContent() {
        return content;
    }
}
