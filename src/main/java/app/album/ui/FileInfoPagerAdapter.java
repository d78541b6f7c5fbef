/*
 * Supplies a ViewPager with one PhotoShowFragment page per FileInfoBean, wiring each page to the
 * browser fragment held weakly in listenerRef and to this adapter through setPlayer. The
 * constructor keeps the caller's own list rather than a copy, and addFiles appends to that same
 * list before redrawing. Because getItemPosition marks every page as gone, existing pages are
 * rebuilt after each change, and hasMore is only stored for callers to read.
 */
package app.album.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;

import app.fileops.ui.FileBrowserFragment;

import app.album.PhotoShowFragment;
import com.obderix.jaldetra.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class FileInfoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public List<FileInfoBean> files;
    public WeakReference<FileBrowserFragment> listenerRef;
    public boolean hasMore = false;
    /**
     * A null listener leaves listenerRef null, so pages get no listener.
     */
    public FileInfoPagerAdapter(FragmentManager fm, FileBrowserFragment listener, List files) {
        super(fm);
        this.files = files;
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Fragment getItem(int position) {
        PhotoShowFragment fragment = PhotoShowFragment.newInstance(files.get(position));
        if (listenerRef != null) {
            // get() yields null once the browser fragment has been collected, so a page can
            // receive a null listener.
            fragment.setListener(listenerRef.get());
        }
        fragment.setPlayer(this);
        return fragment;
    }

    public void addFiles(List<FileInfoBean> newfiles) {
        // Logs the number of added files, then appends them to the shared list in order.
        LogUtils.d("add count = " + newfiles.size());
        files.addAll(newfiles);
        notifyDataSetChanged();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged drops and re-creates
        // every page instead of keeping them at their positions.
        return -2;
    }
}
