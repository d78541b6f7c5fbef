/*
 * Pairs one album list bean with a selected flag, so a single value carries both which album it is
 * and whether it is chosen.
 */
package app.model;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;

public class AlbumChoice {
    public HiPhotoAlbumListBean album;

    public boolean selected;

    public AlbumChoice() {
    }

    public AlbumChoice(HiPhotoAlbumListBean album, boolean selected) {
        this.album = album;
        this.selected = selected;
    }

    public HiPhotoAlbumListBean getAlbum() {
        return album;
    }

    public boolean isSelected() {
        return selected;
    }
}
