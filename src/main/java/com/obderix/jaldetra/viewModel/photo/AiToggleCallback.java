package com.obderix.jaldetra.viewModel.photo;

/**
 * Binds the outer view model and the requested enabled flag so the toggle change can be applied
 * later through applyToggle.
 */
public class AiToggleCallback extends HiPhotoAlbumAiViewModel.CancellableTask {
    public final HiPhotoAlbumAiViewModel outer;
    public final boolean enabled;

    public AiToggleCallback(HiPhotoAlbumAiViewModel newOuter, boolean enabledNew) {
        // The CancellableTask is an inner class, so it has to be created on the outer instance.
        newOuter.super();
        this.outer = newOuter;
        this.enabled = enabledNew;
    }

    @Override
    public void execute(boolean z) {
        HiPhotoAlbumAiViewModel.access$000(outer, enabled, z);
    }
}
