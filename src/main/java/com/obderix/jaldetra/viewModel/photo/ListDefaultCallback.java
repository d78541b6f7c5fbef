/*
 * Defers an album-list load for one page index through loadAlbumsFromServer, with -1L as parent id
 * and true as the last argument.
 */
package com.obderix.jaldetra.viewModel.photo;

import app.filetask.AccountManager;

public class ListDefaultCallback extends HiPhotoAlbumListViewModel.CancellableTask {
    public final HiPhotoAlbumListViewModel outer;
    public final boolean useCache;
    public final boolean force;
    public final int pageIndex;

    public ListDefaultCallback(HiPhotoAlbumListViewModel newOuter, boolean useCacheNew, boolean forceNew,
                         int pageIndexNew) {
        newOuter.super();
        this.outer = newOuter;
        this.useCache = useCacheNew;
        this.force = forceNew;
        this.pageIndex = pageIndexNew;
    }

    @Override
    public void doWork(boolean hasCache) {
        // The uid current when doWork runs, not at construction, fills the string argument of
        // loadAlbumsFromServer.
        String deviceId = AccountManager.getInstance().getCurrentUid();
        outer.loadAlbumsFromServer(useCache, hasCache, force, pageIndex, -1L, deviceId, true);
    }
}
