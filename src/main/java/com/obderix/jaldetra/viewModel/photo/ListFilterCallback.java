/*
 * Defers a filtered album-list load: doWork passes the stored flags, parentId, filter and
 * resetPage, plus the hasCache it receives, to loadAlbumsFromServer.
 */
package com.obderix.jaldetra.viewModel.photo;

public class ListFilterCallback extends HiPhotoAlbumListViewModel.CancellableTask {
    public final HiPhotoAlbumListViewModel outer;
    public final boolean useCache;
    public final boolean force;
    public final long parentId;
    public final String filter;
    public final boolean resetPage;

    public ListFilterCallback(HiPhotoAlbumListViewModel newOuter, boolean useCacheNew, boolean forceNew,
                        long parentIdNew, String filterNew, boolean resetPageNew) {
        newOuter.super();
        this.outer = newOuter;
        this.useCache = useCacheNew;
        this.force = forceNew;
        this.parentId = parentIdNew;
        this.filter = filterNew;
        this.resetPage = resetPageNew;
    }

    @Override
    public void doWork(boolean hasCache) {
        // -1 fills the page-index slot here, while ListDefaultCallback passes a real page index
        // and -1L as parent id instead.
        outer.loadAlbumsFromServer(useCache, hasCache, force, -1, parentId, filter, resetPage);
    }
}
