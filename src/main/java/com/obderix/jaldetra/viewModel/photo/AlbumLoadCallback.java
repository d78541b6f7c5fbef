/*
 * Stores the arguments of an album-photo request in final fields so the load can run later; doWork
 * passes them, with the hasCache value it is given, to
 * HiPhotoAlbumDetailViewModel.invokeRequestAlbumPhotos.
 */
package com.obderix.jaldetra.viewModel.photo;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;

public class AlbumLoadCallback extends HiPhotoAlbumDetailViewModel.CancellableTask {
    public final HiPhotoAlbumDetailViewModel outer;
    public final boolean useCache;
    public final HiPhotoAlbumListBean album;
    public final String path;
    public final long albumId;

    public AlbumLoadCallback(HiPhotoAlbumDetailViewModel newOuter, boolean useCacheNew,
                       HiPhotoAlbumListBean albumNew, String pathNew, long albumIdNew) {
        // The base task is an inner class, so newOuter must be given as its enclosing instance.
        newOuter.super();
        this.outer = newOuter;
        this.useCache = useCacheNew;
        this.album = albumNew;
        this.path = pathNew;
        this.albumId = albumIdNew;
    }

    @Override
    public void doWork(boolean hasCache) {
        HiPhotoAlbumDetailViewModel.invokeRequestAlbumPhotos(outer, useCache, hasCache, album, path, albumId);
    }
}
