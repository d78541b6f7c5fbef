/*
 * Supplies a view pager with one PhotoShowFragment2 per photo bean in the list it was given. Each
 * page gets the preview listener, if one is still reachable, and this adapter as its controller,
 * which carries the editable flag. Because getItemPosition reports every page as gone, a
 * notifyDataSetChanged after the list or the flag changes makes the pager rebuild all pages rather
 * than reuse them.
 */
package app.album.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;

import app.album.BasePhotoFragment;
import app.album.PhotoShowFragment2;

import java.lang.ref.WeakReference;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept by reference rather than copied, so changes made by the caller show up after
     * notifyDataSetChanged.
     */
    public List<ObdeRixPhotoBean> photos;
    /**
     * Weak so pages do not keep the listener's fragment alive; after it is collected, new pages
     * receive a null listener.
     */
    public WeakReference<BasePhotoFragment> previewListener;
    public boolean editable = false;

    /**
     * A null listener leaves previewListener null, and getItem then skips setListener.
     */
    public PhotoPagerAdapter(FragmentManager fm, BasePhotoFragment listener, List list) {
        super(fm);
        photos = list;
        if (listener != null) {
            previewListener = new WeakReference<>(listener);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (photos == null) {
            return null;
        }
        // A new fragment is built for each request; the state pager adapter decides when pages are
        // created and destroyed.
        PhotoShowFragment2 fragment = PhotoShowFragment2.newInstance(photos.get(position));
        if (previewListener != null) {
            fragment.setListener(previewListener.get());
        }
        fragment.setController(this);
        return fragment;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 marks every page as gone, so the pager rebuilds its pages
        return -2;
    }
}
