package com.obderix.jaldetra.fragment.file.filetransfer;

/**
 * Supplies the upload variants of the in-progress and finished child fragments.
 */
public class UploadFileFragment extends BaseFileTransferFragment {

    @Override
    protected TaskDoingFragment creatTaskDoingFragment() {
        return new UploadTaskDoingFragment();
    }

    @Override
    protected TaskFinishFragment creatTaskFinishedFragment() {
        return new UploadTaskFinishFragment();
    }
}
