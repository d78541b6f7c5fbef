package com.obderix.jaldetra.event;

import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;

/**
 * Asks the transfer service to upload local files ("start_upload") with the given option.
 */
public class LocalFileUploadEvent {
    private String event;
    private LocalFileViewModel.UploadOption uploadOption;

    public LocalFileUploadEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public LocalFileViewModel.UploadOption getUploadOption() {
        return uploadOption;
    }

    public void setUploadOption(LocalFileViewModel.UploadOption uploadOption) {
        this.uploadOption = uploadOption;
    }
}
