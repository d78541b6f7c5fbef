package com.obderix.jaldetra.model.retrofit.photo;

import com.obderix.jaldetra.bean.ClassifyCountBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import java.util.List;

/**
 * One page of photos, with the total and the image/video counts.
 */
public class HiPhotoAlbumRespBean {
    private int pageSize;
    private int totalItem;
    private List<ObdeRixPhotoBean> content;
    private ClassifyCountBean classifyCount;

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public List<ObdeRixPhotoBean> getContent() {
        return content;
    }

    public ClassifyCountBean getClassifyCount() {
        return classifyCount;
    }
}
