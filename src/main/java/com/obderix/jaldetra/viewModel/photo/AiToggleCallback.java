package com.obderix.jaldetra.viewModel.photo;

/**
 * Binds the outer view model and the loadMore flag so the album page load can be run later
 * through accessLoadAlbumPage.
 */
public class AiToggleCallback extends HiPhotoAlbumAiViewModel.CancellableTask {
    public final HiPhotoAlbumAiViewModel outer;
    public final boolean loadMore;

    public AiToggleCallback(HiPhotoAlbumAiViewModel newOuter, boolean loadMoreNew) {
        // The CancellableTask is an inner class, so it has to be created on the outer instance.
        newOuter.super();
        this.outer = newOuter;
        this.loadMore = loadMoreNew;
    }

    @Override
    public void execute(boolean cancelled) {
        HiPhotoAlbumAiViewModel.accessLoadAlbumPage(outer, loadMore, cancelled);
    }
}
