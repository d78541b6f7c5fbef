/*
 * Defers a child-album load for one albumId: doWork hands the stored useCache and albumId, plus
 * the hasCache it receives, to HiPhotoAlbumListViewModel.accessLoadAlbumChildren.
 */
package com.obderix.jaldetra.viewModel.photo;

public class AlbumQueryCallback extends HiPhotoAlbumListViewModel.CancellableTask {
    public final HiPhotoAlbumListViewModel outer;
    public final boolean useCache;
    public final long albumId;

    public AlbumQueryCallback(HiPhotoAlbumListViewModel newOuter, boolean useCacheNew, long albumIdNew) {
        newOuter.super();
        this.outer = newOuter;
        this.useCache = useCacheNew;
        this.albumId = albumIdNew;
    }

    @Override
    public void doWork(boolean hasCache) {
        HiPhotoAlbumListViewModel.accessLoadAlbumChildren(outer, useCache, hasCache, albumId);
    }
}
