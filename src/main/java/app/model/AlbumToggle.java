/*
 * Couples one album list bean with a selected boolean, set by the constructor or through the
 * public fields and read back by the two getters.
 */
package app.model;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;

public class AlbumToggle {
    public HiPhotoAlbumListBean album;
    public boolean selected;

    public AlbumToggle() {
    }

    public AlbumToggle(HiPhotoAlbumListBean album, boolean selected) {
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
