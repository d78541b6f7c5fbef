/*
 * Wraps a list of photo info beans and stores the list reference as given, so any later changes to
 * that list show here.
 */
package app.model;

import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;

import java.util.List;

public class PhotoInfoList {
    public List<HiFiPhotoInfoBean> photos;

    public PhotoInfoList() {
    }

    public PhotoInfoList(List<HiFiPhotoInfoBean> photos) {
        this.photos = photos;
    }

    public List<HiFiPhotoInfoBean> getPhotos() {
        return photos;
    }
}
