package com.obderix.jaldetra.fragment.file.filetransfer;

/**
 * Download tab of the transfer screen; the base class hosts one in-progress list and one finished
 * list built by the two factory methods below.
 */
public class DownloadFileFragment extends BaseFileTransferFragment {
    @Override
    protected TaskDoingFragment creatTaskDoingFragment() {
        return new DownloadTaskDoingFragment();
    }

    @Override
    protected TaskFinishFragment creatTaskFinishedFragment() {
        return new DownloadTaskFinishFragment();
    }
}
