package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

/**
 * Body of a file share: the files and the members they are shared with.
 */
public class SharedfilesBean {
    private List<String> fids;
    private List<String> shareUids;

    public void setFids(List<String> fids) {
        this.fids = fids;
    }

    public void setShareUids(List<String> shareUids) {
        this.shareUids = shareUids;
    }
}
