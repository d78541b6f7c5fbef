/*
 * Groups a list of album list beans, a list of name strings, one single album and an int index
 * into one mutable holder, filled through its setters or the index constructor.
 */
package app.model;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;

import java.util.List;

public class AlbumSelection {

    public List<HiPhotoAlbumListBean> albums;

    public List<String> names;

    public HiPhotoAlbumListBean album;

    /**
     * Stays 0 under the no-argument constructor, and nothing here checks it against the size of
     * albums or names.
     */
    public int index;

    public AlbumSelection() {
    }

    public AlbumSelection(int index) {
        this.index = index;
    }

    public List<HiPhotoAlbumListBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<HiPhotoAlbumListBean> albums) {
        this.albums = albums;
    }

    public int getIndex() {
        return index;
    }

    public HiPhotoAlbumListBean getAlbum() {
        return album;
    }

    public void setAlbum(HiPhotoAlbumListBean album) {
        this.album = album;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
