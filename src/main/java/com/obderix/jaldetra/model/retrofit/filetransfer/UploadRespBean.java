package com.obderix.jaldetra.model.retrofit.filetransfer;

/**
 * Answer to an upload request.
 */
public class UploadRespBean {
}
