/*
 * Pages through a list of FileInfoBean objects, building a fresh ServicePhotoShowFragment for each
 * position and handing it the host file fragment and this adapter. Pages can be added at the end
 * with addPages, and every data change rebuilds all pages because getItemPosition reports them as
 * gone.
 */
package com.obderix.jaldetra.adapter.photo;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obderix.jaldetra.fragment.file.BaseFileFragment;
import com.obderix.jaldetra.fragment.photo.ServicePhotoShowFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held weakly so the pager does not keep the host fragment alive; stays null when no fragment
     * was given.
     */
    WeakReference<BaseFileFragment> baseFileFragment ;
    List<FileInfoBean> mDatas;
    private boolean isHideTitle = false;

    public ImageViewPagerAdapter(@NonNull FragmentManager fm, BaseFileFragment fragment, List list) {
        super(fm);
        // Keeps the caller's list itself, so addPages also grows that list and later outside
        // changes show in getCount.
        mDatas = list;
        if(fragment != null)
            baseFileFragment = new WeakReference<>(fragment) ;
    }
    public ImageViewPagerAdapter(@NonNull FragmentManager fm, List list) {
        this(fm, null, list);
    }

    private static final String IMAGE_URL = "image";

    public void setBaseFileFragment(BaseFileFragment fileFragment){
        if(fileFragment != null){
            this.baseFileFragment = new WeakReference<>(fileFragment);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ServicePhotoShowFragment servicePhotoShowFragment = ServicePhotoShowFragment.getInstance(mDatas.get(position));
        if(baseFileFragment != null){
            // The weak reference may already be cleared, in which case null is passed on.
            servicePhotoShowFragment.setBaseFileFragment(baseFileFragment.get());
        }
        servicePhotoShowFragment.setPagerAdapter(this);
        return servicePhotoShowFragment;
    }

    public void deletePages(List<String> deleteIds){
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page after
        // notifyDataSetChanged, so no page keeps data from before the change.
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public void addPages(List<FileInfoBean> elements) {
        KLog.i("add count = "+ elements.size());
        mDatas.addAll(elements);
        notifyDataSetChanged();
    }

    public void setHideTitle(boolean isHideTitle){
        this.isHideTitle = isHideTitle;
    }

    public boolean isHideTitle(){
        return isHideTitle;
    }





}
