/*
 * Lets a sort-triggered list reload be queued as a cancellable task; doWork combines the stored
 * useCache with the hasCache it is given.
 */
package com.obderix.jaldetra.viewModel.photo;

/**
 * Deferred reload through accessLoadAlbumPage, which the sort action uses.
 */
public class ListSortCallback extends HiPhotoAlbumListViewModel.CancellableTask {
    public final HiPhotoAlbumListViewModel outer;
    public final boolean useCache;

    public ListSortCallback(HiPhotoAlbumListViewModel newOuter, boolean useCacheNew) {
        // newOuter is the enclosing instance the inner base class needs.
        newOuter.super();
        this.outer = newOuter;
        this.useCache = useCacheNew;
    }

    @Override
    public void doWork(boolean hasCache) {
        HiPhotoAlbumListViewModel.accessLoadAlbumPage(outer, useCache, hasCache);
    }
}
