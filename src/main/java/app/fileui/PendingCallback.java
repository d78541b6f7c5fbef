/*
 * Stores a SelectLocalImageFragment as a preview listener for the image-selection adapter, adding
 * nothing beyond that field.
 */
package app.fileui;

import app.ui.list.SelectImageAdapter;

public final class PendingCallback implements SelectImageAdapter.PreviewListener {
        public final SelectLocalImageFragment fragment;

        public PendingCallback(SelectLocalImageFragment fragment) {
            this.fragment = fragment;
        }
    }
