/*
 * Stores the arguments of a shared-photos request so it can run later; doWork passes them, with
 * the hasCache it receives, to HiPhotoAlbumDetailViewModel.invokeRequestSharedPhotos.
 */
package com.obderix.jaldetra.viewModel.photo;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

public class AlbumShareCallback extends HiPhotoAlbumDetailViewModel.CancellableTask {
    public final HiPhotoAlbumDetailViewModel outer;
    public final HiShareRespBean shareInfo;
    public final String path;
    public final boolean isAll;
    public final HiPhotoAlbumListBean album;
    public final boolean useCache;

    public AlbumShareCallback(HiPhotoAlbumDetailViewModel newOuter, boolean useCacheNew,
                        HiShareRespBean shareInfoNew, String pathNew, boolean isAllNew,
                        HiPhotoAlbumListBean albumNew) {
        // The inner base class needs newOuter as its enclosing instance.
        newOuter.super();
        this.outer = newOuter;
        this.useCache = useCacheNew;
        this.shareInfo = shareInfoNew;
        this.path = pathNew;
        this.isAll = isAllNew;
        this.album = albumNew;
    }

    @Override
    public void doWork(boolean hasCache) {
        // hasCache is known only at run time and goes right after useCache; the other arguments
        // keep their constructor order.
        HiPhotoAlbumDetailViewModel.invokeRequestSharedPhotos(outer, useCache, hasCache, shareInfo, path, isAll, album);
    }
}
