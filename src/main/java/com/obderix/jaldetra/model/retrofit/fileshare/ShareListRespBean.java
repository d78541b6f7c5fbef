package com.obderix.jaldetra.model.retrofit.fileshare;

import java.util.List;

/**
 * One page of file shares.
 */
public class ShareListRespBean {
    private List<ShareInfoRespBean> content;

    public List<ShareInfoRespBean> getContent() {
        return content;
    }
}
