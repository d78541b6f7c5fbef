/*
 * Supplies the download-side pieces to BaseFileTransferFragment: a DownloadTaskFragment as the
 * list fragment, DownloadTaskDoingFragment for running tasks and DownloadTaskFinishFragment for
 * finished ones.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import app.transfer.DownloadTaskFragment;
import app.transfer.TransferListFragment;

public class DownloadFileFragment extends BaseFileTransferFragment {
    @Override
    public TransferListFragment createListFragment() {
        return new DownloadTaskFragment();
    }

    protected TaskDoingFragment creatTaskDoingFragment() {
        return new DownloadTaskDoingFragment();
    }

    protected TaskFinishFragment creatTaskFinishedFragment() {
        return new DownloadTaskFinishFragment();
    }
}
