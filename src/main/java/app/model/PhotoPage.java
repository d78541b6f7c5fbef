/*
 * Describes one page of photos, built either from a total and a name list or from photo beans with
 * a hasMore flag, and each constructor leaves the other fields at their defaults.
 */
package app.model;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;

import java.util.List;

public class PhotoPage {
    public int total;

    public List<String> names;

    public int page;

    public PhotoPage() {
    }

    public PhotoPage(int total, List<String> names, int page) {
        this.total = total;
        this.names = names;
        this.page = page;
    }

    public boolean hasMore;

    public List<ObdeRixPhotoBean> photos;

    /**
     * On this path total stays 0 and names stays null, so further pages are signalled by hasMore
     * rather than by total.
     */
    public PhotoPage(int page, List<ObdeRixPhotoBean> photos, boolean hasMore) {
        this.page = page;
        this.photos = photos;
        this.hasMore = hasMore;
    }

    public List<ObdeRixPhotoBean> getPhotos() {
        return photos;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public List<String> getNames() {
        return names;
    }

    public boolean isHasMore() {
        return hasMore;
    }

}
