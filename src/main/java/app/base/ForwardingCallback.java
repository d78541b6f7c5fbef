/*
 * Adapts a CleanImageFragment to the select-image adapter's preview listener by keeping it as the
 * presenter.
 */
package app.base;

import app.ui.list.SelectImageAdapter;

public final class ForwardingCallback implements SelectImageAdapter.PreviewListener {
    public final CleanImageFragment presenter;

    public ForwardingCallback(CleanImageFragment cleanImageFragment) {
        presenter = cleanImageFragment;
    }
}
