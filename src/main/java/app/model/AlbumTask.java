/*
 * Holds an int type code with either a timestamp or an album, and the constructor chosen decides
 * which one is filled.
 */
package app.model;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;

public class AlbumTask {
    public HiPhotoAlbumListBean album;

    public int type;

    public long timestamp;

    public AlbumTask() {
    }

    public AlbumTask(int type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    /**
     * The timestamp stays 0 on this path, and the album can also be replaced later through
     * setAlbum.
     */
    public AlbumTask(int type, HiPhotoAlbumListBean album) {
        this.type = type;
        this.album = album;
    }

    public AlbumTask(int type) {
        this.type = type;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public HiPhotoAlbumListBean getAlbum() {
        return album;
    }

    public void setAlbum(HiPhotoAlbumListBean album) {
        this.album = album;
    }

}
