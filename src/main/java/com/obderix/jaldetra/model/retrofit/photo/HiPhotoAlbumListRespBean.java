/*
 * Holds one page of photo album results: page index, page size, total item count and three lists
 * of the same album bean type, named content, enjoy and root.
 */
package com.obderix.jaldetra.model.retrofit.photo;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;

import java.util.List;

public class HiPhotoAlbumListRespBean {
    private int pageIndex;
    private int pageSize;
    /**
     * totalItem is set independently of the lists; nothing here checks that it matches their sizes
     * or that pageIndex and pageSize are in range.
     */
    private int totalItem;
    private List<HiPhotoAlbumListBean> content;
    private List<HiPhotoAlbumListBean> enjoy;
    private List<HiPhotoAlbumListBean> root;

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<HiPhotoAlbumListBean> getContent() {
        return content;
    }

    public List<HiPhotoAlbumListBean> getEnjoy() {
        return enjoy;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<HiPhotoAlbumListBean> getRoot() {
        return root;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setContent(List<HiPhotoAlbumListBean> content) {
        this.content = content;
    }

    public void setEnjoy(List<HiPhotoAlbumListBean> enjoy) {
        this.enjoy = enjoy;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRoot(List<HiPhotoAlbumListBean> root) {
        this.root = root;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

}
