/*
 * Supplies a ViewPager with one ImagePreviewFragment page per SelectImageSectionItem, giving each
 * page this adapter through setFileCollection. The images list is kept by reference, so the
 * caller's changes appear after notifyDataSetChanged; hasMore is only stored for callers to read.
 */
package app.album.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obderix.jaldetra.bean.SelectImageSectionItem;

import app.fileui.ImagePreviewFragment;

import java.util.List;

public class SelectImagePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public List<SelectImageSectionItem> images;
    public boolean hasMore = false;
    public SelectImagePagerAdapter(FragmentManager fm, List images) {
        super(fm);
        this.images = images;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A page is built afresh from the item at this position whenever the pager asks for it.
        ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(images.get(position));
        fragment.setFileCollection(this);
        return fragment;
    }


    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE: every page is destroyed and re-created on each data change, so each
        // position always shows its current item.
        return -2;
    }
}
