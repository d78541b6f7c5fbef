package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

/**
 * One page of the recycle bin.
 */
public class RecycleListRespBean {
    private int totalItem;
    private List<RecycleInfoBean> content;

    public int getTotalItem() {
        return totalItem;
    }

    public List<RecycleInfoBean> getContent() {
        return content;
    }
}
