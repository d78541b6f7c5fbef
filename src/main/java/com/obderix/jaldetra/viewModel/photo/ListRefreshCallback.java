/*
 * Lets a list reload be queued as a cancellable task; only the hasCache value comes from whoever
 * calls doWork.
 */
package com.obderix.jaldetra.viewModel.photo;

/**
 * Deferred reload through accessLoadAlbumPageSecondary, with the cache flag fixed at creation.
 */
public class ListRefreshCallback extends HiPhotoAlbumListViewModel.CancellableTask {
    public final HiPhotoAlbumListViewModel outer;
    public final boolean useCache;

    public ListRefreshCallback(HiPhotoAlbumListViewModel newOuter, boolean useCacheNew) {
        // newOuter is both the enclosing instance of the inner base class and the stored outer.
        newOuter.super();
        this.outer = newOuter;
        this.useCache = useCacheNew;
    }

    @Override
    public void doWork(boolean hasCache) {
        HiPhotoAlbumListViewModel.accessLoadAlbumPageSecondary(outer, useCache, hasCache);
    }
}
