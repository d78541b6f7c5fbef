/*
 * Supplies the upload versions of the transfer list, in-progress and finished-task fragments to
 * BaseFileTransferFragment.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import app.transfer.TransferListFragment;
import app.transfer.UploadTaskFragment;

public class UploadFileFragment extends BaseFileTransferFragment {

    @Override
    public TransferListFragment createListFragment() {
        return new UploadTaskFragment();
    }

    protected TaskDoingFragment creatTaskDoingFragment() {
        return new UploadTaskDoingFragment();
    }

    protected TaskFinishFragment creatTaskFinishedFragment() {
        return new UploadTaskFinishFragment();
    }
}
