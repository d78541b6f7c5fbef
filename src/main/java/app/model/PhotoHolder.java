/*
 * Wraps one photo bean, which stays null if the no-argument constructor is used and the field is
 * never assigned.
 */
package app.model;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;

public class PhotoHolder {
    public ObdeRixPhotoBean photo;

    public PhotoHolder() {
    }

    public PhotoHolder(ObdeRixPhotoBean photo) {
        this.photo = photo;
    }

    public ObdeRixPhotoBean getPhoto() {
        return photo;
    }
}
