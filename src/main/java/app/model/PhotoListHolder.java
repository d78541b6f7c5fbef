/*
 * Holds a list of photo beans, passed by reference from the constructor or left null by the
 * default one.
 */
package app.model;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;

import java.util.List;

public class PhotoListHolder {
    public List<ObdeRixPhotoBean> photos;

    public PhotoListHolder() {
    }

    public PhotoListHolder(List<ObdeRixPhotoBean> photos) {
        this.photos = photos;
    }

    public List<ObdeRixPhotoBean> getPhotos() {
        return photos;
    }
}
