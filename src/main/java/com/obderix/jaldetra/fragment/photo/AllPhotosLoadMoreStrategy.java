/*
 * Loads the next page of the all-photos list: when given a PhotoListShowViewModel it forwards the
 * sort and paging types to getAllPhotos.
 */
package com.obderix.jaldetra.fragment.photo;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.strategy.ILoadMoreStrategy;
import com.obderix.jaldetra.viewModel.photo.PhotoListShowViewModel;

import me.goldze.mvvmhabit.base.BaseViewModel;

class AllPhotosLoadMoreStrategy implements ILoadMoreStrategy<FileInfoBean>{
    private final PhotoPageLoadFragment fragment;
    AllPhotosLoadMoreStrategy(PhotoPageLoadFragment receiver) {
        this.fragment = receiver;
    }

    @Override
    public void loadMoreData(BaseViewModel viewModel, String sortType, String moreType) {
        // Any other view model type is skipped silently, so no page is requested and no error is
        // raised.
        if ((viewModel instanceof PhotoListShowViewModel)) {
            ((PhotoListShowViewModel) viewModel).getAllPhotos(sortType, moreType);
        }
    }
}
