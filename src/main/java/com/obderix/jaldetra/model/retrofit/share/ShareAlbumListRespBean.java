/*
 * Splits share-album entries into two lists, activate and inactivate, each holding
 * ShareAlbumRespBean items; either list stays null until it is set.
 */
package com.obderix.jaldetra.model.retrofit.share;

import java.util.List;

public class ShareAlbumListRespBean {

    /**
     * Set as a whole list here, independent of the active flag each entry carries itself.
     */
    private List<ShareAlbumRespBean> activate;
    private List<ShareAlbumRespBean> inactivate;

    public List<ShareAlbumRespBean> getActivate() {
        return activate;
    }

    public List<ShareAlbumRespBean> getInactivate() {
        return inactivate;
    }

    public void setActivate(List<ShareAlbumRespBean> activate) {
        this.activate = activate;
    }

    public void setInactivate(List<ShareAlbumRespBean> inactivate) {
        this.inactivate = inactivate;
    }
}
